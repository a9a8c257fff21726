package com.borland.primetime.node.ui;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.Node;

import javax.swing.JPanel;

/** Implement this class if you want to plug in your page type into the
 * Node Chooser.
 */
public abstract class NodeChooserPage extends JPanel {
	private NodeChooserHost host;

	public void refresh() {
		// By default do nothing
	}

	/**
	 * Without a host nothing happens.
	 */
	protected void closeChooser(Node[] nodes) {
		if (host != null) host.closeChooser(nodes);
	}
	protected void closeChooser(Node node) {
		closeChooser(new Node[]{ node });
	}
	/**
	 * Closes with no selection; the host then reports a null node.
	 */
	protected void closeChooser() {
		closeChooser((Node[])null);
	}

	/**
	 * Set by the chooser after creating the page; until then closeChooser does nothing.
	 */
	public void setHost(NodeChooserHost host) {
		this.host = host;
	}

	/** Should be a context specific help topic */
	public abstract HelpTopic getHelpTopic();
	/** Called when the "OK" button is pressed; the page closes the chooser
	 * if appropriate */
	public abstract void okPressed();
	/** Must enable and disable multi-selection mode */
	public abstract void setMultiSelectionEnabled(boolean enable);
}
