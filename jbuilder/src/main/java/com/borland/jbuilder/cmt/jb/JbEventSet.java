package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotPackages;

import java.beans.EventSetDescriptor;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StreamTokenizer;

/**
 * An event set of a component, such as "action": the listener interface, the method that adds a
 * listener (seen as a property the designer sets), and the listener's adapter class if it has one.
 */
public class JbEventSet extends JbFeature {
  JotClass listenerType;
  /** A class implementing the listener with empty methods, such as MouseAdapter, or null. */
  JotClass adapterClass;
  /** The add-listener method as a property, such as "addActionListener". */
  JbProperty adapterProperty;
  String addListenerName;
  String removeListenerName;

  public JbEventSet(JbComponent owner, EventSetDescriptor descriptor) {
    super(owner, descriptor);
    JotPackages packages = owner.manager.getPackages();
    listenerType = packages.getClass(descriptor.getListenerType().getName(), JotPackages.FIND_QUALIFIED);
    addListenerName = descriptor.getAddListenerMethod().getName();
    removeListenerName = descriptor.getRemoveListenerMethod().getName();
    String name = listenerType.getName();
    if (name.endsWith("Listener")) {
      JotClass adapter = packages.getClass(name.substring(0, name.length() - 8) + "Adapter", JotPackages.FIND_QUALIFIED);
      if (adapter != null && !adapter.isInterface())
        adapterClass = adapter;
    }
    createAdapterProperty();
  }

  /**
   * Reads an event set line, its name being the current token.
   */
  public JbEventSet(JbComponent owner, StreamTokenizer st) throws IOException {
    super(owner, st);
    JotPackages packages = owner.manager.getPackages();
    listenerType = packages.getClass(readString(st), JotPackages.FIND_QUALIFIED);
    addListenerName = readString(st);
    removeListenerName = readString(st);
    String adapter = readString(st);
    adapterClass = adapter == null ? null : packages.getClass(adapter, JotPackages.FIND_QUALIFIED);
    createAdapterProperty();
  }

  private void createAdapterProperty() {
    JotMethod add = component.clazz.getMethod(addListenerName, new JotClass[] {listenerType});
    adapterProperty = new JbProperty(component, addListenerName, listenerType, add);
  }

  /**
   * @return the methods of the listener, one per event
   */
  public JotMethod[] getListenerMethods() {
    return listenerType.getDeclaredMethods();
  }

  public JotClass getListenerType() {
    return listenerType;
  }

  void writeDescriptor(PrintStream pw) throws IOException {
    super.writeDescriptor(pw);
    writeString(pw, listenerType.getName());
    writeString(pw, addListenerName);
    writeString(pw, removeListenerName);
    writeString(pw, adapterClass == null ? null : adapterClass.getName());
    pw.println();
  }
}
