package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.ui.NarrowedComboBox;
import com.borland.primetime.ui.Util;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//------------------------------------------------------------------------------
/**
 * This page lets the user select a view (dynamic or snapshot) and a storage,
 * and on the basis of the selections, computes the directory and the name of
 * the project.
 * For dynamic views, all available mounts are listed as storages; for
 * snapshot views, the load rules of the selected view are listed.
 */
//------------------------------------------------------------------------------
class ClearCaseProjectPage extends BasicWizardPage {
  /* UI components. */
  private JLabel storageLabel = new JLabel();
  private JComboBox storageCombo = new NarrowedComboBox();
  private JComboBox viewCombo = new NarrowedComboBox();
  private JButton actionButton = new JButton();
  private JLabel nameLabel = new JLabel();
  private JTextField nameField = new JTextField();
  private JLabel pathLabel = new JLabel();
  private JTextField pathField = new JTextField();
  private JButton browseButton = Util.createBrowseButton(Res.browseText);
  private ButtonGroup radioGroup = new ButtonGroup();
  private JRadioButton mountRadio = new JRadioButton();  // selected by default
  private JRadioButton snapshotRadio = new JRadioButton();

  /* Whether the page is blocked, in which case checkPage vetoes. */
  private boolean blocked;

  /* List of available ClearCase mounts. */
  private ClearCaseHelper.CCStorageElement[] mountElements = ClearCaseHelper.listVobs();

  /* List of available views. */
  private ClearCaseHelper.CCStorageElement[] allViews;

  /* Flag that indicates a pending change in the storage combo-box, deferred
   * until its popup is hidden. */
  private boolean storagePopupPending;

  /* Flag that indicates a pending change in the view combo-box, deferred
   * until its popup is hidden. */
  private boolean viewPopupPending;

  /* A flag that reminds that the page is not activated. */
  private boolean updating = true;

  //----------------------------------------------------------------------------

