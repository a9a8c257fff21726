/*
 * Stacks TableGroups top to bottom in a GridBagLayout, each in its own full-width row with no
 * vertical weight. One filler panel stays in the row after the last group and takes all spare
 * height, so the groups stay packed at the top. addGroup is the only way to add content; every
 * public add overload throws.
 */
package com.borland.primetime.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class TableGroupView extends JPanel {
  private JPanel filler = new JPanel();

  private void initLayout() throws Exception {
    this.setLayout(new GridBagLayout());
  }

  /**
   * This also removes the filler; the next addGroup puts it back.
   */
  public void clear() {
    this.removeAll();
  }

  public void addGroup(TableGroup tg) {
    // Example: with two groups shown, removing the filler leaves a count of 2, so the new group
    // goes in row 2 and the filler in row 3.
    super.remove(filler);
    int count = this.getComponentCount();
    super.add(tg, new GridBagConstraints(0, count, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    super.add(filler, new GridBagConstraints(0, count + 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  private static final String UNSUPPORTED_MESSAGE = Res.id;

  /**
   * addGroup calls super.add, which goes straight to the Container methods and skips these
   * overrides.
   */
  public Component add(String str, Component c) {
    throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
  }

  public void add(Component c, Object o, int i) {
    throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
  }

  public void add(Component c, Object o) {
    throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
  }

  public Component add(Component c, int i) {
    throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
  }

  public Component add(Component c) {
    throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
  }

  public TableGroupView() {
    try {
      initLayout();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
