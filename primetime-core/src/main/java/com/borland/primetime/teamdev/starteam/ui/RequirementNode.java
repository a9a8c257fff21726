/*
 * Item node for requirements that returns requirement-specific VCSIcons for the dirty and clean
 * states, both plain and as a process item, and takes all other behavior from ItemNode.
 */
package com.borland.primetime.teamdev.starteam.ui;

import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.starteam.utils.VCSIcons;

import javax.swing.Icon;

public class RequirementNode extends ItemNode {

    public Icon getDirtyProcessItemIcon() {
        return com.borland.primetime.teamdev.starteam.utils.VCSIcons.VCS_STARTEAM_DIRTYPIREQUIREMENT;
    }

    public Icon getCleanProcessItemIcon() {
        return com.borland.primetime.teamdev.starteam.utils.VCSIcons.VCS_STARTEAM_PIREQUIREMENT;
    }

    public Icon getDirtyIcon() {
        return com.borland.primetime.teamdev.starteam.utils.VCSIcons.VCS_STARTEAM_DIRTYREQUIREMENT;
    }

    public Icon getCleanIcon() {
        return com.borland.primetime.teamdev.starteam.utils.VCSIcons.VCS_STARTEAM_REQUIREMENT;
    }


    /**
     * All arguments are passed to ItemNode unchanged.
     */
    public RequirementNode(Project aProject, Node aFormat, String aFileName) {
        super(aProject, aFormat, aFileName);
    }

}
