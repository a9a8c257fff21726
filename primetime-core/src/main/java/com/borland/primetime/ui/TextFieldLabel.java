/*
 * A JTextField made non-editable and non-focusable so it can stand in for a label; every
 * constructor passes its arguments to JTextField and then calls configure.
 */
package com.borland.primetime.ui;

import com.borland.primetime.util.Platform;

import javax.swing.JTextField;
import javax.swing.UIManager;

public class TextFieldLabel extends JTextField {

  /**
   * On the Mac look and feel the field is transparent; otherwise it is opaque and painted with the
   * label background.
   */
  private void configure() {
    setEditable(false);
    setFocusable(false);
    if(Platform.isMacLAF())
      setOpaque(false);
    else {
      setOpaque(true);
      setBackground(UIManager.getColor("Label.background"));
    }
  }

  public TextFieldLabel(String text, int columns) {
    super(text, columns);
    configure();
  }

  public TextFieldLabel(String text) {
    super(text);
    configure();
  }

  public TextFieldLabel(int columns) {
    super(columns);
    configure();
  }

  public TextFieldLabel() {
    configure();
  }

}
