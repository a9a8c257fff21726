// Stand-in for the StarTeam client GUI basic.FileUtils: the add, check-in, check-out and lock dialogs.
package com.caltalix.starteam.gui.basic;

import java.awt.*;
import javax.swing.*;
import com.caltalix.starteam.*;
import com.caltalix.starteam.File;

public class FileUtils {
  private static boolean ask(Component owner, String title, JComponent panel) {
    return JOptionPane.showConfirmDialog(owner, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
  }

  private static void failed(Component owner, Exception ex) {
    JOptionPane.showMessageDialog(owner, ex.getMessage(), "StarTeam", JOptionPane.ERROR_MESSAGE);
  }

  /** Leaves a working file writable while the user holds its lock, else makes it read-only. */
  private static void markReadOnlyUnlessLocked(Item item) throws java.io.IOException {
    java.io.File working = item instanceof File ? new java.io.File(((File) item).getFullName()) : null;
    if (working != null && working.exists())
      com.caltalix.util.Platform.setFileWritable(working, item.getMyLock() != 0);
  }

  private static boolean markUnlockedReadOnly() {
    return StarTeamClientOptions.getDefault().getFileMarkUnlockedFilesReadOnly();
  }

  /** Asks for a description and adds the new files (items not yet on the server). */
  public static void addFiles(Component owner, ItemList items) {
    JTextArea desc = new JTextArea(4, 40);
    JComboBox lock = new JComboBox(new String[] {"Unlocked", "Exclusive", "Non-exclusive"});
    JPanel p = new JPanel(new BorderLayout());
    p.add(new JLabel("File description:"), BorderLayout.NORTH);
    p.add(new JScrollPane(desc), BorderLayout.CENTER);
    p.add(lock, BorderLayout.SOUTH);
    if (!ask(owner, "Add Files", p))
      return;
    for (int i = 0; i < items.size(); i++)
      try {
        File f = (File) items.getAt(i);
        f.add(new java.io.File(f.getFullName()), f.getName(), desc.getText(), desc.getText(), lock.getSelectedIndex(), false, true);
      }
      catch (Exception ex) {
        failed(owner, ex);
      }
  }

  /** Shows the check-in options and checks the files in. */
  public static void checkinFiles(Component owner, ItemList items) {
    if (items.size() == 0)
      return;
    Item first = items.getAt(0);
    CheckinPanel panel = new CheckinPanel(null, first.getView(), ProcessItemSupport.getProcessItem(first.getView()), items, true, false, 0, false, false);
    if (!ask(owner, "Check In", panel))
      return;
    for (int i = 0; i < items.size(); i++)
      try {
        File f = (File) items.getAt(i);
        f.checkin(panel.getComment(), panel.getLockStatus(), panel.getForceCheckin(), panel.getConvertEOL(), true);
        if (panel.getDeleteWorkingFiles())
          f.deleteLocalFile(new java.io.File(f.getFullName()));
        else if (panel.getMarkUnlockedFilesReadOnly())
          markReadOnlyUnlessLocked(f);
        if (panel.getRevisionLabel() != null)
          panel.getRevisionLabel().moveItem(f.getView().findItem(f.getType(), f.getItemID()));
      }
      catch (Exception ex) {
        failed(owner, ex);
      }
  }

  /** Asks for the lock and force options and checks the files out. */
  public static void checkoutFiles(Component owner, ItemList items) {
    JComboBox lock = new JComboBox(new String[] {"Unlocked", "Exclusive", "Non-exclusive", "Keep current"});
    lock.setSelectedIndex(3);
    JCheckBox force = new JCheckBox("Force check-out");
    JPanel p = new JPanel(new GridLayout(0, 1));
    p.add(lock);
    p.add(force);
    if (!ask(owner, "Check Out", p))
      return;
    for (int i = 0; i < items.size(); i++)
      try {
        File f = (File) items.getAt(i);
        int status = f.getStatus();
        if (!force.isSelected() && (status == 3 || status == 1))
          throw new ServerException(f.getName() + " has changes; it can only be checked out by force.");
        f.checkout(lock.getSelectedIndex(), force.isSelected(), false, true);
        if (markUnlockedReadOnly())
          markReadOnlyUnlessLocked(f);
      }
      catch (Exception ex) {
        failed(owner, ex);
      }
  }

  /** Asks for the lock to set (the given one preselected; 3 is exclusive for a lock) and sets it. */
  public static void lockItems(Component owner, ItemList items, boolean lock, int lockType) {
    JComboBox box = new JComboBox(new String[] {"Unlocked", "Exclusive", "Non-exclusive"});
    box.setSelectedIndex(lockType == 3 ? (lock ? 1 : 0) : lockType);
    JCheckBox breakLock = new JCheckBox("Break existing lock");
    JPanel p = new JPanel(new GridLayout(0, 1));
    p.add(box);
    p.add(breakLock);
    if (!ask(owner, "Lock/Unlock", p))
      return;
    for (int i = 0; i < items.size(); i++)
      try {
        items.getAt(i).putLock(box.getSelectedIndex(), breakLock.isSelected());
        if (markUnlockedReadOnly())
          markReadOnlyUnlessLocked(items.getAt(i));
      }
      catch (Exception ex) {
        failed(owner, ex);
      }
  }
}
