package com.borland.primetime.ui;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A text field that drops the characters it is told to ignore, whether typed or pasted.
 */
public class IgnorableTextField extends JTextField {
  private String ignoredCharacters;

  /**
   * @param text the text shown first
   * @param ignoredCharacters every character the field never takes
   */
  public IgnorableTextField(String text, String ignoredCharacters) {
    this.ignoredCharacters = ignoredCharacters;
    setText(text);
  }

  protected Document createDefaultModel() {
    return new PlainDocument() {
      public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
        if (text == null || ignoredCharacters == null) {
          super.insertString(offset, text, attributes);
          return;
        }
        StringBuffer kept = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
          if (ignoredCharacters.indexOf(text.charAt(i)) < 0)
            kept.append(text.charAt(i));
        }
        super.insertString(offset, kept.toString(), attributes);
      }
    };
  }
}
