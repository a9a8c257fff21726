package com.borland.primetime.vfs.ui;

import com.borland.primetime.vfs.Url;

/**
 * The dialog a {@link UrlChooserPage} is shown in.
 */
public interface UrlChooserHost {

  /**
   * Closes the dialog with the chosen Urls, or with null when nothing was
   * chosen.
   */
  public void closeChooser(Url[] urls);
}
