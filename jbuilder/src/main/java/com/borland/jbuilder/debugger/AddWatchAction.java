/*
 * An action that adds the expression at the active editor as a watch of the project's debug info
 * manager; it is enabled only while such a manager exists.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

import javax.swing.Icon;

/**
 * Adds a watch expression to the project.
 */
public class AddWatchAction extends BrowserAction {

  public AddWatchAction(String text, char mnemonic, String description, Icon icon) {
    super(text, mnemonic, description, icon);
  }

  public void update(Browser browser) {
    setEnabled(EditorAddWatchAction.getManager(browser) != null);
  }

  public void actionPerformed(Browser browser) {
    // The expression is taken from the editor that EditorRunToCursorAction finds for the browser.
    // The manager is fetched again without a null check, so this relies on update having enabled
    // the action.
    EditorAddWatchAction.addWatch(browser, EditorAddWatchAction.getManager(browser),
        DebuggerActions.getEditorExpression(EditorRunToCursorAction.getEditor(browser)));
  }
}
