package com.borland.primetime.editor;

import com.borland.primetime.properties.GlobalProperty;

/**
 * An editor preference shown on the Editor options page under its category. It is stored as a
 * global property; when its value changes, EditorManager reports the change to its listeners
 * under the option's name.
 */
public abstract class EditorOption extends GlobalProperty {
  /** The global property category of all editor options. */
  public static final String CATEGORY = "editor.options";

  private EditorOptionCategory optionCategory;
  private String text;

  public String getName() {
    return name;
  }

  public EditorOptionCategory getOptionCategory() {
    return optionCategory;
  }

  /**
   * The label of the option.
   */
  public String getText() {
    return text;
  }

  /**
   * Returns the value listeners receive: the text of the value.
   */
  protected Object toEventValue(String value) {
    return value;
  }

  public boolean setValue(String newValue) {
    String oldValue = getValue();
    boolean set = super.setValue(newValue);
    EditorManager.fireEditorOptionChanged(this, toEventValue(oldValue), toEventValue(getValue()));
    return set;
  }

  public EditorOption(String name, EditorOptionCategory optionCategory, String text, String defaultValue) {
    super(CATEGORY, name, defaultValue);
    this.optionCategory = optionCategory;
    this.text = text;
  }
}
