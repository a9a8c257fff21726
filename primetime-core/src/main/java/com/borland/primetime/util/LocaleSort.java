package com.borland.primetime.util;

import java.text.Collator;

/**
 * The collator that sorts names shown to the user in the order of the
 * default locale.  Callers fall back to String order when it is null.
 */
public class LocaleSort {
  public static Collator collator = Collator.getInstance();

  private LocaleSort() {
  }
}
