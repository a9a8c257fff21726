/*
 * Strip of merge conflict navigation: previous and next buttons, the file name, the conflict count
 * and the number of the current conflict. The owning MergeConflictPanel sets the file name, the
 * count and the current conflict. The buttons step currentConflict, enable or disable themselves
 * from conflictCount, and send the panel to the new conflict. Conflict indexes are counted from 0
 * but shown counted from 1.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.LowBorder;
import com.borland.primetime.util.Strings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class MergeConflictStatusBar extends JPanel {

  private JPanel buttonPanel = new JPanel();
  protected JButton prevBtn = new JButton();
  protected JButton nextBtn = new JButton();
  private JLabel fileNameLabel = new JLabel();
  private JLabel countLabel = new JLabel();
  private JLabel currentLabel = new JLabel();
  private GridBagLayout layout = new GridBagLayout();
  private LowBorder border = new LowBorder();
  private MergeConflictPanel panel;
  /**
   * Number of conflicts in the file and the 0-based index of the one shown; onNext and onPrevious
   * disable the button that would step past either end.
   */
  private int conflictCount = 0;
  private int currentConflict = 0;

  public void setFileName(String name) {
    fileNameLabel.setText(name);
  }

  public void setCurrentConflict(int conflict) {
    // Next and previous step from the conflict the panel shows, also when it was picked in a gutter.
    currentConflict = conflict;
    // The label shows the 1-based number, so index 2 reads as conflict 3.
    currentLabel.setText(Strings.format(Res.conflictNumberFormat, Integer.toString(conflict + 1)));
  }

  /**
   * Previous is always disabled here. Next is disabled when the count is 0 or 1; for more
   * than 1 its state is left as it was.
   */
  public void setConflictCount(int count) {
    prevBtn.setEnabled(false);
    if (count <= 1) {
      nextBtn.setEnabled(false);
    }
    conflictCount = count;

    if (count == 0) {
      countLabel.setText(Res.noConflictsStatus);
    } else if (count == 1) {
      countLabel.setText(Res.oneConflictStatus);
    } else {
      countLabel.setText(Strings.format(Res.conflictsStatusFormat,
                                        Integer.toString(count)));
    }
  }

  void onNext(ActionEvent e) {
    prevBtn.setEnabled(true);
    currentConflict++;
    // With 3 conflicts, stepping from 1 to 2 reaches conflictCount - 1 and disables next.
    if (currentConflict >= (conflictCount - 1)) {
      nextBtn.setEnabled(false);
    }
    // The panel jumps to the new conflict and then records it as its current one.
    panel.gotoConflict(currentConflict);
    panel.setCurrentConflict(currentConflict);
  }

  void onPrevious(ActionEvent e) {
    nextBtn.setEnabled(true);
    currentConflict--;
    // Reaching index 0 disables previous; next is enabled again on every step back, since a later
    // conflict exists once more.
    if (currentConflict <= 0) {
      prevBtn.setEnabled(false);
    }
    panel.gotoConflict(currentConflict);
    panel.setCurrentConflict(currentConflict);
  }

  /**
   * Lays out one row: the button pair at column 0 with no stretch, then the file name, count and
   * current labels; only the count and current labels take extra width (weightx 1.0).
   */
  private void buildUi() throws Exception {
    setLayout(layout);
    // create navigation buttons panel
    nextBtn.setDisabledIcon(BrowserIcons.ICON_DIFF_NEXT_DIFF_DISABLED);
    prevBtn.setDisabledIcon(BrowserIcons.ICON_DIFF_PREV_DIFF_DISABLED);
    prevBtn.setIcon(BrowserIcons.ICON_DIFF_PREV_DIFF);
    nextBtn.setIcon(BrowserIcons.ICON_DIFF_NEXT_DIFF);

    fileNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
    countLabel.setHorizontalAlignment(SwingConstants.CENTER);
    // A single space gives the labels a text height before any name or count is set.
    fileNameLabel.setText(" ");
    countLabel.setText(" ");
    fileNameLabel.setBorder(border);
    countLabel.setBorder(border);
    currentLabel.setBorder(border);

    // Zero rows and two columns, so the two buttons sit side by side.
    buttonPanel.setLayout(new GridLayout(0, 2));
    prevBtn.setMargin(new Insets(0, 0, 0, 0));
    prevBtn.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onPrevious(e);
      }
    });
    nextBtn.setMargin(new Insets(0, 0, 0, 0));
    nextBtn.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onNext(e);
      }
    });
    buttonPanel.add(prevBtn);
    buttonPanel.add(nextBtn);
    prevBtn.setToolTipText(Res.prevConflictTip);
    nextBtn.setToolTipText(Res.nextConflictTip);
    buttonPanel.setBorder(border);

    this.add(buttonPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 1, 0,
        0), 0, 0));

    this.add(fileNameLabel,
             new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 1, 0, 1), 3, 0));

    this.add(countLabel,
             new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                                    , GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 1, 0, 1), 3, 0));

    this.add(currentLabel,
             new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
                                    , GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 1, 0, 1), 3, 0));

  }

  /**
   * The panel must be given before any button click, since onNext and onPrevious call it; a
   * failure while building is printed and leaves the bar partly built.
   */
  public MergeConflictStatusBar(MergeConflictPanel cPanel) {
    panel = cPanel;
    try {
      this.buildUi();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
