/*
 * Supplies the four change-request icons that ItemNode.getDisplayIcon chooses between, based on
 * whether this node is the project's active process item and whether its attached editor has
 * unsaved changes. The constructor only forwards to ItemNode.
 */
package com.borland.primetime.teamdev.starteam.ui;

import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.starteam.utils.VCSIcons;

import javax.swing.Icon;

public class ChangeRequestNode extends ItemNode {

    public Icon getDirtyProcessItemIcon() {
        return VCSIcons.VCS_STARTEAM_DIRTYPICHANGEREQUEST;
    }

    public Icon getCleanProcessItemIcon() {
        return VCSIcons.VCS_STARTEAM_PICHANGEREQUEST;
    }

    public Icon getDirtyIcon() {
        return VCSIcons.VCS_STARTEAM_DIRTYCHANGEREQUEST;
    }

    public Icon getCleanIcon() {
        return VCSIcons.VCS_STARTEAM_CHANGEREQUEST;
    }

    public ChangeRequestNode(Project n, Node parent, String name) {
        super(n, parent, name);
    }
}
