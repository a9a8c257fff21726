package com.borland.primetime.ide;

import com.borland.primetime.actions.DelegateHandler;
import com.borland.primetime.node.Node;

import javax.swing.JComponent;

/**
 ProjectViewPage is an interface representing a Page for display in the ProjectView.
 A Project view's frame can hold multiple ProjectViewPages.
<p>
The <code>ProjectViewPageHost</code> supplies functionality that a
<code>ProjectViewPage</code> needs to interact with the
<code>ProjectView</code>.
<p>
User selections should be maintained by the <code>ProjectViewPage</code>.
<p>
Initialization and releasing of the <code>ProjectViewPage</code> must be
provided for.
<p>
A <code>ProjectViewPage</code> should not consume more resources than is
necessary.
@see Node
@see ProjectViewPageFactory
*/

public interface ProjectViewPage
{
  /**
  Release this page from associations with the Project.
  <p>
  A <code>ProjectViewPage</code> should be able to be
  released at any time.
  <p>
  A <code>ProjectViewPage</code> which provides views
  associated with its own underlying
  project should not hold onto projects no longer being displayed
  by the ProjectView.
  */
  void releaseProject();
  /**
  Refresh a Project View page, optionally within a thread.
  @param isThreaded whether the refresh runs within a thread.
  */
  void refresh(boolean isThreaded);
  /**
  Scroll the view to the specified node.  This may require expansion of Nodes.
  */
  void showNode(Node node);
  /**
  Show a context popup for multiple selected Nodes.
  <p>
  This should be a dynamic popup meant for working with the represented nodes.
  */
  void showContextPopup();
  /**
  Whether the current selection may be removed.
  @return boolean.
  */
  boolean isSelectionRemoveable();
  /**
  Retrieve the currently selected Nodes that are candidates for deletion or explicit
  removal.
  <p>
  Always return a Node array or a zero length array, not a null reference.
  @return Node[].
  */
  Node[] getSelectedRemoveableNodes();
  /**
  Set the currently selected Nodes.
  May require action to "refresh" the view.
  */
  void setSelectedNodes(Node[] newSelectedNodes);
  /**
  Retrieve the currently selected Nodes.
  <p>
  Always return a Node array or a zero length array, not a null reference.
  @return Node[].
  */
  Node[] getSelectedNodes();
  /**
  Set the currently selected Node.
  May require action to "refresh" the view.
  */
  void setSelectedNode(Node node);
  /**
  Retrieve the currently selected Node.
  <p>
  May return null if no Node is selected.
  @return Node.
  */

  Node getSelectedNode();
  /**
  Whether the given node is expanded in this page.
  */
  boolean isExpanded(Node node);
  /**
  Provide a reference to page's
  <code>DelegateHandler</code>.
  <p>
  If there are multiple content Panels, which are selectable tabs for example,
  the DelegateHandler may be switched accordingly.
  @return DelegateHandler.
  */
  DelegateHandler getDelegateHandler();
  /**
  Let calling objects acquire the Component that this page represents.
  */
  JComponent getViewComponent();
  /**
  The factory from which this page was created.
  @return ProjectViewPageFactory.
  */
  ProjectViewPageFactory getFactory();
  /**
  Is this page hidden?
  <p>
  Only allow a page to hide/unhide itself, not any other page.
  */
  boolean isHidden();
  /**
  Notify the page that it has become hidden.
  @see #isHidden
  */
  void deactivate();
  /**
  Notify the page that it can become active as it is no longer hidden.
  @see #isHidden
  */
  void activate();
}
