package com.borland.primetime.xmt.model.impl;

import com.borland.primetime.util.Strings;
import com.borland.primetime.xmt.XmtRuntimeException;
import com.borland.primetime.xmt.model.XmtAbstractPropertyCollection;
import com.borland.primetime.xmt.model.XmtAbstractPropertyCollectionFactory;
import com.borland.primetime.xmt.model.XmtNode;
import com.borland.primetime.xmt.model.XmtProperty;
import com.borland.primetime.xmt.model.XmtPropertyCollection;
import com.borland.primetime.xmt.model.XmtPropertyHelper;
import com.borland.primetime.xmt.model.XmtReadOnlyException;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Concrete implementation of {@link XmtAbstractPropertyCollection} containing ordered
 * properties.
 * <p>
 * The property order maintained by an instance of this class will match the order of
 * properties addition.  Property removal operations will respect the order of all
 * remaining properties in the collection.
 * <p>
 */
public class XmtOrderedPropertyCollection extends XmtAbstractPropertyCollection {
  //{{CONSTRUCTOR
  /**
   * Constructor, creating a new instance using the default property list class.
   * 
   * <p>
   * The current implementation merely calls the other constructor with the default
   * property list class.
   * 
   * @param node the parent node.
   * @see #XmtOrderedPropertyCollection(XmtNode, Class)
   */
  public XmtOrderedPropertyCollection(XmtNode node) {
    // This path fails the same way as the two-argument constructor when given a null list class.
    this(node, DEFAULT_PROPERTY_LIST_CLASS);
  }
  
  /**
   * Constructor, creating a new instance using a specific implementation of
   * {@link List}.
   * 
   * @param node the parent node.
   * @param cls the {@link List} class implementation.
   */
  public XmtOrderedPropertyCollection(XmtNode node, Class cls) {
    super(node);
    setPropertyListClass(cls);
  }
  
  /**
   * Default constructor, creating a new instance using the default property list class.
   */
  public XmtOrderedPropertyCollection() {
    // No parent node is passed to the superclass here, only the default list class is set.
    setPropertyListClass(DEFAULT_PROPERTY_LIST_CLASS);
  }
  //}}
    
  //{{FACTORY
  /** The factory instance used with this implementation. */
  public static final XmtOrderedPropertyCollection.Factory FACTORY = new XmtOrderedPropertyCollection.Factory();
  
  /**
   * Factory which creates property collections of this type.
   */
  protected static class Factory extends XmtAbstractPropertyCollectionFactory {
    private Factory() {}

    public XmtPropertyCollection createPropertyCollection(XmtNode node) {
      return new XmtOrderedPropertyCollection(node);
    }
  }
  //}}
  
  /** Cache for the default property list class's {@link Class} object instance. */
  static Class defaultPropertyListClassCache;
  /** The default implementation of {@link List} to use to manage properties. */
  public static final Class DEFAULT_PROPERTY_LIST_CLASS = (defaultPropertyListClassCache == null)
  ? (defaultPropertyListClassCache = classForName("java.util.ArrayList"))
  : defaultPropertyListClassCache;
  
  /**
   * The implementation of {@link List} to use to manage properties.
   */
  private Class propertyListClass;
  
  /**
   * The actual list in which properties are stored.
   */
  private List propertyList;
  
  /**
   * {@inheritDoc}
   */
  public boolean getMaintainsPropertyOrder() {
    // Properties stay in insertion order unless an explicit index places them elsewhere.
    return true;
  }
  
  /**
   * {@inheritDoc}
   */
  public int getPropertyCount() {
    int count = 0;
    
    // The list is created lazily and dropped when empty, so a null list means zero properties.
    // Checking does not allocate.
    if (getPropertyList(false) != null) {
      count = getPropertyList().size();
    }
    
    return count;
  }
  
