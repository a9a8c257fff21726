package com.borland.primetime.vfs;

import java.io.File;
import java.util.ArrayList;

/**
 * The location of a file or directory in one of the {@link Filesystem}s:
 * a protocol, a host, a file path with '/' separators and an optional
 * anchor. A Url is a value: it never changes, and two Urls are equal when
 * their parts are.
 * <p>
 * An entry of an archive has the protocol "zip" and the file
 * <code>[path/to.jar]/entry</code>, where the part in brackets is the file
 * path of the archive. The string form is
 * <code>protocol://host/file#anchor</code> (<code>protocol:file</code> for
 * a relative file), with the file encoded by {@link #URL_ENCODING}.
 * <p>
 * The protocol strings are interned, so they may be compared with
 * <code>==</code>.
 */
public class Url implements Comparable {

  public static final Url[] EMPTY_ARRAY = new Url[0];

  /**
   * Encodes the characters that have a meaning in the string form of a Url
   * or in the lists Urls are stored in, as <code>%</code> and two hex
   * digits.
   */
  public static final UrlEncoding URL_ENCODING = new UrlEncoding();

  private final String protocol;
  private final String host;
  private final String file;
  private final String anchor;

  /**
   * Creates the Url of a local file.
   */
  public Url(File file) {
    this(FileFilesystem.FILESYSTEM, "", FileFilesystem.toPath(file), null);
  }

  /**
   * Parses the string form of a Url. A string without a protocol is taken
   * for a local file path.
   *
   * @throws InvalidUrlException if the string is empty or malformed
   */
  public Url(String url) throws InvalidUrlException {
    if (url == null || url.length() == 0) {
      throw new InvalidUrlException(url);
    }
    int colon = url.indexOf(':');
    // one letter before the colon is a Windows drive, not a protocol
    if (colon < 2 || url.lastIndexOf('/', colon) >= 0 || url.lastIndexOf('\\', colon) >= 0) {
      Url local = new Url(new File(url));
      protocol = local.protocol;
      host = local.host;
      file = local.file;
      anchor = null;
      return;
    }
    protocol = url.substring(0, colon).toLowerCase().intern();
    String rest = url.substring(colon + 1);
    int hash = rest.indexOf('#');
    anchor = hash < 0 ? null : rest.substring(hash + 1);
    if (hash >= 0) {
      rest = rest.substring(0, hash);
    }
    String hostPart = "";
    if (rest.startsWith("//")) {
      rest = rest.substring(2);
      int end = 0;
      while (end < rest.length() && rest.charAt(end) != '/' && rest.charAt(end) != '[') {
        end++;
      }
      hostPart = rest.substring(0, end);
      rest = rest.substring(end);
    }
    if (rest.length() == 0 && hostPart.length() == 0) {
      throw new InvalidUrlException(url);
    }
    host = hostPart;
    file = normalize(URL_ENCODING.decode(rest));
  }

  /**
   * Creates a Url of the given protocol with no host and no anchor.
   */
  public Url(String protocol, String file) {
    this(protocol, "", file, null);
  }

  public Url(String protocol, String host, String file, String anchor) {
    this.protocol = protocol.intern();
    this.host = host == null ? "" : host;
    this.file = normalize(file);
    this.anchor = anchor;
  }

  public Url(Filesystem filesystem, String host, String file, String anchor) {
    this(filesystem.getProtocol(), host, file, anchor);
  }

  /**
   * Drops empty and "." segments, resolves ".." and trailing separators.
   * The part of an archive path in brackets is kept as it is.
   */
  private static String normalize(String file) {
    if (file == null) {
      return "";
    }
    file = file.replace('\\', '/');
    String prefix = "";
    if (file.startsWith("[")) {
      int end = file.indexOf(']');
      if (end > 0) {
        prefix = file.substring(0, end + 1);
        file = file.substring(end + 1);
      }
    }
    boolean absolute = file.startsWith("/");
    ArrayList segments = new ArrayList();
    int start = 0;
    while (start <= file.length()) {
      int end = file.indexOf('/', start);
      if (end < 0) {
        end = file.length();
      }
      String segment = file.substring(start, end);
      if (segment.equals("..") && segments.size() > 0 && !"..".equals(segments.get(segments.size() - 1))) {
        segments.remove(segments.size() - 1);
      }
      else if (segment.length() > 0 && !segment.equals(".") && !(segment.equals("..") && absolute)) {
        segments.add(segment);
      }
      start = end + 1;
    }
    StringBuffer buffer = new StringBuffer(prefix);
    for (int i = 0; i < segments.size(); i++) {
      if (i > 0 || absolute || prefix.length() > 0) {
        buffer.append('/');
      }
      buffer.append(segments.get(i));
    }
    if (buffer.length() == 0 && absolute) {
      buffer.append('/');
    }
    return buffer.toString();
  }

