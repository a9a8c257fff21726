package com.borland.primetime.vfs;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The filesystem of untitled files (protocol "new"): they have a name but
 * no storage, so their content lives only in their {@link Buffer} until
 * they are saved under another Url.
 */
public class NewFilesystem extends Filesystem {

  static final String PROTOCOL = "new";

  public static final NewFilesystem FILESYSTEM = new NewFilesystem();

  protected NewFilesystem() {
  }

  public String getProtocol() {
    return PROTOCOL;
  }

  public boolean exists(Url url) {
    return false;
  }

  public boolean isDirectory(Url url) {
    return false;
  }

  public boolean isReadOnly(Url url) {
    return false;
  }

  public long getLastModified(Url url) {
    return Buffer.MODIFIED_NEVER;
  }

  public InputStream getInputStream(Url url) throws IOException {
    throw new FileNotFoundException(url.toString());
  }

  public OutputStream getOutputStream(Url url, boolean append) throws IOException {
    throw new InvalidUrlException(url.toString());
  }

  public Url[] getChildren(Url url) {
    return Url.EMPTY_ARRAY;
  }

  public void delete(Url url) throws IOException {
    throw new FileNotFoundException(url.toString());
  }

  public void rename(Url oldUrl, Url newUrl) throws IOException {
    throw new InvalidUrlException(newUrl.toString());
  }
}
