package com.borland.plaf.borland;

import javax.swing.UIDefaults;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The Metal look and feel with the colours and fonts of BorlandTheme, and the
 * Borland popup menus and tabs.
 */
public class BorlandLookAndFeel extends MetalLookAndFeel {

    public String getName() {
        return "Borland";
    }

    public String getID() {
        return "Borland";
    }

    public String getDescription() {
        return Res.lookAndFeelDescription;
    }

    public boolean isNativeLookAndFeel() {
        return false;
    }

    public boolean isSupportedLookAndFeel() {
        return true;
    }

    /**
     * The theme is set when the look and feel is made, before it is installed:
     * BorlandTheme reads the editor font of the look and feel in use.
     */
    public BorlandLookAndFeel() {
        setCurrentTheme(new BorlandTheme());
    }

    protected void initClassDefaults(UIDefaults table) {
        super.initClassDefaults(table);
        String prefix = "com.borland.plaf.borland.";
        table.putDefaults(new Object[] {
            "PopupMenuUI", prefix + "BorlandPopupMenuUI",
            "TabbedPaneUI", prefix + "BorlandTabbedPaneUI",
        });
    }
}
