/*
 * Lists every open browser as a checkable menu entry, which brings that browser to the front when
 * chosen. The first ten entries are numbered 0 to 9. OpenWindowsGroup moves its own shortcut
 * digits past the browser count to avoid clashing with these.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.StateAction;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.util.Strings;

import javax.swing.Action;

// used to navigate between active browsers
class OpenBrowsersGroup extends ActionGroup
{
  /**
   * With a single browser the list is empty, so no switch entries appear.
   */
  public int getActionCount()
  {
      int count = Browser.getBrowserCount();
      if (count > 1)
          return count;
      else
          return 0;
  }


    OpenBrowsersGroup(String name, char mnemonic) {
        super(name, mnemonic);

    }

    public Action[] getActions()
  {
    Browser browsers[] = Browser.getBrowsersNonZ();
    if(browsers.length < 2)
      return UpdateAction.EMPTY_ARRAY;
    Action actions[] = new Action[browsers.length];
    for(int i = 0; i < browsers.length; i++)
    {
      // Browsers at positions 0 to 9 get their position as label prefix and mnemonic. Later ones
      // get no digit.
      int limit = 10;
      int shortcut;
      if(limit > i)
        shortcut = i;
      else
        shortcut = -1;
      actions[i] = new ActiveBrowserState(browsers[i], shortcut);
    }

    return actions;
  }

  static class ActiveBrowserState extends StateAction
  {
    Browser browser;

    public ActiveBrowserState(Browser browser, int shortcut)
    {
      this.browser = browser;
      setLongText(Strings.format(Res.activateBrowserDescription, this.browser.getTitle()));
      setGrouped(true);
      if (shortcut > -1) {
        setShortText(shortcut + " " + this.browser.buildTitle(300));
        setMnemonic(String.valueOf(shortcut).charAt(0));
      } else {
        setShortText(this.browser.buildTitle(300));
      }
    }

    public void setState(Object input, boolean state)
    {
      if (state) {
        browser.show();
      }
    }

    public boolean getState(Object input)
    {
      // Only the active browser's entry is checked.
      return browser == Browser.getActiveBrowser();
    }
  }
}
