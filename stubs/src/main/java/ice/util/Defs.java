// Stand-in for the ICE browser's shared constants and system property access.
package ice.util;

public class Defs {

  public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
  public static final char[] EMPTY_CHAR_ARRAY = new char[0];

  /**
   * Returns a system property, or null when it is not set or may not be read.
   */
  public static String sysProperty(String name) {
    try {
      return System.getProperty(name);
    } catch (SecurityException ex) {
      return null;
    }
  }
}
