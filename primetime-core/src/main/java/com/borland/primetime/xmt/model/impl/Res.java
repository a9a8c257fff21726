package com.borland.primetime.xmt.model.impl;

import com.fourthpass.runtimejb.a;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {
  static Class cachedResClass;
  static final String msgReadOnlyPropertyParentDup;
  static final String t;
  static final String rb;
  static final String dc;
  static final String msgNodeIdAlreadyAssigned;
  static final String c;
  static final String msgSetParentToSelf;
  static final String r;
  static final String msgChildCollectionFactoryNull;
  static final String y;
  static final String msgChildTypeMapInstantiateFailed;
  static final String msgNodeAlreadyHasParent;
  static final String msgChildIdMapNull;
  static final String msgChildTypeMapNull;
  static final String msgReadOnlyNodeId;
  static final String q;
  static final String msgChildIdMapInstantiateFailed;
  static final String eb;
  static final String hb;
  static final String ob;
  static final String msgListenerFactoryNull;
  static final String e;
  static final String ab;
  static final String x;
  static final String fb;
  static final String i;
  static final String msgReadOnlyNodeParent;
  static final String msgChildIdMapCastFailed;
  static final String db;
  static final String msgEmptyCollectionIndexInvalid;
  static final String w;
  static final String gb;
  static final String msgTypeNull;
  static final String m;
  static final String msgIdNull;
  static final String msgChildTypeMapCastFailed;
  static final String msgDescendantParentForbidden;
  static final String wb;
  static final String kb;
  static final String qb;
  static final String msgReadOnlyNodeType;
  static final String v;
  static final String msgPropertyFactoryNull;
  static final String mb;
  static final String nb;
  static final String u;
  static final String f;
  static final String ac;
  static final String s;
  static final String cb;
  static final String n;
  static final String vb;
  static final String g;
  static final String ib;
  static final String msgNodeIdGeneratorNull;

  static final Table resourceTable=(Table) ResourceBundle.getBundle("com.borland.primetime.xmt.model.impl.ResTable");
  static Class loadClass(String className) { try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
  static final String jb=resourceTable.getString(19);
  static final String xb=resourceTable.getString(25);
  static final String lb=resourceTable.getString(27);
  static final String ub=resourceTable.getString(34);
  static final String bb=resourceTable.getString(38);
  static final String zb=resourceTable.getString(41);
  static final String bc=resourceTable.getString(42);
  static final String z=resourceTable.getString(44);
  private static final long expectedCrc=809909459L;
  static {
    long crc32=expectedCrc;
    try { crc32=resourceTable.CRC32; } catch (Exception ignore) { }
    // Reject a resource table that was built for a different set of strings.
    if ((crc32 != 0)&&(crc32 != expectedCrc)) { throw new MissingResourceException("Mismatching resources", "com.borland.primetime.xmt.model.impl.ResTable", null); }
    msgNodeIdGeneratorNull=resourceTable.getString(0);
    ib=resourceTable.getString(1);
    g=resourceTable.getString(2);
    vb=resourceTable.getString(3);
    n=resourceTable.getString(4);
    cb=resourceTable.getString(5);
    s=resourceTable.getString(6);
    ac=resourceTable.getString(7);
    f=resourceTable.getString(8);
    u=resourceTable.getString(9);
    nb=resourceTable.getString(10);
    mb=resourceTable.getString(11);
    msgPropertyFactoryNull=resourceTable.getString(12);
    v=resourceTable.getString(13);
    msgReadOnlyNodeType=resourceTable.getString(14);
    qb=resourceTable.getString(15);
    kb=resourceTable.getString(16);
    wb=resourceTable.getString(17);
    msgDescendantParentForbidden=resourceTable.getString(18);
    msgChildTypeMapCastFailed=resourceTable.getString(19);
    msgIdNull=resourceTable.getString(20);
    m=resourceTable.getString(21);
    msgTypeNull=resourceTable.getString(22);
    gb=resourceTable.getString(23);
    w=resourceTable.getString(24);
    msgEmptyCollectionIndexInvalid=resourceTable.getString(25);
    db=resourceTable.getString(26);
    msgChildIdMapCastFailed=resourceTable.getString(27);
    msgReadOnlyNodeParent=resourceTable.getString(28);
    i=resourceTable.getString(29);
    fb=resourceTable.getString(30);
    x=resourceTable.getString(31);
    ab=resourceTable.getString(32);
    e=resourceTable.getString(33);
    msgListenerFactoryNull=resourceTable.getString(34);
    ob=resourceTable.getString(35);
    hb=resourceTable.getString(36);
    eb=resourceTable.getString(37);
    msgChildIdMapInstantiateFailed=resourceTable.getString(38);
    q=resourceTable.getString(39);
    msgReadOnlyNodeId=resourceTable.getString(40);
    msgChildTypeMapNull=resourceTable.getString(41);
    msgChildIdMapNull=resourceTable.getString(42);
    msgNodeAlreadyHasParent=resourceTable.getString(43);
    msgChildTypeMapInstantiateFailed=resourceTable.getString(44);
    y=resourceTable.getString(45);
    msgChildCollectionFactoryNull=resourceTable.getString(46);
    r=resourceTable.getString(47);
    msgSetParentToSelf=resourceTable.getString(48);
    c=resourceTable.getString(49);
    msgNodeIdAlreadyAssigned=resourceTable.getString(50);
    dc=resourceTable.getString(51);
    rb=resourceTable.getString(52);
    t=resourceTable.getString(53);
    msgReadOnlyPropertyParentDup=resourceTable.getString(54);
  }
  public static String getString(int knownIndex) { return resourceTable.getString(knownIndex); }
  public static String getStringById(String knownId) {
    try {
      java.lang.reflect.Field field=a.a(cachedResClass!=null ? cachedResClass : (cachedResClass=loadClass("com.borland.primetime.xmt.model.impl.Res")), "_"+knownId);
      return (String)field.get(null);
    } catch (Exception ignore) { }
    return null;
  }

  public static class Table extends ResourceBundle {
    public String id="com.borland.primetime.xmt.model.impl.Res.Table";
    public long CRC32=expectedCrc;
    public String[] strings;
    public final String format(int index, Object argZero) { return MessageFormat.format(strings[index], argZero); }
    public final String format(int index, Object argZero, Object argOne) { return MessageFormat.format(strings[index], argZero, argOne); }
    public final String format(int index, Object argZero, Object argOne, Object argTwo) { return MessageFormat.format(strings[index], argZero, argOne, argTwo); }
    public final String format(int index, Object[] args) { return MessageFormat.format(strings[index], args); }
    public Enumeration getKeys() { return null; }
    protected Object handleGetObject(String key) { return null; }
    public String getString(int index) {
      try { return strings[index]; } catch (Exception ignore) { return id+index; }
    }
    public static long getCRC32() { return expectedCrc; }
    public static String getId() { return "package com.borland.primetime.xmt.model.impl; res"; }
  }
}
