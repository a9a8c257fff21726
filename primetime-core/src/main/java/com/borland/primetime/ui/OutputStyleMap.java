package com.borland.primetime.ui;

import com.borland.primetime.editor.BasicStyleMap;
import com.borland.primetime.editor.EditorManager;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * This class is used to provide a StyleMap that can be used to display styles
 * for various types of console input and output.
 */
public class OutputStyleMap extends BasicStyleMap {
  public static final String LINK_HIGHLIGHT_KEY = "link_highlight";
  public static final String LINK_KEY = "link";
  public static final String STANDARD_INPUT_KEY = "std_in";

  public static final String STANDARD_ERROR_KEY  = "std_err";
  public static final String STANDARD_OUTPUT_KEY = "std_out";

  public static final int TOTAL_OUTPUT_STYLES  = 5;
  public static final short LINK_HIGHLIGHT     = 4;
  public static final short STANDARD_LINK      = 3;
  public static final short STANDARD_INPUT     = 2;
  public static final short STANDARD_ERROR     = 1;
  public static final short STANDARD_OUTPUT    = 0;

  /**
   * DisplayName, style key
   */
  private static final String[][] styleEntries =
  {
    { Res.standardOutputLabel,  STANDARD_OUTPUT_KEY },
    { Res.standardErrorLabel,  STANDARD_ERROR_KEY },
    { Res.standardInputLabel,  STANDARD_INPUT_KEY },
    { Res.clickableLinkLabel,  LINK_KEY },
    { Res.linkHighlightLabel,  LINK_HIGHLIGHT_KEY }
  };

  //Instance methods
  public Style getStyle(int i) {
    if (context == null)
      context = EditorManager.getStyleContext();

    if (i >= styleEntries.length)
      return null;

    return context.getStyle(styleEntries[i][1]);
  }//end getStyle

  public String[] getAttributes() {
    String[] attrs = new String[TOTAL_OUTPUT_STYLES];
    for (int i = 0; i < TOTAL_OUTPUT_STYLES; ++i) attrs[i] = styleEntries[i][1];
    return attrs;
  }//end getAttributes()

  //Constructors
  public OutputStyleMap(StyleContext context) { super(context); }
  public OutputStyleMap() {}


  /**
   * Registers every output style of this map with the editor's style context
   * and underlines the link style.
   */
  public static void initOpenTool(byte major, byte minor) {
    StyleContext ctx = EditorManager.getStyleContext();
    for (int i = 0; i < styleEntries.length; ++i) {
      ctx.addStyle(styleEntries[i][1], null).
        addAttribute("DisplayName", styleEntries[i][0]);
    }//end for
    StyleConstants.setUnderline(ctx.getStyle(styleEntries[STANDARD_LINK][1]), true);
  }//end initOpenTool()

}//end class OutputStyleMap
