package com.borland.primetime.viewer;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.editor.EditorAction;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.GotoLineDialog;

import java.awt.event.ActionEvent;

/**
 * The status bar's caret position entry: asks for a line and moves the caret
 * of the focused editor there.
 */
class PositionAction extends UpdateAction {

  public void actionPerformed(ActionEvent e) {
    EditorPane editor = EditorAction.getFocusedEditor();
    if (editor != null) {
      new GotoLineDialog(editor).setVisible(true);
    }
  }

  public void update(Object source) {
    setEnabled(EditorAction.getFocusedEditor() != null);
  }

  public PositionAction(ActionGroup group, String shortText) {
    super(shortText);
  }
}
