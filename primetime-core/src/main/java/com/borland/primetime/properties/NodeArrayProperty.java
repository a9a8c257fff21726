package com.borland.primetime.properties;

import com.borland.primetime.node.Node;

/**
 * A node property holding a list of strings, kept as one value.
 */
public class NodeArrayProperty extends NodeProperty
{
  public NodeArrayProperty(String objectClass, String name)
  {
    super(objectClass, name);
  }

  /**
   * @return the values, or an empty array if none are set
   */
  public String[] getValues(Node base)
  {
    return getValues(base, true);
  }

  public String[] getValues(Node base, boolean useDefault)
  {
    return ArrayValues.decode(getValue(base, useDefault));
  }

  public boolean setValues(Node base, String[] values)
  {
    return setValues(base, values, true);
  }

  /**
   * A null or empty array removes the values.
   */
  public boolean setValues(Node base, String[] values, boolean persistent)
  {
    return setValue(base, ArrayValues.encode(values), persistent);
  }
}
