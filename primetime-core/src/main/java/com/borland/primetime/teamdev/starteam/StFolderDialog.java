/*
 * A modal chooser for a folder in a StarTeam view, with a tree rooted at the view's root folder
 * and that root selected at first. After the dialog closes, getSelectedStFolder reads the tree's
 * current selection. disableNew greys out the button that opens the new-folder wizard.
 */
package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.teamdev.starteam.ui.FolderPane;
import com.caltalix.starteam.Folder;
import com.caltalix.starteam.View;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;

public class StFolderDialog extends StDialog {
  /**
   * Created at field initialisation, so disableNew works as soon as the constructor returns, and
   * the button can be passed to jbInit.
   */
  private JButton newButton = new JButton(Res.newFolderButtonText);
  private FolderPane folderPane;

  public Folder getSelectedStFolder() {
    // Reads the live tree selection, so it reflects whatever the user picked last.
    return folderPane.getFolderTree().getSelectedFolder();
  }

  public void disableNew() {
    newButton.setEnabled(false);
  }

  public StFolderDialog(JFrame owner, View stView) {
    super(owner, Res.folderDialogTitle);

    super.jbInit(true, false, newButton);
    newButton.setMnemonic('N');
    // folderPane is read only at click time, after the constructor has assigned it below.
    newButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        Folder theFolder = getSelectedStFolder();
        folderPane.getFolderTree().launchNewFolderWizard(theFolder);
      }
    });

    Container contentPane = super.getPanel();

    Folder rootFolder = stView.getRootFolder();
    folderPane = new FolderPane(rootFolder );
    folderPane.setPreferredSize(new Dimension(250, 200));
    folderPane.getFolderTree().setSelectedFolder(rootFolder);
    folderPane.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

    contentPane.add(folderPane, BorderLayout.CENTER);

    pack();
  }


}
