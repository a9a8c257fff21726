/*
 * Defines a closed set of strategies for a child node that already has a match in the target:
 * ignore it, merge it recursively, or replace the match with it. Outside code cannot add
 * strategies, because the only constructors are private or take a package-private marker type.
 * Each constant is an anonymous subclass that passes null as the marker. Equality is by identity
 * and is final, and toString returns the description key.
 */
package com.borland.primetime.xmt.merger.impl;

import com.borland.primetime.xmt.merger.XmtMergerException;
import com.borland.primetime.xmt.merger.XmtMergerManager;
import com.borland.primetime.xmt.merger.XmtNodeMergerContext;
import com.borland.primetime.xmt.model.XmtNode;

import java.util.Iterator;

public abstract class XmtDefaultNodeMergerResolvedAction {

  /**
   * Exists only to give the package-visible constructor a distinct signature; every constant
   * passes null for it.
   */
  interface ResolvedActionMarker {
  }

  /**
   * Final, so subclasses cannot replace identity-based comparison of the constants.
   */
  public final int hashCode() {
    return super.hashCode();
  }

  public final boolean equals(final Object other) {
    return super.equals(other);
  }

  public final String toString() {
    return description;
  }

  private XmtDefaultNodeMergerResolvedAction(final String description) {
    this.description = description;
  }

  private String description;

  /**
   * The marker argument is never used; it only restricts who can call this constructor.
   */
  XmtDefaultNodeMergerResolvedAction(final String description,
                                     final XmtDefaultNodeMergerResolvedAction.ResolvedActionMarker
                                     marker) {
    this(description);
  }

  public abstract void perform(final XmtNodeMergerContext context,
                               final XmtNode childNode,
                               final XmtNode resolvedNode)
      throws
      XmtMergerException;

  public static final XmtDefaultNodeMergerResolvedAction ACTION_IGNORE;

  static {
    ACTION_IGNORE = new XmtDefaultNodeMergerResolvedAction(
        Res.nodeResolvedIgnoreKey, null) {
      // The child was already removed from the source, so ignoring it drops it and leaves the
      // match in the target unchanged.
      public void perform(final XmtNodeMergerContext context, final XmtNode childNode,
                          final XmtNode resolvedNode) {
        // Do nothing with the input.
      }
    };
  }

  public static final XmtDefaultNodeMergerResolvedAction ACTION_MERGE;

  static {
    ACTION_MERGE = new XmtDefaultNodeMergerResolvedAction(Res.
        nodeResolvedMergeKey, null) {
      public void perform(final XmtNodeMergerContext context, final XmtNode childNode,
                          final XmtNode resolvedNode) throws
          XmtMergerException {
        // Builds a nested context with the child as source and its match as target, so the child's
        // contents are merged into the match by whichever merger the manager selects.
        XmtMergerManager.mergeNode(new XmtNodeMergerContext(context, childNode, resolvedNode));
      }
    };
  }

  public static final XmtDefaultNodeMergerResolvedAction ACTION_REPLACE;

  static {
    ACTION_REPLACE = new XmtDefaultNodeMergerResolvedAction(Res.nodeResolvedReplaceKey, null) {
      public void perform(final XmtNodeMergerContext context, final XmtNode childNode,
                          final XmtNode resolvedNode) {
        // In an ordered target, the match's position is found by reference. For example, with
        // children [a, r, c] and r matched, the ordinal is 1: r is removed and the child is
        // inserted at 1, giving [a, child, c].
        if (context.getTargetNode().getMaintainsChildNodeOrder()) {
          final Iterator it = context.getTargetNode().getChildNodes().iterator();
          int
              replaceOrdinal = 0;
          while (it.hasNext() && it.next() != resolvedNode) {
            replaceOrdinal++;
          }
          context.getTargetNode().removeChildNode(replaceOrdinal);
          context.getTargetNode().addChildNode(childNode, replaceOrdinal);
        }
        else {
          // In an unordered target, the match is removed by its own id and the child is added with
          // no position.
          context.getTargetNode().removeChildNode(resolvedNode.getId());
          context.getTargetNode().addChildNode(childNode);
        }
      }
    };
  }
}
