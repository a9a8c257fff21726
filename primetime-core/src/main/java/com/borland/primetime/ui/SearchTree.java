package com.borland.primetime.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree with type-ahead search: typing selects the next visible row whose
 * text starts with the characters typed in quick succession.
 */
public class SearchTree extends JTree {
  /** Milliseconds after which typing starts a new search. */
  static final long TYPE_AHEAD_DELAY = 1000;

  /** Preserve modes: nothing, the expanded rows, or the expanded rows and the selection. */
  static final int PRESERVE_NONE = 0, PRESERVE_EXPANSION = 1, PRESERVE_SELECTION = 2;

  private String prefix = "";
  private long lastTyped;
  private int preserveMode = PRESERVE_NONE;
  private boolean restorePending;

  /**
   * Notified before the tree's own handler, which collapses a subtree whose structure changed, so
   * the state is recorded first and restored once that handler is done.
   */
  private TreeModelListener preserveListener = new TreeModelListener() {
    public void treeStructureChanged(TreeModelEvent e) {
      if (preserveMode == PRESERVE_NONE || restorePending)
        return;
      TreePath changed = e.getTreePath() != null ? e.getTreePath() : new TreePath(getModel().getRoot());
      final ArrayList expanded = new ArrayList();
      Enumeration paths = getExpandedDescendants(changed);
      while (paths != null && paths.hasMoreElements())
        expanded.add(((TreePath)paths.nextElement()).getPath());
      final TreePath[] selected = preserveMode == PRESERVE_SELECTION ? getSelectionPaths() : null;
      restorePending = true;
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          restorePending = false;
          for (int i = 0; i < expanded.size(); i++) {
            TreePath path = findPath((Object[])expanded.get(i));
            if (path != null)
              expandPath(path);
          }
          for (int i = 0; selected != null && i < selected.length; i++) {
            TreePath path = findPath(selected[i].getPath());
            if (path != null)
              addSelectionPath(path);
          }
        }
      });
    }

    public void treeNodesChanged(TreeModelEvent e) {
    }

    public void treeNodesInserted(TreeModelEvent e) {
    }

    public void treeNodesRemoved(TreeModelEvent e) {
    }
  };

  public SearchTree() {
    addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (c == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(c) || e.isControlDown() || e.isAltDown())
          return;
        if (typeAhead(c, e.getWhen()))
          e.consume();
      }
    });
  }

  /**
   * Adds <code>c</code> to the search text, or starts a new one after a
   * pause, and selects the first matching visible row from the selected one.
   * @return true if a row matched.
   */
  boolean typeAhead(char c, long when) {
    prefix = (when - lastTyped > TYPE_AHEAD_DELAY ? "" : prefix) + Character.toLowerCase(c);
    lastTyped = when;
    int rows = getRowCount();
    int start = Math.max(0, getLeadSelectionRow());
    for (int i = 0; i < rows; i++) {
      int row = (start + i) % rows;
      TreePath path = getPathForRow(row);
      if (String.valueOf(path.getLastPathComponent()).toLowerCase().startsWith(prefix)) {
        setSelectionRow(row);
        scrollRowToVisible(row);
        return true;
      }
    }
    return false;
  }

  /**
   * Sets what the tree keeps when the structure below a node changes: PRESERVE_NONE,
   * PRESERVE_EXPANSION or PRESERVE_SELECTION (expansion and selection). Nodes are matched again by
   * their text, so rebuilt nodes keep the state of the old ones.
   */
  public void setPreserveMode(int mode) {
    preserveMode = mode;
  }

  public void setModel(TreeModel model) {
    if (getModel() != null)
      getModel().removeTreeModelListener(preserveListener);
    super.setModel(model);
    if (model != null && preserveListener != null)
      model.addTreeModelListener(preserveListener);
  }

  /**
   * Returns the current path whose nodes have the texts of the given nodes, or null.
   */
  private TreePath findPath(Object[] nodes) {
    TreeModel model = getModel();
    Object node = model.getRoot();
    if (node == null || !String.valueOf(node).equals(String.valueOf(nodes[0])))
      return null;
    TreePath path = new TreePath(node);
    for (int i = 1; i < nodes.length; i++) {
      Object next = null;
      for (int j = 0; next == null && j < model.getChildCount(node); j++) {
        if (String.valueOf(model.getChild(node, j)).equals(String.valueOf(nodes[i])))
          next = model.getChild(node, j);
      }
      if (next == null)
        return null;
      node = next;
      path = path.pathByAddingChild(node);
    }
    return path;
  }

  /**
   * Selects the node for a path of node texts joined by '/', or the deepest
   * node on the way there that exists.
   */
  public void selectNearestPath(String path) {
    TreeModel model = getModel();
    Object node = model.getRoot();
    if (node == null)
      return;
    String[] names = path.split("/");
    if (!String.valueOf(node).equals(names[0]))
      return;
    TreePath treePath = new TreePath(node);
    for (int i = 1; i < names.length; i++) {
      Object next = null;
      for (int j = 0; j < model.getChildCount(node); j++) {
        Object child = model.getChild(node, j);
        if (String.valueOf(child).equals(names[i])) {
          next = child;
          break;
        }
      }
      if (next == null)
        break;
      node = next;
      treePath = treePath.pathByAddingChild(node);
    }
    setSelectionPath(treePath);
    scrollPathToVisible(treePath);
  }
}
