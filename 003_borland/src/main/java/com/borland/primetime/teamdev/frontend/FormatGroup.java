package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.actions.ActionGroup;

class FormatGroup extends ActionGroup
{
  private final jd owner;

  /**
   * Each update picks the icon from the view's current preformatEnabled state.
   */
  public void update(Object context) {
      super.update(context);
      if (jd.getDiffView(this.owner).preformatEnabled){
          setSmallIcon(jd.formatBeforeDiffIcon);
      } else {
          setSmallIcon(jd.noFormatBeforeDiffIcon);
      }
  }

  /**
   * Requires the owner's diffView to be set. Starts with the no-format icon until the first
   * update.
   */
  FormatGroup(jd owner, String label){
    super(label);
    this.owner = owner;
    setSmallIcon(jd.noFormatBeforeDiffIcon);
    add(jd.getDiffView(this.owner).ACTION_PREFORMAT);
  }
}
