/*
 * Lets the user choose a mount and a view from two combo boxes, then a directory inside that view.
 * Both lists are filled by populateCombo from ClearCaseHelper listings. Once a selection settles
 * with its popup closed, resolveViewPath mounts the mount and starts the view through
 * CommandRunnerThread's shared current runner, then writes the view root into the path field.
 * browseForDirectory and checkPage both require the path to lie under that root. checkPage vetoes
 * the page change on any failed check and records the view and mount globally only when every
 * check passes.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.ui.NarrowedComboBox;
import com.borland.primetime.ui.Util;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Wizard page used to pick a ClearCase mount, a view and a path within
 * that view. If the selected directory already contains a project file,
 * an error message is shown.
 */
class ViewPathWizardPage extends BasicWizardPage {
  private JButton      browseButton;
  private JTextField   pathField;
  private JLabel       pathLabel;
  private JButton      reloadViewsButton;
  private JComboBox    viewCombo;
  private JLabel       viewLabel;

  /**
   * @return The view path selected by the user.
   */
  String getPath() { return pathField.getText().trim(); }

  /**
   * @return The name of the view selected by the user.
   */
  private String getSelectedViewName() {
    ClearCaseHelper.CCStorageElement el = getSelectedElement(viewCombo);

    return (el != null) ? el.name : null;
  }
  
  private JButton reloadMountsButton;
  private JComboBox mountCombo;
  private JLabel mountLabel = new JLabel();
  
  /** @return The name of the mount selected by the user */
  private String getSelectedMountName () {
    ClearCaseHelper.CCStorageElement el = getSelectedElement(mountCombo);
    return (el != null) ? el.name : null;
  }

  /**
   * When 'Browse' is clicked a directory chooser is shown, starting at the
   * entered path or, if that does not exist, at the selected view path.
   */
  private void browseForDirectory() {
    String 	path = pathField.getText().trim();
    // Mounts and starts the view first, with error dialogs enabled; a null root means one of those
    // cleartool steps failed and the user has already been shown an error.
    File 	viewRoot = resolveViewPath(true, getSelectedMountName(), getSelectedViewName());
    if (viewRoot == null)
      return;

    Url     rootUrl = new Url(viewRoot);
    File    startDir;
    // Starts from the typed path if there is one, else from the view root; a typed path that does
    // not exist falls back to the root below.
    startDir = (path.length() > 0) ? new File(path) : viewRoot;

    Url     startUrl = new Url(startDir);
    if (!VFS.exists(startUrl))
      startUrl = rootUrl;

    // A typed path that exists but lies outside the view is rejected rather than replaced by the
    // root.
    if (!rootUrl.isChild(startUrl)) {
      JOptionPane.showMessageDialog(Browser.getActiveBrowser(), Res.browseStartNotInView,
          Res.viewPathErrorTitle, JOptionPane.ERROR_MESSAGE, null);
      return;
    }
    // This can still fail when the root itself does not exist, since the fallback above only swaps
    // in the root.
    if (!VFS.exists(startUrl)) {
      JOptionPane.showMessageDialog(Browser.getActiveBrowser(), Res.browseStartMissing,
          Res.viewPathErrorTitle, JOptionPane.ERROR_MESSAGE, null);
      return;
    }

    Url selected = UrlChooser.promptForDir(getWizardHost().getDialogParent(), startUrl);
    if (selected != null) {
      // The chosen directory is checked against the view root again, and only one under it
      // replaces the field text.
      if (!rootUrl.isChild(selected)) {
        JOptionPane.showMessageDialog(Browser.getActiveBrowser(), Res.selectedDirNotInView,
            Res.viewPathErrorTitle, JOptionPane.ERROR_MESSAGE, null);
        return;
      }
      pathField.setText(selected.getFile());
    }
  }

  private ClearCaseHelper.CCStorageElement getSelectedElement (JComboBox cb) {
    // Both combos are made non-editable in jbInit, so the selected-item branch is the one taken;
    // either way the item is cast to CCStorageElement.
    if (cb.isEditable()) {
      Object i = cb.getEditor().getItem();
      return (ClearCaseHelper.CCStorageElement)i;
    } else {
      return (ClearCaseHelper.CCStorageElement)cb.getSelectedItem();
    }
  }

