/*
 * Builds the nested context submenu from ClearCase's edit, lock, uncheckout and main node actions,
 * in that order.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.actions.ActionGroup;

class ContextActionGroup
  extends ActionGroup {
  ContextActionGroup(String name) {
    super(name);
    this.add(ClearCase.getEditNodeAction());
    this.add(ClearCase.getLockNodeAction());
    this.add(ClearCase.getUncheckoutNodeAction());
    this.add(ClearCase.getMainNodeAction());
  }
}
