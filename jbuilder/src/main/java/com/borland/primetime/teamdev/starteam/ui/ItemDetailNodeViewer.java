/*
 * Shows the StarTeam details of the browser's current node inside a BorderLayout panel that is
 * built on first use and also serves as the viewer component. Each activation marks the context's
 * browser as active. On the first activation that finds a StarTeam item, it builds a
 * TabbedDetailsPane for that item, and it refreshes the pane on every activation. Releasing the
 * viewer cleans up the pane and empties the panel, so the next activation rebuilds it from
 * scratch.
 */
package com.borland.primetime.teamdev.starteam.ui;

import com.borland.primetime.ide.Context;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.starteam.StarTeamVCSUtils;
import com.borland.primetime.viewer.AbstractNodeViewer;
import com.caltalix.starteam.Item;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ItemDetailNodeViewer extends AbstractNodeViewer {
	private JPanel panel;

	private TabbedDetailsPane detailsPane = null;

	@Override
    public void viewerActivated(final boolean firstTime) {
		// Make the browser used for the context the "active" one for all
		// calls to StarTeamVCSUtils.getActiveBrowser().
		final Context context = getContext();
		StarTeamVCSUtils.setActiveBrowser(context.getBrowser());

		final Node node = context.getNode();
		final Project project = context.getNode().getProject();
		if (detailsPane == null) {
			// File nodes are resolved with getStFile; any other node is cast to ItemNode, so a
			// node of another type would throw ClassCastException here.
			Item item = node instanceof FileNode
					? StarTeamVCSUtils.getStFile(node)
					: StarTeamVCSUtils.getStItem((ItemNode) node);
			if (item != null) {
				detailsPane = new TabbedDetailsPane(item, project);
				getPanel().add(detailsPane, BorderLayout.CENTER);
			}
		}
		// When no item was found, nothing is added and refresh is skipped; the lookup is tried
		// again on the next activation because detailsPane stays null.
		if (detailsPane == null) {
			return;
		}
		detailsPane.refresh();
	}

	@Override
    public void releaseViewer() {
		clearDetails();
	}

	/**
	 * clear the details
	 */
	private void clearDetails() {
		if (detailsPane != null) {
			detailsPane.cleanup();
			detailsPane = null;
			// The panel is non-null here because the pane was added through getPanel; emptying it
			// lets a later activation add a fresh pane.
			panel.removeAll();
		}
	}

	@Override
    public JComponent createStructureComponent() {
		return null;
	}

	@Override
    public JComponent createViewerComponent() {
		return getPanel();
	}

	/**
	 * Creates the viewer panel on first use.
	 */
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			panel.setLayout(new BorderLayout());
		}
		return panel;
	}

	@Override
    public String getViewerDescription() {
		return Res.starTeamViewerTitle;
	}

	@Override
    public String getViewerTitle() {
		return Res.starTeamTitle;
	}

	public ItemDetailNodeViewer(Context context) {
		super(context);
	}
}
