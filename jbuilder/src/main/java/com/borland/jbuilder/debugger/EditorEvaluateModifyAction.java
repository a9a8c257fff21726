/*
 * Opens the evaluate and modify dialog for the focused editor, proposing the expression that
 * DebuggerActions takes from the selection or the caret.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.editor.EditorAction;
import com.borland.primetime.editor.EditorPane;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Evaluates the expression at the caret or the selected text of the editor.
 */
public class EditorEvaluateModifyAction extends AbstractAction {

  public EditorEvaluateModifyAction(int level, String text, char mnemonic, String description) {
    super(text);
    putValue(MNEMONIC_KEY, new Integer(mnemonic));
    putValue(SHORT_DESCRIPTION, description);
  }

  public void actionPerformed(ActionEvent e) {
    EditorPane editor = EditorAction.getFocusedEditor();
    if (editor == null)
      return;
    // Does nothing when no editor has focus; otherwise the dialog is given the editor as parent
    // and the proposed expression.
    EvaluateModifyDialog.showDialog(editor, DebuggerActions.getEditorExpression(editor));
  }
}
