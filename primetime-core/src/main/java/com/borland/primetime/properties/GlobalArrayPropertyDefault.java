package com.borland.primetime.properties;

/**
 * A global array property that falls back to a set of default values when
 * no values are set.
 *
 */
public class GlobalArrayPropertyDefault extends GlobalArrayProperty
{

  /**
   * Get the string values from all values set for this property.  If there
   * are none, the default values are stored and returned.
   *
   * @return the list of values
   * @see GlobalArrayProperty#getValues
   */
  public String[] getValues()
  {
    // A missing array and an empty one both count as no values.
    String[] vals = super.getValues();
    if ((vals == null) || (vals.length == 0))
    {
      vals = defaultValues;
      // The defaults are written back so later reads find them stored. The returned array is the
      // defaultValues instance itself, so changing it changes the defaults.
      setValues(defaultValues);
    }
    return vals;
  }

  /**
   * Create the property with following initial values.  Since this property
   * implements a global array of values, the array of values is changed to that
   * of the one argument if there are no values.
   *
   * @param objectClass the class which represents the object
   * @param name        the user visible name of the property
   * @param defaultValues the default values to set if no values currently exist
   */
  public GlobalArrayPropertyDefault(String objectClass, String name,
                                    String[] defaultValues)
  {
    super(objectClass, name);
    this.defaultValues = defaultValues;
  }

  private String[] defaultValues;
}
