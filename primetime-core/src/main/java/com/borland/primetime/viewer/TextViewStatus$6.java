/*
 * Zoom button for the owner's zoom group. It keeps its natural width but takes its height from the
 * filename label. Building it makes the group's first action, zoom in, the default.
 */
package com.borland.primetime.viewer;

import com.borland.primetime.actions.ActionButton;

import java.awt.Dimension;

import javax.swing.Action;

class TextViewStatus$6 extends ActionButton {
  private final TextViewStatus owner;

  public Dimension getPreferredSize() {
    int w = super.getPreferredSize().width;
    return new Dimension(w,
                         TextViewStatus.getFilenameLabel(owner).getPreferredSize()
                         .height);
  }

  TextViewStatus$6(TextViewStatus f, Object obj, Action a) {
    super(obj, a);
    owner = f;
    TextViewStatus.getZoomGroup(owner).setDefaultAction(0);
    setBorder(owner.border);
    setToolTipText(Res.zoomToolTip);
  }

}
