/*
 * Once a project has closed, disconnects the server connection of its tree node and then drops the
 * project from the offline project set.
 */
package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.starteam.ui.StarTeamNode;

class ProjectDisconnectRunnable implements Runnable
{

    private final Project project;

    public void run()
    {
        // Nothing happens unless the project is associated and no longer open, so a project that
        // is still open keeps its connection and its offline entry.
        if ( (!StarTeamVCSUtils.isAssociatedWithStarTeam(project)) ||
            (StarTeamVCSUtils.isThisProjectStillOpen(project))) {
                return;
        }
        StarTeamNode stNode = StarTeamVCSUtils.getStarTeamNode(project);
        if (stNode != null) {
            stNode.serverDisconnect();
        }
        StarTeamVCSUtils.getOffLineProjects().remove(project);
    }


    ProjectDisconnectRunnable(Project modelProject)
    {
        this.project = modelProject;
    }

}
