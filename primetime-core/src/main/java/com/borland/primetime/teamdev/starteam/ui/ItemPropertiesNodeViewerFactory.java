package com.borland.primetime.teamdev.starteam.ui;

import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.node.Node;
import com.borland.primetime.teamdev.starteam.StarTeamVCSUtils;
import com.caltalix.starteam.Item;
import com.caltalix.starteam.gui.EliteAdapterImpl;
import com.caltalix.starteam.gui.extensions.EditorUtils;

/**
 * Creates ItemPropertiesNodeViewers for item nodes.
 *
 * @see ItemPropertiesNodeViewer
 */
public class ItemPropertiesNodeViewerFactory implements NodeViewerFactory {

    /**
     * This method creates a new Viewer for the context's node, or returns null
     * if the node has no StarTeam item or the item uses its own editor.
     */
    public NodeViewer createNodeViewer(Context context) {
        if (context == null) {
            return null;
        }
        StarTeamVCSUtils.setActiveBrowser(context.getBrowser());
        // This cast holds because canDisplayNode accepts only ItemNodes.
        ItemNode node = (ItemNode) context.getNode();
        Item item = StarTeamVCSUtils.getStItem(node);
        if (item == null) {
            return null;
        }
        // No viewer is made when the editor properties report use and EliteAdapterImpl.UEA is
        // false.
        if (EditorUtils.getEditorProperties(item).use && !EliteAdapterImpl.UEA) {
            return null;
        }
        return new ItemPropertiesNodeViewer(context);
    }

    //**************************************************************************
    //** canDisplayNode
    //**************************************************************************
    /**
     * Returns true for item nodes.
     */
    public boolean canDisplayNode(Node node) {
        // Any ItemNode qualifies here. Whether it has a StarTeam item is decided in
        // createNodeViewer.
        if ((node == null) || !(node instanceof ItemNode)) {
            return false;
        }
        return true;
    }
}
