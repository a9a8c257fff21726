package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotParameter;

import java.lang.reflect.Modifier;

/**
 * Connects an event set of a subcomponent to handler methods of the designed class, named
 * subcomponent_event, such as button1_actionPerformed. Subclasses add the listener class that
 * calls them.
 */
abstract class JbEventAdapter {
  JbSubcomponent subcomponent;
  JbEventSet eventSet;
  JbPropertySetting setting;
  /** The listener class in the source, or null while there is none. */
  JotClassSource adapterSource;

  JbEventAdapter(JbSubcomponent subcomponent, JbEventSet eventSet, JbPropertySetting setting) {
    this.subcomponent = subcomponent;
    this.eventSet = eventSet;
    this.setting = setting;
  }

  abstract String getAdapteeFieldName();

  abstract String getAdapterClassName();

  String getHandlerName(JotMethod listenerMethod) {
    return subcomponent.getName() + "_" + listenerMethod.getName();
  }

  /**
   * The parameter list of a listener method in source, with the event types imported.
   */
  String getParameterText(JotMethod listenerMethod) {
    JotParameter[] parameters = listenerMethod.getParameters();
    String text = "";
    for (int i = 0; i < parameters.length; i++) {
      String typeName = parameters[i].getType().getName();
      subcomponent.component.srcFile.addImport(typeName);
      text += (i > 0 ? ", " : "") + JotNames.innerClassToType(JotNames.getClassName(typeName)) + (i > 0 ? " e" + i : " e");
    }
    return text;
  }

  /**
   * Adds to the designed class a handler for every listener method it lacks.
   */
  void createAdapter() {
    JotClassSource designed = (JotClassSource)subcomponent.component.clazz;
    JotMethod[] methods = eventSet.getListenerMethods();
    for (int i = 0; i < methods.length; i++) {
      String handler = getHandlerName(methods[i]);
      if (designed.getMethods(handler).length == 0) {
        JotMethodSource method = designed.addMethod(null, false, "void", handler);
        method.setParameterText(getParameterText(methods[i]));
      }
    }
  }

  /**
   * Adds to the listener class a method per event that calls the handler of the designed class.
   */
  void addListenerMethods() {
    JotMethod[] methods = eventSet.getListenerMethods();
    for (int i = 0; i < methods.length; i++) {
      JotMethodSource method = adapterSource.addMethod(null, false, "void", methods[i].getName());
      method.setModifiers(Modifier.PUBLIC);
      String parameters = getParameterText(methods[i]);
      method.setParameterText(parameters);
      String arguments = parameters.length() == 0 ? "" : parameters.replaceAll("[^,]* (e\\d*)", "$1");
      method.getCodeBlock().addStatement(null, false, getAdapteeFieldName() + "." + getHandlerName(methods[i]) + "(" + arguments + ");");
    }
  }
}
