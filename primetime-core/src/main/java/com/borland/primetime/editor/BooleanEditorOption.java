package com.borland.primetime.editor;

/**
 * An editor option that is on or off, shown as a check box.
 */
public class BooleanEditorOption extends EditorOption {
  public static final String TRUE = "1";
  public static final String FALSE = "0";

  public boolean getBoolean() {
    return TRUE.equals(getValue());
  }

  public boolean setBoolean(boolean value) {
    return setValue(value ? TRUE : FALSE);
  }

  protected Object toEventValue(String value) {
    return Boolean.valueOf(TRUE.equals(value));
  }

  public BooleanEditorOption(String name, EditorOptionCategory category, String text, boolean defaultValue) {
    super(name, category, text, defaultValue ? TRUE : FALSE);
  }
}