  /**
   * Creates the page and initialises its UI.
   */
  public ClearCaseProjectPage() {
    // Exceptions from jbInit are only printed, so the page is still built, possibly with a partial
    // UI.
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  //============================================================================

  /**
   * Returns the <B>project</B> URL which has been composed according to page
   * data.
   */
  Url getProjectUrl() {
    /* Get the extension of the current default project implementation. */
    Browser.getDefaultProject();
    // The extension is prefixed with a dot, so a default extension "ext" gives ".ext";
    // Browser.getDefaultProject() is called first, before the extension is read.
    String extension = "."+Project.getDefaultProjectExtension();

    /* Mount-pick view, and pick it in the global views list. */
    mountSelected();

    /* Compute the root directory under which the project file will be
     * created. */
    Url projectUrl = getPathUrl();

    /* Get the desired project name (adding the right extension). */
    String projectName = nameField.getText().trim();
    // A name already ending in the extension is kept as typed ("p.ext" stays "p.ext"); any other
    // name has it appended ("p" becomes "p.ext").
    if (!projectName.endsWith(extension))
      projectName += extension;
    // The project file is placed directly in the directory typed in the path field.
    return projectUrl.getRelativeUrl(projectName);
  }

  /**
   * Mount-pick view, and pick it in the global views list.
   */
  private void mountSelected() {
    // Dynamic views register the selected storage and the selected view. Snapshot views register
    // every storage listed, but no view.
    if (!isSnapshotSelected()) {
      /* Simple mount-picking and view-picking. */
      ClearCase.addGlobalMount(getSelectedStorageName());
      ClearCase.addGlobalView(getSelectedViewName());
    }
    else {
      /* Mount-pick all storages listed for the snapshot view. */
      ListModel model = storageCombo.getModel();
      // This walks the whole combo model rather than the selection, so every load rule of the
      // snapshot view is registered.
      for(int i=0; i<model.getSize(); i++)
        ClearCase.addGlobalMount((
          (ClearCaseHelper.CCStorageElement)model.getElementAt(i)).name);
    }
  }

  /**
   * Determines whether the object selected in the view combo-box is a
   * snapshot view.
   */
  private boolean isSnapshotSelected() {
    // A null selection is not a SnapshotView, so an empty view combo reads as "not snapshot" here.
    return viewCombo.getSelectedItem()
           instanceof SnapshotView;
  }

  /**
   * Returns the view name selected in the combo-box.
   */
  private String getSelectedViewName() {
    ClearCaseHelper.CCStorageElement item =
      (ClearCaseHelper.CCStorageElement)viewCombo.getSelectedItem();
    // Returns null when nothing is selected; callers treat null as "no view".
    return (item != null)?item.name:null;
  }

  /**
   * Returns the storage name selected in the combo-box.
   */
  private String getSelectedStorageName() {
    ClearCaseHelper.CCStorageElement item =
      (ClearCaseHelper.CCStorageElement)storageCombo.getSelectedItem();
    // Returns null when nothing is selected; checkPage vetoes on that null.
    return (item != null)?item.name:null;
  }

  /**
   * Returns the root directory typed in the path-bar, as a URL.
   */
  private Url getPathUrl() {
    File path = new File(pathField.getText().trim());
    return new Url(path);
  }

  /**
   * Determines whether the item selected in the view combo-box is not a
   * snapshot view.
   */
  private boolean isMountSelected() {
    // This is the exact negation of isSnapshotSelected, so an empty view combo counts as mount
    // mode.
    return !((ClearCaseHelper.CCStorageElement)viewCombo.getSelectedItem()
             instanceof SnapshotView);
  }

  //============================================================================
  //----------------------------------------------------------------------------

  public void checkPage() throws VetoException {
    /* Display messages on problems. */
    if (blocked) {
      // The checks run in order and the first failure shows one message and vetoes. The blocked
      // state is tested before any field.
      JOptionPane.showMessageDialog(Browser.getActiveBrowser(),
        Res.blockedMessage, Res.errorTitle, JOptionPane.ERROR_MESSAGE, null);
      throw new VetoException();
    }
    if (getSelectedStorageName() == null) {
      JOptionPane.showMessageDialog(Browser.getActiveBrowser(),
        Res.noStorageMessage, Res.errorTitle, JOptionPane.ERROR_MESSAGE, null);
      throw new VetoException();
    }
    if (pathField.getText().trim().length() == 0) {
      JOptionPane.showMessageDialog(Browser.getActiveBrowser(),
        Res.noPathMessage, Res.errorTitle, JOptionPane.ERROR_MESSAGE, null);
      throw new VetoException();
    }
    if (nameField.getText().trim().length() == 0) {
      JOptionPane.showMessageDialog(Browser.getActiveBrowser(),
        Res.noProjectNameMessage, Res.errorTitle, JOptionPane.ERROR_MESSAGE, null);
      throw new VetoException();
    }
    // getProjectUrl registers global mounts and views as a side effect, even when the check below
    // then vetoes.
    Url url = getProjectUrl();
    File file = findProjectFile(url.getParent().getFileObject());
    // A different project file already in the target directory vetoes. A file with the same name
    // means an existing project is being reopened. Only the first match found by findProjectFile
    // is compared.
    if ((file != null) && !file.getName().equals(url.getName())) {
      JOptionPane.showMessageDialog(Browser.getActiveBrowser(),
        Res.otherProjectMessage, Res.errorTitle, JOptionPane.ERROR_MESSAGE, null);
      throw new VetoException();
    }
  }

  //============================================================================
  //----------------------------------------------------------------------------

  /**
   * Lazy initialization of the UI on page activation.
   */
  public void activated(WizardHost wizardHost) {
    super.activated(wizardHost);
    // Finish is enabled exactly when ClearCase is enabled, so a disabled page can never finish.
    wizardHost.setFinishEnabled(ClearCase.isEnabled());

    /* No UI if ClearCase not enabled. */
    if (!ClearCase.isEnabled()) {
      return;
    }

    /* Populate the view and storage combo-boxes. */
    populateViews();
    // Storages must come after views, because snapshot load rules are read from the selected view.
    populateStorages();

    /* Update UI. */
    updating = false;
    updateFields();
  }

  /**
   * Callback on the browse button: lets the user choose the directory of the
   * project.
   */
  private void browseForPath() {
    File file = getSelectedFile();
    // When the current selection is a file rather than a directory, the chooser opens at its
    // parent.
    if ((file != null) && file.isFile())
      file = new File(file.getParent());
    Url result = UrlChooser.promptForDir(getWizardHost().getDialogParent(),
                            (file != null)?new Url(file):null);
    if (result != null) {
      // In snapshot mode a directory outside any view root is rejected and the fields are left
      // unchanged.
      if (!isMountSelected()) {
        /* For a snapshot view, the chosen directory must lie in a view. */
        ClearCaseHelper.CCViewServices services
          = new ClearCaseHelper.CCViewServices(result);
        if (!isMountSelected() && !services.hasViewRoot()) {
          JOptionPane.showMessageDialog(Browser.getActiveBrowser(),
            Res.notInViewMessage, Res.errorTitle, JOptionPane.ERROR_MESSAGE, null);
          return;
        }
      }

      /* Get the individual fields. */
      pathField.setText(result.getFile());
      // An existing project file fixes the name, including its extension. getProjectUrl then does
      // not append the extension again.
      File projectFile = findProjectFile(result.getFileObject());
      if (projectFile != null) {
        nameField.setText(projectFile.getName());
        nameField.setEditable(false);
      }
      else {
        nameField.setText(result.getName());
        nameField.setEditable(true);

        /* Warn when the chosen directory is a view directory. */
        if (!isMountSelected() && ClearCaseHelper.CCViewServices.isViewDir(result))
          JOptionPane.showMessageDialog(Browser.getActiveBrowser(),
            Res.viewDirMessageStart+Res.viewDirMessageEnd, Res.viewDirTitle,
            JOptionPane.ERROR_MESSAGE, null);
      }
    }
  }

  /**
   * Updates fields, according to the selection in the view and storage lists
   * based on the current radio button which is selected.
   * NOTE: multiple views may use the same storage within a given user
   * session, with the result that the location and project name may be
   * inconsistent in the GUI for some view/storage pair.
   */
  private void updateFields() {
    // Does nothing while updating is set, so refills can run without touching the fields midway.
    if (updating)
      return;

    /* Get the selected view. */
    File file = getSelectedFile();
    // A null file (no storage, no view, or an empty path in snapshot mode) clears both fields.
    if (file != null) {
      boolean mountPick = isMountSelected();

      /* Find-out the project file if any. */
      File projectFile = findProjectFile(file);
      if (projectFile != null) {
        String projectName = projectFile.getName();

        /* Drop the extension as we add it again later while compiling
         * the project URL. */
        int dotIndex = projectName.lastIndexOf('.');
        // Only the last extension is stripped: "a.b.ext" becomes "a.b". A name without a dot is
        // kept whole.
        if (dotIndex > -1)
          projectName = projectName.substring(0, dotIndex);

        /* Set text and non-editable. */
        nameField.setText(projectName);
        nameField.setEditable(false);
      }
      else {
        /* Set the name-field to something which makes sense,
         * and allow it to be modified. */
        nameField.setText(file.getName());
        nameField.setEditable(true);
      }

      /* Set the path to the view root. */
      if (mountPick)
        pathField.setText(file.getAbsolutePath());
      else
        pathField.setText(file.getParentFile().getAbsolutePath());
      pathField.setEditable(false);

      /* Allow change. */
      browseButton.setEnabled(true);
    }
    else {
      /* Prohibit manual change. */
      pathField.setText("");
      pathField.setEditable(false);
      // Browse stays enabled even without a selection, so a directory can still be picked.
      browseButton.setEnabled(true);
      nameField.setText("");
      nameField.setEditable(false);
    }
  }

  //============================================================================
  //----------------------------------------------------------------------------

  /**
   * Returns the first file or dir under a <B>file<B> that carries the current
   * default project extension, if any.
   */
  private File findProjectFile(File file) {
    /* Find-out the currently active project extension. */
    Browser.getDefaultProject();
    String projectExtension =
      "."+Project.getDefaultProjectExtension();

    // A plain file, or a directory whose listing returns null, yields null.
    if (file.isDirectory()) {
      /* Look for an entry in the root dir. */
      File children[] = file.listFiles();
      int numChildren = (children != null)?children.length:0;
      for(int i = 0; i<numChildren; i++) {
        // The match is a case-sensitive suffix test on files and directories alike. The first
        // match in listFiles order wins, and that order is not specified.
        if(children[i].getName().endsWith(projectExtension))
          return children[i];
      }
    }

    /* Not found otherwise. */
    return null;
  }

  /**
   * Returns the selected file in the storage (or the view).
   */
  private File getSelectedFile() {
    // Snapshot mode builds the file from the path field. The combo handlers clear that field, so
    // this returns null until a directory is browsed.
    if (!isMountSelected()) {
      /* Snapshot view selection mode. */
      if (pathField.getText().trim().length() > 0) {
        String selectedStorage = getSelectedStorageName();
        if (selectedStorage != null)
          return getPathUrl().getRelativeUrl(
                 ClearCaseHelper.stripLeadingSeparator(selectedStorage)).getFileObject();
      }
      return null;
    }
    else {
      /* Start selected dynamic view. */
      String selectedStorage = getSelectedStorageName();
      if (selectedStorage != null) {
        // Every call runs "mount" and then "startview". Since updateFields calls this, each
        // refresh runs both commands.
        CommandRunnerThread.runWithComponent("mount",
          selectedStorage, wizardHost.getDialogParent());

        String selectedView = getSelectedViewName();
        if ((selectedView == null) || isSnapshotSelected())
          return null;
        else {
          CommandRunnerThread.runWithComponent("startview",
            selectedView, wizardHost.getDialogParent());
          return ClearCase.getViewFile(selectedStorage, selectedView);
        }
      }
      else
        return null;
    }
  }

  /**
   * Displays the available views of the kind chosen by the radio buttons.
   */
  private void populateViews() {
    // The view list is fetched once per page; later radio changes only refilter it.
    if (allViews == null) {
      /* Fetch the views list once. */
      allViews = ClearCaseHelper.listViews();
    }

    /* Remember the current selection. */
    ClearCaseHelper.CCStorageElement view = null;
    if (viewCombo.getSelectedIndex()>-1)
      view = (ClearCaseHelper.CCStorageElement)viewCombo.getSelectedItem();

    /* Populate based on radio. */
    viewCombo.removeAllItems();
    for(int i = 0; i < allViews.length; i++) {
      // The remembered item is swapped for the same-named element of the fresh list, so the
      // restore below selects an element the combo holds.
      if ((view != null) && (allViews[i].name.equals(view.name)))
        view = allViews[i];
      if (allViews[i] instanceof SnapshotView) {
        if (snapshotRadio.isSelected())
          viewCombo.addItem(allViews[i]);
      }
      else {
        if (mountRadio.isSelected())
          viewCombo.addItem(allViews[i]);
      }
    }
    // A remembered view of the other kind is not in the refilled list, so it is not restored.
    if (view != null)
      viewCombo.setSelectedItem(view);
  }

  /**
   * Displays all available/meaningful storages under the current selection.
   */
  private void populateStorages() {
    storageCombo.removeAllItems();
    // In mount mode every mount is listed and the first one that is also a global mount is
    // selected.
    if (mountRadio.isSelected()) {
      /* Add all mounts, and select the first one that is among the global
       * mounts. */
      boolean defaultFound = false;
      List defaults = Arrays.asList(
        ClearCase.CLEARCASE_GLOBAL_MOUNT.getValues());
      for(int i = 0; i < mountElements.length; i++) {
        storageCombo.addItem(mountElements[i]);
        if (!defaultFound && defaults.contains(mountElements[i].name)) {
          // Only the first global mount found is selected; later matches are ignored.
          defaultFound = true;
          storageCombo.setSelectedItem(mountElements[i]);
        }
      }
    }
    else {
      /* List the load rules of the selected snapshot view. */
      String viewName
        = ((SnapshotView)viewCombo.getSelectedItem()).name;
      // This branch expects the view combo to hold a SnapshotView selection, since it reads its
      // name directly.
      String loadRules[] = ClearCaseHelper.getLoadRules(viewName);
      for(int i=0; i<loadRules.length; i++)
        storageCombo.addItem(new ClearCaseHelper.CCStorageElement(
          loadRules[i], null));
    }
  }

  /**
   * Blocks or unblocks the page.
   */
  private void setBlocked(boolean isBlocked) {
    blocked = isBlocked;

    /* Enable/disable the action button. */
    actionButton.setEnabled(!blocked);
  }

  /**
   * This is called with a view item change, and invokes populateStorages.
   */
  private void onViewComboChanged() {
    /* Do not process the combo until the pop-up is actually hidden. */
    if (!viewCombo.isPopupVisible()) {
      // While the popup is open, handling is re-posted with invokeLater until the popup closes.
      // The pending flag stops the item listener from starting a second chain.
      viewPopupPending = false;
      // The old path belongs to the previous view, so it is cleared before the fields are rebuilt.
      pathField.setText("");

      /* Populate the storages list. */
      try {
        // Setting updating blocks updateFields during the storage refill, so it runs once, after
        // the refill.
        updating = true;
        populateStorages();
      }
      finally {
        updating = false;
      }

      /* Update the fields. */
      updateFields();
    }
    else {
      viewPopupPending = true;
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            onViewComboChanged();
          }
        });
    }
  }

  /**
   * This is called with a storage item change.
   */
  private void onStorageComboChanged() {
    /* Do not process the combo until the pop-up is actually hidden. */
    if (!storageCombo.isPopupVisible()) {
      storagePopupPending = false;
      // The path is cleared so it is recomputed for the new storage.
      pathField.setText("");

      /* Get the view root and project name. */
      updateFields();
    }
    else {
      storagePopupPending = true;
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            onStorageComboChanged();
          }
        });
    }
  }

  //============================================================================

  /**
   * This is called internally to initialise the page UI.
   */
  void jbInit() {
    setLargeIcon(VCSIcons.LARGE_WIZARD_ICON);

    setPageTitle(Res.projectPageTitle);
    // When disabled, the page gets only a title and instructions: no components, listeners or
    // layout.
    if (!ClearCase.isEnabled()) {
      /* ClearCase is not currently enabled. */
      setInstructions(Res.disabledInstructions);
      return;
    }
    else {
      /* ClearCase is currently enabled and operational. */
      setInstructions(Res.projectInstructionsPart1+Res.projectInstructionsPart2
        +Res.projectInstructionsPart3+Res.projectInstructionsPart4
        +Res.projectInstructionsPart5);
      mountRadio.setText(Res.dynamicViewsText);
      mountRadio.setMnemonic(Res.dynamicViewsMnemonic.charAt(0));
      // An ItemListener fires only on selection changes, so populateViews runs once for the radio
      // that becomes selected.
      mountRadio.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent event) {
            if (event.getStateChange() == ItemEvent.SELECTED)
              populateViews();
          }
        });
      radioGroup.add(mountRadio);
      snapshotRadio.setText(Res.snapshotViewsText);
      snapshotRadio.setMnemonic(Res.snapshotViewsMnemonic.charAt(0));
      snapshotRadio.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent event) {
            if (event.getStateChange() == ItemEvent.SELECTED)
              populateViews();
          }
        });
      radioGroup.add(snapshotRadio);
      // Selecting after the listeners are attached triggers populateViews during construction,
      // which fetches allViews.
      mountRadio.setSelected(true);
      viewCombo.setRenderer(new DefaultListCellRenderer() {
          public Component getListCellRendererComponent(JList list,
            Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Component component = super.getListCellRendererComponent(
              list, value, index, isSelected, cellHasFocus);
            // Snapshot views get the static icon; every other item gets the dynamic icon.
            setIcon((value instanceof SnapshotView)?
              ClearCase.staticViewIcon:ClearCase.dynamicViewIcon);
            return component;
          }
        });
      viewCombo.addItemListener(new java.awt.event.ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            /* Automatically updates the storages list in all cases. */
            if ((e.getStateChange() == ItemEvent.SELECTED) && !viewPopupPending)
              onViewComboChanged();
          }
        });
      JLabel storageLabel1 = new JLabel();
      storageLabel1.setText(Res.viewTypeLabel);
      JLabel vLabel = new JLabel();
      vLabel.setText(Res.viewLabel);
      vLabel.setDisplayedMnemonic(Res.viewMnemonic.charAt(0));
      vLabel.setLabelFor(viewCombo);
      storageLabel.setText(Res.storageLabel);
      storageLabel.setDisplayedMnemonic(Res.storageMnemonic.charAt(0));
      storageLabel.setLabelFor(storageCombo);
      storageCombo.addItemListener(new java.awt.event.ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            /* Automatically updates the path and project-name in all cases. */
            if ((e.getStateChange() == ItemEvent.SELECTED) && !storagePopupPending)
              onStorageComboChanged();
          }
        });
      pathLabel.setText(Res.pathLabel);
      pathLabel.setDisplayedMnemonic(Res.pathMnemonic.charAt(0));
      // The mnemonic targets the browse button because the path field is never editable.
      pathLabel.setLabelFor(browseButton);
      browseButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            browseForPath();
          }
        });
      nameLabel.setText(Res.projectNameLabel);
      nameLabel.setDisplayedMnemonic(Res.projectNameMnemonic.charAt(0));
      nameLabel.setLabelFor(nameField);
      JPanel gridPanel = new JPanel(new GridBagLayout());
      gridPanel.add(storageLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      JPanel radioPanel = new JPanel(new GridBagLayout());
      radioPanel.add(mountRadio, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      radioPanel.add(snapshotRadio, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 0), 0, 0));
      gridPanel.add(radioPanel, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 6, 0, 0), 0, 0));
      gridPanel.add(vLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));
      gridPanel.add(viewCombo, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));
      gridPanel.add(storageLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));
      gridPanel.add(storageCombo, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));
      gridPanel.add(pathLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));
      gridPanel.add(pathField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));
      gridPanel.add(browseButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 0, 0));
      gridPanel.add(nameLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));
      gridPanel.add(nameField, new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));
      // This filler at row 10 takes all spare space, keeping the rows above packed to the top.
      gridPanel.add(new JPanel(), new GridBagConstraints(
        0, 10, 2, 1, 1.0, 1.0,  GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      setLayout(new BorderLayout());
      setBorder(new EmptyBorder(6, 6, 6, 6));
      add(gridPanel, BorderLayout.CENTER);
    }
  }

}
