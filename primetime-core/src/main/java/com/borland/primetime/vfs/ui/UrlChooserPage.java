package com.borland.primetime.vfs.ui;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.vfs.Url;

import javax.swing.JPanel;

/**
 * A page of the {@link UrlChooser}: one way of finding files. Pages come
 * from {@link UrlChooserPageFactory}s.
 */
public abstract class UrlChooserPage extends JPanel {
  private UrlChooserHost host;
  private UrlFilter[] urlFilters = new UrlFilter[0];

  /**
   * Reads the listed files again. By default does nothing.
   */
  public void refresh() {
  }

  /**
   * Set by the chooser after creating the page; until then closeChooser
   * does nothing.
   */
  public void setHost(UrlChooserHost host) {
    this.host = host;
  }

  /**
   * Without a host nothing happens.
   */
  protected void closeChooser(Url[] urls) {
    if (host != null) {
      host.closeChooser(urls);
    }
  }

  /**
   * Sets the filters the user chooses from; the first is selected. Called
   * before the page is shown.
   */
  public void setUrlFilters(UrlFilter[] filters) {
    urlFilters = filters == null ? new UrlFilter[0] : filters;
  }

  public UrlFilter[] getUrlFilters() {
    return urlFilters;
  }

  /** Should be a context specific help topic */
  public abstract HelpTopic getHelpTopic();

  /**
   * Called when the "OK" button is pressed; the page closes the chooser if
   * appropriate.
   */
  public abstract void okPressed();

  /** Must enable and disable multi-selection mode */
  public abstract void setMultiSelectionEnabled(boolean enable);

  /**
   * Shows the given directory, or the directory of the given file with the
   * file selected.
   */
  public abstract void setUrl(Url url);
}
