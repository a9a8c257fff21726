package com.borland.primetime.ide;

import com.borland.primetime.node.Node;

import java.util.ArrayList;

/**
 * The back and forward history of the nodes activated in a Browser (one
 * history a project). Each activation marks the node as the current entry,
 * dropping the entries after the current one; going back or forward activates
 * the node of the entry and moves the current index without marking.
 */
class NavigationHistory {
  private Browser browser;
  private ArrayList entries = new ArrayList();
  private int currentIndex = -1;
  private boolean navigating;

  /**
   * One entry of the history: a node and the viewer type it was shown with
   * (null for the default viewer). Its text is the node's display name.
   */
  static class Entry {
    Node node;
    Class type;

    Entry(Node node, Class type) {
      this.node = node;
      this.type = type;
    }

    public String toString() {
      return node.getDisplayName();
    }
  }

  NavigationHistory(Browser browser) {
    this.browser = browser;
    browser.addBrowserListener(new BrowserAdapter() {
      public void browserNodeActivated(Browser browser, Node node) {
        // Only the history of the project now active records the activation.
        if (!navigating && browser.getNavigator() == NavigationHistory.this)
          mark(node);
      }
    });
  }

  /**
   * Makes <code>node</code> the current entry, unless it already is. The
   * entries after the current one are dropped.
   */
  void mark(Node node) {
    mark(node, null);
  }

  private void mark(Node node, Class type) {
    if (node == null || getNode(currentIndex) == node)
      return;
    while (entries.size() > currentIndex + 1)
      entries.remove(entries.size() - 1);
    entries.add(new Entry(node, type));
    currentIndex = entries.size() - 1;
  }

  /**
   * Drops every entry of <code>node</code>; the current index keeps pointing
   * at the same entry, or the one before it if that was dropped.
   */
  void removeNode(Node node) {
    for (int i = entries.size() - 1; i >= 0; i--) {
      if (((Entry) entries.get(i)).node == node) {
        entries.remove(i);
        if (i <= currentIndex)
          currentIndex--;
      }
    }
    if (currentIndex < 0 && entries.size() > 0)
      currentIndex = 0;
  }

  int getCurrentIndex() {
    return currentIndex;
  }

  /**
   * @return the node of entry <code>index</code>, or null if there is none.
   */
  Node getNode(int index) {
    return index >= 0 && index < entries.size() ? ((Entry) entries.get(index)).node : null;
  }

  /**
   * @return entry <code>index</code>, whose text names its node; null if there
   * is none.
   */
  Object getNodeHistory(int index) {
    return index >= 0 && index < entries.size() ? entries.get(index) : null;
  }

  private boolean isAtCurrent() {
    return browser.getActiveNode() == getNode(currentIndex);
  }

  /**
   * True if there is an entry before the current one, or the active node has
   * moved away from the current entry.
   */
  boolean canGoBack() {
    return currentIndex > 0 || (currentIndex == 0 && !isAtCurrent());
  }

  boolean canGoForward() {
    return currentIndex < entries.size() - 1;
  }

  void goBack() throws Exception {
    if (!canGoBack())
      return;
    navigateTo(isAtCurrent() ? -1 : 0);
  }

  void goForward() throws Exception {
    if (!canGoForward())
      return;
    navigateTo(isAtCurrent() ? 1 : 0);
  }

  /**
   * Activates the entry <code>distance</code> steps from the current one
   * (negative is back), kept within the history.
   */
  void navigateTo(int distance) throws Exception {
    if (entries.isEmpty())
      return;
    currentIndex = Math.max(0, Math.min(entries.size() - 1, currentIndex + distance));
    Entry entry = (Entry) entries.get(currentIndex);
    navigating = true;
    try {
      browser.setActiveNode(entry.node, entry.type, true);
    }
    finally {
      navigating = false;
    }
  }

  /**
   * Activates <code>node</code> and marks it.
   */
  void navigateTo(Node node) throws Exception {
    navigateTo(node, null);
  }

  /**
   * Activates <code>node</code> in a viewer of the given type and marks it.
   */
  void navigateTo(Node node, Class type) throws Exception {
    navigating = true;
    try {
      browser.setActiveNode(node, type, true);
    }
    finally {
      navigating = false;
    }
    mark(node, type);
  }
}
