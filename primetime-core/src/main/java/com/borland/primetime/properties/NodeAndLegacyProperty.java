package com.borland.primetime.properties;

import com.borland.primetime.node.Node;

/**
 * A node property that saves its setting both in its own location and in
 * a legacy location, and reads from the legacy location when its own has no
 * value.
 */

public class NodeAndLegacyProperty extends NodeProperty
{

  /**
   * Sets the string value of this property to this value, and also saves it in a
   * legacy location.
   *
   * @param base the node to set the value in
   * @param newValue the new string value for this property
   * @param persistent whether to save this value persistently;
   *     <code>true</code> will save it.
   * @return <code>true</code> if the new value was set
   */
  public boolean setValue(Node base, String newValue, boolean persistent)
  {
    // The legacy store gets the same value and persistent flag. The result reflects only this
    // store.
    boolean val = super.setValue(base, newValue, persistent);
    if (legacyProperty != null)
      legacyProperty.setValue(base, newValue, persistent);
    return val;
  }

  /**
   * Sets the string values of the properties that have been defined to this value.
   * This method will do so in the current property location and in
   * the legacy location.
   *
   * @param base the node to set the value in
   * @param newValue the string value to set
   * @return <code>true</code> a value has been set
   * @see com.borland.primetime.properties.NodeProperty#setValue
   */
  public boolean setValue(Node base, String newValue)
  {
    // Values are persistent by default. Calling the three-argument override means the legacy store
    // is written too.
    return setValue(base, newValue, true);
  }

  /**
   * Retrieves the value from this property.  The value will be retreived from
   * the new store or its legacy location, if a new store doesn't exist.
   *
   * @param base the node to read the value from
   * @param useDefault whether, or not, to use the property's default value
   *  if one could not be found
   * @return the value found
   */
  public String getValue(Node base, boolean useDefault)
  {
    // Stored values are looked up first, and defaults are used only when neither store holds one.
    // The legacy store is consulted only when this store gives null.
    String val = super.getValue(base, false);
    if ((val == null) && (legacyProperty != null))
      val = legacyProperty.getValue(base, false);
    if ((val == null) && useDefault)
      val = super.getValue(base, true);
    if ((val == null) && useDefault && (legacyProperty != null))
      val = legacyProperty.getValue(base, true);
    return val;
  }

  /**
   * Retrieves the value from this property.  The value will be retreived from
   * the new store or its legacy location, if a new store doesn't exist.
   *
   * @param base the node to read the value from
   * @return the value found
   */
  public String getValue(Node base)
  {
    // This never asks either store for the default value.
    return getValue(base, false);
  }

  /**
   * Create the property with following initial values.  Takes an extra parameter
   * of the legacy property to save property info into.
   *
   * @param objectClass the class which represents the object
   * @param name        the user visible name of the property
   * @param defaultVal  The default value of this property.
   */
  public NodeAndLegacyProperty(String objectClass, String name, String defaultVal,
                               NodeProperty legacyProperty)
  {
    super(objectClass, name, defaultVal);
    this.legacyProperty = legacyProperty;
  }

  /**
   * Create the property with following initial values.  Takes an extra parameter
   * of the legacy property to save property info into.
   *
   * @param objectClass the class which represents the object
   * @param name        the user visible name of the property
   */
  public NodeAndLegacyProperty(String objectClass, String name,
                               NodeProperty legacyProperty)
  {
    // This creates the property with no default value.
    this(objectClass, name, null, legacyProperty);
  }

  NodeProperty legacyProperty = null;
}
