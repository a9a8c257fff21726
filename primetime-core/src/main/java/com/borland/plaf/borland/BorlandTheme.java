/*
 * Metal theme supplying this look and feel's palette and registering an editor font. Each colour
 * getter checks on every call whether the current look and feel is BorlandLookAndFeel and
 * otherwise falls back to the DefaultMetalTheme value, so the same theme object gives plain Metal
 * colours under another look and feel. The constructor reads the editor pane font name from
 * UIManager and registers it as "lioEditor.font".
 */
package com.borland.plaf.borland;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class BorlandTheme extends DefaultMetalTheme {

    private boolean useSystemColor;
    private FontUIResource controlFont;
    private FontUIResource menuFont;
    private FontUIResource windowFont;
    private FontUIResource smallFont;


    /**
     * Also used as secondary3, so getControl and the non-system getSecondary3 return the same
     * colour.
     */
    static final ColorUIResource defaultControl = new ColorUIResource(212, 208, 200);

    static final ColorUIResource primary1 = new ColorUIResource(  60,   60,  60 );
    static final ColorUIResource primary2 = new ColorUIResource( 147,  182, 210);
    static final ColorUIResource primary3 = new ColorUIResource( 193,  214,  230 );
    static final ColorUIResource secondary1 = new ColorUIResource( 102, 102, 102 );
    static final ColorUIResource secondary2 = new ColorUIResource( 153, 153, 153 );
    static final ColorUIResource secondary3 = defaultControl;
    static final ColorUIResource paleYellow = new ColorUIResource(252, 246, 218);
    static final ColorUIResource focusColor = new ColorUIResource(91, 135, 206);
    static final ColorUIResource selectionBlue = new ColorUIResource(215, 224, 242);
    static final ColorUIResource primaryControlShadow = new ColorUIResource(166, 189, 223);
    /**
     * Color.lightGray is 192 on each channel, so this is 242, 242, 242.
     */
    static final ColorUIResource brightGray = new ColorUIResource( Color.lightGray.getRed() + 50, Color.lightGray.getGreen() + 50, Color.lightGray.getBlue() + 50);


    public static final int SYSTEM_BUTTON_SIZE = 17;

	/**
	 * Checked on every getter call instead of being cached, so switching look and feel takes
	 * effect immediately.
	 */
	private boolean isBorlandLookAndFeel() {
        if (UIManager.getLookAndFeel() instanceof BorlandLookAndFeel)
            return true;
        return false;
    }

    public ColorUIResource getControlDarkShadow(){
        if (isBorlandLookAndFeel())
            return secondary1;
        return super.getControlDarkShadow();
    }

    public ColorUIResource getControl() {
        if (isBorlandLookAndFeel())
            return defaultControl;
        return super.getControl();
    }


    public ColorUIResource getPrimaryControlShadow(){
        if (isBorlandLookAndFeel())
            return primaryControlShadow;
        return super.getPrimaryControlShadow();
    }


    public ColorUIResource getFocusColor(){
        if (isBorlandLookAndFeel())
            return focusColor;
        return super.getFocusColor();
    }

    /**
     * Uses the platform's control colour only when isUsingSystemColor is true; a new
     * ColorUIResource is built on each such call.
     */
    protected ColorUIResource getSecondary3(){
        if (isBorlandLookAndFeel())
	return isUsingSystemColor()
	    ? new ColorUIResource( SystemColor.control)
	    : defaultControl;

        return super.getSecondary3();
    }

    protected ColorUIResource getSecondary2(){
        if (isBorlandLookAndFeel())
            return secondary2;
        return super.getSecondary2();
    }

    protected ColorUIResource getSecondary1(){
        if (isBorlandLookAndFeel())
    	return secondary1;

        return super.getSecondary1();
    }

    protected ColorUIResource getPrimary3(){
        if (isBorlandLookAndFeel())
	   return primary3;
        return super.getPrimary3();
    }

    protected ColorUIResource getPrimary2(){
        if (isBorlandLookAndFeel())
	return primary2;

        return super.getPrimary2();
    }

    protected ColorUIResource getPrimary1(){
        if (isBorlandLookAndFeel())
	   return primary1;
        return super.getPrimary1();
    }



/**
 * Returns true if user wants the theme to use System color as it's secondary color
 *
 * @return boolean
 */
    protected boolean isUsingSystemColor(){
        // Returns the useSystemColor flag, which getSecondary3 consults.
        return useSystemColor;
    }

  public String getName() {
    return Res.themeName;
  }

    /**
     * Only the font name is taken from "EditorPane.font"; the size is fixed at 12 and the style at
     * plain.
     */
    public BorlandTheme() {
        //set the global editor font
        String fName = UIManager.getFont("EditorPane.font").getName();
        int fSize = 12;
        String sizeStr = String.valueOf(fSize);
        try {
            fSize = Integer.parseInt(sizeStr);
        } catch (NumberFormatException e1) {
        }
        // ProxyLazyValue defers creating the FontUIResource until "lioEditor.font" is first looked
        // up, then builds it with the name, style and size arguments listed here.
        UIManager.put("lioEditor.font", new UIDefaults.ProxyLazyValue("javax.swing.plaf.FontUIResource",
                                                   null, new Object[] {fName, new Integer(Font.PLAIN), new Integer(fSize)}));
    }

}
