/*
 * Builds the wizard step where the user picks a CVS repository path and module and sets checkout
 * options, with the resulting CVS root string shown in a read-only field below the form. activated
 * reconfigures the step for the project state's access method and swaps in local or pserver
 * history models, while the combo, key and button listeners rebuild the root and, for local
 * access, reload the module list. checkPage normalizes the entries, records them in history,
 * copies them and the option boxes into the shared CVSProjectState and validates them, vetoing the
 * step on failure. Static accessors give the separate listener classes reach into private fields.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newproj;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.cvsimp.CVSProjectState;
import com.borland.primetime.teamdev.cvsimp.CVSRoot;
import com.borland.primetime.teamdev.cvsimp.CVSUtils;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.ui.Util;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.UIManager;

public class NewCVSProjectWizardPage3 extends BasicWizardPage

{
   private static final int TYPING_DELAY_MS = 500;
   /**
    * Owned by the key listener, which stops and replaces it on each key release; null until the
    * first such release under pserver or local access.
    */
   private Timer delayTimer = null;
   /**
    * Cached copy of the project state's access method, refreshed in activated and on every
    * buildRootString call, so listeners reading it see the value from the most recent root
    * rebuild.
    */
   private String accessMethod;
   private CVSProjectState projectState;
   /**
    * Last directory chosen with the browse button, passed back as the chooser's starting point;
    * set to null when the chooser returns null.
    */
   private Url selectedDir = null;
   /**
    * activated can run each time the page is shown, so this flag limits the repository editor to a
    * single key listener.
    */
   private boolean keyListenerAdded = false;

   private JPanel locationPanel = new JPanel();
   private JPanel optionsPanel = new JPanel();
   private JPanel mainPanel = new JPanel();

   private JLabel repositoryLabel = new JLabel();
   private JComboBox repositoryCombo = new JComboBox();

   private JLabel moduleLabel = new JLabel();
   private JComboBox moduleCombo = new JComboBox();

   private JCheckBox autosaveBox = new JCheckBox();
   private JCheckBox pruneEmptyDirsBox = new JCheckBox();
   private JTextField rootField = new JTextField();

   private JLabel statusLabel = new JLabel();

   private JCheckBox showConsoleBox = new JCheckBox();

   private JButton checkButton = new JButton(Res.scanButtonLabel);
   private JButton browseButton = Util.createBrowseButton();

   // Accessors used by the listener classes and the module list loader
   static String getRootText(NewCVSProjectWizardPage3 page)
   {
      // Not a plain getter: building the root string also resets the page's cached access method
      // as a side effect.
      return page.buildRootString();
   }

   static JTextField getRootField(NewCVSProjectWizardPage3 page)
   {
      return page.rootField;
   }

   static JLabel getStatusLabel(NewCVSProjectWizardPage3 page)
   {
      return page.statusLabel;
   }

   static JButton getCheckButton(NewCVSProjectWizardPage3 page)
   {
      return page.checkButton;
   }

   static CVSProjectState getProjectState(NewCVSProjectWizardPage3 page)
   {
      return page.projectState;
   }

   static JComboBox getModuleCombo(NewCVSProjectWizardPage3 page)
   {
      return page.moduleCombo;
   }

   /**
    * Returns the timer it stored; passing null clears the page's reference.
    */
   static Timer setDelayTimer(NewCVSProjectWizardPage3 page, Timer timer)
   {
      page.delayTimer = timer;
      return timer;
   }

   static Timer getDelayTimer(NewCVSProjectWizardPage3 page)
   {
      return page.delayTimer;
   }

   static Url setSelectedDir(NewCVSProjectWizardPage3 page, Url dir)
   {
      page.selectedDir = dir;
      return dir;
   }

   static Url getSelectedDir(NewCVSProjectWizardPage3 page)
   {
      return page.selectedDir;
   }

   static void refreshModules(NewCVSProjectWizardPage3 page)
   {
      page.refreshModuleList();
   }

   static String getAccessMethod2(NewCVSProjectWizardPage3 page)
   {
      return page.accessMethod;
   }

   static void addComboItemIfAbsent(NewCVSProjectWizardPage3 page, JComboBox box, String item)
   {
      page.addItemIfAbsent(box, item);
   }

   static JComboBox getRepositoryCombo(NewCVSProjectWizardPage3 page)
   {
      return page.repositoryCombo;
   }

   static String getComboText(NewCVSProjectWizardPage3 page, JComboBox box)
   {
      return page.comboText(box);
   }

   /**
    * Blank or whitespace-only items are ignored, but the duplicate test compares the untrimmed
    * text exactly, so "/cvs" and "/cvs " become two separate entries. Items already in the box are
    * cast to String.
    */
   private void addItemIfAbsent(JComboBox box, String item)
   {
      if (item.trim().equals(""))
      {
         return;
      }
      boolean found = false;
      for (int i = 0; i < box.getItemCount(); i++)
      {
         if (((String) box.getItemAt(i)).equals(item))
         {
            found = true;
            break;
         }
      }
      if (!found)
      {
         box.addItem(item);
      }
   }

   /**
    * Order matters: the values are written to history before validation, so entries that are later
    * vetoed still appear in history, and they are copied into the project state before the login
    * and module checks, which read that state.
    */
   public void checkPage() throws VetoException
   {
      String repStr = comboText(repositoryCombo).trim();
      // Strips only one trailing slash: "/usr/cvsroot/" becomes "/usr/cvsroot", while
      // "/usr/cvsroot//" becomes "/usr/cvsroot/".
      if (repStr.endsWith("/"))
      {
         repStr = repStr.substring(0, repStr.length() - 1);
      }
      if (!repStr.trim().equals(""))
      {
         // Every access method other than local, including ext, is recorded in the pserver
         // history.
         if (projectState.getAccessMethod().equals("local"))
         {
            CVSUtils.addLocalRepositoryHistoryItem(repStr);
         } else
         {
            CVSUtils.addPServerRepositoryHistoryItem(repStr);
         }
      }

      String moduleString = comboText(moduleCombo).trim();
      // Reset on each call so that an alias flag from an earlier pass does not persist.
      projectState.setAliasModule(false);
      // A space marks an alias-style entry: "proj -d work" keeps only the first token, "proj", and
      // sets the alias flag.
      if (moduleString.indexOf(" ") != -1)
      {
         StringTokenizer karas = new StringTokenizer(moduleString);
         moduleString = karas.nextToken();
         projectState.setAliasModule(true);
      }
      if (!moduleString.trim().equals(""))
      {
         if (projectState.getAccessMethod().equals("local"))
         {
            CVSUtils.addLocalModuleHistoryItem(moduleString);
         } else
         {
            CVSUtils.addPServerModuleHistoryItem(moduleString);
         }
      }

      projectState.setRepository(repStr);
      projectState.setModule(moduleString);
      projectState.setAutosaveEnabled(autosaveBox.isSelected());
      projectState.setShowConsoleEnabled(showConsoleBox.isSelected());
      projectState.setPruneEmptyDirsEnabled(pruneEmptyDirsBox.isSelected());

      // Under pserver, a failed login and a missing module both veto with the same login-required
      // message.
      if (projectState.getAccessMethod().equals("pserver"))
      {
         if (CVSUtils.cvsLogin(projectState, this))
         {
            if (!CVSUtils.checkIfModuleExists(this, projectState))
               throw new VetoException(Res.loginRequiredMessage);
         } else
         {
            throw new VetoException(Res.loginRequiredMessage);
         }
      }
      // Local repositories need no login; only the module's existence is checked. Other methods,
      // such as ext, are not validated here.
      if (projectState.getAccessMethod().equals("local"))
      {
         if (!CVSUtils.checkIfModuleExists(this, projectState))
            throw new VetoException("Module not found");
      }
   }

   private String comboText(JComboBox box)
   {
      // For an editable combo this is the editor's current text, which may not have been committed
      // as a selection yet.
      if (box.isEditable())
      {
         return (String) box.getEditor().getItem();
      }
      else
      {
         // An empty combo gives ""; a combo that has items but no selection can give null.
         return (box.getItemCount() > 0)? (String)box.getSelectedItem() : "";
      }
   }

   /**
    * Called when this page is shown after previous page is closed.
    */
   public void activated(WizardHost host)
   {
      // The three option boxes are locked whenever export is enabled.
      autosaveBox.setEnabled(!projectState.isExportEnabled());
      showConsoleBox.setEnabled(!projectState.isExportEnabled());
      pruneEmptyDirsBox.setEnabled(!projectState.isExportEnabled());

      statusLabel.setText("");

      accessMethod = projectState.getAccessMethod();
      // Built here before the history models are swapped, and built again further down once the
      // models and module list are in place.
      rootField.setText(buildRootString());

      // Local access shows the browse button and uses the local histories; all other methods share
      // the pserver histories.
      if (accessMethod.equals("local"))
      {
         browseButton.setEnabled(true);
         browseButton.setVisible(true);
         repositoryCombo.setModel(CVSUtils.getLocalRepositoryHistory());
         moduleCombo.setModel(CVSUtils.getLocalModuleHistory());
      } else
      {
         browseButton.setEnabled(false);
         browseButton.setVisible(false);
         repositoryCombo.setModel(CVSUtils.getPServerRepositoryHistory());
         moduleCombo.setModel(CVSUtils.getPServerModuleHistory());
      }

      if (!accessMethod.equals("pserver"))
      {
         moduleCombo.setEditable(true);
      }
      // For local access the module list is filled right away from the current repository text.
      if (accessMethod.equals("local"))
      {
         refreshModuleList();
      }

      rootField.setText(buildRootString());
      if (!keyListenerAdded)
      {
         keyListenerAdded = true;
         repositoryCombo.getEditor().getEditorComponent().addKeyListener(
         new NewCVSProjectWizardPage3$1(this));
      }
      super.activated(host);
      // With the Mac look and feel, the dialog is repacked after the page is laid out.
      if (Platform.isMacLAF())
         host.getDialogParent().pack();

   }

   /**
    * Reads the repository combo's live text, so every edit changes the result, and also updates
    * the cached access method as a side effect.
    */
   private String buildRootString()
   {
      accessMethod = projectState.getAccessMethod();

      // Only ext carries the remote shell in its root.
      if (accessMethod.equals("ext"))
      {
         return new CVSRoot(
         accessMethod,
         projectState.getServer(),
         projectState.getUsername(),
         comboText(repositoryCombo), // Repository
         projectState.getRemoteShell()
         ).toString();
      } else
      {
         CVSRoot cvsRoot = new CVSRoot(
         accessMethod,
         projectState.getServer(),
         projectState.getUsername(),
         comboText(repositoryCombo));
         // 2401 is the standard pserver port and is left implicit; any other port, for example
         // 2402, is written into the root explicitly.
         if (accessMethod.equals("pserver")
         && projectState.getPServerPortNumber() != 2401)
         {
            cvsRoot.setPortNumber(projectState.getPServerPortNumber());
         }
         return cvsRoot.toString();
      }
   }

   /**
    * Shares the repository trailing-slash rule with checkPage. The module and repository are
    * written into the project state first because CVSUtils.getModuleList reads them from there;
    * the combo's entries are then replaced with the returned list.
    */
   private void refreshModuleList()
   {
      String modStr = comboText(repositoryCombo).trim();
      if (modStr.endsWith("/"))
      {
         modStr = modStr.substring(0, modStr.length() - 1);
      }
      // Read before the combo is cleared below, so the typed module name still reaches the project
      // state.
      String moduleString = comboText(moduleCombo).trim();
      projectState.setModule(moduleString);
      projectState.setRepository(modStr);
      String[] modules = CVSUtils.getModuleList(projectState, this);
      moduleCombo.removeAllItems();
      for (int q = 0; q < modules.length; q++)
         moduleCombo.addItem(modules[q]);
   }

   /**
    * Each mnemonic is the first character of its resource string, so an empty resource string
    * would throw here.
    */
   private void jbInit() throws Exception
   {
      checkButton.setMnemonic(Res.scanButtonMemonic.charAt(0));
      HelpManager.registerHelpContext(getClass(), PrimetimeHelp.TOPIC_DCVSPullProjectStep3);
      setPageTitle(Res.repositoryPropertiesTitle);
      setInstructions(Strings.format(Res.repositoryPageHelp, Browser.getApplicationName()));

      setLayout(new BorderLayout());
      setLargeIcon(VCSIcons.LARGE_WIZARD_ICON);


      rootField.setEditable(false);
      rootField.setOpaque(true);
      // A new Color is built from the label background's RGB values, which makes the read-only
      // field look like a label.
      Color labelBackgroundColor = UIManager.getColor("Label.background");
      rootField.setBackground(
         new Color(labelBackgroundColor.getRed(), labelBackgroundColor.getGreen(), labelBackgroundColor.getBlue()));
      rootField.setBorder(BorderFactory.createLineBorder(Color.black));

      repositoryLabel.setDisplayedMnemonic(Res.repositoryLabelMnemonic.charAt(0));
      repositoryLabel.setLabelFor(repositoryCombo);
      repositoryLabel.setText(Res.repositoryPathLabel);
      repositoryCombo.setEditable(true);

      moduleLabel.setDisplayedMnemonic(Res.moduleNameMnemonic.charAt(0));
      moduleLabel.setLabelFor(moduleCombo);
      moduleLabel.setText(Res.moduleNameLabel);
      moduleCombo.setEditable(true);


      showConsoleBox.setText(Res.showConsoleOption);
      showConsoleBox.setMnemonic(Res.showConsoleOptionMnemonic.charAt(0));
      autosaveBox.setText(Res.autosaveOption);
      autosaveBox.setMnemonic(Res.autosaveOptionMnemonic.charAt(0));
      pruneEmptyDirsBox.setText(Res.pruneOption);
      pruneEmptyDirsBox.setMnemonic(Res.pruneOptionMnemonic.charAt(0));
      // Pruning starts selected; the autosave and console boxes follow the project state instead.
      pruneEmptyDirsBox.setSelected(true);
      showConsoleBox.setSelected(projectState.isShowConsoleEnabled());
      autosaveBox.setSelected(projectState.isAutosaveEnabled());

      locationPanel.setLayout(new GridBagLayout());
      locationPanel.setBorder(BorderFactory.createTitledBorder(Res.repositoryLabel));

      // Used only for the filler panel at the bottom.
      Insets insets2 = new Insets(2, 2, 2, 2);
      locationPanel.add(repositoryLabel,
         new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
         GridBagConstraints.NONE, new Insets(0, 6, 0, 6), 0, 0));
      locationPanel.add(repositoryCombo,
         new GridBagConstraints(1, 0, 2, 1, 1, 0, GridBagConstraints.WEST,
         GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 6), 0, 0));
      locationPanel.add(browseButton,
         new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
         GridBagConstraints.BOTH, new Insets(0, 0, 3, 6), 0, 0));


      locationPanel.add(moduleLabel,
         new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
         GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
      locationPanel.add(moduleCombo,
         new GridBagConstraints(1, 1, 2, 1, 1, 0, GridBagConstraints.WEST,
         GridBagConstraints.HORIZONTAL, new Insets(6, 0, 6, 6), 0, 0));

      locationPanel.add(checkButton,
         new GridBagConstraints(3, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
         GridBagConstraints.NONE, new Insets(6, 0, 6, 6), 0, 0));

      optionsPanel.setLayout(new GridBagLayout());
      optionsPanel.setBorder(BorderFactory.createTitledBorder(Res.optionsLabel));
      optionsPanel.add(autosaveBox,
         new GridBagConstraints(0, 0, 3, 1, 1, 0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.NONE, new Insets(3, 6, 0, 6), 0, 0));

      optionsPanel.add(showConsoleBox,
         new GridBagConstraints(0, 1, 3, 1, 1, 0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));



      optionsPanel.add(pruneEmptyDirsBox,
         new GridBagConstraints(0, 2, 3, 1, 1, 0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.NONE, new Insets(0, 6, 6, 6), 0, 0));

      mainPanel.setLayout(new GridBagLayout());
      mainPanel.add(locationPanel,
         new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

      mainPanel.add(optionsPanel,
         new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
         GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));

      // An empty filler in row 3 with a vertical weight of 1 takes up the spare height, so both
      // titled panels stay at the top; row 2 is left empty.
      JPanel dummy = new JPanel();


      mainPanel.add(dummy,
         new GridBagConstraints(0, 3, 1, 1, 0, 1, GridBagConstraints.NORTHWEST,
         GridBagConstraints.BOTH, insets2, 0, 0));

      add(mainPanel, BorderLayout.CENTER);
      // A two-row strip below the form: the status text above the root display.
      Container panel = new JPanel();
      panel.setLayout(new GridLayout(2, 1));
      panel.add(statusLabel);
      panel.add(rootField);

      add(panel, BorderLayout.SOUTH);

      checkButton.addActionListener(new NewCVSProjectWizardPage3$5(this));

      // Fires when a repository entry is chosen or committed: the root is rebuilt, the path is
      // added to the combo, and under local access the modules are reloaded and the first local
      // module history entry is selected, if there is one.
      repositoryCombo.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            rootField.setText(buildRootString());
            addItemIfAbsent(repositoryCombo, comboText(repositoryCombo));
            if (accessMethod.equals("local"))
            {
               moduleCombo.removeAllItems();
               refreshModuleList();
               if (CVSUtils.getLocalModuleHistory().getSize() > 0)
                  moduleCombo.setSelectedItem(CVSUtils.getLocalModuleHistory().getElementAt(0));
            }
         }
      });

      moduleCombo.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            if (projectState.getAccessMethod().equals("pserver"))
            {
               comboText(moduleCombo);
            }
         }
      });

      // Browsing only works under local access. A chosen directory is added to the repository
      // combo and selected, then the module list and the root are rebuilt.
      browseButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            if (projectState.getAccessMethod().equals("local"))
            {
               final Browser brTo = Browser.getActiveBrowser();
               final Url dir = UrlChooser.promptForDir(brTo,
               selectedDir);
               selectedDir = dir;
               if (dir != null)
               {
                  addItemIfAbsent(repositoryCombo, dir.getFileObject().toString());
                  repositoryCombo.setSelectedItem(dir.getFileObject().toString());
                  refreshModuleList();
                  rootField.setText(buildRootString());
               }
            }
         }
      });

      // Sized to match the scan button so the two line up in column 3.
      browseButton.setPreferredSize(checkButton.getPreferredSize());

   }


   /**
    * projectState has to be assigned before jbInit, which reads the console and autosave settings
    * from it. Any exception from jbInit is printed and construction continues.
    */
   public NewCVSProjectWizardPage3(CVSProjectState projState)
   {
      projectState = projState;
      accessMethod = projState.getAccessMethod();
      try
      {
         jbInit();
      } catch (Exception e)
      {
         e.printStackTrace();
      }
   }
}
