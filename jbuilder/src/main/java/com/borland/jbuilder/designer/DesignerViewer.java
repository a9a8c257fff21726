package com.borland.jbuilder.designer;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.MessageCategory;

/**
 * The visual designer's view of a source file; here the place its messages go.
 */
public class DesignerViewer {
  private static final MessageCategory MESSAGES = new MessageCategory("Designer");

  /**
   * Shows a message of the designer in the message view of the active browser, or on standard
   * error when there is none.
   */
  public static void addDesignerMessage(String text, Throwable cause) {
    Browser browser = Browser.getActiveBrowser();
    if (browser != null)
      browser.getMessageView().addMessage(MESSAGES, text);
    else
      System.err.println(text);
  }
}
