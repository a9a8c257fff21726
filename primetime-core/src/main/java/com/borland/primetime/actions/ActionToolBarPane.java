package com.borland.primetime.actions;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JPanel;

/**
 * A pane of tool bars, one ActionToolBar for each of its groups that is
 * visible. The tool bars flow left to right and wrap into further rows when
 * the pane is too narrow. A right click on the pane shows its context group.
 */
public class ActionToolBarPane extends JPanel {
  /**
   * Lays out the tool bars in rows; its gaps separate the rows.
   */
  protected FlowLayout flowLayout = new WrapLayout();
  /**
   * The gaps of tool bars laid out in a column.
   */
  protected FlowLayout vertFlowLayout = new FlowLayout(FlowLayout.LEFT, 0, 0);
  protected List groups = new ArrayList();

  private Object source;
  private HashSet hidden = new HashSet();
  private ActionGroup contextGroup;

  public ActionToolBarPane(Object source) {
    this.source = source;
    setLayout(flowLayout);
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        showContextMenu(e);
      }
      public void mouseReleased(MouseEvent e) {
        showContextMenu(e);
      }
    });
  }

  private void showContextMenu(MouseEvent e) {
    if (e.isPopupTrigger() && contextGroup != null)
      new ActionPopupMenu(source, contextGroup).show(this, e.getX(), e.getY());
  }

  public Object getSource() {
    return source;
  }

  /**
   * Sets the group shown as a popup menu on a right click.
   */
  public void setContextGroup(ActionGroup group) {
    contextGroup = group;
  }

  public ActionGroup[] getGroups() {
    return (ActionGroup[])groups.toArray(new ActionGroup[groups.size()]);
  }

  public void addGroup(ActionGroup group) {
    groups.add(group);
    rebuild();
  }

  public void addGroup(int index, ActionGroup group) {
    groups.add(index, group);
    rebuild();
  }

  public void removeGroup(ActionGroup group) {
    groups.remove(group);
    hidden.remove(group);
    rebuild();
  }

  public boolean isToolBarVisible(ActionGroup group) {
    return groups.contains(group) && !hidden.contains(group);
  }

  public void setToolBarVisible(ActionGroup group, boolean visible) {
    if (visible)
      hidden.remove(group);
    else
      hidden.add(group);
    rebuild();
  }

  /**
   * Builds a tool bar for each visible group again.
   */
  public void rebuild() {
    removeAll();
    for (int i = 0; i < groups.size(); i++) {
      ActionGroup group = (ActionGroup)groups.get(i);
      if (!hidden.contains(group))
        add(new ActionToolBar(source, group));
    }
    rebuildComplete(getComponentCount() == 0);
    revalidate();
    repaint();
  }

  /**
   * Called after a rebuild; <code>empty</code> is true if no tool bar is shown.
   */
  protected void rebuildComplete(boolean empty) {
  }

  /**
   * A flow layout whose preferred size allows for the rows the tool bars
   * wrap into at the pane's current width.
   */
  class WrapLayout extends FlowLayout {
    WrapLayout() {
      super(FlowLayout.LEFT, 0, 0);
    }

    public Dimension preferredLayoutSize(Container target) {
      return layoutSize(target, true);
    }

    public Dimension minimumLayoutSize(Container target) {
      return layoutSize(target, false);
    }

    private Dimension layoutSize(Container target, boolean preferred) {
      synchronized (target.getTreeLock()) {
        int maxWidth = target.getWidth() > 0 ? target.getWidth() : Integer.MAX_VALUE;
        Insets insets = target.getInsets();
        maxWidth -= insets.left + insets.right;
        int hgap = getHgap();
        int width = 0, height = 0, rowWidth = 0, rowHeight = 0;
        for (int i = 0; i < target.getComponentCount(); i++) {
          Component c = target.getComponent(i);
          if (!c.isVisible())
            continue;
          Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
          if (rowWidth > 0 && rowWidth + hgap + d.width > maxWidth) {
            width = Math.max(width, rowWidth);
            height += rowHeight + getVgap();
            rowWidth = 0;
            rowHeight = 0;
          }
          rowWidth += (rowWidth > 0 ? hgap : 0) + d.width;
          rowHeight = Math.max(rowHeight, d.height);
        }
        width = Math.max(width, rowWidth);
        height += rowHeight;
        return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
      }
    }
  }
}
