/*
 * Keeps a boolean setting as the string "1" or "0" in the inherited string value and default.
 */
package com.borland.primetime.editor.codeformatting.properties;

public class SimpleBooleanProperty extends SimpleProperty {

    public boolean getBoolean() {
        // Anything but "1", including null when no value or default exists, reads as false.
        return TRUE.equals(getValue());
    }

    public void setBoolean(boolean b) {
        setValue(b ? TRUE : FALSE);
    }

    public SimpleBooleanProperty(String name, String title, boolean defaultValue) {
        super(name, title, defaultValue ? TRUE : FALSE);
    }

    public SimpleBooleanProperty(String name, String title) {
        super(name, title);
    }

    public static final String TRUE = "1";
    public static final String FALSE = "0";

}
