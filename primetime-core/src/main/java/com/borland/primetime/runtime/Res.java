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

    static final String d;

    static final String gb;

    static final String hb;

    static final String resourceText28;

    static final String resourceText27;

    static final String pageMnemonicText;

    static final String resourceText25;

    static final String s;

    static final String e;

    static final String r;

    static final String fb;

    static final String z;

    static final String q;

    static final String x;

    static final String ab;

    static final String c;

    static final String o;

    static final String bb;

    static final String optimizePageName;

    static final String h;

    static final String w;

    static final String resourceText10;

    static final String k;

    static final String t;

    static final String p;

    static final String eb;

    static final String m;

    static final String y;

    static final String u;

    static final String j;

    static final String n;

    static final String pageLabelText;
    static final String v;
    static final String commandPageName;
    static final String commandLabel;
    static final String commandMnemonic;
    static final String runMnemonic;
    static final String runDescription;
    static final String exitCodeFormat;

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
        n = table.getString(1);
        j = table.getString(2);
        u = table.getString(3);
        y = table.getString(4);
        m = table.getString(5);
        eb = table.getString(6);
        p = table.getString(7);
        t = table.getString(8);
        k = table.getString(9);
        resourceText10 = table.getString(10);
        w = table.getString(11);
        h = table.getString(12);
        v = table.getString(12);
        optimizePageName = table.getString(13);
        bb = table.getString(14);
        o = table.getString(15);
        c = table.getString(16);
        ab = table.getString(17);
        x = table.getString(18);
        q = table.getString(19);
        z = table.getString(20);
        fb = table.getString(21);
        r = table.getString(22);
        e = table.getString(23);
        s = table.getString(24);
        resourceText25 = table.getString(25);
        pageMnemonicText = table.getString(26);
        resourceText27 = table.getString(27);
        resourceText28 = table.getString(28);
        hb = table.getString(29);
        gb = table.getString(30);
        d = table.getString(31);
        mnemonicText = table.getString(32);
        shortText = table.getString(33);
        dialogTitle = table.getString(34);
        dialogSubtitle = table.getString(35);
        commandPageName = table.getString(36);
        commandLabel = table.getString(37);
        commandMnemonic = table.getString(38);
        runMnemonic = table.getString(39);
        runDescription = table.getString(40);
        exitCodeFormat = table.getString(41);
    }
}
