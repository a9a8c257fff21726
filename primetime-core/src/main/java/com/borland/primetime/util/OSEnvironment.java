package com.borland.primetime.util;

/**
 * Reads the environment variables of the operating system.
 */
public class OSEnvironment {

  /**
   * @return the value of the variable, or null if it is not set
   */
  public String getVariable(String name) {
    return System.getenv(name);
  }
}
