package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.cmt.CmtComponentManager;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotSourceFile;

import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.net.URL;
import java.util.ArrayList;

/**
 * A class as the designer sees it: a bean with properties and event sets, and, when it comes from
 * a source file, the file its design is written into.
 */
public class JbComponent {
  CmtComponentManager manager;
  JotClass clazz;
  /** The file of the class, or null for a compiled class. */
  JotSourceFile srcFile;
  JotFile file;
  JbBeanFeatures features;
  ArrayList properties = new ArrayList();
  ArrayList eventSets = new ArrayList();
  private boolean pmeWritable = true;
  private Class liveClazz;

  public JbComponent(CmtComponentManager manager, JotClass clazz) {
    this.manager = manager;
    this.clazz = clazz;
    if (clazz instanceof JotClassSource) {
      srcFile = ((JotClassSource)clazz).getDeclaringFile();
      file = srcFile;
    }
  }

  public String getName() {
    return clazz.getName();
  }

  /**
   * @return the loaded class, or null if it cannot be loaded
   */
  public Class getLiveClazz() {
    if (liveClazz == null) {
      try {
        liveClazz = manager.getPackages().loadClass(clazz.getName());
      }
      catch (Throwable ex) {
        return null;
      }
    }
    return liveClazz;
  }

  /**
   * @return when the class file was last changed, or 0 if that is not known
   */
  long getTimestamp() {
    Class c = getLiveClazz();
    try {
      URL url = c.getResource(c.getName().substring(c.getName().lastIndexOf('.') + 1) + ".class");
      return url.openConnection().getLastModified();
    }
    catch (Exception ex) {
      return 0;
    }
  }

  /**
   * Marks whether the features can be kept in a .pme file; they cannot when they carry more than
   * the file holds.
   */
  void setPMEWritable(boolean writable) {
    pmeWritable = writable;
  }

  boolean isPMEWritable() {
    return pmeWritable;
  }

  /**
   * Called when the properties or event sets have been replaced.
   */
  void featuresChanged() {
    for (int i = 0; i < properties.size(); i++)
      ((JbProperty)properties.get(i)).component = this;
  }

  public JbProperty[] getProperties() {
    return (JbProperty[])properties.toArray(new JbProperty[properties.size()]);
  }

  /**
   * @return the property of that name, or null
   */
  public JbProperty getProperty(String name) {
    for (int i = 0; i < properties.size(); i++) {
      if (((JbProperty)properties.get(i)).getName().equals(name))
        return (JbProperty)properties.get(i);
    }
    return null;
  }

  public JbEventSet[] getEventSets() {
    return (JbEventSet[])eventSets.toArray(new JbEventSet[eventSets.size()]);
  }

  /**
   * @return the event set of that name (such as "action"), or null
   */
  public JbEventSet getEventSet(String name) {
    for (int i = 0; i < eventSets.size(); i++) {
      if (((JbEventSet)eventSets.get(i)).getName().equals(name))
        return (JbEventSet)eventSets.get(i);
    }
    return null;
  }

  /**
   * Reads the features from the component's .pme file when it describes the current class;
   * otherwise finds them by introspection and writes the file when it can hold them.
   */
  public void loadFeatures() {
    String directory = manager.getPmeDirectory();
    if (directory != null) {
      try {
        PmeFileIo.readPmeFile(this, directory, getName(), getTimestamp());
        return;
      }
      catch (Exception ex) {
        // no file, or an obsolete one
      }
    }
    introspect();
    if (directory != null && pmeWritable) {
      try {
        PmeFileIo.writePmeFile(this, directory);
      }
      catch (Exception ex) {
        DesignerViewer.addDesignerMessage(ex.toString(), ex);
      }
    }
  }

  /**
   * Finds the properties and event sets of the loaded class through its bean info.
   */
  void introspect() {
    features = new JbBeanFeatures(this, getName());
    properties = new ArrayList();
    eventSets = new ArrayList();
    Class c = getLiveClazz();
    if (c == null)
      return;
    try {
      BeanInfo info = Introspector.getBeanInfo(c);
      PropertyDescriptor[] pds = info.getPropertyDescriptors();
      for (int i = 0; i < pds.length; i++) {
        if (pds[i].getPropertyType() != null && !pds[i].getName().equals("class"))
          properties.add(new JbProperty(this, pds[i]));
      }
      EventSetDescriptor[] esds = info.getEventSetDescriptors();
      for (int i = 0; i < esds.length; i++)
        eventSets.add(new JbEventSet(this, esds[i]));
    }
    catch (Exception ex) {
      DesignerViewer.addDesignerMessage(ex.toString(), ex);
    }
    featuresChanged();
  }
}
