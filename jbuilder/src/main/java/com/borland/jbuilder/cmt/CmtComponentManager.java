package com.borland.jbuilder.cmt;

import com.borland.jbuilder.cmt.jb.JbComponent;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotPackages;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the components (bean classes) of one project for the designer, read once and kept in
 * .pme descriptor files in a cache folder.
 */
public class CmtComponentManager {
  private JotPackages packages;
  private String pmeDirectory;
  private Map components = new HashMap();

  /**
   * @param pmeDirectory the folder of the .pme files, ending with a separator
   */
  public CmtComponentManager(JotPackages packages, String pmeDirectory) {
    this.packages = packages;
    this.pmeDirectory = pmeDirectory;
  }

  public JotPackages getPackages() {
    return packages;
  }

  public String getPmeDirectory() {
    return pmeDirectory;
  }

  /**
   * @return the editor registered for the class, or null
   */
  public PropertyEditor findEditor(Class cls) {
    return PropertyEditorManager.findEditor(cls);
  }

  /**
   * The component of the class, read from its .pme file when that is current, else found by
   * introspection.
   * @return the component, or null if there is no such class
   */
  public synchronized JbComponent getComponent(String className) {
    JbComponent component = (JbComponent)components.get(className);
    if (component == null) {
      JotClass clazz = packages.getClass(className, JotPackages.FIND_ANY);
      if (clazz == null)
        return null;
      component = new JbComponent(this, clazz);
      component.loadFeatures();
      components.put(className, component);
    }
    return component;
  }
}
