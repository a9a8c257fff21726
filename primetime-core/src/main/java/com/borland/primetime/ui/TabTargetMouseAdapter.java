/*
 * Listens for mouse events on the tab strip of a JTabbedPane and tests whether a point hits the
 * click target in the selected tab's icon, either a plain IconClickTarget or any part of a
 * CompositeIcon. The listener is attached only under the scroll tab layout, to the view inside the
 * pane's JViewport child. updateUI detaches it and attaches it again after a look-and-feel change.
 */
package com.borland.primetime.ui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;

/**
 * This class handles mouse events for tab targets.
 */
public class TabTargetMouseAdapter extends MouseAdapter {

  private JComponent listenedView;
  protected JTabbedPane tabbedPane;

  public boolean isHit(Point p) {
    int tabIndex = tabbedPane.getSelectedIndex();
    // With no tab selected the index is -1; an icon of any other type also gives false.
    if (tabIndex > -1) {
      Icon tabIcon = tabbedPane.getIconAt(tabIndex);
      if (tabIcon instanceof IconClickTarget) {
        return ((IconClickTarget)tabIcon).isHit(p);
      } else if (tabIcon instanceof CompositeIcon) {
        return ((CompositeIcon)tabIcon).findHit(p) != null;
      }
    }
    return false;
  }

  /**
   * Invoked by the owner tabbedPane to notify the adapter of any L&F changes
   * affecting the adapter.
   *
   */
  public void updateUI() {
    // Detaching first keeps a replaced view from holding this listener and avoids adding it twice.
    if (listenedView != null) {
      listenedView.removeMouseListener(this);
      listenedView = null;
    }
    installListener();
  }

  /**
   * Install the listener for future click events.
   */
  private void installListener() {
    switch (tabbedPane.getTabLayoutPolicy()) {
      case JTabbedPane.SCROLL_TAB_LAYOUT:
        Component[] children = tabbedPane.getComponents();
        for (int c = 0; c < children.length; c++) {
          if ((children[c] instanceof JViewport)) {
            listenedView = (JComponent)((JViewport)children[c]).getView();
            listenedView.addMouseListener(this);
            break;
          }
        }
        break;

      default:
        break;
    }
  }

  public TabTargetMouseAdapter(JTabbedPane tab) {
    tabbedPane = tab;
    installListener();
  }
}
