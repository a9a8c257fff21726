package com.borland.primetime.runtime;

import com.fourthpass.runtimejb.FieldLookup;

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

    static final String dialogSubtitle;

    static final String dialogTitle;

    static final String shortText;

    static final String mnemonicText;

    static final String resourceText31;

    static final String resourceText30;

    static final String resourceText29;

    static final String resourceText28;

    static final String resourceText27;

    static final String pageMnemonicText;

    static final String resourceText25;

    static final String resourceText24;

    static final String resourceText23;

    static final String resourceText22;

    static final String resourceText21;

    static final String resourceText20;

    static final String resourceText19;

    static final String resourceText18;

    static final String resourceText17;

    static final String resourceText16;

    static final String resourceText15;

    static final String resourceText14;

    static final String optimizePageName;

    static final String resourceText12;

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

    static final String pageLabelText;

    static final Table table;
    static {
        table = (Table)ResourceBundle.getBundle("com.borland.primetime.runtime.ResTable");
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
            Object obj = FieldLookup.findField(
                resourceClass==null ? resourceClass = loadClass("com.borland.primetime.runtime.Res") :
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
        public String id = "com.borland.primetime.runtime.Res.Table";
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
            return 1488945879;
        }
        public static String getId(){
            return "package com.borland.primetime.runtime; res";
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
            CRC32 = 1488945879;
        }
    }
    private static final long checksum = 1488945879;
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
        pageLabelText = table.getString(0);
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
        resourceText12 = table.getString(12);
        optimizePageName = table.getString(13);
        resourceText14 = table.getString(14);
        resourceText15 = table.getString(15);
        resourceText16 = table.getString(16);
        resourceText17 = table.getString(17);
        resourceText18 = table.getString(18);
        resourceText19 = table.getString(19);
        resourceText20 = table.getString(20);
        resourceText21 = table.getString(21);
        resourceText22 = table.getString(22);
        resourceText23 = table.getString(23);
        resourceText24 = table.getString(24);
        resourceText25 = table.getString(25);
        pageMnemonicText = table.getString(26);
        resourceText27 = table.getString(27);
        resourceText28 = table.getString(28);
        resourceText29 = table.getString(29);
        resourceText30 = table.getString(30);
        resourceText31 = table.getString(31);
        mnemonicText = table.getString(32);
        shortText = table.getString(33);
        dialogTitle = table.getString(34);
        dialogSubtitle = table.getString(35);
    }
}
