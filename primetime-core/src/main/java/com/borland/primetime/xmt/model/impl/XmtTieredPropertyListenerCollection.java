package com.borland.primetime.xmt.model.impl;

import com.borland.primetime.xmt.XmtWeighted;
import com.borland.primetime.xmt.model.XmtAbstractPropertyListenerCollectionFactory;
import com.borland.primetime.xmt.model.XmtProperty;
import com.borland.primetime.xmt.model.XmtPropertyListener;
import com.borland.primetime.xmt.model.XmtPropertyListenerCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * XmtTieredPropertyListenerCollection adds the concept of three tiers to
 * support notification of property events: property-specific, key-based,
 * and class-wide.
 *
 * @see XmtDefaultPropertyListenerCollection
 */

public class XmtTieredPropertyListenerCollection extends XmtDefaultPropertyListenerCollection
{
  /**
   * Static, so registrations are shared by every collection of this class. Class-wide listeners
   * live in this map under the null key, which HashMap accepts.
   */
  private static Map keyListenerMap;

  public static final Factory FACTORY = new Factory();

  /**
   * Creates a new list for notifying the property's listeners of an event.
   * The list is sorted to make sure that the listeners are always
   * notified in a weighted order. The list is always empty if there
   * are no listeners for the property.
   *
   * @return List listeners and/or classes of listeners for the event.
   */
  protected List buildListenerList()
  {
    List listeners;
    // With no listeners nothing is allocated and the shared immutable empty list is returned.
    if (this.hasListeners())
    {
      listeners = new ArrayList();

      // Gathered class-wide first, then key-based, then this property's own listeners.
      if (this.hasClassListeners())
      {
        listeners.addAll(this.getClassListeners());
      }

      if (this.getContainer().getKey() != null &&
          this.hasKeyListeners(this.getContainer().getKey()))
      {
        listeners.addAll(this.getKeyListeners(this.getContainer().getKey()));
      }

      if (this.hasObjectListeners())
      {
        listeners.addAll(this.getObjectListeners(false));
      }

      // Collections.sort is stable, so equal weights keep the order gathered above.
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
   * Returns true if the collection has any listeners at all, property-specific,
   * key-based, or class-wide.
   *
   * @return True if there are any listeners; false otherwise.
   */

  public boolean hasListeners()
  {
    // Tests the same tiers that buildListenerList gathers.
    return
        this.hasClassListeners() ||
        this.hasKeyListeners(this.getContainer().getKey()) ||
        this.hasObjectListeners();
  }

  /**
   * Returns the listeners registered for the specific key.
   * This list may contain listeners.  XmtPropertyListener instances that
   * are also XmtWeighted.
   *
   * @param key Key whose listeners should be returned.
   * @return Weighted listeners registered for the specific key.
   */

  protected static List getKeyListeners(final String key)
  {
    // Returns the registered list itself, not a copy, or an immutable empty list when none is
    // registered.
    List keyListeners = null;
    if (getKeyListenerMap(false) != null)
    {
      keyListeners = (List) getKeyListenerMap(false).get(key);
    }
    if (keyListeners == null)
    {
      keyListeners = Collections.EMPTY_LIST;
    }
    return keyListeners;
  }

  /**
   * Returns true if there are any listeners registered for the specified key.
   *
   * @param key Key to check for any registered listeners.
   * @return True if there are any listeners registered; false otherwise.
   */

  protected static boolean hasKeyListeners(final String key)
  {
    // Uses the false form throughout, so checking never creates the map.
    return
        getKeyListenerMap(false) != null &&
        getKeyListenerMap(false).get(key) != null &&
        ((List)getKeyListenerMap(false).get(key)).size() > 0;
  }

  /**
   * Unregisters a property listener for a particular key.
   *
   * @param key Key for which the listener will be unregistered.
   * @param listener XmtPropertyListener to remove from the key's list.
   * @return True if the listener was removed; false if it wasn't found.
   */

  public static boolean unregisterKeyListener(
      final String key,
      final XmtPropertyListener listener)
  {
    boolean removed = false;

    if (getKeyListenerMap(false) != null)
    {
      List keyListeners = (List) getKeyListenerMap(false).get(key);
      if (keyListeners != null)
      {
        // Removes only the first equal entry. An emptied list is dropped, so a present key always
        // has listeners.
        removed = keyListeners.remove(listener);
        if (keyListeners.size() == 0)
        {
          // No need for an empty list; reclaim the memory for it.
          getKeyListenerMap(false).remove(key);
        }
      }
    }
    return removed;
  }

  /**
   * Registers a property listener for a particular key.
   *
   * @param key Key for which the listener will be notified.
   * @param listener XmtPropertyListener to register to the key.
   */
  public static void registerKeyListener(
      final String key,
      final XmtPropertyListener listener)
  {
    // There is no duplicate check, so registering the same listener twice adds it twice.
    List keyListeners = (List) getKeyListenerMap(true).get(key);
    if (keyListeners == null)
    {
      keyListeners = new ArrayList();
      getKeyListenerMap(true).put(key,keyListeners);
    }
    keyListeners.add(listener);

    // Re-sorted on each add so that the stored list stays in weight order.
    if (keyListeners.size() > 1)
    {
      // Need to keep the listeners properly weighted.
      Collections.sort(keyListeners,XmtWeighted.WEIGHTED_COMPARATOR);
    }
  }

  /**
   * Returns the class-wide listeners that must be notified for property
   * events; they are kept under the null key.
   *
   * @return List containing the class-wide listeners.
   */

  protected static List getClassListeners()
  {
    // The null key is reserved for class-wide listeners. A property whose key is null reads this
    // same list.
    return getKeyListeners(null);
  }

  /**
   * Returns true if there are class-wide listeners that must be
   * notified for property events.
   *
   * @return True if there are class-wide listeners.
   */

  protected static boolean hasClassListeners()
  {
    return hasKeyListeners(null);
  }

  /**
   * Unregisters a class listener.
   *
   * @param listener Class listener to unregister.
   * @return True if the listener was unregistered; false otherwise.
   */

  public static boolean unregisterClassListener(final XmtPropertyListener listener)
  {
    // Goes through the null key, so the rules of unregisterKeyListener apply.
    return unregisterKeyListener(null,listener);
  }

  /**
   * Registers a class-wide listener that is to be notified for property events.
   *
   * @param listener Class listener to register.
   */
  public static void registerClassListener(final XmtPropertyListener listener)
  {
    registerKeyListener(null,listener);
  }

  /**
   * Constructs a new collection with no container.
   */
  public XmtTieredPropertyListenerCollection() { }

  /**
   * Constructs a new tiered collection with the specified container.
   *
   * @param container XmtProperty for the collection.
   */
  public XmtTieredPropertyListenerCollection(XmtProperty container)
  {
    super(container);
  }

  /**
   * Constructs a new collection with the specified container and
   * the particular type of map implementation to use for keeping
   * track of listeners.
   *
   * @param container XmtProperty associated with the container.
   * @param mapClass Map implementation for managing listeners.
   */
  public XmtTieredPropertyListenerCollection(
      final XmtProperty container,
      final Class mapClass)
  {
    super(container,mapClass);
  }

  /**
   * Returns the map containing the collections of listeners or
   * classes of listeners whose keys are their respective property keys.
   *
   * @param instantiate If true and the map doesn't exist, it is created.
   * @return Map of listeners for property keys.
   */

  protected static Map getKeyListenerMap(final boolean instantiate)
  {
    if (keyListenerMap == null && instantiate)
    {
      // Created on first registration. Readers treat null as no listeners.
      keyListenerMap = new HashMap();
    }
    return keyListenerMap;
  }

  protected static class Factory extends XmtAbstractPropertyListenerCollectionFactory
  {
    private Factory() { }

    public XmtPropertyListenerCollection createPropertyListenerCollection(XmtProperty node)
    {
      return (new XmtTieredPropertyListenerCollection(node));
    }

    public boolean getInitializeOnAccess(XmtProperty node)
    {
      // Always true, whatever the property.
      return true;
    }
  }
}
