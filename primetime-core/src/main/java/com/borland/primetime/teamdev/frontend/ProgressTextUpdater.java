package com.borland.primetime.teamdev.frontend;

/**
 * Holds a text; run() sets it as the window's operation text and sets the main text to Res.progressWaitText.
 */
class ProgressTextUpdater implements Runnable {
  private final ProgressWindow window;
  private final String text;

  public void run() {
    window.setOperationText(text);
    window.setText(Res.progressWaitText);
  }

  ProgressTextUpdater(ProgressWindow window, String text) {
    this.window = window;
    this.text = text;
  }
}
