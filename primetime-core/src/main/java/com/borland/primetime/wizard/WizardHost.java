package com.borland.primetime.wizard;

import com.borland.primetime.ide.Browser;

import java.awt.Dialog;

/**
 * The dialog that shows a Wizard's pages and its Back, Next and Finish
 * buttons.
 */
public interface WizardHost {
  /**
   * @return the dialog, as parent for further dialogs.
   */
  public Dialog getDialogParent();

  /**
   * @return the Browser the wizard runs for.
   */
  public Browser getBrowser();

  public void setNextEnabled(boolean enabled);

  public void setFinishEnabled(boolean enabled);

  /**
   * Runs Next and Finish on the Swing thread (the default), or on a thread of
   * their own.
   */
  public void setUseSwingThreadEnabled(boolean enabled);
}
