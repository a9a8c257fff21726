package com.borland.primetime.ui;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * This text field is a subclass of JTextField that contains a custom document
 * model. This document model specifies a string of the characters it will allow
 * to be typed.
 */
public class PassFilteredEntryTextField extends JTextField {
  protected Document createDefaultModel() { return this.new PassFilterDocument(); }

  public void setCharsToPass(String name) { charsToPass = name; }
  private String charsToPass = "";
  private Toolkit toolkit;

  public PassFilteredEntryTextField(String text) { this(text, ""); }
  public PassFilteredEntryTextField(String text, String name) {
    // The text is set once the filter is in place, so it is filtered like typed text.
    super();
    toolkit = Toolkit.getDefaultToolkit();
    charsToPass = name;
    setText(text);
  }//end constructor

  protected class PassFilterDocument extends PlainDocument {
    public void insertString(int offset, String string, AttributeSet attr) throws BadLocationException {
      char[] source    = string.toCharArray();
      char[] result    = new char[source.length];
      int j    = 0;
      if (charsToPass == null)  charsToPass = "";

      for (int i = 0; i < result.length; i++) {
        int ranks  = charsToPass.indexOf(source[i]);
        //Only allow it if its in the list of charsToPass
        if (ranks != -1) {
          result[j++]  = source[i];
        } else {
          toolkit.beep();
        }
      }//end for

      super.insertString(offset, new String(result, 0, j), attr);
    }//end insertString()
  }//end class PassFilterDocument

}//end class PassFilteredEntryTextField
