package com.borland.primetime.ui;

import com.borland.primetime.util.Strings;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * A panel for editing a key stroke.
 */
public class KeyStrokeEditorPanel extends JPanel {
  /**
   * @return the text of a key stroke, such as "Ctrl+Shift+F"; with
   * <code>showEvent</code>, followed by the key event that triggers it.
   */
  public static String getKeyStrokeText(KeyStroke keyStroke, boolean showEvent) {
    String key = keyStroke.getKeyCode() == KeyEvent.VK_UNDEFINED ? String.valueOf(keyStroke.getKeyChar())
                                                                  : KeyEvent.getKeyText(keyStroke.getKeyCode());
    String modifiers = KeyEvent.getKeyModifiersText(keyStroke.getModifiers());
    String text = modifiers.length() > 0 ? modifiers + "+" + key : key;
    if (!showEvent)
      return text;
    if (keyStroke.getKeyEventType() == KeyEvent.KEY_TYPED)
      return Strings.format(Res.keyTypedMessage, text);
    return Strings.format(keyStroke.isOnKeyRelease() ? Res.keyReleasedFormat : Res.keyPressedFormat, text);
  }
}
