/*
 * Shows a non-modal dialog with one panel per ModalTask, each holding a description label with
 * icon, a status line and, when the task allows it, a cancel button. setTasks rebuilds the content
 * pane and reuses panels from a map keyed by task, while updateStatus and updateTaskHint route
 * text and hints to the matching panel. Panel updates are throttled by the shared updateInterval
 * (500 ms unless changed) and are posted to the Swing event thread when called from another
 * thread. maxSize caps how wide a resize may grow.
 */
package com.borland.primetime.ui;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.ModalTask;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

class TaskProgressDialog extends JDialog {

  /**
   * Minimum milliseconds between two shown updates of the same kind on one panel; every panel
   * reads this one value.
   */
  private int updateInterval;
  private Dimension maxSize;
  private HashMap panels = new HashMap();
  private static final String title = Res.activityMonitorTitle;

  private void initSize() {
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    Dimension sz = getToolkit().getScreenSize();
    // Width is capped at half the screen, e.g. a 1920x1080 screen gives 960x1080; setTasks and
    // setStatus read maxSize, so every constructor calls this.
    maxSize = new Dimension(sz.width / 2, sz.height);
  }

  /**
   * Super is not called, so window listeners and the default close operation never run and the
   * close box leaves the dialog open.
   */
  protected void processWindowEvent(WindowEvent e) {
    // note! we ignore all events
  }

  public void updateStatus(ModalTask task, String text) {
    TaskPanel p = (TaskPanel)panels.get(task);
    if (p != null) {
      p.setStatus(text);
    }
  }

  public void updateTaskHint(ModalTask task, Object key, Object value) {
    TaskPanel p = (TaskPanel)panels.get(task);
    // Keys are compared by identity, so only the same String instance (such as an interned
    // literal) matches; the interval hint is applied even when the task has no panel.
    if (key == "swingtask.updateInterval") {
      if (value instanceof Integer) {
        setUpdateInterval(((Integer)value).intValue());
      }
    } else if (p != null) {
      if (key == "swingtask.icon") {
        p.setDescriptionIcon((Icon)value);
      }
    }
  }

  public void show() {
    setLocationRelativeTo(getOwner());
    super.show();
    // Paints the content pane straight away through its Graphics instead of waiting for a queued
    // repaint.
    Graphics g = getContentPane().getGraphics();
    if (g != null) {
      getContentPane().update(g);
    }
  }

  public void dispose() {
    // panels becomes null here, so updateStatus, updateTaskHint and setTasks must not be called
    // after dispose.
    panels = null;
    super.dispose();
  }

