// Stand-in for the list of known descriptor pairs of the maker's deployment-descriptor API.
package com.borland.enterprise.xml.util;

public final class DescriptorList {
  public static final DescriptorPair PAIR_EJB_2_0 = new DescriptorPair("ejb-jar.xml", "ejb-borland.xml");

  private DescriptorList() {
  }
}
