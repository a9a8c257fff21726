package com.borland.primetime.xmt.model.impl;

import com.borland.primetime.xmt.XmtWeighted;
import com.borland.primetime.xmt.model.XmtAbstractNodeListenerCollectionFactory;
import com.borland.primetime.xmt.model.XmtNode;
import com.borland.primetime.xmt.model.XmtNodeListener;
import com.borland.primetime.xmt.model.XmtNodeListenerCollection;
import com.borland.primetime.xmt.model.XmtNodeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * XmtTieredNodeListenerCollection adds the concept of three tiers to
 * support notification of node events: node-specific, type-specific,
 * and class-wide.
 *
 * @see XmtDefaultNodeListenerCollection
 */

public class XmtTieredNodeListenerCollection extends XmtDefaultNodeListenerCollection
{
  /**
   * Set per instance. It stays false until setSupportsTypeClassListeners(true) is called.
   */
  private boolean supportsTypeClassListeners;
  /**
   * The registries are static, so a registration applies to every collection of this class, not to
   * one instance.
   */
  private static Map typeListenerMap;
  private static Map typeClassListenerMap;
  private static List classListeners;

  /**
   * The only Factory instance, because its constructor is private.
   */
  public static final Factory FACTORY = new Factory();

  /**
   * Creates a new list for notifying the node's listeners of an event.
   * The list is sorted to make sure that the listeners are always
   * notified in a weighted order. The list is always empty if there
   * are no listeners for the node.
   *
   * @return List listeners and/or classes of listeners for the event.
   */
  protected List buildListenerList()
  {
    List listeners;
    // With no listeners nothing is allocated and the shared immutable empty list is returned.
    // Callers must not add to it.
    if (this.hasListeners())
    {
      listeners = new ArrayList();

      // Tiers are gathered from widest to narrowest: class-wide, type class, exact type, then this
      // node's own listeners.
      if (this.hasClassListeners())
      {
        // The false form is safe here because hasClassListeners has just confirmed the list
        // exists.
        listeners.addAll(this.getClassListeners(false));
      }

      // Are type/class listeners supported?
      if (this.getSupportsTypeClassListeners())
      {
        // Consulted only when enabled, matching the same switch in hasListeners.
        if (this.hasTypeClassListeners(this.getContainer().getType().getClass()))
        {
          listeners.addAll(
              this.getTypeClassListeners(this.getContainer().getType().getClass()));
        }
      }

      if (this.hasTypeListeners(this.getContainer().getType()))
      {
        listeners.addAll(
            this.getTypeListeners(this.getContainer().getType()));
      }

      if (this.hasObjectListeners())
      {
        listeners.addAll(this.getObjectListeners(false));
      }

      // Collections.sort is stable, so listeners of equal weight keep the tier order gathered
      // above. A single listener needs no sort.
      if (listeners.size() > 1)
      {
        // Make sure that the higher priority listeners get notified first.
        Collections.sort(listeners,XmtWeighted.WEIGHTED_COMPARATOR);
      }
    }
    else
    {
      listeners = Collections.EMPTY_LIST;
    }
    return (listeners);
  }

  /**
   * Returns true if the collection has any listeners at all, node-specific,
   * type-specific, or class-wide.
   *
   * @return True if there are any listeners; false otherwise.
   */

  public boolean hasListeners()
  {
    // Tests the same tiers as buildListenerList, under the same type-class switch.
    return
        this.hasClassListeners() ||
        (this.getSupportsTypeClassListeners() &&
         this.hasTypeClassListeners(this.getContainer().getType().getClass())) ||
        this.hasTypeListeners(this.getContainer().getType()) ||
        this.hasObjectListeners();
  }

  /**
   * Returns the listeners registered for the specific XmtNodeType.
   * This list may contain listeners.  XmtNodeListener instances that
   * are also XmtWeighted.
   *
   * @param type XmtNodeType whose listeners should be returned.
   * @return Weighted listeners registered for the specific type.
   */

  protected static List getTypeListeners(final XmtNodeType type)
  {
    // Returns the registered list itself rather than a copy, or an immutable empty list when none
    // is registered.
    List typeListeners = null;
    if (getTypeListenerMap(false) != null)
    {
      typeListeners = (List) getTypeListenerMap(false).get(type);
    }
    if (typeListeners == null)
    {
      typeListeners = Collections.EMPTY_LIST;
    }
    return typeListeners;
  }

  /**
   * Returns true if there are any listeners registered for the specified type.
   *
   * @param type XmtNodeType to check for any registered listeners.
   * @return True if there are any listeners registered; false otherwise.
   */

  protected static boolean hasTypeListeners(final XmtNodeType type)
  {
    // Every lookup uses false, so the check never creates the map.
    return
        getTypeListenerMap(false) != null &&
        getTypeListenerMap(false).get(type) != null &&
        ((List)getTypeListenerMap(false).get(type)).size() > 0;
  }

  /**
   * Unregisters a node listener from a particular XmtNodeType.
   *
   * @param type XmtNodeType whose listener should be removed.
   * @param listener XmtNodeListener to remove.
   * @return True if the listener was removed; false if it wasn't found.
   */

