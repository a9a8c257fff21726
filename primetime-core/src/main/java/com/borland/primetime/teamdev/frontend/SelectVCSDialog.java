/*
 * Shows a list of version control systems and records the chosen one as the active VCS of the
 * browser's active project. The constructor creates the OK, Cancel and Help buttons first, then
 * initUi() lays out the dialog and calls populateList(), which fills the list and installs its
 * listeners. initUi() and populateList() both use the buttons, so the buttons must exist before
 * either runs. The "None" entry is always at index 0 and is checked by reference against
 * noneLabel. Anonymous listeners reach the private list, model and OK button through the static
 * accessors.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.teamdev.vcs.VCSFactory;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Strings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog displaying the list of available VCS. Allows the user to select one out of the list
 * or None if none wished.
 */
public class SelectVCSDialog
    extends DefaultDialog {

  /**
   * Owner browser; onOk() reads its active project to store the choice.
   */
  private Browser browser;

  private JButton helpButton;
  private JButton cancelButton17;
  private JButton okButton;
  private ButtonStrip buttonStrip;

  private JScrollPane listScrollPane;
  private JList vcsList = new JList();
  private DefaultListModel vcsModel = new DefaultListModel();
  private JLabel vcsLabel = new JLabel();

  /** project property holding the name of the active VCS */
  private static final String ACTIVE_VCS_PROPERTY = "ActiveVCS";
  /**
   * Boolean setting under "TeamDev"; when true (and selectAnyVcs is false) only the CVS and
   * TeamSource entries are listed.
   */
  private static final InfoBooleanProperty selectOnlyCvs = new InfoBooleanProperty("TeamDev", "select-only-cvs");
  /**
   * Boolean setting under "TeamDev"; when true every registered VCS is listed, and it takes
   * precedence over selectOnlyCvs.
   */
  private static final InfoBooleanProperty selectAnyVcs = new InfoBooleanProperty("TeamDev", "select-any-vcs");
  private static final String noneLabel = Res.noneVcsText;

  static String getNoneLabel() {
    return noneLabel;
  }

  /**
   * Static accessors give the anonymous listeners in populateList() access to this dialog's
   * private fields.
   */
  static DefaultListModel getModel(SelectVCSDialog dialog) {
    return dialog.vcsModel;
  }

  static JList getList(SelectVCSDialog dialog) {
    return dialog.vcsList;
  }

  static JButton getOkButton(SelectVCSDialog dialog) {
    return dialog.okButton;
  }

  void onHelp(ActionEvent e) {
    HelpManager.showHelp(PrimetimeHelp.TOPIC_DSelectProjectVCS, this);
  }

  void onCancel(ActionEvent e) {
    dispose();
  }

  /**
   * With no selection the dialog just closes. A VCS that is unavailable shows an error and returns
   * without disposing, so the dialog stays open.
   */
  void onOk(ActionEvent e) {
    int index = vcsList.getSelectedIndex();
    if (index >= 0) {
      String name = (String) vcsModel.elementAt(index);
        if (name!=noneLabel && !VCSFactory.getVCS(name).isSelectVCSMenuEnabled() ) {
            JOptionPane.showMessageDialog(this,Strings.format(Res.vcsUnavailableMessageFormat,name),
            Res.errorTitle, JOptionPane.ERROR_MESSAGE);
            return;
      }
      Project activeProject = browser.getActiveProject();
      // Stores the chosen name, including the None label text, as the "ActiveVCS" auto property in
      // the "team" category.
      activeProject.setAutoProperty("team",ACTIVE_VCS_PROPERTY, name );
      // Only a real VCS is told it was selected; the None choice just updates the property.
      if (name!=noneLabel) VCSFactory.getVCS(name).notifyVCSSelected(activeProject);
    }
    dispose();
  }

  /**
   *  This function sets up the contents of the dialog, taking into consideration
   *  the selectOnlyCvs or selecctAnyVcs properties.
   */
  private void populateList(){
    // Added first, so None always sits at index 0 and every VCS index is shifted by one.
    vcsModel.addElement(noneLabel);
    // add the vcs names alphabetically
    String vcsNames[] = VCSFactory.getNames();
    // Sorts case-insensitively, so names such as "cvs" and "ClearCase" interleave instead of all
    // uppercase names coming first.
    Arrays.sort(vcsNames, new Comparator(){
      public int compare(Object o1, Object o2) {
        String str1=(String)o1;
        String str2=(String)o2;
        return str1.compareToIgnoreCase(str2);
      }
    });

    // The none entry is selected by default
    int index = 0;
    // Active vcs is used to assign the index
    String activeVCS = VCSUtils.getActiveVCSName();
    for (int i = 0; i < vcsNames.length; i++) {

      if (selectAnyVcs.getBoolean()) {
        vcsModel.addElement(vcsNames[i]);
        if (vcsNames[i].equals(activeVCS)) {
          // Adds 1 because None takes slot 0; for the sorted names ClearCase, CVS, VSS with CVS
          // active, i is 1 and index becomes 2.
          index = i + 1;
        }
      }
      else if (selectOnlyCvs.getBoolean()) {
        // Matches case-insensitively, so "CVS" and "TeamSource" both qualify.
        if (vcsNames[i].toLowerCase().equals("cvs") ||
            vcsNames[i].toLowerCase().equals("teamsource")) {
          vcsModel.addElement(vcsNames[i]);
          if (vcsNames[i].equals(activeVCS)) {
            // Uses the model size rather than i, because skipped names leave i out of step with
            // the list position.
            index = vcsModel.size() - 1;
          }
        }
      }
    }

    for (int i=0; i< vcsModel.size(); i++){
    }

    vcsList.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // A double-click clicks the OK button instead of calling onOk() directly, so it works only
        // when the OK button is enabled.
        if (e.getClickCount() > 1) {
          getOkButton(SelectVCSDialog.this).doClick();
        }
      }
    });

    vcsList.setModel(vcsModel);
    vcsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    vcsList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        boolean enable = false;
        int idx = getList(SelectVCSDialog.this).getSelectedIndex();
        if (idx >= 0) {
          String name = (String) getModel(SelectVCSDialog.this).elementAt(idx);
            // Reference check against the very String object added at the top of this method; OK
            // is enabled for None or for a VCS whose select menu is enabled.
            if (name == getNoneLabel() || VCSFactory.getVCS(name).isSelectVCSMenuEnabled() ){
              enable = true;
          }
        }
        getOkButton(SelectVCSDialog.this).setEnabled(enable);
      }
    });

    vcsList.setCellRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index,
                                                    boolean isSelected,
                                                    boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        Color c = UIManager.getColor("Label.foreground");
        String text = (String) value;
        setText(text);
        // None gets the delete icon; every other entry gets its VCS's icon and is greyed when that
        // VCS cannot be selected.
        if (text == getNoneLabel()) {
          setIcon(BrowserIcons.ICON_DELETE);
        }
        else {
          setIcon(VCSFactory.getVCS(text).getVCSIcon());
          if (VCSFactory.getVCS(text).isSelectVCSMenuEnabled()==false) {
            c = UIManager.getColor("Label.disabledForeground");
          }
        }
        // The foreground is set only when the cell is neither selected nor focused, so the
        // selection colours applied by the superclass call are kept.
        if (!isSelected && !cellHasFocus) {
          setForeground(c);
        }
        return this;
      }
    });

    // Set after the selection listener is installed, so the listener fires and sets the OK
    // button's state for the initial selection.
    vcsList.setSelectedIndex(index);

  }

  void initUi()
      throws Exception {

    // When neither setting is true, nothing is laid out, the buttons get no listeners and the list
    // stays empty.
    if (selectOnlyCvs.getBoolean() || selectAnyVcs.getBoolean()) {
      vcsLabel.setText(Res.vcsLabelText);
      vcsLabel.setDisplayedMnemonic(Res.vcsLabelMnemonic.charAt(0));
      vcsLabel.setLabelFor(vcsList);
      okButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          onOk(e);
        }
      });

      cancelButton17.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          onCancel(e);
        }
      });

      listScrollPane = new JScrollPane(vcsList);
      listScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      listScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      listScrollPane.getVerticalScrollBar().setFocusable(false);
      listScrollPane.getHorizontalScrollBar().setFocusable(false);
      listScrollPane.setPreferredSize(new Dimension(350, 125));

      getContentPane().setLayout(new GridBagLayout());

      helpButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          onHelp(e);
        }
      });

      getContentPane().add(vcsLabel,
                           new GridBagConstraints(0, 0, 4, 1, 0, 0, GridBagConstraints.NORTHWEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(5, 5, 2, 5), 0, 0));
      getContentPane().add(listScrollPane,
                           new GridBagConstraints(0, 1, 4, 1, 1, 1, GridBagConstraints.NORTHWEST,
                                                  GridBagConstraints.BOTH, new Insets(0, 5, 5, 5),
                                                  0, 0));
      // The empty label has horizontal weight 1, so it takes up the spare width and pushes the
      // button strip to the right of row 2.
      getContentPane().add(new JLabel(),
                           new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.EAST,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(5, 5, 5, 5), 0, 0));
      getContentPane().add(buttonStrip,
                           new GridBagConstraints(1, 2, 3, 1, 0, 0, GridBagConstraints.EAST,
                                                  GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
                                                  0, 0));
      // Populated after layout; the list already sits inside the scroll pane, so the entries
      // appear in it.
      populateList();
      setCancelButton(cancelButton17);
      setHelpButton(helpButton);
      setDefaultButton(okButton);
    }
  }

  /**
   * Creates a Select VCS dialog
   * @param owner the browser parent
   * @param title the title of the dialog
   * @param modal whether the dialog is modal
   */
  public SelectVCSDialog(Browser owner, String title, boolean modal) {
    // The buttons are created before initUi(), which wires their listeners and places the strip.
    super(owner, title, modal);
    buttonStrip = new ButtonStrip();
    okButton = buttonStrip.createOkButton(true);
    cancelButton17 = buttonStrip.createCancelButton(true);
    helpButton = buttonStrip.createHelpButton(true);

    browser = owner;
    try {
      initUi();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

}
