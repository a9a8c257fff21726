// Stand-in for the ICE browser's security helper: runs code with the browser's own permissions.
package ice.util.security;

import java.security.AccessController;
import java.security.PrivilegedAction;

public class SecurityKit {

  public static Object doPrivileged(final BoxedCode code) {
    return AccessController.doPrivileged(new PrivilegedAction() {
      public Object run() {
        return code.run();
      }
    });
  }
}
