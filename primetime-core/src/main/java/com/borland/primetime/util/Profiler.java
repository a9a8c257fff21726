package com.borland.primetime.util;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Simple utility class for timing how long certain operations take to
 * complete. Each owner key (a string, object ref, etc.) has its own Profiler
 * kept in a lookup table. Starting a Profiler that is already started replaces
 * its start time.<br><br>
 * Profiling is enabled by setting the "enable.profiler" system property.
 * If profiling is disabled, the static start, stop and print helpers are no-ops
 * and can efficiently be called by the rest of the code.
 */
public class Profiler {
  /** Private map of owner --> Profiler entries. */
  private static Map profilers;

  /** The elapsed time of the first recorded run. */
  private long firstTime = Long.MIN_VALUE;
  /** The total number of recorded timings for this instance. */
  private int count;
  /** The sum of the recorded execution times of this instance of the profiler. */
  private long totalTime;
  /** The minimum recorded execution time during execution of this instance. */
  private long minTime;
  /** The maximum recorded execution time during execution of this instance. */
  private long maxTime = Long.MIN_VALUE;
  /** The time the current run was started. */
  private long startTime;
  /** The time this profiler was last looked up. */
  private long lastAccessTime;
  /** The key this profiler belongs to. */
  private final Object owner;

  /** Determines if profiling is enabled. If turned off, all timers simply return and do nothing. */
  public static final boolean enabled = System.getProperty("enable.profiler") != null;
  static { if (enabled) System.err.println(Res.resString39); }

  /** where to send profiling information to... standard error for default */
  public static PrintStream out = System.err;

  /**
   * Creates the owner's profiler on first lookup and stamps the access time. This runs whether or
   * not profiling is enabled. The map is a plain HashMap, created lazily and never locked.
   */
  public static Profiler instance(Object owner) {
    // look up the profiler for this owner.
    long tsms = System.currentTimeMillis();
    if (profilers == null)
      profilers = new HashMap();
    Profiler p = (Profiler) profilers.get(owner);
    if (p == null) {
      p = new Profiler(owner);
      profilers.put(owner, p);
    }
    // stop() takes a stamp made after start as its end time, so stopProfiler measures up to the
    // lookup made inside it.
    p.lastAccessTime = tsms;
    return p;
  }

  public static void startProfiler(Object owner) {
    if (enabled) instance(owner).start();
  }

  public static void stopProfiler(Object owner) {
    if (enabled) instance(owner).stop();
  }

  public static void stopProfiler(Object owner, int desired) {
    if (enabled) instance(owner).stop(desired);
  }

  /**
   * The end time is the lookup made since start, as in stopProfiler, or else the moment of this
   * call.
   */
  private long getLastTime() {
    if (lastAccessTime != 0)
      return lastAccessTime;
    else
      return System.currentTimeMillis();
  }

  public static void printProfiler(Object owner) {
    if (enabled) instance(owner).print();
  }

  public static void printAll() {
    if (profilers != null) {
      out.println(Res.resString40);
      for (Iterator i = profilers.values().iterator(); i.hasNext();) {
        Profiler p = (Profiler)i.next();
        // Skips profilers with nothing to report. firstTime stays Long.MIN_VALUE until the first
        // stop.
        if (p.firstTime > 0 || p.totalTime > 0)
          Profiler.out.println(p.toString());
      }
    }
  }

  private long getAverageTime() {
    // Example: totalTime 10 over count 4 is 2.5, which rounds to 3.
    return count == 0 ? 0 : Math.round((double) totalTime / count);
  }

  public long getTotal() {
    return totalTime;
  }

  public long getMin() {
    return minTime;
  }

  public long getMax() {
    return maxTime;
  }

  public void print() {
    Profiler.out.println(Res.resString38 + toString());
  }

  public void stop(long desired) {
    long tsms = getLastTime();
    // take elapsed time and record it.
    long elapsed = tsms - startTime;
    // Both branches record the run. The warning prints only when a run after the first exceeds
    // desired, e.g. elapsed 150 with desired 100.
    if (firstTime == Long.MIN_VALUE || elapsed <= desired) {
      record(tsms);
    }
    else {
      record(tsms);
      Profiler.out.println(Strings.format(Res.resString41, owner, String.valueOf(elapsed), String.valueOf(desired)));
    }
  }


  public void stop() {
    record(getLastTime());
  }

  private void record(long tsms) {
    long elapsed = tsms - startTime;
    // The first run is kept apart as firstTime and excluded from min, max, total and count. After
    // 5 stops, count is 4.
    if (firstTime == Long.MIN_VALUE)
      firstTime = elapsed;
    else {
      if (elapsed < minTime) minTime = elapsed;
      if (elapsed > maxTime) maxTime = elapsed;
      totalTime += elapsed;
      ++count;
    }
  }

  /**
   * Calling start again before stop simply overwrites the start time.
   */
  public void start() {
    startTime = System.currentTimeMillis();
    lastAccessTime = 0;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer(64);
    sb.append("[").append(owner).append("]");
    sb.append(" first=").append(firstTime).append("ms");
    // minTime starts at Long.MAX_VALUE and maxTime at Long.MIN_VALUE. Both print as 0 until a
    // second run has been recorded.
    sb.append(", min=").append(minTime == Long.MAX_VALUE ? 0 : minTime).append("ms");
    sb.append(", max=").append(maxTime == Long.MIN_VALUE ? 0 : maxTime).append("ms");
    sb.append(", count=").append(count);
    sb.append(", total=").append(totalTime).append("ms");
    sb.append(", avg=").append(getAverageTime()).append("ms");
    return sb.toString();
  }

  private Profiler(Object o) {
    owner = o;
    minTime = Long.MAX_VALUE;
  }
}