  public static boolean unregisterTypeListener(
      final XmtNodeType type,
      final XmtNodeListener listener)
  {
    boolean removed = false;

    if (getTypeListenerMap(false) != null)
    {
      List typeListeners = (List) getTypeListenerMap(false).get(type);
      if (typeListeners != null)
      {
        // Removes only the first equal entry. A listener registered twice stays once.
        removed = typeListeners.remove(listener);
        // Dropping empty lists keeps the rule that a present key always has listeners.
        if (typeListeners.size() == 0)
        {
          // No need for an empty list; reclaim the memory for it.
          getTypeListenerMap(false).remove(type);
        }
      }
    }
    return removed;
  }

  /**
   * Registers a node listener for a particular type.
   *
   * @param type XmtNodeType that the listener will be notified for.
   * @param listener XmtNodeListener to register for the type.
   */
  public static void registerTypeListener(
      final XmtNodeType type,
      final XmtNodeListener listener)
  {
    // There is no duplicate check, so registering the same listener twice puts it in the list
    // twice.
    List typeListeners = (List) getTypeListenerMap(true).get(type);
    if (typeListeners == null)
    {
      typeListeners = new ArrayList();
      getTypeListenerMap(true).put(type,typeListeners);
    }
    typeListeners.add(listener);

    // The list is re-sorted on every add so that readers always see it in weight order.
    if (typeListeners.size() > 1)
    {
      // Need to keep the listeners properly weighted.
      Collections.sort(typeListeners,XmtWeighted.WEIGHTED_COMPARATOR);
    }
  }

  /**
   * Returns all of the type-class listeners that apply to the
   * specified type class.
   *
   * @param typeClass Type class that must be assignable by the type's class
   *                  type in order for its listeners to be notified.
   * @return Listeners registered for the specified type class.
   */

  public static List getTypeClassListeners(final Class typeClass)
  {
    List typeClassListeners;
    // Checked first so the no-match case returns the shared empty list without allocating.
    if (hasTypeClassListeners(typeClass))
    {
      typeClassListeners = new ArrayList();
      Iterator typeClasses = getTypeClassListenerMap(false).keySet().iterator();
      while (typeClasses.hasNext())
      {
        Class currentClass = (Class) typeClasses.next();
        // A registration under a superclass or interface applies to every type class derived from
        // it. For example, a listener under an interface reaches all type classes implementing it.
        if (currentClass.isAssignableFrom(typeClass))
        {
          // Lists from several matching keys are concatenated, so the result is not in overall
          // weight order. buildListenerList sorts it.
          typeClassListeners.addAll((List) getTypeClassListenerMap(false).get(currentClass));
        }
      }
    }
    else
    {
      typeClassListeners = Collections.EMPTY_LIST;
    }
    return typeClassListeners;
  }

  /**
   * Returns true if there are any listeners registered for the specified type class.
   *
   * @param typeClass Type class that listener is registered for.
   * @return True if there are listeners registered for an assignable type class.
   */

  protected static boolean hasTypeClassListeners(final Class typeClass)
  {
    boolean hasListeners = false;

    if (getTypeClassListenerMap(false) != null)
    {
      Iterator typeClasses = getTypeClassListenerMap(false).keySet().iterator();
      while (typeClasses.hasNext())
      {
        Class currentClass = (Class) typeClasses.next();
        // Has listeners if any assignable type class has a list of listeners.
        if (currentClass.isAssignableFrom(typeClass))
        {
          // Only key presence is tested. This relies on unregister removing emptied lists.
          hasListeners = true;
          break;
        }
      }
    }
    return hasListeners;
  }

  /**
   * Unregisters a node listener from a particular type class.
   *
   * @param typeClass XmtNode type class for which the listener should be removed.
   * @param listener Listener to unregister.
   * @return True if the listener was removed; false if it couldn't be found.
   */

  public static boolean unregisterTypeClassListener(
      final Class typeClass,
      final XmtNodeListener listener)
  {
    boolean removed = false;

    if (getTypeClassListenerMap(false) != null)
    {
      List typeListeners = (List) getTypeClassListenerMap(false).get(typeClass);
      if (typeListeners != null)
      {
        // Removes only the first equal entry. The key must match exactly, because no assignability
        // is applied here.
        removed = typeListeners.remove(listener);
        if (typeListeners.size() == 0)
        {
          // No need for an empty list; reclaim the memory for it.
          getTypeClassListenerMap(false).remove(typeClass);
        }
      }
    }
    return removed;
  }

  /**
   * Registers a node listener for a particular type class.
   *
   * @param typeClass Type class listener is for.
   * @param listener Listener to notify of type class events.
   */

  public static void registerTypeClassListener(
      final Class typeClass,
      final XmtNodeListener listener)
  {
    // Stored under the exact class given. Matching against derived classes happens only at lookup.
    List listeners = (List) getTypeClassListenerMap(true).get(typeClass);

    if (listeners == null)
    {
      listeners = new ArrayList();
      getTypeClassListenerMap(true).put(typeClass,listeners);
    }
    listeners.add(listener);
    if (listeners.size() > 1)
    {
      // Need to keep the listeners properly weighted.
      Collections.sort(listeners,XmtWeighted.WEIGHTED_COMPARATOR);
    }
  }

