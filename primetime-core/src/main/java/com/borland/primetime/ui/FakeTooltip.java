/*
 * Shows the given text in a small window that cannot take focus, placed beside a screen point,
 * either at once or after a delay. The constructor stores the text and builds a label inside a
 * bordered panel from the ToolTip UI defaults. show works only on its first call and either starts
 * a one-shot timer that later calls showAt, or calls showAt straight away. dispose stops a pending
 * show timer, so a disposed tooltip never appears later.
 */
package com.borland.primetime.ui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * Window styled from the ToolTip UI defaults. It appears after an optional delay and disposes
 * itself 4 s after showing.
 */
public class FakeTooltip extends JWindow 
{ private JLabel label = new JLabel();
  private String text;

  private Timer showTimer;

  private boolean shown;
  private boolean disposed = false;

  /**
   * The delayed-show timer listener calls this static method to reach the private showAt.
   */
  static void showTooltipAt (FakeTooltip tooltip, Point p)
  { tooltip.showAt (p);
  }

  /**
   * Idempotent. It also stops a pending delayed show so the tooltip never appears after disposal.
   */
  public void dispose()
  { if (disposed) return;
    disposed = true;
    if (showTimer != null)
    { showTimer.stop();
      showTimer = null;
    }
    super.dispose();
  }

  private void showAt (Point p)
  { p = new Point (p.x + 18, Math.max (0, p.y - 12));
    setLocation (p);
    pack();
    super.show();
    // Disposes 4000 ms after appearing. A firing after an earlier disposal hits the disposed
    // guard and does nothing.
    Timer hideTimer = new Timer (4000, new ActionListener ()
    { private final FakeTooltip target = FakeTooltip.this;

      public void actionPerformed (ActionEvent ev)
      { target.dispose();
      }
    });
    hideTimer.setRepeats (false);
    hideTimer.start();
  }

  public void show (final Point p, int delayMs)
  { if (shown)
      return;
    // Set before any timer starts, so a second call while a delayed show is pending returns
    // without creating another timer.
    shown = true;
    // A delay of zero or less skips the timer and shows immediately.
    if (delayMs > 0)
    { showTimer = new Timer (delayMs, new ActionListener()
      { private final Point location = p;
        private final FakeTooltip target = FakeTooltip.this;
        public void actionPerformed (ActionEvent ev)
        { showTooltipAt (target, location);
        }
      });
      showTimer.setRepeats (false);
      showTimer.start();
    }
    else
      showAt (p);
  }

  private JPanel panel = new JPanel();

  private void initComponents()
  { setFocusable (false);
    getContentPane().setLayout (new BorderLayout());
    label.setText (text);
    getContentPane().add (panel, BorderLayout.CENTER);
    panel.setLayout (new GridBagLayout());
    panel.add (label, new GridBagConstraints (0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                              GridBagConstraints.NONE,
                                              new Insets (1, 3, 2, 3), 0, 0));
    getContentPane().setBackground (UIManager.getColor ("ToolTip.background"));
    label.setFocusable (false);

    label.setOpaque (true);
    label.setForeground (UIManager.getColor ("ToolTip.foreground"));
    label.setBackground (UIManager.getColor ("ToolTip.background"));
    panel.setBackground (UIManager.getColor ("ToolTip.background"));
    Font ttFont = UIManager.getFont ("ToolTip.font");
    label.setFont (ttFont);

    panel.setBorder (UIManager.getBorder ("ToolTip.border"));

    setName ("###overrideRedirect###");
  }

  public FakeTooltip (String text)
  { this.text = text;
    // Must follow the text assignment, because initComponents copies text into the label.
    initComponents();
  }

}
