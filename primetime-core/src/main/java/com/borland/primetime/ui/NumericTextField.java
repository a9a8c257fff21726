/*
 * Text field whose document keeps only digit characters: each inserted string is filtered, and a
 * beep sounds for every character that is dropped.
 */
package com.borland.primetime.ui;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class NumericTextField extends JTextField {

  protected Document createDefaultModel() {
    return new NumericDocument();
  }
  protected class NumericDocument extends PlainDocument {

    public void insertString(int offs, String str, AttributeSet a)
        throws BadLocationException {

        // A null string is passed to PlainDocument unchanged.
        if (str == null) {
        super.insertString(offs, str, a);
      }
      else {
        char[] source = str.toCharArray();
        char[] result = new char[source.length];
        int j = 0;

        // Character.isDigit also accepts digits from other Unicode scripts. For example, "12a3"
        // inserts "123" and beeps once.
        for (int i = 0; i < result.length; i++) {
          if (Character.isDigit(source[i])) {
            result[j++] = source[i];
          }
          else {
            Toolkit.getDefaultToolkit().beep();
          }
        }
        super.insertString(offs, new String(result, 0, j), a);
      }
    }
  }
}
