package com.borland.jbuilder.debugger;

import javax.swing.Icon;

/**
 * Adds a class breakpoint from the breakpoint tree's menu.
 */
public class AddClassBreakpointMenuAction extends AddBreakpointMenuAction {

  public AddClassBreakpointMenuAction(BreakpointTree tree, int level, String text, char mnemonic, String description, Icon icon) {
    super(tree, level, text, mnemonic, description, icon, ClassBreakpointTreeNode.CLASS);
  }
}
