/*
 * When run, walks all browsers and calls nodeChanged on the content manager of each one where the
 * given node is open.
 */
package com.borland.primetime.ide;

import com.borland.primetime.node.Node;

class NodeChangeNotifier implements Runnable {
  private final Node node;

  public void run() {
    Browser browsers[] = Browser.getBrowsers();

    for (int i = 0; i < browsers.length; i++) {
      Browser browser = browsers[i];

      if (browser.isOpenNode(node)) {
        browser.getContentManager().nodeChanged(node);
      }
    }
  }

  NodeChangeNotifier(Node owner) {
    node = owner;
  }
}
