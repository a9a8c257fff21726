package com.borland.primetime.help.viewer;

/**
 * A window that holds an HtmlBrowser and a status line. The navigation panels reach the shown
 * page and report to the user through it.
 */
public interface BrowserController {

  /**
   * @return the browser that shows the pages of this window
   */
  public HtmlBrowser getHtmlBrowser();

  /**
   * Shows a message in the status line of this window.
   */
  public void updateStatus(String text);
}
