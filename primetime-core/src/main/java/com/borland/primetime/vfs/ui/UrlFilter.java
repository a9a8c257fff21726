package com.borland.primetime.vfs.ui;

import com.borland.primetime.vfs.Url;

/**
 * Chooses the files a {@link UrlChooser} lists; the user picks one filter
 * by its description.
 */
public interface UrlFilter {

  /**
   * Returns the text the filter is listed under.
   */
  public String getDescription();

  /**
   * Tells whether the file is listed.
   */
  public boolean accept(Url url);
}
