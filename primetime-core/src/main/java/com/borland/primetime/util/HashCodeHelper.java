/*
 * Folds field values into a running hash: each overload reduces its value to an int, and the int
 * overload returns MULTIPLIER times the seed plus that int, so results chain as the next seed.
 */
package com.borland.primetime.util;

/**
 * These should only be used in hashCode() methods.
 */
public class HashCodeHelper {
  public static final int NULL = 0;
  public static final int MULTIPLIER = 37;
  public static final int SEED = 17;
  public static final int DEFAULT = 0;

  public static int getHashCode(int seed, Object obj) {
    return getHashCode(seed, (obj != null) ? obj.hashCode() : 0);
  }

  public static int getHashCode(int seed, double x) {
    return getHashCode(seed, Double.doubleToLongBits(x));
  }

  public static int getHashCode(int seed, float x) {
    return getHashCode(seed, Float.floatToIntBits(x));
  }

  public static int getHashCode(int seed, long x) {
    return getHashCode(seed, (int)(x ^ (x >>> 32)));
  }

  public static int getHashCode(int seed, boolean x) {
    return getHashCode(seed, x ? 0 : 1);
  }

  /**
   * With SEED 17 and value 5 this gives 37*17+5 = 634.
   */
  public static int getHashCode(int seed, int x) {
    return MULTIPLIER * seed + x;
  }

  private HashCodeHelper() {}
}
