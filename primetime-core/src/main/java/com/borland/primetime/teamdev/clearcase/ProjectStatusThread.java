/*
 * Thread that shows the project version-control status for the given browser through
 * VCSUtils.showProjectStatus, passing null as its second argument.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vcs.VCSUtils;

class ProjectStatusThread extends Thread {
	private final Browser browser;
	public void run() {
		VCSUtils.showProjectStatus(browser, null);
	}
	ProjectStatusThread(Browser browser) {
		this.browser = browser;
	}
}
