/*
 * Modal progress dialog for a build: a status label and a cancel button on the first row, and a
 * message label across both columns below. It is opened with showDialog and closed with
 * closeDialog, both of which hand their work to the Swing event thread, so either can be called
 * from a worker thread. Cancel reaches the BuildProcess given by setBuildProcess.
 */
package com.borland.primetime.build;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class BuildDialog extends DefaultDialog {
  private boolean forProjectGroup;
  private Browser browser;
  private BuildProcess buildProcess;
  JLabel statusLabel = new JLabel();
  JButton cancelButton2 = new JButton(Res.cancelLabel);
  JLabel messageLabel = new JLabel();

  /**
   * Static entry used by the cancel button's listener to reach the private cancelBuild.
   */
  static void requestCancel (BuildDialog dialog) {
    dialog.cancelBuild();
  }

  protected void processWindowEvent (WindowEvent e) {
    int id = e.getID();
    // The title-bar close is swallowed, so the only way to close the dialog is closeDialog.
    if (id == WindowEvent.WINDOW_CLOSING) {
      // only close on request
    } else {
      super.processWindowEvent (e);
    }
  }

  /**
   * Queues the hide and dispose on the event thread and returns before the window has actually
   * closed.
   */
  void closeDialog() {
    // note Runnable is an inner class using 'this' from BuildDialog as delegate
    SwingUtilities.invokeLater (new Runnable() {
      public void run() {
        BuildDialog.this.setVisible (false);
        BuildDialog.this.dispose();
      }
    });
  }

  /**
   * Blocks the caller until the queued runnable has started on the event thread. It must not be
   * called on the event thread itself, because the wait would stop the queue and the runnable
   * could never run. An interrupt ends the wait early, without notice.
   */
  void showDialog() {
    // note Runnable is an inner class using 'this' from BuildDialog as delegate
    Runnable showCommand = new Runnable() {
      public void run() {
        // The notify comes before pack and setVisible, so the waiting caller is released even
        // while setVisible (true) has not yet returned. The caller holds this monitor until wait
        // releases it, so this notify cannot be lost.
        synchronized (this) { this.notify(); }
        BuildDialog.this.pack();
        Rectangle b = BuildDialog.this.getBounds();
        // Widens the packed size by half, truncated to an int; for example, a width of 215 becomes
        // 322.
        b.width *= 1.5;
        BuildDialog.this.setBounds (b);
        BuildDialog.this.setVisible (true);
      }
    };
    synchronized (showCommand) {
      // enqueue the runnable
      SwingUtilities.invokeLater (showCommand);
      try {
        showCommand.wait(); // wait until runnable is running
      } catch (InterruptedException e) {
        /* ignore */
      }
    }
  }

  public void setBuildProcess (BuildProcess buildProcess) {
    this.buildProcess = buildProcess;
  }

  /**
   * Does nothing until setBuildProcess has supplied a process. After the first effective request,
   * the button is disabled.
   */
  private synchronized void cancelBuild() {
    if (buildProcess != null) {
      buildProcess.cancel();
      cancelButton2.setEnabled (false);
    }
  }

  public boolean isForProjectGroup() {
    return forProjectGroup;
  }

  BuildDialog (Browser parent, boolean forProjectGroup) {
    super (parent, Res.buildProgressLabel, true);
    this.browser = parent;
    // Column 0 stretches horizontally (weight 1.0) while the button keeps its preferred size.
    this.forProjectGroup = forProjectGroup;
                        // Set the content pane and layout
    this.getContentPane().setLayout (new GridBagLayout());
    this.getContentPane().add (statusLabel,
                               new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                                      GridBagConstraints.CENTER,
                                                      GridBagConstraints.HORIZONTAL,
                                                      new Insets (4, 4, 4, 4), 0, 0));
    this.getContentPane().add (cancelButton2,
                               new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                      GridBagConstraints.CENTER,
                                                      GridBagConstraints.NONE,
                                                      new Insets (4, 4, 4, 4), 0, 0));
    this.getContentPane().add (messageLabel,
                               new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                                                      GridBagConstraints.CENTER,
                                                      GridBagConstraints.HORIZONTAL,
                                                      new Insets (4, 4, 4, 4), 0, 0));
    cancelButton2.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        requestCancel (BuildDialog.this);
      }
    });
  }
}
