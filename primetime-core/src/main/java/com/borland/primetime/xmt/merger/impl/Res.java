/*
 * Gives the merger implementation its strings. On class initialization it loads the ResTable
 * bundle, checks its CRC32 and copies entries by index into named constants. The nested Table
 * class returns entries by index with a fallback and fills MessageFormat patterns. getStringById
 * reads a constant by its name with a leading underscore.
 */
package com.borland.primetime.xmt.merger.impl;

import com.fourthpass.runtimejb.a;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {
  static final String unresolvedPropertyMessage;
  static final String mergeActionLabel;
  static final String propertyKeyReregisteredMessage;
  static final String resolvedActionNullMessage;
  static final String nodeResolvedReplaceKey;
  static final String nodeUnresolvedIgnoreKey;
  static final String unresolvedNodeMessage;
  static final String nodeUnresolvedAddKey;
  static final String ignoreUnResolvedActionLabel;
  static final String replaceActionLabel;
  static final String nodeTypeReregisteredMessage;
  static final String nodeResolvedIgnoreKey;
  static final String nodeResolvedMergeKey;
  static final String unResolvedActionNullMessage;
  static final String addActionLabel;
  static final String ignoreResolvedActionLabel;
  static final String nodeMergerTypeReregisteredMessage;
  static final String nodeMergerBaseClassReregisteredMessage;
  /**
   * Filled lazily by the first getStringById call and reused after that.
   */
  static Class cachedResClass;

  static Class loadClass(final String nameAsConstant) {
    try {
      return Class.forName(nameAsConstant);
    }
    catch (final ClassNotFoundException e) {
      // Turns the checked exception into an error, so callers need not declare it.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public static String getString(final int aIndex) {
    return table.getString(aIndex);
  }

  public static String getStringById(final String aId) {
    try {
      // String.valueOf turns a null id into "null", so the name looked up is then "_null". Any
      // exception in the lookup yields null.
      return (String)a.a(cachedResClass==null?cachedResClass=loadClass("com.borland.primetime.xmt.merger.impl.Res"):cachedResClass, "_".concat(String.valueOf(aId))).get(null);
    }
    catch (final Exception e) {
      return null;
    }
  }

  /**
   * Static initializers run in text order, so the table is loaded before the two fields below and
   * before the static block.
   */
  static final Table table = (Table)ResourceBundle.getBundle("com.borland.primetime.xmt.merger.impl.ResTable");
  /**
   * These two read indices 2 and 13 before the CRC32 check has run. They hold the same strings as
   * resolvedActionNullMessage and unResolvedActionNullMessage.
   */
  static final String nullResolvedActionMessage=table.getString(2);
  static final String nullUnResolvedActionMessage=table.getString(13);

  static {
    // Starting from the expected value means the check passes if reading the field throws; a CRC32
    // of 0 also passes.
    long resGetCRC32 = 3863203943L;

    try {
      resGetCRC32 = table.CRC32;
    }
    catch (final Exception ignored) {}

    if (resGetCRC32 != 0 && resGetCRC32 != 3863203943L)
      throw new MissingResourceException("Mismatching resources", "com.borland.primetime.xmt.merger.impl.ResTable", null);

    // Each constant takes the entry at the given index, which must match the order of the ResTable
    // array.
    unresolvedPropertyMessage=table.getString(0);
    mergeActionLabel=table.getString(1);
    resolvedActionNullMessage=table.getString(2);
    nodeResolvedReplaceKey=table.getString(3);
    nodeUnresolvedIgnoreKey=table.getString(4);
    unresolvedNodeMessage=table.getString(5);
    nodeUnresolvedAddKey=table.getString(6);
    ignoreUnResolvedActionLabel=table.getString(7);
    replaceActionLabel=table.getString(8);
    nodeTypeReregisteredMessage=table.getString(9);
    nodeResolvedIgnoreKey=table.getString(10);
    propertyKeyReregisteredMessage=table.getString(11);
    nodeResolvedMergeKey=table.getString(12);
    unResolvedActionNullMessage=table.getString(13);
    addActionLabel=table.getString(14);
    ignoreResolvedActionLabel=table.getString(15);
    nodeMergerTypeReregisteredMessage=table.getString(16);
    nodeMergerBaseClassReregisteredMessage=table.getString(17);
  }

  private static final long resourceCrc32 = 3863203943L;

  public static class Table extends ResourceBundle {
    /**
     * Entries are reached only by index, so key lookups through ResourceBundle find nothing.
     */
    protected Object handleGetObject(final String s) {
      return null;
    }

    public Enumeration getKeys() {
      return null;
    }

    public String[] strings;
    public String id = "com.borland.primetime.xmt.merger.impl.Res.Table";
    /**
     * The field starts at the expected value, so a subclass that does not change it passes the
     * check in the static block.
     */
    public long CRC32 = 3863203943L;

    public String getString(final int aIndex) {
      try {
        return strings[aIndex];
      }
      catch (final Exception e) {
        // An index outside the array, or a null array, returns the id followed by the index; for
        // example, index 40 gives "com.borland.primetime.xmt.merger.impl.Res.Table40".
        return String.valueOf(id).concat(String.valueOf(aIndex));
      }
    }

    /**
     * These index the array directly, so a bad index throws rather than falling back.
     */
    public final String format(final int aMsg, final Object o, final Object o1, final Object o2) {
      return MessageFormat.format(strings[aMsg], o, o1, o2);
    }

    public final String format(final int aMsg, final Object o, final Object o1) {
      return MessageFormat.format(strings[aMsg], o, o1);
    }

    public final String format(final int aMsg, final Object o) {
      return MessageFormat.format(strings[aMsg], o);
    }

    public final String format(final int aMsg, final Object[] args) {
      return MessageFormat.format(strings[aMsg], args);
    }

    public static long getCRC32() {
      return 3863203943L;
    }

    public static String getId() {
      return "package com.borland.primetime.xmt.merger.impl; res";
    }

    public Table() {
    }
  }
}
