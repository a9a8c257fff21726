package com.borland.primetime.xmt.validator;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.util.Profiler;
import com.borland.primetime.xmt.XmtWeighted;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Manager class for {@link XmtPropertyValidator XmtPropertyValidator}s and {@link
 * XmtNodeValidator XmtNodeValidator}s.
 */
public class XmtValidatorManager {

  /**
   * Resolves and invokes the {@link XmtPropertyValidator#validateProperty(XmtPropertyValidatorContext)
   * validateProperty(XmtPropertyValidatorContext)} method on appropriate {@link XmtPropertyValidator XmtPropertyValidator}s.
   */
  public static XmtPropertyValidatorResult validateProperty(XmtPropertyValidatorContext propertyContext) throws
                                                                                                        XmtValidatorException {
    XmtPropertyValidatorResult result = null;

    Profiler.startProfiler("XmtValidatorManager.validateProperty()");

    // Validators run in the order resolvePropertyValidators sorts them. Each result replaces the
    // previous one, so the caller gets the last validator's result, or the first result whose
    // status is ABORT, after which no further validator runs.
    List validators = resolvePropertyValidators(propertyContext);
    if (validators.size() > 0) {
      for (Iterator i = validators.iterator();
           i.hasNext();
           ) {
        XmtPropertyValidator validator = (XmtPropertyValidator)i.next();
        result = validator.validateProperty(propertyContext);
        if (result.getStatus() == XmtValidatorStatus.STATUS_ABORT) {
          break;
        }
      }
    }

    // Still null only when no validator was resolved, so an empty validator set yields CONTINUE
    // rather than a null return.
    if (result == null) {
      result = new XmtPropertyValidatorResult(propertyContext, XmtValidatorStatus.STATUS_CONTINUE);
    }

    Profiler.stopProfiler("XmtValidatorManager.validateProperty()", 50);

    return result;
  }

  /**
   * Resolves the appropriate {@link XmtPropertyValidator XmtPropertyValidator}s that can provide property validators for a
   * given context.
   */
  public static List resolvePropertyValidators(XmtPropertyValidatorContext context) throws XmtValidatorException {
    // Left as the shared immutable empty list when no factories are registered at all; callers
    // must not add to the returned list in that case.
    List result = Collections.EMPTY_LIST;

    Profiler.startProfiler("XmtValidatorManager.resolvePropertyValidators()");

    // Global factories, stored under the null key, come before the domain's own. Both lookups pass
    // create=false, so resolving never adds an empty entry to the map.
    List factories = new ArrayList();
    factories.addAll(getPropertyValidatorFactories(null, false));
    factories.addAll(getPropertyValidatorFactories(context.getDomain(), false));

    if (factories.size() > 0) {
      result = new ArrayList();
      for (Iterator i = factories.iterator();
           i.hasNext();
           ) {
        XmtPropertyValidatorFactory factory = (XmtPropertyValidatorFactory)i.next();
        // Factories that decline the context contribute nothing; if all decline, an empty but
        // mutable list is returned.
        if (factory.canProvidePropertyValidators(context)) {
          result.addAll(factory.resolvePropertyValidators(context));
        }
      }
      // Collections.sort is stable, so validators of equal weight keep factory order: global
      // factories' validators ahead of the domain's, each in registration order.
      if (result.size() > 1) {
        Collections.sort(result, XmtWeighted.WEIGHTED_COMPARATOR);
      }
    }

    Profiler.stopProfiler("XmtValidatorManager.resolvePropertyValidators()", 50);

    return result;
  }

  /**
   * Resolves and invokes the {@link XmtNodeValidator#validateNode(XmtNodeValidatorContext) validateNode(XmtNodeValidatorContext)} method on appropriate {@link XmtNodeValidator XmtNodeValidator}s.
   */
  public static XmtNodeValidatorResult validateNode(XmtNodeValidatorContext nodeContext) throws XmtValidatorException {
    XmtNodeValidatorResult result = null;

    Profiler.startProfiler("XmtValidatorManager.validateNode()");

    // Same rules as validateProperty: the last result wins unless a validator aborts first.
    List validators = resolveNodeValidators(nodeContext);
    if (validators.size() > 0) {
      for (Iterator i = validators.iterator();
           i.hasNext();
           ) {
        XmtNodeValidator validator = (XmtNodeValidator)i.next();
        result = validator.validateNode(nodeContext);
        if (result.getStatus() == XmtValidatorStatus.STATUS_ABORT) {
          break;
        }
      }
    }

    // No validator was resolved, so report CONTINUE and never return null.
    if (result == null) {
      result = new XmtNodeValidatorResult(nodeContext, XmtValidatorStatus.STATUS_CONTINUE);
    }

    Profiler.stopProfiler("XmtValidatorManager.validateNode()", 50);

    return result;
  }

  /**
   * Resolves the appropriate {@link XmtNodeValidator XmtNodeValidator}s that can provide node validators for a
   * given context.
   */
  public static List resolveNodeValidators(XmtNodeValidatorContext context) throws XmtValidatorException {
    List result = Collections.EMPTY_LIST;

    Profiler.startProfiler("XmtValidatorManager.resolveNodeValidators()");

    // As for property factories: global ones first, then the domain's, without creating map
    // entries.
    List factories = new ArrayList();
    factories.addAll(getNodeValidatorFactories(null, false));
    factories.addAll(getNodeValidatorFactories(context.getDomain(), false));

    if (factories.size() > 0) {
      result = new ArrayList();
      for (Iterator i = factories.iterator();
           i.hasNext();
           ) {
        XmtNodeValidatorFactory factory = (XmtNodeValidatorFactory)i.next();
        if (factory.canProvideNodeValidators(context)) {
          result.addAll(factory.resolveNodeValidators(context));
        }
      }
      if (result.size() > 1) {
        Collections.sort(result, XmtWeighted.WEIGHTED_COMPARATOR);
      }
    }

    Profiler.stopProfiler("XmtValidatorManager.resolveNodeValidators()", 50);

    return result;
  }

