// Stand-in for the ICE browser's content loader: opens a URL and tells its type, stream and failure.
package ice.storm;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Loads the content at one location. The connection is opened on first use; a failure to open it
 * is kept and returned by getException.
 */
public class ContentLoader {

  private String location;
  private URL url;
  private String contentType;
  private URLConnection connection;
  private Exception exception;

  /**
   * @param contentType the known type, or null to take the one the connection reports
   */
  public ContentLoader(String location, String contentType) {
    this.location = location;
    this.contentType = contentType;
    try {
      url = new URL(location);
    } catch (MalformedURLException ex) {
      exception = ex;
    }
  }

  public ContentLoader(URL url, String contentType) {
    this.url = url;
    this.location = url.toString();
    this.contentType = contentType;
  }

  public String getLocation() {
    return location;
  }

  public URL getURL() {
    return url;
  }

  /**
   * Returns the connection to the location, connected; null when the location is no URL.
   */
  public URLConnection getURLConnection() {
    if (connection == null && url != null) {
      try {
        connection = url.openConnection();
        connection.connect();
      } catch (IOException ex) {
        exception = ex;
      }
    }
    return connection;
  }

  /**
   * Returns the content type given or reported by the connection, else guessed from the name;
   * null when the location cannot be opened.
   */
  public String getContentType() {
    if (contentType == null) {
      URLConnection conn = getURLConnection();
      if (conn != null && exception == null) {
        contentType = conn.getContentType();
        if (contentType == null || contentType.equals("content/unknown")) {
          String guess = URLConnection.guessContentTypeFromName(url.getFile());
          if (guess != null) contentType = guess;
        }
      }
    }
    return contentType;
  }

  public InputStream getInputStream() throws IOException {
    URLConnection conn = getURLConnection();
    if (exception instanceof IOException) throw (IOException) exception;
    if (conn == null) throw new IOException("Cannot open " + location + ": " + exception);
    return conn.getInputStream();
  }

  /** The failure met while opening the location, or null. */
  public Exception getException() {
    return exception;
  }
}
