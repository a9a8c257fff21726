package com.borland.primetime.util;

import com.borland.primetime.ide.Browser;

/**
 * Carries out a quit request of the operating system on the event thread,
 * as the Exit command of the active browser does.
 */
class QuitRunnable implements Runnable {
  public void run() {
    Browser browser = Browser.getActiveBrowser();
    if (browser != null)
      Browser.ACTION_BrowserExit.actionPerformed(browser);
  }
}
