package com.borland.jbuilder.debugger;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.editor.EditorAction;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.viewer.NodeViewMap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Sets a breakpoint on the caret line of the editor, or removes the breakpoints there; a click in the editor's gutter does the same on the line clicked.
 */
public class ToggleLineBreakpointAction extends AbstractAction {

  public ToggleLineBreakpointAction(int level, String text, char mnemonic, String description, Icon icon) {
    this(level, text, mnemonic, description);
    putValue(SMALL_ICON, icon);
  }

  public ToggleLineBreakpointAction(int level, String text, char mnemonic, String description) {
    super(text);
    putValue(MNEMONIC_KEY, new Integer(mnemonic));
    putValue(SHORT_DESCRIPTION, description);
  }

  /**
   * Removes the breakpoints of the 1-based line, or sets one there if it has none.
   */
  public static void toggle(EditorPane editor, int line) {
    Node node = NodeViewMap.getNode(editor);
    if (node == null || !DebugInfoManager.isDebuggableTextFileNode(node))
      return;
    BreakpointTreeModel model = ((JBProject) node.getProject()).getDebugInfoManager().getBreakpointTreeModel();
    LineBreakpointTreeNode[] breakpoints = model.findLineBreakpoints(((TextFileNode) node).getUrl(), line);
    if (breakpoints != null) {
      for (int i = 0; i < breakpoints.length; i++)
        model.deleteBreakpoint(breakpoints[i]);
    } else {
      LineBreakpointTreeNode breakpoint = new LineBreakpointTreeNode(((TextFileNode) node).getUrl(),
          DebugInfoManager.getClassName(((TextFileNode) node).getUrl()), line);
      breakpoint.attachMark(editor);
      model.addBreakpoint(breakpoint);
    }
  }

  public void actionPerformed(ActionEvent e) {
    EditorPane editor = EditorAction.getFocusedEditor();
    if (editor == null)
      return;
    toggle(editor, editor.getLineNumber(editor.getCaretPosition()));
  }
}
