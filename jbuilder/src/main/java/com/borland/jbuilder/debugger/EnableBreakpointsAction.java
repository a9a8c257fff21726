/*
 * Selected-breakpoint action whose constructor flag picks both its labels and the state perform
 * gives each node it is handed.
 */
package com.borland.jbuilder.debugger;

/**
 * Enables, or disables, the selected breakpoints.
 */
public class EnableBreakpointsAction extends SelectedBreakpointsAction {
  private boolean enable;

  public EnableBreakpointsAction(BreakpointTree tree, boolean enable) {
    // The flag picks the enable or the disable text and description from Res.
    super(tree, enable ? Res.enableBreakpointText : Res.disableBreakpointText, '\0',
          enable ? Res.enableBreakpointDescription : Res.disableBreakpointDescription);
    this.enable = enable;
  }

  protected void perform(BreakpointTreeModel model, BreakpointTreeNode node) {
    // The same stored flag is applied to every node, so one instance only ever enables or only
    // ever disables.
    model.setBreakpointEnabled(node, enable);
  }
}
