/*
 * Preference page that shows the browser settings kept in BrowserPropertyGroup as Swing controls
 * and writes the user's choices back. The constructor creates every control and calls
 * initComponents, which fills most combo boxes through the populate methods and lays the controls
 * out in a GridBagLayout. readProperties then selects the stored values. writeProperties stores
 * the selections and runs the look-and-feel and keymap updates only when their setValue call
 * returns true. Tab settings go through saveTabSettings, which writes only changed indexes and
 * queues a single UI refresh, while cancelling or removing the page detaches the keymap button
 * listener and removes all children.
 */
package com.borland.primetime.ide;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.ui.ColorCombo;
import com.borland.primetime.ui.Util;
import com.borland.primetime.util.Strings;
import com.fourthpass.runtimejb.ClassResolver;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A preference page used to set properties for the browser.
 */
public class BrowserPropertyPage extends PropertyPage implements ActionListener {

  /**
   * Choices for STATUS_TIMEOUT in seconds, in display order, with 0 as the entry shown as never.
   * readProperties matches the stored timeout against these values, and writeProperties stores the
   * selected entry's value.
   */
  private TimeoutDisplayItem timeoutItems[];
  
  private JComboBox timeoutCombo;
  private JLabel timeoutLabel;
  private JCheckBox autoCloseVcsCheck;
  /**
   * Eight light gray colors that colorCombo gets as its custom colors when ERROR_CUSTOM_COLORS has
   * no stored value.
   */
  private Color[] defaultColors;
  private ColorCombo colorCombo;
  private JLabel colorLabel;
  private JComboBox tabLabelCombo;
  private JLabel tabLabelLabel;
  private JComboBox tabPlacementCombo;
  private JLabel tabPlacementLabel;
  private JPanel tabsPanel;
  /**
   * Display names for PROP_TAB_LAYOUT_POLICY. The property stores an index into this array, so
   * reordering the array changes what saved settings mean.
   */
  private String layoutPolicyNames[];
  /**
   * Display names for PROP_INSERT_TAB_RULE, six entries at indexes 0 to 5. The stored integer is
   * the position in this array, so the order must stay fixed.
   */
  private String insertRuleNames[];
  private JCheckBox snapStructCheck;
  private JComboBox layoutPolicyCombo;
  private JLabel layoutPolicyLabel;
  private JComboBox insertRuleCombo;
  private JLabel insertRuleLabel;
  private JButton keymapButton;
  private JComboBox keymapCombo;
  private JLabel keymapLabel;
  private JComboBox fontSizeCombo;
  private JLabel fontSizeLabel;
  private JComboBox lookAndFeelCombo;
  private JLabel lookAndFeelLabel = new JLabel();

