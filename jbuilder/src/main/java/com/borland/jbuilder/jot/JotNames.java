package com.borland.jbuilder.jot;

/**
 * Conversions between the forms of class and type names.
 */
public class JotNames {

  /**
   * The name without its package: "java.util.Map$Entry" gives "Map$Entry", "java.util.List[]"
   * gives "List[]".
   */
  public static String getClassName(String name) {
    return name == null ? null : name.substring(name.lastIndexOf('.') + 1);
  }

  /**
   * A class name in source form: "Map$Entry" gives "Map.Entry".
   */
  public static String innerClassToType(String name) {
    return name == null ? null : name.replace('$', '.');
  }

  /**
   * The name Class.forName takes for a type: "int[]" gives "[I", "java.lang.String[]" gives
   * "[Ljava.lang.String;"; other names are returned as they are.
   */
  public static String typeToDotSignature(String type) {
    if (!type.endsWith("[]"))
      return type;
    String prefix = "";
    while (type.endsWith("[]")) {
      prefix += "[";
      type = type.substring(0, type.length() - 2);
    }
    int primitive = PRIMITIVES.indexOf(" " + type + " ");
    return prefix + (primitive >= 0 ? String.valueOf(PRIMITIVE_CODES.charAt(primitive / 8)) : "L" + type + ";");
  }

  // names padded to eight characters, in the order of their signature codes
  private static final String PRIMITIVES = " boolean byte    char    short   int     long    float   double  ";
  private static final String PRIMITIVE_CODES = "ZBCSIJFD";

  /**
   * The type name of a class: "int[]" for int[].class, "java.lang.String" for String.class.
   */
  public static String classToType(Class c) {
    return c.isArray() ? classToType(c.getComponentType()) + "[]" : c.getName();
  }
}
