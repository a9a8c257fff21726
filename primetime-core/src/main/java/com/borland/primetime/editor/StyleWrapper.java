/*
 * Pairs a style value with a display label, and the label falls back to the value when null.
 * Sorting compares labels case-insensitively, while equality needs an exact match of both label
 * and value.
 */
package com.borland.primetime.editor;

public class StyleWrapper implements Comparable {
  String label, value;

  public int compareTo(Object obj) {
    if(obj instanceof StyleWrapper)
      return label.toLowerCase().
          compareTo(((StyleWrapper)obj).label.toLowerCase());
    return -1;
  }

  public boolean equals(Object obj) {
    if(obj instanceof StyleWrapper) {
      StyleWrapper sw = (StyleWrapper)obj;
      return label.equals(sw.label) && value.equals(sw.value);
    }
    return false;
  }

  public String toString() {
    return label;
  }

  public StyleWrapper(String value, String label) {
    this.value = value;
    this.label = label != null ? label : value;
  }
}
