// Stand-in for com.fourthpass.runtimejb.ClassLookup, an obfuscator runtime's class-by-name look-up.
package com.fourthpass.runtimejb;

/** Loads a class by name. */
public final class ClassLookup {

  private ClassLookup() {}

  public static Class forName(String name) throws ClassNotFoundException {
    return a.b(name);
  }
}
