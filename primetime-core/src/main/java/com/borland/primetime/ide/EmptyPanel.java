package com.borland.primetime.ide;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * The card a content manager shows while no node is open. Its text is a
 * name that never changes, so it can serve as its card name.
 */
class EmptyPanel extends JPanel {
  private String name;

  EmptyPanel(ContentManager manager, LayoutManager layout) {
    super(layout);
  }

  public String toString() {
    if (name == null)
      name = String.valueOf(hashCode());
    return name;
  }
}
