/*
 * String table behind Res: the constructor installs the messages array as the table's strings, and
 * Res entries such as the button labels and warning texts read from it.
 */
package com.borland.primetime.teamdev.starteam.ui;

public  class ResTable extends Res.Table {

    /**
     * The later-version warning is one sentence split across two entries, which PropertiesPane
     * joins as laterVersionWarning plus shortcutQuestion. The entries containing {0} are patterns
     * that take one argument.
     */
    private static final String  messages[] = {
    "\"{0}\" is modified.  Do you wish to save changes?",
    "Tip version of ",
    "File",
    "Change Request",
    "Save Modified Item?",
    "Properties",
    "StarTeam",
    "StarTeam Viewer",
    "A later version of this item already exists in StarTeam. Do you wish to have a new shortcut containing the ",
    "current item contents created and opened to allow you to manually merge your changes? Otherwise you will lose your changes.",
    "Task",
    "StarTeam nodes can not contain the \"{0}\" character.",
    "Refresh",
    "Reset",
    "Apply",
    "Refresh Folder Tree",
    "Topic",
    "Requirement",
    "You've made changes to this item.  You must first either \"Apply\" or \"Reset\" your changes.",
    "Details",
    "Merge StarTeam Item",
    "The StarTeam Repository node can not be deleted while a project is associated with StarTeam."
};

    public ResTable() {
    this.strings = messages;
    }

        public static final String signature = "";

    public static long getCRC32() { return 3281625700L; }
    public static String getId() { return "package com.borland.primetime.teamdev.starteam.ui;  res"; }

}
