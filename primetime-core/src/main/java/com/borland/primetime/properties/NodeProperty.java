package com.borland.primetime.properties;

import com.borland.primetime.node.Node;

/**
 * A property whose value is kept per node, in the node's project.
 */
public class NodeProperty extends Property
{
  protected String defaultValue;

  public NodeProperty(String objectClass, String name)
  {
    this(objectClass, name, null);
  }

  public NodeProperty(String objectClass, String name, String defaultValue)
  {
    super(objectClass, name);
    this.defaultValue = defaultValue;
  }

  public String getDefaultValue()
  {
    return defaultValue;
  }

  /**
   * @return the value set in the node, or the default value
   */
  public String getValue(Node base)
  {
    return getValue(base, true);
  }

  /**
   * @param useDefault whether to return the default value when the node
   *   has no value
   * @return the value set in the node, the default, or null
   */
  public String getValue(Node base, boolean useDefault)
  {
    return base.getProperty(category, name, useDefault ? defaultValue : null);
  }

  public boolean setValue(Node base, String newValue)
  {
    return setValue(base, newValue, true);
  }

  /**
   * Sets the value in the node.  Setting the default value removes it.
   *
   * @return <code>true</code> the value has changed
   */
  public boolean setValue(Node base, String newValue, boolean persistent)
  {
    String oldValue = getValue(base, true);
    base.setProperty(category, name, newValue, defaultValue);
    return (oldValue == null) ? (getValue(base, true) != null) : !oldValue.equals(getValue(base, true));
  }
}
