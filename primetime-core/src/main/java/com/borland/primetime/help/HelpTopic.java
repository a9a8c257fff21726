package com.borland.primetime.help;

/**
 * A help page, named by its URL.
 */
public interface HelpTopic {
  public String getUrlString();
}
