// Stand-in for the descriptor pair (standard and vendor file) of the maker's deployment-descriptor API.
package com.borland.enterprise.xml.util;

public final class DescriptorPair {
  private final String standardName;
  private final String vendorName;

  DescriptorPair(String standardName, String vendorName) {
    this.standardName = standardName;
    this.vendorName = vendorName;
  }

  public String getStandardName() {
    return standardName;
  }

  public String getVendorName() {
    return vendorName;
  }
}
