package com.borland.jbuilder.debugger;

import javax.swing.Icon;

/**
 * Adds a line breakpoint from the breakpoint tree's menu.
 */
public class AddLineBreakpointMenuAction extends AddBreakpointMenuAction {

  public AddLineBreakpointMenuAction(BreakpointTree tree, int level, String text, char mnemonic, String description, Icon icon) {
    super(tree, level, text, mnemonic, description, icon, LINE);
  }
}
