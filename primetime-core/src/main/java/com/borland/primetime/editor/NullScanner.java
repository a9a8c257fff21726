package com.borland.primetime.editor;

import javax.swing.event.DocumentEvent;

/**
 * The scanner of a document without syntax colouring. It sets no style runs, so every character
 * keeps the plain style.
 */
public class NullScanner implements Scanner {
  public void parse(DocumentEvent e) {
  }
}
