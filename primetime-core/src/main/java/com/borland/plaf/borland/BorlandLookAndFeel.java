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
     * The theme is made with the look and feel, while the one in use is still
     * installed (BorlandTheme reads its editor font), and set only when this one
     * is installed: made only to ask isSupportedLookAndFeel, as the options page
     * does, it leaves the Metal look and feel's theme alone.
     */
    private final BorlandTheme theme = new BorlandTheme();

    public void initialize() {
        setCurrentTheme(theme);
        super.initialize();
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
