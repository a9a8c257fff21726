/*
 * An unchecked exception for failed state checks; both assertState overloads throw it, with or
 * without a message, when the condition is false.
 */
package com.borland.primetime.util;

public class AssertionException extends RuntimeException {

  public AssertionException (String message) {
    super (message);
  }

  public AssertionException () {
    super ();
  }

  public static void assertState (boolean value, String message) {
    if (!value)
        throw new AssertionException (message);
  }

  public static void assertState (boolean value) {
    if (!value)
        throw new AssertionException ();
  }
}
