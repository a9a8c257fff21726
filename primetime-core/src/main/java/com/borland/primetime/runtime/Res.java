/*
 * Loads a string table as a resource bundle when the class initializes, checks its stored CRC
 * against a constant, and copies numbered entries into named static strings. Callers read those
 * fields, fetch entries by index with getString, or fetch them by name through reflection with
 * getStringById. The static blocks run in textual order: the bundle is loaded, then checked, then
 * the fields are filled, and each step relies on the ones before it.
 */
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

    /**
     * Set lazily on the first getStringById call and reused afterwards.
     */
    static Class resourceClass;

    static final String dialogSubtitle;

    static final String dialogTitle;

    static final String shortText;

    static final String mnemonicText;

    static final String configurationPropertiesTitle;

    static final String emptyNameMessage;

    static final String validationErrorTitle;

    static final String resourceText28;

    static final String resourceText27;

    static final String pageMnemonicText;

    static final String resourceText25;

    static final String copyOfPrefix;

    static final String runText;

    static final String defaultColumnName;

    static final String buildTargetMnemonic;

    static final String unknownText;

    static final String editText;

    static final String nameLabel;

    static final String contextMenuColumnName;

    static final String typeColumnName;

    static final String newText;

    static final String buildTargetLabel;

    static final String optimizePageName;

    static final String runPageName;

    static final String nameMnemonic;

    static final String resourceText10;

    static final String projectPropertiesTitle;

    static final String copyMnemonic;

    static final String nameColumnName;

    static final String runtimeDialogTitle;

    static final String untitledConfigurationName;

    static final String chooseConfigurationTitle;

    static final String copyText;

    static final String removeText;

    static final String newMnemonic;

    static final String pageLabelText;
    /**
     * Reads the same entry as runPageName (index 12), so both fields hold the same text.
     */
    static final String runColumnName;
    static final String commandPageName;
    static final String commandLabel;
    static final String commandMnemonic;
    static final String runMnemonic;
    static final String runDescription;
    static final String exitCodeFormat;

    /**
     * Assigned in the first static block, which the later blocks read, so that block must stay
     * above them.
     */
    static final Table table;
    static {
        // getBundle throws MissingResourceException when no bundle is found for the default
        // locale. The cast throws if the bundle is not a Table. Either failure stops class
        // initialization.
        table = (Table)ResourceBundle.getBundle("com.borland.primetime.runtime.ResTable");
    }
    /**
     * Turns the checked ClassNotFoundException into an unchecked error, so callers need no try
     * block.
     */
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
    /**
     * The value found under an underscore plus id is read with a null receiver, as for a static
     * field. Any failure returns null rather than throwing, including a missing field or a
     * non-String value failing the cast.
     */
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
        /**
         * The int parameter hides the id field, so this.id is the name text and id is the index. A
         * bad index or a null array is caught and yields the name followed by the index, e.g.
         * index 50 gives "com.borland.primetime.runtime.Res.Table50".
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
            return 1488945879;
        }
        public static String getId(){
            return "package com.borland.primetime.runtime; res";
        }
        /**
         * Unlike getString, the format methods index the array directly, so a bad resid throws.
         * Example: with ResTable entry 41, "\"{0}\" ended with exit code {1}", the arguments "app"
         * and 3 give "\"app\" ended with exit code 3".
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
            // A table built through this constructor starts with the checksum that Res compares
            // against, so it passes unless the field is changed later.
            CRC32 = 1488945879;
        }
    }
    private static final long checksum = 1488945879;
    static {
        long crc = 0;
        try {
            // If this read fails, crc stays 0 and the comparison is skipped. A nonzero value that
            // differs from checksum aborts initialization.
            crc = table.CRC32;
        } catch(Exception ex) {
        }
        if(crc!=0 && crc!=checksum) throw new MissingResourceException("Mismatching resources",ResTable.class.getName(),null);
    }

    /**
     * Statics and defaults
     */
    static {
        // Each field takes the entry at a fixed index, so the order of strings in the table must
        // match these indexes.
        pageLabelText = table.getString(0);
        newMnemonic = table.getString(1);
        removeText = table.getString(2);
        copyText = table.getString(3);
        chooseConfigurationTitle = table.getString(4);
        untitledConfigurationName = table.getString(5);
        runtimeDialogTitle = table.getString(6);
        nameColumnName = table.getString(7);
        copyMnemonic = table.getString(8);
        projectPropertiesTitle = table.getString(9);
        resourceText10 = table.getString(10);
        nameMnemonic = table.getString(11);
        runPageName = table.getString(12);
        runColumnName = table.getString(12);
        optimizePageName = table.getString(13);
        buildTargetLabel = table.getString(14);
        newText = table.getString(15);
        typeColumnName = table.getString(16);
        contextMenuColumnName = table.getString(17);
        nameLabel = table.getString(18);
        editText = table.getString(19);
        unknownText = table.getString(20);
        buildTargetMnemonic = table.getString(21);
        defaultColumnName = table.getString(22);
        runText = table.getString(23);
        copyOfPrefix = table.getString(24);
        resourceText25 = table.getString(25);
        pageMnemonicText = table.getString(26);
        resourceText27 = table.getString(27);
        resourceText28 = table.getString(28);
        validationErrorTitle = table.getString(29);
        emptyNameMessage = table.getString(30);
        configurationPropertiesTitle = table.getString(31);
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
