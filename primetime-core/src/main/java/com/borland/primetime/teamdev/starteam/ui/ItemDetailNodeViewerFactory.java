package com.borland.primetime.teamdev.starteam.ui;

import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.starteam.StarTeamVCSUtils;

/**
 * Creates ItemDetailNodeViewers for item and file nodes of StarTeam
 * associated projects.
 *
 * @see ItemDetailNodeViewer
 */
public class ItemDetailNodeViewerFactory implements NodeViewerFactory {

    /**
     * A null context yields no viewer. Otherwise the active browser is recorded before the viewer
     * is built.
     */
    public NodeViewer createNodeViewer(Context context) {
        if (context == null) {
            return null;
        }
        StarTeamVCSUtils.setActiveBrowser(context.getBrowser());
        return new ItemDetailNodeViewer(context);
    }

    /**
     * Here we verify that the received Node is associated with
     * a StarTeam project
     */
    public boolean canDisplayNode(Node node) {
        if (node == null) {
            return false;
        }
        Project p = node.getProject();
        if (!StarTeamVCSUtils.isAssociatedWithStarTeam(p)) {
            //**this project is not lined up with StarTeamNode
            return false; //**don't show details if irrelevant
        }
        // Only item and file nodes qualify. Server logon is not checked here; the viewer's
        // canShowViewer handles that.
        if ((node instanceof ItemNode) || (node instanceof FileNode)) {
            return true;
        }
        return false;
    }

}
