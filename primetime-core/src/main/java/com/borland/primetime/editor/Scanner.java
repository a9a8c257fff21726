package com.borland.primetime.editor;

import javax.swing.event.DocumentEvent;

/**
 * Sets the style runs of the lines of an EditorDocument. The document calls parse for every
 * change, so a scanner rescans the lines the change touched.
 */
public interface Scanner {
  public void parse(DocumentEvent e);
}
