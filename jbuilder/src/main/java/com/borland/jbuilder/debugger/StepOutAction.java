/*
 * Runs until the current method returns to its caller, and is enabled only while the debugger can
 * step.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

import javax.swing.Icon;

/**
 * Runs until the current method returns to its caller.
 */
public class StepOutAction extends BrowserAction {

  public StepOutAction(String text, char mnemonic, String description, Icon icon) {
    super(text, mnemonic, description, icon);
  }

  public void update(Browser browser) {
    setEnabled(DebugInfoManager.isDebuggingAndCanStep());
  }

  public void actionPerformed(Browser browser) {
    DebugJavaProcessTracker.getCurrent().stepOut();
  }
}
