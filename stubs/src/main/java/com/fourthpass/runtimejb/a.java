// Stand-in for com.fourthpass.runtimejb.a, the core reflection helper of an obfuscator runtime.
package com.fourthpass.runtimejb;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;

/**
 * Reflection and resource look-ups that survive renaming by an obfuscator:
 * a field by name, a resource next to a class, a class by name, a method.
 */
public final class a {

  private a() {}

  /** Returns the field of the given name declared by the class or one of its superclasses, made accessible. */
  public static Field a(Class cls, String name) throws NoSuchFieldException {
    for (Class c = cls; c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
      }
      catch (NoSuchFieldException ex) {
      }
    }
    throw new NoSuchFieldException(cls.getName() + "." + name);
  }

  /** Returns the class of the given name, tried through the context class loader first. */
  public static Class b(String name) throws ClassNotFoundException {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    if (loader != null) {
      try {
        return Class.forName(name, true, loader);
      }
      catch (ClassNotFoundException ex) {
      }
    }
    return Class.forName(name);
  }

  /** Returns the resource of the given path relative to the class (absolute if it starts with '/'), or null. */
  public static URL c(Class cls, String path) {
    return cls.getResource(path);
  }

  /** Returns the method of the given name and parameter types, public or declared, made accessible. */
  public static Method d(Class cls, String name, Class[] params) throws NoSuchMethodException {
    try {
      return cls.getMethod(name, params);
    }
    catch (NoSuchMethodException ex) {
      for (Class c = cls; c != null; c = c.getSuperclass()) {
        try {
          Method m = c.getDeclaredMethod(name, params);
          m.setAccessible(true);
          return m;
        }
        catch (NoSuchMethodException ex2) {
        }
      }
      throw ex;
    }
  }
}
