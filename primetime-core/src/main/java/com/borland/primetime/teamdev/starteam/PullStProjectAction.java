/*
 * Supplies a new pull-project wizard to the base wizard action, and in update narrows the base
 * class's enabled state so the action works only while StarTeam is enabled.
 */
package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.teamdev.starteam.wizard.pullproj.PullStProjectWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;

import javax.swing.Icon;

/**
 * This action launches the wizard that pulls a project from StarTeam.
 *
 */
class PullStProjectAction extends WizardAction {
    public void update(Object aObject) {
        super.update(aObject);

        // If this plugin is not enabled force the action to be disabled.
        if (isEnabled()) {
            // This only ever narrows: an action the base class already disabled stays disabled.
            setEnabled(StarTeamVCSUtils.isStarTeamEnabled());
            // The disabled reason is taken from the state of the StarTeam-enabled property.
            if (!isEnabled())
                setDisabledReason(Actions.getStarTeamEnabledProperty().getState());
        }
    }

    protected Wizard createWizard() {
        // A fresh wizard is built on each call, so no wizard state carries over between runs.
        return new PullStProjectWizard();
    }

    PullStProjectAction(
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
