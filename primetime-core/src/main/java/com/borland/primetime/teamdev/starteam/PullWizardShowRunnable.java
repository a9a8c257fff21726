/*
 * Wraps a pull wizard's show call in a Runnable, so the wizard can be shown by whatever executes
 * the task.
 */
package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.teamdev.starteam.wizard.PullProjectFileWizard;

class PullWizardShowRunnable
    implements Runnable
{
    public void run()
    {
        this.wizard.show();
    }

    private final PullProjectFileWizard wizard;

    PullWizardShowRunnable(PullProjectFileWizard wizard)
    {
        this.wizard = wizard;
    }
}
