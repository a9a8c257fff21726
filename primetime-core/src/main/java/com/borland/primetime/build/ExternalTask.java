/*
 * Describes how an external task is shown: its display name, its small icon and whether its output
 * is displayed.
 */
package com.borland.primetime.build;

import javax.swing.Icon;

public interface ExternalTask {
  public boolean isDisplayOutput();
  public javax.swing.Icon getSmallDisplayIcon();
  public String getDisplayName();
}
