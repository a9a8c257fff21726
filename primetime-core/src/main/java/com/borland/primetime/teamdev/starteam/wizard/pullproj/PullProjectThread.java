/*
 * Runs the project pull off the calling thread, using the directory from the wizard's fourth page
 * and the wizard's projectState, and sends progress and the final outcome to the dialog.
 */
package com.borland.primetime.teamdev.starteam.wizard.pullproj;

import com.borland.primetime.teamdev.starteam.StarTeamVCSOperations;
import com.borland.primetime.util.runner.RunnerListenerDialog;
import com.borland.primetime.util.runner.SimpleRunnerListener;

class PullProjectThread extends Thread {
    private final PullStProjectWizard wizard;
    private final RunnerListenerDialog dialog;

    public void run() {
        // Progress goes to the dialog through a SimpleRunnerListener, and the boolean that
        // pullProject returns picks the success or failure finish message.
        if (StarTeamVCSOperations.pullProject(new SimpleRunnerListener(dialog),
                                              wizard.page4.getDirectory(), wizard.projectState)) {
            dialog.processFinished(true, Res.pullSucceeded);
        }
        else {
            dialog.processFinished(false, Res.pullFailed);
        }
    }

    PullProjectThread(PullStProjectWizard wizard, RunnerListenerDialog dialog) {
        this.wizard = wizard;
        this.dialog = dialog;
    }
}
