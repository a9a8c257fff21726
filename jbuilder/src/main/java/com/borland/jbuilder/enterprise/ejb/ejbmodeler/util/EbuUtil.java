package com.borland.jbuilder.enterprise.ejb.ejbmodeler.util;

import java.util.Collections;
import java.util.List;

/**
 * Helpers for reading descriptor lists.
 */
public class EbuUtil {

  /**
   * The list, or an empty list for null, so callers can always iterate.
   */
  public static List unNull(List list) {
    return list == null ? Collections.EMPTY_LIST : list;
  }
}
