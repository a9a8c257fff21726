/*
 * Loads the 24 localized strings used by the version-control classes from the ResTable bundle and
 * rejects a bundle whose nonzero CRC32 differs from expectedCrc. It copies entries 0 to 23 into
 * the named static fields, such as bufferLabel and fileLabel, which RevisionInfo reads. Callers
 * can also fetch an entry by index with getString or by name with getStringById. The nested Table
 * subclass of ResourceBundle keeps the string array and formats entries with MessageFormat.
 */
package com.borland.primetime.teamdev.vcs;

import com.fourthpass.runtimejb.a;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res
{
  static Class resClass;
  final static String mergeConflictTitle;
  final static String noUrl;
  final static String backupWriteError;
  final static String mergeStartLineLabel;
  final static String projectPropertiesTitle;
  final static String projectConversionPrompt;
  final static String workspaceChangesLabel;
  final static String localFileLabel;
  final static String noVcsActionMessage;
  final static String projectConversionTitle;
  final static String conflictLocationFormat;
  final static String statusBrowserTitle;
  final static String teamLabel;
  final static String localBackupLabel;
  final static String commitBrowserTitle;
  final static String repositoryChangesLabel;
  final static String fileLabel;
  final static String localBackupFileLabel;
  final static String bufferLabel;
  final static String localSavedFileLabel;
  final static String backupDirError;
  final static String noActionLabel;
  final static String gotoUpdatedFileLink;
  final static String fileConflictMessage;
  /**
   * This must stay above the static block: static initializers run in textual order, so the block
   * below would otherwise read a null table. The cast requires the bundle found for this base name
   * to be a Table.
   */
  final static Table table = (Table) ResourceBundle.getBundle("com.borland.primetime.teamdev.vcs.ResTable");
  static private final long expectedCrc = 2320182621L;
  static
  {
    long crc = expectedCrc;
    try
    {
      crc = table.CRC32;
    }
    catch (Exception e) {}
    // Zero and a matching value are accepted. If reading the field throws, crc keeps expectedCrc
    // and the check passes.
    if (crc != 0L && crc != expectedCrc)
      throw new MissingResourceException("Mismatching resources", "com.borland.primetime.teamdev.vcs.ResTable", null);
    // Each field takes the entry at a fixed index, so ResTable's array order must match these
    // assignments; for example, index 10 is conflictLocationFormat and index 18 is bufferLabel. An
    // index beyond the array yields Table.getString's fallback text rather than an exception.
    mergeConflictTitle = table.getString(0);
    noUrl = table.getString(1);
    backupWriteError = table.getString(2);
    mergeStartLineLabel = table.getString(3);
    projectPropertiesTitle = table.getString(4);
    projectConversionPrompt = table.getString(5);
    workspaceChangesLabel = table.getString(6);
    localFileLabel = table.getString(7);
    noVcsActionMessage = table.getString(8);
    projectConversionTitle = table.getString(9);
    conflictLocationFormat = table.getString(10);
    statusBrowserTitle = table.getString(11);
    teamLabel = table.getString(12);
    localBackupLabel = table.getString(13);
    commitBrowserTitle = table.getString(14);
    repositoryChangesLabel = table.getString(15);
    fileLabel = table.getString(16);
    localBackupFileLabel = table.getString(17);
    bufferLabel = table.getString(18);
    localSavedFileLabel = table.getString(19);
    backupDirError = table.getString(20);
    noActionLabel = table.getString(21);
    gotoUpdatedFileLink = table.getString(22);
    fileConflictMessage = table.getString(23);
  }

  /**
   * A missing class surfaces as NoClassDefFoundError, an Error that the catch of Exception in
   * getStringById does not absorb.
   */
  static Class loadClass(String s) {
    try
    {
      return Class.forName(s);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static public String getString(int index)
  {
    return table.getString(index);
  }

  /**
   * Returns null on any exception, including a missing field or a value that is not a String. The
   * resolved Class is cached in resClass after the first call.
   */
  static public String getStringById(String id)
  {
    try
    {
      Class cl = resClass != null ? resClass : (resClass = loadClass("com.borland.primetime.teamdev.vcs.Res"));
      // The field name is id prefixed with an underscore, and the field is read with a null
      // receiver, so only a static field yields a value.
      Field field = a.a(cl, "_" + id);
      return (String) field.get(null);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  static public class Table extends ResourceBundle
  {
    public String id = "com.borland.primetime.teamdev.vcs.Res.Table";
    public long CRC32 = expectedCrc;
    public String[] strings;

    public final String format(int i ,Object p0, Object p1, Object p2)
    {
      return MessageFormat.format(strings[i] ,new Object[] {p0, p1, p2} );
    }

    public final String format(int i ,Object p0, Object p1)
    {
      return MessageFormat.format(strings[i] ,new Object[] {p0, p1} );
    }

    public final String format(int i ,Object p0)
    {
      return MessageFormat.format(strings[i] ,new Object[] {p0} );
    }

    public final String format(int i ,Object[] p0)
    {
      return MessageFormat.format(strings[i] ,p0);
    }

    /**
     * Because getKeys and handleGetObject return null, key-based ResourceBundle lookups find
     * nothing here; the strings are reachable only by index.
     */
    public Enumeration getKeys() { return null; }

    protected Object handleGetObject(String key) { return null; }

    /**
     * An out-of-range index returns id plus the index; for example, getString(30) gives
     * "com.borland.primetime.teamdev.vcs.Res.Table30".
     */
    public String getString(int index)
    {
      try
      {
        return strings[index];
      }
      catch (Exception e)
      {
        return id + String.valueOf(index);
      }
    }

    /**
     * These are static, so ResTable's methods of the same names hide them rather than override
     * them. The instance field CRC32, not these methods, is what Res's static block checks.
     */
    static public long getCRC32() { return expectedCrc;};
    static public String getId() { return "package com.borland.primetime.teamdev.vcs; res";};
  }
}
