package com.borland.primetime.util;

/**
 * Shows the user the progress of the running ModalTasks.  One monitor
 * serves all tasks; it is set with ModalTask.setTaskMonitor.
 *
 * @see ModalTask
 */
public abstract class TaskMonitor {
  /**
   * Gives the monitor a chance to update the display and to handle user
   * input, such as a cancel request.  Tasks call it often.
   */
  public abstract void yield();

  public abstract void taskStarted(ModalTask task);

  public abstract void taskStopped(ModalTask task);

  public abstract void taskStatusChanged(ModalTask task, String status);

  /**
   * A hint of the task has changed; a null value means it was removed.
   */
  public abstract void taskHintChanged(ModalTask task, Object key, Object value);
}
