package com.borland.primetime.util.runner;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Message;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.util.Strings;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A tab of the message view of the active browser, named by its title,
 * where commands and their output are shown.  All ConsoleViews of the same
 * title write to one tab.
 */
public class ConsoleView {
  private static HashMap categories = new HashMap();
  private MessageCategory category;

  public ConsoleView(String title) {
    synchronized (categories) {
      category = (MessageCategory) categories.get(title);
      if (category == null) {
        category = new MessageCategory(title);
        categories.put(title, category);
      }
    }
  }

  /**
   * Adds a line of text.  Without an active browser it goes to System.out.
   */
  public void addMessage(String text) {
    addMessage(new Message(text));
  }

  /**
   * Shows a command line that was run, its standard output, its error
   * output in red, and its exit code.
   */
  public void addMessage(String commandLine, List stdout, List stderr, int exitCode) {
    addMessage(commandLine);
    for (Iterator iter = stdout.iterator(); iter.hasNext(); )
      addMessage((String) iter.next());
    for (Iterator iter = stderr.iterator(); iter.hasNext(); ) {
      Message message = new Message((String) iter.next());
      message.setForeground(Color.red);
      addMessage(message);
    }
    addMessage(Strings.format(Res.exitCode, String.valueOf(exitCode)));
  }

  private void addMessage(Message message) {
    Browser browser = Browser.getActiveBrowser();
    if (browser != null)
      browser.getMessageView().addMessage(category, message, false);
    else
      System.out.println(message.getText());
  }
}
