package com.borland.jbuilder.debugger;

import javax.swing.Icon;

/**
 * Adds an exception breakpoint from the breakpoint tree's menu.
 */
public class AddExceptionBreakpointMenuAction extends AddBreakpointMenuAction {

  public AddExceptionBreakpointMenuAction(BreakpointTree tree, int level, String text, char mnemonic, String description, Icon icon) {
    super(tree, level, text, mnemonic, description, icon, ClassBreakpointTreeNode.EXCEPTION);
  }
}
