/*
 * Lets the program run until the current method is about to return, and is enabled only while the
 * debugger can step.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

/**
 * Runs until the current method is about to return.
 */
public class RunToEndOfMethodAction extends BrowserAction {

  public RunToEndOfMethodAction(String text, char mnemonic, String description) {
    super(text, mnemonic, description);
  }

  public void update(Browser browser) {
    setEnabled(DebugInfoManager.isDebuggingAndCanStep());
  }

  public void actionPerformed(Browser browser) {
    DebugJavaProcessTracker.getCurrent().runToEndOfMethod();
  }
}
