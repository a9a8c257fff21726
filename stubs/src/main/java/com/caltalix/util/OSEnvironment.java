// Stand-in for the StarTeam SDK util.OSEnvironment: the process environment.
package com.caltalix.util;

public class OSEnvironment {
  public static boolean isAvailable() {
    return true;
  }

  public static String getEnvironmentVariable(String name) {
    return System.getenv(name);
  }
}
