package com.borland.jbuilder.debugger;

import com.borland.primetime.node.Project;

/**
 * Clears the condition of the selected breakpoints, so that they stop every time again.
 */
public class ClearBreakpointAction extends SelectedBreakpointsAction {

  public ClearBreakpointAction(DebugJavaProcessTracker tracker, BreakpointTree tree, Project project, String text, String description) {
    super(tree, text, '\0', description);
  }

  protected void perform(BreakpointTreeModel model, BreakpointTreeNode node) {
    node.setCondition("");
    model.changed();
  }
}
