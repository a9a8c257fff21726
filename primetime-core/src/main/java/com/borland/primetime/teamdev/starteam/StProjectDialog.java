/*
 * Collects a name and a default folder for a new StarTeam project, prefilled from the location of
 * the given IDE project. The constructor builds the layout once; callers may overwrite either
 * field through the setters. After the dialog closes, they check getClickedOk and read the two
 * edited values back. The Help action opens this dialog's page in the StarTeam help book.
 */
package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.node.Project;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class StProjectDialog extends StDialog {
  private JTextField folderField;
  private JTextField nameField;
  private JLabel folderLabel;
  private JLabel nameLabel;
  private JPanel namePanel;
  private JPanel labelPanel;
  private JPanel mainPanel;

  /**
   * Shows the help page in the active browser returned by StarTeamVCSUtils.
   */
  protected void m_Help_actionPerformed(ActionEvent ae) {
      PrimetimeHelp.createTopic(Global.m_StarTeamHelpBook,
          "ui/dialogs/dlg_td_st_newproject.html")
          .show(StarTeamVCSUtils.getActiveBrowser());
  }

  public void setDefaultFolder(String s) {
    folderField.setText(s);
  }

  public void setProjectName(String s) {
    nameField.setText(s);
  }

  /**
   * Returns the field text as the user left it, which may differ from the prefilled parent
   * directory.
   */
  public String getDefaultFolder() {
    return folderField.getText();
  }

  public String getProjectName() {
    return nameField.getText();
  }

  /**
   * Passes through the dismissal result that StDialog recorded.
   */
  public boolean getClickedOk() {
    return super.getClickedOk();
  }

  private void buildLayout(Project p) {
    super.jbInit(true, true, null);
    mainPanel = new JPanel();
    // Labels sit in one column and fields in a second column beside it, so each label lines up
    // with its field.
    mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.X_AXIS));
    mainPanel.setBorder( BorderFactory.createEmptyBorder(8,8,8,8));

    labelPanel = new JPanel();
    labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));

    nameLabel = new JLabel(Res.newProjectNameText);
    folderLabel = new JLabel(Res.newProjectFolderText);
    labelPanel.add(nameLabel);
    labelPanel.add(Box.createRigidArea(new Dimension(0,6)));
    labelPanel.add(folderLabel);

    namePanel = new JPanel();
    namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.Y_AXIS));

    // Default name is the project file name without its four-character extension
    String urlName = p.getUrl().getName();
    // For a file named "MyApp.jpx" this yields "MyApp"; a name shorter than four characters makes
    // substring throw.
    String defaultSTName = urlName.substring(0, urlName.length() - 4);
    nameField = new JTextField(defaultSTName,20);

    nameLabel.setLabelFor(nameField);
    // Only the first character of the mnemonic resource is used, so that resource must not be
    // empty.
    nameLabel.setDisplayedMnemonic(Res.newProjectNameMnemonic.charAt(0));

    // The folder defaults to the file part of the project's parent URL, meaning the directory
    // holding the project file.
    String defaultFolder = p.getUrl().getParent().getFile();
    folderField = new JTextField(defaultFolder,30);
    folderLabel.setLabelFor(folderField);
    folderLabel.setDisplayedMnemonic(Res.newProjectFolderMnemonic.charAt(0));

    namePanel.add(nameField);
    namePanel.add(Box.createRigidArea(new Dimension(0,6)));
    namePanel.add(folderField);

    mainPanel.add(labelPanel);
    // A fixed six-pixel gap separates the label column from the field column.
    mainPanel.add(Box.createRigidArea(new Dimension(6,0)));
    mainPanel.add(namePanel);

    Container cp = super.getPanel();
    cp.add(mainPanel, BorderLayout.NORTH);
    // The size is set directly instead of calling pack, so the dialog opens at 200 by 150 whatever
    // the field widths.
    setSize(new Dimension(200,150));
  }

  public StProjectDialog(JFrame frame, String title, Project p) {
    super(frame, title);
    // The layout is built from the project at once, so the text fields exist before any getter or
    // setter is called.
    buildLayout(p);
  }

}
