package com.borland.primetime.xmt.model.impl;

import com.borland.primetime.util.Strings;
import com.borland.primetime.xmt.XmtRuntimeException;
import com.borland.primetime.xmt.model.XmtAbstractPropertyCollectionFactory;
import com.borland.primetime.xmt.model.XmtNode;
import com.borland.primetime.xmt.model.XmtProperty;
import com.borland.primetime.xmt.model.XmtPropertyCollection;

import java.util.Map;

/**
 * Subclasses {@link XmtOrderedPropertyCollection} and maintains an internal map for speedy
 * property keying operations.
 * <p>
 * This class is useful in situations where the use of a combination of an ordered List
 * collection (to maintain property order) and a Map or Table (to key properties by key
 * value rather than property index) is desired.
 * <p>
 */
public class XmtOrderedKeyMappedPropertyCollection extends XmtOrderedPropertyCollection {
  //{{CONSTRUCTOR
  /**
   * Default constructor using the default property list class and the default property
   * map class.
   */
  public XmtOrderedKeyMappedPropertyCollection() {
    // The superclass constructor sets the default list class. The map itself is not built here; it
    // is created when the first property is set.
    super();
    setPropertyMapClass(DEFAULT_PROPERTY_MAP_CLASS);
  }
  
  /**
   * Constructor, creating a new instance using the default property list class and
   * the default property map class.
   * 
   * @param node the parent node of this property collection.
   */
  public XmtOrderedKeyMappedPropertyCollection(XmtNode node) {
    super(node);
    setPropertyMapClass(DEFAULT_PROPERTY_MAP_CLASS);
  }
  
  /**
   * Constructor using a specific property list class and specific property
   * map class.
   * 
   * @param node the parent node of this property collection.
   * @param propertyListClass the implementation of {@link List} to use to manage ordered
   * properties.
   * @param propertyMapClass the implementation of {@link Map} to use to manage keyed
   * properties.
   */
  public XmtOrderedKeyMappedPropertyCollection(XmtNode node, Class propertyListClass, Class propertyMapClass) {
    // The list class goes to the superclass. The map class is checked here, so a null map class
    // makes construction fail.
    super(node, propertyListClass);
    setPropertyMapClass(propertyMapClass);
  }
  //}}
    
  //{{FACTORY
  /** The factory instance used with this implementation. */
  public static final XmtOrderedKeyMappedPropertyCollection.Factory FACTORY =
      new XmtOrderedKeyMappedPropertyCollection.Factory();
  
  /**
   * Factory which creates properties collections of this type.
   */
  protected static class Factory extends XmtAbstractPropertyCollectionFactory {
    private Factory() {}

    public XmtPropertyCollection createPropertyCollection(XmtNode node) {
      return new XmtOrderedKeyMappedPropertyCollection(node);
    }
  }
  //}}
  
  /** Cache for the default property map class's {@link Class} object instance. */
  static Class defaultPropertyMapClassCache;
  /** The default implementation of {@link Map} to use to manage keyed properties. */
  public static final Class DEFAULT_PROPERTY_MAP_CLASS = (defaultPropertyMapClassCache == null)
  ? (defaultPropertyMapClassCache = classForName("java.util.HashMap"))
  : defaultPropertyMapClassCache;
  
  /**
   * The implementation of {@link Map} to use to manage keyed properties.
   */
  private Class propertyMapClass;
  
  /**
   * The actual map in which keyed propertys are stored.
   */
  private Map propertyMap;
  
  /**
   * {@inheritDoc}
   */
  public boolean hasProperty(String key) {
    boolean has = false;
    
    // Checking without creating means a lookup on an empty collection never allocates a map. No
    // map means no properties, so the answer is false.
    if (getPropertyMap(false) != null) {
      has = getPropertyMap().containsKey(key);
    }
    
    return has;
  }
  
