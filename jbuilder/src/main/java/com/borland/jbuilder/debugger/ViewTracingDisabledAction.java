/*
 * Lets the user edit the debug info manager's tracing-disabled patterns in a text area, one per
 * line. On OK it stores the edited list and, during a debug session, also gives the list to the
 * current debug process.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edits the packages whose classes steps do not go into.
 */
public class ViewTracingDisabledAction extends BrowserAction {

  public ViewTracingDisabledAction(String text, char mnemonic, String description, Icon icon) {
    super(text, mnemonic, description, icon);
  }

  public void update(Browser browser) {
    setEnabled(EditorAddWatchAction.getManager(browser) != null);
  }

  public void actionPerformed(Browser browser) {
    DebugInfoManager manager = EditorAddWatchAction.getManager(browser);
    String[] patterns = manager.getTracingDisabled();
    JTextArea area = new JTextArea(8, 30);
    for (int i = 0; i < patterns.length; i++)
      area.append(patterns[i] + "\n");
    if (JOptionPane.showConfirmDialog(browser, new JScrollPane(area), Res.viewTracingDisabledText,
        JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
      // Trimming and then splitting on runs of whitespace turns lines, spaces or tabs into
      // separate patterns.
      manager.setTracingDisabled(area.getText().trim().split("\\s+"));
      // The process receives the list read back from the manager, not the raw split result.
      if (DebugInfoManager.isDebugging())
        DebugJavaProcessTracker.getCurrent().getDebugJavaProcess().setTracingDisabled(manager.getTracingDisabled());
    }
  }
}
