package ice.util.net;

import ice.util.ParseDate;

import java.io.Serializable;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/*
 * This object contains all the relevant information to keep track of a cookie.
 *
 */
public class Cookie implements Serializable {

    String name;
    String value;
    String comment;
    String domain;
    int maxAge;
    String path;
    boolean secure;
    Date expires;
    String version;

    private int cookieSize = 0; // size of the cookie is the actual cookie字符串内容长度
    private long lastUsedTime; // Time of last use (in millis)

    /**
     * default Constructor.
     */
    public Cookie() {
    }

    Cookie(URL u) {
        version=null;
        comment=null;
        value=null ;
        name=null ;
        maxAge=0 ;
        secure=false ;
        expires=null ;
        domain=u.getHost();
        this.path = u.getFile();
        if (!path.endsWith("/")){
            int last = path.lastIndexOf('/');
            if (last>=0) {
                path  = path.substring(0,last+1);
            }
        }
    }


    /**
     * This constructor takes the basic parts of a cookie and sets
     * up the container.
     *
     * @param _name the cookie name
     * @param _value the cookie value
     * @param _comment the cookie comments, can be null.
     * @param _domain domain the cookie is available to
     * @param _maxAge The cookie max age in seconds.
     * @param _path path the cookie applies to, can be null.
     * @param _secure true if only available to secure connections
     * @param _expires Expoiration date.
     * @param _version the cookie version
     */
    public Cookie( String _name, String _value, String _comment, String _domain, int _maxAge,
                   String _path, boolean _secure, Date _expires, String _version) {
        super();
        this.name = _name;
        this.value = _value;
        this.comment = _comment;
        this.domain = _domain;
        this.maxAge = _maxAge;
        this.path = _path;
        this.secure = _secure;
        this.expires = _expires;
        this.version = _version;
    }


    public String toString() {
        StringBuffer buf = new StringBuffer( "Cookie: " );
        buf.append( name ).append( "=" ).append( value );
        buf.append( "; Comment=" ).append( comment );
        buf.append( "; Domain=" ).append( domain );
        buf.append( "Max-Age=" ).append( maxAge );
        buf.append( "; Path=" ).append( path );
        buf.append( "; Version=" ).append( version );
        buf.append( "; Secure=" ).append( secure );
        return buf.toString();
    }


    /**
     * This static method is used to parse a cookie string which usually
     * comes as a header from a website.
     *     @param cookieStr the cookie string with all required information.
     *     @return a cookie object
     */
    public static Cookie parseFromString(URL uri, String cookieStr) {

        Cookie ck = new Cookie(uri);
        boolean hasDomainAttr = false;
        StringTokenizer st = new StringTokenizer(cookieStr, ";", false);
        while (st.hasMoreTokens()) {
            String nvPair = st.nextToken();
            int myEquals = nvPair.indexOf('=');
            String myName = "";
            String myValue = "";

            if (myEquals > 0) {
                myName = nvPair.substring(0,myEquals);
                myValue = nvPair.substring(myEquals+1);
            } else {
                myName = nvPair;
            }

            myName = myName.trim();
            myValue = myValue.trim();

            if (myName.equalsIgnoreCase("comment")) {
                ck.comment = myValue;
            } else if (myName.equalsIgnoreCase("domain")) {
                ck.domain = myValue;
                hasDomainAttr = true;
            } else if (myName.equalsIgnoreCase("path")) {
                ck.path = myValue;
            } else if (myName.equalsIgnoreCase("version")) {
                ck.version = myValue;
            } else if (myName.equalsIgnoreCase("expires")) {
                ck.expires = ParseDate.parseDate(myValue);
            } else if (myName.equalsIgnoreCase("secure")) {
                ck.secure = true;
            } else if (myName.equalsIgnoreCase("max-age")) {
                try {
                    ck.maxAge = Integer.parseInt(myValue);
                } catch (NumberFormatException e) {
                    continue;
                }
                Calendar cal = Calendar.getInstance();
                // current time + max-age (seconds converted to millis)
                long expMillis = System.currentTimeMillis() + ck.maxAge * 1000L;
                ck.expires = new Date(expMillis);
            } else if (ck.name == null) {
                ck.name = myName;
                ck.value = myValue;
            }
        }

        if (ck.name == null || ck.value == null) {
            ck = null;
        } else if (hasDomainAttr && !hostMatchesDomain(uri.getHost(), ck.domain)) {
            ck = null;
        }

        if (ck != null) {
            ck.setSize( cookieStr.length() );
        }
        return ck;
    }



