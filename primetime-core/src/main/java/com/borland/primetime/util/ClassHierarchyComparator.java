package com.borland.primetime.util;

import java.util.Comparator;
import java.util.Map;

/**
 * <P> This class can compare either Class objects or Map.Entry objects who's key
 * value is a Class object.</P>
 */
public class ClassHierarchyComparator implements Comparator {

  /**
   * Compare the given objects.
   * @throws IllegalArgumentException if the given objects are not instances of Class
   * or a Map.Entry object who's key is a Class object.
   */
  public int compare(Object o1, Object o2) {
    // With direction 1 a supertype sorts before its subtypes, and with -1 after them. Unrelated
    // classes fall back to name order, also flipped by direction.
    Class a = null, b = null;

    if (o1 instanceof Class && o2 instanceof Class) {
      a = (Class)o1;
      b = (Class)o2;
    }
    else if (o1 instanceof Map.Entry && o2 instanceof Map.Entry) {
      a = (Class)(((Map.Entry)o1).getKey());
      b = (Class)(((Map.Entry)o2).getKey());
    }
    else {
      throw new IllegalArgumentException(Strings.format(Res.resString42, o1, o2));
    }

    int result;
    // A class is assignable from itself, so equal classes are checked first and give 0.
    if (a == b) {
      result = 0;
    } else if (a.isAssignableFrom(b)) {
      result = -1 * direction;
    } else if (b.isAssignableFrom(a)) {
      result = 1 * direction;
    } else {
      result = a.getName().compareTo(b.getName()) * direction;
    }

    return result;
  }

  /**
   * Direction value passed to constructor which determines the
   * direction of the compare which can be either 1 or -1.
   */
  private int direction;

  public static final Comparator COMPARATOR_SUPER_TO_SUB
      = new ClassHierarchyComparator(1);
  public static final Comparator COMPARATOR_SUB_TO_SUPER
      = new ClassHierarchyComparator(-1);

  /**
   * Only used internally for creating a static Comparator of two directions.
   */
  private ClassHierarchyComparator(int direction) {
    this.direction = direction;
  }
}
