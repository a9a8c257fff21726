/*
 * Shows a labelled list of build actions that allows multiple selections, and returns whatever the
 * user picked. The constructor creates the list before layout so the label can point at it. It
 * then installs a renderer and the action array. getSelectedItems reads the list's current
 * selection.
 */
package com.borland.primetime.build;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ChooseBuildTargetsPanel extends JPanel {
  private JLabel hintLabel;
  private JList targetList;
  private JLabel targetsLabel = new JLabel();
  private JScrollPane scrollPane = new JScrollPane();

  /**
   * Builds two rows: the label in row 0 and, in row 1, the scroll pane, which takes all extra
   * space. It must run after targetList is created, because setLabelFor and the viewport both use
   * it.
   */
  private void layoutComponents() throws Exception {
    targetsLabel.setDisplayedMnemonic(Res.chooseTargetsMnemonic.charAt(0));
    targetsLabel.setText(Res.chooseTargetsLabel);
    targetsLabel.setLabelFor(targetList);
    targetList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    this.add(targetsLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 0, 0, 0), 0, 0));
    scrollPane.getViewport().add(targetList, null);
  }

  public Object[] getSelectedItems() {
    return targetList.getSelectedValues();
  }

  public ChooseBuildTargetsPanel(BuildAction[] buildActions, boolean showProjectName) {
    super(new GridBagLayout());
    targetList = new JList();
    hintLabel = new JLabel();

    try {
      layoutComponents();
      targetList.setCellRenderer(new BuildActionRenderer(showProjectName));
      targetList.setListData(buildActions);
    }
    catch (Exception x) {
      // Any failure during layout or setup is only printed, and the panel keeps whatever state it
      // had reached.
      x.printStackTrace();
    }
  }
}
