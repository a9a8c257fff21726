/*
 * Shows each task of the current set as a panel in a non-modal dialog: the task's description, a
 * status line and, if the task allows it, a Cancel button. setTasks rebuilds the content from the
 * given array. updateStatus sends a status text to the panel of its task. updateTaskHint can
 * change the update interval, which every panel reads when it decides whether to show a status.
 */
package com.borland.primetime.help.util;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The window that shows each running task with its status, and a cancel button for the tasks
 * that allow it.
 */
public class TaskProgressWindow extends JDialog {
  /**
   * Minimum number of milliseconds between two shown status texts of one panel. All panels share
   * it, so a hint from one task throttles every panel.
   */
  private int updateInterval = 500;
  private HashMap panels = new HashMap();

  public TaskProgressWindow(Frame owner) {
    super(owner, Res._ActivityMonitorTitle, false);
  }

  public TaskProgressWindow(Dialog owner) {
    super(owner, Res._ActivityMonitorTitle, false);
  }

  public void setUpdateInterval(int interval) {
    updateInterval = interval;
  }

  public void setTasks(HelpModalTask[] tasks) {
    JPanel pane = new JPanel(new GridLayout(0, 1));
    HashMap newPanels = new HashMap();
    for (int i = 0; i < tasks.length; i++) {
      // Panels are keyed by task, so a task that is listed again keeps its panel and its last
      // status. Tasks left out of the array lose their panels when the old map is replaced.
      TaskPanel p = (TaskPanel)panels.get(tasks[i]);
      if (p == null) {
        p = new TaskPanel(tasks[i]);
      }
      newPanels.put(tasks[i], p);
      pane.add(p);
    }
    panels = newPanels;
    setContentPane(pane);
    pack();
    setLocationRelativeTo(getOwner());
  }

  public void updateStatus(HelpModalTask task, String status) {
    // A status for a task that is not in the current set is ignored.
    TaskPanel p = (TaskPanel)panels.get(task);
    if (p != null) {
      p.setStatus(status);
    }
  }

  public void updateTaskHint(HelpModalTask task, Object key, Object value) {
    if ("swingtask.updateInterval".equals(key) && value instanceof Integer) {
      setUpdateInterval(((Integer)value).intValue());
    }
  }

  private class TaskPanel extends JPanel implements ActionListener {
    private HelpModalTask task;
    private JLabel statusLabel = new JLabel(" ");
    private long lastTime;

    TaskPanel(HelpModalTask task) {
      super(new GridLayout(0, 1));
      this.task = task;
      setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
      add(new JLabel(task.getDescription()));
      add(statusLabel);
      if (task.isCancelAllowed()) {
        JButton cancel = new JButton(Res._CancelButtonText);
        cancel.setToolTipText(Res._CancelButtonDescription);
        cancel.addActionListener(this);
        add(cancel);
      }
    }

    void setStatus(final String status) {
      long now = System.currentTimeMillis();
      // An update that comes sooner than updateInterval after the last shown one is dropped, not
      // queued. With 500, texts at 1000 ms and 1600 ms are shown, but one at 1300 ms is not.
      // lastTime starts at 0, so the first status always shows.
      if (now - lastTime < updateInterval) {
        return;
      }
      lastTime = now;
      // The label is changed on the event dispatch thread, whatever thread reports the status.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          statusLabel.setText(status);
        }
      });
    }

    public void actionPerformed(ActionEvent e) {
      // Only sets the request on the task. The panel stays until setTasks leaves the task out.
      task.setCancelRequested(true);
    }
  }
}
