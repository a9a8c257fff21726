/*
 * Loads one resource table for the StarTeam user interface when the class is first used, checks
 * the checksum it carries and copies its strings into static fields by index. The nested Table
 * looks strings up by integer position, not by string key, and fills message patterns through
 * MessageFormat. getStringById reads a static field of this class whose name is an underscore plus
 * the id, and returns null if that read fails.
 */
package com.borland.primetime.teamdev.starteam.ui;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public  class Res {
    /**
     * The bundle type that getBundle must return, since the static block casts to it.
     */
    public static class Table extends ResourceBundle{
        public long CRC32;
        public String id = "com.borland.primetime.teamdev.starteam.ui.Res.Table";

    /**
     * These format methods index strings directly, so a bad key throws here instead of falling
     * back as getString does; a pattern "{0} of {1}" with 3 and 5 gives "3 of 5".
     */
    public final String format(int key, Object v1, Object v2) {
        return MessageFormat.format(strings[key], v1, v2);
    }
    public final String format(int key, Object v1) {
        return MessageFormat.format(strings[key], v1);
    }
    public final String format(int key, Object v1, Object v2, Object v3) {
        return MessageFormat.format(strings[key], v1, v2, v3);
    }
    public final String format(int key, Object[] args) {
        return MessageFormat.format(strings[key], args);
    }

    // ResourceBundle implementation
    public java.util.Enumeration getKeys() {
        return null;
    }

    protected Object handleGetObject(String key) {
        return null;
    }

        /**
         * An index out of range, or a null array, returns id followed by the key, so key 99 gives
         * the id string ending in "Table99".
         */
        public String getString(int key) {
        try{
            return strings[key];
        }
        catch (Exception e){
        return id + key;
        }
    }

    /**
     * While this is null, every getString call returns the fallback text.
     */
    public String strings[];
        public static long getCRC32() { return 3281625700L; }
        public static String getId() { return "package com.borland.primetime.teamdev.starteam.ui; res"; }

        public Table() {
            CRC32 = 3281625700L;
        }

    }

    // locale-dependent fields
    static final String applyChangesQuestion;
    static final String tipVersionPrefix;
    static final String fileLabel;
    static final String changeRequestLabel;
    static final String applyChangesTitle;
    static final String propertiesTitle;
    static final String viewerTitle;
    static final String viewerDescription;
    static final String laterVersionWarning;
    static final String shortcutQuestion;
    static final String taskLabel;
    static final String invalidNameChar;
    static final String refreshLabel;
    static final String resetLabel;
    static final String applyLabel;
    static final String refreshFolderTree;
    static final String topicLabel;
    static final String requirementLabel;
    static final String unsavedChangesWarning;
    static final String itemDetailsTitle;
    static final String itemDetailsDescription;
    static final String mergeTitle;
    static final String repositoryDeleteWarning;

    /**
     * Turns the checked ClassNotFoundException into an unchecked error, so field initializers and
     * callers need no try block.
     */
    static Class loadClass(String className){
        try {
            return Class.forName(className);
        }
        catch (java.lang.ClassNotFoundException xFnf) {
            throw new NoClassDefFoundError(xFnf.getMessage());
        }
    }

      public static String getString(int index){
           return bundle.getString(index);
      }

      public static String getStringById(String id){
      try {
          java.lang.Class c = null;
          // The class is looked up on the first call and reused from resClass after that.
          c = (resClass == null) ? (resClass = loadClass("com.borland.primetime.teamdev.starteam.ui.Res")) : resClass;
           return (String)com.fourthpass.runtimejb.a.a(c,("_"+ id)).get(null);
          }
          catch (Exception e){return null;}

         }

      static Class resClass;
      static final Table bundle;
      private static final long expectedCrc32 = 3281625700L;
    static {
        // If the bundle found for this base name is not a Table, the cast throws and class loading
        // fails.
        bundle = (Table) ResourceBundle.getBundle("com.borland.primetime.teamdev.starteam.ui.ResTable");
        // Starting from the expected value means that a failed read of CRC32 passes the check
        // below.
        long crc32 = expectedCrc32;
        try { crc32 = bundle.CRC32; } catch (Exception ignore) {}
        // Zero is also accepted; only a nonzero value that differs stops loading with
        // MissingResourceException.
        if( crc32 != 0 && crc32 != expectedCrc32 ) {
            throw new MissingResourceException( "Mismatching resources", "com.borland.primetime.teamdev.starteam.ui.ResTable", null);
        }
        // The strings are copied only after the check, so a mismatched table never fills these
        // fields.
        applyChangesQuestion = bundle.getString(0);
        tipVersionPrefix = bundle.getString(1);
        fileLabel = bundle.getString(2);
        changeRequestLabel = bundle.getString(3);
        applyChangesTitle = bundle.getString(4);
        propertiesTitle = bundle.getString(5);
        viewerTitle = bundle.getString(6);
        viewerDescription = bundle.getString(7);
        laterVersionWarning = bundle.getString(8);
        shortcutQuestion = bundle.getString(9);
        taskLabel = bundle.getString(10);
        invalidNameChar = bundle.getString(11);
        refreshLabel = bundle.getString(12);
        resetLabel = bundle.getString(13);
        applyLabel = bundle.getString(14);
        refreshFolderTree = bundle.getString(15);
        topicLabel = bundle.getString(16);
        requirementLabel = bundle.getString(17);
        unsavedChangesWarning = bundle.getString(18);
        itemDetailsTitle = bundle.getString(19);
        itemDetailsDescription = bundle.getString(19);
        mergeTitle = bundle.getString(20);
        repositoryDeleteWarning = bundle.getString(21);
    }
}
