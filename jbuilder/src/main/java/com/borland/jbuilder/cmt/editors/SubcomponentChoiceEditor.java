package com.borland.jbuilder.cmt.editors;

import java.beans.PropertyEditorSupport;

/**
 * Edits a property whose value is another component of the design, named by its field.
 */
public class SubcomponentChoiceEditor extends PropertyEditorSupport {

  public String getAsText() {
    return getValue() == null ? "null" : String.valueOf(getValue());
  }

  /**
   * Takes the name of a subcomponent, or "null".
   */
  public void setAsText(String text) {
    setValue("null".equals(text) ? null : text);
  }

  public String getJavaInitializationString() {
    return getAsText();
  }
}
