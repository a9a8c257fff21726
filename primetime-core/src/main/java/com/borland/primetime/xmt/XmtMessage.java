package com.borland.primetime.xmt;

import com.borland.primetime.ide.Message;

public class XmtMessage extends Message {

  /**
   *
   * @param text The text of the message, may not be null .
   *
   * @throws IllegalArgumentException If <code>text</code> is <code>null</code>.
   */
  public XmtMessage(String text) throws IllegalArgumentException {
    super(checkText(text));
  }

  protected static String checkText(String text) throws IllegalArgumentException {
    if (text == null) {
      throw new IllegalArgumentException(Res.textNullMessage);
    } else {
      return text;
    }
  }

}
