// Stand-in for the ICE browser's carrier of a checked exception out of privileged code.
package ice.util.security;

public class ProxyException extends RuntimeException {

  private Exception target;

  public ProxyException(Exception target) {
    super(target.toString());
    this.target = target;
  }

  /** The exception carried. */
  public Exception getTarget() {
    return target;
  }
}
