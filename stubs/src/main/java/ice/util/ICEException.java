// Stand-in for the ICE browser's coded I/O failure.
package ice.util;

import java.io.IOException;

/**
 * An I/O failure told by three numbers (area, kind and code) instead of a text.
 */
public class ICEException extends IOException {

  public ICEException(int area, int kind, int code) {
    super("ICE error " + area + "." + kind + "." + code);
  }
}
