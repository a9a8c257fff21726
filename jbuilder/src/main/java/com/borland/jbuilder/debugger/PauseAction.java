/*
 * Browser action that suspends the debugged program through the current tracker. It is enabled
 * only during a debug session whose process is not already suspended.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

import javax.swing.Icon;

/**
 * Suspends the debugged program.
 */
public class PauseAction extends BrowserAction {

  public PauseAction(String text, char mnemonic, String description, Icon icon) {
    super(text, mnemonic, description, icon);
  }

  public void update(Browser browser) {
    // isDebugging is tested first, so getCurrent() is dereferenced only while a session exists.
    setEnabled(DebugInfoManager.isDebugging() && !DebugJavaProcessTracker.getCurrent().getDebugJavaProcess().isSuspended());
  }

  public void actionPerformed(Browser browser) {
    DebugJavaProcessTracker.getCurrent().pause();
  }
}
