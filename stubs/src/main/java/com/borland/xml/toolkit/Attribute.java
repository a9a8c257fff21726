// Stand-in for the attribute holder of the maker's XML data-binding runtime.
package com.borland.xml.toolkit;

import java.util.StringTokenizer;

/**
 * An attribute as its DTD declares it: name, type (CDATA, ID or an enumeration such as
 * "(true | false)"), default kind (REQUIRED, IMPLIED, FIXED) and default value. The value is null
 * while the attribute is absent.
 */
public class Attribute {
  private String name;
  private String type;
  private String defaultType;
  private String defaultValue;
  private String value;

  public Attribute(String name, String type, String defaultType, String defaultValue) {
    this.name = name;
    this.type = type;
    this.defaultType = defaultType;
    this.defaultValue = defaultValue;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  /** The attribute to write; Element.addAttribute leaves out an attribute without a value. */
  public Attribute marshal() {
    return this;
  }

  /**
   * Checks the value against the declaration: a REQUIRED attribute must be present and an
   * enumerated one must hold one of its values. Returns null when it is valid.
   */
  public ErrorList validate() {
    ErrorList errors = new ErrorList();
    if (value == null) {
      if ("REQUIRED".equals(defaultType))
        errors.add("Required attribute \"" + name + "\" is missing");
    }
    else if (type != null && type.startsWith("(")) {
      boolean found = false;
      for (StringTokenizer st = new StringTokenizer(type, "(|) "); st.hasMoreTokens() && !found; )
        found = st.nextToken().equals(value);
      if (!found)
        errors.add("Attribute \"" + name + "\" has the value \"" + value + "\", not one of " + type);
    }
    return errors.size() == 0 ? null : errors;
  }
}
