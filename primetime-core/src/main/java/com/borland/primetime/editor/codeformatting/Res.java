/*
 * Holds the localized texts of the code formatting UI, read once when the class initializes. A
 * static block loads the ResTable bundle and checks its CRC32 field against the expected constant.
 * It then copies entries at fixed indexes into the static string fields that the other classes
 * read directly. Table keeps its strings in a plain array addressed by index and formats them with
 * MessageFormat. getStringById passes this class and an underscore-prefixed name to a helper, and
 * returns null on any failure.
 */
package com.borland.primetime.editor.codeformatting;

import java.util.Enumeration;
import java.util.ResourceBundle;

public class Res {

    static final String generalTitle;
    static final String fileNotFoundTitle;
    static final String settingsTitle;
    static final String invalidSettingsMessage;
    static final String readErrorTitle;
    static final String fileNotFoundMessage;
    static final String parseErrorTitle;
    static final String extraText;
    static final String cancelText;
    static final String newFilePrefix;
    static final String loadTooltip;
    static final String loadMnemonicKey;
    static final String invalidSettingsTitle;
    static final String projectPageTabName;
    static final String emptyText;
    static final String helpText;
    static final String saveTooltip;
    static final String saveChooserTitle;
    static final String filterDescription;
    static final String loadChooserTitle;
    static final String saveMnemonicKey;
    static final String loadButtonText;
    static final String saveButtonText;
    static final String overwriteConfirmTitle;
    static final String loadFailedTitle;
    static final String saveDoneMessage;
    static final String saveErrorTitle;
    static final String overwriteConfirmMessage;
    static final String saveErrorMessage;
    static final String loadFailedMessage;
    static final String saveDoneTitle;
    static final String formatAllMnemonicKey;
    static final String formatAllDescription;
    static final String formatAllText;
    static final String formattingPageName;
    static final String formattingPageTooltip;
    /**
     * The bundle must be a Table; any other ResourceBundle fails this cast during class
     * initialization.
     */
    static final Table resTable
        = (Table) ResourceBundle.getBundle("com.borland.primetime.editor.codeformatting.ResTable");
    /**
     * The expected table checksum; the static block rejects a table whose CRC32 field holds a
     * different nonzero value.
     */
    private static final long crc32 = 2555468947L;

  public static class Table extends ResourceBundle
  {
        public long CRC32 = 2555468947L;

        /**
         * Positions in this array are the ids that Res's static block reads, so reordering entries
         * changes which text each field gets.
         */
        public String[] strings;

        public static String getId() {
            return "package com.borland.primetime.editor.codeformatting; res";
        }

        public static long getCRC32() {
            return 2555468947L;
        }

        public String getString(int index) {
            // Any failure, such as a null array or an index past the end, falls back to id plus
            // index; index 5, for example, yields the id string followed by 5.
            try {
                return strings[index];
            } catch (Exception ex) {;
            }
            return id + index;
        }

        public String id = "com.borland.primetime.editor.codeformatting.Res.Table";

        public Table() {
        }

        /**
         * With no keys and no objects by name, string-keyed ResourceBundle lookups find nothing
         * here; only the indexed methods reach the texts.
         */
        public Enumeration getKeys() {
            return null;
        }

        protected Object handleGetObject(String key) {
           return null;
        };

        public final String format(int id, Object arg0){
            // Unlike getString, these methods index the array directly, so a bad id throws instead
            // of falling back.
            return java.text.MessageFormat.format(strings[id], arg0);
        }

        public final String format(int id, Object arg0, Object arg1){
            return java.text.MessageFormat.format(strings[id], arg0, arg1);
        }

        public final String format(int id, Object arg0, Object arg1, Object arg2){
            return java.text.MessageFormat.format(strings[id], arg0, arg1, arg2);
        }

        public final String format(int id, Object[] args) {
            return java.text.MessageFormat.format(strings[id], args);
        }
    }

    public static String getString(int id) {
        return resTable.getString(id);
    }

    public static String getStringById(String idAsString){
        try {
            // The class is loaded once and cached in resClass; the value from get(null) on the
            // helper's result is returned as a String, and any exception yields null.
            return (String) com.fourthpass.runtimejb.a.a(resClass == null ? (resClass = classForName("com.borland.primetime.editor.codeformatting.Res")) : resClass, "_" + idAsString).get(null);
        }   catch(Exception e) {
          return null;
        }
    }

  // Loads the named class, failing with NoClassDefFoundError
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // The error keeps the exception's message, and callers used inside expressions need no try
      // block.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class resClass;

    static
    {
        // Starting from the expected value lets the check pass if reading the table's field
        // throws; a field value of 0 also skips the check.
        long tblCRC32 = crc32;
        try {
            tblCRC32=resTable.CRC32;
        }
        catch (Exception ex){;}
        if (tblCRC32!=0 && tblCRC32!=crc32){
            throw new java.util.MissingResourceException("Mismatching resources","com.borland.primetime.editor.codeformatting.ResTable",null);
        }

        // Each field takes the string at a fixed index, so the table's order defines these texts.
        generalTitle = resTable.getString(0);
        fileNotFoundTitle = resTable.getString(1);
        settingsTitle = resTable.getString(2);
        invalidSettingsMessage = resTable.getString(3);
        readErrorTitle = resTable.getString(4);
        fileNotFoundMessage = resTable.getString(5);
        parseErrorTitle = resTable.getString(6);
        extraText = resTable.getString(7);
        cancelText = resTable.getString(8);
        newFilePrefix = resTable.getString(9);
        loadTooltip = resTable.getString(10);
        loadMnemonicKey = resTable.getString(11);
        invalidSettingsTitle = resTable.getString(12);
        projectPageTabName = resTable.getString(13);
        emptyText = resTable.getString(14);
        helpText = resTable.getString(15);
        saveTooltip = resTable.getString(16);
        saveChooserTitle = resTable.getString(17);
        filterDescription = resTable.getString(18);
        loadChooserTitle = resTable.getString(19);
        saveMnemonicKey = resTable.getString(20);
        loadButtonText = resTable.getString(21);
        saveButtonText = resTable.getString(22);
        overwriteConfirmTitle = resTable.getString(23);
        loadFailedTitle = resTable.getString(24);
        saveDoneMessage = resTable.getString(25);
        saveErrorTitle = resTable.getString(26);
        overwriteConfirmMessage = resTable.getString(27);
        saveErrorMessage = resTable.getString(28);
        loadFailedMessage = resTable.getString(29);
        saveDoneTitle = resTable.getString(30);
        // These five reuse indexes 0, 6, 2 and 4 from above, plus 31. formatAllText therefore
        // matches generalTitle, formatAllDescription matches parseErrorTitle, formattingPageName
        // matches settingsTitle and formattingPageTooltip matches readErrorTitle.
        formatAllText = resTable.getString(0);
        formatAllMnemonicKey = resTable.getString(31);
        formatAllDescription = resTable.getString(6);
        formattingPageName = resTable.getString(2);
        formattingPageTooltip = resTable.getString(4);
    }
}
