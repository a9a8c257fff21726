package com.borland.primetime.ide;

import com.borland.primetime.actions.UpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * An UpdateAction that works on a Browser. The source of the event, or the
 * object passed to <code>update</code>, is resolved to the Browser holding it
 * (or the active Browser), and the Browser forms of the methods are called.
 */
public abstract class BrowserAction extends UpdateAction {

  public BrowserAction() {
    super();
  }

  public BrowserAction(String shortText) {
    super(shortText);
  }

  public BrowserAction(String shortText, char mnemonic) {
    super(shortText, mnemonic);
  }

  public BrowserAction(String shortText, char mnemonic, String longText) {
    super(shortText, mnemonic, longText);
  }

  public BrowserAction(String shortText, char mnemonic, String longText, Icon smallIcon) {
    super(shortText, mnemonic, longText, smallIcon);
  }

  public BrowserAction(String shortText, char mnemonic, String longText, Icon smallIcon, String altShortText) {
    super(shortText, mnemonic, longText, smallIcon, altShortText);
  }

  public void actionPerformed(ActionEvent e) {
    Browser browser = Browser.findBrowser(e.getSource());
    if (browser != null)
      actionPerformed(browser);
  }

  /**
   * Performs the action in the given Browser.
   */
  public abstract void actionPerformed(Browser browser);

  public void update(Object source) {
    Browser browser = Browser.findBrowser(source);
    if (browser != null)
      update(browser);
  }

  /**
   * Updates the enabled state (and texts) for the given Browser. Enables the
   * action by default; subclasses call this first and then narrow the state.
   */
  public void update(Browser browser) {
    setEnabled(true);
  }
}
