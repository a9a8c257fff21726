/*
 * Loads a ResourceBundle subclass by the base name ResTable, checks its CRC32 field against a
 * constant, and copies entries 0 to 42 into the static final fields message0 to message42 when the
 * class initializes. Table holds a strings array that a subclass fills, and all lookups go by
 * array index. getString falls back to the table id plus the index when an entry cannot be read.
 * The format methods use an entry as a MessageFormat pattern. getStringById looks a value up by
 * "_" plus a name through a.a.
 */
package com.borland.primetime.editor.emacs;

import com.fourthpass.runtimejb.a;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {

  /**
   * The static block at the end of the class sets these in index order, so messageN holds table
   * entry N; 43 fields cover indices 0 to 42.
   */
  static final String message42;
  static final String message41;
  static final String message40;
  static final String message39;
  static final String message38;
  static final String message37;
  static final String message36;
  static final String message35;
  static final String message34;
  static final String message33;
  static final String message32;
  static final String message31;
  static final String message30;
  static final String message29;
  static final String message28;
  static final String message27;
  static final String message26;
  static final String message25;
  static final String message24;
  static final String message23;
  static final String message22;
  static final String message21;
  static final String message20;
  static final String message19;
  static final String message18;
  static final String message17;
  static final String message16;
  static final String message15;
  static final String message14;
  static final String message13;
  static final String message12;
  static final String message11;
  static final String message10;
  static final String message9;
  static final String message8;
  static final String message7;
  static final String message6;
  static final String message5;
  static final String message4;
  static final String message3;
  static final String message2;
  static final String message1;
  static final String message0;

  private static final long expectedCrc = 3799142937L;

  /**
   * Base for the generated table: a subclass assigns strings in its constructor, and callers read
   * entries by int index rather than by string key.
   */
  public static class Table extends ResourceBundle
  {
    public Table() { }

    public String id = "com.borland.primetime.editor.emacs.Res.Table";
    /**
     * Res's static initializer reads this instance field, not the static getCRC32; any value other
     * than 0 or the expected constant makes class initialization fail.
     */
    public long CRC32 = 3799142937L;
    public String[] strings;

    public static long getCRC32()
    {
      return 3799142937L;
    }

    public static String getId()
    {
      return "package com.borland.primetime.editor.emacs; res";
    }

    /**
     * Treats entry i as a MessageFormat pattern, so {0}, {1} and {2} in it take obj, obj1 and
     * obj2. An index outside strings throws here instead of using getString's fallback.
     */
    public final String format(int i, Object obj, Object obj1, Object obj2)
    {
      return MessageFormat.format(strings[i], obj, obj1, obj2);
    }

    public final String format(int i, Object obj, Object obj1)
    {
      return MessageFormat.format(strings[i], obj, obj1);
    }

    public final String format(int i, Object obj)
    {
      return MessageFormat.format(strings[i], obj);
    }

    public final String format(int i, Object aobj[])
    {
      return MessageFormat.format(strings[i], aobj);
    }

    public Enumeration getKeys()
    {
      return null;
    }

    protected Object handleGetObject(String s)
    {
      return null;
    }

    /**
     * Any exception, such as a null strings array or an index outside 0 to length-1, yields id
     * followed by the index; for example, index 50 gives
     * "com.borland.primetime.editor.emacs.Res.Table50".
     */
    public String getString(int i)
    {
      try
      {
        return strings[i];
      }
      catch(Exception exception)
      {
        return id + i;
      }
    }
  }

  /**
   * Filled lazily by getStringById, so loadClass runs only on a call that still finds it null.
   */
  static Class resClass;

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the same
   * message, so callers need no throws clause.
   */
  static Class loadClass(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Delegates to the table, so an out-of-range index returns the id-plus-index text instead of
   * throwing.
   */
  public static String getString(int i)
  {
    return table.getString(i);
  }

  /**
   * Passes this class and the name "_" followed by s to a.a, calls get(null) on the result and
   * casts it to String; any exception, including a failed cast, returns null.
   */
  public static String getStringById(String s)
  {
    try
    {
      return (String)a.a(resClass == null ? (resClass = loadClass("com.borland.primetime.editor.emacs.Res")) : resClass, "_" + s).get(null);
    }
    catch(Exception e)
    {
      return null;
    }
  }

  /**
   * Static initializers run in textual order, so this is set before the static block below uses
   * it. A missing bundle or a bundle that is not a Table aborts class initialization.
   */
  static final Table table = (Table)ResourceBundle.getBundle("com.borland.primetime.editor.emacs.ResTable");


  /**
   * A CRC32 read that throws is treated as 0, which skips the check; a nonzero value other than
   * the constant throws MissingResourceException before any message is copied.
   */
  static 
  {
    long l;
    try
    {
      l = table.CRC32;
    }
    catch(Exception exception)
    {
      l = 0L;
    }
    if(l != 0L && l != 3799142937L)
      throw new MissingResourceException("Mismatching resources", "com.borland.primetime.editor.emacs.ResTable", null);
    // These copies go through getString, so a table with fewer than 43 entries leaves the later
    // fields holding id-plus-index text instead of failing.
    message0 = table.getString(0);
    message1 = table.getString(1);
    message2 = table.getString(2);
    message3 = table.getString(3);
    message4 = table.getString(4);
    message5 = table.getString(5);
    message6 = table.getString(6);
    message7 = table.getString(7);
    message8 = table.getString(8);
    message9 = table.getString(9);
    message10 = table.getString(10);
    message11 = table.getString(11);
    message12 = table.getString(12);
    message13 = table.getString(13);
    message14 = table.getString(14);
    message15 = table.getString(15);
    message16 = table.getString(16);
    message17 = table.getString(17);
    message18 = table.getString(18);
    message19 = table.getString(19);
    message20 = table.getString(20);
    message21 = table.getString(21);
    message22 = table.getString(22);
    message23 = table.getString(23);
    message24 = table.getString(24);
    message25 = table.getString(25);
    message26 = table.getString(26);
    message27 = table.getString(27);
    message28 = table.getString(28);
    message29 = table.getString(29);
    message30 = table.getString(30);
    message31 = table.getString(31);
    message32 = table.getString(32);
    message33 = table.getString(33);
    message34 = table.getString(34);
    message35 = table.getString(35);
    message36 = table.getString(36);
    message37 = table.getString(37);
    message38 = table.getString(38);
    message39 = table.getString(39);
    message40 = table.getString(40);
    message41 = table.getString(41);
    message42 = table.getString(42);
  }
}
