// Stand-in for the StarTeam client GUI FolderTreeSelectionListener: told when a folder tree's selection changes.
package com.caltalix.starteam.gui.basic;

public interface FolderTreeSelectionListener extends java.util.EventListener {
  void selectionChanged(FolderTree tree);
}
