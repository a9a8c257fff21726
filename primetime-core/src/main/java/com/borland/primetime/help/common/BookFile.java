/*
 * Holds the settings of one entry read from a book file list: its file name, whether it goes into
 * the table of contents, its type, a url id and heading-level options. The constructor strips a
 * leading '*' from the name and turns TOC inclusion off. addSetting parses one text option into
 * the heading-level fields, and the remaining members are plain getters and setters.
 */
package com.borland.primetime.help.common;

/*
 * Represents one "node" entry in the book file, ie <file>, <appendix>, <include>
 */
public class BookFile {
  public final static int FILE     = 0;
  public final static int APPENDIX = 1;
  public final static int INCLUDE  = 1;

  private boolean addToToc = true;
  private int startHeadingLevel;
  private int adjustHeadingLevel;
  private String fileName;
  private int urlId;
  private boolean h1Only;
  private int type = FILE;

  public BookFile(String fileName, int type) {
    // A leading '*' keeps the entry out of the TOC, e.g. "*notes.html" is stored as "notes.html"
    // with addToToc false; an empty name throws here because charAt(0) has no character to read.
    if(fileName.charAt(0) == '*') {
      this.addToToc = false;
      this.fileName = fileName.substring(1);
    } else
      this.fileName = fileName;
    this.type = type;
  }

  public BookFile(String fileName) {
    // Type 0 is FILE.
    this(fileName, 0);
  }

  /**
   * Only value is read: "h1only" in any case sets h1Only, "+2" and "-2" set adjustHeadingLevel to
   * 2 and -2, and a bare "3" sets startHeadingLevel. A bad number or an empty value is caught and
   * reported through ConsoleOut, and the fields keep their previous values.
   */
  public void addSetting(String name, String value) {
    try {
      if(value.toLowerCase().equals("h1only"))
        h1Only = true;
      else if(value.charAt(0) == '+')
        adjustHeadingLevel = Integer.valueOf(value.substring(1));
      else if(value.charAt(0) == '-')
        adjustHeadingLevel = Integer.valueOf(value);
      else
        startHeadingLevel = Integer.valueOf(value);
    } catch(Exception ex) {
      ConsoleOut.println("Error: Invalid file setting in BFL file:  "+value);
    }
  }

  public boolean isAddToToc() {
    return addToToc;
  }

  public int getType() {
    return type;
  }

  public String getFileName() {
    return fileName;
  }

  public int getStartHeadingLevel() {
    return startHeadingLevel;
  }

  public void setAddToToc(boolean addToToc) {
    this.addToToc = addToToc;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setStartHeadingLevel(int startHeadingLevel) {
    this.startHeadingLevel = startHeadingLevel;
  }

  public int getUrlId() {
    return urlId;
  }

  public void setUrlId(int urlId) {
    this.urlId = urlId;
  }

  public int getAdjustHeadingLevel() {
    return adjustHeadingLevel;
  }

  public void setAdjustHeadingLevel(int adjustHeadingLevel) {
    this.adjustHeadingLevel = adjustHeadingLevel;
  }

  public boolean isH1Only() {
    return h1Only;
  }

  public void setH1Only(boolean h1Only) {
    this.h1Only = h1Only;
  }
}
