package com.borland.primetime.xmt.model;

import com.fourthpass.runtimejb.a;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {

   static final Table bundle;
   static final String o;
   static final String v;
   static final String l;
   static final String e;
   static final String j;
   static final String d;
   static final String k;
   static final String h;
   static final String x;
   static final String c;
   static final String q;
   static final String p;
   static final String ab;
   static final String t;
   static final String w;
   static final String s;
   static final String y;
   static final String z;
   static final String r;
   static final String f;
   static final String u;
   static final String i;
   static final String m;
   static final String g;
   static final String n;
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
      ab = getString(0);
      k = getString(1);
      e = getString(2);
      s = getString(3);
      j = getString(4);
      l = getString(5);
      i = getString(6);
      c = getString(7);
      z = getString(8);
      w = getString(9);
      u = getString(10);
      q = getString(11);
      p = getString(12);
      m = getString(13);
      y = getString(14);
      t = getString(15);
      v = getString(16);
      g = getString(17);
      d = getString(18);
      x = getString(19);
      r = getString(20);
      f = getString(21);
      o = getString(22);
      h = getString(23);
      n = getString(24);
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
