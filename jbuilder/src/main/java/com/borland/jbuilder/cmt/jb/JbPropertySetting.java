package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.jot.JotStatement;

/**
 * A property of a subcomponent set to a value given as source, such as
 * <code>button1.setText("OK");</code>.
 */
public class JbPropertySetting {
  JbSubcomponent subcomponent;
  JbProperty property;
  String value;
  /** The statement that sets the property. */
  JotStatement statement;

  JbPropertySetting(JbSubcomponent subcomponent, JbProperty property, String value) {
    this.subcomponent = subcomponent;
    this.property = property;
    this.value = value;
    statement = subcomponent.component.manager.getPackages().parseStatement(getStatementText());
  }

  public JbProperty getProperty() {
    return property;
  }

  public String getValue() {
    return value;
  }

  /**
   * The statement as source: the subcomponent's setter called with the value.
   */
  public String getStatementText() {
    String method = property.getWriteMethod() != null ? property.getWriteMethod().getName() : property.getName();
    return subcomponent.getName() + "." + method + "(" + value + ");";
  }
}
