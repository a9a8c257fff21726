package com.borland.primetime.vfs.ui;

/**
 * Adds roots and favorites to every {@link UrlExplorerPage} as it is
 * created; registered with
 * {@link UrlExplorerPage#registerUrlExplorerCustomizer}.
 */
public interface UrlExplorerCustomizer {

  /**
   * Called from the constructor of the page, e.g. to call
   * {@link UrlExplorerPage#addRootUrl} or {@link UrlExplorerPage#addFavorite}.
   */
  public void customizeUrlExplorer(UrlExplorerPage page);
}
