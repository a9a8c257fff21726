package com.borland.primetime.wizard;

import java.awt.Component;

/**
 * One page of a Wizard.
 */
public interface WizardPage {
  /**
   * @return the component the host shows for this page.
   */
  public Component getPageComponent(WizardHost host);

  /**
   * Called after the page has been shown.
   */
  public void activated(WizardHost host);

  /**
   * Called when another page replaces this one.
   */
  public void deactivated();
}