  /**
   * Returns the class-wide listeners that must be notified for node events.
   *
   * @return List containing the class-wide listeners; empty if there are none.
   */

  protected static List getClassListeners()
  {
    List classListeners;
    // Read without instantiating, so a query never creates the list.
    if (getClassListeners(false) != null)
    {
      classListeners = getClassListeners(false);
    }
    else
    {
      classListeners = Collections.EMPTY_LIST;
    }
    return (classListeners);
  }

  /**
   * Returns true if there are class-wide listeners that must be notified for node events.
   *
   * @return True if there are class-wide listeners that must be notified for node events.
   */

  protected static boolean hasClassListeners()
  {
    return
        (getClassListeners(false) != null &&
         getClassListeners(false).size() > 0);
  }

  /**
   * Unregisters a class listener.
   *
   * @param listener Class listener to unregister.
   * @return True if the listener was unregistered; false otherwise.
   */

  public static boolean unregisterClassListener(final XmtNodeListener listener)
  {
    boolean unregistered = false;

    List classListeners = getClassListeners(false);

    if (classListeners != null)
    {
      // Removes only the first equal entry.
      unregistered = classListeners.remove(listener);
      if (classListeners.size() == 0)
      {
        // Reclaim the memory used by the empty class listeners.
        XmtTieredNodeListenerCollection.classListeners = null;
      }
    }

    return (unregistered);
  }

  /**
   * Registers a class-wide listener that is to be notified
   * for node events.
   *
   * @param listener Class listener to register.
   */
  public static void registerClassListener(final XmtNodeListener listener)
  {
    // Created on first registration. A listener registered twice appears twice.
    List classListeners = getClassListeners(true);
    classListeners.add(listener);

    if (classListeners.size() > 1)
    {
      // Need to keep the listeners properly weighted.
      Collections.sort(classListeners,XmtWeighted.WEIGHTED_COMPARATOR);
    }
  }

  /**
   * Constructs a new collection with no container.
   */
  public XmtTieredNodeListenerCollection() { }

  /**
   * Constructs a new tiered collection with the specified container.
   *
   * @param container XmtNode for the collection.
   */
  public XmtTieredNodeListenerCollection(XmtNode container)
  {
    super(container);
  }

  /**
   * Constructs a new collection with the specified container and
   * the particular type of map implementation to use for keeping
   * track of listeners.
   *
   * @param container XmtNode associated with the container.
   * @param mapClass Map implementation for managing listeners.
   */
  public XmtTieredNodeListenerCollection(
      final XmtNode container,
      final Class mapClass)
  {
    super(container,mapClass);
  }

  /**
   * Determines whether the collection supports type class listeners.
   *
   * @param supportsTypes Pass true to make type class listeners be
   *                      supported and pass false to make that support
   *                      unavailable.
   */

  protected void setSupportsTypeClassListeners(boolean supportsTypes)
  {
    this.supportsTypeClassListeners = supportsTypes;
  }

  /**
   * Returns true if the collection supports type class listeners. The
   * default is false.
   *
   * @return True if type class listeners are supported; false if not.
   */

  protected boolean getSupportsTypeClassListeners()
  {
    // False by default, because no constructor sets the field.
    return (this.supportsTypeClassListeners);
  }

  /**
   * Returns the map containing the collections of listeners or classes
   * of listeners whose keys are the XmtNodeTypes of the nodes.
   *
   * @param instantiate If true and the map doesn't exist, it is created.
   * @return Map of listeners for node types.
   */

  protected static Map getTypeListenerMap(final boolean instantiate)
  {
    // Created lazily. Readers pass false and treat null as no listeners.
    if (typeListenerMap == null && instantiate)
    {
      typeListenerMap = new HashMap();
    }
    return (typeListenerMap);
  }

  /**
   * Returns the map containing the collections of listeners or classes
   * of listeners whose keys are the type classes of the nodes.
   *
   * @param instantiate If true and the map doesn't exist, it is created.
   * @return Map of listeners for node type classes.
   */

  protected static Map getTypeClassListenerMap(final boolean instantiate)
  {
    if (typeClassListenerMap == null && instantiate)
    {
      typeClassListenerMap = new HashMap();
    }
    return (typeClassListenerMap);
  }

  /**
   * Returns the existing list of class listeners if desired.
   *
   * @param instantiate If true, instantiates if it does not yet exist.
   * @return Existing listener list for classes.
   */

  protected static List getClassListeners(final boolean instantiate)
  {
    if (classListeners == null && instantiate)
    {
      classListeners = new ArrayList();
    }
    return (classListeners);
  }


  protected static class Factory extends XmtAbstractNodeListenerCollectionFactory
  {
    private Factory() { }

    public XmtNodeListenerCollection createNodeListenerCollection(XmtNode node)
    {
      return (new XmtTieredNodeListenerCollection(node));
    }

    public boolean getInitializeOnAccess(XmtNode node)
    {
      // Always true, whatever the node.
      return true;
    }
  }
}
