// Stand-in for com.fourthpass.runtimejb.ReflectionSupport, an obfuscator runtime's reflection helpers.
package com.fourthpass.runtimejb;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;

/** Resources, classes, fields and methods by name. */
public final class ReflectionSupport {

  private ReflectionSupport() {}

  /** Returns the resource relative to the class (absolute if it starts with '/'), or null. */
  public static URL getResource(Class cls, String path) {
    return a.c(cls, path);
  }

  public static Class classForName(String name) throws ClassNotFoundException {
    return a.b(name);
  }

  public static Field getField(Class cls, String name) throws NoSuchFieldException {
    return a.a(cls, name);
  }

  public static Method getMethod(Class cls, String name, Class[] params) throws NoSuchMethodException {
    return a.d(cls, name, params);
  }

  public static Method findMethod(Class cls, String name, Class[] params) throws NoSuchMethodException {
    return a.d(cls, name, params);
  }
}
