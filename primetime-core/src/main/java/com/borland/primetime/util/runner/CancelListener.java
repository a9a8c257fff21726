package com.borland.primetime.util.runner;

/**
 * Told when the user cancels a running operation.
 *
 * @see RunnerListenerDialog#setCancelListener
 */
public interface CancelListener {
  public void cancelOperation();
}
