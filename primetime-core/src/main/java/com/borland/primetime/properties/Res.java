/*
 * Supplies this package's strings from the ResTable bundle. Static initializers run in textual
 * order: the bundle is loaded first, its CRC32 is then compared with the checksum constant, and
 * only after that are the twelve string fields copied out of the table by index. getString reads
 * any entry by index, and getStringById finds a static field of this class by reflection. Moving
 * the last block above the first would read a table that is still null.
 */
package com.borland.primetime.properties;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * String resource class.
 * <P>
 * The strings are read from the ResTable bundle, whose CRC must match the
 * checksum of this class.
 */
public class Res {

    /**
     * Set lazily by getStringById and null until its first call.
     */
    static Class resourceClass;

    static final String defaultState;

    static final String nodePropertiesText;

    static final String editPropertiesDescription;

    static final String nodePropertiesDescription;

    static final String resetButtonText;

    static final String nodePropertiesTitleFormat;

    static final String editPropertiesMnemonic;

    static final String validationErrorTitle;

    static final String nodeArrayPropertiesTitle;

    static final String globalPropertiesTitle;

    static final String invalidBooleanValue;

    static final String editPropertiesText;

    static final Table table;
    static {
        // The cast requires the bundle to be a Table subclass, which ResTable is.
        table = (Table)ResourceBundle.getBundle("com.borland.primetime.properties.ResTable");
    }
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException nf) {
            // A missing class is rethrown as an Error, so callers do not have to catch a checked
            // exception.
            throw new NoClassDefFoundError(nf.getMessage());
        }
    }
    public static String getString(int code) {
        return table.getString(code);
    }
    /**
     * Loads this class into resourceClass on the first call and reuses it afterwards; every
     * failure ends in null.
     */
    public static String getStringById(String id) {
        try {
            // resource fields are looked up with a leading underscore
            Object obj = com.fourthpass.runtimejb.FieldLookup.findField(
                resourceClass==null ? resourceClass = loadClass("com.borland.primetime.properties.Res") :
                    resourceClass,
                "_" + id).get(null);
            // A field that is not a String fails this cast and ends in the catch below, returning
            // null.
            return (String) obj;
        } catch(Exception ex) {
            // no such resource
        }
        return null;
    }

    /**
     * A string table reached only by index: handleGetObject and getKeys return null, so lookups by
     * string key through ResourceBundle find nothing.
     */
    public static class Table extends ResourceBundle {
        public Enumeration getKeys() {return null;}
        protected Object handleGetObject(String key) {
            return null;
        }
        public String id = "com.borland.primetime.properties.Res.Table";
        public String[] strings;
        public long CRC32;
        /**
         * An index outside strings, or a null array, returns the table id followed by the index
         * instead of throwing, for example "com.borland.primetime.properties.Res.Table12" for 12.
         */
        public String getString(int id) {
            try {
                return strings[id];
            } catch(Exception e) {
                StringBuffer sb = new StringBuffer();
                sb.append(this.id);
                sb.append(id);
                return sb.toString();
            }
        }
        public static long getCRC32() {
            return 661408116;
        }
        public static String getId(){
            return "package com.borland.primetime.properties; res";
        }
        /**
         * Unlike getString, the format methods throw for an index outside strings. The entries use
         * MessageFormat syntax, so a doubled single quote prints as one quote.
         */
        public final String format(int resid, Object i1, Object i2, Object i3) {
            return MessageFormat.format(strings[resid],i1,i2,i3);
        }
        public final String format(int resid, Object i1, Object i2) {
            return MessageFormat.format(strings[resid],i1,i2);
        }
        public final String format(int resid, Object i1) {
            return MessageFormat.format(strings[resid],i1);
        }
        public final String format(int resid, Object[] i) {
            return MessageFormat.format(strings[resid],i);
        }
        public Table() {
            super();
            // Set to the same constant as checksum, so a table built through this constructor
            // passes the check in Res.
            CRC32 = 661408116;
        }
    }
    private static final long checksum = 661408116;
    static {
        long crc = 0;
        try {
            // A zero CRC, which stays if reading the field fails, skips the comparison altogether.
            crc = table.CRC32;
        } catch(Exception ex) {
        }
        // Stops class initialization when the CRCs differ, so no string field is filled from a
        // mismatched table.
        if(crc!=0 && crc!=checksum) throw new MissingResourceException("Mismatching resources",ResTable.class.getName(),null);
    }

    /**
     * Statics and defaults
     */
    static {
        // These indexes must match positions in ResTable's array; reordering either side swaps the
        // strings without any error.
        editPropertiesText = table.getString(0);
        invalidBooleanValue = table.getString(1);
        globalPropertiesTitle = table.getString(2);
        nodeArrayPropertiesTitle = table.getString(3);
        validationErrorTitle = table.getString(4);
        editPropertiesMnemonic = table.getString(5);
        nodePropertiesTitleFormat = table.getString(6);
        resetButtonText = table.getString(7);
        nodePropertiesDescription = table.getString(8);
        editPropertiesDescription = table.getString(9);
        nodePropertiesText = table.getString(10);
        defaultState = table.getString(11);
    }
}
