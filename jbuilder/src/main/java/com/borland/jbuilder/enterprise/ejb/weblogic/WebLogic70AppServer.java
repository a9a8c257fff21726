package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.jbuilder.server.EjbService;
import com.borland.primetime.properties.NodeProperty;

/**
 * WebLogic Server 7.0 as an application server a project can target; its EJB service page is
 * WebLogicEjbServiceProjectPropertiesPage.
 */
public class WebLogic70AppServer {
  public static final String NAME = Res.serverName;

  /** How data sources are mapped: the index of the choice on the EJB service page. */
  public static final NodeProperty MAP_DSCP = new NodeProperty("weblogic70", "mapDataSource");

  static Class pageClass;

  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  public static void initOpenTool(byte major, byte minor) {
    EjbService.registerAppServer(NAME,
        pageClass == null ? (pageClass = classForName("com.borland.jbuilder.enterprise.ejb.weblogic.WebLogicEjbServiceProjectPropertiesPage")) : pageClass);
  }
}
