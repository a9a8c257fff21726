/*
 * List whose tooltip is the full name of the Url under the mouse, or none when the point maps to
 * no item. Hovered elements are cast to Url.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.vfs.Url;

import java.awt.event.MouseEvent;

import javax.swing.JList;

class UrlTooltipList extends JList {
  public String getToolTipText(MouseEvent me) {
    int item = locationToIndex(me.getPoint());
    if (item < 0 || item >= getModel().getSize()) {
      return null;
    } else {
      return ((Url) getModel().getElementAt(item)).getFullName();
    }
  }
}
