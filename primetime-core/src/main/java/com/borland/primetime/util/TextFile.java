package com.borland.primetime.util;

import com.borland.primetime.vfs.Url;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * A file whose contents are read and written as a whole as text of one
 * encoding, the platform's unless given.  Read and write errors are thrown
 * as RuntimeExceptions.
 */
public class TextFile extends File {
  private String encoding;

  public TextFile(File file) {
    this(file.getPath(), null);
  }

  public TextFile(String path, String encoding) {
    super(path);
    this.encoding = encoding;
  }

  public TextFile(Url url, String encoding) {
    this(url.getFileObject().getPath(), encoding);
  }

  /**
   * @return the text of the file
   */
  public String getContents() {
    try {
      String enc = (encoding != null) ? encoding : System.getProperty("file.encoding");
      return new String(Streams.readChars(new FileInputStream(this), enc));
    }
    catch (IOException ex) {
      throw new RuntimeException(ex.toString());
    }
  }

  /**
   * Replaces the text of the file, creating the file if needed.
   */
  public void setContents(String contents) {
    try {
      FileOutputStream out = new FileOutputStream(this);
      Writer writer = (encoding != null) ? new OutputStreamWriter(out, encoding) : new OutputStreamWriter(out);
      try {
        writer.write(contents);
      }
      finally {
        writer.close();
      }
    }
    catch (IOException ex) {
      throw new RuntimeException(ex.toString());
    }
  }
}
