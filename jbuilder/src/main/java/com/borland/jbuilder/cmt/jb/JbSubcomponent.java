package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodSource;

import java.util.ArrayList;

/**
 * A component placed in a designed class, such as the field button1 of a frame, with the
 * property settings the designer made for it. Settings are written into the class's jbInit
 * method when it has one.
 */
public class JbSubcomponent {
  /** The class being designed. */
  JbComponent component;
  /** The bean class of the subcomponent. */
  JbComponent type;
  String name;
  ArrayList settings = new ArrayList();
  JbPropertySetting[] settingsCache;
  JbProperty[] propertiesCache;

  public JbSubcomponent(JbComponent component, String name, JbComponent type) {
    this.component = component;
    this.name = name;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  /**
   * Sets the property to the value (source text) and writes the statement into jbInit.
   */
  public JbPropertySetting addPropertySetting(JbProperty property, String value) {
    JbPropertySetting setting = new JbPropertySetting(this, property, value);
    settings.add(setting);
    if (getInitBlock() != null)
      getInitBlock().addStatement(null, false, setting.getStatementText());
    return setting;
  }

  /**
   * Drops the settings of the property of that name, and their statements in jbInit.
   */
  public void removePropertySetting(String propertyName) {
    for (int i = settings.size() - 1; i >= 0; i--) {
      JbPropertySetting setting = (JbPropertySetting)settings.get(i);
      if (setting.property.getName().equals(propertyName)) {
        settings.remove(i);
        if (getInitBlock() != null)
          getInitBlock().removeStatement(setting.getStatementText());
      }
    }
  }

  /**
   * @return the body of the designed class's jbInit method, or null if it has none in source
   */
  private JotCodeBlock getInitBlock() {
    if (!(component.clazz instanceof JotClassSource))
      return null;
    JotMethod init = component.clazz.getMethod("jbInit", new JotClass[0]);
    return init instanceof JotMethodSource ? ((JotMethodSource)init).getCodeBlock() : null;
  }

  /**
   * @return the properties of the subcomponent's bean class
   */
  public JbProperty[] getProperties() {
    if (propertiesCache == null)
      propertiesCache = type.getProperties();
    return propertiesCache;
  }
}
