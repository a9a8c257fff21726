package com.borland.primetime.ide;

import com.borland.primetime.node.Node;

/**
 * The place a viewer works in: the Browser and the node it shows.
 */
public class Context {
  private Browser browser;
  private Node node;

  public Context(Browser browser, Node node) {
    this.browser = browser;
    this.node = node;
  }

  public Browser getBrowser() {
    return browser;
  }

  public Node getNode() {
    return node;
  }
}