  /**
   * {@inheritDoc}
   */
  public XmtProperty getProperty(String key) {
    XmtProperty prop = null;
    // Keyed lookup reads the map instead of scanning the property list as the superclass does.
    // With no map the result is null.
    if (getPropertyMap(false) != null) {
      prop = (XmtProperty) getPropertyMap().get(key);
    }
    return prop;
  }

  //{{IMPLEMENTATION
  /**
   * {@inheritDoc}
   */
  protected void postSetProperty(XmtProperty property) {
    // Every add path in the superclass ends in this hook, right after the list insert, so the map
    // stays in step with the list. The map holds one entry per key, so a later property with an
    // equal key takes the map slot of an earlier one.
    getPropertyMap().put(property.getKey(), property);
    super.postSetProperty(property);
  }

  /**
   * {@inheritDoc}
   */
  protected void postRemoveProperty(XmtProperty property) {
    // Every removal path in the superclass ends in this hook, including removing all properties
    // after the list is detached. This keeps the map in step with the list.
    getPropertyMap().remove(property.getKey());
    // An empty map is dropped, just as the superclass drops an empty list. A null from
    // getPropertyMap(false) therefore always means no keyed properties.
    if (getPropertyMap().size() == 0) {
      setPropertyMap(null);
    }
    super.postRemoveProperty(property);
  }
  
  //}}
  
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
      // Called only with a fixed JDK class name, so a miss is raised as an Error instead of a
      // checked exception.
      classOut = Class.forName(className);
    }
    catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
    
    return classOut;
  }

  /**
   * Retrieves the implementation of {@link Map} to use to manage keyed properties.
   * 
   * @return the implementation of {@link Map} to use to manage keyed properties.
   */
  protected Class getPropertyMapClass() {
    return propertyMapClass;
  }

  /**
   * Retrieves the internal {@link Map} instance, creating a new one if necessary.
   * 
   * @return the internal {@link Map} instance.
   * @see #getPropertyMap(boolean).
   */
  protected Map getPropertyMap() {
    return getPropertyMap(true);
  }

  /**
   * Retrieves the internal {@link Map} instance, creating a new one if
   * necessary and if <code>create</code> is <code>true</code>.
   * 
   * @param create if true, a new map should be created if necessary.
   * @return the internal {@link Map} instance.
   */
  protected Map getPropertyMap(boolean create) {
    if (propertyMap == null && create) {
      setPropertyMap(newPropertyMap());
    }
    return propertyMap;
  }

  /**
   * Sets the internal reference to the {@link Map} instance to <code>map</code>.
   * 
   * @param map the {@link Map} instance.
   */
  protected void setPropertyMap(Map map) {
    propertyMap = map;
  }
  
  /**
   * Sets the implementation of {@link Map} to use to manage keyed properties.
   * 
   * @param cls the implementation of {@link Map} to use to manage keyed
   * properties.
   */
  protected void setPropertyMapClass(Class cls) {
    // Rejecting null here makes the failure show at configuration time instead of at the first
    // lazy map creation.
    if (cls == null) {
      throw new IllegalArgumentException(Res.msgPropertyMapNull);
    }
    propertyMapClass = cls;
  }
  
  /**
   * Creates a new {@link Map} instance using the current {@link Map}
   * implementation class.
   * 
   * @return a new {@link Map} instance.
   * @throws XmtRuntimeException if the class does not support the
   * {@link Map} interface, or if the class could not be instantiated.
   * @see #setPropertyMapClass(Class)
   */
  protected Map newPropertyMap() {
    Map map = null;
    
    try {
      // The class needs an accessible no-argument constructor. A class that is not a Map fails the
      // cast and gets its own message; any other instantiation failure is wrapped as well.
      map = (Map) getPropertyMapClass().newInstance();
    }
    catch (ClassCastException cce) {
      throw new XmtRuntimeException(Strings.format(Res.msgPropertyMapCastFailed, getPropertyMapClass().getName()), cce);
    }
    catch (Exception e) {
      throw new XmtRuntimeException(Strings.format(Res.msgPropertyMapInstantiateFailed, getPropertyMapClass().getName()), e);
    }
    
    return map;
  }
  
}
