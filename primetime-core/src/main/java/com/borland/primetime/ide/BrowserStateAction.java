package com.borland.primetime.ide;

import com.borland.primetime.actions.StateAction;

import javax.swing.Icon;

/**
 * A StateAction whose state belongs to a Browser: the object passed to
 * <code>getState</code> and <code>setState</code> is resolved to the Browser
 * holding it (or the active Browser).
 */
public abstract class BrowserStateAction extends StateAction {

  public BrowserStateAction() {
    super();
  }

  public BrowserStateAction(String shortText) {
    super(shortText);
  }

  public BrowserStateAction(String shortText, char mnemonic) {
    super(shortText, mnemonic);
  }

  public BrowserStateAction(String shortText, char mnemonic, String longText) {
    super(shortText, mnemonic, longText);
  }

  public BrowserStateAction(String shortText, char mnemonic, String longText, Icon smallIcon) {
    super(shortText, mnemonic, longText, smallIcon);
  }

  public boolean getState(Object source) {
    Browser browser = Browser.findBrowser(source);
    return browser != null && getState(browser);
  }

  public void setState(Object source, boolean state) {
    Browser browser = Browser.findBrowser(source);
    if (browser != null)
      setState(browser, state);
  }

  public abstract boolean getState(Browser browser);

  public abstract void setState(Browser browser, boolean state);
}
