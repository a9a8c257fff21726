/*
 * Lists the active browser's message tabs, one MessageCategoryAction each. Every method reads the
 * tabs afresh from Browser.getActiveBrowser().
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;

import javax.swing.Action;
import javax.swing.Icon;

// lists the message tabs of the active browser
class SelectMessageTabGroup extends ActionGroup
{
  SelectMessageTabGroup(String shortText, char mnemonic, String longText, Icon icon, boolean popup)
  {
    super(shortText, mnemonic, longText, icon, popup);
  }

  public int getActionCount()
  {
    Browser browser = Browser.getActiveBrowser();
    MessageCategory tabs[] = browser.getMessageView().getTabs();
    return tabs.length;
  }

  public void update(Object obj)
  {
    Browser browser = Browser.getActiveBrowser();
    MessageCategory tabs[] = browser.getMessageView().getTabs();
    // The group is disabled when the message view has no tabs.
    setEnabled(tabs.length > 0);
  }

  public Action[] getActions()
  {
    Browser browser = Browser.getActiveBrowser();
    MessageCategory tabs[] = browser.getMessageView().getTabs();
    Action actions[] = new Action[tabs.length];
    for (int i = 0; i < actions.length; i++)
      actions[i] = new MessageCategoryAction(this, browser, tabs[i], i);
    return actions;
  }
}
