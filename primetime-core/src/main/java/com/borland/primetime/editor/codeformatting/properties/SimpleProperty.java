package com.borland.primetime.editor.codeformatting.properties;

import com.borland.primetime.properties.Property;

public class SimpleProperty extends Property {

    protected String value = null;
    private String defaultValue = null;

    public void setValue(String value){
        this.value = value;
    }

    /**
     * @return returns the value, or the default value if none is set
     */
    public String getValue() {
        if ( value == null )
            return defaultValue;
        return value;
    }


    /**
     * @return returns the default value, perhaps null
     */
    public String getDefaultValue() {
        return defaultValue;
    }



    public SimpleProperty(String name, String title, String defaultValue) {
        super(name, title);
        this.defaultValue = defaultValue.intern();
    }

    public SimpleProperty(String name, String title) {
        super(name, title);
    }

}
