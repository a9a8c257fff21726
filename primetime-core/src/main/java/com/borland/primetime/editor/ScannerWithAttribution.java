package com.borland.primetime.editor;

import javax.swing.text.AttributeSet;

/**
 * A scanner that styles text by the attributes it was inserted with: the inserting code sets the
 * attributes before each insert.
 */
public interface ScannerWithAttribution extends Scanner {
  public void setLastAttributeSet(AttributeSet as);
}
