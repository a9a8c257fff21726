package com.borland.jbuilder.debugger;

import com.borland.primetime.editor.EditorContextActionProvider;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.node.Node;
import com.borland.primetime.viewer.NodeViewMap;

import javax.swing.Action;

/**
 * Adds run to cursor, evaluate/modify and add watch to the context menu of an editor of a Java
 * source file; the first two only while the debugged program is stopped.
 */
public class DebugContextActionProvider implements EditorContextActionProvider {

  public int getPriority() {
    return 49;
  }

  public Action getContextAction(EditorPane pane) {
    Node node = pane == null ? null : NodeViewMap.getNode(pane);
    if (node == null || !DebugInfoManager.isDebuggableTextFileNode(node))
      return null;
    DebuggerActions.ACTION_EditorRunToCursor.setEnabled(DebugInfoManager.isDebuggingAndCanStep());
    DebuggerActions.ACTION_EditorEvaluateModify.setEnabled(DebugInfoManager.isDebuggingAndCanStep());
    return DebuggerActions.getWatchActionGroup();
  }
}
