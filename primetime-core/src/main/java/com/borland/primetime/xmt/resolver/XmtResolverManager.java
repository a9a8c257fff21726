package com.borland.primetime.xmt.resolver;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.util.Profiler;
import com.borland.primetime.util.Strings;
import com.borland.primetime.xmt.XmtWeighted;
import com.borland.primetime.xmt.model.XmtNode;
import com.borland.primetime.xmt.model.XmtProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * XmtResolverManager is the central registry for all
 * node and property resolvers in the IDE.
 *
 * New instances of node and property resolver fatories
 * can be registered in the open tools init method.
 *
 * This registration targets a specific domain, e.g. "java",
 * or is a global factory that can be selected depending on
 * the runtime state of a resolver context.
 *
 * This class only has static members and is never instantiated.
 *
 */
public class XmtResolverManager {

  /**
   * The main method in the property resolver manager.
   *
   * Given a context, this method will get all global and domain resolvers
   * for the context and calls resolveProperty(context) on them in turn.
   *
   * The first non-null resolved property the method encounters in the
   * list of resolver results is returned. If no resolver returns
   * a non-null resolved property the method returns null.
   *
   * @param context the context, also carrying the source property,
   *                domain, and target parent node information
   * @return the first non-null property returned by the property resolvers
   * @throws XmtResolverException if no resolver is available
   */
  public static XmtProperty resolveProperty(XmtPropertyResolverContext context) throws XmtResolverException {
    XmtPropertyResolverResult result = null;

    Profiler.startProfiler("XmtResolverManager.resolveProperty()");

    List resolvers = resolvePropertyResolvers(context);

    if (resolvers == null || resolvers.size() <= 0)
      throw new XmtResolverException(Strings.format(Res.noPropertyResolverMessage, context));

    // cycle through the resolvers until we have a non-null result (success)
    for (Iterator i = resolvers.iterator(); i.hasNext();){
      XmtPropertyResolver resolver = (XmtPropertyResolver) i.next();
      result = resolver.resolveProperty(context);
      if (result.getResolvedProperty() != null)
        break;
    }

    Profiler.stopProfiler("XmtResolverManager.resolveProperty()", 50);

    return result != null  ?  result.getResolvedProperty() : null;
  }

  /**
   *
   * This method resolves all property resolvers to be used
   * to resolve the property. The domain is taken from the context.
   *
   * The method returns all property resolvers, be it
   * domain specific or global, satisfying the context, sorted by weight.
   *
   * @param context the active context
   * @return a List of resolvers capable of resolving the context's property
   */
  protected static List resolvePropertyResolvers(XmtPropertyResolverContext context) throws XmtResolverException {
    Profiler.startProfiler("XmtResolverManager.resolvePropertyResolvers()");

    // visit all factories in the manager's two registries:
    // 1) those factories for the global registered, and 2) those factories
        // registered for the context's domain, and return all resolvers indicated
        // by all factories capable of supporting the resolver chain
        List resolvers;
    List factories = new ArrayList();
    factories.addAll(getPropertyResolverFactories(null, false));
    factories.addAll(getPropertyResolverFactories(context.getDomain(),false));

    if (factories.size() > 0){
      resolvers = new ArrayList();
      for (Iterator i = factories.iterator(); i.hasNext();){
        XmtPropertyResolverFactory propertyResolverFactory = (XmtPropertyResolverFactory) i.next();
        if (propertyResolverFactory.canProvidePropertyResolvers(context)){
          resolvers.addAll(propertyResolverFactory.resolvePropertyResolvers(context));
        }
      }
      if (resolvers.size() > 1)
        Collections.sort(resolvers, XmtWeighted.WEIGHTED_COMPARATOR);


    } else {
      resolvers = Collections.EMPTY_LIST;
    }

    Profiler.stopProfiler("XmtResolverManager.resolvePropertyResolvers()", 50);

    return resolvers;
  }

  /**
   * Resolves all node resolvers for the given context from global
   * resolvers and resolvers for the context's domain, and returns the
   * first non-null node they resolve.
   *
   * @param context the relevant resolver context
   * @return the first non-null resolved node, or null
   * @throws XmtResolverException if no resolver is available
   */
  public static XmtNode resolveNode(XmtNodeResolverContext context) throws XmtResolverException {
    XmtNodeResolverResult result = null;

    Profiler.startProfiler("XmtResolverManager.resolveNode()");

    List resolvers = resolveNodeResolvers(context);

    if (resolvers.size() <= 0)
      throw new XmtResolverException(Strings.format(Res.noNodeResolverMessage, context));

    // cycle through the resolvers until we have a non-null result (success)
    for (Iterator i = resolvers.iterator(); i.hasNext();){
      XmtNodeResolver resolver = (XmtNodeResolver) i.next();
      result = resolver.resolveNode(context);
      if (result.getResolvedNode() != null)
        break;
    }

    Profiler.stopProfiler("XmtResolverManager.resolveNode()", 50);

    return result != null  ?  result.getResolvedNode() : null;
  }

