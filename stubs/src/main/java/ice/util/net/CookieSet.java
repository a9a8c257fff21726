// Stand-in for the ICE browser's cookie store interface.
package ice.util.net;

/**
 * A store of HTTP cookies that the browser fills from responses and reads for requests.
 */
public interface CookieSet {

  /** Stores the cookie of a Set-Cookie value received from uri. */
  void addCookie(String uri, String cookiestr);

  /** Returns the Cookie header value to send to uri. */
  String getCookieStr(String uri);
}
