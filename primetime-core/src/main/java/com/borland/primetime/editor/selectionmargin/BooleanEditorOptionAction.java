/*
 * Binds a toggle action to one named boolean editor option. The constructor looks the option up
 * through EditorManager and uses its text as the short label, and getState and setState read and
 * write that option while ignoring their argument.
 */
package com.borland.primetime.editor.selectionmargin;

import com.borland.primetime.actions.StateAction;
import com.borland.primetime.editor.BooleanEditorOption;
import com.borland.primetime.editor.EditorManager;

/**
 * An implementation of a StateAction that targets a specific BooleanEditorOption.
 */
public class BooleanEditorOptionAction extends StateAction {

  BooleanEditorOption option;

  public void setState(Object obj, boolean newValue) {
    option.setBoolean(newValue);
  }

  public boolean getState(Object obj) {
    return option.getBoolean();
  }

  public BooleanEditorOptionAction(String optionText) {
    this.option = (BooleanEditorOption) EditorManager.getEditorOption(optionText);
    setShortText(option.getText());
  }
}
