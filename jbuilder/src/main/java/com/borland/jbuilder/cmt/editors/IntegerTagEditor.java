package com.borland.jbuilder.cmt.editors;

import java.beans.PropertyEditorSupport;

/**
 * Edits an int property that takes one of a set of named values, such as an alignment.
 */
public class IntegerTagEditor extends PropertyEditorSupport {
  private int[] values;
  private String[] names;
  private String[] initializers;

  /**
   * @param initializers the source text of each value, such as "SwingConstants.LEFT"
   */
  public IntegerTagEditor(int[] values, String[] names, String[] initializers) {
    this.values = values;
    this.names = names;
    this.initializers = initializers;
  }

  private int indexOf(Object value) {
    for (int i = 0; value instanceof Integer && i < values.length; i++) {
      if (values[i] == ((Integer)value).intValue())
        return i;
    }
    return -1;
  }

  public String[] getTags() {
    return names;
  }

  public String getAsText() {
    int i = indexOf(getValue());
    return i >= 0 ? names[i] : String.valueOf(getValue());
  }

  /**
   * Takes a name of the set, or else a number.
   */
  public void setAsText(String text) throws IllegalArgumentException {
    for (int i = 0; i < names.length; i++) {
      if (names[i].equals(text)) {
        setValue(new Integer(values[i]));
        return;
      }
    }
    try {
      setValue(Integer.valueOf(text.trim()));
    }
    catch (NumberFormatException ex) {
      throw new IllegalArgumentException(text);
    }
  }

  public String getJavaInitializationString() {
    int i = indexOf(getValue());
    return i >= 0 ? initializers[i] : String.valueOf(getValue());
  }
}
