// Stand-in for com.fourthpass.runtimejb.FieldFinder, an obfuscator runtime's field-by-name look-up.
package com.fourthpass.runtimejb;

import java.lang.reflect.Field;

/** Finds a field by name, as the resource classes read their strings. */
public final class FieldFinder {

  private FieldFinder() {}

  /** Returns the field of the given name of the class or a superclass, made accessible. */
  public static Field findField(Class cls, String name) throws NoSuchFieldException {
    return a.a(cls, name);
  }
}
