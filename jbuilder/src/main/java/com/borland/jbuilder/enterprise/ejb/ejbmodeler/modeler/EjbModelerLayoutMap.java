package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

import java.util.TreeMap;

/**
 * The layout of one designer view: bean name to the java.awt.Point of its box.
 */
public class EjbModelerLayoutMap extends TreeMap {

  /**
   * The layout of the beans the pane shows now.
   */
  public static EjbModelerLayoutMap buildMap(EjbModelerRootPane pane) {
    EjbModelerLayoutMap map = new EjbModelerLayoutMap();
    map.putAll(pane.getBeanLocations());
    return map;
  }
}
