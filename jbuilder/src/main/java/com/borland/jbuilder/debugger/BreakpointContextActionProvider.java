package com.borland.jbuilder.debugger;

import com.borland.primetime.editor.EditorContextActionProvider;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.node.Node;
import com.borland.primetime.viewer.NodeViewMap;

import javax.swing.Action;

/**
 * Adds the breakpoint actions to the context menu of an editor of a Java source file; enabling
 * and properties apply only where the caret line has a breakpoint.
 */
public class BreakpointContextActionProvider implements EditorContextActionProvider {

  public int getPriority() {
    return 50;
  }

  public Action getContextAction(EditorPane pane) {
    Node node = pane == null ? null : NodeViewMap.getNode(pane);
    if (node == null || !DebugInfoManager.isDebuggableTextFileNode(node))
      return null;
    boolean hasBreakpoint = DebuggerActions.getLineBreakpoints(NodeViewMap.getView(pane)) != null;
    DebuggerActions.ACTION_EditorEnableBreakpoint.setEnabled(hasBreakpoint);
    DebuggerActions.ACTION_EditorShowBreakpointProperties.setEnabled(hasBreakpoint);
    return DebuggerActions.getBreakpointActionGroup();
  }
}
