/*
 * Serves as the base tree for the debugger tabs; subclasses fill in the hooks for deletion, double
 * clicks, popup actions, title and icon. The tree forwards selections and popup requests to its
 * DebugTreeNodes together with the tracker set through setTracker. A popup merges actions from
 * three sources: the node under the mouse, the whole selection and the tree itself. rebuild
 * requires a DefaultTreeModel and keeps expanded rows across the reload.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree of a debugger view. Its DebugTreeNodes give their icons and popup actions; the tree adds
 * its own popup actions, and those for a multiple selection. Delete removes the selected items
 * that can be removed.
 */
public class DebugTree extends JTree {
  private int columns;
  private DebugJavaProcessTracker tracker;
  /**
   * getSelectionPaths gives null when nothing is selected, which the loop guards against;
   * deleteItem runs once per selected node and does nothing in this class.
   */
  private AbstractAction deleteAction = new AbstractAction(Res.deleteText) {
    public void actionPerformed(ActionEvent e) {
      TreePath[] paths = getSelectionPaths();
      for (int i = 0; paths != null && i < paths.length; i++) {
        Object node = paths[i].getLastPathComponent();
        if (node instanceof DebugTreeNode)
          deleteItem((DebugTreeNode) node);
      }
    }
  };

  public DebugTree(int columns) {
    this.columns = columns;
    setRootVisible(false);
    setShowsRootHandles(true);
    // This hook runs from the constructor, so a subclass's own field initializers have not run yet
    // when it is called.
    initializeDeleteAction();
    // The Delete key without modifiers, pressed while the tree has focus, triggers deleteAction.
    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
    getActionMap().put("delete", deleteAction);
    setCellRenderer(new DefaultTreeCellRenderer() {
      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                    boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // The node's icon replaces the default leaf or folder icon only when the node gives one.
        if (value instanceof DebugTreeNode && ((DebugTreeNode) value).getIcon() != null)
          setIcon(((DebugTreeNode) value).getIcon());
        return this;
      }
    });
    addMouseListener(new MouseAdapter() {
      // Both press and release are checked, because platforms differ in which of them is the popup
      // trigger.
      public void mousePressed(MouseEvent e) { popup(e); }
      public void mouseReleased(MouseEvent e) { popup(e); }
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2)
          mouseDoubleClicked(e);
      }
    });
    addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        Object node = e.getPath().getLastPathComponent();
        // Only newly added paths notify their node, and only after a tracker has been set.
        if (e.isAddedPath() && tracker != null && node instanceof DebugTreeNode)
          ((DebugTreeNode) node).nodeSelected(tracker);
      }
    });
  }

  public void setTracker(DebugJavaProcessTracker tracker) { this.tracker = tracker; }

  public void setDebugTreeModel(TreeModel model) {
    setModel(model);
  }

  /**
   * Shows the model's nodes anew, keeping the rows that were expanded.
   */
  public void rebuild() {
    // Expanded paths are collected before the reload, which collapses the tree; when no rows are
    // shown, there is nothing to keep.
    java.util.Enumeration expanded = getRowCount() > 0 ? getExpandedDescendants(new TreePath(getModel().getRoot())) : null;
    // Resetting the lazy root makes it create its children again on the next access.
    if (getModel().getRoot() instanceof com.borland.primetime.ui.LazyTreeNode)
      ((com.borland.primetime.ui.LazyTreeNode) getModel().getRoot()).reset();
    ((javax.swing.tree.DefaultTreeModel) getModel()).reload();
    while (expanded != null && expanded.hasMoreElements())
      expandPath((TreePath) expanded.nextElement());
  }

  /** The actions of the tree's popup menu, or null. */
  public ActionGroup getPopupActionGroup() {
    // Subclasses override this to add actions for the whole tree.
    return null;
  }

  /** The actions for the selected nodes, or null. */
  public ActionGroup getMultiSelectPopupActionGroup(DebugJavaProcessTracker tracker, DebugTree tree) {
    return null;
  }

  /** Removes an item the user deleted. */
  public void deleteItem(DebugTreeNode node) {
  }

  public AbstractAction getDeleteAction() {
    return deleteAction;
  }

  public void initializeDeleteAction() {
  }

  public void mouseDoubleClicked(MouseEvent e) {
  }

  public String getTitle() { return ""; }
  public Icon getIcon() { return null; }

  private void popup(MouseEvent e) {
    if (!e.isPopupTrigger())
      return;
    TreePath path = getPathForLocation(e.getX(), e.getY());
    // Right-clicking an unselected row selects only that row; right-clicking a selected row keeps
    // the multiple selection.
    if (path != null && !isPathSelected(path))
      setSelectionPath(path);
    // Actions are collected in this order: the clicked node first, then the selection, then the
    // tree.
    ActionGroup group = new ActionGroup();
    if (path != null && path.getLastPathComponent() instanceof DebugTreeNode) {
      ActionGroup nodeGroup = ((DebugTreeNode) path.getLastPathComponent()).getPopupActionGroup(tracker, this);
      if (nodeGroup != null)
        group.add(nodeGroup);
    }
    ActionGroup selectionGroup = getSelectionCount() > 0 ? getMultiSelectPopupActionGroup(tracker, this) : null;
    if (selectionGroup != null)
      group.add(selectionGroup);
    ActionGroup treeGroup = getPopupActionGroup();
    if (treeGroup != null)
      group.add(treeGroup);
    // When none of the three sources gives actions, no menu is shown.
    if (group.getActionCount() > 0)
      new ActionPopupMenu(this, group).show(this, e.getX(), e.getY());
  }
}
