/*
 * Merges a source node into a target node by draining the source: first each property is removed
 * and passed to XmtMergerManager.mergeProperty, then each child is removed and resolved against
 * the target, then the source's listeners are added to the target. For each child, an action set
 * is chosen by the child's node type. Its resolved action runs when the resolver finds a match,
 * and its unresolved action runs when it does not. Action sets come from two static, lazily
 * created maps, one keyed by exact node type and one keyed by Class, with
 * MERGER_ACTION_SET_DEFAULT (merge or add) as the fallback. The nested Factory, registered by
 * initOpenTool, offers one shared merger only when both nodes are XmtDefaultNode instances.
 */
package com.borland.primetime.xmt.merger.impl;

import com.borland.primetime.util.ClassHierarchyComparator;
import com.borland.primetime.xmt.merger.XmtAbstractNodeMerger;
import com.borland.primetime.xmt.merger.XmtAbstractNodeMergerFactory;
import com.borland.primetime.xmt.merger.XmtMergerException;
import com.borland.primetime.xmt.merger.XmtMergerManager;
import com.borland.primetime.xmt.merger.XmtMergerStatus;
import com.borland.primetime.xmt.merger.XmtNodeMergerContext;
import com.borland.primetime.xmt.merger.XmtNodeMergerResult;
import com.borland.primetime.xmt.merger.XmtPropertyMergerContext;
import com.borland.primetime.xmt.model.XmtNode;
import com.borland.primetime.xmt.model.XmtNodeListener;
import com.borland.primetime.xmt.model.XmtNodeType;
import com.borland.primetime.xmt.model.XmtProperty;
import com.borland.primetime.xmt.model.impl.XmtDefaultNode;
import com.borland.primetime.xmt.resolver.XmtNodeResolverContext;
import com.borland.primetime.xmt.resolver.XmtResolverException;
import com.borland.primetime.xmt.resolver.XmtResolverManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XmtDefaultNodeMerger extends XmtAbstractNodeMerger {
  public static class Factory extends XmtAbstractNodeMergerFactory {
    /**
     * A single merger instance serves every context this factory accepts; the merger declares no
     * instance fields, so sharing it carries no per-merge state.
     */
    private final static List singletonNodeMergers = Collections.singletonList((Object) new
        XmtDefaultNodeMerger());

    public Factory() {
    }

    /**
     * Ignores the context and always returns the same one-element list.
     */
    public List resolveNodeMergers(XmtNodeMergerContext aContext) {
      return singletonNodeMergers;
    }

    /**
     * Both nodes must be XmtDefaultNode; a null source or target fails instanceof, so the result
     * is false.
     */
    public boolean canProvideNodeMergers(final XmtNodeMergerContext context) {
      return
          (context.getSourceNode() instanceof XmtDefaultNode && context.getTargetNode() instanceof
              XmtDefaultNode);
    }
  }

  /**
   * Listeners are added to the target but not removed from the source here, so afterwards both
   * nodes refer to the same listener objects.
   */
  protected void mergeListeners(final XmtNode sourceNode, final XmtNode targetNode) {
    if (sourceNode.hasListeners()) {
      final Iterator i = sourceNode.getListeners().iterator();
      while (i.hasNext()) {
        targetNode.addListener((XmtNodeListener) i.next());
      }
    }
  }

  /**
   * Each pass removes exactly one child from the source, so the loop ends only once the source has
   * no children left.
   */
  protected void mergeChildNodes(final XmtNodeMergerContext context) throws XmtMergerException {
    final boolean maintainOrder = context.getSourceNode().getMaintainsChildNodeOrder();
    while (context.getSourceNode().hasChildNodes()) {
      final XmtNode childNode;
      // When order is kept, taking index 0 each time processes children in source order; otherwise
      // the first child in iteration order is taken.
      if (maintainOrder) {
        childNode = context.getSourceNode().removeChildNode(0);
      }
      else {
        childNode = (XmtNode) context.getSourceNode().getChildNodes().iterator().next();
        // The child is removed by id after the iterator has been used, so the iterator is never
        // advanced after the collection changes.
        context.getSourceNode().removeChildNode(childNode.getId());
      }
      // The action set depends only on the child's type, not on whether resolution succeeds.
      final XmtDefaultNodeMergerActionSet actions = resolveNodeMergerActionSet(childNode.getType());
      XmtNode resolved;
      try {
        resolved = XmtResolverManager.resolveNode(new XmtNodeResolverContext(context, childNode));
      }
      catch (XmtResolverException ex) {
        // A resolver failure stops the whole merge and becomes a merger exception that keeps the
        // original as its cause.
        throw new XmtMergerException(Res.unresolvedNodeMessage, ex);
      }
      // A non-null result is the target node matched to this child; without a match, the
      // unresolved action gets the child and the target parent. With the default set, a matched
      // child is merged recursively and an unmatched one is added to the target.
      if (resolved != null) {
        actions.getResolvedAction().perform(context, childNode, resolved);
      }
      else {
        actions.getUnResolvedAction().perform(childNode, context.getTargetNode());
      }
    }
  }

  /**
   * Uses the same draining pattern as child nodes: one property is removed per pass until the
   * source has none.
   */
  protected void mergeProperties(final XmtNodeMergerContext context) throws XmtMergerException {
    final boolean maintainOrder = context.getSourceNode().getMaintainsPropertyOrder();
    while (context.getSourceNode().hasProperties()) {
      final XmtProperty property;
      if (maintainOrder) {
        property = context.getSourceNode().removeProperty(0);
      }
      else {
        property = (XmtProperty) context.getSourceNode().getProperties().iterator().next();
        context.getSourceNode().removeProperty(property.getKey());
      }
      // Each property is merged through the manager with a property context built from this node
      // context.
      XmtMergerManager.mergeProperty(new XmtPropertyMergerContext(context, property));
    }
  }

  public XmtDefaultNodeMerger() {
  }

  /**
   * Properties, then children, then listeners; afterwards the source has no properties or children
   * left. The status is always complete unless an exception escapes.
   */
  public XmtNodeMergerResult mergeNode(final XmtNodeMergerContext context) throws
      XmtMergerException {
    mergeProperties(context);
    mergeChildNodes(context);
    mergeListeners(context.getSourceNode(), context.getTargetNode());
    return new XmtNodeMergerResult(context, XmtMergerStatus.STATUS_COMPLETE);
  }

  public int getWeight() {
    return Integer.MAX_VALUE;
  }

  /**
   *
   * @param type XmtNodeType
   * @return XmtDefaultNodeMergerActionSet
   */
  protected static
      XmtDefaultNodeMergerActionSet
      resolveNodeMergerActionSet(final XmtNodeType type) {
    // Precedence is exact type entry first, then class entries, then the default. With no
    // registrations at all, both maps are still null, so the default set is returned.
    XmtDefaultNodeMergerActionSet result = null;
    if (getTypeNodeMergerActionSetMap(false) != null) {
      result =
          (XmtDefaultNodeMergerActionSet) getTypeNodeMergerActionSetMap(false).get(type);
    }
    if (result == null && getTypeClassNodeMergerActionSetMap(false) != null) {
      List potentialActions = new ArrayList();
      final Iterator i = getTypeClassNodeMergerActionSetMap(false).entrySet().iterator();
      while (i.hasNext()) {
        final Map.Entry entry = (Map.Entry) i.next();
        // Matches when the key class is the runtime class of the type object, or a superclass or
        // interface of it. The class of the XmtNodeType is tested here, not the class of the node.
        if ( ( (Class) entry.getKey()).isAssignableFrom(type.getClass())) {
          potentialActions.add(entry);
        }
      }
      // With two matching keys, for example an interface and a class implementing it, the entries
      // are sorted with COMPARATOR_SUB_TO_SUPER and the first one wins; a single match needs no
      // sort.
      if (potentialActions.size() > 1) {
        Collections.sort(potentialActions, ClassHierarchyComparator.COMPARATOR_SUB_TO_SUPER);
      }
      if (potentialActions.size() > 0) {
        result = (XmtDefaultNodeMergerActionSet) ( (Map.Entry) potentialActions.get(0)).getValue();
      }
    }
    if (result == null) {
      result = XmtDefaultNodeMergerActionSet.MERGER_ACTION_SET_DEFAULT;
    }
    return result;
  }

  public static void unregisterTypeNodeMergerActionSet(final XmtNodeType type) {
    // Passing false avoids creating a map just to remove from it; nothing happens if nothing was
    // ever registered.
    if (getTypeNodeMergerActionSetMap(false) != null) {
      getTypeNodeMergerActionSetMap(false).remove(type);
    }
  }

  public static void registerTypeNodeMergerActionSet(final XmtDefaultNodeMergerActionSet actions,
                                                     final XmtNodeType type) {
    // Creates the map on the first registration; registering the same type again silently replaces
    // the earlier set.
    getTypeNodeMergerActionSetMap(true).put(type, actions);
  }

  public static void unregisterTypeClassNodeMergerActionSet(final Class type) {
    // Removing a class that was never registered has no effect.
    if (getTypeClassNodeMergerActionSetMap(false) != null) {
      getTypeClassNodeMergerActionSetMap(false).remove(type);
    }
  }

  public static void registerTypeClassNodeMergerActionSet(
      final XmtDefaultNodeMergerActionSet actions,
      final Class typeClass) {
    // The key is a Class, so one registration covers every type object whose class is assignable
    // to it during resolution.
    getTypeClassNodeMergerActionSetMap(true).put(typeClass, actions);
  }

  public static void initOpenTool(byte major, byte minor) {
    XmtMergerManager.registerNodeMergerFactory(new Factory());
  }

  /**
   * Stays null until the first exact-type registration and is shared by all mergers, since it is
   * static.
   */
  private static Map typeNodeMergerActionSets;

  /**
   *
   * @return Map
   */
  protected static Map getTypeNodeMergerActionSetMap(final boolean createIfNecessary) {
    // With createIfNecessary false, this returns null while nothing is registered, which is why
    // every caller checks for null.
    if (typeNodeMergerActionSets == null) {
      if (createIfNecessary) {
        typeNodeMergerActionSets = new HashMap();
      }
    }
    return typeNodeMergerActionSets;
  }

  private static Map typeClassNodeMergerActionSets;

  /**
   *
   * @return Map
   */
  protected static Map getTypeClassNodeMergerActionSetMap(final boolean createIfNecessary) {
    // Same lazy rule as the exact-type map: the map is created only when a caller asks for
    // creation.
    if (typeClassNodeMergerActionSets == null) {
      if (createIfNecessary) {
        typeClassNodeMergerActionSets = new HashMap();
      }
    }
    return typeClassNodeMergerActionSets;
  }
}
