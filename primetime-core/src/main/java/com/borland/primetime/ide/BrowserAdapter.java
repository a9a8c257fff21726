/*
 * Gives every BrowserListener callback an empty body, so a listener class can extend it and
 * override only the events it handles; callbacks not overridden simply return.
 */
package com.borland.primetime.ide;

import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.VetoException;

/**
 * A BrowserListener whose methods do nothing, for listeners that want only
 * some of the callbacks.
 */
public class BrowserAdapter implements BrowserListener {

  public void browserOpened(Browser browser) {
  }

  public void browserActivated(Browser browser) {
  }

  public void browserDeactivated(Browser browser) {
  }

  /**
   * Throws nothing here, so a subclass that does not override it never vetoes a Browser's closing.
   */
  public void browserClosing(Browser browser) throws VetoException {
  }

  public void browserClosed(Browser browser) {
  }

  public void browserProjectActivated(Browser browser, Project project) {
  }

  public void browserProjectClosed(Browser browser, Project project) {
  }

  public void browserNodeActivated(Browser browser, Node node) {
  }

  public void browserNodeClosed(Browser browser, Node node) {
  }

  public void browserViewerActivated(Browser browser, Node node, NodeViewer viewer) {
  }

  /**
   * Likewise never vetoes leaving a viewer unless a subclass overrides it to throw a
   * VetoException.
   */
  public void browserViewerDeactivating(Browser browser, Node node, NodeViewer viewer) throws VetoException {
  }
}