  /**
   * Updates the path field when the selected view changes.
   */
  private void updatePathFromSelection() {
    // Skipped until jbInit has filled both lists, so item events fired during that first fill run
    // no cleartool commands.
    if (!initialized) {
      // No error dialogs here; any failure just clears the path field to an empty string.
      File viewRoot = resolveViewPath(false, getSelectedMountName(), getSelectedViewName());
      String newPath = ((viewRoot != null) ? new Url(viewRoot).getFile() : "");
      pathField.setText(newPath);
    }  
  }
  
  private File resolveViewPath (boolean showError, String mountName, String viewName) {
    File viewRoot = null;

    CommandRunnerThread.runAndCollect("mount", mountName, null, true);
    // A nonzero mount exit still counts as success when isCurrentFailed is true, which
    // executeCommand sets only when the ErrorHandler registered for that command reports the
    // failure as handled.
    if (CommandRunnerThread.getCurrentExitCode() == 0 ||
        CommandRunnerThread.isCurrentFailed()) {
      // With showErrors false, executeCommand returns before any handler is consulted and leaves
      // commandFailed false, so only exit code 0 passes the next check.
      CommandRunnerThread.runAndCollect("startview", viewName, null, false);
      if (CommandRunnerThread.getCurrentExitCode() == 0 ||
          CommandRunnerThread.isCurrentFailed()) {
        // The view root is looked up only after both commands succeed; otherwise null is returned.
        viewRoot = ClearCase.getViewFile(mountName, viewName);
      } else {
        if (showError) {
          JOptionPane.showMessageDialog(
              Browser.getActiveBrowser(),
              Strings.format(Res.startViewFailed, viewName), Res.viewPathErrorTitle, JOptionPane.ERROR_MESSAGE, null);
        }
      }
    } else {
      if (showError) {
        JOptionPane.showMessageDialog(
            Browser.getActiveBrowser(),
            Strings.format(Res.mountFailed, mountName), Res.viewPathErrorTitle, JOptionPane.ERROR_MESSAGE, null);
      }
    }
    
    return viewRoot;
  }

  /**
   * Refills cb from els, leaving out SnapshotView entries. If the list had items,
   * the first newly appeared name is selected; otherwise the old selection is kept by name; with
   * no selection, the first name in pref present in the list wins. Example: old [a, b] with b
   * selected, new [a, b, c] selects c.
   */
  private static void populateCombo (JComboBox  cb,
                                     ClearCaseHelper.CCStorageElement els[],
                                     String pref[])
  {
    ClearCaseHelper.CCStorageElement    sel = null;
    HashMap                         oldHash = new HashMap();

    // Records the old selection and, below, every old name before removeAllItems discards them.
    if (cb.getSelectedIndex() > -1)
      sel = (ClearCaseHelper.CCStorageElement)cb.getSelectedItem();
    
    if (cb.getModel().getSize() > 0) {
      for (int i = 0; i < cb.getItemCount(); ++i) {
        ClearCaseHelper.CCStorageElement el = (ClearCaseHelper.CCStorageElement)cb.getItemAt(i);
        oldHash.put(el.name, el);
      }
    }

    cb.removeAllItems();

    // a newly appeared element replaces the old selection
    if (oldHash.size() > 0) {
      for (int i = 0; i < els.length; ++i) {
        // Snapshot views are skipped because they are never added to the combo.
        if (!(els[i] instanceof SnapshotView) && oldHash.get(els[i].name) == null) {
          sel = els[i];
          break;
        }
      }
    }

    for (int i = 0; i < els.length; ++i) {
      // Replaces the remembered selection with the new list's element of the same name, so the
      // object selected is one that was actually added.
      if (sel != null && els[i].name.equals(sel.name))
        sel = els[i];
      if (!(els[i] instanceof SnapshotView))
        cb.addItem(els[i]);
    }
    
    // A non-null sel, even one whose name is gone from els, skips the preference guess entirely.
    if (sel != null) {
      cb.setSelectedItem(sel);
    } else {
      // try to guess
      mloop:
        for (int j = 0; j < pref.length; ++j) {
          for (int i = 0; i < cb.getModel().getSize(); ++i) {
            Object mel = cb.getModel().getElementAt(i);
            ClearCaseHelper.CCStorageElement el = (ClearCaseHelper.CCStorageElement)mel;
            if (el.name.equals(pref[j])) {
              sel = el;
              break mloop;
            }
          }
        }
      if (sel != null)
        cb.setSelectedItem(sel);
    }
  }
  
