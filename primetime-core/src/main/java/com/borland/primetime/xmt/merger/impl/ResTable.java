/*
 * Holds a fixed array of message texts and dotted key names, and hands it to the inherited string
 * table of Res.Table when an instance is built.
 */
package com.borland.primetime.xmt.merger.impl;

public class ResTable extends Res.Table {
  /**
   * Entries mix readable messages with dotted key names; several messages carry a {0} placeholder
   * for one formatted argument.
   */
  private static final String[] resourceStrings = new String[] {
      "Unable to resolve property",
      "default.property.merger.resolved.action.merge",
      "Resolved action must not be null", "default.node.merger.resolved.action.replace",
      "default.node.merger.un.resolved.action.ignore", "Unabled to resolve node",
      "default.node.merger.un.resolved.action.add",
      "default.property.merger.un.resolved.action.ignore",
      "default.property.merger.resolved.action.replace",
      "Reregistering default node merger action set for type ({0})",
      "default.node.merger.resolved.action.ignore",
      "Reregistering default property merger action set for key ({0})",
      "default.node.merger.resolved.action.merge", "UnResolved action must not be null",
      "default.property.merger.un.resolved.action.add",
      "default.property.merger.resolved.action.ignore",
      "Reregistering default node merger action set for node type ({0})",
      "Reregistering default node merger action set for node type base class ({0})"

  };

  public static final String signature = "";
  /**
   * Returns a fixed constant that never changes at run time.
   */
  public static long getCRC32() {
    return 3863203943L;
  }

  public static String getId() {
    return
        "package com.borland.primetime.xmt.merger.impl;  res";
  }
  /**
   * Every instance gets the same static array object assigned to the inherited strings field, not
   * a copy of it.
   */
  public  ResTable () {
    strings = resourceStrings;
  }

}
