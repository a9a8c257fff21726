package com.borland.jbuilder.info;

import com.borland.primetime.properties.InfoBooleanProperty;

/**
 * Answers which edition features are present.
 */
public class JBuilderInfo {
  private static final InfoBooleanProperty SE_ENABLED = new InfoBooleanProperty("JBuilder", "se");

  /**
   * @return true if the features of the SE edition (JSP files, external build tasks) are on
   */
  public static boolean isSeEnabled() {
    return SE_ENABLED.getBoolean();
  }
}
