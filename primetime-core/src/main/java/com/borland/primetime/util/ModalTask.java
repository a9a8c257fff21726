package com.borland.primetime.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A long-running task during which the user should wait, for example
 * while a project is loaded.  The task reports its start, status and end
 * to the TaskMonitor, which shows them, and may ask the task to cancel.
 * <pre>
 *   ModalTask task = new ModalTask(description, true);
 *   task.start();
 *   try {
 *     ... task.setStatus(text); ... if (task.isCancelRequested()) ...
 *   }
 *   finally {
 *     task.stop();
 *   }
 * </pre>
 */
public class ModalTask {
  /** The started tasks that have not stopped, in start order. */
  private static ArrayList activeTasks = new ArrayList();
  /** The monitor of all tasks; while null, nothing is shown. */
  private static TaskMonitor taskMonitor;

  private String description;
  private boolean cancelAllowed;
  private boolean cancelRequested;
  private boolean active;
  private HashMap hints;

  /**
   * @param description the plain text description of this task
   * @param allowCancel true if the user may cancel this task
   */
  public ModalTask(String description, boolean allowCancel) {
    this.description = description;
    this.cancelAllowed = allowCancel;
  }

  public String getDescription() {
    return description;
  }

  /**
   * Activates this task.  A stopped task may be started again.
   */
  public void start() {
    if (active)
      throw new IllegalStateException("Active tasks cannot be started again");
    active = true;
    synchronized (activeTasks) {
      activeTasks.add(this);
    }
    TaskMonitor monitor = taskMonitor;
    if (monitor != null) {
      monitor.taskStarted(this);
      monitor.yield();
    }
  }

  /**
   * Deactivates this task, and clears a cancel request.
   */
  public void stop() {
    if (!active)
      throw new IllegalStateException("Inactive tasks cannot be stopped");
    active = false;
    cancelRequested = false;
    synchronized (activeTasks) {
      activeTasks.remove(this);
    }
    TaskMonitor monitor = taskMonitor;
    if (monitor != null) {
      monitor.taskStopped(this);
      monitor.yield();
    }
  }

  /**
   * Sets a message describing what the task does now.
   */
  public void setStatus(String status) {
    if (!active)
      throw new IllegalStateException("Inactive tasks cannot report status changes");
    TaskMonitor monitor = taskMonitor;
    if (monitor != null) {
      monitor.taskStatusChanged(this, status);
      monitor.yield();
    }
  }

  public boolean isActive() {
    return active;
  }

  public boolean isCancelAllowed() {
    return cancelAllowed;
  }

  /**
   * Lets the monitor handle user input first, so a cancel request made
   * meanwhile is seen.
   */
  public boolean isCancelRequested() {
    yield();
    return cancelRequested;
  }

  /**
   * Asks the task to cancel; only a task that allows it can be asked.
   */
  public void setCancelRequested(boolean flag) {
    if (flag && !cancelAllowed)
      throw new IllegalStateException("This task cannot be cancelled");
    cancelRequested = flag;
  }

  /**
   * Sets a hint to the monitor on how to show this task; a null value
   * removes it.
   */
  public synchronized void setHint(Object key, Object value) {
    if (hints == null)
      hints = new HashMap();
    if (value == null)
      hints.remove(key);
    else
      hints.put(key, value);
    TaskMonitor monitor = taskMonitor;
    if (monitor != null) {
      monitor.taskHintChanged(this, key, value);
      monitor.yield();
    }
  }

  public synchronized Object getHint(Object key) {
    return hints == null ? null : hints.get(key);
  }

  /**
   * @return the active tasks, never null
   */
  public static ModalTask[] getActiveTasks() {
    synchronized (activeTasks) {
      return (ModalTask[]) activeTasks.toArray(new ModalTask[activeTasks.size()]);
    }
  }

  /**
   * Sets the monitor of all tasks.  The old monitor is told that the
   * active tasks stopped, and the new one that they started.
   */
  public static void setTaskMonitor(TaskMonitor monitor) {
    TaskMonitor oldMonitor = taskMonitor;
    taskMonitor = monitor;
    ModalTask[] tasks = getActiveTasks();
    for (int i = 0; i < tasks.length; ++i) {
      if (oldMonitor != null)
        oldMonitor.taskStopped(tasks[i]);
      if (monitor != null)
        monitor.taskStarted(tasks[i]);
    }
  }

  /**
   * Lets the monitor update the display; tasks call it often.
   */
  public static void yield() {
    TaskMonitor monitor = taskMonitor;
    if (monitor != null)
      monitor.yield();
  }
}
