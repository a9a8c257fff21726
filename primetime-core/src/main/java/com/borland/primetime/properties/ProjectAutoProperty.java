package com.borland.primetime.properties;

import com.borland.primetime.node.Project;

/**
 * A property of a project kept in the project's automatic properties,
 * outside the project file.
 */
public class ProjectAutoProperty extends Property
{
  protected String defaultValue;

  public ProjectAutoProperty(String objectClass, String name)
  {
    this(objectClass, name, null);
  }

  public ProjectAutoProperty(String objectClass, String name, String defaultValue)
  {
    super(objectClass, name);
    this.defaultValue = defaultValue;
  }

  /**
   * @return the value set in the project, or the default value
   */
  public String getValue(Project project)
  {
    String value = project.getAutoProperty(category, name);
    return (value == null) ? defaultValue : value;
  }

  /**
   * Sets the value.  Null or the default value removes it.
   */
  public void setValue(Project project, String value)
  {
    if (value != null && value.equals(defaultValue))
      value = null;
    project.setAutoProperty(category, name, value);
  }
}
