package com.borland.primetime.teamdev.vssimp.wizard.newproj;

import com.fourthpass.runtimejb.a;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {
  static final String checkoutPageTitle;
  static final String invalidDirectoryMessage;
  static final String dirLabelText;
  static final String includePageTitle;
  static final String checkoutInstructions;
  static final String pullDialogMessage;
  static final String wizardTitle;
  static final String pullSuccessMessage;
  static final String locationLabelText;
  static final String includeInstructions;
  static final String pullFailureMessage;
  static final String pullDialogTitle;
  static final String locationPageTitle;
  static final String nonEmptyDirectoryMessage;
  static final String locationInstructions;
  static final String noProjectsMessage;
  static final String pullingProjectTitle;
  static Class resourceClass;

  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  public static class Table extends ResourceBundle {
    public long CRC32 = ResTable.getCRC32();
    public String id = "com.borland.primetime.teamdev.vssimp.wizard.newproj.Res.Table";

    final public String format(int index, Object first, Object second, Object third) {
      return MessageFormat.format(strings[index], new Object[] {first, second, third});
    }

    final public String format(int index, Object first, Object second) {
      return MessageFormat.format(strings[index], new Object[] {first, second});
    }

    final public String format(int index, Object first) {
      return MessageFormat.format(strings[index], new Object[] {first});
    }

    final public String format(int index, Object[] args) {
      return MessageFormat.format(strings[index], args);
    }

    public String[] strings;

    public Table() {
      CRC32 = ResTable.getCRC32();
    }

    public Enumeration getKeys() {
      return null;
    }

    protected Object handleGetObject(String str) {
      return null;
    }

    public String getString(int i) {
      try {
        return strings[i];
      } catch (Exception ex) {
        return id+i;
      }
    }

    public static long getCRC32() {
      return 921255170L;
    }

    public static String getId() {
      return "package com.borland.primetime.teamdev.vssimp.wizard.newproj; res";
    }

  }

  final static Table table = (Table)ResourceBundle.getBundle("com.borland.primetime.teamdev.vssimp.wizard.newproj.ResTable");

  final private static long crc32Value = 921255170L;

  static {
    long crc32 = crc32Value;
    try {
      crc32 = table.CRC32;
    }
    catch(Exception exc) {
    }
    if  ((crc32!=0L) && (crc32!=crc32Value))
      throw new MissingResourceException("Mismatching resources","com.borland.primetime.teamdev.vssimp.wizard.newproj.ResTable",null);
    checkoutPageTitle = table.getString(15);
    invalidDirectoryMessage = table.getString(10);
    dirLabelText = table.getString(1);
    includePageTitle = table.getString(4);
    checkoutInstructions = table.getString(8);
    pullDialogMessage = table.getString(6);
    wizardTitle = table.getString(11);
    pullSuccessMessage = table.getString(14);
    locationLabelText = table.getString(16);
    includeInstructions = table.getString(0);
    pullFailureMessage = table.getString(7);
    pullDialogTitle = table.getString(9);
    locationPageTitle = table.getString(2);
    nonEmptyDirectoryMessage = table.getString(5);
    locationInstructions = table.getString(3);
    noProjectsMessage = table.getString(12);
    pullingProjectTitle = table.getString(13);
  }

  public static String getString(int index) {
    return table.getString(index);
  }

  public static String getStringById(String message) {
    try {
      return (String)a.a(resourceClass!=null ? resourceClass : (resourceClass=loadClass("com.borland.primetime.teamdev.vssimp.wizard.newproj.Res")), "_"+message).get(null);
    } catch(Exception exc) {
      return null;
    }
  }

}
