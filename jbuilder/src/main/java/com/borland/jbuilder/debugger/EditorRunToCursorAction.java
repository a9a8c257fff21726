/*
 * Swing action that runs the debugged program up to the caret line of the focused editor.
 * actionPerformed takes the focused editor and passes it to runToCursor. runToCursor asks the
 * current process tracker to run to that file's URL and caret line. It does so only when the
 * editor shows a text file and the debugger can step; otherwise nothing happens. getEditor is a
 * separate static helper that finds the active browser node's editor, and EvaluateModifyAction
 * uses it.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.editor.EditorAction;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.viewer.NodeViewMap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Runs the debugged program until the caret line of the editor is reached.
 */
public class EditorRunToCursorAction extends AbstractAction {

  public EditorRunToCursorAction(int level, String text, char mnemonic, String description) {
    super(text);
    // The mnemonic char is boxed as its integer code, which is the form MNEMONIC_KEY holds.
    putValue(MNEMONIC_KEY, new Integer(mnemonic));
    putValue(SHORT_DESCRIPTION, description);
  }

  /** The editor of the browser's active node, if it is a debuggable source file. */
  static EditorPane getEditor(Browser browser) {
    // A null browser or a browser with no active node both give a null editor.
    Node node = browser == null ? null : browser.getActiveNode();
    // Only a node the debug manager calls a debuggable text file gets an editor, so callers must
    // handle null.
    return node != null && DebugInfoManager.isDebuggableTextFileNode(node) ? EditorManager.getEditor(node) : null;
  }

  static void runToCursor(EditorPane editor) {
    Node node = NodeViewMap.getNode(editor);
    // Both checks must pass, so a non-file view or a session that cannot step makes the call do
    // nothing.
    if (node instanceof TextFileNode && DebugInfoManager.isDebuggingAndCanStep())
      DebugJavaProcessTracker.getCurrent().runToCursor(((TextFileNode) node).getUrl(), editor.getLineNumber(editor.getCaretPosition()));
  }

  public void actionPerformed(ActionEvent e) {
    EditorPane editor = EditorAction.getFocusedEditor();
    // Without a focused editor there is no caret line to run to, so the action is ignored.
    if (editor == null)
      return;
    runToCursor(editor);
  }
}
