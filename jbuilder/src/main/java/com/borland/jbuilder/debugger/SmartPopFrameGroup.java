package com.borland.jbuilder.debugger;

import javax.swing.Icon;

/**
 * Drops the stack frames down to a chosen caller, which runs its call again.
 */
public class SmartPopFrameGroup extends StackFrameGroup {

  public SmartPopFrameGroup(String text, char mnemonic, String description, Icon icon, boolean popup) {
    super(text, mnemonic, description, icon, popup);
  }

  public void update(Object source) {
    super.update(source);
    if (isEnabled() && !DebugJavaProcessTracker.getCurrent().getDebugJavaProcess().getVirtualMachine().canPopFrames())
      setEnabled(false);
  }

  /** The top frame is the one popped at least, so the list starts with its caller. */
  protected int firstFrame() {
    return 1;
  }

  protected void frameChosen(DebugJavaProcessTracker tracker, StackFrameTreeNode node) {
    tracker.getDebugJavaProcess().popFrames(node.getStackFrameIndex());
  }
}
