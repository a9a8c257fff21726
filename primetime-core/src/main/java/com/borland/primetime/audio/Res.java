/*
 * Loads the package's localized UI strings from the ResTable bundle into static fields when the
 * class initializes, and rejects a bundle whose CRC32 value differs from the expected one. Table
 * holds the string array and does lookup and MessageFormat formatting by integer index, and
 * ResTable fills that array. Callers read the static fields or call getString with an index.
 */
package com.borland.primetime.audio;

import com.fourthpass.runtimejb.a;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {
  public static class Table extends ResourceBundle {
    public String id = "com.borland.primetime.audio.Res.Table";
    public String[] strings;
    public String getString(int key) {
      // An index outside strings, or a null array, is caught and returns id followed by the index,
      // so key 99 gives "com.borland.primetime.audio.Res.Table99" instead of throwing.
      try {return strings[key];}
      catch (Exception ex) {return id + key;}
    }
    public Enumeration getKeys() {return null;}
    protected Object handleGetObject(String key) {return null;}
    /**
     * Unlike getString, the format methods index strings directly, so an out-of-range key throws.
     */
    public final String format(int key, Object obj0) {return MessageFormat.format(strings[key], obj0);}
    public final String format(int key, Object obj0, Object obj1) {return MessageFormat.format(strings[key], obj0, obj1);}
    public final String format(int key, Object obj0, Object obj1, Object obj2) {return MessageFormat.format(strings[key], obj0, obj1, obj2);}
    public final String format(int key, Object[] objs) {return MessageFormat.format(strings[key], objs);}
    public long CRC32 = 3619475753L;
    public static long getCRC32() {return 3619475753L;}
    public static String getId() {return "package com.borland.primetime.audio; res";}
  }

  static Class resClass = null;
  static Class loadClass(String name) {try {return Class.forName(name);} catch (ClassNotFoundException ex) {throw new NoClassDefFoundError(ex.getMessage());}}

  private static final long expectedCrc = 3619475753L;
  /**
   * getBundle resolves this name to the ResTable class, which extends Table, so the cast succeeds;
   * the fields below read it by position, 0 to 12.
   */
  static final Table resourceTable = (Table) ResourceBundle.getBundle("com.borland.primetime.audio.ResTable");
  static final String leadingBlank = resourceTable.getString(0);
  static final String audioFeedbackEnabledLabel = resourceTable.getString(1);
  static final String spacerOne = resourceTable.getString(2);
  static final String audioSettingsTitle = resourceTable.getString(3);
  static final String themeLabel = resourceTable.getString(4);
  static final String spacerTwo = resourceTable.getString(5);
  static final String spacerThree = resourceTable.getString(6);
  static final String audioEventsLabel = resourceTable.getString(7);
  static final String playLabel = resourceTable.getString(8);
  static final String volumeLabel = resourceTable.getString(9);
  static final String highLabel = resourceTable.getString(10);
  static final String audioTitle = resourceTable.getString(11);
  static final String trailingBlank = resourceTable.getString(12);

  static {
    // Runs after the string fields, because static initializers execute in textual order. A CRC32
    // of 0 skips the check; any other value must equal expectedCrc.
    long crc = 0;
    try {crc = resourceTable.CRC32;} catch (Exception ex) {}
    if (crc != 0 && crc != expectedCrc)
      throw new MissingResourceException("Mismatching resources", "com.borland.primetime.audio.ResTable", null);
  }

  public static String getString(int key) {return resourceTable.getString(key);}

  public static String getStringById(String id) {
    try {
      // The Res class is looked up once and cached in resClass; any exception below returns null.
      Class oc = resClass != null ? resClass : (resClass = loadClass("com.borland.primetime.audio.Res"));
      return (String) a.a(oc, "_" + id).get(null);
    } catch (Exception ex) {
      return null;
    }
  }
}
