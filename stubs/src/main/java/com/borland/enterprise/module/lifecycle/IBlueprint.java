// Stand-in for the module blueprint (where a module reads and writes its descriptors) of the maker's module API.
package com.borland.enterprise.module.lifecycle;

public interface IBlueprint {
  /** The bytes of the named descriptor, or null when the module has none yet. */
  byte[] getDescriptor(String name);

  void putDescriptor(String name, byte[] bytes);
}