  /**
   * Regets the list of views.
   */
  private void reloadViews() {
    ClearCaseHelper.CCStorageElement views[] = ClearCaseHelper.listViews();
    String pref[] = ClearCase.CLEARCASE_GLOBAL_VIEW.getValues();
    populateCombo(viewCombo, views, pref);
  }
  
  /**
   * Package-visible so ReloadMountsListener can call it on the event thread after the vob tool
   * exits.
   */
  void reloadMounts() {
    
    ClearCaseHelper.CCStorageElement mounts[] = ClearCaseHelper.listVobs();
    String pref[] = ClearCase.CLEARCASE_GLOBAL_MOUNT.getValues();
    populateCombo(mountCombo, mounts, pref);
  }
  
  /**
   * True while a polling chain from popupStateChanged waits for a popup to close; the item
   * listeners start no second chain meanwhile.
   */
  private boolean popupVisible = false;
  
  private void popupStateChanged (final JComboBox box) {
    // The path is updated only once the popup closes, so moving through the open list does not
    // mount and start every entry passed over.
    if (!box.isPopupVisible()) {
      popupVisible = false;
      updatePathFromSelection();
    } else {
      popupVisible = true;
    
      // check again later, until the popup has closed
      SwingUtilities.invokeLater(new Runnable() {
        public void run() { popupStateChanged(box); }
      });
    }
  }

