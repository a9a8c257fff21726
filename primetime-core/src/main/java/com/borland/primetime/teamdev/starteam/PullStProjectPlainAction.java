/*
 * Supplies WizardAction with a pull-project wizard, leaving the enabled state entirely to the base
 * class's update.
 */
package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.teamdev.starteam.wizard.pullproj.PullStProjectWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;

import javax.swing.Icon;

/**
 * This action launches the wizard that pulls a project from StarTeam,
 * without checking whether the plugin is enabled.
 *
 */
class PullStProjectPlainAction extends WizardAction {
    /**
     * Adds nothing to the inherited update, so the enabled state is whatever WizardAction decides.
     */
    public void update(Object aObject) {
        super.update(aObject);
    }

    /**
     * Builds a new wizard on every call, so no wizard state carries over between launches.
     */
    protected Wizard createWizard() {
        return new PullStProjectWizard();
    }

    /**
     * Passes every argument unchanged to WizardAction.
     */
    PullStProjectPlainAction(
            String aText,
            char aMnemonic,
            String aToolTip,
            Icon aIcon,
            Icon aLargeIcon,
            boolean isAdaptive,
            String aContextMenuVisibility) {
        super(aText,
                aMnemonic,
                aToolTip,
                aIcon,
                aLargeIcon,
                isAdaptive,
                aContextMenuVisibility);
    }
}
