package com.borland.primetime.ui;

import com.borland.primetime.help.viewer.LoadingHelp;
import com.borland.primetime.ide.Browser;

import java.awt.Frame;

public class WaitLoadingHelp implements LoadingHelp {

  private Browser browser = null;

  private static String title = Res.helpSystemTitle;

  public WaitLoadingHelp() throws ClassNotFoundException {
  }

  /**
   * Returns the Frame upon which to display any errors
   * @return the frame upon which to display any errors
   */
  public java.awt.Frame getFrame(){
    return browser;
  }

  /**
   * Called by the help viewer manager when loading has completed.
   */
  public void clearLoadingHelp() {
    if (browser != null) browser.clearWaitMessages();
    browser = null;
  }

  /**
   * Called by the help viewer manager to indicate that help should be displaying "loading..."
   */
  public void displayLoadingHelp() {
    browser = Browser.getActiveBrowser();
    if (browser != null) browser.waitMessage(title, Res.loadingHelpMessage);
  }

  /**
   * Static and shared: it changes the title for every later displayLoadingHelp call.
   */
  public static void setTitle(String title) {
    WaitLoadingHelp.title = title;
  }


}
