package com.borland.primetime.node.ui;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.TypedDirectoryNode;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.SearchTree;
import com.borland.primetime.util.WaitCursor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * DirectoryTree is a JTree (really a SearchTree) configured to be a selectable
 * directory explorer.
 * Call the static promptForPath() or promptForNode() methods to create a modal
 * dialog containing a DirectoryTree, build the model heirarchy and return
 * information on the user's selection.
 * @see SearchTree
 */
public class DirectoryTree extends SearchTree {

  /**
   * Gets the path to the selected node starting at the root.
   * @return The path to the selected node.
   */
  public String getPathWithRoot() {
    return convertTreePathToString(true);
  }

  /**
   * Gets the path to the selected node starting from the root's children.
   * @return The path to the selected node.
   */
  public String getPath() {
    return convertTreePathToString(false);
  }

  /**
   * Joins the display names of the selected path with '/'. With no selection the result is "".
   * With root R and selection R > A > B, includeRoot false gives "/A/B", and "/A/B/" if B is a
   * TypedDirectoryNode. Selecting the root itself with includeRoot false appends nothing, so the
   * result is "/".
   */
  protected String convertTreePathToString(boolean includeRoot) {
    TreePath treePath = getSelectionPath();
    if (treePath == null)
      return "";
    StringBuffer buf = new StringBuffer();
    DirectoryTreeNode treeNode = null;
    // Index 0 of the path is the root node, skipped when the root is not wanted.
    int startAt = includeRoot ? 0 : 1;
    for (int i = startAt; i < treePath.getPathCount(); i++) {
      treeNode = (DirectoryTreeNode)treePath.getPathComponent(i);
      buf.append('/');
      buf.append(getNode(treeNode).getDisplayName());
    }
    // If no node was appended or it's a typed directory node, put a '/' on afterwards
    if (treeNode == null || getNode(treeNode) instanceof TypedDirectoryNode)
      buf.append('/');
    return buf.toString();
  }