  public BrowserPropertyPage() {
    lookAndFeelCombo = new JComboBox();
    fontSizeLabel = new JLabel();
    fontSizeCombo = new JComboBox();
    keymapLabel = new JLabel();
    keymapCombo = new JComboBox();
    keymapButton = new JButton();
    insertRuleLabel = new JLabel();
    insertRuleCombo = new JComboBox();
    layoutPolicyLabel = new JLabel();
    layoutPolicyCombo = new JComboBox();
    snapStructCheck = new JCheckBox();
    insertRuleNames = new String[] {
        Res.sortAlphabeticallyRule, Res.sortDisplayOrderRule, Res.insertAtBeginningRule,
        Res.insertLeftOfActiveRule, Res.insertRightOfActiveRule, Res.insertAtEndRule
    };
    layoutPolicyNames = new String[] {
        Res.multipleRowsPolicy, Res.singleRowPolicy
    };
    tabsPanel = new JPanel();
    tabPlacementLabel = new JLabel();
    tabPlacementCombo = new JComboBox();
    tabLabelLabel = new JLabel();
    tabLabelCombo = new JComboBox();
    colorLabel = new JLabel();
    colorCombo = new ColorCombo(null, 4);
    defaultColors = new Color[] {
        Color.lightGray, Color.lightGray, Color.lightGray, 
        Color.lightGray, Color.lightGray, Color.lightGray, 
        Color.lightGray, Color.lightGray
    };
    autoCloseVcsCheck = new JCheckBox();
    timeoutLabel = new JLabel();
    timeoutCombo = new JComboBox();
    timeoutItems = new TimeoutDisplayItem[] {
      new TimeoutDisplayItem(5),
      new TimeoutDisplayItem(10),
      new TimeoutDisplayItem(20),
      new TimeoutDisplayItem(30),
      new TimeoutDisplayItem(0)
    };
    try {
      // initComponents throws on any failure, for example an empty mnemonic resource string
      // reaching charAt(0). The exception is only printed, so the page keeps whatever controls
      // were set up before the failure.
      initComponents();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Handles any action events that come from your UI.
   * @param e the event
   */
  public void actionPerformed(ActionEvent e) {
    // The customization opens for the keymap currently chosen in keymapCombo, which can differ
    // from the saved PROP_KEYMAP until writeProperties runs.
    if (e.getSource() == keymapButton)
      EditorManager.customizeKeymap(keymapCombo.getSelectedItem());
  }

  public void removeNotify() {
    super.removeNotify();
    // Once the page leaves its container, its children and the button listener are dropped, and
    // nothing in this class adds them back.
    clearControls();
  }

  public void pageCanceled() {
    // Cancelling discards the controls without writing anything, so the stored properties keep
    // their old values.
    clearControls();
  }

  public HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_OBrowser;
  }

  public void readProperties() {
    String laf = BrowserPropertyGroup.PROP_LOOKNFEEL.getValue();
    // A null value means the system look and feel, which matches how writeProperties stores it.
    if (laf == null)
      laf = UIManager.getSystemLookAndFeelClassName();

    UIManager.LookAndFeelInfo[] lafs = UIManager.getInstalledLookAndFeels();
    // Finds the display name for the stored class name. If no installed look and feel has that
    // class, the combo keeps the active look and feel that populateLookAndFeels selected.
    for (int i = 0; i < lafs.length; i++) {
      if (lafs[i].getClassName().equals(laf)) {
        lookAndFeelCombo.setSelectedItem(lafs[i].getName());
        break;
      }
    }

    int deltaFontSize = BrowserPropertyGroup.getDeltaFontSize();
    fontSizeCombo.setSelectedItem(BrowserPropertyGroup.encodeDeltaFontSizeString(deltaFontSize));
    keymapCombo.setSelectedItem(BrowserPropertyGroup.PROP_KEYMAP.getValue());
    tabPlacementCombo.setSelectedIndex(BrowserPropertyGroup.PROP_TABS_PLACEMENT.getInteger());
    tabLabelCombo.setSelectedIndex(BrowserPropertyGroup.PROP_TABS_LABEL.getInteger());
    // The stored value is clamped to the two policy indexes, so a stored 4 selects index 1 instead
    // of making setSelectedIndex throw for an index that is out of range.
    layoutPolicyCombo.setSelectedIndex(Math.min(Math.max(BrowserPropertyGroup.PROP_TAB_LAYOUT_POLICY.getInteger(), 0), layoutPolicyNames.length - 1));
    autoCloseVcsCheck.setSelected(BrowserPropertyGroup.PROP_AUTO_CLOSE_VCS_DIALOGS.getBoolean());
    snapStructCheck.setSelected(BrowserPropertyGroup.PROP_SNAPSTRUCT.getBoolean());

    String s = BrowserPropertyGroup.ERROR_CUSTOM_COLORS.getValue();
    // With nothing stored, the combo falls back to the eight light gray defaults. Otherwise it
    // decodes the string that writeProperties wrote with ColorCombo.encodeColors.
    if (s == null)
      colorCombo.setCustomColors(defaultColors);
    else
      colorCombo.setCustomColors(ColorCombo.decodeColors(s));
    colorCombo.setSelectedItem(BrowserPropertyGroup.getErrorTextForegroundColor());
    
    int timeout = BrowserPropertyGroup.STATUS_TIMEOUT.getInteger();
    
    // The timeout model is installed here and not in initComponents, so readProperties must run
    // before writeProperties casts the selected item. DefaultComboBoxModel preselects its first
    // item, so a stored timeout that matches no entry, such as 15, leaves 5 selected, and the next
    // write stores 5.
    timeoutCombo.setModel(new DefaultComboBoxModel(timeoutItems));
    for (int i = 0; i < timeoutItems.length; i++) {
      if (timeoutItems[i].getValue() == timeout) {
        timeoutCombo.setSelectedIndex(i);
        break;
      }
    }
  }

  public void writeProperties() {
    UIManager.LookAndFeelInfo[] lafs = UIManager.getInstalledLookAndFeels();

    // Maps the shown name back to a class name. If no installed entry has that name, laf stays
    // null and is stored in the same way as the system look and feel.
    String disp = (String) lookAndFeelCombo.getSelectedItem();
    if (disp != null) {
      String laf = null;
      for (int i = 0; i < lafs.length; i++) {
        if (lafs[i].getName().equals(disp)) {
          laf = lafs[i].getClassName();
          break;
        }
      }
      // the system look and feel is stored as null
      if (laf != null && laf.equals(UIManager.getSystemLookAndFeelClassName()))
        laf = null;
      // The look and feel is reapplied only when setValue returns true.
      if (BrowserPropertyGroup.PROP_LOOKNFEEL.setValue(laf))
        BrowserPropertyGroup.updateLookAndFeel();
    }

    String disp0 = (String) fontSizeCombo.getSelectedItem();
    if (disp0 != null) {
      // decodeDeltaFontSizeString reverses the encoding that populateFontSizes used, turning the
      // shown text back into a size delta.
      BrowserPropertyGroup.setDeltaFontSize(BrowserPropertyGroup.decodeDeltaFontSizeString(disp0));
    }

    Object keymap = keymapCombo.getSelectedItem();
    if (keymap != null) {
      String kstr = keymap.toString();
      // updateKeymap runs only when setValue returns true. The keymap is stored by its toString
      // text, which is the same name that populateKeymaps lists.
      if (BrowserPropertyGroup.PROP_KEYMAP.setValue(kstr))
        BrowserPropertyGroup.updateKeymap();
    }

    BrowserPropertyGroup.PROP_SNAPSTRUCT.setBoolean(snapStructCheck.isSelected());
    BrowserPropertyGroup.ERROR_CUSTOM_COLORS.setValue(ColorCombo.encodeColors(colorCombo.getCustomColors()));
    BrowserPropertyGroup.setErrorTextForegroundColor(colorCombo.getSelectedColor());
    BrowserPropertyGroup.STATUS_TIMEOUT.setInteger(((TimeoutDisplayItem)timeoutCombo.getSelectedItem()).getValue());
    BrowserPropertyGroup.PROP_AUTO_CLOSE_VCS_DIALOGS.setBoolean(autoCloseVcsCheck.isSelected());

    // Tab settings are written last and may queue a deferred refresh of the menus and content
    // manager.
    saveTabSettings();
  }

  private void saveTabSettings() {
    // Collects whether any of the four tab properties changed, so that at most one refresh is
    // queued for all of them.
    boolean changed = false;
    int selectedIndex;

    selectedIndex = tabPlacementCombo.getSelectedIndex();
    // An index of -1 means nothing is selected, and in that case the stored value is left alone.
    if (selectedIndex > -1) {
      if (BrowserPropertyGroup.PROP_TABS_PLACEMENT.getInteger() != selectedIndex) {
        BrowserPropertyGroup.PROP_TABS_PLACEMENT.setInteger(selectedIndex);
        changed = true;
      }
    }

    selectedIndex = tabLabelCombo.getSelectedIndex();
    if (selectedIndex > -1) {
      if (BrowserPropertyGroup.PROP_TABS_LABEL.getInteger() != selectedIndex) {
        BrowserPropertyGroup.PROP_TABS_LABEL.setInteger(selectedIndex);
        changed = true;
      }
    }

    selectedIndex = insertRuleCombo.getSelectedIndex();
    if (selectedIndex > -1) {
      // Keeps the value within 0 to 5, the six entries of insertRuleNames.
      selectedIndex = Math.min(Math.max(selectedIndex, 0), insertRuleNames.length - 1);
      if (BrowserPropertyGroup.PROP_INSERT_TAB_RULE.getInteger() != selectedIndex) {
        BrowserPropertyGroup.PROP_INSERT_TAB_RULE.setInteger(selectedIndex);
        changed = true;
      }
    }

    selectedIndex = layoutPolicyCombo.getSelectedIndex();
    if (selectedIndex > -1) {
      selectedIndex = Math.min(Math.max(selectedIndex, 0), layoutPolicyNames.length - 1);
      if (BrowserPropertyGroup.PROP_TAB_LAYOUT_POLICY.getInteger() != selectedIndex) {
        BrowserPropertyGroup.PROP_TAB_LAYOUT_POLICY.setInteger(selectedIndex);
        changed = true;
      }
    }

    // we need to update the ui
    if (changed) {
      // The refresh runs later on the event queue, after the current event and this write pass
      // have finished. It updates every registered menu instance and then the content manager.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          for (int i = 0; i < JBuilderMenu.instances.size(); i++)
            ((JBuilderMenu)JBuilderMenu.instances.get(i)).update();
          BrowserPropertyGroup.updateContentManager();
        }
      });
    }
  }

  /**
   * The four label styles are listed in stored index order, and the combo starts at the stored
   * PROP_TABS_LABEL index, which readProperties sets again.
   */
  private void populateTabLabels() {
    String[] items = {
        Res.nameTabLabel, Res.shortNameTabLabel,
        Res.iconAndShortNameTabLabel, Res.iconOnlyTabLabel
    };
    DefaultComboBoxModel model = new DefaultComboBoxModel(items);
    tabLabelCombo.setModel(model);
    tabLabelCombo.setSelectedIndex(BrowserPropertyGroup.PROP_TABS_LABEL.getInteger());
  }

  /**
   * Two orientations are listed, so PROP_TABS_PLACEMENT is read and written as index 0 or 1.
   */
  private void populateTabPlacements() {
    String[] items = {
        Res.horizontalPlacement, Res.verticalPlacement
    };
    DefaultComboBoxModel model = new DefaultComboBoxModel(items);
    tabPlacementCombo.setModel(model);
    tabPlacementCombo.setSelectedIndex(BrowserPropertyGroup.PROP_TABS_PLACEMENT.getInteger());
  }

  /**
   * Same pattern as populateInsertRules: a stored value outside the array, such as 3, is clamped
   * to the last index, 1.
   */
  private void populateLayoutPolicies() {
    DefaultComboBoxModel model = new DefaultComboBoxModel(layoutPolicyNames);
    layoutPolicyCombo.setModel(model);
    int pick = BrowserPropertyGroup.PROP_TAB_LAYOUT_POLICY.getInteger();
    // make sure it's within bounds
    pick = Math.min(Math.max(pick, 0), layoutPolicyNames.length - 1);
    layoutPolicyCombo.setSelectedIndex(pick);
  }

  private void populateInsertRules() {
    DefaultComboBoxModel model = new DefaultComboBoxModel(insertRuleNames);
    insertRuleCombo.setModel(model);
    // A stored insert rule of 9 becomes 5 and -1 becomes 0 through the clamp below.
    int pick = BrowserPropertyGroup.PROP_INSERT_TAB_RULE.getInteger();
    // make sure it's within bounds
    pick = Math.min(Math.max(pick, 0), insertRuleNames.length - 1);
    insertRuleCombo.setSelectedIndex(pick);
  }

  private void populateKeymaps() {
    String[] keymaps = KeymapManager.getRegisteredKeymapNames();
    // Registered keymap names are sorted alphabetically in place before they become the model.
    Arrays.sort(keymaps);
    DefaultComboBoxModel model = new DefaultComboBoxModel(keymaps);
    keymapCombo.setModel(model);
    keymapCombo.setSelectedItem(BrowserPropertyGroup.PROP_KEYMAP.getValue());
  }

  /**
   * Lists only look and feels whose class resolves, instantiates and reports
   * isSupportedLookAndFeel. Any exception during that check silently skips the entry.
   */
  private void populateLookAndFeels() {
    ArrayList lnf = new ArrayList();

    UIManager.LookAndFeelInfo[] lafs = UIManager.getInstalledLookAndFeels();
    for (int i = 0; i < lafs.length; i++) {
      try {
        Class cl = ClassResolver.resolve(lafs[i].getClassName());
        if (cl != null) {
          LookAndFeel laf = (LookAndFeel) cl.newInstance();
          if (laf.isSupportedLookAndFeel())
            lnf.add(lafs[i].getName());
        }
      }
      catch (Exception e) {}
    }
    // Clears earlier entries so that a repeated call does not list names twice.
    if (lookAndFeelCombo.getItemCount() > 0)
      lookAndFeelCombo.removeAllItems();
    Collections.sort(lnf);
    for (Iterator it = lnf.iterator(); it.hasNext(); )
      lookAndFeelCombo.addItem(it.next());

    // The initial selection is the active look and feel's name, which readProperties later
    // replaces with the stored one when it finds a match.
    lookAndFeelCombo.setSelectedItem(UIManager.getLookAndFeel().getName());
  }

  private void populateFontSizes() {
    DefaultComboBoxModel model = new DefaultComboBoxModel();
    // Builds entries from -6 through +30 in ascending order, 37 in all. Each is encoded by
    // BrowserPropertyGroup so that writeProperties can decode the chosen text.
    for (int i = -6; i < 0; i++) {
      model.addElement(BrowserPropertyGroup.encodeDeltaFontSizeString(i));
    }
    model.addElement(BrowserPropertyGroup.encodeDeltaFontSizeString(0));
    for (int i = 1; i < 31; i++) {
      model.addElement(BrowserPropertyGroup.encodeDeltaFontSizeString(i));
    }
    fontSizeCombo.setModel(model);
  }

  private void initComponents() throws Exception {
    lookAndFeelLabel.setText(com.borland.primetime.ide.Res.lookAndFeelText);
    lookAndFeelLabel.setDisplayedMnemonic(com.borland.primetime.ide.Res.lookAndFeelMnemonic.charAt(0));
    lookAndFeelLabel.setLabelFor(lookAndFeelCombo);
    populateLookAndFeels();

    fontSizeLabel.setText(Res.fontAdjustmentText);
    fontSizeLabel.setDisplayedMnemonic(Res.fontAdjustmentMnemonic.charAt(0));
    fontSizeLabel.setLabelFor(fontSizeCombo);

    populateFontSizes();
    DefaultListCellRenderer renderer = new DefaultListCellRenderer();
    fontSizeCombo.setRenderer(renderer);
    // The alignment is set after setRenderer, which works because the combo keeps this same
    // renderer object.
    renderer.setHorizontalAlignment(SwingConstants.RIGHT);

    keymapLabel.setText(com.borland.primetime.ide.Res.keymapText);
    keymapLabel.setDisplayedMnemonic(com.borland.primetime.ide.Res.keymapMnemonic.charAt(0));
    keymapLabel.setLabelFor(keymapCombo);
    populateKeymaps();

    keymapButton.setText(Res.customizeKeymapText);
    keymapButton.setMnemonic(Res.customizeKeymapMnemonic.charAt(0));
    keymapButton.addActionListener(this);

    // The tab controls go into their own titled sub-panel, which is placed in row 11 of the page.
    tabsPanel.setBorder(Util.createDefaultTitledBorder(Res.contentTabsTitle));
    tabPlacementLabel.setText(Res.orientationText);
    tabPlacementLabel.setDisplayedMnemonic(Res.orientationMnemonic.charAt(0));
    tabPlacementLabel.setLabelFor(tabPlacementCombo);
    populateTabPlacements();

    tabLabelLabel.setText(Res.labelTypeText);
    tabLabelLabel.setDisplayedMnemonic(Res.labelTypeMnemonic.charAt(0));
    tabLabelLabel.setLabelFor(tabLabelCombo);
    populateTabLabels();

    insertRuleLabel.setText(Res.insertionsText);
    insertRuleLabel.setDisplayedMnemonic(Res.insertionsMnemonic.charAt(0));
    insertRuleLabel.setLabelFor(insertRuleCombo);
    populateInsertRules();

    layoutPolicyLabel.setText(Res.layoutPolicyText);
    layoutPolicyLabel.setDisplayedMnemonic(Res.layoutPolicyMnemonic.charAt(0));
    layoutPolicyLabel.setLabelFor(layoutPolicyCombo);
    populateLayoutPolicies();

    autoCloseVcsCheck.setText(Res.autoCloseVcsText);
    autoCloseVcsCheck.setMnemonic(Res.autoCloseVcsMnemonic.charAt(0));

    // --------------  Layout everything -----------------------

    setLayout(new GridBagLayout());
    
    add(lookAndFeelLabel,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(0, 0, 1, 0), 0, 0));
    add(fontSizeLabel,
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(0, 6, 1, 0), 0, 0));
    add(lookAndFeelCombo,
        new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                               new Insets(0, 0, 0, 0), 0, 0));
    add(fontSizeCombo,
        new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                               new Insets(0, 6, 0, 0), 0, 0));
    add(keymapLabel,
        new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(6, 0, 1, 0), 0, 0));
    add(keymapCombo,
        new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                               new Insets(0, 0, 0, 0), 0, 0));
    add(keymapButton,
        new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                               new Insets(0, 6, 0, 0), 0, 0));

    tabsPanel.setLayout(new GridBagLayout());
    tabsPanel.add(tabPlacementLabel,
                  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 0, 0, 6), 0, 0));
    tabsPanel.add(tabPlacementCombo,
                  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 0, 0, 0), 0, 0));
    tabsPanel.add(tabLabelLabel,
                  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(6, 0, 0, 6), 0, 0));
    tabsPanel.add(tabLabelCombo,
                  new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(6, 0, 0, 0), 0, 0));
    tabsPanel.add(insertRuleLabel,
                  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(6, 0, 0, 6), 0, 0));
    tabsPanel.add(insertRuleCombo,
                  new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(6, 0, 0, 0), 0, 0));
    tabsPanel.add(layoutPolicyLabel,
                  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(6, 0, 0, 6), 0, 0));
    tabsPanel.add(layoutPolicyCombo,
                  new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(6, 0, 0, 0), 0, 0));
    add (tabsPanel, 
        new GridBagConstraints(0, 11, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                               new Insets(12, 0, 0, 0), 0, 0));

    // errorsPanel is local and holds the error color and timeout controls in a two-column grid
    // placed in row 12.
    JPanel errorsPanel = new JPanel();
    errorsPanel.setLayout(new GridBagLayout());
    colorLabel.setText(Res.errorColorText);
    colorLabel.setDisplayedMnemonic(Res.errorColorMnemonic.charAt(0));
    colorLabel.setLabelFor(colorCombo);
    errorsPanel.add(colorLabel,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(0, 0, 0, 0), 0, 0));
    errorsPanel.add(colorCombo,
        new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                               new Insets(0, 6, 0, 0), 0, 0));

    timeoutLabel.setText(Res.statusTimeoutText);
    timeoutLabel.setDisplayedMnemonic(Res.statusTimeoutMnemonic.charAt(0));
    timeoutLabel.setLabelFor(timeoutCombo);
    timeoutCombo.setToolTipText(Res.statusTimeoutTip);
    
    errorsPanel.add(timeoutLabel, 
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(6, 0, 0, 0), 0, 0));
    errorsPanel.add(timeoutCombo,
        new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                               new Insets(6, 6, 0, 0), 0, 0));

    add(errorsPanel,
        new GridBagConstraints(0, 12, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                               new Insets(12, 0, 0, 0), 0, 0));

    add(autoCloseVcsCheck,
        new GridBagConstraints(0, 13, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                               new Insets(12, 0, 0, 0), 0, 0));

    // This empty panel in row 20 has weighty 1.0, so it takes all the extra vertical space and
    // keeps the controls at the top.
    add(new JPanel(),
        new GridBagConstraints(0, 20, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                               new Insets(0, 0, 0, 0), 0, 0));

  }

  private void clearControls() {
    // Detaches this page from the keymap button before removing every child component.
    if (keymapButton != null)
      keymapButton.removeActionListener(this);
    removeAll();
  }

  /**
   * A combo entry that pairs a timeout with its text. A value of 0 shows Res.timeoutNeverText; any other value
   * is formatted into Res.timeoutSecondsFormat, e.g. 20 gives Res.timeoutSecondsFormat formatted with 20.
   */
  class TimeoutDisplayItem {
    Integer value;
    public String toString() {
      return value.intValue() == 0 ? Res.timeoutNeverText : Strings.format(Res.timeoutSecondsFormat, value);
    }
    public int getValue() {
      // readProperties compares this value with the stored timeout, and writeProperties stores it.
      return value.intValue();
    }
    TimeoutDisplayItem(int value) {
      this.value = new Integer(value);
    }
  }
}
