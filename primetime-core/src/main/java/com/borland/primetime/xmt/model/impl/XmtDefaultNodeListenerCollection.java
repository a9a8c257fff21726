/*
 * Keeps the listeners registered on one XmtNode in a list that is created only when first needed,
 * of a List class chosen at construction and instantiated by reflection. Additions go through
 * getObjectListeners(true), which creates the list, and re-sort it with
 * XmtWeighted.WEIGHTED_COMPARATOR; queries and removals use getObjectListeners(false), so they
 * never allocate. resolveListeners hands out an unmodifiable snapshot copy, while getListeners
 * hands out an unmodifiable view of the live list. The nested Factory produces one collection per
 * parent node.
 */
package com.borland.primetime.xmt.model.impl;

import com.borland.primetime.util.Strings;
import com.borland.primetime.xmt.XmtRuntimeException;
import com.borland.primetime.xmt.XmtWeighted;
import com.borland.primetime.xmt.model.XmtAbstractNodeListenerCollection;
import com.borland.primetime.xmt.model.XmtAbstractNodeListenerCollectionFactory;
import com.borland.primetime.xmt.model.XmtNode;
import com.borland.primetime.xmt.model.XmtNodeListener;
import com.borland.primetime.xmt.model.XmtNodeListenerCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XmtDefaultNodeListenerCollection extends XmtAbstractNodeListenerCollection
{
  protected static class Factory
         extends XmtAbstractNodeListenerCollectionFactory
  {
    public XmtNodeListenerCollection createNodeListenerCollection(XmtNode parent)
    {
      return new XmtDefaultNodeListenerCollection(parent);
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
   * Any class used here must implement List and have an accessible no-argument constructor,
   * because newObjectListenerList instantiates it reflectively.
   */
  public static final Class DEFAULT_LIST_CLASS =
      ArrayList.class;

  public List resolveListeners()
  {
    return Collections.unmodifiableList(buildListenerList());
  }

  /**
   * Copies into a fresh ArrayList, so later adds or removes do not change the returned list; with
   * no listeners it returns the shared empty list instead of allocating.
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
   * Unlike resolveListeners, the result wraps the live list, so it reflects later adds and
   * removes; before the first addListener it is the empty list.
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
   * Asks with getObjectListeners(false) so the check never creates the list; a list that was
   * created and then emptied by removals counts as having none.
   */
  protected boolean hasObjectListeners()
  {
    return getObjectListeners(false) != null &&
           getObjectListeners(false).size() > 0;
  }

  /**
   * Returns false when no list was ever created or the listener is absent; List.remove drops only
   * the first equal entry.
   */
  public boolean removeListener(XmtNodeListener listener)
  {
    boolean removed = false;
    if (getObjectListeners(false) != null)
    {
      removed = getObjectListeners(false).remove(listener);
    }

    return removed;
  }

  /**
   * Re-sorts after each add once there are two or more entries; Collections.sort is stable, so
   * listeners the comparator ranks equal keep the order in which they were added.
   */
  public void addListener(XmtNodeListener listener)
  {
    List listeners = getObjectListeners(true);
    listeners.add(listener);
    if (listeners.size() > 1)
    {
      Collections.sort(listeners, XmtWeighted.WEIGHTED_COMPARATOR);
    }
  }

  public XmtDefaultNodeListenerCollection(XmtNode parent)
  {
    this(parent, DEFAULT_LIST_CLASS);
  }

  public XmtDefaultNodeListenerCollection(XmtNode parent, Class listClass)
  {
    super(parent);
    setListClass(listClass);
  }

  /**
   * Sets only the list class; no parent is passed to the superclass here.
   */
  public XmtDefaultNodeListenerCollection()
  {
    setListClass(DEFAULT_LIST_CLASS);
  }

  /**
   * With mutable false this may return null and callers must check; with true it creates the list
   * once and keeps it for the life of the collection.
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
   * A class that is not a List fails the cast and gets the cast message; any other reflective
   * failure, such as a missing or inaccessible constructor, gets the instantiate message. Both are
   * wrapped in XmtRuntimeException with the cause kept.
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
   * Rejecting null lets newObjectListenerList call getListClass().getName() in its error paths;
   * whether the class really is a List is not checked until the first add.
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
