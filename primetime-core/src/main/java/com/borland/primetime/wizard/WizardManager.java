package com.borland.primetime.wizard;

import java.util.ArrayList;

/**
 * The register of the wizards OpenTools offer in the object gallery.
 */
public class WizardManager {
  private static ArrayList wizardActions = new ArrayList();

  /**
   * Registers a wizard action; registering it again has no effect.
   */
  public static void registerWizardAction(WizardAction action) {
    if (!wizardActions.contains(action))
      wizardActions.add(action);
  }

  /**
   * @return the registered wizard actions, in the order of registration.
   */
  public static WizardAction[] getWizardActions() {
    return (WizardAction[])wizardActions.toArray(new WizardAction[wizardActions.size()]);
  }
}
