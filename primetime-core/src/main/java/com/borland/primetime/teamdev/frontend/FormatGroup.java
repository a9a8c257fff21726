/*
 * Action group that holds the diff view's preformat action. Its icon follows the view's
 * preformatEnabled flag: it starts as no-format, and each update() picks one of the two icons. The
 * owner's diffView must be set before construction.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.actions.ActionGroup;

class FormatGroup extends ActionGroup
{
  private final DiffStatusBar owner;

  public void update(Object context) {
      super.update(context);
      if (DiffStatusBar.getDiffView(this.owner).preformatEnabled){
          setSmallIcon(DiffStatusBar.formatBeforeDiffIcon);
      } else {
          setSmallIcon(DiffStatusBar.noFormatBeforeDiffIcon);
      }
  }

  FormatGroup(DiffStatusBar owner, String label){
    super(label);
    this.owner = owner;
    setSmallIcon(DiffStatusBar.noFormatBeforeDiffIcon);
    add(DiffStatusBar.getDiffView(this.owner).ACTION_PREFORMAT);
  }
}
