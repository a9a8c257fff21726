/*
 * Tree node for a StarTeam topic item, giving ItemNode the clean and dirty topic icons and
 * returning null for both process item icons.
 */
package com.borland.primetime.teamdev.starteam.ui;

import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.starteam.utils.VCSIcons;

import javax.swing.Icon;

public class TopicNode extends ItemNode
{
   public Icon getDirtyProcessItemIcon()
   {
      return null;  // topics have no process item icon
   }

   public Icon getCleanProcessItemIcon()
   {
      return null;  // topics have no process item icon
   }

   public Icon getDirtyIcon()
   {
      return VCSIcons.VCS_STARTEAM_DIRTYTOPIC;
   }

   public Icon getCleanIcon()
   {
      return VCSIcons.VCS_STARTEAM_TOPIC;
   }

   /**
    * Passes the project, parent node and file path straight to ItemNode unchanged.
    */
   public TopicNode( Project project, Node parent, String filePath)
   {
      super( project, parent, filePath);
   }
}
