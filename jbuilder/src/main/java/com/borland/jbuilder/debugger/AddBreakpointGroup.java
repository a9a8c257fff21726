package com.borland.jbuilder.debugger;

import com.borland.primetime.actions.ActionGroup;

import javax.swing.Icon;

/**
 * The menu of the add breakpoint actions. It is made before them, so it takes them in when
 * first shown.
 */
public class AddBreakpointGroup extends ActionGroup {

  public AddBreakpointGroup(String text, char mnemonic, String description, Icon icon, boolean popup) {
    super(text, mnemonic, description, icon, popup);
  }

  public void update(Object source) {
    if (getActionCount() == 0) {
      add(DebuggerActions.ACTION_AddLineBreakpoint);
      add(DebuggerActions.ACTION_AddExceptionBreakpoint);
      add(DebuggerActions.ACTION_AddClassBreakpoint);
      add(DebuggerActions.ACTION_AddMethodBreakpoint);
      add(DebuggerActions.ACTION_AddCrossProcessBreakpoint);
    }
    setEnabled(EditorAddWatchAction.getManager(com.borland.primetime.ide.Browser.findBrowser(source)) != null);
  }
}
