/*
 * Abstract IDE panel that tracks the content views of open nodes, keeping one ContentView per node
 * in the contentViews list, which subclasses fill through the abstract open methods. Nodes are
 * matched to views by identity, and these lookups lock on the list. Closing a node saves it if
 * needed, moves focus away when required, disposes the view and fires a closed event; batch closes
 * skip the per-node focus move. A shared, static context-menu group is extended for each showing
 * with actions from a static ContextActionPool, and tab labels are built according to a browser
 * property.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.util.VetoException;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public abstract class ContentManager extends IdePanel
{
	abstract void			openNodes(Node[] nodes, Node active) throws Exception;

	/**
	 * Opens (or gets existing) the content view or viewer for the specified node
	 * @param n The node to display.  The node can be Lightweight.
	 */
	abstract void			openNodeAs(Node n, Class viewerClass, boolean hide) throws Exception;

	abstract void			openNode(Node n, boolean hide) throws Exception;

	public abstract void	previousOpenNode(boolean hide) throws Exception;

	public abstract void	nextOpenNode(boolean hide) throws Exception;
	
	abstract Node getActiveNode();

	/**
	 * Context-menu layout: GROUP_NodeContext holds GROUP_NodeContext2 (close, close others, close
	 * all, revert) and then GROUP_NodeContext1 (save as, save copy as, rename); pooled actions are
	 * added after both.
	 */
	public static ActionGroup GROUP_NodeContext2 = new ActionGroup();
	public static ActionGroup GROUP_NodeContext1 = new ActionGroup();
	public static ActionGroup GROUP_NodeContext  = new ActionGroup();
	static {
	    GROUP_NodeContext.add(GROUP_NodeContext2);
	    GROUP_NodeContext2.add(BrowserFile.ACTION_NodeClose);
	    GROUP_NodeContext2.add(BrowserFile.ACTION_NodeCloseAllNotActive);
	    GROUP_NodeContext2.add(BrowserFile.ACTION_NodeCloseAll);
	    GROUP_NodeContext2.add(BrowserFile.ACTION_NodeRevert);

	    GROUP_NodeContext.add(GROUP_NodeContext1);
	    GROUP_NodeContext1.add(BrowserFile.ACTION_NodeSaveAs);
	    GROUP_NodeContext1.add(BrowserFile.ACTION_NodeSaveCopyAs);
	    GROUP_NodeContext1.add(BrowserFile.ACTION_NodeRename);
	  }

	/**
	 * Built once in the constructor over the static GROUP_NodeContext, so changes to that group
	 * show up in this menu.
	 */
	protected ActionPopupMenu		pop;

	/**
	 * A single pool shared by all managers; the static register methods below add to it.
	 */
	static ContextActionPool        contextActionPool = new ContextActionPool();
	
	/**
	 * The view at index is used only for the null check; the actions are asked for the active
	 * node. Pooled actions are added to the static group just before showing, and a one-shot
	 * listener removes them and then itself when the menu closes. Without that removal, the
	 * actions would pile up across showings and across managers.
	 */
	void showContextMenu(Component c, int index, int x, int y)
	{
		ContentView cv = (ContentView)(contentViews.get(index));
		
		if(cv == null)
			return;
		
		Node nodes[] = new Node[]{getActiveNode()};
		
		final ArrayList actions = contextActionPool.getActions(browser, nodes);
		
		if(actions.size() > 0)
		{
			for(int i = 0; i < actions.size(); i++)
			{
				GROUP_NodeContext.add( (Action)(actions.get(i)) );
			}
			
			pop.addPopupMenuListener(
				new PopupMenuListener(){
					public void popupMenuWillBecomeVisible(PopupMenuEvent e)
					{
					}

					public void popupMenuCanceled(PopupMenuEvent e)
					{
					}

					public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
					{
						//Remove the context actions added for this popup
						for(int i = 0; i < actions.size(); i++)
						{
							GROUP_NodeContext.remove( (Action)(actions.get(i)) );
						}
						pop.removePopupMenuListener(this);
					}  
				} ); 
		}
		pop.show(c, x, y); 		
	}
	
	void onInit()
	{
	}

	void onProjectRemoved(Project p)
	{
	}

  void onProjectAdded(Project p) {
  }

	/**
	 * With no view, the structure pane is cleared. An activation event fires only for a view that
	 * has a node, after its viewer is selected.
	 */
	void showView(ContentView cv, Class viewerClass, boolean hide)
	{
		if (cv != null)
		  cv.selectViewerFor(viewerClass, hide);
	  else
		  browser.getStructureView().setStructureComponent(null);

	  if (cv != null && cv.getNode() != null)
		  browser.fireBrowserNodeActivated(cv.getNode());
	}

	void activateView(ContentView cv, boolean hide)
	{
		showView(cv, null, hide);
	}

	//switches views
	void switchView(ContentView acv, ContentView cv) throws VetoException
	{
		if (acv != null)
		  acv.notifyDeactivatingSelected();
	  if (cv != null)
		  cv.refreshSelectedViewer();
	  if (acv != null)
		  acv.deactivateSelected();
	}

	ContentManager(Browser browser)
	{
		this.browser = browser;
		contentViews = new ArrayList();

		pop = new ActionPopupMenu(this, GROUP_NodeContext);
	}

	public void nodeChanged(Node n)
	{
		ContentView cv = getContentView(n);
		if (cv != null)
			cv.notifyNodeChanged();
	}

	/**
	 * All nodes go through one save check first. closingNodeArray then stays true while each node
	 * is closed, so closeNode skips moving to another node each time, and the finally block resets
	 * it even if a close fails.
	 */
	void closeNodes(Node[] nodes) throws Exception
	{
		if (nodes == null || nodes.length == 0)
		return;

	  browser.doSaveChecked(nodes);

	  try
	  {
		  closingNodeArray = true;
		  for (int i = 0; i < nodes.length; i++)
			  closeNode(nodes[i]);
	  }
	  finally
	  {
		  closingNodeArray = false;
	  } 
	}

	/**
	 * Does nothing for a node with no open view. When it is called alone, it first moves to the
	 * next open node; if the node is still active after that, its view is deactivated before
	 * disposal, and then the view is removed and listeners are told.
	 */
	void closeNode(Node n) throws Exception
	{
		ContentView cv = getContentView(n);
		if (cv == null)
			return;

	  //if the node is modified, save it first.
	  if (n.isModified() && n instanceof UrlNode)
	  {
		  browser.doSaveChecked((UrlNode) n);
	  }

	  if (!closingNodeArray)
	  {
		  //move to the next open node; if this node is still active, deactivate its view.
		  nextOpenNode(true);
		  Node active = getActiveNode();
		  if (active.equals(n))
		  {
			  cv.notifyDeactivatingSelected();
			  cv.deactivateSelected();
		  }
	  }
	  cv.dispose();
	  contentViews.remove(cv);
	  browser.fireBrowserNodeClosed(n);
	}

	/**
	 * Works on a getNodes snapshot and compares projects by identity.
	 */
	boolean containsProject(Project project)
	{
		if (project == null)
			return false;
      
	    Node[] n = getNodes();
		
	    for (int i = 0; i < n.length; i++)
	    	if (n[i].getProject() == project)
	    		return true;
		
	    return false;
	}

	/**
	 * Matches by reference (==) rather than equals, so an equal but distinct node object is not
	 * found.
	 */
	boolean containsNode(Node node)
	{
		if (node == null)
			return false;
		synchronized (contentViews)
		{
			for (int i = 0; i < contentViews.size(); i++)
			{
				if (node == ((ContentView) contentViews.get(i)).getNode())
				{
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Returns the active node if it equals the project or its owning project is that same
	 * instance; with a null project the ownership test is skipped.
	 */
	Node getActiveNodeForProject(Project project)
	{
		Node node = getActiveNode();
		// Returns the active node when it equals the project itself or belongs to it.
		if (node != null && (node.equals(project) || (project != null && node.getProject() == project)))
		{
			return node;
		}
		return null;
	}

	/**
	 * Returns the position of the view whose node is this exact instance, or -1 for null or an
	 * unopened node; getContentView uses it to fetch the view.
	 */
	protected int getContentViewIndex(Node n)
	{
		if (n == null)
	   		return -1;
		
		synchronized (contentViews)
		{
	    for (int i = 0; i < contentViews.size(); ++i)
	      if (n == ((ContentView) contentViews.get(i)).getNode())
					return i;
	  }
	  return -1;
	}

	ContentView getContentView(Node n)
	{
		int index = getContentViewIndex(n);
		if (index >= 0)
	    return (ContentView) contentViews.get(index);
		
	  return null;
	}

	/**
	 * Returns a new array copied under the list lock, so callers can iterate it while views are
	 * opened or closed.
	 */
	Node[] getNodes()
	{
		synchronized (contentViews)
		{
			Node[] toReturn = new Node[contentViews.size()];
			for (int i = 0; i < toReturn.length; i++)
			{
				toReturn[i] = ((ContentView) contentViews.get(i)).getNode();
			}
			return toReturn;
		}
	}

  public static ContextActionProvider[] getContextActionProviders()
  {
    return contextActionPool.getContextActionProviders();
  }

  public static void registerContextActionFilter(ContextActionFilter filter)
  {
    contextActionPool.registerContextActionFilter(filter);
  }

  public static void registerContextActionProviderFilter(ContextActionProviderFilter filter)
  {
    contextActionPool.registerContextActionProviderFilter(filter);
  }

  public static void registerContextActionProvider(ContextActionProvider p)
  {
    contextActionPool.registerContextActionProvider(p);
  }

  int getContentViewCount()
	{
		return contentViews.size();
	}
	
	
	String getLongTitle(Node node)
	{
		return node.getLongDisplayName();
	}
	

	// This is the short label used as the tab label
	String getTabLabel(Node node)
	{
		String tabLabel;

		if(node instanceof LightweightNode)
			tabLabel = ((LightweightNode) node).getName();
		else
			tabLabel = node.getDisplayName();
		
		switch (BrowserPropertyGroup.PROP_TABS_LABEL.getInteger())
		{
			// Modes 0 and any unknown value keep the base label and fall back to the display name
			// only when it is empty.
			case 0: // if its blank, set the node name
			default:
				if (tabLabel.length() == 0)
					tabLabel = node.getDisplayName();
				break;
			case 1: // if its long, set the display name
			case 2: // same as long
				if( node instanceof UrlNode ) // if its a file node, still remove the extension
				{
				    // check to see if the file extension has a registered filetype
				    int pos = tabLabel.lastIndexOf('.');			
				    FileType type = null;
				    if( (pos > -1) && (pos > 0) )
						{
						  if( tabLabel.length() > (pos + 1) )
						     type = FileType.getFileType(tabLabel.substring(pos+1));

					    if(type != null)
							{
								tabLabel = tabLabel.substring(0, pos);
							}
					}
				}
				else   
					tabLabel = node.getDisplayName();
			  break;
			// Mode 3 gives every tab an empty label.
			case 3: // none: blank label
				 tabLabel = "";
         break;
		}

		return tabLabel;
	}

	/**
	 * Set once by the constructor and used by every method that fires browser events or saves.
	 */
	protected Browser				browser;
	/**
	 * True only while closeNodes is running; it tells closeNode not to switch the active node for
	 * each item.
	 */
	protected boolean closingNodeArray = false;

	//list of content view objects
	protected ArrayList contentViews;
	
	
}
