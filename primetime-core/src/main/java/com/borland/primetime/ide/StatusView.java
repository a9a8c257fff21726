package com.borland.primetime.ide;

import com.borland.primetime.ui.LowBorder;
import com.borland.primetime.ui.SwingStatusBar;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Panel that holds one SwingStatusBar. Every setText and setHintText overload ends in a call to
 * it, and shorter overloads fill in null color and non-bold.
 */
public class StatusView extends JPanel {
  private SwingStatusBar statusBar = new SwingStatusBar();

  Browser browser;

  public static final Color DISABLED_COLOR = SwingStatusBar.DISABLED_COLOR;
  /**
   * The timeout values are milliseconds; TIMEOUT_DEFAULT clears text after 10 seconds.
   */
  public static final int TIMEOUT_NONE = 0;
  public static final int TIMEOUT_DEFAULT = 10000;
  /**
   * Type codes are passed unchanged to SwingStatusBar.setStatus.
   */
  public static final int TYPE_ERROR = 2;
  public static final int TYPE_WARNING = 1;
  public static final int TYPE_NORMAL = 0;

  /** shared low border for use as default border */
  private static Border lowBorder = new LowBorder();

  private void layoutComponents() throws Exception {
    setBorder(lowBorder);
    setLayout(new BorderLayout());

    add(statusBar);
  }

  StatusView(Browser browser) {
    this.browser = browser;

    // A layout failure is printed; the view is still created.
    try {
      layoutComponents();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Sets the status (center) text in the status bar.
   *
   * @param text     the text to set; may be null
   * @param type     one of TYPE_NORMAL, TYPE_WARNING, TYPE_ERROR.
   * @param timeout  the timeout in milliseconds before the text is automatically
   * cleared, or 0 for no timeout. May use TIMEOUT_DEFAULT.
   */
  public void setText(String text, int type, int timeout) {
    statusBar.setStatus(text, type, timeout);
  }

  /**
   * Sets the status (center) text in the status bar. This method should only be used for normal
   * message, where type will be TYPE_NORMAL.
   *
   * @param text   the text to set; may be null
   * @param color  the foreground text color
   * @param strong if true, the text will be rendered with bold
   */
  public void setText(String text, Color color, boolean strong) {
    statusBar.setStatus(text, color, strong);
  }

  /**
   * Sets the status (center) text in the status bar. This method should only be
   * used for normal message, where type will be TYPE_NORMAL.
   *
   * @param text   the text to set; may be null
   * @param strong if true, the text will be rendered with bold
   */
  public void setText(String text, boolean strong) {
    // Passes a null color through to the status bar.
    setText(text, null, strong);
  }

  /**
   * Sets the status (center) text in the status bar.
   *
   * @param text the text to set; may be null
   * @param type one of TYPE_NORMAL, TYPE_WARNING, TYPE_ERROR.
   */
  public void setText(String text, int type) {
    statusBar.setStatus(text, type);
  }

  /**
   * Sets the status (center) for normal message, where type will be TYPE_NORMAL.
   *
   * @param text  the text to set; may be null
   * @param color the foreground text color
   */
  public void setText(String text, Color color) {
    setText(text, color, false);
  }


  /**
   * Sets the status (center) text in the status bar as a normal message.
   *
   * @param text the text to set; may be null
   */
  public void setText(String text) {
    // Uses the overload without a timeout.
    setText(text, TYPE_NORMAL);
  }

  /**
   * Sets the hint text, which should be based on the user's current
   * interaction with the system.
   *
   * @param text   the text to set; may be null
   * @param color  the foreground text color
   * @param strong if true, the text will be rendered with bold
   */
  public void setHintText(String text, Color color, boolean strong) {
    statusBar.setHintText(text, color, strong);
  }

  /**
   * Sets the hint text, which should be based on the user's current
   * interaction with the system.
   *
   * @param text   the text to set; may be null
   * @param strong if true, the text will be rendered with bold
   */
  public void setHintText(String text, boolean strong) {
    setHintText(text, null, strong);
  }

  /**
   * Sets the hint text, which should be based on the user's current
   * interaction with the system.
   *
   * @param text   the text to set; may be null
   * @param color  the foreground text color
   */
  public void setHintText(String text, Color color) {
    setHintText(text, color, false);
  }

  /**
   * Sets the hint text, which should be based on the user's current
   * interaction with the system.
   *
   * @param text   the text to set; may be null
   */
  public void setHintText(String text) {
    // Hint with null color, not bold.
    setHintText(text, null);
  }
} // class StatusView
