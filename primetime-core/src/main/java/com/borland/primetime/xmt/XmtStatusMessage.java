package com.borland.primetime.xmt;

public class XmtStatusMessage extends XmtMessage {

  /**
   *
   * @param text The text of the message, may not be null .
   *
   * @throws IllegalArgumentException If <code>text</code> is <code>null</code>.
   */
  public XmtStatusMessage(String text) {
    super(text);
  }

}
