package com.borland.primetime.wizard;

import com.borland.primetime.util.VetoException;

/**
 * A wizard: a sequence of pages shown by a WizardHost, which asks the wizard
 * for its first page, for the page after each page and to finish.
 */
public interface Wizard {
  /**
   * Starts the wizard in <code>host</code>.
   * @return the first page, or null if the wizard declines to start.
   */
  public WizardPage invokeWizard(WizardHost host);

  /**
   * @return the page after <code>page</code>.
   * @throws VetoException if the wizard cannot leave <code>page</code>.
   */
  public WizardPage next(WizardPage page, WizardHost host) throws VetoException;

  /**
   * Finishes the wizard from <code>page</code>.
   * @return null to close the host, a SummaryPage to show the result, or
   * another page to go to.
   * @throws VetoException if the wizard cannot finish yet.
   */
  public WizardPage finish(WizardPage page, WizardHost host) throws VetoException;

  /**
   * Shows the help of <code>page</code>.
   */
  public void help(WizardPage page, WizardHost host);

  public String getWizardTitle();

  /**
   * @return the number of steps known when the wizard starts.
   */
  public int initTotalSteps();

  /**
   * Called once when the host closes, however it closes.
   */
  public void wizardCompleted();
}
