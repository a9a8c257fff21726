/*
 * Stores a node's properties in a map keyed by property key, so lookup, insertion and removal go
 * by key and no order is kept. The map, of a class chosen at construction and made by reflection,
 * is created on the first setProperty and dropped again when the last property is removed by key
 * or all are removed together, so a null map means there are no properties. Every index- or
 * position-based operation throws UnsupportedOperationException. Each change is bracketed by the
 * inherited hooks: the pre hook runs before the map is touched and the post hook after.
 */
package com.borland.primetime.xmt.model.impl;

import com.borland.primetime.util.Strings;
import com.borland.primetime.xmt.XmtRuntimeException;
import com.borland.primetime.xmt.model.XmtAbstractPropertyCollection;
import com.borland.primetime.xmt.model.XmtAbstractPropertyCollectionFactory;
import com.borland.primetime.xmt.model.XmtNode;
import com.borland.primetime.xmt.model.XmtProperty;
import com.borland.primetime.xmt.model.XmtPropertyCollection;
import com.borland.primetime.xmt.model.XmtReadOnlyException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class XmtKeyMappedPropertyCollection
       extends XmtAbstractPropertyCollection
{
  protected static class Factory
         extends XmtAbstractPropertyCollectionFactory
  {
    public XmtPropertyCollection createPropertyCollection(XmtNode parent)
    {
      return new XmtKeyMappedPropertyCollection(parent);
    }

    private Factory()
    {
    }
  }

  public static final Factory FACTORY =
      new Factory();

  /**
   * The class must implement Map and have an accessible no-argument constructor, because
   * newPropertyMap instantiates it reflectively.
   */
  public static final Class DEFAULT_PROPERTY_MAP_CLASS =
      HashMap.class;

  /**
   * Checks without creating the map, so counting an empty collection allocates nothing; the second
   * getPropertyMap() call then finds the map already present.
   */
  public int getPropertyCount()
  {
    int propertyCount = 0;
    if (getPropertyMap(false) != null)
    {
      propertyCount = getPropertyMap().size();
    }

    return propertyCount;
  }

  public boolean hasProperty(String key)
  {
    boolean hasProperty = false;
    if (getPropertyMap(false) != null)
    {
      hasProperty = getPropertyMap().containsKey(key);
    }

    return hasProperty;
  }

  /**
   * Detaches the map before calling postRemoveProperty for each entry, so the hooks see the
   * collection already empty. The result is the detached map's values view, which no longer
   * changes with this collection, and its order is whatever the map class gives.
   */
  public Collection removeProperties()
      throws XmtReadOnlyException
  {
    Collection properties;

    preRemoveProperties();

    if (getPropertyMap(false) != null)
    {
      properties = getPropertyMap().values();
      setPropertyMap(null);

      for (Iterator it = properties.iterator(); it.hasNext(); )
      {
        postRemoveProperty((XmtProperty) it.next());
      }
    }
    else
    {
      properties = Collections.EMPTY_MAP.values();
    }

    return properties;
  }

  /**
   * Unordered storage has no indexes; removal must go through removeProperty(String).
   */
  public XmtProperty removeProperty(int index)
      throws UnsupportedOperationException
  {
    throw new UnsupportedOperationException(Res.msgUnorderedRemovePropertyByIndex);
  }

  /**
   * preRemoveProperty runs even when the key is absent, in which case null is returned and no post
   * hook runs. Dropping the emptied map keeps a null map as the sign of no properties.
   */
  public XmtProperty removeProperty(String key)
      throws XmtReadOnlyException
  {
    XmtProperty property = null;

    preRemoveProperty(key);

    Map propertyMap = getPropertyMap(false);
    if (propertyMap != null)
    {
      property = (XmtProperty) propertyMap.remove(key);
      if (property != null)
      {
        if (getPropertyMap().size() == 0)
        {
          setPropertyMap(null);
        }
        postRemoveProperty(property);
      }
    }

    return property;
  }

  public void setPropertyAfter(XmtProperty property, String afterKey)
      throws UnsupportedOperationException
  {
    throw new UnsupportedOperationException(Res.msgUnorderedSetPropertyAfter);
  }

  public void setPropertyBefore(XmtProperty property, String afterKey)
      throws UnsupportedOperationException
  {
    throw new UnsupportedOperationException(Res.msgUnorderedSetPropertyBefore);
  }

  public void setProperty(XmtProperty property, int index)
      throws UnsupportedOperationException
  {
    throw new UnsupportedOperationException(Res.msgUnorderedSetPropertyByIndex);
  }

  /**
   * put replaces any property already stored under the same key; the map is created here on first
   * use.
   */
  public void setProperty(XmtProperty property)
      throws IllegalArgumentException, XmtReadOnlyException
  {
    preSetProperty(property);
    getPropertyMap().put(property.getKey(), property);
    postSetProperty(property);
  }

  public int getPropertyIndex(String key)
      throws UnsupportedOperationException
  {
    throw new UnsupportedOperationException(Res.msgUnorderedGetPropertyIndex);
  }

  /**
   * Wraps the live values view read-only, so the result reflects later changes; with no properties
   * an empty collection is returned without creating the map.
   */
  public Collection getProperties()
  {
    Collection values;

    if (hasProperties())
    {
      values = getPropertyMap().values();
    }
    else
    {
      values = Collections.EMPTY_MAP.values();
    }

    return Collections.unmodifiableCollection(values);
  }

  public XmtProperty getProperty(int index)
      throws UnsupportedOperationException
  {
    throw new UnsupportedOperationException(Res.msgUnorderedGetPropertyByIndex);
  }

  /**
   * Returns null for an unknown key or when no properties exist.
   */
  public XmtProperty getProperty(String key)
  {
    XmtProperty property = null;

    if (getPropertyMap(false) != null)
    {
      property = (XmtProperty) getPropertyMap().get(key);
    }

    return property;
  }

  public XmtKeyMappedPropertyCollection(XmtNode parent)
  {
    this(parent, DEFAULT_PROPERTY_MAP_CLASS);
  }

  /**
   * A null map class throws IllegalArgumentException; whether it is a Map shows only when the
   * first property is set.
   */
  public XmtKeyMappedPropertyCollection(XmtNode parent, Class propertyMapClass)
  {
    super(parent);
    setPropertyMapClass(propertyMapClass);
  }

  public XmtKeyMappedPropertyCollection()
  {
    setPropertyMapClass(DEFAULT_PROPERTY_MAP_CLASS);
  }

  protected Map getPropertyMap()
  {
    return getPropertyMap(true);
  }

  /**
   * With mutable false this returns null until a property is set or after the last one is removed;
   * callers must check before using the map.
   */
  protected Map getPropertyMap(boolean mutable)
  {
    if (propertyMap == null && mutable)
    {
      setPropertyMap(newPropertyMap());
    }

    return propertyMap;
  }

  /**
   * A class that is not a Map fails the cast and gets the cast message; any other reflective
   * failure gets the instantiate message, both wrapped with their cause.
   */
  protected Map newPropertyMap()
  {
    try
    {
      return (Map) getPropertyMapClass().newInstance();
    }
    catch (ClassCastException cce)
    {
      throw new XmtRuntimeException(
          Strings.format(Res.msgPropertyMapCastFailed, getPropertyMapClass().getName()), cce);
    }
    catch (Exception e)
    {
      throw new XmtRuntimeException(
          Strings.format(Res.msgPropertyMapInstantiateFailed, getPropertyMapClass().getName()), e);
    }
  }

  /**
   * Passing null discards every property without running any remove hooks.
   */
  protected void setPropertyMap(Map propertyMap)
  {
    this.propertyMap = propertyMap;
  }

  protected void setPropertyMapClass(Class propertyMapClass)
      throws IllegalArgumentException
  {
    if (propertyMapClass == null)
    {
      throw new IllegalArgumentException(Res.msgPropertyMapNull);
    }

    this.propertyMapClass = propertyMapClass;
  }

  protected Class getPropertyMapClass()
  {
    return propertyMapClass;
  }

  private Map propertyMap;
  private Class propertyMapClass;
}
