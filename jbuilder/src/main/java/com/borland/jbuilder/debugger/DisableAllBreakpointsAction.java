/*
 * Turns off every breakpoint of the tree's model at once, and the action is enabled only while
 * that model holds any breakpoint.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.actions.UpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Disables all breakpoints of the tree.
 */
public class DisableAllBreakpointsAction extends UpdateAction {
  private BreakpointTree tree;

  public DisableAllBreakpointsAction(BreakpointTree tree, int level, String text, char mnemonic, String description, Icon icon) {
    super(text, mnemonic, description, icon);
    this.tree = tree;
  }

  public void update(Object source) {
    // Re-evaluated on each update, so the action is disabled while the model has no breakpoints.
    setEnabled(tree.getBreakpointTreeModel().getBreakpoints().length > 0);
  }

  public void actionPerformed(ActionEvent e) {
    tree.getBreakpointTreeModel().setAllBreakpointsEnabled(false);
  }
}
