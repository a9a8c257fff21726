package ice.util.net;

import ice.debug.Debug;

import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 保存在内存中
 */
public class CookieManager extends VetoableChangeSupport implements CookieSet {

    boolean enabled  = true;
    private Vector cookies  = new Vector();      // Vector containing cookies in the CookieManager

    // 限制Cookie的大小： Each cookie must not be bigger than 1k in size
    /***** Cookie Properties Constraints ******/

    private int    maxCookieSize = 1024;
    private int    maxNumberOfCookies = 1024;
    private int    totalSize = -1;
    private int    maxTotalCookieSize = 100000;



    /**
     * Default Constructor
     */
    public CookieManager() {
        super("Dummy");
    }

    /***** Setter and Getter methods for Cookie Constraint *****/

    public int getMaxTotalCookieSize() {
        return this.maxTotalCookieSize;
    }

    public void setMaxTotalCookieSize(int size) {
        this.maxTotalCookieSize = size;
    }

    public void setMaxCookieSize(int size) {
        this.maxCookieSize = size;
    }

    public int getMaxCookieSize() {
        return this.maxCookieSize;
    }

    public void setMaxNumberOfCookies(int amount) {
        this.maxNumberOfCookies = amount;
    }

    public int getMaxNumberOfCookies() {
        return maxNumberOfCookies;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns an enumeration of all cookies stored in the CookieManager
     *
     * @return All cookies in the CookieManager
     */
    public Enumeration elements() {
        return cookies.elements();
    }

    /**
     * Returns all the cookies as one object
     *
     * @return object from which cookies can be read from
     */
    public Cookie[] getAllCookies() {
        int sz = cookies.size();

        if (sz == 0) {
            return null;
        } else {
            Cookie[] map = new Cookie[sz];

            for (int i=0; i<sz; i++) {
                map[i] = (Cookie)cookies.elementAt(i);
            }
            return map;

        }
    }

    // --------extract-the-cookie--------------
    protected boolean extractAllCookies(URL u, URLConnection conn) {

        if (!enabled) {
            return false;
        }

        boolean hasCookie = false;

        String hdrName  = "";
        String hdrValue = "";
        int i = 1; // Begin at 1, 0 is not a hdr

        while (hdrName != null) {

            hdrName  = conn.getHeaderFieldKey(i);
            hdrValue = conn.getHeaderField(i);

            if ( (hdrName != null) && (hdrValue != null)
                    && ( "set-cookie".equalsIgnoreCase(hdrName)) ) {

                // First check whether the size of the cookie is within limit
                if (hdrValue.length() > this.maxCookieSize ) {
                    i++;
                    continue;
                }

                // Second, check whether the number of cookies maintained by
                // the cookie manager has reached its limit.
              if (cookies.size() >= maxNumberOfCookies) {
                  // if it has reached its limit, we delete the oldest cookies
                  totalSize -= ((Cookie)cookies.elementAt(0)).size();
                  cookies.removeElementAt(0);
              }

                Cookie myCookie = Cookie.parseFromString(u, hdrValue);
                if (myCookie != null) {
                    addCookie( myCookie ); // Keep track here
                    hasCookie = true;
                }
            }
            i++; // next..
        }

        return hasCookie;
    }


    /**
     * Remove all cookies in the CookieManager
     */
    public void removeAllCookies() {
        cookies.removeAllElements();
        totalSize = -1;
    }

    /**
     * Remove all session (only) cookies
     */
    public void removeAllSessionCookies() {

        Cookie ck = null;
        for (int i=0; i<cookies.size(); i++) {
            ck = (Cookie)cookies.elementAt(i);
            if (ck.isSessionCookie()) {
                totalSize -= ck.size();
                cookies.removeElementAt(i);
                i--;
            }

        }
    }


    /**
     * Remove all expired cookies
     */
    public void removeAllExpiredCookies() {
        Cookie ck = null;
        for (int i=0; i<cookies.size(); i++) {
            ck = (Cookie)cookies.elementAt(i);
            if ( ck.isExpired() ) {
                totalSize -= ck.size();
                cookies.removeElementAt(i);
                i--;
            }

        }
    }


    /**
     * Add a cookie to the CookieManager
     *
     * Add the cookie to the CookieManager and overrides the preexisting
     * cookie with the same name, domain and path. The cookie is only added
     * if no listener vetoes it and it passes the size restrictions.
     *
     */
    public synchronized void addCookie(Cookie cookie) {

        int sz = cookies.size();
        Cookie existing;
        for (int i=0; i<sz; i++) {
            existing = (Cookie)cookies.elementAt(i);

            boolean sameDomain = false;
            boolean samePath = false;

            if (existing.getDomain().equalsIgnoreCase( cookie.getDomain() )
                    || existing.getDomain().equals(cookie.getDomain())){
                sameDomain = true;
            }

            if (cookie.path==null){
                samePath = true;
            } else if (cookie.path.equals(existing.path)
                    || (existing.path.indexOf(cookie.path) !=-1))  {
                samePath = true;
            }

            if (sameDomain && samePath
                && cookie.name.equals(existing.name)) {
                if (fireCookieChange(existing, cookie)) {
                    totalSize += cookie.size() - existing.size();
                    cookies.setElementAt(cookie, i);
                }
                return;

            }
        }

        if (!fireCookieChange(null, cookie)) {
            return;
        }

        // If we get to this point, we can be sure that the cookie
        // passed is a new one
		boolean noRoomForNew = false;
        boolean cookieTooBig = false; // indicating the cookie is bigger than maxCookieSize
		if (cookies.size()>this.maxNumberOfCookies) {
				noRoomForNew = true;
		}

		if (cookie.size()>this.maxCookieSize) {
				cookieTooBig = true;
		}

        if ((totalSize+cookie.size())>this.maxTotalCookieSize) {
            noRoomForNew = true;
        }

        if (cookieTooBig) {
            // return without adding the cookie
            return;
        }

        /**
         * If the cookie quotas are used up, the first stored cookie
         * is replaced by the new one.
         */
        if (noRoomForNew) {
            if(totalSize < 0) {
                // return without adding the cookie
                return;
            }
            Cookie ck = (Cookie)cookies.elementAt(0);
            totalSize-=ck.size();
            totalSize+=cookie.size();
            cookies.setElementAt(cookie, 0);
            return;
        }

        if(totalSize < 0 ) totalSize = 0;
        totalSize+=cookie.size();
        cookies.addElement(cookie);
    }

    private boolean fireCookieChange(Cookie oldCookie, Cookie newCookie) {
        try {
            this.fireVetoableChange("Cookie", oldCookie, newCookie);
        } catch (PropertyVetoException e) {
            return false;
        }
        return true;
    }


    /**
     * This method converts teh string to a Cookie object and use the addCookie(Cookie) method.
     * The uri is used to populate the cookie's domain.
     *
     * @param uri the uri used to populate the domain for the cookie
     * @param cookiestr the cookie string
     */
    public void addCookie(String uri, String cookiestr) {

        URL u = null;
        try {
            u = new URL(uri);
        } catch (MalformedURLException me) {
            if (Debug.ex) {
                Debug.ex(me);
            }
        }
        if (u != null) {
            Cookie cookie = Cookie.parseFromString(u, cookiestr);
            if (cookie != null) {
                this.addCookie( cookie );
            } else {
                if (Debug.trace) {
                    Debug.trace("Error: bad cookie str="+cookiestr);
                }
            }

        }
    }


    /**
     * This method converts the uri string to a URL and gets the cookie strings associated
     * with it.
     *
     * @param uri the uri used to find the cookie string
     */
    public String getCookieStr(String uri) {

        URL u = null;
        try {
            u = new URL(uri);
        } catch (MalformedURLException me) {
            if (Debug.ex) {
                Debug.ex(me);
            }
        }
        if (u != null) {
            return getCookieHeader(u);
        }
        return null;
    }

    // --------apply-the-cookie-----------
    protected void applyAllCookies(URL u, URLConnection conn) {

        String cookieHeader = getCookieHeader(u);
        if ( (cookieHeader != null) && (cookieHeader.length() !=0 ) ) {
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection)conn).disconnect();
            }
            conn.setRequestProperty("Cookie", cookieHeader);
        }
    }

    String getCookieHeader(URL u) {

        if (!enabled) {
            return null;
        }

        // Check if it is a file request, if it is a file request, we want we get the path
        if ("file".equals(u.getProtocol())) {
            Cookie ck = null;
            String fileName = u.getFile();
            if (!fileName.endsWith("/")) {
                int last = fileName.lastIndexOf('/');
                if (last>=0) {
                    fileName  = fileName.substring(0,last+1);
                }
            }
            int size = cookies.size();
            for (int i=0; i<size; i++) {
                ck = (Cookie)cookies.elementAt(i);
                if (fileName.equals(ck.getPath())) {
                    return ck.name + "=" + ck.value;
                }
            }
        }

        String hderID = u.getHost();
        if (hderID == null) {
            return null;
        }
        String protocol = u.getProtocol();
        if (!(protocol.equals("http") || protocol.equals("https"))){
            // NOT HTTP
            return null;
        }

        int size = cookies.size();
        if (size == 0) {
            return null;
        }

        Cookie ck = null;
        StringBuffer buf = new StringBuffer();
        boolean first = false;
        Date now = new Date();
        String path = u.getPath().length() == 0 ? "/" : u.getPath();

        for (int i=0; i != size; i++) {

            ck = (Cookie)cookies.elementAt(i);
            if (ck.expires != null && ck.expires.before(now)) {
                continue;
            }

            // A secure cookie goes over https only, and a cookie with a path only to that path and
            // below it.
            if ((ck.secure && !protocol.equals("https"))
                    || (ck.path != null && !path.startsWith(ck.path))) {
                continue;
            }

            String domain = ck.domain;

            if (domainMatches(hderID, domain)) {
                ck.use(); // ck.use() uses the current time as lastUsedTime
                if (first) {
                    buf.append("; ");
                } else {
                    first = true;
                }
                buf.append(ck.name).append('=').append(ck.value);
            }
        }

        return buf.toString();

    }

    // -----------Is-This-Domain-Match----------------
    private boolean domainMatches(String host, String domain) {
        boolean matches = false;

        int len = domain.length();
        if (len != 0) {
            if ('.' == domain.charAt(0)) {
                if (len >= 2) {
                    matches = host.endsWith(domain);
                    if (!matches && (host.length() == len - 1)) {
                        matches = domain.endsWith(host);
                    }
                }
            } else {
                if (host.endsWith(domain)) {
                    int l1 = host.length();
                    if (l1 == len || ('.' == host.charAt(l1 - len - 1))) {
                        matches = true;
                    }
                }
            }
        }

        return matches;
    }

    // -------------LOAD AND STORE----------------

    /**
     * Store all session and unexpired cookies.
     *
     * @param s   the stream the cookies are written to
     */
    public synchronized void writeCookies(ObjectOutput s) {
        if (!enabled) {
            return;
        }

        try {
            Vector cookiesToStore = new Vector();

            Cookie ck;
            for (int i=0; i<cookies.size(); i++) {
                ck = (Cookie)cookies.elementAt(i);

                if (ck.expires == null) { // Session Cookie
                    cookiesToStore.addElement(ck);
                }

                if ((ck.expires != null) && ck.expires.after(new Date())) {
                    cookiesToStore.addElement(ck);
                }
            }

            s.writeObject(cookiesToStore); // Write cookies...
        } catch (Exception ex) {
            // Error storing Cookies
        }
    }


    /**
     * Load all saved cookies from the stream IN ADDITION to the
     * ones that are already in the CookieManager.
     *
     * @param s   All previous stored cookies will be read and added
     */
    public synchronized void readCookies(ObjectInput s) {
        if (!enabled) {
            return;
        }

        try {
            Vector vc = (Vector)s.readObject();
            for (int i=0; i<vc.size(); i++) {
                addCookie( (Cookie) vc.elementAt(i) );
            }
        } catch (Exception e) {
            // Error loading Cookies...
        }
    }

	public void addVetoableChangeListener(VetoableChangeListener l) {
		super.addVetoableChangeListener(l);
	}
}
