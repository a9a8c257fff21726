/*
 * Loads the ResTable bundle, checks that its CRC matches the one expected, and copies five wizard
 * texts into static fields by index. Table is the base class for such bundles: it holds a plain
 * string array, reads entries by integer index, and formats them with MessageFormat. Texts are not
 * looked up by string key; getKeys and handleGetObject return null.
 */
package com.borland.primetime.teamdev.starteam.wizard;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {
    static Class resClass;
    public static class Table extends ResourceBundle {
        public String id = "com.borland.primetime.teamdev.starteam.wizard.Res.Table";

        public String [] strings;

        /**
         * Formats entry _i with up to three arguments; an index outside the array throws here,
         * unlike getString.
         */
        public final String format(int _i,Object _p1,Object _p2,Object _p3){
            return MessageFormat.format(strings[_i],_p1,_p2,_p3);
        }

        public final String format(int _i,Object _p1,Object _p2){
            return MessageFormat.format(strings[_i],_p1,_p2);
        }

        public final String format(int _i,Object _p1){
            return MessageFormat.format(strings[_i],_p1);
        }

        public final String format(int _i,Object[] _p){
            return MessageFormat.format(strings[_i],_p);
        }

        public Enumeration getKeys() {
            return null;
        }

        protected Object handleGetObject(String _s) {
            return null;
        }

        /**
         * Any failure, such as an index past the end or a null array, yields id plus the index;
         * index 7, for example, gives "com.borland.primetime.teamdev.starteam.wizard.Res.Table7".
         */
        public String getString(int _i) {
            try {
                return strings[_i];
            }
            catch (Exception _e) {
                return id+_i;
            }
        }

        public static long getCRC32(){
            return 1066657054L;
        }

        public static String getId(){
            return "package com.borland.primetime.teamdev.starteam.wizard; res";
        }

        public Table(){
            // Matches the value getCRC32 returns, so a table that does not set CRC32 itself passes
            // the check in Res.
            CRC32=1066657054L;
        }

        public long CRC32;
    }

    static final String doneSuccessText;
    static final String wizardTitle;
    static final String doneErrorText;
    static final String introText;
    static final String waitText;
    static final Table resourceTable;
    private static final long expectedCrc=1066657054L;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static {
        // The cast throws ClassCastException if the bundle found is not a Table. A CRC of 0 or
        // exactly 1066657054 passes; any other value throws MissingResourceException, and Res
        // fails to initialize.
        resourceTable=(Table)ResourceBundle.getBundle("com.borland.primetime.teamdev.starteam.wizard.ResTable");
        long crc=expectedCrc;
        try{
            crc=resourceTable.CRC32;
        }catch(Exception _e){
            crc=expectedCrc;
        }
        if(crc!=0 && crc!=expectedCrc)
            throw new MissingResourceException("Mismatching resources","com.borland.primetime.teamdev.starteam.wizard.ResTable",null);
    }

    public static String getString(int _i){
        return resourceTable.getString(_i);
    }

    // looks up a static field named "_" + id by reflection
    public static String getStringById(String _s){
        try {
            // Any exception from the lookup or from get returns null; for example, the id "x" asks
            // for the field "_x".
            return (String) com.fourthpass.runtimejb.a.a((resClass==null ? (resClass = loadClass("com.borland.primetime.teamdev.starteam.wizard.Res")) : resClass), "_"+_s).get(null);
        }
        catch (Exception _e) {
            return null;
        }
    }

    static {
        // This block runs after the one that loads resourceTable, because static blocks run in
        // textual order. The indices 0 to 4 must match the order of entries in ResTable.
        doneSuccessText=resourceTable.getString(0);
        wizardTitle=resourceTable.getString(1);
        doneErrorText=resourceTable.getString(2);
        introText=resourceTable.getString(3);
        waitText=resourceTable.getString(4);
    }

    public Res(){
    }
}
