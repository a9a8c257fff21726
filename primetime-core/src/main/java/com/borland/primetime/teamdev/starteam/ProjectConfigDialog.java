/*
 * Shows a dialog, titled from Res, that places a ConfigPage for the given project in the center of
 * the base dialog's panel.
 */
package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.node.Project;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;

public class ProjectConfigDialog extends StDialog {

	private ConfigPage configPage;

	public ProjectConfigDialog(JFrame owner, Project project){
		super(owner, Res.projectConfigDialogTitle);
		jbInit();
		Container contentPanel = getPanel();
		configPage = new ConfigPage(project, false);
		contentPanel.add(configPage, BorderLayout.CENTER);
		pack();
	}

}
