package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.ide.Browser;

import javax.swing.JOptionPane;

/**
 * Information message of the ClearCase plug-in, shown over a browser.
 */
class ClearCaseMessageDialog {
  private Browser browser;
  private String title;
  private String text;

  ClearCaseMessageDialog(Browser browser, String title, String text) {
    this.browser = browser;
    this.title = title;
    this.text = text;
  }

  /**
   * Shows the message and waits until the user closes it.
   */
  void show() {
    JOptionPane.showMessageDialog(browser, text, title, JOptionPane.INFORMATION_MESSAGE);
  }
}
