package com.borland.jbuilder.enterprise.ejb.emt;

import com.borland.primetime.vfs.Url;

/**
 * An error met while reading a bean: the file it was met in and its position (0 when unknown).
 */
public class EmtException extends Exception {
  private Url url;
  private int line;
  private int column;

  public EmtException(Url url, String message, int line, int column) {
    super(message);
    this.url = url;
    this.line = line;
    this.column = column;
  }

  public Url getUrl() {
    return url;
  }

  public int getLine() {
    return line;
  }

  public int getColumn() {
    return column;
  }
}
