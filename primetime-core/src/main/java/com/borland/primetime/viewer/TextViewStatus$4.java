/*
 * Zoom menu group with the magnifier icon, holding the owner's zoom in, zoom out and reset actions
 * in that order. Those actions must exist before this group is built.
 */
package com.borland.primetime.viewer;

import com.borland.primetime.actions.ActionGroup;

import javax.swing.Action;

class TextViewStatus$4 extends ActionGroup {
  private final TextViewStatus owner;

  TextViewStatus$4(TextViewStatus f, String s) {
    super(s);
    owner = f;
    setSmallIcon(TextViewStatus.getBrowserIcon());
    Action[] factions = {TextViewStatus.getZoomInAction(owner),
        TextViewStatus.getZoomOutAction(owner),
        TextViewStatus.getResetZoomAction(owner),};
    for (int i = 0; i < factions.length; ++i) {
      add(factions[i]);
    }
  }

}
