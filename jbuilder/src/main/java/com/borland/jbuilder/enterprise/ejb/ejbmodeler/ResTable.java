/*
 * Supplies the English texts for Res: the constructor hands this array to the inherited strings
 * field, and Res reads each entry by its position.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

/**
 * String resources for this package, looked up by index through Res.
 */
public class ResTable extends Res.Table {

  /**
   * Position is the key: entry n is what Res reads with getString(n), so inserting or removing an
   * entry shifts every later field in Res.
   */
  private final static String[] defaultStrings = {
      "Loading EJB module",
      "Reading the schema",
      "Reading the layout",
      "Reading the deployment descriptors",
      "Reading the enterprise beans",
      "Reading the server descriptors",
      "Building the schema tree",
      "Updating the schema view",
      "Updating the designer",
      "EJB module error: ",
      "Saving EJB module",
      "Writing the schema",
      "Writing the layout",
      "Writing the server descriptors",
      "Application Server Changed",
      "The project's application server has changed since this EJB module was last open. Check the module's beans and data sources against the new server.",
      "EJB Designer",
      "EJB Designer",
      "Designs the enterprise beans of an EJB module",
      "View {0}",
      "Bean name:",
      "Table name:",
      "The deployment descriptor names no bean class for the bean \"{0}\"",
      "The source does not declare the class {0}",
      "DataSource",
      "Schema",
      "{0} ({1}:{2})",
  };

  /**
   * Public and without arguments so that ResourceBundle.getBundle can create it from the class
   * name.
   */
  public ResTable() {
    this.strings = defaultStrings;
  }
}
