/*
 * Holds one item of build output as a value: the source Url, the message text, its line and
 * column, and whether it came from the error stream. Every field is set once by the constructor.
 */
package com.borland.primetime.build;

import com.borland.primetime.vfs.Url;

public class BuildInformation {
  private boolean stdErr;
  private int col;
  private int line;
  private String text;
  private Url url;

  public boolean isStdErr() {
    return stdErr;
  }

  public int getCol() {
    return col;
  }

  public int getLine() {
    return line;
  }

  public String getText() {
    return text;
  }

  public Url getUrl() {
    return url;
  }

  public BuildInformation (Url url, String text, int line, int col, boolean stdErr) {
    this.url = url;
    this.text = text;
    this.line = line;
    this.col = col;
    this.stdErr = stdErr;
  }
}
