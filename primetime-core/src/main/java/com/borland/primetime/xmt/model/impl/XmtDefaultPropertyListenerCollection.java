/*
 * Keeps the listeners of one XmtProperty in a list that is created only on the first add, of a
 * List class chosen at construction and instantiated by reflection. addListener creates the list
 * through getObjectListeners(true) and keeps it sorted by XmtWeighted.WEIGHTED_COMPARATOR; every
 * query and removal reads through getObjectListeners(false) and so never allocates.
 * resolveListeners returns an unmodifiable copy taken at call time, while getListeners returns an
 * unmodifiable view of the live list. The nested Factory creates one collection per property.
 */
package com.borland.primetime.xmt.model.impl;

import com.borland.primetime.util.Strings;
import com.borland.primetime.xmt.XmtRuntimeException;
import com.borland.primetime.xmt.XmtWeighted;
import com.borland.primetime.xmt.model.XmtAbstractPropertyListenerCollection;
import com.borland.primetime.xmt.model.XmtAbstractPropertyListenerCollectionFactory;
import com.borland.primetime.xmt.model.XmtProperty;
import com.borland.primetime.xmt.model.XmtPropertyListener;
import com.borland.primetime.xmt.model.XmtPropertyListenerCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XmtDefaultPropertyListenerCollection extends XmtAbstractPropertyListenerCollection
{
  protected static class Factory
         extends XmtAbstractPropertyListenerCollectionFactory
  {
    public XmtPropertyListenerCollection createPropertyListenerCollection(XmtProperty parent)
    {
      return new XmtDefaultPropertyListenerCollection(parent);
    }

    /**
     * Private, so instances are made only inside the enclosing class, as FACTORY is.
     */
    private Factory()
    {
    }
  }

  public static final Factory FACTORY =
      new Factory();

  /**
   * Must implement List and have an accessible no-argument constructor for newObjectListenerList
   * to instantiate it.
   */
  public static final Class DEFAULT_LIST_CLASS =
      ArrayList.class;

  public List resolveListeners()
  {
    return Collections.unmodifiableList(buildListenerList());
  }

  /**
   * Copying into a new ArrayList means callers iterating the result are unaffected by listeners
   * added or removed meanwhile; with none, the shared empty list is used.
   */
  protected List buildListenerList()
  {
    List listeners;

    if (hasListeners())
    {
      listeners = new ArrayList();
      if (hasObjectListeners())
      {
        listeners.addAll(getObjectListeners(false));
      }
    }
    else
    {
      listeners = Collections.EMPTY_LIST;
    }

    return listeners;
  }

  /**
   * Wraps the live list, so it changes as listeners are added or removed.
   */
  public List getListeners()
  {
    List listeners = getObjectListeners(false);

    if (listeners == null)
    {
      listeners = Collections.EMPTY_LIST;
    }

    return Collections.unmodifiableList(listeners);
  }

  public boolean hasListeners()
  {
    return hasObjectListeners();
  }

  /**
   * A created list emptied by removals counts as having no listeners.
   */
  protected boolean hasObjectListeners()
  {
    return getObjectListeners(false) != null &&
           getObjectListeners(false).size() > 0;
  }

  /**
   * Returns false when no list exists yet or the listener is absent; only the first equal entry is
   * removed.
   */
  public boolean removeListener(XmtPropertyListener listener)
  {
    boolean removed = false;
    if (getObjectListeners(false) != null)
    {
      removed = getObjectListeners(false).remove(listener);
    }

    return removed;
  }

  /**
   * Sorting after each add keeps the list ordered at all times; the stable sort leaves listeners
   * the comparator ranks equal in the order they were added.
   */
  public void addListener(XmtPropertyListener listener)
  {
    List listeners = getObjectListeners(true);
    listeners.add(listener);
    if (listeners.size() > 1)
    {
      Collections.sort(listeners, XmtWeighted.WEIGHTED_COMPARATOR);
    }
  }

  public XmtDefaultPropertyListenerCollection(XmtProperty parent)
  {
    this(parent, DEFAULT_LIST_CLASS);
  }

  public XmtDefaultPropertyListenerCollection(XmtProperty parent, Class listClass)
  {
    super(parent);
    setListClass(listClass);
  }

  public XmtDefaultPropertyListenerCollection()
  {
    setListClass(DEFAULT_LIST_CLASS);
  }

  /**
   * Returns null until the first mutable call; after that the same list instance is kept.
   */
  protected List getObjectListeners(boolean mutable)
  {
    if (objectListeners == null && mutable)
    {
      objectListeners = newObjectListenerList();
    }

    return objectListeners;
  }

  /**
   * Non-List classes give the cast message; other reflective failures give the instantiate
   * message. Both are wrapped with their cause.
   */
  protected List newObjectListenerList()
  {
    try
    {
      return (List) getListClass().newInstance();
    }
    catch (ClassCastException cce)
    {
      throw new XmtRuntimeException(
          Strings.format(Res.msgListClassCastFailed, getListClass().getName()), cce);
    }
    catch (Exception e)
    {
      throw new XmtRuntimeException(
          Strings.format(Res.msgListClassInstantiateFailed, getListClass().getName()), e);
    }
  }

  /**
   * Null is rejected up front; the List check happens only at the first add.
   */
  protected void setListClass(Class listClass)
      throws IllegalArgumentException
  {
    if (listClass == null)
    {
      throw new IllegalArgumentException(Res.msgListClassNull);
    }

    this.listClass = listClass;
  }

  protected Class getListClass()
  {
    return listClass;
  }

  private List objectListeners;
  private Class listClass;
}
