/*
 * Wraps another MouseListener for a tree or list component and adds context popups to it. When an
 * event is a popup trigger, it first adjusts the selection to the item under the mouse, asks the
 * PopupActionProvider for an action group, and shows an ActionPopupMenu built from that group. All
 * other events go to the wrapped listener, and so does a trigger for which no menu can be built.
 * The last menu built is kept in popupMenu, which lets a trigger press that arrives while a menu
 * is open close it and reopen it at the new spot. Both setters must be called before events
 * arrive, since the handlers use these fields without null checks.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class CompoundMouseAdapter implements MouseListener
{
  private MouseListener        mouseListener;
  /**
   * The most recently created menu, or null if the last build found no actions; mousePressed
   * checks its visibility to decide whether a menu is already open.
   */
  private ActionPopupMenu      popupMenu     = null;
  private PopupActionProvider  popupActionProvider;

  // Clears the tree/list item selections and selects the clicked item.
  // If CTRL key is down, leave everything selected and just add the
  // clicked item to the selections.
  private void selectItemUnderMouse(MouseEvent e) {
    Point where = e.getPoint();
    Object source = e.getSource();

    if (source instanceof JTree) {
      JTree tree = (JTree) source;
      TreePath path = tree.getPathForLocation(where.x, where.y);

      if (e.isControlDown()) {
        tree.getSelectionModel().addSelectionPath(path);

      } else if (!tree.isPathSelected(path)) {
        tree.setSelectionPath(path);
      }

    } else if (source instanceof JList) {
      JList list = (JList) source;
      // locationToIndex gives the cell nearest the point, so a click below the last cell still
      // selects that last cell.
      int index = list.locationToIndex(where);

      if (e.isControlDown()) {
        list.getSelectionModel().addSelectionInterval(index, index);
      } else if (!list.isSelectedIndex(index)) {
        list.setSelectedIndex(index);
      }
    }
  }

  /**
   * @param where Where to show the popup relative to the passed component.
   */
  private void showPopupAt(Object component, Point where) {
    // The caller must pass a Component, since the object is cast here, and popupMenu must be
    // non-null; every caller checks this first.
    Component c = (Component) component;
    popupMenu.show(c, where.x, where.y);
  }

  /**
   * Returns null for a null or empty group, so callers can fall back to the wrapped listener
   * instead of showing a blank menu.
   */
  private ActionPopupMenu createPopupMenu(Object component, ActionGroup popupGroup) {
    if (popupGroup == null || popupGroup.getActionCount() == 0) {
      return null;
    } else {
      return new ActionPopupMenu(component, popupGroup);
    }
  }

  // Delegate to the wrapped mouse listener.
  //--------------------------------------------------------------------------------

  public void mouseExited(MouseEvent e) {
    mouseListener.mouseExited(e);
  }

  public void mouseEntered(MouseEvent e) {
    mouseListener.mouseEntered(e);
  }

  private ActionGroup getActionGroup(Object component) {
    ActionGroup actionGroup = popupActionProvider.constructActionGroup(component);
    return actionGroup;
  }

  /**
   * Handles platforms where the popup trigger arrives on release; the selection is updated before
   * the group is built, so the provider sees the clicked item.
   */
  public void mouseReleased(MouseEvent e) {
    if (e.isPopupTrigger()) {
      selectItemUnderMouse(e);
      popupMenu = createPopupMenu(e.getSource(), getActionGroup(e.getSource()));
      if (popupMenu == null) {
        mouseListener.mouseReleased(e);
      } else {
        showPopupAt(e.getSource(), e.getPoint());
      }
    } else {
      mouseListener.mouseReleased(e);
    }
  }

  /**
   * Handles platforms where the trigger arrives on press. A non-trigger right-button press is not
   * forwarded at all, while presses of other buttons go to the wrapped listener.
   */
  public void mousePressed(MouseEvent e) {
    if (e.isPopupTrigger()) {
      if (popupMenu == null || !popupMenu.isVisible()) {
        selectItemUnderMouse(e);
        popupMenu = createPopupMenu(e.getSource(), getActionGroup(e.getSource()));
        if (popupMenu == null) {
          mouseListener.mousePressed(e);
        } else {
          showPopupAt(e.getSource(), e.getPoint());
        }
      } else {
        // Hide the visible popup and show the new one later at the new location.
        try {
          popupMenu.setVisible(false);
          selectItemUnderMouse(e);
          popupMenu = createPopupMenu(e.getSource(), getActionGroup(e.getSource()));
          final Point p = e.getPoint();
          final Object source = e.getSource();
          if (popupMenu == null) {
            mouseListener.mousePressed(e);
          } else {
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                if (popupMenu != null) {
                  CompoundMouseAdapter.this.showPopupAt(source, p);
                }
              }
            });
          }
        } catch (Throwable t) {
        }
      }
    } else if (!SwingUtilities.isRightMouseButton(e)) {
      mouseListener.mousePressed(e);
    }
  }

  public void mouseClicked(MouseEvent e) {
    mouseListener.mouseClicked(e);
  }

  /**
   * Returns the center of the first selected row or cell in component coordinates. For example,
   * row bounds x=0, y=36, width=200, height=18 give (100, 45); with no selection the result stays
   * (0, 0).
   */
  private Point getSelectionCenter(Object component) {
    Point result = new Point(0, 0);
    //Get location of selected row/path and set the popup there
    if (component instanceof JTree) {
      JTree jt=((JTree)component);
      TreePath tp=jt.getSelectionPath();
      if (tp != null) {
        int row=jt.getRowForPath(tp);
        if (row > -1) {
          Rectangle r=jt.getRowBounds(row);
          result.x=r.x+r.width/2;
          result.y=r.y+r.height/2;
        }
      }
    }
    else if (component instanceof JList) {
      JList jl = (JList)component;
      int selectedIndex = jl.getSelectedIndex();
      if (selectedIndex > -1) {
        Rectangle r = jl.getCellBounds(selectedIndex, selectedIndex);
        result.x = r.x + r.width / 2;
        result.y = r.y + r.height / 2;
      }
    }
    return result;
  }

  /**
   * Method allows to show the popup outside the normal
   * mouse event cycle
   */
  public void showPopup(Object component) {
    popupMenu = createPopupMenu(component, getActionGroup(component));
    if (popupMenu != null) {
      Point result = getSelectionCenter(component);
      showPopupAt(component, result);
    }
  }

  public void setPopupActionProvider(PopupActionProvider popupActionProvider) {
    this.popupActionProvider = popupActionProvider;
  }

  public void setMouseListener(MouseListener mouseListener) {
    this.mouseListener = mouseListener;
  }

}
