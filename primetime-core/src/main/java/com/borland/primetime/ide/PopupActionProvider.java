package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;

/**
 * Gives the actions of the context menu a CompoundMouseAdapter shows for a
 * component.
 */
public interface PopupActionProvider {

  /**
   * @param component the component the popup is shown for.
   * @return the actions of the popup menu, or null for none.
   */
  public ActionGroup constructActionGroup(Object component);
}