  /**
   * The tree sits in a scroll pane that fills a 300x300 panel, with a 6 pixel gap above it.
   */
  protected static JComponent getPanel(DirectoryTree tree) {
    JPanel topPanel = new JPanel();
    topPanel.setPreferredSize(new Dimension(300, 300));

    JScrollPane scrollPane = new JScrollPane();
    scrollPane.getViewport().add(tree);

    topPanel.setLayout(new GridBagLayout());
    topPanel.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
												  GridBagConstraints.CENTER, GridBagConstraints.BOTH,
												  new Insets(6, 0, 0, 0), 0, 0));
    return topPanel;
  }

  /**
   * Open a modal dialog with the specified title. The dialog will contain a DirectoryTree rooted
   * at the passed in TypedDirectoryNode.
   * Ask the dialog if ok was pressed, and if so returns the path the user specified.
   */
  public static String promptForPath(Component parent, String dialogTitle, TypedDirectoryNode rootDirectory, HelpTopic helpTopic) {
    DirectoryTree tree = new DirectoryTree();
    tree.setRootDirectory(rootDirectory);
    // The dialog blocks until closed, so the selection read afterwards is the user's final choice.
    if (DefaultDialog.showModalDialog(parent, dialogTitle, getPanel(tree), helpTopic)) {
      return tree.getPath();
    }
    // Cancel and an empty selection both give "", so callers cannot tell them apart.
    return "";
  }

  /**
   * Open a modal dialog with the specified title. The dialog will contain a DirectoryTree rooted
   * at the passed in TypedDirectoryNode.
   * Ask the dialog if ok was pressed, and if so returns the node the user specified.
   */
  public static Node promptForNode(Component parent, String dialogTitle, TypedDirectoryNode rootDirectory, HelpTopic helpTopic) {
    DirectoryTree tree = new DirectoryTree();
    tree.setRootDirectory(rootDirectory);
    if (DefaultDialog.showModalDialog(parent, dialogTitle, getPanel(tree), helpTopic)) {
      // Pressing OK with nothing selected still returns null.
      TreePath treePath = tree.getSelectionPath();
      if (treePath != null)
        return getNode((DirectoryTreeNode)treePath.getLastPathComponent());
    }
    return null;
  }

  /**
   * Initializes the tree with one root node.
   */
  public void setRootDirectory(TypedDirectoryNode rootNode) {
    // Replaces the whole model; the root's children are fetched only when the tree first asks for
    // them.
    setModel(new DefaultTreeModel(new DirectoryTreeNode(rootNode)));
  }

  /**
   * This is a tree node that decorates a Node.
   * Just pass in the one you want to decorate on creation.
   */
  static Node getNode(DirectoryTreeNode treeNode) {
    return treeNode.node;
  }

  protected class DirectoryTreeNode extends DefaultMutableTreeNode {
    private final DirectoryTree outerTree;
    /**
     * Parallel to displayChildren; an entry stays null until getChildAt creates its wrapper.
     */
    private DirectoryTreeNode[] childNodes;
    private Node[] displayChildren;
    private Node node;
    /**Caches the value of node.hasDisplayChildren().*/
    private boolean hasChildren;
    private boolean hasChildrenKnown;

    /**
     * Avoids loading the display children just to answer whether this node is a leaf.
     */
    public boolean isLeaf() {
      // Before the children are loaded, the cached hasDisplayChildren answer is used so that
      // drawing a collapsed node never fetches its children. After loading, the array length
      // decides.
      if (displayChildren == null) {
        if (!hasChildrenKnown) {
          hasChildren = node.hasDisplayChildren();
          hasChildrenKnown = true;
        }
        return !hasChildren;
      }
      else {
        return displayChildren.length == 0;
      }
    }

    public boolean getAllowsChildren() {
      return allowsChildren;
    }

    /**
     * Compares by identity against wrappers already created, so a child that was never requested
     * gives -1.
     */
    public int getIndex(TreeNode treeNode) {
      if (childNodes != null) {
        for (int i = 0; i < childNodes.length; i++) {
          if (treeNode == childNodes[i])
            return i;
        }
      }
      return -1;
    }

    public int getChildCount() {
      loadChildren();
      return childNodes != null ? childNodes.length : 0;
    }

    /**
     * Each wrapper is created once and reused, which keeps the identity test in getIndex valid.
     */
    public TreeNode getChildAt(int childIndex) {
      loadChildren();
      if (childNodes[childIndex] == null) {
        childNodes[childIndex] = outerTree.new DirectoryTreeNode(displayChildren[childIndex]);
        childNodes[childIndex].setParent(this);
      }
      return childNodes[childIndex];
    }

    /**
     * The children are fetched at most once while the result is non-null, under a wait cursor that
     * is restored even if the fetch throws. A null result leaves the child count at 0 and is
     * retried on the next call.
     */
    private void loadChildren() {
      if (displayChildren == null) {
        WaitCursor waitCursor = new WaitCursor(outerTree);
        try {
          waitCursor.set();
          displayChildren = node.getDisplayChildren();
        }
        finally {
          waitCursor.restore();
        }
      }
      if (childNodes == null && displayChildren != null)
        childNodes = new DirectoryTreeNode[displayChildren.length];
    }

    public Enumeration children() {
      loadChildren();
      // The enumeration goes through getChildAt, so wrappers are created as it advances.
      return outerTree.new DirectoryTreeNodeIterator(this);
    }

    public DirectoryTreeNode(Node node1) {
      super(node1.getDisplayName());
      outerTree = DirectoryTree.this;
      node = node1;
      // Marking the answer as known means isLeaf never asks a file node for children.
      if (node instanceof FileNode) { // File nodes get no children
        allowsChildren = false;
        hasChildren = false;
        hasChildrenKnown = true;
      }
      else {
        allowsChildren = true;
      }
    }
  }

  /**
   * hasMoreElements reads the child count again on every call.
   */
  protected class DirectoryTreeNodeIterator implements Enumeration {
    private int index = 0;
    private DirectoryTreeNode node;

    public Object nextElement() {
      return node.getChildAt(index++);
    }

    public boolean hasMoreElements() {
      return index < node.getChildCount();
    }

    public DirectoryTreeNodeIterator(DirectoryTreeNode node1) {
      node = node1;
    }
  }

  /**
   * Returns a new DirectoryTree with single selection.
   */
  public DirectoryTree() {
    // getPath and promptForNode read only one selection path.
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    setCellRenderer(new DefaultTreeCellRenderer() {
      public Component getTreeCellRendererComponent(JTree tree,
		Object value, boolean selected, boolean expanded,
        boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // The node's own browser icon replaces the default folder and leaf icons in every state.
        Icon icon = getNode(((DirectoryTreeNode)value)).getBrowserIcon(false, expanded);
        setClosedIcon(icon);
        setOpenIcon(icon);
        setLeafIcon(icon);
        setIcon(icon);
        return this;
      }
    });
  }
}
