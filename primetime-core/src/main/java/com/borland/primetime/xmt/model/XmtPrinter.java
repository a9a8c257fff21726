package com.borland.primetime.xmt.model;

/**
 * Utility class used to print XMT model instances as XML.
 */
public class XmtPrinter {
   /**
    * Write node in XML form to specified stream.
    * @param startElement starting node for the output
    * @param indentation string prepended to each line
    * @param out print stream
    */
   public static void toXml(XmtNode startElement, java.lang.String indentation, java.io.PrintStream out) {
      // Print element without closing bracket
      out.print(indentation);
      out.print("<Node");
      // typeClass is written only for subclasses of XmtNodeType. The base class is looked up once
      // and cached in nodeTypeClass, so plain types print just their name.
      if (!(startElement.getType().getClass().equals((nodeTypeClass == null) ? (nodeTypeClass = XmtPrinter.classForName("com.borland.primetime.xmt.model.XmtNodeType")) : nodeTypeClass))) {
         out.print(" typeClass=\"");
         out.print(startElement.getType().getClass().getName());
         out.print("\"");
      }
      out.print(" type=\"");
      out.print(startElement.getType());
      out.print("\"");
      // getId(false) tests for a defined id without computing one, so nodes lacking an id get no
      // id attribute.
      if (startElement.getId(false) != null) {
         out.print(" id=\"");
         out.print(escapeXml(startElement.getId()));
         out.print("\"");
      }
      out.print(" isModified=\"");
      out.print(startElement.getModified());
      out.print("\"");
      // A node with neither properties nor children is written as one self-closing element, such
      // as <Node type="x" isModified="false" />.
      if ((startElement.hasProperties() == false) && (startElement.hasChildNodes() == false)) {
         // Close element, no further processing required
         out.print(" />");
      } else {
         // At least one of these conditions will always be true since, if not, the close element above is invoked
         out.println(">");
         if (startElement.hasProperties()) {
            out.print(indentation);
            out.println("  <Properties>");
            java.util.Iterator iterator = startElement.getProperties().iterator();
            XmtProperty child;
            while (iterator.hasNext()) {
               child = (XmtProperty)iterator.next();
               // Recurse
               toXml(child, indentation + "    ", out);
               out.println();
            }
            out.print(indentation);
            out.println("  </Properties>");
         }
         if (startElement.hasChildNodes()) {
            out.print(indentation);
            out.println("  <ChildNodes>");
            java.util.Iterator iterator = startElement.getChildNodes().iterator();
            XmtNode child;
            while (iterator.hasNext()) {
               child = (XmtNode)iterator.next();
               // Recurse
               toXml(child, indentation + "    ", out);
               out.println();
            }
            out.print(indentation);
            out.println("  </ChildNodes>");
         }
         out.print(indentation);
         // No newline follows the closing tag. The caller ends the line, as the loops above do for
         // each child.
         out.print("</Node>");
      }
   }
   /**
    * Write property in XML form to specified stream.
    * @param target property to write
    * @param indentation string prepended to each line
    * @param out print stream
    */
   public static void toXml(com.borland.primetime.xmt.model.XmtProperty target, java.lang.String indentation, java.io.PrintStream out) {
      out.print(indentation);
      out.print("<Property key=\"");
      out.print(escapeXml(target.getKey()));
      out.print("\" isModified=\"");
      out.print(target.getModified());
      out.print("\"");
      // Key and value are printed through their string forms. A null value leaves out the value
      // attribute instead of printing null.
      if (target.getValue() != null) {
         out.print(" value=\"");
         out.print(escapeXml(target.getValue()));
         out.print("\" />");
      } else {
         out.print(" />");
      }
   }
   // Loads a class by name, converting a missing class into NoClassDefFoundError
   static java.lang.Class classForName(final java.lang.String className) {
      try {
         return (java.lang.Class.forName(className));
      } catch (java.lang.ClassNotFoundException clnfEx) {
         // The checked ClassNotFoundException becomes an error, so toXml needs no throws clause.
         // Only the message is kept.
         throw (new java.lang.NoClassDefFoundError(clnfEx.getMessage()));
      }
   }
   // Returns the string form of value with XML attribute special characters replaced by entities
   private static java.lang.String escapeXml(java.lang.Object value) {
      java.lang.String text = java.lang.String.valueOf(value);
      java.lang.StringBuffer buf = new java.lang.StringBuffer(text.length());
      for (int i = 0; i < text.length(); i++) {
         char c = text.charAt(i);
         switch (c) {
            case '&': buf.append("&amp;"); break;
            case '<': buf.append("&lt;"); break;
            case '>': buf.append("&gt;"); break;
            case '"': buf.append("&quot;"); break;
            case '\'': buf.append("&apos;"); break;
            default: buf.append(c);
         }
      }
      return buf.toString();
   }
   /**
    * Private constructor to disallow invocation on this class.
    */
   private XmtPrinter() {
   }
   // Cached XmtNodeType class
   static java.lang.Class nodeTypeClass;
}
