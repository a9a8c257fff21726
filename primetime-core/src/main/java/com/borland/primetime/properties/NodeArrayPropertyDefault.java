package com.borland.primetime.properties;

import com.borland.primetime.node.Node;

/**
 * This class can be used in the place of NodeArrayProperty; it will return
 * a set of default values, and store them, if none exist for the node.
 *
 */
public class NodeArrayPropertyDefault extends NodeArrayProperty
{

  /**
   * Retrieves the values for the property identified in the node.
   * If there are no values defined for this node, the default values are
   * stored and returned.
   *
   * @param base the node which is searched for the values
   * @param useDefault passed on when reading and storing the values
   * @return the list of values for this node indexed by this property
   * @see NodeArrayProperty#getValues
   */
  public String[] getValues(Node base, boolean useDefault)
  {
    String[] vals = super.getValues(base, useDefault);
    // A missing array and an empty one both count as no values.
    if ((vals == null) || (vals.length == 0))
    {
      // The defaults are stored in the node, with useDefault passed on as the third argument. The
      // returned array is the shared defaultValues instance, so callers must not change it.
      vals = defaultValues;
      setValues(base, defaultValues, useDefault);
    }
    return vals;
  }

  /**
   * Create the property with following initial values.  If there
   * are no values for this property, then these defaults will be used
   * to set the value.
   *
   * @param objectClass the class which represents the object
   * @param name        the user visible name of the property
   * @param defaults    the default values for the array property
   */
  public NodeArrayPropertyDefault(String objectClass, String name, String[] defaults)
  {
    super(objectClass, name);
    defaultValues = defaults;
  }

  private String[] defaultValues;
}
