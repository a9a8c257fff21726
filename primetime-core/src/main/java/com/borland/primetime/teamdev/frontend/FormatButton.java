/*
 * Icon-only button for the formatting action group, fixed at 31 by 11 pixels for both preferred
 * and minimum size. Its constructor makes index 0 the group's default action, so the owner's
 * GROUP_FORMATTING must already be set.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.actions.ActionButton;
import com.borland.primetime.ui.LowBorder;

import java.awt.Dimension;

import javax.swing.Action;

class FormatButton extends ActionButton
{
  private final DiffStatusBar owner;

  public Dimension getPreferredSize() {
    return new Dimension(31, 11);
  }

  public Dimension getMinimumSize() {
    return new Dimension(31, 11);
  }

  FormatButton(DiffStatusBar owner, Object controller, Action action) {
    super(controller, action);
    this.owner = owner;
    owner.GROUP_FORMATTING.setDefaultAction(0);
    setShowText(false);
    setShowIcon(true);
    setBorder(new LowBorder());
  }
}
