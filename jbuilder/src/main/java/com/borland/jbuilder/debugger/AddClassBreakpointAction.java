/*
 * A toolbar or menu action that adds a class breakpoint to the project's breakpoint model; it is
 * enabled only while EditorAddWatchAction finds a debug info manager for the browser.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

import javax.swing.Icon;

/**
 * Adds a class breakpoint to the project.
 */
public class AddClassBreakpointAction extends BrowserAction {

  public AddClassBreakpointAction(int level, String text, char mnemonic, String description, Icon icon) {
    super(text, mnemonic, description, icon);
  }

  public void update(Browser browser) {
    // Enabling depends only on a manager being present. actionPerformed fetches the manager again
    // without a null check, so it relies on this test.
    setEnabled(EditorAddWatchAction.getManager(browser) != null);
  }

  public void actionPerformed(Browser browser) {
    // The kind passed is ClassBreakpointTreeNode.CLASS, and the action's short text goes along to
    // the shared addBreakpoint code.
    AddBreakpointMenuAction.addBreakpoint(browser, EditorAddWatchAction.getManager(browser).getBreakpointTreeModel(),
        ClassBreakpointTreeNode.CLASS, getShortText());
  }
}
