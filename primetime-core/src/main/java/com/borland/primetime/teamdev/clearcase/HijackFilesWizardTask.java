/*
 * Hijack task for HijackFilesWizard whose failure hook adds each failed Url to the wizard's
 * hijackedFiles list, which performTask reads after the run.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.util.runner.OutputRunnerListener;
import com.borland.primetime.vfs.Url;

class HijackFilesWizardTask extends ClearCaseHelper.CCHijackFiles {
	private final HijackFilesWizard wizard;
	void onUrlFailed(Url url) {
		HijackFilesWizard.hijackedFilesOf(wizard).add(url);
	}
	HijackFilesWizardTask(HijackFilesWizard wiz, OutputRunnerListener run) {
		super(run);
		wizard = wiz;
	}
}