  /**
   * Returns the protocol, an interned string.
   */
  public String getProtocol() {
    return protocol;
  }

  public String getHost() {
    return host;
  }

  /**
   * Returns the file path with '/' separators, not encoded.
   */
  public String getFile() {
    return file;
  }

  public String getAnchor() {
    return anchor;
  }

  /**
   * Returns the filesystem serving this Url's protocol, or null.
   */
  public Filesystem getFilesystem() {
    return Filesystem.getFilesystem(protocol);
  }

  /**
   * Returns the local file of this Url, or null if it is not a local file.
   */
  public File getFileObject() {
    Filesystem filesystem = getFilesystem();
    return filesystem == null ? null : filesystem.getFileObject(this);
  }

  /**
   * Returns the last name of the path; for the root of an archive, the name
   * of the archive.
   */
  public String getName() {
    String path = file;
    if (path.startsWith("[") && path.endsWith("]")) {
      path = path.substring(1, path.length() - 1);
    }
    String name = path.substring(path.lastIndexOf('/') + 1);
    return name.length() == 0 ? path : name;
  }

  /**
   * Returns the path as it is shown to the user: the local path for a local
   * file, otherwise the file part.
   */
  public String getFullName() {
    File fileObject = getFileObject();
    return fileObject != null ? fileObject.getPath() : file;
  }