  /**
   * Builds the page's components and loads the mount and view lists.
   */
  private void jbInit() throws Exception {
    setLargeIcon(VCSIcons.LARGE_WIZARD_ICON);
    setPageTitle(Res.viewPathPageTitle);
    setInstructions(Res.viewPathInstructionsStart + Res.viewPathInstructionsMiddle + Res.viewPathInstructionsEnd);

    mountLabel.setText(Res.mountLabelText);
    // Mnemonics use the first character of their resource strings, so each string must be
    // non-empty or charAt throws.
    mountLabel.setDisplayedMnemonic(Res.mountLabelMnemonic.charAt(0));
    mountLabel.setLabelFor(mountCombo);
    mountCombo.setEditable(false);
    mountCombo.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // Reacts only to selections, not deselections, and not while a polling chain is already
        // running.
        if (e.getStateChange() == ItemEvent.SELECTED && !popupVisible)
          popupStateChanged(mountCombo);
      }
    });
    
    // Reload mounts button
    reloadMountsButton.setText(Res.reloadMountsText);
    reloadMountsButton.setMnemonic(Res.reloadMountsMnemonic.charAt(0));
    reloadMountsButton.setToolTipText(Res.reloadMountsToolTip);
    // The listener waits for the vob tool on a background thread and reloads the mounts afterwards
    // on the event thread.
    reloadMountsButton.addActionListener(new ReloadMountsListener(this));

    viewLabel.setText(Res.viewLabelText);
    viewLabel.setDisplayedMnemonic(Res.viewLabelMnemonic.charAt(0));
    viewLabel.setLabelFor(viewCombo);
    viewCombo.setEditable(false);
    viewCombo.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED && !popupVisible)
          popupStateChanged(viewCombo);
      }
    });
    viewCombo.setRenderer(new ViewListCellRenderer());

    // Reload views button
    reloadViewsButton.setText(Res.reloadViewsText);
    reloadViewsButton.setMnemonic(Res.reloadViewsMnemonic.charAt(0));
    reloadViewsButton.setToolTipText(Res.reloadViewsToolTip);
    reloadViewsButton.addActionListener
        (new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // Unlike the mounts button, this waits for the view tool on the calling event thread;
            // any exception from the wait is ignored and the list reloads anyway.
            Process proc = ClearCaseHelper.launchViewTool();
            try { proc.waitFor(); } catch (Exception ex) { }
            reloadViews();
          }
        });

    pathLabel.setText(Res.pathLabelText);
    pathLabel.setDisplayedMnemonic(Res.pathLabelMnemonic.charAt(0));
    pathLabel.setLabelFor(pathField);

    // Browse button
    browseButton.addActionListener(
        new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) { browseForDirectory(); }
        }
    );

    JPanel panel = new JPanel(new GridBagLayout());
    panel.add(mountLabel,        new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(6, 0, 0, 6), 0, 0));
    panel.add(mountCombo,        new GridBagConstraints(1, 0, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));
    panel.add(viewLabel,         new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(6, 0, 0, 6), 0, 0));
    panel.add(viewCombo,         new GridBagConstraints(1, 1, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));
    panel.add(pathLabel,         new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(6, 0, 0, 6), 0, 0));
    panel.add(pathField,         new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));
    panel.add(browseButton,      new GridBagConstraints(2, 2, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,     new Insets(6, 6, 0, 0), 0, 0));

    // wizard page
    setLayout(new GridBagLayout());
    add(panel,     new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // An empty filler at row 10 takes all extra height, so the controls stay at the top.
    add(new JPanel(),        new GridBagConstraints(0, 10, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,  new Insets(0, 0, 0, 0), 0, 0));
    
    // this must be executed AFTER the creation of all widgets
    reloadMounts();
    reloadViews();
    initialized = false;
    updatePathFromSelection();
  }

  /**
   * Starts true and is cleared at the end of jbInit; while it is true, updatePathFromSelection
   * does nothing.
   */
  private boolean initialized = true;
  
  /**
   * Checks the entered path; vetoes the page change when it is not valid.
   */
  public void checkPage() throws VetoException {
    String strPath = pathField.getText().trim();

    // Each failed check shows its dialog and throws VetoException, which keeps the wizard on this
    // page.
    if (strPath.length() == 0) {
      JOptionPane.showMessageDialog(wizardHost.getDialogParent(), Res.pathEmpty,
                                    Res.viewPathErrorTitle, JOptionPane.ERROR_MESSAGE,
                                    null);
      throw new VetoException();
    }

    File 	f        = new File(strPath);
    // The root is looked up directly, without the mount and startview steps that browsing and
    // selection changes run.
    File 	viewRoot = ClearCase.getViewFile(getSelectedMountName(), getSelectedViewName());

    if (! new Url(viewRoot).isChild(new Url(f))) {
      JOptionPane.showMessageDialog(wizardHost.getDialogParent(), Res.pathNotInView,
          Res.viewPathErrorTitle, JOptionPane.ERROR_MESSAGE,
          null);
      throw new VetoException();

    } else if (! VFS.exists(new Url(f))) {
      JOptionPane.showMessageDialog(
          wizardHost.getDialogParent(), Res.pathMissing,
          Res.viewPathErrorTitle, JOptionPane.ERROR_MESSAGE, null);

      throw new VetoException();

    } else {
      // A relative path of "." means the chosen directory is the view root itself, and that case
      // skips the version-control check.
      String relPath = new Url(viewRoot).getRelativePath(new Url(f), 1);
      if ((relPath != null) && 
          relPath.equals(".")) {
          relPath = null;
      }
    	
      // Any deeper directory must be known to the ClearCase file cache as under version control.
      if ((relPath != null) && 
	  !ClearCase.getFileCache().isUnderVCS(f)) {
	JOptionPane.showMessageDialog
	    (wizardHost.getDialogParent(), Res.pathNotVersioned,
	     Res.viewPathErrorTitle, JOptionPane.ERROR_MESSAGE, null);

	throw new VetoException();
      }
    }
    
    // ensure selected directory does not already contain a project file
    File files[] = f.listFiles();
    if (files != null) {
      Browser.getDefaultProject();
      // Any file whose name ends with a dot plus the default project extension vetoes the page.
      String ext = "." + Project.getDefaultProjectExtension();
      for (int i = 0; i < files.length; ++i) {
        if (files[i].getName().endsWith(ext)) {
          // cannot migrate because project file already exists
          JOptionPane.showMessageDialog
              (wizardHost.getDialogParent(),
               Strings.format(Res.projectFileExists, strPath), Res.viewPathErrorTitle,
               JOptionPane.ERROR_MESSAGE, null);

          throw new VetoException();
        }
      }
    }
      
    // Reached only when no check vetoed; the chosen view and mount are then stored globally.
    ClearCase.addGlobalView(getSelectedViewName());
    ClearCase.addGlobalMount(getSelectedMountName());

  } // checkPage

  public void activated(WizardHost host) {
    super.activated(host);
  }

  public ViewPathWizardPage() {
    // Widgets are created before jbInit, which configures, lays out and fills them.
    mountCombo = new NarrowedComboBox();
    reloadMountsButton = new JButton();
    viewLabel = new JLabel();
    viewCombo = new NarrowedComboBox();
    reloadViewsButton = new JButton();
    pathLabel = new JLabel();
    pathField = new JTextField();
    browseButton = Util.createBrowseButton(Res.browseButtonLabel);
    try {
      jbInit();
    } catch (Exception e) {
      // An exception from jbInit is only printed, leaving the page partly built.
      e.printStackTrace();
    }
  }
}
