package com.borland.primetime.xmt.resolver.impl;

import com.borland.primetime.util.HashCodeHelper;
import com.borland.primetime.xmt.XmtWeighted;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 *
 * XmtKeyPropertySet is an object that encapsulates a set of property
 * keys to be resolved, together with a weight and flags telling
 * whether null properties and null property values are considered equal.
 *
 */
public class XmtKeyPropertySet implements XmtWeighted{


  /**
   * <i>Override superclass method</i>
   */
  public final int hashCode() {
    if (hashCode == 0){
      hashCode = 17;
      hashCode = HashCodeHelper.getHashCode(hashCode, getPropertyKeys(false));
      hashCode = HashCodeHelper.getHashCode(hashCode, getConsiderNullPropertiesEqual());
      hashCode = HashCodeHelper.getHashCode(hashCode, getConsiderNullPropertyValuesEqual());
    }
    return hashCode;
  }

  /**
   * <i>Override superclass method</i>
   */
  public final boolean equals(Object obj) {
    boolean result = (this == obj);

    if (!result) {
      result = obj instanceof XmtKeyPropertySet;
      if (result) {
        if (getPropertyKeys(false) != null) {
          result &= getPropertyKeys().equals(((XmtKeyPropertySet) obj).getPropertyKeys(false));
        } else {
          result &= ((XmtKeyPropertySet) obj).getPropertyKeys(false) == null;
        }
        if (result) {
          result &= getConsiderNullPropertiesEqual() == ((XmtKeyPropertySet) obj).getConsiderNullPropertiesEqual();
        }
        if (result) {
          result &= getConsiderNullPropertyValuesEqual() == ((XmtKeyPropertySet) obj).getConsiderNullPropertyValuesEqual();
        }
      }
    }
    return result;
  }

  /**
   * Cached hash code, calculated from the property keys and the
   * two null-equality flags; 0 means it has to be recalculated.
   *
   */
  protected int hashCode = 0;


  public XmtKeyPropertySet(String propertyKey, boolean considerNullPropertiesEqual, boolean considerNullPropertyValuesEqual, int weight)  throws IllegalArgumentException {
    this(propertyKey);

    setConsiderNullPropertiesEqual(considerNullPropertiesEqual);
    setConsiderNullPropertyValuesEqual(considerNullPropertyValuesEqual);
    setWeight(weight);
  }

  public XmtKeyPropertySet(String propertyKey)  throws IllegalArgumentException {
    addPropertyKey(propertyKey);
  }


  public XmtKeyPropertySet(List propertyKeys, boolean considerNullPropertiesEqual, boolean considerNullPropertyValuesEqual, int weight)  throws IllegalArgumentException {
    this(propertyKeys);

    setConsiderNullPropertiesEqual(considerNullPropertiesEqual);
    setConsiderNullPropertyValuesEqual(considerNullPropertyValuesEqual);
    setWeight(weight);
  }

  /**
   * Initializes this object with a property key list.
   *
   * @param propertyKeys the property key list
   * @throws IllegalArgumentException if the list is null or empty, or contains a null key
   */
  public XmtKeyPropertySet(List propertyKeys) throws IllegalArgumentException {
    if (propertyKeys == null || propertyKeys.size() == 0){
      throw new IllegalArgumentException(Res.emptyPropertyKeyListMessage);
    } else {
      for (Iterator i = propertyKeys.iterator(); i.hasNext(); ){
        addPropertyKey((String) i.next());
      }
    }
  }

  protected void addPropertyKey(String propertyKey) throws IllegalArgumentException {
    if (propertyKey == null){
      throw new IllegalArgumentException(Res.nullPropertyKeyMessage);
    } else {
      getPropertyKeys(true).add(propertyKey);
    }
    hashCode = 0;
  }

  /**
   * Sets the weight used to sort this key set in relation to others.
   *
   * @param weight weight to sort by
   */
  protected void setWeight(int weight) {
    this.weight = weight;
  }

  /**
   * <i>implements interface method</i> <br>
   * Returns the weight of this key set.
   *
   * @return weight to sort by
   */
  public int getWeight() {
    return weight;
  }

  /**
   * Sets whether null property values are considered equal.
   *
   * @param considerNullPropertyValuesEqual
   */
  protected void setConsiderNullPropertyValuesEqual(boolean considerNullPropertyValuesEqual) {
    this.considerNullPropertyValuesEqual = considerNullPropertyValuesEqual;
  }

  /**
   * Indicates whether null property values are considered equal.
   */
  public boolean getConsiderNullPropertyValuesEqual() {
    return considerNullPropertyValuesEqual;
  }

  protected void setConsiderNullPropertiesEqual(boolean considerNullPropertiesEqual) {
    this.considerNullPropertiesEqual = considerNullPropertiesEqual;
  }

  public boolean getConsiderNullPropertiesEqual() {
    return considerNullPropertiesEqual;
  }

  private int weight;
  private boolean considerNullPropertyValuesEqual;
  private boolean considerNullPropertiesEqual;

  /**
   * Returns an unmodifiable view of the property keys, creating the list if needed.
   */
  public List getPropertyKeys() {
    return Collections.unmodifiableList(getPropertyKeys(true));
  }

  protected List getPropertyKeys(boolean force) {
    if (propertyKeys == null && force){
      setPropertyKeys(newPropertyKeyList());
    }
    return propertyKeys;
  }

  protected List newPropertyKeyList() {
    return new ArrayList();
  }

  /**
   * Sets the list of property keys and resets the cached hash code.
   */
  protected void setPropertyKeys(List propertyKeys) {
    this.propertyKeys = propertyKeys;
    hashCode = 0;
  }

  /**
   * The list of all property keys
   */
  private List propertyKeys;
}
