package com.borland.primetime.teamdev.frontend;

/**
 *  A simple updater that gets called from the event queue of AWT to change
 *  operation labels on a progress window.
 */

class OperationTextUpdater implements Runnable {
  /**
   * Both fields are final, so the text is fixed when the runnable is queued.
   */
  private final ProgressWindow progressWindow;
  private final String operationText;

  /**
   *  Interface required method to update the label of a progress window
   */
  public void run() {
    // The operation label is set first, then the detail line is replaced, so every operation
    // change also resets the detail text.
    progressWindow.setOperationText(operationText);
    progressWindow.setText(Res.progressWaitText);
  }

  /**
   *  Constructor for the OperationTextUpdater object
   *
   * @param  progressWindow  the progress window to update
   * @param  operationText   the value to set the label to
   */
  OperationTextUpdater(ProgressWindow progressWindow, String operationText) {
    this.progressWindow = progressWindow;
    this.operationText = operationText;
  }
}
