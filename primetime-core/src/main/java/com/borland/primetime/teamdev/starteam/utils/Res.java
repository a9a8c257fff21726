/*
 * Supplies this package's strings by index. The static initializer loads ResTable through
 * ResourceBundle.getBundle and rejects it unless its CRC32 field is zero or the expected constant.
 * It then copies entries 0 to 21 into named static fields. Static initialization runs in textual
 * order, so table is assigned before the check, and the fields are read only after the check
 * passes.
 */
package com.borland.primetime.teamdev.starteam.utils;

import com.fourthpass.runtimejb.FieldLookup;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {
/**
 * Subclasses fill strings in their constructor, and entries are reached by integer index rather
 * than by key.
 */
public static class Table extends ResourceBundle {
    
    public String strings[];
    public long CRC32;
    
    final public String format(int index, Object arg0, Object arg1, Object arg2) {
        return MessageFormat.format(strings[index], arg0, arg1, arg2);
    }
    final public String format(int index, Object arg0, Object arg1) {
        return MessageFormat.format(strings[index], arg0, arg1);
    }
    /**
     * Uses the entry as a MessageFormat pattern, so with ResTable format(13, "Foo") yields Find
     * "Foo" in StarTeam, because MessageFormat does not treat double quotes as special.
     */
    final public String format(int index, Object arg0) {
        return MessageFormat.format(strings[index], arg0);
    }
    final public String format(int index, Object args[]) {
        return MessageFormat.format(strings[index], args);
    }
    
    /**
     * Both this and handleGetObject return null, so string-keyed ResourceBundle lookups find
     * nothing here and callers must use the index methods.
     */
    public Enumeration getKeys() {
        return null;
    }
    public String getString(int key) {
        try {
            return strings[key];
        }
        catch(Exception ex) {
            // An index outside the array falls back to id plus the index, so key 30 gives
            // com.borland.primetime.teamdev.starteam.utils.Res.Table30.
            return id + key;
        }
    }
    
    protected Object handleGetObject(java.lang.String str) {
        return null;
    }
    
    public static long getCRC32() {
        return 3558048799L;
    }
    
    public static String getId() {
        return "package com.borland.primetime.teamdev.starteam.utils; res";
    }
    
    public String id = "com.borland.primetime.teamdev.starteam.utils.Res" 
                                                       + ".Table";

    public Table() {
        CRC32 = 3558048799L;
    }
}


    
    
    
    
   
    final static Table table = (Table)ResourceBundle.getBundle(
                                      "com.borland.primetime.teamdev.starteam.utils.ResTable") ;
    private static final long expectedCrc32 = 3558048799L;
    static Class resClass;
    static {
        long crc32=expectedCrc32;
        // If reading the field throws, crc32 keeps the expected value and the check passes. A
        // mismatch throws from the static initializer, so Res itself fails to load.
        try {crc32=table.CRC32;} catch(Exception ex){}
        if (crc32==0||crc32==expectedCrc32 )  ;
        else throw new MissingResourceException("Mismatching resources", 
        "com.borland.primetime.teamdev.starteam.utils.ResTable",null);
        
    }
    
    final static String refreshItems= table.getString(0);
    final static String labels= table.getString(1);
    final static String treeView= table.getString(2);
    final static String showViewRootFolder= table.getString(3);
    final static String emptyText= table.getString(4);
    final static String viewConfiguration= table.getString(5);
    final static String listView= table.getString(6);
    final static String allDescendants= table.getString(7);
    final static String createShortCut= table.getString(8);
    final static String difference= table.getString(9);
    final static String cancel= table.getString(10);
    final static String showViewRootFolderAlt= table.getString(11);
    final static String showProjectRootFolder= table.getString(12);
    final static String findInStarTeamPattern= table.getString(13);
    final static String find= table.getString(14);
    final static String findTitle= table.getString(15);
    final static String isEmptyMessage= table.getString(16);
    final static String configNotValidMessage= table.getString(17);
    final static String viewChangeMessage= table.getString(18);
    final static String futureTimeMessage= table.getString(19);
    final static String emptyLabelMessage= table.getString(20);
    final static String invalidViewConfiguration= table.getString(21);
    
    /*----------------begin retrieval methods---------------*/
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    public static String getString(int index) {
        return table.getString(index);
    }
    /**
     * Reads the static field named with a leading underscore, so "find" looks up _find. Any
     * Exception, such as no such field, yields null, but the NoClassDefFoundError from
     * classForName is an Error and still propagates.
     */
    public static String getStringById(String s) {
        try {
            if(resClass == null)
                resClass = classForName("com.borland.primetime.teamdev.starteam.utils.Res");
            return (String)FieldLookup.findField(resClass, "_" + s).get(null);
        }
        catch(Exception ex) {}
        return null;
    }
}
