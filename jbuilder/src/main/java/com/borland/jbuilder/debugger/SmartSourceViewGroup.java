package com.borland.jbuilder.debugger;

import javax.swing.Icon;

/**
 * Shows the source line of a chosen stack frame.
 */
public class SmartSourceViewGroup extends StackFrameGroup {

  public SmartSourceViewGroup(String text, char mnemonic, String description, Icon icon, boolean popup) {
    super(text, mnemonic, description, icon, popup);
  }

  protected void frameChosen(DebugJavaProcessTracker tracker, StackFrameTreeNode node) {
    node.nodeSelected(tracker);
  }
}
