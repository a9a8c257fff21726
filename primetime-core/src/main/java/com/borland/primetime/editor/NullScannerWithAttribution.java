package com.borland.primetime.editor;

import javax.swing.text.AttributeSet;

/**
 * A NullScanner that ignores the attributes it is given.
 */
public class NullScannerWithAttribution extends NullScanner implements ScannerWithAttribution {
  public void setLastAttributeSet(AttributeSet as) {
  }
}
