/*
 * Keeps an integer setting as its decimal string in the inherited value, parsing it back on each
 * read.
 */
package com.borland.primetime.editor.codeformatting.properties;

public class SimpleIntegerProperty extends SimpleProperty {

    public int getInteger() {
        // No value and no default yields -1; a non-numeric string throws NumberFormatException.
        if (getValue() == null)
            return -1;
        return Integer.parseInt(getValue());
    }

    public void setInteger(int i) {
        setValue(Integer.toString(i));
    }

    public SimpleIntegerProperty(String name, String title, int defaultValue) {
        super(name, title, Integer.toString(defaultValue));
    }

    public SimpleIntegerProperty(String name, String title) {
        super(name, title);
    }

}
