/*
 * Static debugging helpers that share one output stream, out, which starts as System.err and can
 * be replaced or silenced. Trace and warn output appears only for categories added to a shared
 * list. The ensure methods throw AssertionException while assertions are enabled, and the profiler
 * calls pass a category to Profiler.instance. debugRect draws hatched outlines whose color, hatch
 * direction and line spacing change on every call.
 */
package com.borland.primetime.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.PrintStream;
import java.util.ArrayList;

/**
 * Debugging helpers: logging, tracing, assertions and profiling.
 **/

public class Debug {

  /**
   * Only printlnc increments this, to number its lines; no method here resets it.
   */
  public static int count = 0;

  /**
   * lineSpacing, forwardDiagonal and colorCycle carry over between debugRect calls, so neighboring
   * rectangles are hatched differently.
   */
  private static int lineSpacing = 10;
  private static boolean forwardDiagonal = true;
  private static ColorCycle colorCycle;

  public static void debugRect(Graphics g, int x, int y, int width, int height) {
    if (g == null) return;

    Rectangle clip = g.getClipBounds();
    if (clip == null) return;
    // Clipping to the rectangle makes the diagonal lines stop at its edges; the caller's clip is
    // put back at the end.
    g.setClip(x, y, width, height);

    Color c = g.getColor();
    if (colorCycle == null) colorCycle = new ColorCycle ();
    g.setColor(colorCycle.next());
    // Two nested outlines form a two-pixel border, and width - 1 keeps the outer one inside the
    // area.
    g.drawRect(x, y, width - 1, height - 1);
    g.drawRect(x + 1, y + 1, width - 3, height - 3);
    if (forwardDiagonal) {
      // i runs past width + height, so the lines cover the whole rectangle, and the clip trims the
      // excess.
      for (int i = 0; i < x + width + height; i += lineSpacing) {
        g.drawLine(x, y + i, x + i, y);
      }
    } else {
      for (int i = 0; i < x + width + height; i += lineSpacing) {
        g.drawLine(x + width, y + i, x + width - i, y);
      }
    }
    forwardDiagonal = !forwardDiagonal;
    // Successive calls use spacings of 10, 12, 14, 16, then cycle through 5, 7, 9 and so on up to
    // 17.
    if (lineSpacing > 15) {
      lineSpacing = 5;
    } else {
      lineSpacing += 2;
    }
    g.setColor(c);

    if (clip != null) g.setClip (clip.x, clip.y, clip.width, clip.height);
  }

  public static PrintStream out = System.err;
  private static final DummyPrintStream discardStream = new DummyPrintStream();

  /**
   * Assertions stay on until enableAssert(false) is called.
   */
  private static boolean assertionsEnabled = true;

  public static void flush() {
    out.flush();
  }

  /**
   * Matched with contains, so categories compare by equals; each add appends, so a category added
   * twice needs two removes.
   */
  private static ArrayList traceCategories = new ArrayList();

  /**
   * Each line is prefixed with the next counter value and a tab, e.g. "1\tstart".
   */
  static public void printlnc(String str) {
    // count is static
    out.println(++count + "\t" + str);
  }

  static public void print(String str) {
    out.print(str);
  }

  static public void println(String str) {
    out.println(str);
  }

  public static void printStackTrace(Throwable t) {
    out.println("DebugStackTrace");
    t.printStackTrace (out);
    out.println("DebugStackTrace");
  }

  /**
   * A fresh exception is thrown away after printing, so its trace shows where this method was
   * called.
   */
  public static void printStackTrace() {
    (new Exception("Debug Stack Trace")).printStackTrace(out);
    out.println("DebugStackTrace");
  }

  static public void warn(Object cat,String str) {
  }

  /**
   * Prints only if cond is true and the category was registered with addTraceCategory.
   */
  static public void warn(Object cat, boolean cond, String str) {
    if (cond) {
      if (traceCategories.contains(cat)) {
        out.println("warn[" + cat.toString() + "] " + str);
      }
    }
  }

  static public void trace(Object cat, Throwable t) {
    if (traceCategories.contains(cat)) {
      t.printStackTrace(out);
    }
  }

  static public void trace(Object cat, String str) {
    if (traceCategories.contains(cat)) {
      out.println("[" + cat.toString() + "] " + str);
    }
  }

  static public void removeTraceCategory(Object cat) {
    traceCategories.remove(cat);
  }

  static public void addTraceCategory(Object cat) {
    traceCategories.add(cat);
  }

  static public void printProfiler(Object category) {
    Profiler.instance(category).print();
  }

  static public void stopProfiler(Object category, int idx) {
    Profiler.instance(category).stop(idx);
  }

  static public void stopProfiler(Object category) {
    Profiler.instance(category).stop();
  }

  static public void startProfiler(Object category) {
    Profiler.instance(category).start();
  }

  /**
   * When assertions are disabled, this returns even for a false value.
   */
  public static void ensure(boolean value, String ensureMessage)
      throws AssertionException {
    if (assertionsEnabled && !value)
      throw new AssertionException (ensureMessage);
  }

  public static void ensure(boolean value)
      throws AssertionException {
    if (assertionsEnabled && !value)
      throw new AssertionException ();
  }

  public static void enableAssert(boolean val) {
    assertionsEnabled = val;
  }

  /**
   * The parameter hides the field, so the field is named through the class.
   */
  public static void setLogStream(PrintStream out) {
    Debug.out = out;
  }

  /**
   * true always returns to System.err and drops any stream set by setLogStream.
   */
  public static void enableOutput(boolean flag) {
    if (flag)
      out = System.err;
    else
      out = discardStream;
  }
}
