/*
 * Compiles the project into its output path and then redefines the changed classes in the running
 * program, so the program runs on with the new code. It is enabled only when stepping is possible
 * and the virtual machine can redefine classes.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.runtime.RuntimeActionPool;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

import javax.swing.Icon;

/**
 * Compiles the project and puts the changed classes into the debugged program, which runs on
 * with the new code.
 */
public class SmartSwapAction extends BrowserAction {

  public SmartSwapAction(int level, String text, char mnemonic, String description, Icon icon) {
    super(text, mnemonic, description, icon);
  }

  public void update(Browser browser) {
    setEnabled(DebugInfoManager.isDebuggingAndCanStep()
        && DebugJavaProcessTracker.getCurrent().getDebugJavaProcess().getVirtualMachine().canRedefineClasses());
  }

  public void actionPerformed(Browser browser) {
    DebugJavaProcessTracker tracker = DebugJavaProcessTracker.getCurrent();
    // The project's output directory is both the compile target and the place redefineClasses
    // reads from.
    java.io.File out = tracker.getDebugInfoManager().getProject().getOutPath().getFileObject();
    // If the compile fails, nothing is redefined and the status line is left alone.
    if (!RuntimeActionPool.compile(tracker.getDebugInfoManager().getProject(), out, browser.getMessageView()))
      return;
    try {
      // The count of redefined classes goes into the status message, and the views are then
      // refreshed.
      int count = tracker.getDebugJavaProcess().redefineClasses(out);
      browser.getStatusView().setText(com.borland.primetime.util.Strings.format(Res.smartSwapDoneMessage, String.valueOf(count)));
      tracker.updateViews();
    } catch (Exception ex) {
      // Any failure during redefinition is shown in the status line instead of being thrown.
      browser.getStatusView().setText(ex.toString());
    }
  }
}
