/*
 * Collects the string keys that name each help viewer action tied to menu items and buttons,
 * together with the keyboard modifier used for their shortcuts.
 */
package com.borland.primetime.help.viewer;

import com.borland.primetime.help.util.Util;

import java.awt.event.KeyEvent;

/**
 * Defines all the actions that the UI will have menu items and buttons attached to
 */

public class HelpActions
{
    /**
     * Keys are matched as exact strings, and their case does not always follow the field name, so
     * code should use these fields instead of retyping the values.
     */
    public static String FILEOPEN = "fileopen";
    public static String NEWTAB = "newtab";
    public static String CLOSETAB = "closetab";
    public static String CLOSEALLTAB = "closealltab";
    public static String BUILD = "build";
    public static String RELOAD = "reload";
    public static String PRINT = "print";
    public static String PRINTPREVIEW = "printPreview";
    public static String PRINTSETUP = "printSetup";
    public static String EXIT = "exit";
    public static String HOME = "home";
    public static String BACK = "back";
    public static String FORWARD = "forward";
    public static String SEARCH = "search";
    public static String SYNCTOC = "synctoc";
    public static String NEXTTOPIC = "nexttopic";
    public static String PREVIOUSTOPIC = "previoustopic";
    public static String BOOKMARKADD = "bookmarkadd";
    public static String BOOKMARKEDIT = "bookmarkedit";
    public static String COPY = "copy";
    public static String SELECTALL = "selectall";
    public static String VIEWSOURCE = "viewsource";
    public static String FONTDIALOG = "fontDialog";
    public static String STATUS = "status";
    public static String SHOWTOOLBAR = "showtoolbar";
    public static String SHOWADDRESSBAR = "showAdressBar";
    public static String SHOWSUBSETBAR = "showSubsetBar";
    public static String SHOWNAVPANEL = "showNavPanel";
    public static String NEWSUBSEt = "newsubset";
    public static String OPTIONS = "options";
    public static String ZOOMIN = "zoomin";
    public static String ZOOMOUT = "zoomout";
    public static String ZOOMNORMAL = "zoomnormal";
    public static String HELPHELP = "help";
    public static String DEFINEBOOKSET = "defineBookset";

    /**
     * Chosen once when the class loads: the Meta (Command) mask when Util.MAC is set, the Control
     * mask otherwise.
     */
    public final static int MODIFIER = Util.MAC ? KeyEvent.META_MASK : KeyEvent.CTRL_MASK;
}
