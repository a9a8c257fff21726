/*
 * Shows a modal dialog that saves a copy of a node's file under a name and directory the user
 * types or picks with a browse button. Edits to either field go through the document listener to
 * updateCheckBoxes, which enables the after-save options for the current target. OK and Cancel
 * both call performSave. It saves in place when the target is the node's own url; otherwise it
 * copies the file, can close, detach or delete the original, and can attach or select the new
 * project node. The dialog is disposed only on cancel or success, so on failure the user can
 * correct the fields and retry.
 */
package com.borland.primetime.ide;

import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.NodeContainer;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.teamdev.vcs.VCSDeleteNotifier;
import com.borland.primetime.teamdev.vcs.VCSRenameNotifier;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.Util;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SaveAsDialog extends DefaultDialog  implements DocumentListener { 

  /**
   * Last directory picked with the browse button; null until then, so the first browse starts from
   * the original file's parent directory.
   */
  private Url   targetDir;

  /**
   * Nearest NodeContainer ancestor of the node, or the active project if there is none; computed
   * once in the constructor and used as the new node's parent when the project option is checked.
   */
  private Node  parentContainer;

  /**
   * The node being saved; its url is compared with the built target to choose between saving in
   * place and copying.
   */
  private UrlNode node;

  private Browser browser;

  private ButtonStrip buttonStrip;
  private JButton helpButton;
  private JButton cancelButton5;
  private JButton okButton;
  private JCheckBox selectNodeCheckBox;
  private JCheckBox updateProjectCheckBox;
  private JCheckBox deleteOriginalCheckBox;
  private JCheckBox closeOriginalCheckBox;
  private JPanel optionsPanel;
  private JButton browseButton;
  private JTextField directoryField;
  private JLabel directoryLabel;
  private JTextField nameField;
  private JLabel nameLabel;
  private JPanel namePanel = new JPanel();
  private JPanel _rootPanel = new JPanel();

  /**
   * browser and node are assigned before buildLayout, because buildLayout pre-fills the fields,
   * whose listeners call updateCheckBoxes, which reads both. A layout exception is only printed,
   * and the dialog is still packed.
   */
  public SaveAsDialog(Browser browser, String title, UrlNode node) {
    super(browser, title, true);
    nameLabel = new JLabel();
    nameField = new JTextField();
    directoryLabel = new JLabel();
    directoryField = new JTextField();
    browseButton = Util.createBrowseButton();
    optionsPanel = new JPanel();
    closeOriginalCheckBox = new JCheckBox();
    deleteOriginalCheckBox = new JCheckBox();
    updateProjectCheckBox = new JCheckBox();
    selectNodeCheckBox = new JCheckBox();
    buttonStrip = new ButtonStrip();
    // the strip lays out its buttons in creation order
    okButton = buttonStrip.createOkButton(true);
    cancelButton5 = buttonStrip.createCancelButton(true);
    helpButton = buttonStrip.createHelpButton(true);
    this.browser = browser;
    this.node = node;
    parentContainer = findNodeContainer(browser, node);

    try {
      buildLayout();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    pack();
  }

  /**
   * All three document events run the same check box update, so any insert, removal or attribute
   * change in either field refreshes the options.
   */
  public void insertUpdate(DocumentEvent ev)
  {
    updateCheckBoxes();
  }
  public void removeUpdate(DocumentEvent ev)
  {
    updateCheckBoxes();
  }
  public void changedUpdate(DocumentEvent ev)
  {
    updateCheckBoxes();
  }

  
  /**
   * With ok false nothing is saved and the dialog is just disposed. Every failure path below
   * returns before dispose, leaving the dialog open with the user's input intact.
   */
  void performSave(boolean ok)
  {
    if (ok)
    {
      Url targetUrl = buildTargetUrl();

      // target is the node's own file
      if (node.getUrl().equals(targetUrl)) {
        // just save it in place
        try
        {
          node.save();
        }
        catch (Exception ex)
        {
          // The status text includes the file and the exception text; returning here keeps the
          // dialog open.
          browser.getStatusView().setText(
            Strings.format(Res.saveCopyFailedStatus, targetUrl.getFile(),
                           ex.toString()), 2);
          return;
        }
        browser.setLastOpenedUrl(targetUrl);
        browser.getStatusView().setText(Strings.format(Res.savedCopyStatus,
                                                       targetUrl.getFile()));
      }
      else {
        // The overwrite prompt runs only when the target already exists; a refusal or a
        // VetoException returns without copying.
        if (VFS.exists(targetUrl))
        {
          try
          {
            if (!browser.checkOverwrite(targetUrl.getFile()))
              return;
          }
          catch (VetoException ex)
          {
            return;
          }
        }

        try
        {
          // The copy takes the original's content through VFS; a failure here skips all after-save
          // options and lands in the catch blocks below.
          VFS.copy(node.getUrl(), targetUrl);
          // If there is an open buffer with pending changes then
          // save it as it has the correct content.
          Buffer buffer = VFS.findBuffer(targetUrl);
          if (buffer != null && buffer.isModified())
            buffer.save();
          browser.setLastOpenedUrl(targetUrl);
          browser.getStatusView().setText(
            Strings.format(Res.savedCopyStatus, targetUrl.getFile()));
          
          // Closing happens before detaching and deleting, so no open view still refers to the
          // file being removed. Failures here are reported and leave the dialog open; the copy
          // already exists.
          if (closeOriginalCheckBox.isSelected() ||
              deleteOriginalCheckBox.isSelected())
          {
            try
            {
              browser.closeNode(node);
              // Detaching takes the original out of its parent node, which happens whenever either
              // close or delete is checked.
              node.setParent(null);
              if (deleteOriginalCheckBox.isSelected())
              {
                // tell version control about the rename and delete
                // Deleting the original is reported to version control as a rename plus a delete of
                // the old url. It is told while the original still exists, as a version control
                // may only know files that exist, and told back if the delete fails.
                VCSRenameNotifier.addToRenameList(browser.getActiveProject(),
                                                  node.getUrl(), targetUrl);
                VCSDeleteNotifier.addToDeleteList(browser.getActiveProject(),
                                                  node.getUrl());
                try
                {
                  // If the delete throws, both version control lists are rolled back for the old
                  // url and the exception is rethrown to the outer handler, which reports it on
                  // the status line.
                  VFS.delete(node.getUrl());
                }
                catch (Exception ex)
                {
                  if (browser.getActiveProject() != null)
                  {
                    VCSRenameNotifier.removeFromRenameList(browser.getActiveProject(), node.getUrl());
                    VCSDeleteNotifier.removeFromDeleteList(browser.getActiveProject(), node.getUrl());
                  }
                  throw ex;
                }
              }
            }
            catch (Exception ex) { throw ex; }
          }

          // the project node is looked up by the url the user entered
          if (updateProjectCheckBox.isSelected())
          { // update project based on targetUrl
            // The node found for the target is moved under parentContainer, so the copy appears in
            // the same container the original was in.
            browser.getActiveProject().getNode(targetUrl).setParent(parentContainer);
          }
          else {
            // Without reattaching, the project tree is still refreshed so it reflects the new file
            // on disk.
            browser.getProjectView().refreshTree();
          }

          if (selectNodeCheckBox.isSelected()) { // look up the node for the new file
            // The select option is enabled only while there is an active project, which is what
            // this lookup depends on.
            FileNode newNode = browser.getActiveProject().getNode(targetUrl);
            browser.setActiveNode(newNode, true);
          }
        }
        catch (InvalidUrlException ex)
        {
          // An invalid target name gets a warning instead of a status message, and the dialog
          // stays open.
          browser.showIllegalFileNameWarning(targetUrl.getFile());
          return;
        }
        catch (Exception ex)
        {
          browser.getStatusView().setText(
            Strings.format(Res.saveCopyFailedStatus, targetUrl.getFile(),
                           ex.toString()), 2);
          return;
        }
      }
    }
    dispose();
  }

  
  /**
   * Enables the options from the target the fields currently describe. When the target is the
   * original, all four are disabled. Otherwise close needs a parent; delete needs a FileNode whose
   * url is not read-only; project update and selection need an active project and a node that is
   * not itself a Project.
   */
  private void updateCheckBoxes()
  {
    // rebuild the target
    Url targetUrl = buildTargetUrl();
    
    // target is the original file
    if (node.getUrl().equals(targetUrl)) {
      closeOriginalCheckBox.setEnabled(false);
      deleteOriginalCheckBox.setEnabled(false);
      updateProjectCheckBox.setEnabled(false);
      selectNodeCheckBox.setEnabled(false);
    }
    // target differs from the original file
    else {
      closeOriginalCheckBox.setEnabled(node.getParent() != null);
      deleteOriginalCheckBox.setEnabled(node instanceof FileNode && !VFS.isReadOnly(node.getUrl()));
      updateProjectCheckBox.setEnabled(browser.getActiveProject() != null && !(node instanceof Project));
      selectNodeCheckBox.setEnabled(browser.getActiveProject() != null && !(node instanceof Project));
    }
  }
  
  /**
   * Walks up the parent chain, skipping nodes that are not NodeContainers. For example, a file
   * under a plain folder under a container returns that container; with no container ancestor the
   * active project is returned, which may be null.
   */
  private static Node findNodeContainer(Browser browser, Node node)
  {
    Project project = browser.getActiveProject();
    Node parent = node.getParent();
    while (parent != null && !(parent instanceof NodeContainer))
    {
      parent = parent.getParent();
    }
    return (parent != null ? parent : project);
  }

  //
  // Internal Methods
  //

  private Url buildTargetUrl()
  {
    // Both fields are trimmed and joined with "/", so directory "/src" and name "A.java" give
    // "/src/A.java". The result of Browser.checkExtension is what gets compared with the original
    // and written.
    String dirName = directoryField.getText().trim();
    String fileName = nameField.getText().trim();
    File targetFile = new File(dirName + "/" + fileName);
    Url targetUrl = new Url(targetFile);
    return Browser.checkExtension(node, targetUrl);
  }
  
  private void buildLayout() throws Exception
  {
    this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    nameLabel.setText(Res.saveAsNameText);
    nameLabel.setDisplayedMnemonic(Res.saveAsNameMnemonic.charAt(0));
    nameLabel.setLabelFor(nameField);
    
    directoryLabel.setText(Res.saveAsDirectoryText);
    directoryLabel.setDisplayedMnemonic(Res.saveAsDirectoryMnemonic.charAt(0));
    directoryLabel.setLabelFor(directoryField);

    // The listeners are attached before the fields are pre-filled below, so the pre-fill itself
    // triggers check box updates.
    nameField.getDocument().addDocumentListener(this);
    directoryField.getDocument().addDocumentListener(this);


    browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        // Browsing starts from the last chosen directory, or the original's parent. A chosen
        // directory is kept and written into the field, which refreshes the options; cancelling
        // the chooser changes nothing.
        Url dir = targetDir != null ? targetDir : node.getUrl().getParent();
        Url url = UrlChooser.promptForDir(browser, dir);
        if (url != null) {
          targetDir = url;
          directoryField.setText(url.getFile());
        }
      }
    });
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // OK and Cancel both go through performSave, so save and dispose follow a single path.
        performSave(true);
      }
    });
    cancelButton5.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        performSave(false);
      }
    });
    helpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        PrimetimeHelp.TOPIC_DFileSaveAs.show(SaveAsDialog.this);
      }
    });
    
    _rootPanel.setLayout(new GridBagLayout());

    namePanel.setBorder(Util.createDefaultTitledBorder(Res.saveLocationTitle));
    namePanel.setLayout(new GridBagLayout());
    namePanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    namePanel.add(nameField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 0), 0, 0));
    namePanel.add(directoryLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));
    namePanel.add(directoryField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));
    namePanel.add(browseButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 0, 0), 0, 0));

    closeOriginalCheckBox.setText(Res.closeOriginalText);
    closeOriginalCheckBox.setMnemonic(Res.closeOriginalMnemonic.charAt(0));
    deleteOriginalCheckBox.setText(Res.deleteOriginalText);
    deleteOriginalCheckBox.setMnemonic(Res.deleteOriginalMnemonic.charAt(0));
    updateProjectCheckBox.setText(Res.addToProjectText);
    updateProjectCheckBox.setMnemonic(Res.addToProjectMnemonic.charAt(0));
    selectNodeCheckBox.setText(Res.openSavedFileText);
    selectNodeCheckBox.setMnemonic(Res.openSavedFileMnemonic.charAt(0));

    optionsPanel.setBorder(Util.createDefaultTitledBorder(Res.afterSaveTitle));
    optionsPanel.setLayout(new GridBagLayout());
    optionsPanel.add(closeOriginalCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    optionsPanel.add(deleteOriginalCheckBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));
    optionsPanel.add(updateProjectCheckBox, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));
    optionsPanel.add(selectNodeCheckBox, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));

    // pre-fill the name and directory fields based on existing name
    String oldName = node.getUrl().getFile();
    // "/home/src/A.java" gives i = 9, name "A.java" and directory "/home/src". A path like
    // "/A.java" (i = 0) or one ending in "/" leaves both fields empty.
    int i = oldName.lastIndexOf('/');
    // split only if there is a directory part and a file name after the '/'
    if (i > 0 && oldName.length() > i+1) {
      nameField.setText(oldName.substring(i+1));
      directoryField.setText(oldName.substring(0, i));
    }

    // make a container for the top part of the gui
    JPanel topPart = new JPanel();
    topPart.setLayout(new GridBagLayout());
    topPart.setBorder(Util.createDefaultEmptyBorder());

    topPart.add(namePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // skip options if they are not required (the node is a project)
    if (!(node instanceof Project)) {
      topPart.add(optionsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
    }
    // An empty filler panel with vertical weight 1.0 takes the extra height, keeping the panels
    // above it pinned to the top.
    topPart.add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
              ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    JPanel contentPane = (JPanel) getContentPane();
    contentPane.add(topPart, BorderLayout.CENTER);
    contentPane.add(buttonStrip, BorderLayout.SOUTH);

    // OK, Cancel and Help are registered as the dialog's default, cancel and help buttons.
    setDefaultButton(okButton);
    setCancelButton(cancelButton5);
    setHelpButton(helpButton);

    // Sets the initial enablement once the layout is complete, which also covers the case where
    // pre-fill left the fields empty and no document event fired.
    updateCheckBoxes();
  }
}
