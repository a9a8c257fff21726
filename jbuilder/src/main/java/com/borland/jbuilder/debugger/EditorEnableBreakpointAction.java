/*
 * Switches the line breakpoints on the caret line of the focused editor between enabled and
 * disabled through the project's breakpoint model. DebuggerActions finds those breakpoints, and
 * the first one decides the direction for all of them.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.editor.EditorAction;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.viewer.NodeViewMap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Enables the disabled breakpoints of the caret line of the editor, or disables them.
 */
public class EditorEnableBreakpointAction extends AbstractAction {

  public EditorEnableBreakpointAction(int level, String text, char mnemonic, String description) {
    super(text);
    putValue(MNEMONIC_KEY, new Integer(mnemonic));
    putValue(SHORT_DESCRIPTION, description);
  }

  public void actionPerformed(ActionEvent e) {
    EditorPane editor = EditorAction.getFocusedEditor();
    if (editor == null)
      return;
    // Null means the caret line has no line breakpoints, so there is nothing to switch.
    LineBreakpointTreeNode[] breakpoints = DebuggerActions.getLineBreakpoints(NodeViewMap.getView(editor));
    if (breakpoints == null)
      return;
    // The node's project is cast to JBProject to reach its debugger settings.
    BreakpointTreeModel model = ((JBProject) NodeViewMap.getNode(editor).getProject()).getDebugInfoManager().getBreakpointTreeModel();
    // The first breakpoint decides the direction: for [enabled, disabled], both become disabled;
    // for [disabled, enabled], both become enabled.
    boolean enable = !breakpoints[0].isEnabled();
    for (int i = 0; i < breakpoints.length; i++)
      model.setBreakpointEnabled(breakpoints[i], enable);
  }
}
