/*
 * Loads the model package's messages and event type names from a resource bundle that must be a
 * Res.Table. This happens once, when the class is first used. The static block checks the table's
 * CRC32 against the value held here, then copies each string by its fixed position into a static
 * field, so the rest of the package reads plain fields. Strings can also be fetched later by
 * position through getString, or by field name through getStringById.
 */
package com.borland.primetime.xmt.model;

import com.fourthpass.runtimejb.a;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {

   static final Table bundle;
   static final String addChildNodeBadIndexMessageFormat;
   static final String nodePropertyAddedEventType;
   static final String removeChildNodeReadOnlyMessage;
   static final String setPropertyBadIndexMessageFormat;
   static final String removePropertiesReadOnlyMessage;
   static final String setPropertyReadOnlyMessage;
   static final String removeChildNodesReadOnlyMessage;
   static final String removePropertyReadOnlyMessage;
   static final String nodeChildNodeRemovedEventType;
   static final String propertyAlreadyParentedMessage;
   static final String sourceNullMessage;
   static final String addChildNodeFailedMessageFormat;
   static final String nameNullMessage;
   static final String nodePropertyRemovedEventType;
   static final String nodeParentChangedEventType;
   static final String propertyParentChangedEventType;
   static final String nodeChildNodeChangedEventType;
   static final String nodeChildNodeAddedEventType;
   static final String propertyValueChangedEventType;
   static final String multipleNodesOfTypeMessage;
   static final String nodePropertyChangedEventType;
   static final String removePropertyBadIndexMessageFormat;
   static final String removeChildNodeBadIndexMessageFormat;
   static final String multipleNodesOfBaseClassMessage;
   static final String addChildNodeReadOnlyMessage;
   /**
    * Expected checksum; a table whose CRC32 is any other non-zero value makes class initialization
    * fail.
    */
   private static final long resourceCrc = 820518088L;

   /**
    * Delegates to the loaded table, so an index past the end gives the table's id plus the index
    * instead of throwing.
    */
   public static String getString(int i) {
      return bundle.getString(i);
   }

   /**
    * Asks for a static field named with a leading underscore, e.g. id "x" asks for "_x", and
    * returns its value as a String. Any exception on the way, including a value that is not a
    * String, gives null.
    */
   public static String getStringById(String id) {
      try {
         return (String) a.a(Res.class, "_" + id).get(null);
      }
      catch (Exception e) {
         return null;
      }
   }

   static {
      // Whatever getBundle finds for this base name is cast to Table, so it must be a Table
      // subclass; if none is found, getBundle throws and the class fails to initialize.
      bundle = (Table) ResourceBundle.getBundle("com.borland.primetime.xmt.model.ResTable");
      // Starts at the expected value, so if reading CRC32 throws, the check below passes.
      long resourceCrcToValidate = resourceCrc;
      try {
         resourceCrcToValidate = bundle.CRC32;
      }
      catch (Exception ignored) {
      }
      // Reject a resource table whose checksum does not match this class
      if (resourceCrcToValidate != 0 && resourceCrcToValidate != resourceCrc) {
         throw new MissingResourceException("Mismatching resources", "com.borland.primetime.xmt.model.ResTable", null);
      }
      // Each position is fixed by the table's string order, not by field order, so reordering the
      // table changes which message each field holds.
      nameNullMessage = getString(0);
      removeChildNodesReadOnlyMessage = getString(1);
      setPropertyBadIndexMessageFormat = getString(2);
      propertyParentChangedEventType = getString(3);
      removePropertiesReadOnlyMessage = getString(4);
      removeChildNodeReadOnlyMessage = getString(5);
      removePropertyBadIndexMessageFormat = getString(6);
      propertyAlreadyParentedMessage = getString(7);
      nodeChildNodeAddedEventType = getString(8);
      nodeParentChangedEventType = getString(9);
      nodePropertyChangedEventType = getString(10);
      sourceNullMessage = getString(11);
      addChildNodeFailedMessageFormat = getString(12);
      removeChildNodeBadIndexMessageFormat = getString(13);
      nodeChildNodeChangedEventType = getString(14);
      nodePropertyRemovedEventType = getString(15);
      nodePropertyAddedEventType = getString(16);
      multipleNodesOfBaseClassMessage = getString(17);
      setPropertyReadOnlyMessage = getString(18);
      nodeChildNodeRemovedEventType = getString(19);
      propertyValueChangedEventType = getString(20);
      multipleNodesOfTypeMessage = getString(21);
      addChildNodeBadIndexMessageFormat = getString(22);
      removePropertyReadOnlyMessage = getString(23);
      addChildNodeReadOnlyMessage = getString(24);
   }

   /**
    * Strings live in an array addressed by position; this class answers ResourceBundle key lookups
    * with null.
    */
   public static class Table extends ResourceBundle {
      public long CRC32 = 820518088L;
      public String[] strings = null;
      public String id = "com.borland.primetime.xmt.model.Res.Table";

      /**
       * Any exception, such as a null array or an out-of-range index, returns id followed by the
       * index, e.g. index 30 gives "com.borland.primetime.xmt.model.Res.Table30".
       */
      public String getString(int i) {
         try {
            return strings[i];
         }
         catch (Exception e) {
            return id + i;
         }
      }

      /**
       * Unlike getString, the format methods have no fallback: a null array or bad index throws.
       */
      public final String format(int i, Object arg0, Object arg1, Object arg2) {
         return MessageFormat.format(strings[i], arg0, arg1, arg2);
      }

      public final String format(int i, Object arg0, Object arg1) {
         return MessageFormat.format(strings[i], arg0, arg1);
      }

      public final String format(int i, Object arg0) {
         return MessageFormat.format(strings[i], arg0);
      }

      public final String format(int i, Object[] args) {
         return MessageFormat.format(strings[i], args);
      }

      public Enumeration getKeys() {
         return null;
      }

      protected Object handleGetObject(String key) {
         return null;
      }

      public static long getCRC32() {
         return 820518088L;
      }

      public static String getId() {
         return "package com.borland.primetime.xmt.model; res";
      }
   }
}
