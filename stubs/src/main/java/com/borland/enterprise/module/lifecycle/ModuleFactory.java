// Stand-in for the module factory of the maker's module API.
package com.borland.enterprise.module.lifecycle;

import com.borland.enterprise.module.IModule;

public final class ModuleFactory {
  private ModuleFactory() {
  }

  /** Builds a module of the given class over the blueprint's descriptors. */
  public static IModule create(Class moduleClass, IBlueprint blueprint) {
    try {
      return (IModule)moduleClass.getConstructor(new Class[] {IBlueprint.class}).newInstance(new Object[] {blueprint});
    }
    catch (java.lang.reflect.InvocationTargetException ex) {
      Throwable cause = ex.getTargetException();
      throw cause instanceof RuntimeException ? (RuntimeException)cause : new IllegalStateException(cause.toString());
    }
    catch (Exception ex) {
      throw new IllegalArgumentException(moduleClass + ": " + ex);
    }
  }
}
