package com.borland.primetime.xmt.model;

import com.fourthpass.runtimejb.a;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {

   static final Table bundle;
   static final String addChildNodeInvalidIndexMessage;
   static final String nodePropertyAddedType;
   static final String removeChildNodeReadOnlyMessage;
   static final String setPropertyInvalidIndexMessage;
   static final String removePropertiesReadOnlyMessage;
   static final String setPropertyReadOnlyMessage;
   static final String removeChildNodesReadOnlyMessage;
   static final String removePropertyReadOnlyMessage;
   static final String nodeChildNodeRemovedType;
   static final String setPropertyParentedMessage;
   static final String sourceNullMessage;
   static final String addChildNodeMessage;
   static final String nullNameMessage;
   static final String nodePropertyRemovedType;
   static final String nodeParentChangedType;
   static final String propertyParentChangedType;
   static final String nodeChildNodeChangedType;
   static final String nodeChildNodeAddedType;
   static final String propertyValueChangedType;
   static final String retrieveTypeMessage;
   static final String nodePropertyChangedType;
   static final String removePropertyInvalidIndexMessage;
   static final String removeChildNodeInvalidIndexMessage;
   static final String retrieveBaseTypeMessage;
   static final String addChildNodeReadOnlyMessage;
   private static final long resourceCrc = 820518088L;

   public static String getString(int i) {
      return bundle.getString(i);
   }

   public static String getStringById(String id) {
      try {
         return (String) a.a(Res.class, "_" + id).get(null);
      }
      catch (Exception e) {
         return null;
      }
   }

   static {
      bundle = (Table) ResourceBundle.getBundle("com.borland.primetime.xmt.model.ResTable");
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
      nullNameMessage = getString(0);
      removeChildNodesReadOnlyMessage = getString(1);
      setPropertyInvalidIndexMessage = getString(2);
      propertyParentChangedType = getString(3);
      removePropertiesReadOnlyMessage = getString(4);
      removeChildNodeReadOnlyMessage = getString(5);
      removePropertyInvalidIndexMessage = getString(6);
      setPropertyParentedMessage = getString(7);
      nodeChildNodeAddedType = getString(8);
      nodeParentChangedType = getString(9);
      nodePropertyChangedType = getString(10);
      sourceNullMessage = getString(11);
      addChildNodeMessage = getString(12);
      removeChildNodeInvalidIndexMessage = getString(13);
      nodeChildNodeChangedType = getString(14);
      nodePropertyRemovedType = getString(15);
      nodePropertyAddedType = getString(16);
      retrieveBaseTypeMessage = getString(17);
      setPropertyReadOnlyMessage = getString(18);
      nodeChildNodeRemovedType = getString(19);
      propertyValueChangedType = getString(20);
      retrieveTypeMessage = getString(21);
      addChildNodeInvalidIndexMessage = getString(22);
      removePropertyReadOnlyMessage = getString(23);
      addChildNodeReadOnlyMessage = getString(24);
   }

   public static class Table extends ResourceBundle {
      public long CRC32 = 820518088L;
      public String[] strings = null;
      public String id = "com.borland.primetime.xmt.model.Res.Table";

      public String getString(int i) {
         try {
            return strings[i];
         }
         catch (Exception e) {
            return id + i;
         }
      }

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
