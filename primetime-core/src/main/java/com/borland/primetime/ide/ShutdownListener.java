package com.borland.primetime.ide;

import java.util.EventListener;

/**
 * Notified when the last Browser closes and the application exits.
 */
public interface ShutdownListener extends EventListener {

  /**
   * @param exitCode the code the application exits with.
   */
  public void browserExit(int exitCode);
}
