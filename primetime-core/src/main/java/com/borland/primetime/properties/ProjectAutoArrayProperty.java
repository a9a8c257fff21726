package com.borland.primetime.properties;

import com.borland.primetime.node.Project;

/**
 * A project auto property holding a list of strings, kept as one value.
 */
public class ProjectAutoArrayProperty extends ProjectAutoProperty
{
  public ProjectAutoArrayProperty(String objectClass, String name)
  {
    super(objectClass, name);
  }

  /**
   * @return the values, or an empty array if none are set
   */
  public String[] getValues(Project project)
  {
    return ArrayValues.decode(getValue(project));
  }

  /**
   * A null or empty array removes the values.
   */
  public void setValues(Project project, String[] values)
  {
    setValue(project, ArrayValues.encode(values));
  }
}