  /**
   * Removes the {@link XmtPropertyValidatorFactory XmtPropertyValidatorFactory} from the listing of global factories.
   */
  public static void unregisterPropertyValidatorFactory(XmtPropertyValidatorFactory factory) {
    unregisterPropertyValidatorFactory(factory, null);
  }

  /**
   * Removes the {@link XmtPropertyValidatorFactory XmtPropertyValidatorFactory} from the listing of global factories
   * for a given domain.
   */
  public static void unregisterPropertyValidatorFactory(XmtPropertyValidatorFactory factory, String domain) {
    // create=false, so unregistering from a domain that never had factories leaves the map
    // unchanged. A factory registered twice loses only one occurrence.
    List factories = getPropertyValidatorFactories(domain, false);
    if (factories.size() > 0) {
      factories.remove(factory);
    }
  }

  /**
   * Adds the {@link XmtPropertyValidatorFactory XmtPropertyValidatorFactory} to the listing of global factories.
   */
  public static void registerPropertyValidatorFactory(XmtPropertyValidatorFactory factory) {
    registerPropertyValidatorFactory(factory, null);
  }

  /**
   * Adds the {@link XmtPropertyValidatorFactory XmtPropertyValidatorFactory} to the listing of global factories for a
   * given domain.
   */
  public static void registerPropertyValidatorFactory(XmtPropertyValidatorFactory factory, String domain) {
    // No duplicate check; registering the same factory twice makes its validators resolve twice.
    getPropertyValidatorFactories(domain, true).add(factory);
  }

  /**
   * Removes the {@link XmtNodeValidatorFactory XmtNodeValidatorFactory} from the listing of global factories.
   */
  public static void unregisterNodeValidatorFactory(XmtNodeValidatorFactory factory) {
    unregisterNodeValidatorFactory(factory, null);
  }

  /**
   * Removes the {@link XmtNodeValidatorFactory XmtNodeValidatorFactory} from the listing of global factories
   * for a given domain.
   */
  public static void unregisterNodeValidatorFactory(XmtNodeValidatorFactory factory, String domain) {
    List factories = getNodeValidatorFactories(domain, false);
    if (factories.size() > 0) {
      factories.remove(factory);
    }
  }

  /**
   * Adds the {@link XmtNodeValidatorFactory XmtNodeValidatorFactory} to the listing of global factories.
   */
  public static void registerNodeValidatorFactory(XmtNodeValidatorFactory factory) {
    registerNodeValidatorFactory(factory, null);
  }

  /**
   * Adds the {@link XmtNodeValidatorFactory XmtNodeValidatorFactory} to the listing of global factories for a
   * given domain.
   */
  public static void registerNodeValidatorFactory(XmtNodeValidatorFactory factory, String domain) {
    // No duplicate check; registering the same factory twice makes its validators resolve twice.
    getNodeValidatorFactories(domain, true).add(factory);
  }

  /**
   * Not permitted to construct <code>XmtValidatorManager</code> instances.
   */
  private XmtValidatorManager() {
  }

  /**
   * Gets the listing of {@link XmtPropertyValidatorFactory XmtPropertyValidatorFactory}s that match the given domain.
   */
  protected static List getPropertyValidatorFactories(String domain,
                                                      boolean create) {
    // A null domain is a legal HashMap key and holds the global factories.
    List result = (List)getPropertyValidatorFactoryMap().get(domain);
    if (result == null && create) {
      result = new ArrayList();
      getPropertyValidatorFactoryMap().put(domain, result);
    }
    // Missing domain: return the shared immutable empty list, which the callers here only read or
    // size.
    if (result == null) {
      result = Collections.EMPTY_LIST;
    }
    return result;
  }

  /**
   * Gets the map that contains the {@link XmtPropertyValidatorFactory XmtPropertyValidatorFactory}s for the various
   * domains.
   */
  protected static Map getPropertyValidatorFactoryMap() {
    if (propertyFactoryMap == null) {
      // The field is assigned before OpenTools are initialized. If an OpenTool's initOpenTool
      // registers a factory, as XmtChildrenNodeValidator does, it comes back through this getter
      // and must find the map already present instead of starting initialization again.
      propertyFactoryMap = new HashMap();
      PrimeTime.initializeOpenTools("XmtPropertyValidator");
    }
    return propertyFactoryMap;
  }

  /**
   * Gets the listing of {@link XmtNodeValidatorFactory XmtNodeValidatorFactory}s that match the given domain.
   */
  protected static List getNodeValidatorFactories(String domain,
                                                  boolean create) {
    List result = (List)getNodeValidatorFactoryMap()
                     .get(domain);
    if (result == null && create) {
      result = new ArrayList();
      getNodeValidatorFactoryMap().put(domain, result);
    }
    if (result == null) {
      result = Collections.EMPTY_LIST;
    }
    return result;
  }

  /**
   * Gets the map that contains the {@link XmtNodeValidatorFactory XmtNodeValidatorFactory}s for the various
   * domains.
   */
  protected static Map getNodeValidatorFactoryMap() {
    if (nodeFactoryMap == null) {
      // Assigned before initializing OpenTools for the same reason as in
      // getPropertyValidatorFactoryMap.
      nodeFactoryMap = new HashMap();
      PrimeTime.initializeOpenTools("XmtNodeValidator");
    }
    return nodeFactoryMap;
  }

  private static Map propertyFactoryMap;
  private static Map nodeFactoryMap;
}