  public void setTasks(ModalTask[] tasks) {
    // change panel components
    JPanel pane = (JPanel)getContentPane();
    // Counts the components of the current pane, which after a previous setTasks are its task
    // panels; the first call sees whatever the initial content pane holds.
    int oldCount = pane.getComponentCount();
    HashMap newpanels = new HashMap();
    JPanel newPane = new JPanel();
    newPane.setLayout(new GridBagLayout());
    newPane.setBorder(Util.createDefaultEmptyBorder());

    for (int i = 0; i < tasks.length; i++) {
      // Reusing a panel keeps its shown status, icon and throttle timestamps; panels of tasks not
      // passed again are dropped with the old map.
      TaskPanel p = (TaskPanel)panels.get(tasks[i]);
      if (p == null) {
        p = new TaskPanel(tasks[i]);
      }
      newpanels.put(tasks[i], p);
      // Only the first panel gets horizontal weight 1.0; later ones get a separator border.
      if (i > 0) {
        p.setBorder(new EdgeBorder(15));
        newPane.add(p, new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.NORTH,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 6, 0, 6), 0 ,0));
      } else {
        newPane.add(p, new GridBagConstraints(0, i, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.NORTH,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 6, 0, 6), 0 ,0));
      }
    }
    panels = newpanels;
    setContentPane(newPane);
    // only pack dialog when panel count changes
    if (tasks.length != oldCount) {
      // Keeps the dialog from narrowing: old width 800, preferred 500, max 960 keeps 800; old
      // width 1200 gives 960.
      Dimension oldSize = pane.getSize();
      Dimension newSize = newPane.getPreferredSize();
      if (oldSize.width > newSize.width) {
        newSize.width = (oldSize.width > maxSize.width) ? maxSize.width : oldSize.width;
        newPane.setSize(newSize);
        newPane.setPreferredSize(newSize);
      }
      pack();
    }
  }

  public void setUpdateInterval(int interval) {
    updateInterval = interval;
  }

  public TaskProgressDialog(Frame owner) {
    super(owner, title, false);
    updateInterval = 500;
    initSize();
  }

  public TaskProgressDialog(Dialog owner) {
    super(owner, title, false);
    updateInterval = 500;
    initSize();
  }

  public TaskProgressDialog() {
    super();
    updateInterval = 500;
    setModal(false);
    setTitle(title);
    initSize();
  }

  private class TaskPanel extends JPanel implements ActionListener {

    private JLabel descriptionLabel = new JLabel();
    private JLabel statusLabel = new JLabel("   ");
    private JButton cancelButton = new JButton(Res.cancelTaskButton);
    private ModalTask task;
    private long lastTextTime = System.currentTimeMillis();
    private long lastIconTime = lastTextTime;

    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == cancelButton) {
        task.setCancelRequested(true);
      }
    }

    void setStatus(String text) {
      long now = System.currentTimeMillis();
      // Text arriving within updateInterval of the last shown text is dropped, not queued; the
      // timestamp is set only on the event thread.
      if (now - lastTextTime >= updateInterval) {
        if (javax.swing.SwingUtilities.isEventDispatchThread()) {
          lastTextTime = now;
          Dimension sz = getSize();
          statusLabel.setText(text);
          Dimension newsz = statusLabel.getPreferredSize();
          // Only a wider label repacks, e.g. 1100 wanted with a max of 960 gives 960; pack resizes
          // the enclosing dialog.
          if (newsz.width > sz.width) {
            newsz.width = (newsz.width > maxSize.width) ? maxSize.width : newsz.width;
            statusLabel.setSize(newsz);
            statusLabel.setPreferredSize(newsz);
            pack();
          }
        } else {
          final String textv = text;
          javax.swing.SwingUtilities.invokeLater(
            new Runnable() {
             public void run() {
               setStatus(textv);
             }
           }
          );
        }
      }
    }

    void setDescriptionIcon(Icon descriptionIcon) {
      long now = System.currentTimeMillis();
      // Unlike setStatus, the timestamp is set before the hand-off to the event thread.
      if (now - lastIconTime >= updateInterval) {
        lastIconTime = now;
        if (javax.swing.SwingUtilities.isEventDispatchThread()) {
          descriptionLabel.setIcon(descriptionIcon);
        } else {
          final Icon iconv = descriptionIcon;
          javax.swing.SwingUtilities.invokeLater(
            new Runnable() {
             public void run() {
               descriptionLabel.setIcon(iconv);
             }
           }
          );
        }
      }
    }

    TaskPanel(ModalTask task) {
      super();
      this.task = task;
      descriptionLabel.setText(task.getDescription());
      // The hint must be an ImageIcon or absent; when absent, the browser icon is shown.
      ImageIcon icon = (ImageIcon)task.getHint("swingtask.icon");
      descriptionLabel.setIcon((icon == null) ? Browser.getBrowserIcon() : icon);
      setLayout(new GridBagLayout());
      add(descriptionLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                                   GridBagConstraints.CENTER,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(6, 0, 6, 0), 0, 0));
      add(statusLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(0, 0, 6, 0), 0, 0));
      // The button is added and wired only when cancelling is allowed; pressing it only sets the
      // task's cancel-requested flag.
      if (task.isCancelAllowed()) {
        cancelButton.addActionListener(this);
        cancelButton.setToolTipText(Res.cancelTaskTip);
        add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.NONE,
                                                 new Insets(6, 6, 6, 0), 0, 0));
      }
    }

  }

}
