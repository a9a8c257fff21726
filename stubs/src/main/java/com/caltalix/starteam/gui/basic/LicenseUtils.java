// Stand-in for the StarTeam client GUI LicenseUtils: the licence check of optional components.
package com.caltalix.starteam.gui.basic;

import com.caltalix.starteam.Type;

public class LicenseUtils {
  /** No component licence is held: always false. */
  public static boolean hasLicenseForComponent(Type type) {
    return false;
  }
}
