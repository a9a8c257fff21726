// Stand-in for the validation error list of the maker's XML data-binding runtime.
package com.borland.xml.toolkit;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages validate collects; adding another list (or null) merges it in.
 */
public class ErrorList {
  private List errors = new ArrayList();

  public void add(ErrorList other) {
    if (other != null)
      errors.addAll(other.errors);
  }

  public void add(String message) {
    errors.add(message);
  }

  public int size() {
    return errors.size();
  }

  public String get(int index) {
    return (String)errors.get(index);
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < errors.size(); i++)
      sb.append(errors.get(i)).append('\n');
    return sb.toString();
  }
}
