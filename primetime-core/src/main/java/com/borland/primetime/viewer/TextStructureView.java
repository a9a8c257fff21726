/*
 * Shows a TextStructure as a searchable tree in a scroll pane and supplies a context menu built
 * from the structure's popup action group. The structure receives the tree through
 * setTextStructure and fills it. Tree nodes must be StructurePosition objects, because getTag
 * casts them to read their tags. The context-menu delegate is answered here only while that action
 * is enabled; every other delegate goes to TextView.
 */
package com.borland.primetime.viewer;

import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.actions.DelegateHandler;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.node.TextStructure;
import com.borland.primetime.ui.SearchTree;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * This is a tree that displays the TextStructure.
 */

public class TextStructureView extends JPanel implements DelegateHandler {
  private BrowserAction contextMenuAction;
  SearchTree tree;
  TextStructure textStructure;
  JScrollPane scrollPane;
  BorderLayout layout = new BorderLayout();

  /**
   * Updating the action state first means a missing structure or action group falls through to
   * TextView instead.
   */
  public Action getAction(DelegateAction action) {
    if (action == Browser.DELEGATE_ContextMenu) {
      this.contextMenuAction.update(this);   // First make sure of the state of this action.
      if (this.contextMenuAction.isEnabled())
        return this.contextMenuAction;  // Then return it so it can be invoked.
    }
    return TextView.getDelegatedAction(action);
  }

  private void buildLayout() throws Exception {
    this.setLayout(layout);
    this.add(scrollPane, BorderLayout.CENTER);
    tree.setPreserveMode(1);
    scrollPane.getViewport().add(tree, null);
    // Scrollbars should not take the focus
    scrollPane.getHorizontalScrollBar().setFocusable(false);
    scrollPane.getVerticalScrollBar().setFocusable(false);
  }

  public void refreshTree() {
    if (textStructure != null) {
      textStructure.refreshTree();
    }
  }

  /**
   * A null structure is stored without touching the tree, and refreshTree then does nothing.
   */
  public void setTextStructure(TextStructure ts) {
    if (ts != null) {
      ts.setTree(tree);
    }
    textStructure = ts;
  }

  public TextStructureView(TextStructure ts) {
    scrollPane = new JScrollPane();
    tree = new SearchTree() {
      private final TextStructureView view;

      public String getTag(Object object) {
        return ((StructurePosition)object).getTag();
      }

      {
        view = TextStructureView.this;
      }
    };
    contextMenuAction = new BrowserAction() {
      private final TextStructureView view;

      public void actionPerformed(Browser browser)
      {
        // The menu opens at the centre of the selected row, converted to this panel's coordinates,
        // or at the panel's top-left corner when nothing is selected or the row is not shown.
        JPopupMenu popupMenu = new ActionPopupMenu(this, view.textStructure.getPopupActionGroup());
        TreePath selectionPath = view.tree.getSelectionPath();
        int x = 0;
        int y = 0;
        if (selectionPath != null) {
          int row = view.tree.getRowForPath(selectionPath);
          if (row > -1) {
            Rectangle bounds = SwingUtilities.convertRectangle(view.tree, view.tree.getRowBounds(row), view);
            x = bounds.x + bounds.width / 2;
            y = bounds.y + bounds.height / 2;
          }
        }
        popupMenu.show(view, x, y);
      }

      public void update(Browser browser)
      {
        setEnabled(view.textStructure != null && view.textStructure.getPopupActionGroup() != null);
      }

      {
        view = TextStructureView.this;
      }
    };
    // Layout failures are printed and construction continues, so the structure is still attached.
    try {
      buildLayout();
    } catch (Exception e) {
      e.printStackTrace();
    }
    setTextStructure(ts);
  }
}
