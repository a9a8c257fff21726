package com.borland.primetime.util;

/**
 *
 * Interface that allows text to be written to statuspanel.
 */
public interface StatusDisplayable {
  /**
   * No time out has been specified, text will be visible until
   * new text is set.
   */
  public static final int TIMEOUT_NONE = 0;
  /**
   * Default timeout value, 10 seconds.
   */
  public static final int TIMEOUT_DEFAULT = 10000;
  /**
   * Status message is of type error.
   */
  public static final int TYPE_ERROR = 2;
  /**
   * Status message is of type warning.
   */
  public static final int TYPE_WARNING = 1;
  /**
   * Status message is of type normal.
   */
  public static final int TYPE_NORMAL = 0;

  /**
   * Writes message to statuspanel.
   *
   * @param message String. Message to be written.
   */
  public void setStatus(String message);

  /**
   * Writes message to statuspanel.
   *
   * @param message String. Message to be written.
   * @param type int. How message is written, normal, warning or error.
   * @see #TYPE_NORMAL
   * @see #TYPE_WARNING
   * @see #TYPE_ERROR
   */
  public void setStatus(String message, int type);

  /**
   * Writes message to statuspanel.
   *
   * @param message String. Message to be written.
   * @param type int. How message is written, normal, warning or error.
   * @param timeOut int. The timeout, or how long the text will last.
   * @see #TIMEOUT_DEFAULT
   * @see #TIMEOUT_NONE
   * @see #TYPE_ERROR
   * @see #TYPE_NORMAL
   * @see #TYPE_WARNING
   */
  public void setStatus(String message, int type, int timeOut);
}
