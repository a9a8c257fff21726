package com.borland.primetime.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProfilerTest {

  @Test
  public void aHeldProfilerTimesUpToItsStop() throws Exception {
    Profiler profiler = Profiler.instance("held");
    for (int run = 0; run < 2; run++) {
      profiler.start();
      Thread.sleep(20);
      profiler.stop();
    }
    // the first run is kept apart, so the total is the second run's time
    assertTrue(profiler.getTotal() >= 20);
  }
}
