package com.borland.primetime.teamdev.starteam.ui;

import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.node.Node;
import com.borland.primetime.teamdev.starteam.StarTeamVCSUtils;
import com.caltalix.starteam.Item;

/**
 * This factory makes and returns a browser viewer for item nodes.
 *
 * This viewer uses a properties editor to edit the properties of an item
 * in a project.
 */
public class ItemPropertiesNodeViewerFactory implements NodeViewerFactory {
	/**
	 * @see NodeViewerFactory#createNodeViewer(Context)
	 */
	public NodeViewer createNodeViewer(final Context context) {
		// A null context yields no viewer rather than an exception.
		if (context == null) {
			return null;
		}
		StarTeamVCSUtils.setActiveBrowser(context.getBrowser());

		// The cast relies on canDisplayNode accepting only ItemNode. A node with no item gets no
		// viewer at all.
		final Item item = StarTeamVCSUtils.getStItem((ItemNode) context.getNode());
		if (item == null) {
			return null;
		}
		return new ItemPropertiesNodeViewer(context);
	}

	/**
	 * @see NodeViewerFactory#canDisplayNode(Node)
	 */
	public boolean canDisplayNode(final Node node) {
		// instanceof is already false for null, so the null test adds nothing.
		if (node != null && node instanceof ItemNode) {
			return true;
		} else {
			return false;
		}
	}

	public ItemPropertiesNodeViewerFactory() {}
}
