package com.borland.jbuilder.debugger;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.editor.EditorAction;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.viewer.NodeViewMap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Adds the expression at the caret or the selected text of the editor as a watch.
 */
public class EditorAddWatchAction extends AbstractAction {

  public EditorAddWatchAction(int level, String text, char mnemonic, String description, Icon icon) {
    this(level, text, mnemonic, description);
    putValue(SMALL_ICON, icon);
  }

  public EditorAddWatchAction(int level, String text, char mnemonic, String description) {
    super(text);
    putValue(MNEMONIC_KEY, new Integer(mnemonic));
    putValue(SHORT_DESCRIPTION, description);
  }

  /** The debugger settings of the browser's project, or null if it is no Java project. */
  static DebugInfoManager getManager(Browser browser) {
    Object project = browser == null ? null : browser.getProjectView().getActiveUserProject();
    return project instanceof JBProject ? ((JBProject) project).getDebugInfoManager() : null;
  }

  /**
   * Asks for the expression, proposing the given one, and adds it as a watch.
   */
  static void addWatch(java.awt.Component parent, DebugInfoManager manager, String expression) {
    expression = (String) javax.swing.JOptionPane.showInputDialog(parent, Res.watchExpressionLabel, Res.addWatchText,
        javax.swing.JOptionPane.PLAIN_MESSAGE, null, null, expression);
    if (expression != null && expression.trim().length() > 0)
      manager.addWatch(expression.trim());
  }

  public void actionPerformed(ActionEvent e) {
    EditorPane editor = EditorAction.getFocusedEditor();
    if (editor == null)
      return;
    Browser browser = NodeViewMap.getBrowser(editor);
    if (getManager(browser) != null)
      addWatch(editor, getManager(browser), DebuggerActions.getEditorExpression(editor));
  }
}