  /**
   * {@inheritDoc}
   */
  public Collection removeProperties() throws XmtReadOnlyException {
    // The pre hook runs before any change, so a read-only failure leaves the properties untouched.
    preRemoveProperties();
    
    Collection props;
    
    if (getPropertyList(false) != null) {
      // The former internal list is returned as is, not copied. It is detached before the post
      // hooks, so subclasses such as the key-mapped collection see an empty list while they clear
      // their own state.
      props = getPropertyList();
      setPropertyList(null);
  
      Iterator iter = props.iterator();
      while(iter.hasNext()) {
        postRemoveProperty((XmtProperty) iter.next());
      }
    } else {
      props = Collections.EMPTY_LIST;
    }
    
    return props;
  }
  
  /**
   * {@inheritDoc}
   */
  public XmtProperty removeProperty(int index)
  throws IndexOutOfBoundsException, XmtReadOnlyException {
    preRemoveProperty(index);
    
    XmtProperty out;
    
    if (getPropertyList(false) != null) {
      // List.remove throws IndexOutOfBoundsException for a bad index. The null check only matters
      // if a null element was stored.
      out = (XmtProperty) getPropertyList().remove(index);
  
      if (out != null) {
        // The empty list is dropped before the post hook, so the hook sees the final state.
        if (getPropertyList().size() == 0) {
          setPropertyList(null);
        }
        postRemoveProperty(out);
      }
    } else {
      // Having no list means no properties, so every index is out of range, the same as in
      // getProperty(int).
      throw new IndexOutOfBoundsException(Res.msgEmptyListIndexInvalid);
    }
    
    return out;
  }
  
  /**
   * {@inheritDoc}
   */
  public XmtProperty removeProperty(String key) throws XmtReadOnlyException {
    preRemoveProperty(key);
    
    XmtProperty out = null;
    
    if (getPropertyList(false) != null) {
      Iterator iter = getPropertyList().iterator();

      boolean found = false;
      while(iter.hasNext() && !found) {
        XmtProperty prop = (XmtProperty) iter.next();
        
        // The assignment ends the loop, so only the first property with this key is removed.
        if (found = prop.getKey().equals(key)) {
          iter.remove();
          
          if (getPropertyList().size() == 0) {
            setPropertyList(null);
          }
          
          out = prop;
          
          postRemoveProperty(out);
        }
      }
    }
    
    return out;
  }
  
  /**
   * {@inheritDoc}
   */
  public void setPropertyAfter(XmtProperty newProp, String key)
  throws IllegalArgumentException, XmtReadOnlyException {
    int index = XmtPropertyHelper.resolvePropertyIndex(getPropertyList(false), key);
    
    if (index > -1) {
      // A result of -1 means the key was not found. Using index + 1 after the last property gives
      // index == size, which List.add accepts as an append.
      setProperty(newProp, index + 1);
    } else {
      throw new IllegalArgumentException(Strings.format(Res.msgPropertyToFollowNotFound, key));
    }
  }
  
  /**
   * {@inheritDoc}
   */
  public void setPropertyBefore(XmtProperty newProp, String key)
  throws IllegalArgumentException, XmtReadOnlyException {
    int index = XmtPropertyHelper.resolvePropertyIndex(getPropertyList(false), key);
    
    if (index > -1) {
      setProperty(newProp, index);
    } else {
      throw new IllegalArgumentException(Strings.format(Res.msgPropertyToPrecedeNotFound, key));
    }
  }
  
  /**
   * {@inheritDoc}
   */
  public void setProperty(XmtProperty newProp, int index)
  throws IndexOutOfBoundsException, IllegalArgumentException, XmtReadOnlyException {
    preSetProperty(newProp, index);
    
    // A value of -1 means append; any other index must lie in 0..size for List.add.
    if (index == -1) {
      getPropertyList().add(newProp);
    } else {
      getPropertyList().add(index, newProp);
    }
    
    // The post hook runs only after the list insert succeeds. Subclasses rely on this to update
    // their own indexes, such as a key map.
    postSetProperty(newProp);
  }
  
  /**
   * {@inheritDoc}
   */
  public void setProperty(XmtProperty newProp)
  throws IllegalArgumentException, XmtReadOnlyException {
    setProperty(newProp, -1);
  }
  
  /**
   * {@inheritDoc}
   */
  public int getPropertyIndex(String key) {
    return XmtPropertyHelper.resolvePropertyIndex(getPropertyList(false), key);
  }
  
