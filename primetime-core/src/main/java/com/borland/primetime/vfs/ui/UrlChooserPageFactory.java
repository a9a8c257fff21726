package com.borland.primetime.vfs.ui;

/**
 * Creates the pages of one kind for the {@link UrlChooser}.
 */
public abstract class UrlChooserPageFactory {
  private String name;

  /**
   * @param name the title of the page's tab
   */
  public UrlChooserPageFactory(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**
   * Creates a page.
   *
   * @param mode {@link UrlChooser#FILES} or {@link UrlChooser#DIRECTORIES}
   */
  public abstract UrlChooserPage createUrlChooserPage(int mode);
}
