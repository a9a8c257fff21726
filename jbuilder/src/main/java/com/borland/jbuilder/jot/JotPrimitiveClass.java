/*
 * Gives each of the nine primitive types, void included, one shared instance that answers every
 * class query with an empty result: no methods, no interfaces, and modifiers public and final.
 * forName finds an instance by its keyword by scanning a fixed table.
 */
package com.borland.jbuilder.jot;

import java.lang.reflect.Modifier;

/**
 * A primitive type seen as a class: it has no methods and no interfaces.
 */
public class JotPrimitiveClass implements JotClass {
  public static final JotPrimitiveClass booleanType = new JotPrimitiveClass("boolean", Boolean.TYPE);
  public static final JotPrimitiveClass byteType = new JotPrimitiveClass("byte", Byte.TYPE);
  public static final JotPrimitiveClass charType = new JotPrimitiveClass("char", Character.TYPE);
  public static final JotPrimitiveClass shortType = new JotPrimitiveClass("short", Short.TYPE);
  public static final JotPrimitiveClass intType = new JotPrimitiveClass("int", Integer.TYPE);
  public static final JotPrimitiveClass longType = new JotPrimitiveClass("long", Long.TYPE);
  public static final JotPrimitiveClass floatType = new JotPrimitiveClass("float", Float.TYPE);
  public static final JotPrimitiveClass doubleType = new JotPrimitiveClass("double", Double.TYPE);
  public static final JotPrimitiveClass voidType = new JotPrimitiveClass("void", Void.TYPE);
  /**
   * Search order for forName: a constant must also be listed here, or forName will not find it by
   * name.
   */
  private static final JotPrimitiveClass[] ALL = {booleanType, byteType, charType, shortType, intType,
      longType, floatType, doubleType, voidType};

  private String name;
  private Class type;

  private JotPrimitiveClass(String name, Class type) {
    this.name = name;
    this.type = type;
  }

  /**
   * @return the primitive of that name, or null
   */
  public static JotPrimitiveClass forName(String name) {
    // Compares names exactly with equals, so "int" gives intType while "Integer" or "int[]" gives
    // null; a null name matches nothing and also gives null.
    for (int i = 0; i < ALL.length; i++) {
      if (ALL[i].name.equals(name))
        return ALL[i];
    }
    return null;
  }

  /** The primitive's class, such as Integer.TYPE. */
  public Class getType() {
    return type;
  }

  public String getName() {
    return name;
  }

  public int getModifiers() {
    // PUBLIC is 1 and FINAL is 16, so every primitive reports 17.
    return Modifier.PUBLIC | Modifier.FINAL;
  }

  public boolean isInterface() {
    return false;
  }

  public JotMethod[] getDeclaredMethods() {
    return new JotMethod[0];
  }

  public JotType[] getInterfaces() {
    return new JotType[0];
  }

  public JotMethod getMethod(String name, JotClass[] parameterTypes) {
    // Primitives have no methods, so the lookup gives null for any name and any parameter types.
    return null;
  }

  public JotMethod[] getMethods(String name) {
    return new JotMethod[0];
  }

  public JotMethod getDeclaredMethod(String name, JotClass[] parameterTypes) {
    return null;
  }

  public String toString() {
    return name;
  }
}
