package com.borland.jbuilder.enterprise.ejb.weblogic;

/**
 * String resources for this package, looked up by index through Res.
 */
public class ResTable extends Res.Table {

  private final static String[] defaultStrings = {
      "Map data sources to Tx data sources",
      "Map data sources to data sources",
      "Do not map data sources",
      "How the module's data sources are mapped to the server's connection pools",
      "WebLogic Server 7.0",
  };

  public ResTable() {
    this.strings = defaultStrings;
  }
}
