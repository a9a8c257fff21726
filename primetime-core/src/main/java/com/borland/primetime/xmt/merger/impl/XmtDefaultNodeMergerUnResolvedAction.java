/*
 * Defines the strategies for a child node that has no match in the target: ignore it or add it to
 * the target. The merger has already removed the child from its source, so ignoring it means
 * dropping it. As with the resolved actions, only this package can create strategies, and the
 * constants compare by identity and print their description key.
 */
package com.borland.primetime.xmt.merger.impl;

import com.borland.primetime.xmt.merger.XmtMergerException;
import com.borland.primetime.xmt.model.XmtNode;

public abstract class XmtDefaultNodeMergerUnResolvedAction {

  /**
   * Gives the package-visible constructor a distinct signature; the constants pass null.
   */
  interface UnResolvedActionMarker {
  }

  public final int hashCode() {
    return super.hashCode();
  }

  public final boolean equals(final Object other) {
    return super.equals(other);
  }

  public final String toString() {
    return description;
  }

  private XmtDefaultNodeMergerUnResolvedAction(final String description) {
    this.description = description;
  }

  private String description;

  /**
   * The marker value is unused; it limits construction to this package.
   */
  XmtDefaultNodeMergerUnResolvedAction(final String description,
                                       final XmtDefaultNodeMergerUnResolvedAction.
                                       UnResolvedActionMarker marker) {
    this(description);
  }

  public abstract void perform(final XmtNode childNode,
                               final XmtNode targetNode) throws XmtMergerException;

  public static final XmtDefaultNodeMergerUnResolvedAction ACTION_IGNORE;

  static {
    ACTION_IGNORE = new XmtDefaultNodeMergerUnResolvedAction(
        Res.nodeUnresolvedIgnoreKey, null) {
      // Leaves the target unchanged, so the unmatched child is lost from both nodes.
      public void perform(final XmtNode childNode, final XmtNode targetNode) throws
          XmtMergerException {
        // Do nothing
      }
    };
  }

  public static final XmtDefaultNodeMergerUnResolvedAction ACTION_ADD = new
      XmtDefaultNodeMergerUnResolvedAction(Res.nodeUnresolvedAddKey, null) {
    // Appends the child without an index, so where it lands is up to the target node's
    // addChildNode.
    public void perform(final XmtNode childNode,
                        final XmtNode targetNode) throws
        XmtMergerException {
      targetNode.addChildNode(childNode);
    }
  };
}
