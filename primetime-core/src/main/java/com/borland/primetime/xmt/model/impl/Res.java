/*
 * Gives the implementation package its error messages as static strings taken from a resource
 * bundle that must be a Res.Table. Initialization runs in textual order. The bundle is loaded
 * first, then eight strings are read by the field initializers that follow. The static block then
 * checks the table's CRC32 and reads indices 0 to 54 into the remaining fields. Callers can also
 * read strings by position with getString, or by field name with getStringById, which finds this
 * class by name the first time and caches it.
 */
package com.borland.primetime.xmt.model.impl;

import com.fourthpass.runtimejb.a;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {
  /**
   * Null until the first getStringById call fills it, then reused; there is no locking, so two
   * first calls may each load the class.
   */
  static Class cachedResClass;
  static final String msgReadOnlyPropertyParentDup;
  static final String msgPropertyToPrecedeNotFound;
  static final String msgPropertyListNull;
  static final String msgReadOnlyPropertyParent;
  static final String msgNodeIdAlreadyAssigned;
  static final String msgReadOnlyPropertyValue;
  static final String msgSetParentToSelf;
  static final String msgUnorderedRemoveNodeByIndex;
  static final String msgChildCollectionFactoryNull;
  static final String msgListClassInstantiateFailed;
  static final String msgChildTypeMapInstantiateFailed;
  static final String msgNodeAlreadyHasParent;
  static final String msgChildIdMapNull;
  static final String msgChildTypeMapNull;
  static final String msgReadOnlyNodeId;
  static final String msgUnorderedRemovePropertyByIndex;
  static final String msgChildIdMapInstantiateFailed;
  static final String msgUnorderedGetNodeIndex;
  static final String msgPropertyListCastFailed;
  static final String msgUnorderedAddNodeAfter;
  static final String msgListenerFactoryNull;
  static final String msgUnorderedSetPropertyByIndex;
  static final String msgChildListInstantiateFailed;
  static final String msgPropertyListInstantiateFailed;
  static final String msgUnorderedGetNodeByIndex;
  static final String msgPropertyAlreadyHasParent;
  static final String msgReadOnlyNodeParent;
  static final String msgChildIdMapCastFailed;
  static final String msgUnorderedGetPropertyByIndex;
  static final String msgEmptyCollectionIndexInvalid;
  static final String msgPropertyMapInstantiateFailed;
  static final String msgPropertyMapCastFailed;
  static final String msgTypeNull;
  static final String msgPropertyKeyAlreadyAssigned;
  static final String msgIdNull;
  static final String msgChildTypeMapCastFailed;
  static final String msgDescendantParentForbidden;
  static final String msgKeyNull;
  static final String msgChildListCastFailed;
  static final String msgPropertyMapNull;
  static final String msgReadOnlyNodeType;
  static final String msgNodeToFollowNotFound;
  static final String msgPropertyFactoryNull;
  static final String msgUnorderedAddNodeByIndex;
  static final String msgUnorderedAddNodeBefore;
  static final String msgNodeToPrecedeNotFound;
  static final String msgUnorderedSetPropertyBefore;
  static final String msgChildListNull;
  static final String msgPropertyToFollowNotFound;
  static final String msgUnorderedGetPropertyIndex;
  static final String msgReadOnlyPropertyKey;
  static final String msgListClassNull;
  static final String msgUnorderedSetPropertyAfter;
  static final String msgListClassCastFailed;
  static final String msgNodeIdGeneratorNull;

  /**
   * Must come before every initializer below, since they and the static block all read it;
   * getBundle throws if no bundle exists for this base name, and a bundle that is not a Table
   * fails the cast.
   */
  static final Table resourceTable=(Table) ResourceBundle.getBundle("com.borland.primetime.xmt.model.impl.ResTable");
  /**
   * Wraps the checked ClassNotFoundException in NoClassDefFoundError, keeping only its message, so
   * callers need no throws clause.
   */
  static Class loadClass(String className) { try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
  /**
   * Field initializers run before the static block, so these eight reads happen before the
   * checksum test. Each index here is also read in the static block, e.g. 19 also fills
   * msgChildTypeMapCastFailed, so both names hold the same text.
   */
  static final String msgUnorderedTypeMapCastFailed=resourceTable.getString(19);
  static final String msgEmptyListIndexInvalid=resourceTable.getString(25);
  static final String msgUnorderedIdMapCastFailed=resourceTable.getString(27);
  static final String msgPropertyListenerFactoryNull=resourceTable.getString(34);
  static final String msgUnorderedIdMapInstantiateFailed=resourceTable.getString(38);
  static final String msgUnorderedTypeMapNull=resourceTable.getString(41);
  static final String msgUnorderedIdMapNull=resourceTable.getString(42);
  static final String msgUnorderedTypeMapInstantiateFailed=resourceTable.getString(44);
  /**
   * A compile-time constant, so it is already set when the static block and Table's CRC32
   * initializer read it, whatever its place in the file.
   */
  private static final long expectedCrc=809909459L;
  static {
    // Starts at the expected value, so a failed read of CRC32 leaves the check passing; a table
    // CRC32 of 0 also skips it.
    long crc32=expectedCrc;
    try { crc32=resourceTable.CRC32; } catch (Exception ignore) { }
    // Reject a resource table that was built for a different set of strings.
    if ((crc32 != 0)&&(crc32 != expectedCrc)) { throw new MissingResourceException("Mismatching resources", "com.borland.primetime.xmt.model.impl.ResTable", null); }
    // Position in the table, not field order, decides each message; index n reads strings[n], or
    // the table id plus n if the array is shorter.
    msgNodeIdGeneratorNull=resourceTable.getString(0);
    msgListClassCastFailed=resourceTable.getString(1);
    msgUnorderedSetPropertyAfter=resourceTable.getString(2);
    msgListClassNull=resourceTable.getString(3);
    msgReadOnlyPropertyKey=resourceTable.getString(4);
    msgUnorderedGetPropertyIndex=resourceTable.getString(5);
    msgPropertyToFollowNotFound=resourceTable.getString(6);
    msgChildListNull=resourceTable.getString(7);
    msgUnorderedSetPropertyBefore=resourceTable.getString(8);
    msgNodeToPrecedeNotFound=resourceTable.getString(9);
    msgUnorderedAddNodeBefore=resourceTable.getString(10);
    msgUnorderedAddNodeByIndex=resourceTable.getString(11);
    msgPropertyFactoryNull=resourceTable.getString(12);
    msgNodeToFollowNotFound=resourceTable.getString(13);
    msgReadOnlyNodeType=resourceTable.getString(14);
    msgPropertyMapNull=resourceTable.getString(15);
    msgChildListCastFailed=resourceTable.getString(16);
    msgKeyNull=resourceTable.getString(17);
    msgDescendantParentForbidden=resourceTable.getString(18);
    msgChildTypeMapCastFailed=resourceTable.getString(19);
    msgIdNull=resourceTable.getString(20);
    msgPropertyKeyAlreadyAssigned=resourceTable.getString(21);
    msgTypeNull=resourceTable.getString(22);
    msgPropertyMapCastFailed=resourceTable.getString(23);
    msgPropertyMapInstantiateFailed=resourceTable.getString(24);
    msgEmptyCollectionIndexInvalid=resourceTable.getString(25);
    msgUnorderedGetPropertyByIndex=resourceTable.getString(26);
    msgChildIdMapCastFailed=resourceTable.getString(27);
    msgReadOnlyNodeParent=resourceTable.getString(28);
    msgPropertyAlreadyHasParent=resourceTable.getString(29);
    msgUnorderedGetNodeByIndex=resourceTable.getString(30);
    msgPropertyListInstantiateFailed=resourceTable.getString(31);
    msgChildListInstantiateFailed=resourceTable.getString(32);
    msgUnorderedSetPropertyByIndex=resourceTable.getString(33);
    msgListenerFactoryNull=resourceTable.getString(34);
    msgUnorderedAddNodeAfter=resourceTable.getString(35);
    msgPropertyListCastFailed=resourceTable.getString(36);
    msgUnorderedGetNodeIndex=resourceTable.getString(37);
    msgChildIdMapInstantiateFailed=resourceTable.getString(38);
    msgUnorderedRemovePropertyByIndex=resourceTable.getString(39);
    msgReadOnlyNodeId=resourceTable.getString(40);
    msgChildTypeMapNull=resourceTable.getString(41);
    msgChildIdMapNull=resourceTable.getString(42);
    msgNodeAlreadyHasParent=resourceTable.getString(43);
    msgChildTypeMapInstantiateFailed=resourceTable.getString(44);
    msgListClassInstantiateFailed=resourceTable.getString(45);
    msgChildCollectionFactoryNull=resourceTable.getString(46);
    msgUnorderedRemoveNodeByIndex=resourceTable.getString(47);
    msgSetParentToSelf=resourceTable.getString(48);
    msgReadOnlyPropertyValue=resourceTable.getString(49);
    msgNodeIdAlreadyAssigned=resourceTable.getString(50);
    msgReadOnlyPropertyParent=resourceTable.getString(51);
    msgPropertyListNull=resourceTable.getString(52);
    msgPropertyToPrecedeNotFound=resourceTable.getString(53);
    msgReadOnlyPropertyParentDup=resourceTable.getString(54);
  }
  /**
   * Goes straight to the table, with the same id-plus-index fallback for an index past the end.
   */
  public static String getString(int knownIndex) { return resourceTable.getString(knownIndex); }
  public static String getStringById(String knownId) {
    try {
      // The field name is the id with a leading underscore, e.g. "x" gives "_x". A missing class
      // surfaces as NoClassDefFoundError, an Error that escapes the catch below; other exceptions,
      // including a value that is not a String, end in null.
      java.lang.reflect.Field field=a.a(cachedResClass!=null ? cachedResClass : (cachedResClass=loadClass("com.borland.primetime.xmt.model.impl.Res")), "_"+knownId);
      return (String)field.get(null);
    } catch (Exception ignore) { }
    return null;
  }

  /**
   * Bundle class the loaded table must extend; its strings array is read by position only, and its
   * ResourceBundle key methods return null.
   */
  public static class Table extends ResourceBundle {
    public String id="com.borland.primetime.xmt.model.impl.Res.Table";
    /**
     * Initialized from the outer constant, so a subclass that leaves it unchanged passes the
     * static block's check.
     */
    public long CRC32=expectedCrc;
    public String[] strings;
    /**
     * The format overloads use strings[index] as a MessageFormat pattern and have no fallback: a
     * null array or bad index throws.
     */
    public final String format(int index, Object argZero) { return MessageFormat.format(strings[index], argZero); }
    public final String format(int index, Object argZero, Object argOne) { return MessageFormat.format(strings[index], argZero, argOne); }
    public final String format(int index, Object argZero, Object argOne, Object argTwo) { return MessageFormat.format(strings[index], argZero, argOne, argTwo); }
    public final String format(int index, Object[] args) { return MessageFormat.format(strings[index], args); }
    public Enumeration getKeys() { return null; }
    protected Object handleGetObject(String key) { return null; }
    public String getString(int index) {
      // Catches any exception, such as a null strings array or an out-of-range index, and returns
      // id plus the index, e.g. 60 gives "com.borland.primetime.xmt.model.impl.Res.Table60".
      try { return strings[index]; } catch (Exception ignore) { return id+index; }
    }
    /**
     * Static, so the expected checksum can be read without an instance.
     */
    public static long getCRC32() { return expectedCrc; }
    public static String getId() { return "package com.borland.primetime.xmt.model.impl; res"; }
  }
}
