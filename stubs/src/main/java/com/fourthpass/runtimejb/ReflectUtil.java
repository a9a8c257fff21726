// Stand-in for com.fourthpass.runtimejb.ReflectUtil, an obfuscator runtime's method look-up.
package com.fourthpass.runtimejb;

import java.lang.reflect.Method;

/** Finds a method by name and parameter types. */
public final class ReflectUtil {

  private ReflectUtil() {}

  public static Method findMethod(Class cls, String name, Class[] params) throws NoSuchMethodException {
    return a.d(cls, name, params);
  }
}
