package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

/**
 * Evaluates an expression in the selected stack frame; an assignment changes a variable.
 */
public class EvaluateModifyAction extends BrowserAction {

  public EvaluateModifyAction(String text, char mnemonic, String description) {
    super(text, mnemonic, description);
  }

  public void update(Browser browser) {
    setEnabled(DebugInfoManager.isDebugging());
  }

  public void actionPerformed(Browser browser) {
    EvaluateModifyDialog.showDialog(browser, DebuggerActions.getEditorExpression(EditorRunToCursorAction.getEditor(browser)));
  }
}
