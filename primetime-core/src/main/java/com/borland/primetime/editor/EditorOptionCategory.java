package com.borland.primetime.editor;

import javax.swing.Icon;

/**
 * A heading under which the Editor options page lists its options.
 */
public class EditorOptionCategory {
  private String text;
  private Icon icon;

  public String getText() {
    return text;
  }

  public Icon getIcon() {
    return icon;
  }

  public String toString() {
    return text;
  }

  public EditorOptionCategory(String text, Icon icon) {
    this.text = text;
    this.icon = icon;
  }

  public EditorOptionCategory(String text) {
    this(text, null);
  }
}
