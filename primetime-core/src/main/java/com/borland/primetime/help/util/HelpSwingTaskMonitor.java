package com.borland.primetime.help.util;

import com.borland.primetime.ui.Util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A standard task monitor. This manages a progress window as well as the cursor, executing on the AWT event thread.
 *
 */
public class HelpSwingTaskMonitor extends HelpTaskMonitor {
    /** The icon hint key. */
    public static final String HINT_KEY_ICON = "swingtask.icon";
    /** The interval for progress window updates, in milliseconds. This must be an Integer. */
    public static final String HINT_UPDATE_INTERVAL = "swingtask.updateInterval";
    /** The number of milliseconds before the progress window is shown. This must be an Integer. */
    public static final String HINT_WAIT_CURSOR_INTERVAL = "swingtask.waitCursorInterval";
    /** The default interval for updates, specified in milliseconds. */
    public static final int DEFAULT_UPDATE_INTERVAL = 100;

    // no cursor and no progress window
    private static final int MODE_NONE = 0;
    // use a wait cursor
    private static final int MODE_CURSOR = 1;
    // display a progress window
    private static final int MODE_DIALOG = 2;

    /**
     * A bit set of MODE_CURSOR and MODE_DIALOG, changed only through setMode.
     */
    private int mode = MODE_NONE;
    private long firstTaskStartTime;
    private long lastTaskEndTime;
    int activeTaskCount = 0;
    /**
     * Milliseconds from the first task start until the progress window and wait cursor appear.
     */
    private int waitCursorInterval = 2000;
    private int updateInterval = DEFAULT_UPDATE_INTERVAL;
    TaskProgressWindow progressWindow;
    /**
     * Static, so the reentrancy guard in yield is shared by every monitor instance.
     */
    private static boolean yieldInProgress = false;
    private boolean eventPumpPending;
    private Frame hiddenOwner;
    private final Runnable pumpRunnable = new Runnable() {
        public void run() {
            try {
                JButton dummy = new JButton();

                // Runs on the event thread until no task is active, pumping every 100 ms. Events
                // go to the progress window once it is shown, otherwise to a dummy button.
                while (activeTaskCount > 0) {
                    Container eventReceiver = progressWindow;

                    if (eventReceiver == null) {
                        eventReceiver = dummy;
                    }

                    Util.pumpEvents(eventReceiver);

                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        // interruptions while sleeping are ignored
                    }
                }
            } finally {
                // Cleared even if pumping throws, so a later off-thread start can queue a new
                // pump. A task that started after the loop ended gets a new pump here.
                synchronized (HelpSwingTaskMonitor.this) {
                    setEventPumpPending(false);

                    if (activeTaskCount > 0) {
                        requestEventPump();
                    }
                }
            }
        }
    };

    public synchronized void taskStarted(final HelpModalTask task) {
        // Only the first of overlapping tasks sets the timing.
        if (activeTaskCount++ == 0) {
            long nowMillis = System.currentTimeMillis();

            // if it's been a while since the last task stopped (if any), then reset the timer. if not, we yield.
            if (nowMillis > (lastTaskEndTime + 100)) {
                firstTaskStartTime = nowMillis;
            } else {
                this.yield();
            }

            // when called off the Event Dispatch Thread, pump events there. this will pump into a dummy button before
            // the progress window has been shown; otherwise, the progress window will receive the event pump.
            if (!SwingUtilities.isEventDispatchThread()) {
                requestEventPump();
            }
        }

        // Hints touch Swing state, so they are applied on the event thread.
        if (SwingUtilities.isEventDispatchThread()) {
            applyTaskHints(task);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    applyTaskHints(task);
                }
            });
        }
    }

    private void applyTaskHints(HelpModalTask task) {
        // Adds the new task to an already open progress window.
        if ((mode & MODE_DIALOG) != 0) {
            refreshTasks();
        }

        Object o = task.getHint(HINT_WAIT_CURSOR_INTERVAL);

        // Values that are not Integers are ignored.
        if ((o != null) && (o instanceof Integer)) {
            waitCursorInterval = ((Integer)o).intValue();

            // if this is a zero interval, set dialog and wait immediately
            if (waitCursorInterval == 0) {
                setMode(MODE_DIALOG | MODE_CURSOR);
            }
        }

        o = task.getHint(HINT_UPDATE_INTERVAL);

        if ((o != null) && (o instanceof Integer)) {
            // Stored for windows shown later, and also pushed to an open one.
            updateInterval = ((Integer)o).intValue();

            if ((mode & MODE_DIALOG) != 0) {
                progressWindow.setUpdateInterval(updateInterval);
            }
        }
    }

    public void taskStopped(final HelpModalTask task) {
        synchronized (this) {
            // Only the count changes here. onAllTasksStopped re-reads it on the event thread, so a
            // task started in between keeps the UI up.
            activeTaskCount--;
        }

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                onAllTasksStopped();
            }
        });
    }

    final void onAllTasksStopped() {
        // lastTaskEndTime feeds the 100 ms continuation check in taskStarted.
        if (activeTaskCount == 0) {
            setMode(MODE_NONE);
            lastTaskEndTime = System.currentTimeMillis();
        }

        // Other tasks remain, so the open window's task list is refreshed.
        if ((mode & MODE_DIALOG) != 0) {
            refreshTasks();
        }
    }

    public synchronized void taskHintChanged(final HelpModalTask task, final Object key,
                                             final Object value) {
        if (SwingUtilities.isEventDispatchThread()) {
            applyHintChange(task, key, value);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    applyHintChange(task, key, value);
                }
            });
        }
    }

    final void applyHintChange(HelpModalTask task, Object key, Object value) {
        if ((mode & MODE_DIALOG) != 0) {
            progressWindow.updateTaskHint(task, key, value);
        }
    }

    public synchronized void taskStatusChanged(final HelpModalTask task, final String status) {
        if (SwingUtilities.isEventDispatchThread()) {
            applyStatusChange(task, status);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    applyStatusChange(task, status);
                }
            });
        }
    }

    private void applyStatusChange(HelpModalTask task, String status) {
        if ((mode & MODE_DIALOG) != 0) {
            progressWindow.updateStatus(task, status);
        }
    }

    public synchronized void yield() {
        // check if we should do any work
        if (activeTaskCount == 0) {
            return;
        }

        // check if we're already yielding.  this avoids the case when we call Util.pumpEvents() from yield()
        // and a pending task starts executing.
        if (yieldInProgress) {
            return;
        }

        try {
            yieldInProgress = true;

            // check if we should drive the tasks from this thread or the event thread
            boolean onEventThread = SwingUtilities.isEventDispatchThread();

            if ((mode & MODE_DIALOG) != 0) {
                // dialog has to pump the event queue - don't pump the queue if it is being now
                if (onEventThread && !isEventPumpPending()) {
                    Util.pumpEvents(progressWindow);
                }
            } else {
                // drive the checker on the event thread
                if (onEventThread) {
                    checkTimeouts();
                } else {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            checkTimeouts();
                        }
                    });
                }
            }
        } finally {
            yieldInProgress = false;
        }
    }

    final void checkTimeouts() {
        long nowMillis = System.currentTimeMillis();

        // With the default 2000: before 500 ms nothing changes, from 500 to 1999 ms only the
        // cursor shows, and from 2000 ms the window shows too. An interval under 500 goes straight
        // to the window.
        if ((firstTaskStartTime + waitCursorInterval) <= nowMillis) {
            setMode(MODE_DIALOG | MODE_CURSOR);
        } else {
            // half a second
            if ((firstTaskStartTime + 500) <= nowMillis) {
                setMode(MODE_CURSOR);
            }
        }
    }

    private boolean isEventPumpPending() {
        synchronized (this) {
            return eventPumpPending;
        }
    }

    private void setEventPumpPending(boolean pending) {
        synchronized (this) {
            eventPumpPending = pending;
        }
    }

    private void requestEventPump() {
        // Locking pumpRunnable makes the check and the set one step, so at most one pump is
        // queued.
        synchronized (pumpRunnable) {
            if (!isEventPumpPending()) {
                setEventPumpPending(true);
                SwingUtilities.invokeLater(pumpRunnable);
            }
        }
    }

    private void setMode(int mode) {
        // No-op when unchanged, so the window is not reshown and the cursor is not reset.
        if (this.mode == mode) {
            return;
        }

        transitionMode(this.mode, mode);
        this.mode = mode;
    }

    private void transitionMode(int oldMode, int mode) {
        // remove mode
        if (((oldMode & MODE_DIALOG) != 0) && ((mode & MODE_DIALOG) == 0)) {
            progressWindow.dispose();
            progressWindow = null;

            if (hiddenOwner != null) {
                hiddenOwner.dispose();
                hiddenOwner = null;
            }
        }

        if (((oldMode & MODE_CURSOR) != 0) && ((mode & MODE_CURSOR) == 0)) {
            Util.setGlobalCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR),
                                 Cursor.getPredefinedCursor(
                                         Cursor.DEFAULT_CURSOR));
        }

        // add mode
        if (((oldMode & MODE_CURSOR) == 0) && ((mode & MODE_CURSOR) != 0)) {
            Util.setGlobalCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR),
                                 Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }

        if (((oldMode & MODE_DIALOG) == 0) && ((mode & MODE_DIALOG) != 0)) {
            showProgressWindow();
        }
    }

    private void showProgressWindow() {
        Component focus = Util.getFocusedComponent();
        Window focusParent = null;

        if (focus != null) {
            focusParent = SwingUtilities.getWindowAncestor(focus);
        }

        // Walks up the owners to the nearest Dialog or Frame. With no focused window, a new Frame
        // becomes the owner.
        while (true) {
            if (focusParent == null) {
                hiddenOwner = new Frame();
                focusParent = hiddenOwner;
                progressWindow = new TaskProgressWindow((Frame)focusParent);
                break;
            } else if (focusParent instanceof Dialog) {
                progressWindow =
                    new TaskProgressWindow((Dialog)focusParent);
                break;
            } else if (focusParent instanceof Frame) {
                progressWindow = new TaskProgressWindow((Frame)focusParent);
                break;
            }

            focusParent = focusParent.getOwner();
        }

        // Closing the window does nothing; the window goes away only when the mode leaves
        // MODE_DIALOG.
        progressWindow.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        progressWindow.setUpdateInterval(updateInterval);
        // The tasks are set before show, so the window opens with the current list.
        refreshTasks();
        progressWindow.show();
    }

    private void refreshTasks() {
        HelpModalTask[] tasks = HelpModalTask.getActiveTasks();

        progressWindow.setTasks(tasks);
    }
}
