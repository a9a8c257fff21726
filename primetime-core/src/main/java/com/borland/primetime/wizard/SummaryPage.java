package com.borland.primetime.wizard;

/**
 * The last page of a finished wizard, showing what it did. Its host offers
 * only one button, which acknowledges the summary and closes.
 */
public interface SummaryPage extends WizardPage {
  /**
   * Called when the user acknowledges the summary.
   */
  public void summaryAcknowledged();
}
