/*
 * Swing action that edits the properties of a breakpoint on the focused editor's caret line. It
 * looks up that line's breakpoints through DebuggerActions. It then opens the properties of the
 * first one against the breakpoint tree model of the editor node's project.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.editor.EditorAction;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.viewer.NodeViewMap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Edits the properties of the breakpoint on the caret line of the editor.
 */
public class EditorShowBreakpointPropertiesAction extends AbstractAction {

  public EditorShowBreakpointPropertiesAction(int level, String text, char mnemonic, String description) {
    super(text);
    putValue(MNEMONIC_KEY, new Integer(mnemonic));
    putValue(SHORT_DESCRIPTION, description);
  }

  public void actionPerformed(ActionEvent e) {
    EditorPane editor = EditorAction.getFocusedEditor();
    if (editor == null)
      return;
    LineBreakpointTreeNode[] breakpoints = DebuggerActions.getLineBreakpoints(NodeViewMap.getView(editor));
    // Null means the line has no breakpoint. When several share the line, only element 0 is
    // edited.
    if (breakpoints != null)
      ShowBreakpointPropertiesAction.showProperties(editor,
          ((JBProject) NodeViewMap.getNode(editor).getProject()).getDebugInfoManager().getBreakpointTreeModel(), breakpoints[0]);
  }
}
