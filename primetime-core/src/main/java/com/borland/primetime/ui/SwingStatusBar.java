/*
 * Shows one-line status messages and hints in a fixed-size panel whose CardLayout switches between
 * a status label and a hint label. Every public setter ends in applyStatus on the event thread,
 * either directly or through invokeLater. applyStatus picks the card, styles the label by severity
 * and, for timed status messages, starts a StatusBarResetter or moves its deadline. That resetter
 * polls on its own thread until the deadline and then queues an empty message, which clears the
 * label and drops the resetter. Preferred and minimum size both come from the static barSize,
 * which every instance shares and whose height updateUI recomputes from the label font.
 */
package com.borland.primetime.ui;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.BrowserPropertyGroup;
import com.borland.primetime.util.StatusDisplayable;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class SwingStatusBar
    extends JPanel
    implements StatusDisplayable {
  /**
   * Countdown for the current timed status message, or null when none is running; applyStatus
   * checks it to decide between starting a new thread and just moving the deadline.
   */
  private StatusBarResetter resetter;
  /**
   * True while the hint card is showing; setHintMode keeps it in step with the CardLayout.
   */
  private boolean hintMode;
  private CardLayout cardLayout;
  private JLabel hintLabel = new JLabel();
  private JLabel statusLabel = new JLabel();
  /**
   * One Dimension object shared by every status bar and returned from both size getters, so a
   * height set by any instance's updateUI applies to all of them.
   */
  private static Dimension barSize;
  private static final String HINT_CARD = "hintLabel";
  private static final String STATUS_CARD = "statusLabel";

  protected static final Icon ICON_ERROR;
  protected static final Icon ICON_WARNING;
  protected static final Icon ICON_NORMAL;

  public static final Color DISABLED_COLOR = Color.darkGray;

  static {
    ICON_NORMAL = Browser.getSmallBrowserIcon();
    ICON_WARNING = BrowserIcons.ICON_WARNING;
    ICON_ERROR = BrowserIcons.ICON_ERROR;
    // The starting height is the error icon height plus 4 pixels, for example 16 + 4 = 20. The
    // JPanel constructor calls updateUI, which then overwrites the height from the font.
    barSize = new Dimension(64, ICON_ERROR.getIconHeight() + 4);
  }

  public SwingStatusBar() {
    try {
      initLayout();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs on its own thread for each run of timed messages and reaches the bar through owner.
   */
  class StatusBarResetter
      implements Runnable {
    /**
     * Volatile because setResetTime writes it from the event thread while the countdown thread
     * reads it on every pass.
     */
    private volatile long resetTime;
    private final SwingStatusBar owner;

    public void run() {
      // The deadline is re-read on each pass, so an extension is picked up. With one-second sleeps
      // the clear can land up to about a second late: a 5000 ms timeout that is extended at 3000
      // ms to 8000 ms keeps looping until the clock passes 8000.
      while (System.currentTimeMillis() < resetTime) {
        if (owner.isVisible() && owner.isShowing()) {
          try {
            Thread.sleep(1000);
          }
          catch (InterruptedException ie) {
            // ignore;
          }
        }
        else {
          // A hidden bar ends the wait early; the queued check below then finds the bar not
          // showing and clears the message straight away.
          break;
        }
      }
      // The clear is queued on the event thread. It is skipped if this resetter was dropped, and the
      // countdown resumes if the deadline moved forward meanwhile. The empty message makes
      // applyStatus drop the resetter, and the next timed message starts a new thread.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          if (owner.resetter != StatusBarResetter.this) {
            return;
          }
          if (System.currentTimeMillis() < resetTime && owner.isVisible() && owner.isShowing()) {
            new Thread(StatusBarResetter.this).start();
            return;
          }
          owner.setStatus("", 0, false);
        }
      });
    }

    public void setResetTime(long resetTime) {
      this.resetTime = resetTime;
    }

    StatusBarResetter(long resetTime) {
      this.owner = SwingStatusBar.this;
      this.resetTime = resetTime;
    }

  }

  public void paintComponent(Graphics graphics) {
    // Only jam on the L&F if we're running under the Borland L&F
    if ("Borland".equals(UIManager.getLookAndFeel().getID())) {
      com.borland.primetime.ui.Util.paintGradientBackground2(graphics, this);
    }
    else {
      super.paintComponent(graphics);
    }
  }

  private void initLayout() throws Exception {
    cardLayout = new CardLayout();
    this.setLayout(cardLayout);
    this.add(statusLabel, STATUS_CARD);
    this.add(hintLabel, HINT_CARD);

    // Starts on the status card, matching hintMode false, so that setHintMode only switches cards
    // when the mode really changes.
    cardLayout.show(this, STATUS_CARD);
    hintMode = false;
  }

  /**
   * Beeps and inverts the label's colours for 100 ms. The label is made opaque so the swapped
   * background gets painted at all. paintImmediately is needed because this runs on the event
   * thread, where a normal repaint request would not be drawn before the colours are restored.
   */
  private void flashLabel(JLabel comp) {
    Toolkit.getDefaultToolkit().beep();
    Color back = comp.getBackground();
    Color fore = comp.getForeground();
    comp.setBackground(fore);
    comp.setForeground(back);
    comp.setOpaque(true);
    Dimension size = comp.getSize();
    comp.paintImmediately(0, 0, size.width, size.height);
    try {
      // The sleep blocks the calling thread, normally the event thread, for the whole flash.
      Thread.sleep(100);
    }
    catch (InterruptedException ie) {

    }
    comp.setBackground(back);
    comp.setForeground(fore);
    comp.setOpaque(false);
    comp.paintImmediately(0, 0, size.width, size.height);
  }

  // we need to show either the status label or the hint label
  protected void setHintMode(boolean modeIsHint) {
    if (hintMode != modeIsHint) {
      hintMode = modeIsHint;
      if (hintMode) {
        cardLayout.show(this, HINT_CARD);
      }
      else {
        cardLayout.show(this, STATUS_CARD);
      }
    }
  }

  protected boolean isHintMode() {
    return hintMode;
  }

  /**
   * Set the passed component to the specified color.  If the color is the special
   * disabled color (DISABLED_COLOR), then disable the component so it is greyed out.
   * If the color is null, enable the component and reset it to the proper foreground
   * using the preferences for labels.  Otherwise, enable it and use the given color.
   * @param label JLabel to set.
   * @param color Color to use.
   */
  private void setLabelColor(JLabel label, Color color) {
    // The colour is compared by identity, so only the DISABLED_COLOR object itself disables the
    // label. An equal colour built elsewhere takes the next branch and is simply applied.
    if (color == DISABLED_COLOR) {
      label.setEnabled(false);
      label.setForeground(UIManager.getColor("Label.foreground"));
    }
    else if (color != null) {
      label.setEnabled(true);
      label.setForeground(color);
    }
    else { // null
      // restore to normal
      label.setEnabled(true);
      label.setForeground(UIManager.getColor("Label.foreground"));
    }
  }

  // all status-setting must funnel through here - only event thread callers!
  // if the "calledFromAWT" parameter is true, the changed status label is
  // repainted immediately before this method returns.
  private synchronized void applyStatus(JLabel label, String message, int type, boolean calledFromAWT, int timeout) {
    // A null, empty or whitespace-only message counts as a clear, so "  " clears the label just as
    // "" does.
    if (message == null ||
        message.trim().equals("")
        ) {
      label.setText("");
      label.setIcon(null);
      // Clearing the hint returns to the status card. Clearing the status drops the resetter, so a
      // countdown that is already queued finds itself replaced and does nothing.
      if (label == hintLabel) {
        setHintMode(false);
      }
      else {
        resetter = null;
      }
    }
    else {

      label.setText(message);
      applyLevelStyle(label, type);

      // A non-empty status message also leaves hint mode, so the newest message decides which card
      // is visible.
      setHintMode(label == hintLabel);

      if (calledFromAWT) {
        Dimension size = label.getSize();
        label.paintImmediately(0, 0, size.width, size.height);
      }

      // only the status label is cleared after its timeout
      if (label == statusLabel && timeout > 0) {
        if (resetter == null) {
          resetter = new StatusBarResetter(System.currentTimeMillis() + timeout);
          Thread resetThread = new Thread(resetter);
          resetThread.start();
        }
        else {
          resetter.setResetTime(System.currentTimeMillis() + timeout);
        }
      }
    }
  }

  // 2 = error, 1 = warning, 0 = normal
  private void applyLevelStyle(JLabel label, int type) {
    if (type == 2) {
      label.setIcon(ICON_ERROR);
      label.setForeground(BrowserPropertyGroup.getErrorTextForegroundColor());
      flashLabel(label);
    }
    else if (type == 1) {
      label.setIcon(ICON_WARNING);
      label.setForeground(UIManager.getColor("Label.foreground"));
      flashLabel(label);
    }
    else if (type == 0) {
      label.setIcon(null);
      label.setForeground(UIManager.getColor("Label.foreground"));
    }
  }

  /**
   * The JPanel constructor calls this before the field initializers have run, which is why both
   * labels are null-checked. The height is the label font's line height plus 3.5, truncated: 15.2
   * + 3.5 = 18.7 gives 18.
   */
  public void updateUI() {
    super.updateUI();
    Font font = UIManager.getFont("Label.font");
    FontRenderContext frc = new FontRenderContext(null, false, false);
    LineMetrics lm = font.getLineMetrics("Ig", 0, 2, frc);
    int h = (int) (lm.getHeight() + 3.50);
    barSize.height = h;
    if (hintLabel != null)
      SwingUtilities.updateComponentTreeUI(hintLabel);
    if (statusLabel != null)
      SwingUtilities.updateComponentTreeUI(statusLabel);
  }

  /**
   * Set the status message.
   *
   * @param message String
   */
  protected void setStatus(final String message, final int type, final int timeout, final boolean forceRepaint) {
    // The parameters are final so the queued Runnable can capture them. Off the event thread, the
    // label changes only after this method has returned.
    if (SwingUtilities.isEventDispatchThread()) {
      applyStatus(statusLabel, message, type, forceRepaint, timeout);
    }
    else { // from another thread
      Runnable run = new Runnable() {
        public void run() {
          applyStatus(statusLabel, message, type, forceRepaint, timeout);
        }
      };
      try {
        SwingUtilities.invokeLater(run);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void setStatus(String message, int type, int timeout) {
    setStatus(message, type, timeout, false);
  }

  public void setStatus(String message, int type) {
    // STATUS_TIMEOUT is read in seconds and converted to milliseconds, so 5 becomes 5000.
    setStatus(message, type, BrowserPropertyGroup.STATUS_TIMEOUT.getInteger() * 1000, false);
  }

  public void setStatus(String message) {
    setStatus(message, 0, BrowserPropertyGroup.STATUS_TIMEOUT.getInteger() * 1000,
              false);
  }

  public void setStatus(String message, int type, boolean forceRepaint) {
    setStatus(message, type, BrowserPropertyGroup.STATUS_TIMEOUT.getInteger() * 1000, forceRepaint);
  }

  public void setStatus(final String message, final Color color, final boolean forceRepaint) {
    if (SwingUtilities.isEventDispatchThread()) {
      applyStatus(statusLabel, message, 0, forceRepaint,
                  BrowserPropertyGroup.STATUS_TIMEOUT.getInteger() * 1000);
      // The colour is applied after applyStatus so it overrides the foreground that the type 0
      // style has just set.
      setLabelColor(statusLabel, color);
    }
    else {
      Runnable run = new Runnable() {
        public void run() {
          applyStatus(statusLabel, message, 0, forceRepaint,
                      BrowserPropertyGroup.STATUS_TIMEOUT.getInteger() * 1000);
          setLabelColor(statusLabel, color);
        }
      };
      try {
        SwingUtilities.invokeLater(run);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The timeout is passed as well, but applyStatus only schedules clearing for the status label. A
   * hint therefore stays until it is replaced or cleared with an empty string.
   */
  public void setHintText(final String hint, final Color color, final boolean forceRepaint) {
    if (SwingUtilities.isEventDispatchThread()) {
      applyStatus(hintLabel, hint, 0, forceRepaint,
                  BrowserPropertyGroup.STATUS_TIMEOUT.getInteger() * 1000);
      setLabelColor(hintLabel, color);
    }
    else {
      Runnable run = new Runnable() {
        public void run() {
          applyStatus(hintLabel, hint, 0, forceRepaint,
                      BrowserPropertyGroup.STATUS_TIMEOUT.getInteger() * 1000);
          setLabelColor(hintLabel, color);
        }
      };
      try {
        SwingUtilities.invokeLater(run);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns the shared barSize object itself, whose width is fixed at 64.
   */
  public Dimension getPreferredSize() {
    return barSize;
  }

  public Dimension getMinimumSize() {
    return barSize;
  }
}
