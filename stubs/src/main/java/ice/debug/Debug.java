// Stand-in for the ICE browser's debug switches: the ex and trace flags and their output.
package ice.debug;

/**
 * Debug output of the browser parts. Both flags are off unless the host turns them on.
 */
public class Debug {

  /** Report caught exceptions. */
  public static boolean ex = false;

  /** Report trace messages. */
  public static boolean trace = false;

  public static void ex(Throwable t) {
    t.printStackTrace();
  }

  public static void trace(String message) {
    System.err.println(message);
  }
}
