package com.borland.jbuilder.server;

/**
 * String resources for this package, looked up by index through Res.
 */
public class ResTable extends Res.Table {

  private final static String[] defaultStrings = {
      "Server",
      "Application server:",
      "Generic EJB 2.0 server",
      "EJB modules the EJB service deploys:",
  };

  public ResTable() {
    this.strings = defaultStrings;
  }
}
