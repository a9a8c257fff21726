/*
 * A checkable menu action that brings one message category to the front. Its label is the index
 * followed by the category title, and it reads as selected while that category is the message
 * view's active tab.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.StateAction;
import com.borland.primetime.util.Strings;

import javax.swing.SwingUtilities;

class MessageCategoryAction extends StateAction {
  private Browser browser;
  private MessageCategory category;
  private int index;

  public MessageCategoryAction(SelectMessageTabGroup _par1, Browser browser, MessageCategory category, int index) {
    this.browser = browser;
    this.category = category;
    this.index = index;
    // For index 3 and title "Search" the text is "3 Search"; the mnemonic is the first digit, so
    // index 12 gives '1'.
    setShortText(String.valueOf((new StringBuffer()).append("").append(index).append(" ").append(category.getTitle())));
    setLongText(Strings.format(Res.showMessageCategoryDescription, category.getTitle()));
    setMnemonic(String.valueOf(index).charAt(0));
  }

  static MessageCategory getCategory(MessageCategoryAction _action) {
    return _action.category;
  }

  static Browser getBrowser(MessageCategoryAction _action) {
    return _action.browser;
  }

  /**
   * The requested state is ignored: any call shows the message pane and activates this category,
   * deferred to the Swing event thread.
   */
  public void setState(Object _par1, boolean _par2) {
    SwingUtilities.invokeLater(new Runnable() {
      private final MessageCategoryAction action;

      {
        action = MessageCategoryAction.this;
      }

      public void run() {
        getBrowser(action).setMessagePaneVisible(true);
        getBrowser(action).getMessageView().setActiveTab(getCategory(action));
      }
    });
  }

  public boolean getState(Object _par1) {
    return category == browser.getMessageView().getActiveTab();
  }
}
