/*
 * Loads each toolbar and tree icon once, when the class is first used, from a GIF in an image
 * folder found with Class.getResource relative to this class's package. Each constant is one
 * shared Icon instance, so every component that shows it uses the same object.
 */
package com.borland.primetime.help.viewer;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class HelpIcons
{

    //Button images
    public static final Icon ICON_BACK =
            new ImageIcon(HelpIcons.class.getResource("image/back.gif"));
    /**
     * The paths carry no leading slash, so they resolve under this class's own package path on the
     * classpath.
     */
    public final static Icon ICON_BOOK =
            new ImageIcon(HelpIcons.class.getResource("image/book.gif"));
    public final static Icon ICON_CLOSEBOOK =
            new ImageIcon(HelpIcons.class.getResource("image/closebook.gif"));
    public final static Icon ICON_DOTDOTDOT =
            new ImageIcon(HelpIcons.class.getResource("image/dotdotdot.gif"));
    public final static Icon ICON_FIND =
            new ImageIcon(HelpIcons.class.getResource("image/find.gif"));
    public static final Icon ICON_FORWARD =
            new ImageIcon(HelpIcons.class.getResource("image/forward.gif"));
    public final static Icon ICON_HELP =
            new ImageIcon(HelpIcons.class.getResource("image/help.gif"));
    public final static Icon ICON_HELPBOOK =
            new ImageIcon(HelpIcons.class.getResource("image/helpbook.gif"));
    public static final Icon ICON_HOME =
            new ImageIcon(HelpIcons.class.getResource("image/home.gif"));
    public final static Icon ICON_NEXT =
            new ImageIcon(HelpIcons.class.getResource("image/next.gif"));
    public final static Icon ICON_OPENBOOKS =
            new ImageIcon(HelpIcons.class.getResource("image/openbooks.gif"));
    public final static Icon ICON_PREVIOUS =
            new ImageIcon(HelpIcons.class.getResource("image/previous.gif"));
    public final static Icon ICON_PRINT =
            new ImageIcon(HelpIcons.class.getResource("image/print.gif"));
    public static final Icon ICON_SYNCTOC =
            new ImageIcon(HelpIcons.class.getResource("image/synctoc.gif"));
}
