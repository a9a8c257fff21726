/*
 * Tree node for a StarTeam task item, supplying task-specific icons to ItemNode for the clean and
 * dirty states, both as a plain item and as a process item.
 */
package com.borland.primetime.teamdev.starteam.ui;

import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.starteam.utils.VCSIcons;

import javax.swing.Icon;

public class TaskNode extends ItemNode
{
   public Icon getDirtyProcessItemIcon()
   {
      return VCSIcons.VCS_STARTEAM_DIRTYPITASK;
   }

   public Icon getCleanProcessItemIcon()
   {
      return VCSIcons.VCS_STARTEAM_PITASK;
   }

   public Icon getDirtyIcon()
   {
      return VCSIcons.VCS_STARTEAM_DIRTYTASK;
   }

   public Icon getCleanIcon()
   {
      return VCSIcons.VCS_STARTEAM_TASK;
   }

   public TaskNode( Project project, Node parent, String filePath)
   {
      super( project, parent, filePath);
   }
}