   /**
   * This method resolves all node resolvers provided by the global
   * node resolver factories and those registered for the active
   * context's domain, sorted by weight.
   *
   *
   * @param context the active context
   */
  protected static List resolveNodeResolvers(XmtNodeResolverContext context) throws XmtResolverException {
    Profiler.startProfiler("XmtResolverManager.resolveNodeResolvers()");

    List resolvers;

    // visit all factories in the manager's two registries:
    // 1) those factories for the global registered, and 2) those factories
        // registered for the context's domain, and return all resolvers indicated
        // by all factories capable of supporting the resolver chain
    List factories = new ArrayList();
    factories.addAll(getNodeResolverFactories(null, false));
    factories.addAll(getNodeResolverFactories(context.getDomain(),false));

    if (factories.size() > 0){
      resolvers = new ArrayList();
      for (Iterator i = factories.iterator(); i.hasNext();){
        XmtNodeResolverFactory nodeResolverFactory = (XmtNodeResolverFactory) i.next();
        if (nodeResolverFactory.canProvideNodeResolvers(context)){
          resolvers.addAll(nodeResolverFactory.resolveNodeResolvers(context));
        }
      }
      if (resolvers.size() > 1)
        Collections.sort(resolvers, XmtWeighted.WEIGHTED_COMPARATOR);

    } else {
      resolvers = Collections.EMPTY_LIST;
    }


    Profiler.stopProfiler("XmtResolverManager.resolveNodeResolvers()", 50);

    return resolvers;
  }


  /**
   * Unregister a global property resolver factory
   * @param factory
   */
  public static void unregisterPropertyResolverFactory(XmtPropertyResolverFactory factory) {
    unregisterPropertyResolverFactory(factory, null);
  }

  /**
   * Unregister a property resolver factory with a domain
   * @param factory
   * @param domain
   */
  public static void unregisterPropertyResolverFactory(XmtPropertyResolverFactory factory, String domain) {
    List subregistry = getPropertyResolverFactories(domain,false);
    if (subregistry.size() > 0){
      subregistry.remove(factory);
    }
  }

  /**
   * Register a property resolver factory with an implied domain of null.
   * @param factory
   */
  public static void registerPropertyResolverFactory(XmtPropertyResolverFactory factory) {
    registerPropertyResolverFactory(factory, null);
  }

  /**
   * Register a property resolver factory.
   * @param factory
   * @param domain
   */
  public static void registerPropertyResolverFactory(XmtPropertyResolverFactory factory, String domain) {
    List subregistry = getPropertyResolverFactories(domain,true);
    subregistry.add(factory);
  }

  /**
   * Unregister a global node resolver factory
   * @param factory
   */
  public static void unregisterNodeResolverFactory(XmtNodeResolverFactory factory) {
    unregisterNodeResolverFactory(factory, null);
  }

  /**
   * Unregister a node resolver factory with a given domain.
   * @param factory
   * @param domain
   */
  public static void unregisterNodeResolverFactory(XmtNodeResolverFactory factory, String domain) {
    List subregistry = getNodeResolverFactories(domain,false);
    if (subregistry.size() > 0){
      subregistry.remove(factory);
    }
  }


  /**
   * Register a node resolver factory with an implied domain of null.
   * @param factory
   */
  public static void registerNodeResolverFactory(XmtNodeResolverFactory factory) {
    registerNodeResolverFactory(factory, null);
  }

  /**
   * Register a node resolver factory.
   * @param factory
   * @param domain
   */
  public static void registerNodeResolverFactory(XmtNodeResolverFactory factory, String domain) {
    List subregistry = getNodeResolverFactories(domain,true);
    subregistry.add(factory);
  }



  // Static members only - private constructor
  private XmtResolverManager(){
  }

 /**
   * Retrieves the list of XmtPropertyResolverFactory objects registered for this domain,
   * creating it if requested.
   */
  protected static List getPropertyResolverFactories(String domain, boolean create) {
    List subregistry = (List) getPropertyResolverFactoryMap().get(domain);
    if (subregistry == null && create) {
      subregistry = new ArrayList();
      getPropertyResolverFactoryMap().put(domain, subregistry);
    }
    if (subregistry == null) {
      subregistry = Collections.EMPTY_LIST;
    }
    return subregistry;
  }

  /**
   * Constructs the map of XmtPropertyResolverFactory Lists by domain, on demand.
   */
  protected static Map getPropertyResolverFactoryMap() {
    if (propertyResolverFactoryMap == null) {
      propertyResolverFactoryMap = new HashMap();
      // boot the init method on all open tools registered
            // under the XmtPropertyResolver category
      PrimeTime.initializeOpenTools("XmtPropertyResolver");
    }
    return propertyResolverFactoryMap;
  }

  /**
   * Retrieves the list of XmtNodeResolverFactory objects registered for this domain,
   * creating it if requested.
   */
  protected static List getNodeResolverFactories(String domain, boolean create) {
    List subregistry = (List) getNodeResolverFactoryMap().get(domain);
    if (subregistry == null && create) {
      subregistry = new ArrayList();
      getNodeResolverFactoryMap().put(domain, subregistry);
    }
    if (subregistry == null) {
      subregistry = Collections.EMPTY_LIST;
    }
    return subregistry;
  }

  /**
   * Constructs the map of XmtNodeResolverFactory Lists by domain, on demand.
   */
  protected static Map getNodeResolverFactoryMap() {
    if (nodeResolverFactoryMap == null) {
      nodeResolverFactoryMap = new HashMap();
      // boot the init method on all open tools registered
            // under the XmtNodeResolver category
      PrimeTime.initializeOpenTools("XmtNodeResolver");
    }
    return nodeResolverFactoryMap;
  }


  /**
   * Lists of property resolver factories keyed by domain; the null
   * key holds the global factories.
   */
  private static Map propertyResolverFactoryMap;
  /**
   * Lists of node resolver factories keyed by domain; the null
   * key holds the global factories.
   */
  private static Map nodeResolverFactoryMap;
}
