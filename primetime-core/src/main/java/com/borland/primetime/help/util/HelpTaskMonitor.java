package com.borland.primetime.help.util;

/**
 * Shows the user the progress of the running HelpModalTasks. One monitor serves all tasks; it is
 * set with HelpModalTask.setTaskMonitor.
 */
public abstract class HelpTaskMonitor {

  /** Lets the monitor update the display and handle user input, such as a cancel request. */
  public abstract void yield();

  public abstract void taskStarted(HelpModalTask task);

  public abstract void taskStopped(HelpModalTask task);

  public abstract void taskStatusChanged(HelpModalTask task, String status);

  /** A hint of the task has changed; a null value means it was removed. */
  public abstract void taskHintChanged(HelpModalTask task, Object key, Object value);
}
