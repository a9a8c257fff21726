package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.teamdev.vcs.CommitAction;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.util.runner.OutputRunnerListener;

import java.util.ArrayList;

class ClearCaseCommitAction extends CommitAction {
	OutputRunnerListener runnerListener;
	String errorMessage;
	boolean committed;
	/**
	 * setRunnerListener must be called first. An exception is passed to the listener's
	 * processFinished along with false and its text, and marks the commit as failed.
	 */
	public void performAction(VCSFileInfo[] files) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < files.length; i++)
			list.add(files[i]);
		try {
			ClearCaseActionRunner.runActions(files, runnerListener);
		}
		catch (Exception e) {
			committed = false;
			errorMessage = e.toString();
			runnerListener.processFinished(false, e.toString());
		}
	}
	public void setRunnerListener(OutputRunnerListener run) {
		runnerListener = run;
	}
	public boolean wasCommitSuccessfull() {
		return committed;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	/**
	 * Starts out committed, with an empty error message; only an exception in performAction
	 * clears committed.
	 */
	ClearCaseCommitAction() {
		errorMessage = "";
		committed = true;
	}
}
