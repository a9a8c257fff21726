/*
 * Tracks running modal tasks and escalates the feedback the longer they run: first a wait cursor,
 * then a progress dialog listing the active tasks. taskStarted and taskStopped keep
 * activeTaskCount and move display work onto the event thread. yield, called while a task runs,
 * compares the elapsed time against two thresholds and calls setMode, which compares the old and
 * new bit sets to dispose or show the dialog and swap the cursor. While tasks are started off the
 * event thread, an event-thread loop keeps events flowing until the count drops back to zero.
 */
package com.borland.primetime.ui;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.ModalTask;
import com.borland.primetime.util.TaskMonitor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class SwingTaskMonitor extends TaskMonitor {
  // ---------------------------------------------------------------------------
  // Private data
  private static boolean yielding = false;
  /**
   * Exists only while MODE_DIALOG is set; applyModeChange disposes it and sets it back to null.
   */
  private TaskProgressDialog dialog;
  /**
   * Frame created only when no owning window was found. It is kept so it can be disposed together
   * with the dialog.
   */
  private Frame ownerFrame;
  /**
   * Bit set of MODE_WAIT_CURSOR and MODE_DIALOG, changed only through setMode.
   */
  private int mode = MODE_NONE;
  private int updateInterval;
  /**
   * Milliseconds after startTime before the dialog appears. It is reset to 2000 when the first
   * task starts, and a task hint can change it.
   */
  private int waitCursorInterval;
  private int activeTaskCount = 0;
  /**
   * When the task count last reached zero; taskStarted uses it to tell a quick follow-up task from
   * a fresh run.
   */
  private long lastStopTime;
  private long startTime;

  // ---------------------------------------------------------------------------
  // Private display functions
  private void refreshTasks() {
    ModalTask[] tasks = ModalTask.getActiveTasks();
    dialog.setTasks(tasks);
  }

  /**
   * Finds an owner by walking up the owner chain from the focused component's window until it
   * reaches a Dialog or Frame, and falls back to a new Frame when there is no window.
   */
  private void showDialog() {
    Component c = Util.getFocusedComponent();
    Window w = null;

    if (c != null) {
      w = SwingUtilities.getWindowAncestor(c);
    }
    while (true) {
      if (w == null) {
        Frame f = new Frame();
        ownerFrame = f;
        Browser.applyBrowserIcon(f);
        dialog = new TaskProgressDialog(f);
        break;
      }
      else if (w instanceof Dialog) {
        dialog = new TaskProgressDialog((Dialog) w);
        break;
      }
      else if (w instanceof Frame) {
        dialog = new TaskProgressDialog((Frame) w);
        break;
      }
      w = w.getOwner();
    }
    // The dialog ignores its close box; it goes away only when the mode drops MODE_DIALOG.
    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    dialog.setUpdateInterval(updateInterval);
    refreshTasks();

    dialog.show();
  }

  /**
   * Works on the difference between the two bit sets. The dialog is removed first, cursor changes
   * follow, and the dialog is shown last, after the wait cursor is already up.
   */
  private void applyModeChange(int oldMode, int newMode) {
    if ((oldMode & MODE_DIALOG) != 0
        && (newMode & MODE_DIALOG) == 0) {
      dialog.dispose();
      dialog = null;
      if (ownerFrame != null) {
        ownerFrame.dispose();
        ownerFrame = null;
      }
    }

    if ((oldMode & MODE_WAIT_CURSOR) != 0
        && (newMode & MODE_WAIT_CURSOR) == 0) {
      Util.setGlobalCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR),
                           Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    if ((oldMode & MODE_WAIT_CURSOR) == 0
        && (newMode & MODE_WAIT_CURSOR) != 0) {
      Util.setGlobalCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR),
                           Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    if ((oldMode & MODE_DIALOG) == 0
        && (newMode & MODE_DIALOG) != 0) {
      showDialog();
    }
  }

  private void setMode(int newMode) {
    // applyModeChange runs before mode is updated because it needs both the old and the new value.
    if (mode == newMode) return;
    applyModeChange(mode, newMode);
    mode = newMode;
  }

  // ---------------------------------------------------------------------------
  // private utility functions
  private void startEventPump() {
    // Queues one loop on the event thread that pumps events every 100 ms until activeTaskCount
    // reaches zero. It uses the dialog as the container when there is one and a throwaway button
    // otherwise, and it re-reads the dialog field on each pass because the dialog comes and goes.
    SwingUtilities.invokeLater(
        new Runnable() {
          public void run() {
            JButton b = new JButton();
            while (activeTaskCount > 0) {
              Container c = dialog;
              if (c == null) c = b;
              Util.pumpEvents(c);
              try {
                Thread.sleep(100);
              } catch (Exception e) {}
            }
          }
        }
    );
  }

  private void checkTimeouts() {
    long now = System.currentTimeMillis();

    // Example with startTime at 0 and the default 2000 ms: before 500 ms nothing changes, at 600
    // ms only the wait cursor shows, and past 2000 ms the dialog joins it.
    if (startTime + waitCursorInterval <= now) {
      setMode(MODE_WAIT_CURSOR | MODE_DIALOG);
    }
    else if (startTime + DEFAULT_UPDATE_INTERVAL <= now) {
      setMode(MODE_WAIT_CURSOR);
    }
  }

  // ---------------------------------------------------------------------------
  // Public overrides
  public synchronized void yield() {
    // fast out if no tasks are running -
    if (activeTaskCount == 0) return;

    // if another thread is in yield, we have to break out -
    if (yielding) return;

    try {
      yielding = true;

      boolean isEventDispatchThread = SwingUtilities.isEventDispatchThread();

      // In dialog mode only events are pumped, and only when this is called on the event thread;
      // from any other thread this branch does nothing.
      if ((mode & MODE_DIALOG) != 0) {
        // If the dialog is visible that means that we are already
        // in some sort of modal state, therefore, pump the events
        // to keep the GUI working.
        if (isEventDispatchThread)
          Util.pumpEvents(dialog);
      }
      else {
        // if we are executing on the event dispatch thread now, check the timeout values.
        if (isEventDispatchThread)
          checkTimeouts();
        else
          SwingUtilities.invokeLater(
              new Runnable() {
                public void run() {
                  checkTimeouts();
                }
              }
          );
      }
    }
    finally {
      // Cleared in finally so that an exception cannot leave every later yield returning early.
      yielding = false;
    }
  }

  private void updateStatus(final ModalTask task, final String status) {
    if ((mode & MODE_DIALOG) != 0)
      dialog.updateStatus(task, status);
  }

  /**
   * Only hands the update to the event thread; the dialog sees it only if it is open when the
   * queued call runs.
   */
  public synchronized void taskStatusChanged(final ModalTask task, final String status) {
    if (SwingUtilities.isEventDispatchThread())
      updateStatus(task, status);
    else
      SwingUtilities.invokeLater(
          new Runnable() {
            public void run() {
              updateStatus(task, status);
            }
          }
      );
  }

  private void updateTaskHint(final ModalTask task, final Object key, final Object value) {
    if ((mode & MODE_DIALOG) != 0)
      dialog.updateTaskHint(task, key, value);
  }

  public synchronized void taskHintChanged(final ModalTask task, final Object key, final Object value) {
    if (SwingUtilities.isEventDispatchThread())
      updateTaskHint(task, key, value);
    else
      SwingUtilities.invokeLater(
          new Runnable() {
            public void run() {
              updateTaskHint(task, key, value);
            }
          }
      );
  }

  /**
   * Runs after a task stops. At zero tasks it drops both the cursor and the dialog and records
   * lastStopTime; otherwise it only refreshes the open dialog's task list.
   */
  private void refreshDisplay() {
    if (activeTaskCount == 0) {
      setMode(MODE_NONE);
      lastStopTime = System.currentTimeMillis();
    }
    if ((mode & MODE_DIALOG) != 0)
      refreshTasks();
    if (Browser.getActiveBrowser() != null) Browser.getActiveBrowser().repaint();
  }

  public synchronized void taskStopped(ModalTask task) {
    // Decremented here rather than in the queued call, so the event pump loop and yield see the
    // new count at once.
    activeTaskCount--;

    SwingUtilities.invokeLater(
        new Runnable() {
          public void run() {
            refreshDisplay();
          }
        }
    );
  }

  /**
   * The hints set monitor-wide fields rather than per-task ones, so the last task to supply an
   * interval decides it for every running task.
   */
  private void applyTaskHints(final ModalTask task) {
    if ((mode & MODE_DIALOG) != 0) refreshTasks();

    Object hint = task.getHint(HINT_WAIT_CURSOR_INTERVAL);
    if (hint != null && hint instanceof Integer) {
      waitCursorInterval = ((Integer) hint).intValue();

      // 0 means put up the dialog right away.
      if (waitCursorInterval == 0)
        setMode(MODE_WAIT_CURSOR | MODE_DIALOG);
    }

    hint = task.getHint(HINT_UPDATE_INTERVAL);
    if (hint != null && hint instanceof Integer) {
      updateInterval = ((Integer) hint).intValue();

      if ((mode & MODE_DIALOG) != 0)
        dialog.setUpdateInterval(updateInterval);
    }
  }

  public synchronized void taskStarted(final ModalTask task) {
    // Only the first task of a run resets the interval and startTime and, if it was started off
    // the event thread, starts the event pump.
    if (activeTaskCount++ == 0) {
      long now = System.currentTimeMillis();
      waitCursorInterval = 2000;

      // check how long it has been since the last time
      // a task was stopped, and if it's less than 100 ms
      // let it go immediately - this prevents dialogs from
      // opening and closing annoyingly when you have a lot
      // of small tasks that don't take too long.
      if (now > lastStopTime + 100) {
        startTime = now;
      }
      else {
        // Here startTime keeps the earlier run's value. A task starting 50 ms after the last stop
        // therefore measures its elapsed time from that earlier start, so this yield can put up
        // the cursor or dialog straight away.
        yield();
      }

      if (!SwingUtilities.isEventDispatchThread())
        startEventPump();
    }

    if (SwingUtilities.isEventDispatchThread())
      applyTaskHints(task);
    else
      SwingUtilities.invokeLater(
          new Runnable() {
            public void run() {
              applyTaskHints(task);
            }
          }
      );
  }

  // ---------------------------------------------------------------------------
  // Private display helper constants
  private final static int MODE_DIALOG = 0x2;
  private final static int MODE_WAIT_CURSOR = 0x1;
  /**
   * Evaluates to 0, the mode with no cursor change and no dialog.
   */
  private final static int MODE_NONE = MODE_WAIT_CURSOR & ~MODE_WAIT_CURSOR;

  // ---------------------------------------------------------------------------
  // public defaults
  public final static int DEFAULT_UPDATE_INTERVAL = 500;

  // ---------------------------------------------------------------------------
  // public global hint constants
  public static final String HINT_WAIT_CURSOR_INTERVAL = "swingtask.waitCursorInterval";
  /**
   * Read with task.getHint, and the value only takes effect when it is an Integer number of
   * milliseconds.
   */
  public static final String HINT_UPDATE_INTERVAL = "swingtask.updateInterval";
  public static final String HINT_KEY_ICON = "swingtask.icon";

  // ---------------------------------------------------------------------------
  // Constructor
  public SwingTaskMonitor() {
    activeTaskCount = 0;
    waitCursorInterval = 2000;
    updateInterval = DEFAULT_UPDATE_INTERVAL;
  }

}
