// Stand-in for the persistence-type value of the maker's deployment-descriptor API.
package com.borland.enterprise.xml.api.enum_;

public final class EnumPersistenceType {
  public static final EnumPersistenceType BEAN = new EnumPersistenceType("Bean");
  public static final EnumPersistenceType CONTAINER = new EnumPersistenceType("Container");

  private final String value;

  private EnumPersistenceType(String value) {
    this.value = value;
  }

  /** The value for the descriptor text, or null when the text names none. */
  public static EnumPersistenceType forValue(String text) {
    if (BEAN.value.equalsIgnoreCase(text)) return BEAN;
    if (CONTAINER.value.equalsIgnoreCase(text)) return CONTAINER;
    return null;
  }

  public String toString() {
    return value;
  }
}
