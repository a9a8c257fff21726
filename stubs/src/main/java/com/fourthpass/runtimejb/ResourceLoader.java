// Stand-in for com.fourthpass.runtimejb.ResourceLoader, an obfuscator runtime's resource look-up.
package com.fourthpass.runtimejb;

import java.net.URL;

/** Finds a resource next to a class. */
public final class ResourceLoader {

  private ResourceLoader() {}

  /** Returns the resource relative to the class (absolute if it starts with '/'), or null. */
  public static URL getResource(Class cls, String path) {
    return a.c(cls, path);
  }
}
