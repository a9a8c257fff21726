/*
 * Stops the program being debugged by resetting the current process tracker, and is enabled only
 * while a debug session runs.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

import javax.swing.Icon;

/**
 * Ends the debugged program.
 */
public class ResetAction extends BrowserAction {

  public ResetAction(String text, char mnemonic, String description, Icon icon) {
    super(text, mnemonic, description, icon);
  }

  public void update(Browser browser) {
    // Re-checked on every update, so the action greys out as soon as the session ends.
    setEnabled(DebugInfoManager.isDebugging());
  }

  public void actionPerformed(Browser browser) {
    DebugJavaProcessTracker.getCurrent().reset();
  }
}
