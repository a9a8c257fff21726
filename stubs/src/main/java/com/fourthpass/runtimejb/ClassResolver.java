// Stand-in for com.fourthpass.runtimejb.ClassResolver, an obfuscator runtime's class-by-name look-up.
package com.fourthpass.runtimejb;

/** Loads a class by name. */
public final class ClassResolver {

  private ClassResolver() {}

  public static Class resolve(String name) throws ClassNotFoundException {
    return a.b(name);
  }
}
