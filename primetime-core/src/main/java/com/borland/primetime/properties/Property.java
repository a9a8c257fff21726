package com.borland.primetime.properties;

/**
 * The base of all properties: a property is named by its category and its
 * name.  Two properties with the same category and name are equal, so a
 * freshly built property finds the value stored under another instance.
 */
public class Property implements Comparable {
  /**
   * The category, usually the name of the object class the property belongs to.
   */
  public String category;

  /**
   * The name of the property within its category.
   */
  public String name;

  /**
   * Create a property.
   *
   * @param category the class which represents the object
   * @param name     the name of the property
   */
  public Property(String category, String name) {
    this.category = category;
    this.name = name;
  }

  public String getPropertyCategory() {
    return category;
  }

  public String getPropertyName() {
    return name;
  }

  /**
   * Properties are equal when their category and name are equal, whatever
   * their classes.
   */
  public boolean equals(Object o) {
    if (o == this)
      return true;
    if (!(o instanceof Property))
      return false;
    Property p = (Property) o;
    return equal(category, p.category) && equal(name, p.name);
  }

  public int hashCode() {
    return (category == null ? 0 : category.hashCode() * 31) + (name == null ? 0 : name.hashCode());
  }

  /**
   * Orders by category, then by name.
   */
  public int compareTo(Object o) {
    Property p = (Property) o;
    int result = compare(category, p.category);
    return result != 0 ? result : compare(name, p.name);
  }

  public String toString() {
    return category + ";" + name;
  }

  private static boolean equal(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  private static int compare(String a, String b) {
    if (a == null)
      return b == null ? 0 : -1;
    return b == null ? 1 : a.compareTo(b);
  }
}
