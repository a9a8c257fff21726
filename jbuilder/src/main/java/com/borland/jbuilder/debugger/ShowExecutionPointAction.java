/*
 * Shows the source location where the suspended program stopped, and is enabled only while the
 * debugger can step.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

import javax.swing.Icon;

/**
 * Shows the line where the program stopped.
 */
public class ShowExecutionPointAction extends BrowserAction {

  public ShowExecutionPointAction(String text, char mnemonic, String description, Icon icon) {
    super(text, mnemonic, description, icon);
  }

  public void update(Browser browser) {
    setEnabled(DebugInfoManager.isDebuggingAndCanStep());
  }

  public void actionPerformed(Browser browser) {
    DebugJavaProcessTracker tracker = DebugJavaProcessTracker.getCurrent();
    // Passes the suspended location, read from the process at the moment of the click.
    tracker.showLocation(tracker.getDebugJavaProcess().getSuspendedLocation(), true);
  }
}
