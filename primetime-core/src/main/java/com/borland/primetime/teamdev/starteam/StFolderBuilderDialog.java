/*
 * A modal prompt shown when a file has no matching folder: a wrapped message names the file, and a
 * folder tree below starts selected on the given folder. The extra New button opens the new-folder
 * wizard under whatever folder is selected in that tree. Callers read getClickedOk after the
 * dialog closes to learn which way it was dismissed.
 */
package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.teamdev.starteam.ui.FolderPane;
import com.borland.primetime.util.Strings;
import com.caltalix.starteam.Folder;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;

public class StFolderBuilderDialog extends StDialog {
  private File targetFile;
  private Folder folder;
  private FolderPane folderPane;

  /**
   * Passes through the OK/cancel result that StDialog recorded when the dialog was dismissed.
   */
  public boolean getClickedOk() {
    return super.getClickedOk();
  }

  public StFolderBuilderDialog(JFrame frame, Folder targetFolder, File inTargetFile) {
    super(frame, Res.folderBuilderDialogTitle);

    targetFile = inTargetFile;

    JButton addButton = new JButton(Res.newFolderButtonText);
    super.jbInit(true, false, addButton);
    addButton.setMnemonic('N');

    // The listener reads folderPane only when clicked, so it works even though folderPane is
    // assigned further down in this constructor.
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        Folder sfolder = folderPane.getFolderTree().getSelectedFolder();
        folderPane.getFolderTree().launchNewFolderWizard(sfolder);
      }
    });

    Container cp = super.getPanel();
    JTextArea jtaInfo = new JTextArea();
    jtaInfo.setWrapStyleWord(true);
    jtaInfo.setBackground(getBackground());
    jtaInfo.setLineWrap(true);
    jtaInfo.setBorder(null);
    // The text is the formatted file notice followed by the two fixed messages, joined with no
    // separator.
    jtaInfo.setText(Strings.format(Res.folderNotInProjectFormat,
        targetFile) + Res.newFolderNeededMessage +
        Res.selectParentFolderMessage);
    jtaInfo.setEditable(false);
    // The fixed preferred size gives the wrapping text area a width to wrap against before pack
    // runs.
    jtaInfo.setPreferredSize(new Dimension(300, 150));
    cp.add(jtaInfo, BorderLayout.NORTH);

    folderPane = new FolderPane(targetFolder);
    folderPane.getFolderTree().setSelectedFolder(targetFolder);
    folderPane.setPreferredSize(new Dimension(200, 200));
    cp.add(folderPane, BorderLayout.CENTER);

    // pack runs last so the sizes use both the message and the tree.
    pack();
  }

}
