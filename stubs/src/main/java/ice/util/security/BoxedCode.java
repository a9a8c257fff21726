// Stand-in for the ICE browser's privileged action interface.
package ice.util.security;

/**
 * Code run by SecurityKit.doPrivileged. A checked failure leaves run inside a ProxyException.
 */
public interface BoxedCode {

  Object run();
}
