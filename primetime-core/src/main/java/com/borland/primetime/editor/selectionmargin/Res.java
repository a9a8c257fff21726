/*
 * Loads a ResourceBundle subclass by the base name ResTable when the class initializes. It rejects
 * a table whose CRC32 field is nonzero and differs from the constant, then copies entries 0 to 2
 * into message0 to message2. Table.getString returns the id plus the index for an entry it cannot
 * read. getStringById looks a value up by "_" plus a name through a.a and returns null on any
 * exception.
 */
package com.borland.primetime.editor.selectionmargin;

import com.fourthpass.runtimejb.a;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {

  /**
   * The static block sets these from table entries 0, 1 and 2; index N goes to messageN.
   */
  static final String message2;
  static final String message1;
  static final String message0;

  private static final long expectedCrc = 1207327841L;

  public static class Table extends ResourceBundle
  {
    public Table() { }

    public String id = "com.borland.primetime.editor.selectionmargin.Res.Table";
    public long CRC32 = 1207327841L;
    public String[] strings;

    public static long getCRC32()
    {
      return 1207327841L;
    }

    public static String getId()
    {
      return "package com.borland.primetime.editor.selectionmargin; res";
    }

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

    public String getString(int i)
    {
      try
      {
        return strings[i];
      }
      catch(Exception exception)
      {
        // For example, index 3 on a three-entry table yields
        // "com.borland.primetime.editor.selectionmargin.Res.Table3".
        return id + i;
      }
    }
  }

  static Class resClass;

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

  public static String getString(int i)
  {
    return table.getString(i);
  }

  public static String getStringById(String s)
  {
    try
    {
      return (String)a.a(resClass == null ? (resClass = loadClass("com.borland.primetime.editor.selectionmargin.Res")) : resClass, "_" + s).get(null);
    }
    catch(Exception e)
    {
      return null;
    }
  }

  /**
   * Set before the static block below, which reads it; a MissingResourceException or
   * ClassCastException here aborts class initialization.
   */
  static final Table table = (Table)ResourceBundle.getBundle("com.borland.primetime.editor.selectionmargin.ResTable");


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
    // A value of 0 stands for an unreadable checksum and skips the comparison.
    if(l != 0L && l != 1207327841L)
      throw new MissingResourceException("Mismatching resources", "com.borland.primetime.editor.selectionmargin.ResTable", null);
    message0 = table.getString(0);
    message1 = table.getString(1);
    message2 = table.getString(2);
  }
}
