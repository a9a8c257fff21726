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

    static Class resourceClass;

    static final String resourceText11;

    static final String resourceText10;

    static final String resourceText9;

    static final String resourceText8;

    static final String resourceText7;

    static final String resourceText6;

    static final String resourceText5;

    static final String resourceText4;

    static final String resourceText3;

    static final String resourceText2;

    static final String resourceText1;

    static final String resourceText0;

    static final Table table;
    static {
        table = (Table)ResourceBundle.getBundle("com.borland.primetime.properties.ResTable");
    }
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException nf) {
            throw new NoClassDefFoundError(nf.getMessage());
        }
    }
    public static String getString(int code) {
        return table.getString(code);
    }
    public static String getStringById(String id) {
        try {
            // resource fields are looked up with a leading underscore
            Object obj = com.fourthpass.runtimejb.FieldLookup.findField(
                resourceClass==null ? resourceClass = loadClass("com.borland.primetime.properties.Res") :
                    resourceClass,
                "_" + id).get(null);
            return (String) obj;
        } catch(Exception ex) {
            // no such resource
        }
        return null;
    }

    public static class Table extends ResourceBundle {
        public Enumeration getKeys() {return null;}
        protected Object handleGetObject(String key) {
            return null;
        }
        public String id = "com.borland.primetime.properties.Res.Table";
        public String[] strings;
        public long CRC32;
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
            CRC32 = 661408116;
        }
    }
    private static final long checksum = 661408116;
    static {
        long crc = 0;
        try {
            crc = table.CRC32;
        } catch(Exception ex) {
        }
        if(crc!=0 && crc!=checksum) throw new MissingResourceException("Mismatching resources",ResTable.class.getName(),null);
    }

    /**
     * Statics and defaults
     */
    static {
        resourceText0 = table.getString(0);
        resourceText1 = table.getString(1);
        resourceText2 = table.getString(2);
        resourceText3 = table.getString(3);
        resourceText4 = table.getString(4);
        resourceText5 = table.getString(5);
        resourceText6 = table.getString(6);
        resourceText7 = table.getString(7);
        resourceText8 = table.getString(8);
        resourceText9 = table.getString(9);
        resourceText10 = table.getString(10);
        resourceText11 = table.getString(11);
    }
}
