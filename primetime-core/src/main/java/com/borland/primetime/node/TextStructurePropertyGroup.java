package com.borland.primetime.node;

import com.borland.primetime.properties.GlobalIntegerProperty;

/**
 * Settings of the text structure pane.
 */
public class TextStructurePropertyGroup
{
    /**
     * Milliseconds the caret must rest after an edit before the structure of
     * the document is parsed again.
     */
    public static final GlobalIntegerProperty PARSE_DELAY =
        new GlobalIntegerProperty("TextStructure", "parseDelay", 750);

    public static int getParseDelay() {
        return PARSE_DELAY.getInteger();
    }
}
