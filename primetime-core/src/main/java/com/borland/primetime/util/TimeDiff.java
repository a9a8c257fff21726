package com.borland.primetime.util;

import java.util.Date;

/**
 * Stopwatch that reports milliseconds between successive getDiff calls.
 */
public class TimeDiff {
  private boolean started = false;
  private long lastTime;

  /**
   * Returns a string containing the milliseconds since 1/1 1970.
   *
   * @return Milliseconds since 1/1 1970.
   */
  public static String getMS() {
    Date dt = new Date(System.currentTimeMillis());
    return (new Long(dt.getTime())).toString();
  }

  /**
   * Returns a string containing seconds.
   *
   * @return Seconds of the current minute.
   */
  public static String getSeconds() {
    Date dt = new Date(System.currentTimeMillis());
    return (new Integer(dt.getSeconds())).toString();
  }

  /**
   * Shortcut utility metod to print out current time diff.
   *
   * @param theStr Text printed before the milliseconds since last call.
   */
  public void print(String theStr) {
    System.out.println(theStr + "\t\t" + getDiff());
  }

  /**
   * Note: the first call to this function always returns zero.
   *
   * @return Milliseconds since last call.
   */
  public String getDiff() {
    Integer retInt;
    if (started) {
      long currentTime = System.currentTimeMillis();
      // Differences beyond Integer.MAX_VALUE ms, about 24.8 days, wrap when cast to int.
      retInt = new Integer((int)(currentTime - lastTime));
      lastTime = currentTime;
    } else {
      started = true;
      lastTime = System.currentTimeMillis();
      retInt = new Integer(0);
    }
    return retInt.toString();
  }

  /**
   * Passing true starts the clock now, so the first print shows elapsed time instead of 0.
   */
  public TimeDiff(boolean theParam) {
    if (theParam) {
      this.getDiff();
    }
  }

}
