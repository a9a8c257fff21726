/*
 * Position menu group whose short text shows the caret as line:column, starting at 1:1. It holds a
 * position action, then a nested group with the boolean editor option selectionMarginLineNumbers.
 * Its first entry is the default action.
 */
package com.borland.primetime.viewer;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.editor.selectionmargin.BooleanEditorOptionAction;

class TextViewStatus$7 extends ActionGroup {
  private final TextViewStatus owner;

  static TextViewStatus getStatus(TextViewStatus$7 obj) {
    return obj.owner;
  }

  public void update(Object obj) {
    super.update(obj);
  }

  TextViewStatus$7(TextViewStatus f, String s) {
    super(s);
    owner = f;
    setShortText("1:1");
    setLongText(Res.positionLongText);
    setPopup(false);
    removeAll();
    setDefaultAction(0);
    add(new PositionAction(this, Res.positionActionName));
    ActionGroup margin = new ActionGroup();
    margin.
        add(new BooleanEditorOptionAction("selectionMarginLineNumbers"));
    add(margin);
  }

}
