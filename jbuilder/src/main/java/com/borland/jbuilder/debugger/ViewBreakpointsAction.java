/*
 * Menu action that shows breakpoints through the debug info manager found for the browser. It is
 * enabled only while that manager exists, and actionPerformed uses it without checking for null.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

import javax.swing.Icon;

/**
 * Shows the project's breakpoints in the message pane.
 */
public class ViewBreakpointsAction extends BrowserAction {

  public ViewBreakpointsAction(String text, char mnemonic, String description, Icon icon) {
    super(text, mnemonic, description, icon);
  }

  public void update(Browser browser) {
    setEnabled(EditorAddWatchAction.getManager(browser) != null);
  }

  public void actionPerformed(Browser browser) {
    EditorAddWatchAction.getManager(browser).showBreakpoints(browser);
  }
}
