/*
 * Metal tabbed pane UI that adjusts where tab labels are drawn and how tall top-placed tabs are;
 * the Swing tab painting code calls these overrides with the rectangles already computed in rects.
 */
package com.borland.plaf.borland;

import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

public class BorlandTabbedPaneUI extends MetalTabbedPaneUI {

    /**
     * Vertical label offset: side tabs move down 1 pixel only when their height is odd, bottom
     * tabs move +1 when selected and -1 otherwise, and top tabs drop 1 pixel only when unselected.
     */
    protected int getTabLabelShiftY(int tabPlacement, int tabIndex, boolean isSelected) {
        Rectangle rect = rects[tabIndex];
        int      y=0;
        switch (tabPlacement) {
            case LEFT:
            case RIGHT:
                y = rect.height % 2;
                break;
            case BOTTOM:
                y = isSelected ? 1 : -1;
                break;
            case TOP:
            default:
                y = isSelected ? 0 : 1;
        }
        return y;
    }


    /**
     * Horizontal label offset: left tabs shift 3 when selected and 1 otherwise, right tabs shift
     * the reverse, and top or bottom tabs shift 1 only when their width is odd.
     */
    protected int getTabLabelShiftX(int tabPlacement, int tabIndex, boolean isSelected) {
        Rectangle rect = rects[tabIndex];
        int      x=0;
        switch (tabPlacement) {
            case LEFT:
                x = isSelected ? 3 : 1;
                break;
            case RIGHT:
                x = isSelected ? 1 : 3;
                break;
            case BOTTOM:
            case TOP:
            default:
                x = rect.width % 2;
        }
        return x;
    }

    /**
     * For top tabs, adds 1 pixel to the Metal height, or 2 if any tab icon is taller than the font
     * line, e.g. a 20-pixel icon with 16-pixel text gives +2.
     */
    protected int calculateMaxTabHeight(int tabPlacement) {
        if(tabPlacement == TOP) {
            boolean bigFont = false;
            int fontHeight = getFontMetrics().getHeight();

            for(int i=0; i<tabPane.getTabCount(); i++) {
                Icon   icon = tabPane.getIconAt(i);
                if (icon != null)
                    if (icon.getIconHeight() > fontHeight) {
                        bigFont = true;
                        break;
                    }
            }
            return super.calculateMaxTabHeight(tabPlacement) + ((bigFont)? 2 : 1);
        }
        else {
            return super.calculateMaxTabHeight(tabPlacement);
        }
    }

    public static ComponentUI createUI(JComponent x) {
        return new BorlandTabbedPaneUI();
    }
}
