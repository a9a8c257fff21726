package com.borland.primetime.teamdev.vcs;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;

/**
 * Closes a node in a browser; queued on the event thread when its file is
 * removed.
 */
class NodeRemovalTask implements Runnable {
  private final Browser browser;
  private final FileNode node;

  NodeRemovalTask(Browser browser, FileNode node) {
    this.browser = browser;
    this.node = node;
  }

  public void run() {
    try {
      browser.closeNode(node);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
