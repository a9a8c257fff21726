package com.borland.primetime.xmt.model.impl;

import com.fourthpass.runtimejb.a;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {
  static Class cachedResClass;
  static final String msgReadOnlyPropertyParentDup;
  static final String msgPrecedePropertyKeyNotFound;
  static final String msgPropertyListClassNull;
  static final String msgReadOnlyPropertyParent;
  static final String msgNodeIdAlreadyAssigned;
  static final String msgReadOnlyPropertyValue;
  static final String msgSetParentToSelf;
  static final String msgRemoveNodeByIndexUnordered;
  static final String msgChildCollectionFactoryNull;
  static final String msgListInstantiateFailed;
  static final String msgChildTypeMapInstantiateFailed;
  static final String msgNodeAlreadyHasParent;
  static final String msgChildIdMapNull;
  static final String msgChildTypeMapNull;
  static final String msgReadOnlyNodeId;
  static final String msgRemovePropertyByIndexUnordered;
  static final String msgChildIdMapInstantiateFailed;
  static final String msgNodeIndexUnordered;
  static final String msgPropertyListCastFailed;
  static final String msgAddNodeAfterItemUnordered;
  static final String msgListenerFactoryNull;
  static final String msgPropertyIndexSetUnordered;
  static final String msgChildNodeListInstantiateFailed;
  static final String msgPropertyListInstantiateFailed;
  static final String msgNodeByIndexUnordered;
  static final String msgPropertyAlreadyHasParent;
  static final String msgReadOnlyNodeParent;
  static final String msgChildIdMapCastFailed;
  static final String msgPropertyByIndexUnordered;
  static final String msgEmptyCollectionIndexInvalid;
  static final String msgPropertyMapInstantiateFailed;
  static final String msgPropertyMapCastFailed;
  static final String msgTypeNull;
  static final String msgPropertyKeyAlreadyAssigned;
  static final String msgIdNull;
  static final String msgChildTypeMapCastFailed;
  static final String msgDescendantParentForbidden;
  static final String msgKeyNull;
  static final String msgChildNodeListCastFailed;
  static final String msgPropertyMapClassNull;
  static final String msgReadOnlyNodeType;
  static final String msgFollowChildIdNotFound;
  static final String msgPropertyFactoryNull;
  static final String msgAddNodeByIndexUnordered;
  static final String msgAddNodeBeforeItemUnordered;
  static final String msgPrecedeChildIdNotFound;
  static final String msgPropertyBeforeItemUnordered;
  static final String msgChildNodeListClassNull;
  static final String msgFollowPropertyKeyNotFound;
  static final String msgPropertyIndexUnordered;
  static final String msgReadOnlyPropertyKey;
  static final String msgListClassNull;
  static final String msgPropertyAfterItemUnordered;
  static final String msgListClassCastFailed;
  static final String msgNodeIdGeneratorNull;

  static final Table resourceTable=(Table) ResourceBundle.getBundle("com.borland.primetime.xmt.model.impl.ResTable");
  static Class loadClass(String className) { try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
  private static final long expectedCrc=809909459L;
  static {
    long crc32=expectedCrc;
    try { crc32=resourceTable.CRC32; } catch (Exception ignore) { }
    // Reject a resource table that was built for a different set of strings.
    if ((crc32 != 0)&&(crc32 != expectedCrc)) { throw new MissingResourceException("Mismatching resources", "com.borland.primetime.xmt.model.impl.ResTable", null); }
    msgNodeIdGeneratorNull=resourceTable.getString(0);
    msgListClassCastFailed=resourceTable.getString(1);
    msgPropertyAfterItemUnordered=resourceTable.getString(2);
    msgListClassNull=resourceTable.getString(3);
    msgReadOnlyPropertyKey=resourceTable.getString(4);
    msgPropertyIndexUnordered=resourceTable.getString(5);
    msgFollowPropertyKeyNotFound=resourceTable.getString(6);
    msgChildNodeListClassNull=resourceTable.getString(7);
    msgPropertyBeforeItemUnordered=resourceTable.getString(8);
    msgPrecedeChildIdNotFound=resourceTable.getString(9);
    msgAddNodeBeforeItemUnordered=resourceTable.getString(10);
    msgAddNodeByIndexUnordered=resourceTable.getString(11);
    msgPropertyFactoryNull=resourceTable.getString(12);
    msgFollowChildIdNotFound=resourceTable.getString(13);
    msgReadOnlyNodeType=resourceTable.getString(14);
    msgPropertyMapClassNull=resourceTable.getString(15);
    msgChildNodeListCastFailed=resourceTable.getString(16);
    msgKeyNull=resourceTable.getString(17);
    msgDescendantParentForbidden=resourceTable.getString(18);
    msgChildTypeMapCastFailed=resourceTable.getString(19);
    msgIdNull=resourceTable.getString(20);
    msgPropertyKeyAlreadyAssigned=resourceTable.getString(21);
    msgTypeNull=resourceTable.getString(22);
    msgPropertyMapCastFailed=resourceTable.getString(23);
    msgPropertyMapInstantiateFailed=resourceTable.getString(24);
    msgEmptyCollectionIndexInvalid=resourceTable.getString(25);
    msgPropertyByIndexUnordered=resourceTable.getString(26);
    msgChildIdMapCastFailed=resourceTable.getString(27);
    msgReadOnlyNodeParent=resourceTable.getString(28);
    msgPropertyAlreadyHasParent=resourceTable.getString(29);
    msgNodeByIndexUnordered=resourceTable.getString(30);
    msgPropertyListInstantiateFailed=resourceTable.getString(31);
    msgChildNodeListInstantiateFailed=resourceTable.getString(32);
    msgPropertyIndexSetUnordered=resourceTable.getString(33);
    msgListenerFactoryNull=resourceTable.getString(34);
    msgAddNodeAfterItemUnordered=resourceTable.getString(35);
    msgPropertyListCastFailed=resourceTable.getString(36);
    msgNodeIndexUnordered=resourceTable.getString(37);
    msgChildIdMapInstantiateFailed=resourceTable.getString(38);
    msgRemovePropertyByIndexUnordered=resourceTable.getString(39);
    msgReadOnlyNodeId=resourceTable.getString(40);
    msgChildTypeMapNull=resourceTable.getString(41);
    msgChildIdMapNull=resourceTable.getString(42);
    msgNodeAlreadyHasParent=resourceTable.getString(43);
    msgChildTypeMapInstantiateFailed=resourceTable.getString(44);
    msgListInstantiateFailed=resourceTable.getString(45);
    msgChildCollectionFactoryNull=resourceTable.getString(46);
    msgRemoveNodeByIndexUnordered=resourceTable.getString(47);
    msgSetParentToSelf=resourceTable.getString(48);
    msgReadOnlyPropertyValue=resourceTable.getString(49);
    msgNodeIdAlreadyAssigned=resourceTable.getString(50);
    msgReadOnlyPropertyParent=resourceTable.getString(51);
    msgPropertyListClassNull=resourceTable.getString(52);
    msgPrecedePropertyKeyNotFound=resourceTable.getString(53);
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
