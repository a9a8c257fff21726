package com.borland.primetime.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree with type-ahead search: typing selects the next visible row whose
 * text starts with the characters typed in quick succession.
 */
public class SearchTree extends JTree {
  /** Milliseconds after which typing starts a new search. */
  static final long TYPE_AHEAD_DELAY = 1000;

  private String prefix = "";
  private long lastTyped;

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
