/*
 * Feeds a list pane with strings ranked by closeness to the typed text. loadListRepository must
 * run first to wrap each source string in an LdString with the chosen case rule; each getList call
 * then rescores those same objects and sorts them.
 */
package com.borland.primetime.util;

import com.borland.primetime.ui.ListSupplierPane;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Supplies a list of LdString items sorted by edit distance from the
 * user's text, then by the underlying string.
 */
public class LdStringListSupplier implements ListSupplierPane.ListSupplier {

  public static String getString(Object item) {
    return ((LdString)item).getValue();
  }

  private boolean caseSensitive;
  private LdString[] items;
  private Collection source;

  public Object getDefaultSelection() {
    return null;
  }

  public Object getPrototypeItem() {
    return null;
  }

  public List getList(String text) {
    for (int i = 0; i < items.length; i++) {
      items[i].setDistance(text);
    }
    // The list is backed by items, so sorting it also reorders the array, and the next call starts
    // from this order.
    List list = Arrays.asList(items);
    Collections.sort(list);
    return list;
  }

  public void loadListRepository() {
    Iterator it = source.iterator();
    items = new LdString[source.size()];
    for (int i = 0; i < items.length; i++) {
      items[i] = new LdString((String)it.next());
      items[i].setCaseSensitive(caseSensitive);
    }
  }

  public LdStringListSupplier(Collection strings, boolean caseSensitive) {
    source = strings;
    this.caseSensitive = caseSensitive;
  }

  public LdStringListSupplier(Collection strings) {
    this(strings, false);
  }

}
