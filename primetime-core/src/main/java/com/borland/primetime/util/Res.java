/*
 * Loads the resource bundle named com.borland.primetime.util.ResTable, which must be a Table, and
 * checks its CRC32 field against the expected constant. It then copies the bundle's strings by
 * index into static final fields when the class initializes. Other classes read those fields
 * directly or call getString and getStringById. Table holds the strings as an array and formats
 * them with MessageFormat by index rather than by key.
 */
package com.borland.primetime.util;

import com.fourthpass.runtimejb.ReflectionSupport;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {
  /**
   * Strings are looked up by integer index into the strings array, not through the ResourceBundle
   * key methods.
   */
  public static class Table extends java.util.ResourceBundle {
    static public String getId() {
      return "package com.borland.primetime.util; res";
    }

    static public long getCRC32() {
      return 3297432785L;  // CRC32
    }

    public Table() {
      CRC32 = 3297432785L;
    }
    public long CRC32;

    public String id = "com.borland.primetime.util.Res.Table";

    public String[] strings;

    /**
     * An index outside strings throws here; only getString has a fallback.
     */
    public final String format(int i, Object o, Object o1, Object o2) {
      return MessageFormat.format(strings[i], o, o1, o2);
    }

    public final String format(int i, Object o, Object o1) {
      return MessageFormat.format(strings[i], o, o1);
    }

    public final String format(int i, Object o) {
      return MessageFormat.format(strings[i], o);
    }

    public final String format(int i, Object[] os) {
      return MessageFormat.format(strings[i], os);
    }

    /**
     * Returning null from getKeys and handleGetObject means no key-based lookup finds a value in
     * this table.
     */
    public Enumeration getKeys() {
      return null;
    }

    protected Object handleGetObject(String s) {
      return null;
    }

    /** Returns the string at the given index, or the table id followed by the index if missing. */
    public String getString(int i) {
      // Any exception is caught, so an index past the end of strings, or strings being null,
      // yields the fallback text. For example, index 50 on a shorter array gives
      // "com.borland.primetime.util.Res.Table50".
      try {
        return strings[i];
      }
      catch (Exception e) {
        return String.valueOf(id).concat(String.valueOf(i));
      }
    }
  }

/**
 * Filled lazily by getStringById on its first call and reused afterwards.
 */
static Class bundleClass; // cached Res class for reflective lookups
  
  /**
   * Static initializers run in text order, so the bundle is loaded before the check below.
   * getBundle throws MissingResourceException if no bundle is found, and the cast throws
   * ClassCastException if the bundle is not a Table.
   */
  static final Table resourceTable = (Table) ResourceBundle.getBundle("com.borland.primetime.util.ResTable");

  private static final long RESOURCE_CRC32 = 3297432785L;

  static final String cannotConvert;
  static final String streamClosed;
  static final String pathNotAbsolute;
  static final String resString3;
  static final String resString4;
  static final String resString5;
  static final String resString6;
  static final String resString7;
  static final String resString8;
  static final String resString9;
  static final String resString10;
  static final String resString11;
  static final String resString12;
  static final String resString13;
  static final String resString14;
  static final String resString15;
  static final String resString16;
  static final String resString17;
  static final String resString18;
  static final String resString19;
  static final String resString20;
  static final String resString21;
  static final String resString22;
  static final String resString23;
  static final String resString24;
  static final String resString25;
  static final String resString26;
  static final String resString27;
  static final String resString28;
  static final String resString29;
  static final String resString30;
  static final String resString31;
  static final String resString32;
  static final String resString33;
  static final String resString34;
  static final String resString35;
  static final String resString36;
  static final String resString37;
  static final String resString38;
  static final String resString39;
  static final String resString40;
  static final String resString41;
  static final String resString42;

  // Checks the bundle and initializes the strings.
  static {

	  // crc32 starts at the expected value, so if reading the field throws, the check still
	  // passes; a table reporting 0 is also accepted.
	  long crc32 = 3297432785L;
	  try {
		  crc32 = resourceTable.CRC32;
	  }
	  catch (Exception e) {
	  }
	  // Any other value, for example 1, throws MissingResourceException. That fails the
	  // initialization of Res, and so of every class reading its fields.
	  if (crc32 != 0 && crc32 != 3297432785L) {
		  throw new MissingResourceException("Mismatching resources",
				                                       "com.borland.primetime.util.ResTable", null);
	  }
	  
    // Each field takes the string at its own index, so the field order must follow the table's
    // order. An index the table lacks gives the id-plus-index fallback text rather than an
    // exception.
    cannotConvert = resourceTable.getString(0);
    streamClosed = resourceTable.getString(1);
    pathNotAbsolute = resourceTable.getString(2);
    resString3 = resourceTable.getString(3);
    resString4 = resourceTable.getString(4);
    resString5 = resourceTable.getString(5);
    resString6 = resourceTable.getString(6);
    resString7 = resourceTable.getString(7);
    resString8 = resourceTable.getString(8);
    resString9 = resourceTable.getString(9);
    resString10 = resourceTable.getString(10);
    resString11 = resourceTable.getString(11);
    resString12 = resourceTable.getString(12);
    resString13 = resourceTable.getString(13);
    resString14 = resourceTable.getString(14);
    resString15 = resourceTable.getString(15);
    resString16 = resourceTable.getString(16);
    resString17 = resourceTable.getString(17);
    resString18 = resourceTable.getString(18);
    resString19 = resourceTable.getString(19);
    resString20 = resourceTable.getString(20);
    resString21 = resourceTable.getString(21);
    resString22 = resourceTable.getString(22);
    resString23 = resourceTable.getString(23);
    resString24 = resourceTable.getString(24);
    resString25 = resourceTable.getString(25);
    resString26 = resourceTable.getString(26);
    resString27 = resourceTable.getString(27);
    resString28 = resourceTable.getString(28);
    resString29 = resourceTable.getString(29);
    resString30 = resourceTable.getString(30);
    resString31 = resourceTable.getString(31);
    resString32 = resourceTable.getString(32);
    resString33 = resourceTable.getString(33);
    resString34 = resourceTable.getString(34);
    resString35 = resourceTable.getString(35);
    resString36 = resourceTable.getString(36);
    resString37 = resourceTable.getString(37);
    resString38 = resourceTable.getString(38);
    resString39 = resourceTable.getString(39);
    resString40 = resourceTable.getString(40);
    resString41 = resourceTable.getString(41);
    resString42 = resourceTable.getString(42);
  }

  /**
   * A ClassNotFoundException is turned into a NoClassDefFoundError that carries the same message.
   */
  static Class loadClass(String s) {
    try {
      return Class.forName(s);
    }
    catch (ClassNotFoundException t) {
      throw new NoClassDefFoundError(t.getMessage());
    }
  }

  /** Returns the resource string at the given index. */
  static public String getString(int i) { return resourceTable.getString(i); }

  /**
   * Reads the static field named "_" followed by id from Res, so id "foo" reads field "_foo";
   * get(null) is used because the field is static. Any failure, such as no such field or a value
   * that is not a String, returns null.
   */
  static public String getStringById(String id) {
    try {
      return (String)ReflectionSupport.getField(bundleClass == null ? (bundleClass = loadClass("com.borland.primetime.util.Res")) : bundleClass,
                             "_".concat(String.valueOf(id))).get(null);
    }
    catch (Exception ex) {}
    return null;
  }

}
