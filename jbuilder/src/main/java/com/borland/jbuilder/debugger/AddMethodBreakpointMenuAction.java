package com.borland.jbuilder.debugger;

import javax.swing.Icon;

/**
 * Adds a method breakpoint from the breakpoint tree's menu.
 */
public class AddMethodBreakpointMenuAction extends AddBreakpointMenuAction {

  public AddMethodBreakpointMenuAction(BreakpointTree tree, int level, String text, char mnemonic, String description, Icon icon) {
    super(tree, level, text, mnemonic, description, icon, ClassBreakpointTreeNode.METHOD);
  }
}
