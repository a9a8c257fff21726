package com.borland.primetime.ui;

/**
 * A dialog panel that checks its input before OK closes the dialog.
 */
public interface DialogValidator {
  /**
   * @return true if the dialog may close; false keeps it open.
   */
  public boolean validateDialog();
}
