package com.borland.primetime.wizard;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

import javax.swing.Icon;

/**
 * An action that runs a wizard in a WizardDialog. A gallery wizard is also
 * offered, with its large icon, on a page of the object gallery.
 */
public abstract class WizardAction extends BrowserAction {
  private boolean galleryWizard;
  private String galleryPage;
  private String disabledReason;

  /**
   * @param galleryWizard true if the wizard is offered in the object gallery.
   * @param galleryPage the gallery page the wizard is offered on.
   */
  public WizardAction(String shortText, char mnemonic, String longText, Icon smallIcon, Icon largeIcon,
                      boolean galleryWizard, String galleryPage) {
    super(shortText, mnemonic, longText, smallIcon);
    setLargeIcon(largeIcon);
    this.galleryWizard = galleryWizard;
    this.galleryPage = galleryPage;
  }

  public WizardAction(String shortText, char mnemonic, String longText, Icon smallIcon) {
    this(shortText, mnemonic, longText, smallIcon, null, false, null);
  }

  /**
   * @return a new wizard to run.
   */
  protected abstract Wizard createWizard();

  public boolean isGalleryWizard() {
    return galleryWizard;
  }

  public String getGalleryPage() {
    return galleryPage;
  }

  /**
   * @return the version of the wizard action interface the action is written for.
   */
  public int getVersion() {
    return 1;
  }

  /**
   * @return why the action is disabled, as set by its update, or null.
   */
  public String getDisabledReason() {
    return disabledReason;
  }

  public void setDisabledReason(String reason) {
    disabledReason = reason;
  }

  /**
   * Enables the action and clears the disabled reason; subclasses narrow this.
   */
  public void update(Browser browser) {
    setEnabled(true);
    disabledReason = null;
  }

  /**
   * Runs a new wizard in a WizardDialog of the browser.
   */
  public void actionPerformed(Browser browser) {
    Wizard wizard = createWizard();
    if (wizard != null)
      new WizardDialog(browser, wizard).show();
  }
}
