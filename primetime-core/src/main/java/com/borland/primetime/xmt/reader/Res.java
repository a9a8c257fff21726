/*
 * Loads this package's message table as a ResourceBundle and hands out its strings by index,
 * caching the two messages the reader classes use as static constants. Static initialization runs
 * in textual order: load the table, compare its CRC32 field with the expected constant, then read
 * the message constants.
 */
package com.borland.primetime.xmt.reader;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {
    /**
     * getBundle finds ResTable as a class because it extends ResourceBundle.
     */
    static final Table table = (Table) ResourceBundle.getBundle("com.borland.primetime.xmt.reader.ResTable");

    private static final long expectedCrc32 = 1771073060L;
    static {
        long crc32 = 1771073060L;
        try {
            crc32 = table.CRC32;
        } catch(Exception e) {
        }
        // Zero passes too, and so does a field read that throws, since crc32 starts at the
        // expected value; any other mismatch fails class initialization with
        // MissingResourceException.
        if((crc32 != 0) && (crc32 != expectedCrc32)) {
            throw new MissingResourceException("Mismatching resources", "com.borland.primetime.xmt.reader.ResTable", null);
        }
    }

    public static class Table extends ResourceBundle {
        public static long getCRC32() { return 1771073060L; }
        public long CRC32 = getCRC32();
        public static String getId() { return "package com.borland.primetime.xmt.reader; res"; }
        public String id = "com.borland.primetime.xmt.reader.Res.Table";
        public String[] strings;
        public String getString(int i) {
            // On any failure, such as an index out of range or an unset array, this returns id
            // plus the index, e.g. 5 gives com.borland.primetime.xmt.reader.Res.Table5.
            try { return strings[i]; }
            catch(Exception e) { return id + i; }
        }

        public Enumeration getKeys() { return null; }
        protected Object handleGetObject(String key) { return null; }

        /**
         * The format methods have no such fallback, so a bad index throws.
         */
        public final String format(int i, Object arg) {
            return MessageFormat.format(strings[i], arg);
        }

        public final String format(int i, Object[] args) {
            return MessageFormat.format(strings[i], args);
        }

        public final String format(int i, Object arg1, Object arg2) {
            return MessageFormat.format(strings[i], arg1, arg2);
        }

        public final String format(int i, Object arg1, Object arg2, Object arg3) {
            return MessageFormat.format(strings[i], arg1, arg2, arg3);
        }

    }

    static Class selfClass;
    static Class classForName(String name) {
        try { return Class.forName(name); }
        catch (ClassNotFoundException ex) { throw new NoClassDefFoundError(ex.getMessage()); }
    }

    public static String getStringById(String id) {
        try {
            return (String) com.fourthpass.runtimejb.a.a(selfClass != null ? selfClass : (selfClass=classForName("com.borland.primetime.xmt.reader.Res")), "_" + id).get(null);
        } catch(Exception e) { return null; }
    }


    public static String getString(int i) { return table.getString(i); }
    

    /**
     * These must stay below table, which is still null until its initializer runs.
     */
    static final String nullRootNodeMessage = Res.getString(0); 
    static final String noReaderMessage = Res.getString(1); 
    
}
