/*
 * A label that repaints itself every 200 ms while its window is visible, so an animated icon keeps
 * moving; addNotify creates the timer the first time the label joins a component tree.
 */
package com.borland.primetime.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class AnimatedJLabel extends JLabel
{
  public AnimatedJLabel(Icon icon)
  {
    super(icon);
  }

  Timer repaintTimer;
  public void addNotify()
  {
    final Window windowAncestor = SwingUtilities.getWindowAncestor(this);

    if (this.repaintTimer == null)
    {
      this.repaintTimer = new Timer(200, new ActionListener()
      {
        public void actionPerformed(ActionEvent event)
        {
          // The window is the one captured in addNotify; if it was null or is now hidden, the
          // timer stops itself.
          if ((windowAncestor != null) && (windowAncestor.isVisible()))
            AnimatedJLabel.this.paintImmediately(0, 0, AnimatedJLabel.this.getWidth(), AnimatedJLabel.this.getHeight());
          else
            AnimatedJLabel.this.repaintTimer.stop();
        }
      });
      this.repaintTimer.start();
    }

    super.addNotify();
  }
}
