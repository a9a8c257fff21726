package com.borland.primetime.help;

/**
 * A help topic given by its URL.
 */
public class SimpleHelpTopic implements HelpTopic {
  private String urlString;

  public SimpleHelpTopic(String urlString) {
    this.urlString = urlString;
  }

  public String getUrlString() {
    return urlString;
  }
}
