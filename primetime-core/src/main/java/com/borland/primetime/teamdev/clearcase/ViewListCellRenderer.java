/*
 * Renders view list entries with the default text and colors and changes only the icon: snapshot
 * views get the static view icon, every other entry the dynamic one.
 */
package com.borland.primetime.teamdev.clearcase;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Custom ListCellRenderer that uses a different icon for
 * static and dynamic views.
 */
class ViewListCellRenderer extends DefaultListCellRenderer 
{
  public Component getListCellRendererComponent(JList list, Object object,
                                                int index, boolean sel,
                                                boolean hasFocus) {
    Component comp = super.getListCellRendererComponent
		      (list, object, index, sel, hasFocus);
    // DefaultListCellRenderer returns itself as the component, so setting the icon here changes
    // comp.
    setIcon((object instanceof SnapshotView) ? 
                 ClearCase.staticViewIcon : ClearCase.dynamicViewIcon);
    return comp;
  }
}
