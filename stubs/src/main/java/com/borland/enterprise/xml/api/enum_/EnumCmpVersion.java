// Stand-in for the cmp-version value of the maker's deployment-descriptor API.
package com.borland.enterprise.xml.api.enum_;

public final class EnumCmpVersion {
  public static final EnumCmpVersion ONE_X = new EnumCmpVersion("1.x");
  public static final EnumCmpVersion TWO_X = new EnumCmpVersion("2.x");

  private final String value;

  private EnumCmpVersion(String value) {
    this.value = value;
  }

  /** The value for the descriptor text; a missing cmp-version means 2.x, as in EJB 2.0. */
  public static EnumCmpVersion forValue(String text) {
    return ONE_X.value.equals(text) ? ONE_X : TWO_X;
  }

  public String toString() {
    return value;
  }
}
