// Stand-in for the StarTeam client GUI CheckinPanel: the options of a check-in.
package com.caltalix.starteam.gui.basic;

import java.awt.*;
import javax.swing.*;
import com.caltalix.starteam.*;
import com.caltalix.starteam.Label;

public class CheckinPanel extends JPanel {
  private final View view;
  private final Item processItem;
  private final boolean requiresProcessItem;
  private final boolean requiresComment;
  private final JPanel commentPanel = new JPanel(new BorderLayout());
  private final JTextArea comment = new JTextArea(4, 40);
  private final JComboBox lock = new JComboBox(new String[] {"Unlocked", "Exclusive", "Non-exclusive", "Keep current"});
  private final JCheckBox force = new JCheckBox("Force check-in");
  private final JCheckBox convertEOL = new JCheckBox("Convert end-of-line characters");
  private final JCheckBox deleteWorking = new JCheckBox("Delete working files");
  private final JCheckBox readOnly = new JCheckBox("Mark unlocked working files read-only");
  private final JCheckBox linkItem = new JCheckBox("Link and pin process item");
  private final JCheckBox markFixed = new JCheckBox("Mark process item fixed");
  private final JComboBox label = new JComboBox();
  private final JCheckBox moveLabel = new JCheckBox("Move label if already assigned");

  public CheckinPanel(Window owner, View view, Item processItem, ItemList items, boolean showOptions, boolean convertEOL,
      int lockStatus, boolean requiresProcessItem, boolean requiresComment) {
    super(new BorderLayout());
    this.view = view;
    this.processItem = processItem;
    this.requiresProcessItem = requiresProcessItem;
    this.requiresComment = requiresComment;
    commentPanel.add(new JLabel("Reason for check-in:"), BorderLayout.NORTH);
    commentPanel.add(new JScrollPane(comment), BorderLayout.CENTER);
    add(commentPanel, BorderLayout.NORTH);
    JPanel options = new JPanel(new GridLayout(0, 1));
    options.add(lock);
    lock.setSelectedIndex(lockStatus >= 0 && lockStatus <= 3 ? lockStatus : 0);
    this.convertEOL.setSelected(convertEOL);
    options.add(force);
    options.add(this.convertEOL);
    options.add(deleteWorking);
    readOnly.setSelected(StarTeamClientOptions.getDefault().getFileMarkUnlockedFilesReadOnly());
    options.add(readOnly);
    label.addItem("");
    Label[] labels = view.getLabels();
    for (int i = 0; i < labels.length; i++)
      if (!labels[i].isViewLabel())
        label.addItem(labels[i]);
    options.add(label);
    options.add(moveLabel);
    if (processItem != null) {
      linkItem.setSelected(true);
      options.add(linkItem);
      options.add(markFixed);
    }
    add(options, BorderLayout.CENTER);
  }

  public void removeCommentPanel() {
    remove(commentPanel);
  }

  public String getComment() {
    return comment.getText();
  }

  /** Null when the input is valid, else what is missing. */
  public String isValidInputMessage() {
    if (requiresProcessItem && processItem == null)
      return "A process item is required for this check-in.";
    if (requiresComment && getComment().trim().length() == 0 && commentPanel.getParent() == this)
      return "A reason for the check-in is required.";
    return null;
  }

  public int getLockStatus() {
    return lock.getSelectedIndex();
  }

  public boolean getForceCheckin() {
    return force.isSelected();
  }

  public boolean getConvertEOL() {
    return convertEOL.isSelected();
  }

  public boolean getUpdateStatus() {
    return true;
  }

  public boolean getDeleteWorkingFiles() {
    return deleteWorking.isSelected();
  }

  public boolean getMarkUnlockedFilesReadOnly() {
    return readOnly.isSelected();
  }

  public boolean getOverrideStorageOptions() {
    return false;
  }

  public int getCompression() {
    return 0;
  }

  public int getStorageType() {
    return 0;
  }

  public Label getRevisionLabel() {
    Object o = label.getSelectedItem();
    return o instanceof Label ? (Label) o : null;
  }

  public boolean getMoveLabelIfAssigned() {
    return moveLabel.isSelected();
  }

  public Item getProcessItem() {
    return processItem;
  }

  public boolean getLinkProcessItem() {
    return processItem != null && linkItem.isSelected();
  }

  public boolean getMarkProcessItemFixed() {
    return processItem != null && markFixed.isSelected();
  }

  /** The process item when it is a change request to be marked fixed. */
  public ChangeRequest[] getMarkAsFixed() {
    return getMarkProcessItemFixed() && processItem instanceof ChangeRequest ? new ChangeRequest[] {(ChangeRequest) processItem} : null;
  }
}
