package com.borland.primetime.help.viewer;

import java.awt.Window;

/**
 * A viewer of the host application that shows help pages in place of the help viewer. While one
 * is registered with HelpSystem, every topic goes to it.
 */
public interface EmbeddedHelpViewer {

  /**
   * Shows a topic.
   * @param url the topic to show
   * @param fallbackUrl the topic to show when url cannot be found, or null
   */
  public void showHelp(String url, String fallbackUrl);

  /**
   * Shows a topic asked for from a window (F1 in a dialog).
   * @param url the topic to show
   * @param parent the window help was asked from
   * @param title the title to show, or null
   */
  public void showHelp(String url, Window parent, String title);
}
