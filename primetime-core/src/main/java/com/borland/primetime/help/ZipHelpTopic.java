/*
 * A help topic that may live inside a ZipHelpBook archive. Its URL is resolved on each call to
 * getUrlString and passed to HelpSystem; the show overloads differ only in which parent window the
 * viewer gets.
 */
package com.borland.primetime.help;

import com.borland.primetime.help.viewer.HelpSystem;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

public class ZipHelpTopic implements HelpTopic {
  private ZipHelpBook book;
  private String urlString;

  public ZipHelpTopic(ZipHelpBook helpBook, String urlString) {
    this.book = helpBook;
    this.urlString = urlString;
  }

  public String getUrlString() {
    // A string containing "://" counts as a full URL and is returned as is; otherwise the book
    // prefix is put in front, e.g. "x.htm" becomes "jar:file:/base/b.jar!/x.htm".
    if (urlString.indexOf("://") != -1) return urlString;
    return book == null ? urlString : book.toString() + urlString;
  }

  public void setUrlString(String urlString) {
    this.urlString = urlString;
  }

  public void show() {
    HelpSystem.showHelp(getUrlString());
  }



  public void show(Window parent) {
    // With a null parent nothing is shown.
    if (parent != null) {
      HelpSystem.showHelp(getUrlString(), parent);
    }
  }

  public void show(Window parent, String refUrlString) {
    if (parent != null) {
      HelpSystem.showHelp(getUrlString(), parent, refUrlString);
    }
  }

  public void show(Component parent) {
    HelpSystem.showHelp(getUrlString(), SwingUtilities.getWindowAncestor(parent));
  }

  public String toString() {
    return new StringBuffer().append(super.toString()).append(", ").append(urlString).toString();
  }
}
