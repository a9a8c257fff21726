/*
 * Implements a property identified by a string key that can be assigned only once, holding an
 * arbitrary value, an optional parent node, modified and read-only flags, and a listener
 * collection created on demand. Equality and the hash code depend only on the key. setValue and
 * setParent each run the read-only check, store the new state, mark the property modified (which
 * reaches the parent once), and then notify listeners with the previous value or parent. Listener
 * operations delegate to a collection made by the factory given at construction; queries avoid
 * creating it unless the factory asks for initialization on access.
 */
package com.borland.primetime.xmt.model.impl;

import com.borland.primetime.util.HashCodeHelper;
import com.borland.primetime.xmt.model.XmtAbstractProperty;
import com.borland.primetime.xmt.model.XmtModelEvent;
import com.borland.primetime.xmt.model.XmtModelHelper;
import com.borland.primetime.xmt.model.XmtNode;
import com.borland.primetime.xmt.model.XmtPropertyListener;
import com.borland.primetime.xmt.model.XmtPropertyListenerCollection;
import com.borland.primetime.xmt.model.XmtPropertyListenerCollectionFactory;
import com.borland.primetime.xmt.model.XmtReadOnlyException;

import java.util.Collections;
import java.util.List;

public class XmtDefaultProperty
       extends XmtAbstractProperty
{
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(super.toString());
    buffer.append(" (key=");
    buffer.append(getKey());
    buffer.append(")");
    return buffer.toString();
  }

  /**
   * Caches the key-based hash, with 0 meaning not yet computed, so a key whose hash happens to be
   * 0 is recomputed on each call; setKey resets the cache.
   */
  public int hashCode()
  {
    if (hashCode == 0)
    {
      hashCode = HashCodeHelper.getHashCode(17, getKey());
    }

    return hashCode;
  }

  /**
   * Compares keys only, so two properties with the same key but different values or parents are
   * equal, and an instance of any subclass can match. getKey() is non-null here because every
   * constructor calls setKey, which rejects null.
   */
  public boolean equals(Object object)
  {
    boolean equal = this == object;
    if (!equal && object instanceof XmtDefaultProperty)
    {
      equal = getKey().equals(((XmtDefaultProperty) object).getKey());
    }

    return equal;
  }

  /**
   * Uses getListenerCollection(false) so that firing with no collection does not create one,
   * unless the factory asks for initialization on access.
   */
  public void fireValueChanged(
     Object oldValue, XmtModelEvent modelEvent)
  {
    if (getListenerCollection(false) != null)
    {
      getListenerCollection().fireValueChanged(oldValue, modelEvent);
    }
  }

  public void fireParentChanged(
     XmtNode oldParent, XmtModelEvent modelEvent)
  {
    if (getListenerCollection(false) != null)
    {
      getListenerCollection().fireParentChanged(oldParent, modelEvent);
    }
  }

  /**
   * With no collection, returns the shared empty list rather than creating a collection just to
   * read it.
   */
  public List resolveListeners()
  {
    List listeners;

    if (getListenerCollection(false) != null)
    {
      listeners = getListenerCollection().resolveListeners();
    }
    else
    {
      listeners = Collections.EMPTY_LIST;
    }

    return listeners;
  }

  /**
   * Goes through the mutable accessor, so setting or reading the enabled flag creates the listener
   * collection if it does not exist yet.
   */
  public void setListenersEnabled(boolean enabled)
  {
    getListenerCollection().setListenersEnabled(enabled);
  }

  public boolean getListenersEnabled()
  {
    return getListenerCollection().getListenersEnabled();
  }

  public List getListeners()
  {
    List listeners;

    if (getListenerCollection(false) != null)
    {
      listeners = getListenerCollection().getListeners();
    }
    else
    {
      listeners = Collections.EMPTY_LIST;
    }

    return listeners;
  }

  public boolean hasListeners()
  {
    boolean hasListeners = false;

    if (getListenerCollection(false) != null)
    {
      hasListeners = getListenerCollection().hasListeners();
    }

    return hasListeners;
  }

  public boolean removeListener(XmtPropertyListener listener)
  {
    boolean removed = false;
    if (getListenerCollection(false) != null)
    {
      removed = getListenerCollection().removeListener(listener);
    }

    return removed;
  }

  /**
   * The first add creates the collection through the factory.
   */
  public void addListener(XmtPropertyListener listener)
  {
    getListenerCollection().addListener(listener);
  }

  /**
   * Clears only this property's flag; the parent is not told.
   */
  public void clearModified()
  {
    modified = false;
  }

  /**
   * Reaches the parent only on the false-to-true change, so repeated edits call
   * markModifiedProperties once until clearModified resets the flag.
   */
  public void markModified()
  {
    if (!modified)
    {
      modified = true;

      if (getParent() != null)
      {
        getParent().markModifiedProperties();
      }
    }
  }

  public boolean getModified()
  {
    return modified;
  }

  /**
   * Only stores the flag; setValue, setKey and setParent each call XmtModelHelper.throwIfReadOnly
   * before changing state.
   */
  public void setReadOnly(boolean readOnly)
      throws UnsupportedOperationException
  {
    this.readOnly = readOnly;
  }

  public boolean getReadOnly()
  {
    return readOnly;
  }

  /**
   * Leaves the value null, so getValue returns its default until setValue is called.
   */
  public XmtDefaultProperty(String key,
      XmtPropertyListenerCollectionFactory listenerCollectionFactory)
  {
    setListenerCollectionFactory(listenerCollectionFactory);
    setKey(key);
  }

  public XmtDefaultProperty(String key, Object value)
  {
    this(key, value, DEFAULT_LISTENER_COLLECTION_FACTORY);
  }

  /**
   * The factory is set first because setValue fires a value-changed event, and its
   * getListenerCollection(false) call asks the factory about initialization on access. A null
   * factory or key throws IllegalArgumentException.
   */
  public XmtDefaultProperty(String key, Object value,
      XmtPropertyListenerCollectionFactory listenerCollectionFactory)
  {
    setListenerCollectionFactory(listenerCollectionFactory);
    setKey(key);
    setValue(value);
  }

  public XmtDefaultProperty(String key)
  {
    setListenerCollectionFactory(DEFAULT_LISTENER_COLLECTION_FACTORY);
    setKey(key);
  }

  protected XmtPropertyListenerCollection getListenerCollection()
  {
    return getListenerCollection(true);
  }

  /**
   * Creates the collection when it is missing and either the caller will modify it or
   * getInitializeOnAccess(this) returns true; otherwise null comes back and callers fall back to
   * empty results or false.
   */
  protected XmtPropertyListenerCollection getListenerCollection(
      boolean mutable)
  {
    if (listenerCollection == null &&
        (mutable || getListenerCollectionFactory().getInitializeOnAccess(this)))
    {
      setListenerCollection(
          getListenerCollectionFactory().createPropertyListenerCollection(this));
    }
    return listenerCollection;
  }

  protected void setListenerCollection(XmtPropertyListenerCollection listenerCollection)
  {
    this.listenerCollection = listenerCollection;
  }

  protected void setListenerCollectionFactory(XmtPropertyListenerCollectionFactory listenerCollectionFactory)
      throws IllegalArgumentException
  {
    if (listenerCollectionFactory == null)
    {
      throw new IllegalArgumentException(Res.msgPropertyListenerFactoryNull);
    }
    this.listenerCollectionFactory = listenerCollectionFactory;
  }

  protected XmtPropertyListenerCollectionFactory getListenerCollectionFactory()
  {
    return listenerCollectionFactory;
  }

  /**
   * The read-only check runs before anything changes, and the old value is captured before it is
   * overwritten; listeners hear of the change only after the property is marked modified, and they
   * receive a null event.
   */
  public void setValue(Object value)
      throws XmtReadOnlyException
  {
    XmtModelHelper.throwIfReadOnly(this, Res.msgReadOnlyPropertyValue);
    Object oldValue = this.value;
    this.value = value;
    markModified();
    fireValueChanged(
        oldValue, null);
  }

  /**
   * Returns defaultValue when the stored value is null, so a value explicitly set to null looks
   * the same as one never set. Example: with a null value, getValue("x") returns "x".
   */
  public Object getValue(Object defaultValue)
  {
    Object value = this.value;
    if (value == null)
    {
      value = defaultValue;
    }

    return value;
  }

  /**
   * Assign-once: a second call throws IllegalStateException even when it passes the same key.
   * Resetting hashCode keeps the cached hash in step with the new key.
   */
  protected void setKey(String key)
      throws IllegalArgumentException, IllegalStateException,
             XmtReadOnlyException
  {
    XmtModelHelper.throwIfReadOnly(this, Res.msgReadOnlyPropertyKey);
    if (key == null)
    {
      throw new IllegalArgumentException(Res.msgKeyNull);
    }
    else if (this.key != null)
    {
      throw new IllegalStateException(Res.msgPropertyKeyAlreadyAssigned);
    }
    this.key = key;
    this.hashCode = 0;
    markModified();
  }

  public String getKey()
  {
    return key;
  }

  /**
   * Allows attaching when there is no parent and detaching with null, but not moving straight to
   * another parent. Example: with parent A, setParent(B) throws; setParent(null) and then
   * setParent(B) both succeed, firing two parent-changed events with old parents A and then null.
   */
  public void setParent(XmtNode parent)
      throws IllegalStateException, XmtReadOnlyException
  {
    XmtModelHelper.throwIfReadOnly(this, Res.msgReadOnlyPropertyParent);
    if (this.parent != null && parent != null)
    {
      throw new IllegalStateException(Res.msgPropertyAlreadyHasParent);
    }
    XmtNode oldParent = this.parent;
    this.parent = parent;
    markModified();
    fireParentChanged(
        oldParent, null);
  }

  public XmtNode getParent()
  {
    return parent;
  }

  /**
   * Cache behind hashCode(); 0 means not computed.
   */
  protected int hashCode = 0;
  private String key;
  private Object value;
  private XmtNode parent;
  private boolean modified;
  private boolean readOnly;
  private XmtPropertyListenerCollection listenerCollection;
  private XmtPropertyListenerCollectionFactory listenerCollectionFactory;
  /**
   * Used by the key-only and key-and-value constructors.
   */
  public static final XmtPropertyListenerCollectionFactory DEFAULT_LISTENER_COLLECTION_FACTORY =
      XmtDefaultPropertyListenerCollection.FACTORY;
}
