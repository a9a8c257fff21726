/*
 * Supplies this package's message and event-key strings to the Res.Table base class. The
 * constructor points the inherited strings field at the static messages array, and two static
 * methods return fixed identifying values. Several entries carry a {0} placeholder for a value
 * filled in at use.
 */
package com.borland.primetime.xmt.model;

public class ResTable extends Res.Table {
   public static final String signature = "";
   /**
    * Static and shared by every instance, since the constructor assigns the array itself rather
    * than a copy. Position in the array is what the base class sees, so reordering changes which
    * text sits at each slot.
    */
   private static final String[] messages = {
      "Name must not be null",
      "Unable to remove child nodes from read only node",
      "Unable to set property at invalid index ({0})",
      "property.event.type.parent.changed",
      "Unable to remove properties from read only node",
      "Unable to remove child node from read only node",
      "Unable to remove property at invalid index ({0})",
      "Unable to set property that is already parented",
      "node.event.type.child.node.added",
      "node.event.type.parent.changed",
      "node.event.type.property.changed",
      "Source must not be null",
      "Unable to add child node: {0}",
      "Unable to remove child node at invalid index ({0})",
      "node.event.type.child.node.changed",
      "node.event.type.property.removed",
      "node.event.type.property.added",
      "Unable to retrieve node by type base class when multiple exist",
      "Unable to set property on read only node",
      "node.event.type.child.node.removed",
      "property.event.type.value.changed",
      "Unable to retrieve node by type when multiple exist",
      "Unable to add child node at invalid index ({0})",
      "Unable to remove property from read only node",
      "Unable to add child node to read only node",
   };

   public static long getCRC32() {
      return 820518088L;
   }

   public static String getId() {
      return "package com.borland.primetime.xmt.model;  res";
   }

   public ResTable() {
      strings = messages;
   }
}
