/*
 * Selected-breakpoint action whose perform deletes each node it is given from the breakpoint
 * model, with no mnemonic set.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.node.Project;

/**
 * Removes the selected breakpoints.
 */
public class RemoveBreakpointAction extends SelectedBreakpointsAction {

  public RemoveBreakpointAction(DebugJavaProcessTracker tracker, BreakpointTree tree, Project project, String text, String description) {
    super(tree, text, '\0', description);
  }

  protected void perform(BreakpointTreeModel model, BreakpointTreeNode node) {
    model.deleteBreakpoint(node);
  }
}
