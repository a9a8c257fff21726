/*
 * Runnable that selects the given folder node in the browser's project view when run, so callers
 * can queue the selection with invokeLater.
 */
package com.borland.primetime.ide;

import com.borland.primetime.node.FolderNode;

class FolderSelectTask implements Runnable {
  private final FolderNode node;
  private final Browser browser;

  public void run() {
    browser.getProjectView().setSelectedNode(node);
  }

  FolderSelectTask(Browser browser, FolderNode node) {
    this.browser = browser;
    this.node = node;
  }
}
