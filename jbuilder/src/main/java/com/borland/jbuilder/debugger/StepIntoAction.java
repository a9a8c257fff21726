package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

import javax.swing.Icon;

/**
 * Steps into the call of the current line; starts the program when not debugging.
 */
public class StepIntoAction extends BrowserAction {

  public StepIntoAction(String text, char mnemonic, String description, Icon icon) {
    super(text, mnemonic, description, icon);
  }

  public void update(Browser browser) {
    setEnabled(DebuggerActions.canStepInBrowser(browser));
  }

  public void actionPerformed(Browser browser) {
    DebuggerActions.step(browser, false);
  }
}
