/*
 * Runs a ClearCase update of the given files in a progress wizard. performTask builds an anonymous
 * CCUpdateFiles whose confirmFiles accepts every file list and whose onUrlFailed adds each Url to
 * updatedFiles. When that list is non-empty, the names are appended to the success text under
 * Res.updatedFilesHeader. performTask returns true in every case.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.vfs.Url;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;

class UpdateFilesWizard extends AbstractProgressWizard {
	private ArrayList updatedFiles;
	private JPanel customPanel;
	private FileListPanel selectionPanel;
	private Url[] targetUrls;
	private String doneSuccessText;
	protected String getWaitText() {
		return Res.updateWaitText;
	}
	protected String getDoneSuccessText() {
		return doneSuccessText;
	}
	protected String getDoneErrorText() {
		return Res.updateErrorText;
	}
	protected String getIntroText() {
		return Res.updateIntroText;
	}
	protected JPanel getCustomPanel() {
		// The list panel is created with every target file and placed at grid row 4 with a top
		// inset of 3.
		createSelectionPanel();
		customPanel.setLayout(new GridBagLayout());
		if (selectionPanel != null)
			customPanel.add(selectionPanel
				, new GridBagConstraints(0
					, 4
					, 1
					, 1
					, 1.0
					, 1.0
					, GridBagConstraints.WEST
					, GridBagConstraints.BOTH
					, new Insets(3, 0, 0, 0)
					, 0
					, 0));
		return customPanel;
	}
	private void createSelectionPanel() {
		selectionPanel = new FileListPanel(Res.updateFilesLabel
			, Res.updateFilesMnemonic.charAt(0)
			, targetUrls);
	}
	protected boolean performTask() {
		Browser.getActiveBrowser().getActiveProject();
		ClearCaseHelper.CCUpdateFiles taskObj =
			new ClearCaseHelper.CCUpdateFiles(null) {
			private final UpdateFilesWizard wizard;
			{
				wizard = UpdateFilesWizard.this;
			}
			void onUrlFailed(Url url) {
				UpdateFilesWizard.updatedFilesOf(wizard).add(url);
			}
			boolean confirmFiles(Url[] files) {
				return true;
			}
		};
		taskObj.updateFiles(targetUrls);
		// With one listed Url x, doneSuccessText becomes the update done text, a blank line, the
		// header, and then "x\n".
		if (updatedFiles.size() > 0) {
			StringBuffer sbuf =
				new StringBuffer(doneSuccessText + "\n\n");
			sbuf.append(Res.updatedFilesHeader);
			for (Iterator ci = updatedFiles.iterator(); ci.hasNext();) {
				Url url = (Url)ci.next();
				sbuf.append(url.getFullName() + "\n");
			}
			doneSuccessText = sbuf.toString();
		}
		return true;
	}
	protected HelpTopic getHelpTopic() {
		return null;
	}
	public UpdateFilesWizard(Url[] files) {
		super(Res.updateTitle);
		customPanel = new JPanel();
		updatedFiles = new ArrayList();
		doneSuccessText = Res.updateDoneText;
		targetUrls = files;
	}
	/**
	 * Gives the anonymous task in performTask access to the private list.
	 */
	static ArrayList updatedFilesOf(UpdateFilesWizard wizard) {
		return wizard.updatedFiles;
	}
}
