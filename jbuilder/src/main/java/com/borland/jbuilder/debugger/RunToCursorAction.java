package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

/**
 * Runs until the line of the caret in the active editor is reached.
 */
public class RunToCursorAction extends BrowserAction {

  public RunToCursorAction(String text, char mnemonic, String description) {
    super(text, mnemonic, description);
  }

  public void update(Browser browser) {
    setEnabled(DebugInfoManager.isDebuggingAndCanStep() && EditorRunToCursorAction.getEditor(browser) != null);
  }

  public void actionPerformed(Browser browser) {
    EditorRunToCursorAction.runToCursor(EditorRunToCursorAction.getEditor(browser));
  }
}
