package com.borland.primetime.wizard;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.util.VetoException;

import java.util.ArrayList;

/**
 * A wizard with a fixed list of pages, shown in the order they were added.
 * Leaving a BasicWizardPage with Next or Finish first asks it to check its
 * input. Subclasses add their pages (usually in <code>invokeWizard</code>)
 * and do the work in <code>finish()</code>.
 */
public class BasicWizard implements Wizard {
  /**
   * The host the wizard runs in, set by <code>invokeWizard</code>.
   */
  protected WizardHost wizardHost;

  private String wizardTitle;
  private ArrayList pages = new ArrayList();

  public void addWizardPage(WizardPage page) {
    pages.add(page);
  }

  public String getWizardTitle() {
    return wizardTitle;
  }

  public void setWizardTitle(String title) {
    wizardTitle = title;
  }

  /**
   * Keeps the host and returns the first page, or null if there is none.
   */
  public WizardPage invokeWizard(WizardHost host) {
    wizardHost = host;
    return pages.isEmpty() ? null : (WizardPage)pages.get(0);
  }

  public int initTotalSteps() {
    return pages.size();
  }

  /**
   * Checks <code>page</code> and returns the page added after it.
   */
  public WizardPage next(WizardPage page, WizardHost host) throws VetoException {
    checkPage(page);
    int index = pages.indexOf(page) + 1;
    if (index <= 0 || index >= pages.size())
      throw new VetoException();
    return (WizardPage)pages.get(index);
  }

  /**
   * Checks <code>page</code>, calls <code>finish()</code> and returns null
   * so that the host closes.
   */
  public WizardPage finish(WizardPage page, WizardHost host) throws VetoException {
    checkPage(page);
    finish();
    return null;
  }

  /**
   * Does the work of the wizard. Does nothing by default.
   * @throws VetoException to keep the wizard open.
   */
  protected void finish() throws VetoException {
  }

  private void checkPage(WizardPage page) throws VetoException {
    if (page instanceof BasicWizardPage)
      ((BasicWizardPage)page).checkPage();
  }

  /**
   * Shows the help topic of a BasicWizardPage.
   */
  public void help(WizardPage page, WizardHost host) {
    if (page instanceof BasicWizardPage && ((BasicWizardPage)page).getHelpTopic() != null)
      HelpManager.showHelp(((BasicWizardPage)page).getHelpTopic(), host.getDialogParent());
  }

  /**
   * Does nothing by default.
   */
  public void wizardCompleted() {
  }
}
