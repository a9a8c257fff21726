// Stand-in for the StarTeam client GUI DialogDisplayUtils: the about, personal options, text diff and view labels windows.
package com.caltalix.starteam.gui.basic;

import java.awt.*;
import java.io.*;
import java.util.*;
import java.util.List;
import javax.swing.*;
import com.caltalix.diff.BasicCompare;
import com.caltalix.starteam.*;
import com.caltalix.starteam.Label;

public class DialogDisplayUtils {
  public static void showAboutDialog(Component owner, String title, String description) {
    JOptionPane.showMessageDialog(owner, description, title, JOptionPane.INFORMATION_MESSAGE);
  }

  private static final String[] OPTIONS = {"FilePerformEOLConversion", "FileClearLocksOnCheckIn", "FileMarkUnlockedFilesReadOnly",
      "FileUseModifiedTimeStamp", "FileUseAlternateCompare", "FileUseAlternateMerge"};

  /** The file options of the personal options, as check boxes and the compare and merge commands. */
  public static void showPersonalOptionsDialog(Component owner, String title) {
    StarTeamClientOptions o = StarTeamClientOptions.getDefault();
    JPanel p = new JPanel(new GridLayout(0, 1));
    JCheckBox[] boxes = new JCheckBox[OPTIONS.length];
    for (int i = 0; i < OPTIONS.length; i++) {
      boxes[i] = new JCheckBox(OPTIONS[i], o.getOption(OPTIONS[i], i == 1 ? "1" : "0").equals("1"));
      p.add(boxes[i]);
    }
    JTextField compare = new JTextField(o.getFileComparePath(), 30);
    JTextField merge = new JTextField(o.getFileMergePath(), 30);
    p.add(new JLabel("Alternate compare ($file1 $file2):"));
    p.add(compare);
    p.add(new JLabel("Alternate merge ($basefile $branchtip $usertip $resultfile):"));
    p.add(merge);
    if (JOptionPane.showConfirmDialog(owner, p, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
      return;
    try {
      for (int i = 0; i < OPTIONS.length; i++)
        o.setOption(OPTIONS[i], boxes[i].isSelected() ? "1" : "0");
      o.setOption("FileComparePath", compare.getText());
      o.setOption("FileMergePath", merge.getText());
    }
    catch (IOException ex) {
      JOptionPane.showMessageDialog(owner, ex.getMessage(), title, JOptionPane.ERROR_MESSAGE);
    }
  }

  private static List lines(java.io.File f) throws IOException {
    List l = new ArrayList();
    BufferedReader in = new BufferedReader(new FileReader(f));
    for (String s; (s = in.readLine()) != null; )
      l.add(s);
    in.close();
    return l;
  }

  /** A window showing the differences of two text files, "-" lines of the first, "+" lines of the second. */
  public static void showTextDiffFrame(Component owner, java.io.File file1, String label1, java.io.File file2, String label2) throws IOException {
    List a = lines(file1), b = lines(file2);
    int[][] m = new BasicCompare().compare(a, b);
    StringBuffer s = new StringBuffer("--- " + label1 + "\n+++ " + label2 + "\n");
    int i = 0, j = 0;
    for (int k = 0; k <= m.length; k++) {
      int ei = k < m.length ? m[k][0] : a.size(), ej = k < m.length ? m[k][1] : b.size();
      for (; i < ei; i++)
        s.append("- ").append(a.get(i)).append('\n');
      for (; j < ej; j++)
        s.append("+ ").append(b.get(j)).append('\n');
      if (k < m.length) {
        s.append("  ").append(a.get(i++)).append('\n');
        j++;
      }
    }
    JFrame frame = new JFrame(label1 + " / " + label2);
    JTextArea text = new JTextArea(s.toString(), 25, 80);
    text.setEditable(false);
    text.setFont(new Font("Monospaced", Font.PLAIN, 12));
    frame.getContentPane().add(new JScrollPane(text));
    frame.pack();
    frame.setLocationRelativeTo(owner);
    frame.setVisible(true);
  }

  /** Lists the view's labels and lets the user add one. */
  public static void showViewLabelsDialog(Component owner, View view) {
    DefaultListModel model = new DefaultListModel();
    Label[] labels = view.getLabels();
    for (int i = 0; i < labels.length; i++)
      model.addElement(labels[i].getName() + (labels[i].isViewLabel() ? "" : " (revision label)") + "  " + labels[i].getRevisionTime());
    JTextField name = new JTextField(20);
    JCheckBox viewLabel = new JCheckBox("View label", true);
    JPanel p = new JPanel(new BorderLayout());
    p.add(new JScrollPane(new JList(model)), BorderLayout.CENTER);
    JPanel add = new JPanel(new FlowLayout(FlowLayout.LEFT));
    add.add(new JLabel("New label:"));
    add.add(name);
    add.add(viewLabel);
    p.add(add, BorderLayout.SOUTH);
    if (JOptionPane.showConfirmDialog(owner, p, "Labels of " + view.getName(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE)
        == JOptionPane.OK_OPTION && name.getText().trim().length() > 0)
      new Label(view, name.getText().trim(), "", viewLabel.isSelected());
  }
}