  /**
   * Returns the extension of the name without the dot, or "" if it has
   * none.
   */
  public String getFileExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? "" : name.substring(dot + 1);
  }

  /**
   * Returns the Url of the directory containing this one, or null for a
   * root. The parent of the root of an archive is the directory of the
   * archive.
   */
  public Url getParent() {
    if (file.startsWith("[") && file.endsWith("]")) {
      return new Url(FileFilesystem.PROTOCOL, host, file.substring(1, file.length() - 1), null).getParent();
    }
    int slash = file.lastIndexOf('/');
    if (slash < 0 || file.equals("/")) {
      return null;
    }
    return new Url(protocol, host, file.substring(0, slash == 0 ? 1 : slash), null);
  }

  /**
   * Tells whether the given Url lies below this one.
   */
  public boolean isChild(Url url) {
    if (url == null || url.protocol != protocol || !url.host.equals(host)) {
      return false;
    }
    String prefix = file.endsWith("/") ? file : file + "/";
    return url.file.length() > prefix.length() && regionEquals(url.file, prefix);
  }

  private boolean regionEquals(String text, String prefix) {
    return text.regionMatches(!isCaseSensitive(), 0, prefix, 0, prefix.length());
  }

  /**
   * Resolves a path relative to this Url taken as a directory. The path is
   * encoded as {@link #getRelativePath} returns it; it may also be an
   * absolute path, the string form of a Url, or start with "]" to name an
   * entry of the archive this Url points to.
   */
  public Url getRelativeUrl(String path) {
    int colon = path.indexOf(':');
    if (colon > 1 && path.lastIndexOf('/', colon) < 0) {
      try {
        return new Url(path);
      }
      catch (InvalidUrlException ex) {
      }
    }
    path = URL_ENCODING.decode(path);
    if (path.startsWith("]")) {
      return new Url(ZipFilesystem.PROTOCOL, host, "[" + file + path, null);
    }
    if (path.startsWith("/")) {
      return new Url(protocol, host, path, null);
    }
    return new Url(protocol, host, file + "/" + path, null);
  }

  /**
   * Returns the encoded path of the given Url relative to this one taken as
   * a directory, going up with ".." as far as needed.
   */
  public String getRelativePath(Url url) {
    return getRelativePath(url, Integer.MAX_VALUE);
  }

  /**
   * Returns the encoded path of the given Url relative to this one taken as
   * a directory, using at most <code>maxLevelsUp</code> ".." steps. A Url
   * that cannot be reached so is returned as its absolute path, or as its
   * string form when it is on another filesystem or host.
   */
  public String getRelativePath(Url url, int maxLevelsUp) {
    if (url.protocol != protocol || !url.host.equals(host)) {
      return url.toString();
    }
    String[] from = split(file);
    String[] to = split(url.file);
    int common = 0;
    while (common < from.length && common < to.length
        && (isCaseSensitive() ? from[common].equals(to[common]) : from[common].equalsIgnoreCase(to[common]))) {
      common++;
    }
    int up = from.length - common;
    // only the root in common: the absolute path reads better
    if (up > maxLevelsUp || (common == 0 && from.length > 0) || (common == 1 && file.startsWith("/") && up > 0)) {
      return URL_ENCODING.encode(url.file);
    }
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < up; i++) {
      buffer.append(buffer.length() > 0 ? "/.." : "..");
    }
    for (int i = common; i < to.length; i++) {
      if (buffer.length() > 0) {
        buffer.append('/');
      }
      buffer.append(to[i]);
    }
    return buffer.length() == 0 ? "." : URL_ENCODING.encode(buffer.toString());
  }

  private static String[] split(String path) {
    ArrayList segments = new ArrayList();
    if (path.startsWith("[")) {
      int end = path.indexOf(']');
      segments.add(path.substring(0, end + 1));
      path = path.substring(end + 1);
    }
    else if (path.startsWith("/")) {
      segments.add("");
    }
    int start = 0;
    while (start < path.length()) {
      int end = path.indexOf('/', start);
      if (end < 0) {
        end = path.length();
      }
      if (end > start) {
        segments.add(path.substring(start, end));
      }
      start = end + 1;
    }
    return (String[]) segments.toArray(new String[segments.size()]);
  }

  private boolean isCaseSensitive() {
    Filesystem filesystem = getFilesystem();
    return filesystem == null || filesystem.isCaseSensitive();
  }

  public boolean equals(Object object) {
    if (object == this) {
      return true;
    }
    if (!(object instanceof Url)) {
      return false;
    }
    Url url = (Url) object;
    return url.protocol == protocol && url.host.equals(host)
        && (isCaseSensitive() ? url.file.equals(file) : url.file.equalsIgnoreCase(file))
        && (anchor == null ? url.anchor == null : anchor.equals(url.anchor));
  }

  public int hashCode() {
    return protocol.hashCode() ^ host.hashCode() ^ (isCaseSensitive() ? file : file.toLowerCase()).hashCode();
  }

  public int compareTo(Object object) {
    Url url = (Url) object;
    int result = protocol.compareTo(url.protocol);
    if (result == 0) {
      result = host.compareTo(url.host);
    }
    if (result == 0) {
      result = isCaseSensitive() ? file.compareTo(url.file) : file.compareToIgnoreCase(url.file);
    }
    if (result == 0) {
      result = String.valueOf(anchor).compareTo(String.valueOf(url.anchor));
    }
    return result;
  }

  /**
   * Returns the string form, which {@link #Url(String)} parses back.
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer(protocol);
    buffer.append(':');
    if (host.length() > 0 || file.startsWith("/") || file.startsWith("[")) {
      buffer.append("//").append(host);
    }
    buffer.append(URL_ENCODING.encode(file));
    if (anchor != null) {
      buffer.append('#').append(anchor);
    }
    return buffer.toString();
  }

  /**
   * Encodes the characters '%', '#', ';', '?', '"', '<', '>' and control
   * characters as <code>%</code> and two hex digits, and decodes them.
   */
  public static class UrlEncoding {
    private static final String SPECIAL = "%#;?\"<>";

    public String encode(String text) {
      if (text == null) {
        return null;
      }
      StringBuffer buffer = null;
      for (int i = 0; i < text.length(); i++) {
        char ch = text.charAt(i);
        boolean special = ch < ' ' || SPECIAL.indexOf(ch) >= 0;
        if (special && buffer == null) {
          buffer = new StringBuffer(text.substring(0, i));
        }
        if (special) {
          buffer.append('%').append(Character.forDigit(ch >> 4, 16)).append(Character.forDigit(ch & 15, 16));
        }
        else if (buffer != null) {
          buffer.append(ch);
        }
      }
      return buffer == null ? text : buffer.toString();
    }

    /**
     * Reverses encode. A '%' not followed by two hex digits stands for
     * itself.
     */
    public String decode(String text) {
      if (text == null || text.indexOf('%') < 0) {
        return text;
      }
      StringBuffer buffer = new StringBuffer(text.length());
      for (int i = 0; i < text.length(); i++) {
        char ch = text.charAt(i);
        if (ch == '%' && i + 2 < text.length() && Character.digit(text.charAt(i + 1), 16) >= 0
            && Character.digit(text.charAt(i + 2), 16) >= 0) {
          ch = (char) Integer.parseInt(text.substring(i + 1, i + 3), 16);
          i += 2;
        }
        buffer.append(ch);
      }
      return buffer.toString();
    }
  }
}
