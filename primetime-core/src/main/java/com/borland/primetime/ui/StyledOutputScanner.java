package com.borland.primetime.ui;

/**
 * Interface for finding links in output text, which can create hyperlinks for
 * a given 'Object' payload
 */
public interface StyledOutputScanner
{
  /**
   * @return the object of the link the text matched
   */
  public Object    getLinkObject();



  /**
   * The index of the first character of the match in the scanned text
   */
  public int       getMatchStartIndex();

  /**
   * The begin and end index of the link text in the scanned text,
   * and the index up to which the text has been parsed.
   */
  public int       getLinkTextBeginIndex();
  /**
   * Begin and end index into the text last passed to setTextForScan.
   */
  public int       getLinkTextEndIndex();
  /**
   * Text before this index may be removed from the buffer after each pass.
   */
  public int       getParsedTextIndex();

  /**
   * Scans for the next link starting at the given offset;
   * returns whether a link was found.
   */
  public boolean   scanForNextLink(int offs);
  /**
   * Receives the segment's current buffer content before each round of scanForNextLink(0).
   */
  public void      setTextForScan(String text);

}
