/*
 * Runs a ClearCase hijack of the given files in a progress wizard. performTask runs a
 * HijackFilesWizardTask, which adds each failing Url to hijackedFiles through hijackedFilesOf. Any
 * failure makes the task return false and builds errorText from a header, one line per failed
 * name, and then the collector's stderr output. The file list panel appears only when there is
 * more than one target.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;

class HijackFilesWizard extends AbstractProgressWizard {
	private JPanel customPanel = new JPanel();
	private FileListPanel selectionPanel;
	private Url[] targetUrls;
	private String errorText;
	private CommandOutputCollector runner;
	private ArrayList hijackedFiles;
	protected String getWaitText() {
		return Res.hijackWaitText;
	}
	protected String getDoneSuccessText() {
		return Res.hijackDoneText;
	}
	protected String getDoneErrorText() {
		return errorText;
	}
	protected String getIntroText() {
		String introText;
		// With exactly one file, its name is formatted into the intro; otherwise a general text is
		// used.
		if (targetUrls.length == 1)
			introText = Strings.format(Res.hijackIntroSingle, targetUrls[0].getName());
		else
			introText = Res.hijackIntroMultiple;
		return introText;
	}
	protected JPanel getCustomPanel() {
		customPanel.setLayout(new GridBagLayout());
		createSelectionPanel();
		if (selectionPanel != null)
			customPanel.add(selectionPanel
				, new GridBagConstraints(0
					, 0
					, 1
					, 1
					, 1.0
					, 1.0
					, GridBagConstraints.WEST
					, GridBagConstraints.BOTH
					, new Insets(0, 0, 0, 0)
					, 0
					, 0));
		return customPanel;
	}
	private void createSelectionPanel() {
		// For a single file selectionPanel stays null, so getCustomPanel returns an empty panel.
		if (targetUrls.length > 1)
			selectionPanel =
				new FileListPanel(Res.hijackFilesLabel
					, Res.hijackFilesMnemonic.charAt(0)
					, targetUrls);
	}
	protected boolean performTask() {
		boolean success = true;
		// The buffer starts with the current errorText, the ClearCaseHelper.label set in the
		// constructor, so the messages are appended after it.
		StringBuffer errorList = new StringBuffer(errorText);
		ClearCaseHelper.CCHijackFiles taskObj = new HijackFilesWizardTask(this, runner);
		taskObj.hijackFiles(this.targetUrls);
		// For failed files a and b, errorText becomes that label, then the header, then "a\n" and
		// "b\n".
		if (hijackedFiles.size() > 0) {
			success = false;
			errorList.append(Res.hijackFailedHeader);
			for (Iterator ci = hijackedFiles.iterator(); ci.hasNext();) {
				Url url = (Url)ci.next();
				errorList.append(url.getFullName() + "\n");
			}
			errorText = errorList.toString();
		}
		// Stderr text is appended only on failure and only when it is non-empty.
		if (!success) {
			String errorMsg = runner.getStderrText().toString();
			if (errorMsg.length() > 0) {
				errorList.append(Res.errorOutputHeader);
				errorList.append(errorMsg);
				errorText = errorList.toString();
			}
		}
		return success;
	}
	protected HelpTopic getHelpTopic() {
		return PrimetimeHelp.TOPIC_DCC_HijackFiles;
	}
	public HijackFilesWizard(Url[] files) {
		super(Res.hijackTitle);
		runner = new CommandOutputCollector();
		hijackedFiles = new ArrayList();
		errorText = ClearCaseHelper.label;
		targetUrls = files;
		ClearCaseHelper.listActivityHeadlines(Browser.getActiveBrowser().getActiveProject());
	}
	/**
	 * Lets HijackFilesWizardTask reach the private failure list.
	 */
	static ArrayList hijackedFilesOf(HijackFilesWizard w) {
		return w.hijackedFiles;
	}
}