    /**
     * Checks that the given host lies within the given cookie domain.
     */
    private static boolean hostMatchesDomain(String host, String domain) {
        if (host == null || domain == null) {
            return false;
        }
        String h = host.toLowerCase();
        String d = domain.toLowerCase();
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.length() == 0) {
            return false;
        }
        return h.equals(d) || h.endsWith("." + d);
    }

    /**
     * Set the size of the cookie, i.e. the length of its cookie string.
     *
     * @param size the cookie size.
     */
    private void setSize(int size) {
        this.cookieSize = size;
    }

    /**
     * Check to see if the cookie is still valid.
     *
     * @return true if the cookie is expired.
     */
    public boolean isExpired() {
        /*
         * Check the current date versus the expiration date.
         */
        if (expires != null) {
            Date now = new Date();
            if (expires.before(now)) {
                return true;
            }
        }
        return false;
    }


    /**
     * This cookie is a session cookie.
     *
     * @return true if it is the session cookie.
     */
    public boolean isSessionCookie() {
        return (expires == null);
    }


    /**
     * Records the current time as the last use of the cookie.
     *
     * @return the cookie/value contents
     */
    public String use() {
        this.lastUsedTime = System.currentTimeMillis();
        return name+"="+value;
    }

    /**
     * Returns the last time the cookie was used.
     *
     * @return the last used time for this cookie.
     */
    public long lastUsed() {
        return this.lastUsedTime;
    }


    /**
     * Returns the size of the cookie data.
     *
     * @return the size of the cookie.
     */
    public int size() {
        return cookieSize;
    }

    /**
     * Returns the expiration date for this cookie.
     *
     * @return the cookie expiration date
     */
    public Date expirationDate() {
        return new Date( expires.getTime() );
    }

    /**
     * Set the expiration date.
     *
     * @param _expires the expiration date.
     */
    public void setExpirationDate(Date _expires){
        expires = _expires;
    }

    /**
     * Get the cookie name.
     *
     * @return the cookie name
     */
    public String getName() {
        return name;
    }

    /**
     * Set the cookie name.
     *
     * @param name the cookie name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the cookie value.
     *
     * @return the cookie value
     */
    public String getValue() {
        return value;
    }

    /**
     * Set the cookie value.
     *
     * @param value the cookie value to set.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Get the cookie path.
     *
     * @return the cookie path
     */
    public String getPath() {
        return path;
    }

    /**
     * Set the cookie path.
     *
     * @param path the cookie path to set.
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Get the cookie domain.
     *
     * @return the cookie domain.
     */
    public String getDomain() {
        return domain;
    }

    /**
     * Set the cookie domain.
     *
     * @param domain the cookie domain.
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Is this a secure cookie.
     *
     * @return true is this cookie is only available over a secure connection.
     */
    public boolean getSecure() {
        return secure;
    }

    /**
     * Set the secure flag.
     *
     * @param secure true if the cookie should be secure.
     */
    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    /**
     * Returns the comment on the cookie.
     *
     * @return the comment on the cookie.
     */
    public String getComment() {
        return comment;
    }

    /**
     * Set the comment on the cookie.
     *
     * @param comment the comment on the cookie.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Get the cookie version.
     *
     * @return the cookie version.
     */
    public String getVersion() {
        return version;
    }

    /**
     * Set the cookie version.
     *
     * @param version the cookie version.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Get the max age of the cookie.
     *
     * @return the cookie max age.
     */
    public int getMaxAge() {
        return maxAge;
    }

    /**
     * Set teh max age for the cookie.
     *
     * @param maxAge the cookie max age.
     */
    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }
}
