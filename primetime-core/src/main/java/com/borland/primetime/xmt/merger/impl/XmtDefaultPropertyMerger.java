/*
 * Merges one source property into a target parent node. It picks an action set by the source
 * property's key from a static map, with a default fallback. It then asks XmtResolverManager for a
 * matching property and runs the resolved action with the source and the match, or else the
 * unresolved action with the source and the target parent node. The nested Factory, registered by
 * initOpenTool, offers one shared merger whenever the source is an XmtDefaultProperty. Unlike the
 * node merger, the map accessor always creates the map, so lookup, registration and removal never
 * see null.
 */
package com.borland.primetime.xmt.merger.impl;

import com.borland.primetime.xmt.merger.XmtAbstractPropertyMerger;
import com.borland.primetime.xmt.merger.XmtAbstractPropertyMergerFactory;
import com.borland.primetime.xmt.merger.XmtMergerException;
import com.borland.primetime.xmt.merger.XmtMergerManager;
import com.borland.primetime.xmt.merger.XmtMergerStatus;
import com.borland.primetime.xmt.merger.XmtPropertyMergerContext;
import com.borland.primetime.xmt.merger.XmtPropertyMergerResult;
import com.borland.primetime.xmt.model.XmtProperty;
import com.borland.primetime.xmt.model.impl.XmtDefaultProperty;
import com.borland.primetime.xmt.resolver.XmtPropertyResolverContext;
import com.borland.primetime.xmt.resolver.XmtResolverException;
import com.borland.primetime.xmt.resolver.XmtResolverManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * XmtDefaultPropertyMerger
 */
public class XmtDefaultPropertyMerger extends XmtAbstractPropertyMerger {
  public static class Factory extends XmtAbstractPropertyMergerFactory {
    /**
     * One stateless merger instance is shared by every context this factory accepts.
     */
    private final static List singletonPropertyMergers = Collections.singletonList(
        (Object) new XmtDefaultPropertyMerger());

    public Factory() {
    }

    /**
     * Ignores the context and always returns the same one-element list.
     */
    public List resolvePropertyMergers(XmtPropertyMergerContext aContext) {
      return singletonPropertyMergers;
    }

    /**
     * XmtAbstractPropertyMerger
     *
     * @param context XmtPropertyMergerContext
     * @return boolean
     */
    public boolean canProvidePropertyMergers(final XmtPropertyMergerContext context) {
      // Only the source property is checked; the target side is not tested here.
      return (context.getSourceProperty() instanceof XmtDefaultProperty);
    }
  }

  public XmtDefaultPropertyMerger() {
  }

  /**
   * XmtAbstractPropertyMerger
   *
   * @param context XmtPropertyMergerContext
   * @return XmtPropertyMergerResult
   * @throws XmtMergerException
   */
  public XmtPropertyMergerResult mergeProperty(final XmtPropertyMergerContext context) throws
      XmtMergerException {
    // The action set is chosen by key before resolution, so it does not depend on whether a match
    // exists.
    final XmtDefaultPropertyMergerActionSet actions = resolvePropertyMergerActionSet(context.
        getSourceProperty().getKey());
    XmtProperty resolved;
    try {
      resolved = XmtResolverManager.resolveProperty(new XmtPropertyResolverContext(context));
    }
    catch (XmtResolverException ex) {
      // A resolver failure becomes a merger exception that keeps the original as its cause.
      throw new XmtMergerException(Res.unresolvedPropertyMessage, ex);
    }
    if (resolved != null) {
      actions.getResolvedAction().perform(context, context.getSourceProperty(), resolved);
    }
    else {
      // With no matched property to pass, the unresolved action gets the source property and the
      // context's target parent node.
      actions.getUnResolvedAction().perform(context.getSourceProperty(), context.getTargetParentNode());
    }
    // The status is always complete unless an action or the resolver throws.
    return new XmtPropertyMergerResult(context, XmtMergerStatus.STATUS_COMPLETE);
  }

  /**
   * XmtAbstractPropertyMerger
   *
   * @return int
   */
  public int getWeight() {
    return Integer.MAX_VALUE;
  }

  /**
   *
   * @param type String
   * @return XmtDefaultPropertyMergerActionSet
   */
  protected static
      XmtDefaultPropertyMergerActionSet
      resolvePropertyMergerActionSet(final String type) {
    // For example, if the key "x" is registered with some set, a property keyed "x" gets that set,
    // while a property keyed "y" gets MERGER_ACTION_SET_DEFAULT.
    XmtDefaultPropertyMergerActionSet result = (
        XmtDefaultPropertyMergerActionSet) getPropertyActionSetMap().get(type);
    if (result == null) {
      result = XmtDefaultPropertyMergerActionSet.MERGER_ACTION_SET_DEFAULT;
    }
    return result;
  }

  /**
   *
   * @param type String
   */
  public static void unregisterPropertyMergerActionSet(final String type) {
    // Removing a key that was never registered has no effect, though it still creates the map.
    getPropertyActionSetMap().remove(type);
  }

  /**
   *
   * @param type String
   * @param actions XmtDefaultPropertyMergerActionSet
   */
  public static void registerPropertyMergerActionSet(final XmtDefaultPropertyMergerActionSet
      actions,
      final String type) {
    // A later registration for the same key replaces the earlier one.
    getPropertyActionSetMap().put(type, actions);
  }

  public static void initOpenTool(final byte major, final byte minor) {
    XmtMergerManager.registerPropertyMergerFactory(new Factory());
  }

  private static Map propertyActionSets;

  /**
   *
   * @return Map
   */
  private static Map getPropertyActionSetMap() {
    // The map is created on the first call to any accessor and is then shared by all property
    // mergers.
    if (propertyActionSets == null) {
      propertyActionSets = new HashMap();
    }
    return propertyActionSets;
  }

}
