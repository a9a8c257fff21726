/*
 * Menu action that switches the active node to a given viewer. It is labelled with a letter
 * derived from its index plus the viewer title.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.StateAction;
import com.borland.primetime.node.Node;

import javax.swing.SwingUtilities;

class NodeViewerAction extends StateAction
{
  private final OpenWindowsGroup owner;
  boolean     selected;
  NodeViewer  viewer;

  public void setState(Object obj, boolean newState)
  {
	// Only turning the state on does anything. The switch runs later on the Swing event thread
	// against whichever node is active then, and failures are printed rather than thrown.
	if(newState)
	{
		SwingUtilities.invokeLater(new Runnable(){
       public void run()
		   {
		     try
 	       {
           Node activeNode	= owner.browser.getActiveNode();

		       owner.browser.setActiveViewer(activeNode, viewer, true);
		     }
		     catch(Exception e)
		     {
           e.printStackTrace();
         }
       }});
    }
  }

  public boolean getState(Object obj)
  {
    // Fixed at construction; setState never changes it.
    return selected;
  }

  public NodeViewerAction(OpenWindowsGroup owner, int index, NodeViewer viewer, boolean selected)
  {
    this.owner    = owner;
    this.viewer   = viewer;
    this.selected = selected;

    // Index 0 gives 'A', index 2 gives 'C'.
    char c = (char) ('A' + index);

    setShortText(c + " " + viewer.getViewerTitle());
    setMnemonic(c);
    setLongText(viewer.getViewerDescription());
    setGrouped(true);
  }
}
