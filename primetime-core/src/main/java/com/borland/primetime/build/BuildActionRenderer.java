/*
 * Renders each list entry, expected to be a BuildAction, as a label with its short text and small
 * icon. The project's display name is added only on request. The text is built first, then handed
 * to the default Swing renderer, which applies the selection and focus colours.
 */
package com.borland.primetime.build;

import com.borland.primetime.util.Strings;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class BuildActionRenderer extends DefaultListCellRenderer {
  private boolean showProjectName;

  public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    // A value that is not a BuildAction fails this cast, and a null value fails at the first
    // method call.
    BuildAction buildAction = (BuildAction) value;
    // compute text
    String text;
    if (showProjectName && buildAction.getProject() != null)
      text = Strings.format (Res.separatorFormat, buildAction.getShortText(), buildAction.getProject().getDisplayName());
    else
      text = buildAction.getShortText();
    // now display
    JLabel c = (JLabel) super.getListCellRendererComponent (list, text, index, isSelected, cellHasFocus);
    // The icon is set after the superclass call because the default renderer clears the icon for
    // any value that is not an Icon.
    c.setIcon (buildAction.getSmallIcon());
    return c;
  }

  public BuildActionRenderer (boolean showProjectName) {
    this.showProjectName = showProjectName;
  }

  public BuildActionRenderer() {
    this (false);
  }
}