  /**
   * {@inheritDoc}
   */
  public Collection getProperties() {
    Collection props;
    
    if (hasProperties()) {
      // The result is a read-only view of the live list, so later changes show through it.
      props = getPropertyList();
    } else {
      props = Collections.EMPTY_LIST;
    }

    return Collections.unmodifiableCollection(props);
  }
  
  /**
   * {@inheritDoc}
   */
  public XmtProperty getProperty(int index) throws IndexOutOfBoundsException {
    XmtProperty out;
    
    if (getPropertyList(false) != null) {
      out = (XmtProperty) getPropertyList().get(index);
    } else {
      throw new IndexOutOfBoundsException(Res.msgEmptyListIndexInvalid);
    }
    
    return out;
  }
  
  /**
   * {@inheritDoc}
   */
  public XmtProperty getProperty(String key) {
    // This is a scan of the list. Subclasses may override it with a keyed lookup.
    return XmtPropertyHelper.resolveProperty(getPropertyList(false), key);
  }
  
  //{{IMPLEMENTATION
  /**
   * Retrieves the implementation of {@link List} to use to manage properties.
   * 
   * @return the implementation of {@link List} to use to manage properties.
   */
  protected Class getPropertyListClass() {
    return propertyListClass;
  }
  
  /**
   * Retrieves the internal {@link List} instance, creating a new one if necessary.
   * 
   * @return the internal {@link List} instance.
   * @see #getPropertyList(boolean).
   */
  protected List getPropertyList() {
    return getPropertyList(true);
  }
  
  /**
   * Retrieves the internal {@link List} instance, creating a new one if
   * necessary and if <code>create</code> is <code>true</code>.
   * 
   * @param create if true, a new list should be created if necessary.
   * @return the internal {@link List} instance.
   */
  protected List getPropertyList(boolean create) {
    if (propertyList == null && create) {
      // Creation goes through the setter, so subclasses that override setPropertyList see every
      // new list.
      setPropertyList(newPropertyList());
    }
    return propertyList;
  }
  
  /**
   * Sets the internal reference to the {@link List} instance to <code>list</code>.
   * 
   * @param list the {@link List} instance.
   */
  protected void setPropertyList(List list) {
    propertyList = list;
  }
  
  /**
   * Sets the implementation of {@link List} to use to manage properties.
   * 
   * @param cls the implementation of {@link List} to use to manage properties.
   */
  protected void setPropertyListClass(Class cls) {
    if (cls == null) {
      throw new IllegalArgumentException(Res.msgPropertyListNull);
    }
    propertyListClass = cls;
  }
  
  /**
   * Creates a new {@link List} instance using the current {@link List}
   * implementation class.
   * 
   * @return a new {@link List} instance.
   * @throws XmtRuntimeException if the class does not support the
   * {@link List} interface, or if the class could not be instantiated.
   * @see #setPropertyListClass(Class)
   */
  protected List newPropertyList() {
    List list = null;
    
    try {
      // The class needs an accessible no-argument constructor. A non-List class fails the cast and
      // gets its own message; other failures are wrapped as well.
      list = (List) getPropertyListClass().newInstance();
    }
    catch (ClassCastException cce) {
      throw new XmtRuntimeException(Strings.format(Res.msgPropertyListCastFailed, getPropertyListClass().getName()), cce);
    }
    catch (Exception e) {
      throw new XmtRuntimeException(Strings.format(Res.msgPropertyListInstantiateFailed, getPropertyListClass().getName()), e);
    }
    
    return list;
  }

  /**
   * Retrieves the {@link Class} instance represented by the given class name.
   * 
   * @param className the name of the class.
   * @return the {@link Class} instance represented by <code>className</code>.
   * @throws NoClassDefFoundError if the class cannot be found.
   */
  static Class classForName(String className) {
    Class classOut = null;
    
    try {
      // Called only with a fixed JDK class name, so a miss is raised as an Error.
      classOut = Class.forName(className);
    }
    catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
    
    return classOut;
  }

  //}}
  
}
