package com.borland.primetime.properties;

import com.borland.primetime.ide.Browser;

/**
 * As the name suggests the value of this property is set programatically. This
 * class has a small enhancement over Property. See findState and findBoolean.
 */
public class InfoBooleanProperty
  extends Property
{

  /**
   * Create just like a Property.
   *
   * @param objectClass the class which represents the object
   * @param name        the user visible name of the property
   */
  public InfoBooleanProperty(String objectClass, String name)
  {
    // This creates the property with no dependencies.
    this(objectClass, name, null);
  }

  /**
   * Create just like a Property. Receives any other Property objects that
   * this Property depends upon.
   *
   * @param objectClass  the class which represents the object
   * @param name         the user visible name of the property
   * @param dependencies an Array of other Properties that this property depends
   *   upon
   */
  public InfoBooleanProperty(String objectClass, String name, InfoBooleanProperty[] dependencies)
  {
    super(objectClass, name);
  }

  /**
   * Get the state of this property
   *
   * @return the current state
   */
  public final String getState()
  {
    // When the object returned by Browser.getProperty() is an InfoBooleanProperty, it answers for
    // this property through findState.
    if (Browser.getProperty() instanceof InfoBooleanProperty)
    {
      String str = ((InfoBooleanProperty) Browser.getProperty()).findState(this);
      return str;
    }
    // With no such object, every property reports the default state.
    return Res.defaultState;
  }

  /**
   * Get the boolean value of this property
   *
   * @return <code>true</code> if this property is on, otherwise return
   *   <code>false</code>
   */
  public final boolean getBoolean()
  {
    if (Browser.getProperty() instanceof InfoBooleanProperty)
    {
      boolean theBool = ((InfoBooleanProperty) Browser.getProperty()).findBoolean(this);
      return theBool;
    }
    return false;
  }

  /**
   * A method in each subclassed property.
   *
   * @see #getState
   */
  protected String findState(Property prop)
  {

    // Subclasses override this to answer for prop. The base answer is the default state.
    return Res.defaultState;
  }

  /**
   * A method in each subclassed property.
   *
   * @see #getBoolean
   */
  protected boolean findBoolean(Property prop)
  {

    return false;
  }

}
