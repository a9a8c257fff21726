// Stand-in for the module interface of the maker's module API.
package com.borland.enterprise.module;

import com.borland.enterprise.xml.util.DescriptorPair;

public interface IModule {
  void setDescriptorPair(DescriptorPair pair);

  /** Writes the module's descriptors back into its blueprint. */
  void save();
}
