/*
 * Holds the English message texts for errors raised by the model implementation, such as null
 * arguments, read-only violations, operations on unordered collections and failed class
 * instantiation or casting. Constructing the table hands this class's fixed message array to the
 * inherited strings field. The static getCRC32 and getId methods return constant values that
 * describe the table.
 */
package com.borland.primetime.xmt.model.impl;

public class ResTable extends Res.Table {
  /**
   * Public constant that nothing in this class reads.
   */
  public static final String signature="";
  /**
   * Texts containing {0} carry one placeholder for a value such as a class name, node id or
   * property key. The array is assigned as-is to the inherited strings field, so its order is the
   * order the table exposes, and adding, removing or reordering entries shifts the position of
   * every later text.
   */
  private static final String[] messages = {
     "Node id generator must not be null",
     "Unable to cast the specified list class ({0}) to List",
     "Unable set property after item in unordered collection",
     "List class must not be null",
     "Unable to set key of read only property",
     "Unable get property index from unordered collection",
     "Unable to locate property to follow by key ({0})",
     "Child node list class must not be null",
     "Unable set property before item in unordered collection",
     "Unable to locate child node to precede by id ({0})",
     "Unable add node before item to unordered collection",
     "Unable add node by index to unordered collection",
     "Property collection factory must not be null",
     "Unable to locate child node to follow by id ({0})",
     "Unable to set type of read only node",
     "Property map class must not be null",
     "Unable to cast the specified child node list class ({0}) to List",
     "Key must not be null",
     "Unable to set parent of node to descendant node of this node",
     "Unable to cast the specified child node type map class ({0}) to Map",
     "Id must not be null",
     "Unable to set key on property with previously assigned key",
     "Type must not be null",
     "Unable to cast the specified property map class ({0}) to Map",
     "Unable to instantiate specified property map class ({0})",
     "Specified index is not valid for an empty collection",
     "Unable get property by index from unordered collection",
     "Unable to cast the specified child node id map class ({0}) to Map",
     "Unable to set parent of read only node",
     "Unable to set parent of property that which has a parent",
     "Unable to get node by index from unordered collection",
     "Unable to instantiate specified property list class ({0})",
     "Unable to instantiate specified child node list class ({0})",
     "Unable set property by index in unordered collection",
     "Listener collection factory must not be null",
     "Unable add node after item to unordered collection",
     "Unable to cast the specified property list class ({0}) to List",
     "Unable to get node index from unordered collection",
     "Unable to instantiate specified child node id map class ({0})",
     "Unable remove property by index from unordered collection",
     "Unable to set id of read only node",
     "Child node type map class must not be null",
     "Child node id map class must not be null",
     "Unable to set parent of node which already has a parent",
     "Unable to instantiate specified child node type map class ({0})",
     "Unable to instantiate specified list class ({0})",
     "Child node collection factory must not be null",
     "Unable remove node by index from unordered collection",
     "Unable to set parent of node to this node",
     "Unable to set value of read only property",
     "Unable to set id on node with previously assigned id",
     "Unable to set parent of read only property",
     "Property list class must not be null",
     "Unable to locate property to precede by key ({0})",
     "Unable to set parent of read only property"
  };

  /**
   * Returns a fixed constant rather than computing a checksum from messages, so editing the texts
   * leaves this value unchanged.
   */
  public static long getCRC32() { return 809909459L; }
  /**
   * Returns a fixed identifier string that starts with this table's package declaration.
   */
  public static String getId() { return "package com.borland.primetime.xmt.model.impl;  res"; }

  /**
   * Assigns the shared static array rather than a copy, so every instance refers to the same
   * strings.
   */
  public ResTable() { strings=messages; }
}
