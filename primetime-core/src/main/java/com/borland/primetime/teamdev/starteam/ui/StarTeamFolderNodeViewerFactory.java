/*
 * Creates StarTeam folder viewers. A viewer is made only when the context is non-null and the
 * node's project has a StarTeam root folder; otherwise the result is null.
 */
package com.borland.primetime.teamdev.starteam.ui;

import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.starteam.StarTeamVCSUtils;
import com.caltalix.starteam.Folder;

public class StarTeamFolderNodeViewerFactory
implements NodeViewerFactory
{
    public NodeViewer createNodeViewer(Context context) {
        Folder rootFolder = null;

        if(context == null) return null;

        // The active browser is set before the root-folder check, so it is updated even when no
        // viewer is created.
        StarTeamVCSUtils.setActiveBrowser(context.getBrowser());

        Project project = context.getNode().getProject();
        rootFolder = StarTeamVCSUtils.getStRootFolder(project);
        //do not create the viewer when there is no root folder
        if(rootFolder == null) {
            return null;
        }
        return new StarTeamFolderNodeViewer(context);
     }

    public boolean canDisplayNode(Node node)
    {
        if(node == null) return false;
        // Only StarTeamNode instances can be displayed; null and every other node type return
        // false.
        if(node instanceof StarTeamNode)
            return  (true);
        else
            return (false);
    }

}
