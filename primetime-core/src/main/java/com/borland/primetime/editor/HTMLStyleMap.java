/*
 * Extends BasicStyleMap's table of (display name, style key) pairs with five HTML and JSP entries
 * at indexes 30 to 34. The static block copies entries 0 to 29 from BasicStyleMap.getElement and
 * fills the five new rows from Res and the key constants. initOpenTool adds a named Style for each
 * new key to EditorManager's StyleContext, and getStyle later finds styles by table index through
 * the same context, fetched on first use.
 */
package com.borland.primetime.editor;

import javax.swing.text.Style;
import javax.swing.text.StyleContext;

/**
 * HTMLStyleMap is a subclass of BasicStyleMap, it simply adds
 * HTML & JSP style support
 */

public class HTMLStyleMap extends BasicStyleMap {
  public static final String JSP_ACTION_KEY = "jsp_action";
  public static final String JSP_DIRECTIVE_KEY = "jsp_directive";
  public static final String JSP_SCRIPTING_KEY = "jsp_scripting";
  public static final String HTML_ATTRIBUTE_KEY = "html_attribute";
  public static final String HTML_TAG_KEY = "html_tag";
  /**
   * Must equal the number of constants from HTML_TAG (30) to JSP_ACTION (34); the table has
   * HTML_TAG + 5 = 35 rows.
   */
  public static final int TOTAL_HTML_STYLES = 5;
  public static final int JSP_ACTION = 34;
  public static final int JSP_DIRECTIVE = 33;
  public static final int JSP_SCRIPTING = 32;
  public static final int HTML_ATTRIBUTE = 31;
  public static final int HTML_TAG = 30;

  /**
   * Nine basic style keys; getAttributes lists only these, not all 30 copied rows, before the five
   * new keys.
   */
  private static final String[] attributeNames = {"caret", "selection", "plain", "whitespace", "comment", "identifier",
      "illegal", "string", "line_number"};
  /**
   * Column indexes of each table row: 0 holds the display name, 1 the style key.
   */
  private static final int ATTRIBUTE_VALUE_INDEX = 1;
  private static final int ATTRIBUTE_NAME_INDEX = 0;

  private static final String[][] styleTable = new String[HTML_TAG + TOTAL_HTML_STYLES][2];
  static {
    // Relies on BasicStyleMap.getElement giving a row with at least two entries for every index
    // from 0 to 29.
    for (int i = 0; i < HTML_TAG; i++) {
      String[] nameValues = BasicStyleMap.getElement(i);
      styleTable[i][ATTRIBUTE_NAME_INDEX] = nameValues[ATTRIBUTE_NAME_INDEX];
      styleTable[i][ATTRIBUTE_VALUE_INDEX] = nameValues[ATTRIBUTE_VALUE_INDEX];
    }

    styleTable[HTML_TAG][ATTRIBUTE_NAME_INDEX] = Res.htmlTagDisplayName;
    styleTable[HTML_TAG][ATTRIBUTE_VALUE_INDEX] = HTML_TAG_KEY;

    styleTable[HTML_ATTRIBUTE][ATTRIBUTE_NAME_INDEX] = Res.htmlAttributeDisplayName;
    styleTable[HTML_ATTRIBUTE][ATTRIBUTE_VALUE_INDEX] = HTML_ATTRIBUTE_KEY;

    styleTable[JSP_SCRIPTING][ATTRIBUTE_NAME_INDEX] = Res.jspScriptingDisplayName;
    styleTable[JSP_SCRIPTING][ATTRIBUTE_VALUE_INDEX] = JSP_SCRIPTING_KEY;

    styleTable[JSP_DIRECTIVE][ATTRIBUTE_NAME_INDEX] = Res.jspDirectiveDisplayName;
    styleTable[JSP_DIRECTIVE][ATTRIBUTE_VALUE_INDEX] = JSP_DIRECTIVE_KEY;

    styleTable[JSP_ACTION][ATTRIBUTE_NAME_INDEX] = Res.jspActionDisplayName;
    styleTable[JSP_ACTION][ATTRIBUTE_VALUE_INDEX] = JSP_ACTION_KEY;
  }

  /**
   * Returns the name of the styles
   */
  public String[] getAttributes() {
    int total = attributeNames.length + TOTAL_HTML_STYLES;
    String[] attribs = new String[total];
    for (int i = 0; i < attributeNames.length; i++) {
      attribs[i] = attributeNames[i];
    }

    for (int i = 0; i < TOTAL_HTML_STYLES; i++) {
      // For example, i = 0 puts "html_tag" at index 9 and i = 4 puts "jsp_action" at index 13,
      // giving 14 names in all.
      attribs[attributeNames.length + i] = styleTable[HTML_TAG + i][ATTRIBUTE_VALUE_INDEX];
    }
    return attribs;
  }

  public Style getStyle(int index) {
    if (context == null) {
      context = EditorManager.getStyleContext();
    }
    // The index must be below 35; StyleContext.getStyle returns null for a key that was never
    // added.
    return context.getStyle(styleTable[index][ATTRIBUTE_VALUE_INDEX]);
  }

  public static void initOpenTool(byte major, byte minor) {
    StyleContext context = EditorManager.getStyleContext();
    // Starts at HTML_TAG, so only the five new styles are added here, each with no parent and its
    // display name stored under "DisplayName".
    for (int i = HTML_TAG; i < styleTable.length; i++) {
      Style s = context.addStyle(styleTable[i][ATTRIBUTE_VALUE_INDEX], null);
      s.addAttribute("DisplayName", styleTable[i][ATTRIBUTE_NAME_INDEX]);
    }
  }

  public HTMLStyleMap(StyleContext context) {
    super(context);
  }

  /**
   * Default Constructor
   */
  public HTMLStyleMap() {
    super();
  }
}
