/*
 * Supplies this package's strings as the Res.Table bundle that Res loads by name. Res checks the
 * inherited CRC32 field, then copies entries into its fields by index.
 */
package com.borland.primetime.editor.codeformatting;

/**
 * String resources for this package
 *
 */
public class ResTable extends Res.Table {
    public static final String signature = "";
/* -------------------------------------------------- methods */

    public static long getCRC32() {
        // Must equal Res's constant and the inherited CRC32 field; otherwise Res's static
        // initializer throws MissingResourceException.
        return 2555468947L;
    }

    public static String getId() {
        return "package com.borland.primetime.editor.codeformatting;  res";
    }

    /**
     * Res.Table.getString indexes this array; an index past its 32 entries returns the id plus the
     * index instead.
     */
    public ResTable() {
        strings =  defaultStrings;
    }

    /**
     * Entry order is the contract: Res reads entry n for index n, and some entries serve more than
     * one field, such as entry 0 for both generalTitle and formatAllText, so an insertion shifts
     * every later field.
     */
    private static final String[] defaultStrings = {
/*  0-4 */         "Format All",
                   "File Not Found",
                   "Formatting",
                   "Unable to read the settings from this file.",
                   "Code formatting for pretty printing",
/*  5-9 */         "File was not found.",
                   "Format the current editor contents",
                   "Invalid Settings File",
                   "",
                   "Untitled",
/* 10-14 */        "Import code style settings from a properties file.",
                   "I",
                   "Invalid Settings File",
                   "Basic",
                   "Import...",
/* 15-19 */        "Export...",
                   "Export code style settings to a properties file.",
                   "Export Code Formatting Settings",
                   "Code Formatting Settings File",
                   "Import Code Formatting Settings",
/* 20-24 */        "E",
                   "Import...",
                   "Export...",
                   "Overwrite File?",
                   "Import Success",
/* 25-29 */        "Settings exported successfully.",
                   "Save Problem",
                   "File exists: \"{0}\".  Do you wish to overwrite it?",
                   "Could NOT save file as \"{0}\".  Error:{1}",
                   "Settings imported successfully.",
/* 30 */           "Export Success",
                   "F"
    };
}
