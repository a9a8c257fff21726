package com.borland.primetime.help.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <p>Represents a long-running task that requires modal access to the application. These objects are used in
 * conjunction with a {@link HelpTaskMonitor} and determine exactly how the monitor will change the user interface. This
 * acts as an abstract description of a set of dynamic events. It is recommended that access to the application user
 * interface is limited during a task, preferably using an asynchronous modal (such as AWT's Dialog), and that this task
 * is updated frequently with status information.</p>
 *
 */
public class HelpModalTask {
    /**
     * Shared by all tasks. Holds exactly the started, not yet stopped tasks, in start order.
     */
    private static ArrayList activeTasks = new ArrayList();
    /**
     * A single monitor for all tasks. While null, task changes are only recorded locally.
     */
    private static HelpTaskMonitor taskMonitor;

    private String description;
    private boolean cancelAllowed;
    private boolean cancelRequested;
    private boolean active;
    private HashMap hints;

    /**
     * Creates a task, ready to be activated.
     *
     * @param description  the plain text description of this task.
     * @param allowCancel  <code>true</code> if this task can be cancelled by the user.
     */
    public HelpModalTask(String description, boolean allowCancel) {
        this.description = description;
        this.cancelAllowed = allowCancel;
    }

    /**
     * Gets the plain-text description for this task.
     *
     * @return A String object representing the description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Activates this task.
     *
     * @see HelpTaskMonitor#taskStarted(HelpModalTask)
     */
    public void start() {
        // A stopped task may be started again, because stop clears active.
        if (active) {
            throw new IllegalStateException("Active tasks cannot be started again");
        }

        active = true;
        activeTasks.add(this);

        // Read once so that the null check and the calls use the same monitor, even if
        // setTaskMonitor runs meanwhile.
        HelpTaskMonitor monitor = taskMonitor;

        if (monitor != null) {
            monitor.taskStarted(this);
            monitor.yield();
        }
    }

    /**
     * Deactivates this task.
     *
     * @see HelpTaskMonitor#taskStopped(HelpModalTask)
     */
    public void stop() {
        if (!active) {
            throw new IllegalStateException("Inactive tasks cannot be stopped");
        }

        active = false;
        // A pending cancel request is cleared, so a restarted task begins uncancelled.
        cancelRequested = false;

        activeTasks.remove(this);

        HelpTaskMonitor monitor = taskMonitor;

        if (monitor != null) {
            monitor.taskStopped(this);
            monitor.yield();
        }
    }

    /**
     * Sets a status message. This can be used to describe the current task execution.
     *
     * @param status  a String describing the current state of the task.
     * @see HelpTaskMonitor#taskStatusChanged(HelpModalTask, String)
     */
    public void setStatus(String status) {
        if (!active) {
            throw new IllegalStateException("Inactive tasks cannot report status changes");
        }

        HelpTaskMonitor monitor = taskMonitor;

        if (monitor != null) {
            monitor.taskStatusChanged(this, status);
            monitor.yield();
        }
    }

    /**
     * Gets a flag indicating whether this task is coordinated with a {@link HelpTaskMonitor}.
     *
     * @return <code>true</code> if this is active.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Gets a flag indicating whether this task is allowed to be cancelled. Use <code>isCancelRequested</code> to query
     * for external cancellation requests from the user.
     *
     * @see #isCancelRequested()
     */
    public boolean isCancelAllowed() {
        return cancelAllowed;
    }

    /**
     * Gets a flag indicating whether this task is to be cancelled now. It is recommended that long-running tasks
     * periodically test this.
     */
    public boolean isCancelRequested() {
        // Yield first so the monitor can process user input that may set the flag before it is
        // read.
        HelpModalTask.yield();
        return cancelRequested;
    }

    /**
     * Sets a flag indicating that this task is to be cancelled. Setting the flag to <code>true</code> can only be
     * done if <code>isCancelAllowed</code> returns <code>true</code>. If a task is cancelled, this task should no
     * longer be used; it should be replaced with a new <code>HelpModalTask</code>.
     *
     * @param flag  <code>true</code> if the task is to be cancelled.
     * @see #isCancelAllowed()
     */
    public void setCancelRequested(boolean flag) {
        // Clearing the flag is always allowed; only setting it to true needs cancelAllowed.
        if (flag && !cancelAllowed) {
            throw new IllegalStateException("This task cannot be cancelled");
        }

        cancelRequested = flag;
    }

    public synchronized void setHint(Object hintName, Object hintValue) {
        // The map is created only when the first hint is set.
        if (hints == null) {
            hints = new HashMap();
        }

        // A null value removes the hint, and an empty map is dropped back to null. The monitor is
        // still told, with a null value.
        if (hintValue == null) {
            hints.remove(hintName);

            if (hints.size() == 0) {
                hints = null;
            }
        } else {
            hints.put(hintName, hintValue);
        }

        HelpTaskMonitor monitor = taskMonitor;

        if (monitor != null) {
            monitor.taskHintChanged(this, hintName, hintValue);
            monitor.yield();
        }
    }

    public synchronized Object getHint(Object hintName) {
        if (hints == null) {
            return null;
        }

        return hints.get(hintName);
    }

    /**
     * Gets the tasks which are currently active. If no tasks are in progress, this will return an empty array (never
     * null).
     *
     * @return an array of active <code>HelpModalTask</code> objects.
     */
    public static HelpModalTask[] getActiveTasks() {
        // A snapshot: later starts and stops do not change the returned array.
        return (HelpModalTask[])activeTasks.toArray(
                new HelpModalTask[activeTasks.size()]);
    }

    /**
     * Sets the controlling task monitor. This is always a single object; the recommended way of providing multiple
     * display methods for tasks is to make a HelpTaskMonitor which delegates to the various backends.
     *
     * @param monitor the new task monitor.
     */
    public static void setTaskMonitor(HelpTaskMonitor monitor) {
        HelpTaskMonitor oldMonitor = taskMonitor;

        taskMonitor = monitor;

        // Every active task is replayed, with a stop to the old monitor and a start to the new
        // one, so each monitor sees balanced start and stop calls. Passing null detaches all
        // tasks.
        for (Iterator i = activeTasks.iterator(); i.hasNext(); ) {
            HelpModalTask task = (HelpModalTask)i.next();

            if (oldMonitor != null) {
                oldMonitor.taskStopped(task);
            }

            if (monitor != null) {
                monitor.taskStarted(task);
            }
        }
    }

    /**
     * Does nothing while no monitor is set.
     */
    public static void yield() {
        HelpTaskMonitor monitor = taskMonitor;

        if (monitor != null) {
            monitor.yield();
        }
    }
}
