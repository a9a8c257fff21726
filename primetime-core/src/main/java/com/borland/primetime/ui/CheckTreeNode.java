package com.borland.primetime.ui;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node with a check box. A node that is not checkable shows no box; a disabled node shows
 * its box greyed and cannot be toggled. When affecting children is enabled, checking or unchecking
 * the node does the same to each child that is affected by its parent, and so on down the tree.
 */
public class CheckTreeNode extends DefaultMutableTreeNode {
  protected boolean checkable;
  protected boolean checked;
  private boolean enabled = true;
  private boolean affectChildrenEnabled;
  private boolean affectedByParent = true;
  private String text;
  private Icon icon;
  private Icon expandedIcon;

  public CheckTreeNode(Object userObject) {
    this(userObject, true, false);
  }

  public CheckTreeNode(Object userObject, boolean checkable) {
    this(userObject, checkable, false);
  }

  public CheckTreeNode(Object userObject, boolean checkable, boolean checked) {
    super(userObject);
    this.checkable = checkable;
    this.checked = checked;
  }

  public boolean isCheckable() {
    return checkable;
  }

  public boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
    if (affectChildrenEnabled && children != null) {
      for (Enumeration e = children(); e.hasMoreElements(); ) {
        Object child = e.nextElement();
        if (child instanceof CheckTreeNode && ((CheckTreeNode)child).affectedByParent)
          ((CheckTreeNode)child).setChecked(checked);
      }
    }
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setAffectChildrenEnabled(boolean enabled) {
    affectChildrenEnabled = enabled;
  }

  public void setAffectedByParent(boolean affected) {
    affectedByParent = affected;
  }

  public void setText(String text) {
    this.text = text;
  }

  public Icon getIcon() {
    return icon;
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
  }

  public Icon getExpandedIcon() {
    return expandedIcon;
  }

  public void setExpandedIcon(Icon icon) {
    expandedIcon = icon;
  }

  /**
   * The text set with setText, else the user object's text; the tree shows this.
   */
  public String toString() {
    return text != null ? text : super.toString();
  }
}
