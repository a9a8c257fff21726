package com.borland.jbuilder.debugger;

import javax.swing.Icon;

/**
 * Adds a cross-process breakpoint from the breakpoint tree's menu.
 */
public class AddCrossProcessBreakpointMenuAction extends AddBreakpointMenuAction {

  public AddCrossProcessBreakpointMenuAction(BreakpointTree tree, int level, String text, char mnemonic, String description, Icon icon) {
    super(tree, level, text, mnemonic, description, icon, ClassBreakpointTreeNode.CROSS_PROCESS);
  }
}
