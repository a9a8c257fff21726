package com.borland.primetime.editor;

import java.awt.Font;

import javax.swing.text.AttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleContext;

public class BasicStyleMap implements StyleMap {
  /**
   * Row i describes the style for role i. For example, row 0 is caret (CARET = 0) and row 29 is
   * sync_edit_background (SYNC_EDIT_BACKGROUND = 29). getStyle and getElement index this table
   * directly by role, so reordering, inserting or removing a row shifts every role after it. The
   * int constants and TOTAL_BASIC_STYLES must then be changed to match.
   */
  private static final String[][] styleTable = {

      /*
       * The style table.  Each entry holds the display name followed by
       * the style name.
       */

      { Res.caretDisplayName, "caret" },
      { Res.selectionDisplayName, "selection" },
      {Res.inputMethodDisplayName, "input_method"}, 
      {Res.plainDisplayName, "plain"},         
          {Res.whitespaceDisplayName, "whitespace"},
      {Res.commentDisplayName, "comment"},
      {Res.reservedWordDisplayName, "reserved_word"},
      {Res.identifierDisplayName, "identifier"},
      {Res.symbolDisplayName, "symbol"},
      {Res.stringDisplayName, "string"},
      {Res.numberDisplayName, "number"},
          {Res.extraKeywordDisplayName, "extra_keyword"},
          {Res.illegalDisplayName, "illegal"},
          {Res.preprocessorDisplayName, "preprocessor"},
          {Res.mergeConflictDisplayName, "mergeconflict"},
      {Res.diffAdditionDisplayName,"diff_addition"},
      {Res.diffDeletionDisplayName,"diff_deletion"},          
          { Res.braceMatchHighlightDisplayName, "brace_match_highlight"},
          { Res.errorUnderlineDisplayName, "error_underline"},
          { Res.lineHighlightDisplayName, "line_highlight"},
          { Res.defaultBreakpointDisplayName, "default_breakpoint"},
          { Res.disabledBreakpointDisplayName, "disabled_breakpoint"},
          { Res.verifiedBreakpointDisplayName, "verified_breakpoint"},
          { Res.lineNumberDisplayName, "line_number"},            
          { Res.invalidBreakpointDisplayName, "invalid_breakpoint"},
          { Res.errorLineDisplayName, "error_line"},
          { Res.executionPointDisplayName, "execution_point"},
          { Res.executionBacktraceDisplayName, "execution_backtrace"},          
    { Res.syncEditHighlightDisplayName, "sync_edit_highlight"},
    { Res.syncEditBackgroundDisplayName, "sync_edit_background"}

  };
  /**
   * These are column indexes into each row: column 1 holds the style name and column 0 the display
   * name.
   */
  private static final int nameIndex = 1;
  private static final int defaultIndex = 0;

  /**
   * Each key string equals the style name in the table row of the role with the matching int
   * constant. For example, ERROR_HIGHLIGHT_KEY "error_line" is row 25, which is ERROR_HIGHLIGHT.
   */
  public static final String SYNC_EDIT_BACKGROUND_KEY = "sync_edit_background";
  public static final String SYNC_EDIT_HIGHLIGHT_KEY = "sync_edit_highlight";
  public static final String EXECUTION_BACKTRACE_KEY = "execution_backtrace";
  public static final String EXECUTION_POINT_KEY = "execution_point";
  public static final String ERROR_HIGHLIGHT_KEY = "error_line";
  public static final String INVALID_BREAKPOINT_KEY =  "invalid_breakpoint";
  public static final String VERIFIED_BREAKPOINT_KEY = "verified_breakpoint";
  public static final String DISABLED_BREAKPOINT_KEY =  "disabled_breakpoint";
  public static final String DEFAULT_BREAKPOINT_KEY = "default_breakpoint";
  public static final String LINE_HIGHLIGHT_KEY =    "line_highlight";
  public static final String ERROR_SQUIGGLY_KEY =    "error_underline";              
  public static final String LINE_NUMBER_KEY    =  "line_number";              
  public static final String BRACE_MATCH_HIGHLIGHT_KEY = "brace_match_highlight";
  public static final String WHITESPACE_KEY = "whitespace";
  public static final String INPUT_METHOD_KEY = "input_method";  
  public static final String DIFF_DELETION_KEY ="diff_deletion";
  public static final String DIFF_ADDITION_KEY ="diff_addition";
  public static final String MERGE_CONFLICT_KEY ="mergeconflict";
  public static final String PREPROCESSOR_KEY = "preprocessor";  
  public static final String  ILLEGAL_KEY    = "illegal";
  public static final String  EXTRA_KEYWORD_KEY    = "extra_keyword";
  public static final String NUMBER_KEY = "number";
  public static final String  STRING_KEY  = "string";
  public static final String  SYMBOL_KEY  = "symbol";
  public static final String IDENTIFIER_KEY = "identifier";
  public static final String RESERVED_WORD_KEY = "reserved_word";
  public static final String COMMENT_KEY = "comment";
  public static final String PLAIN_KEY = "plain";
  public static final String SELECTION_KEY = "selection";
  public static final String CARET_KEY = "caret";

  /**
   * This must equal styleTable.length. getAttributes and getElement are bounded by this count,
   * while initOpenTool walks the whole table. A larger count makes getAttributes throw, and a
   * smaller one leaves rows out of getAttributes.
   */
  public static final int TOTAL_BASIC_STYLES = 30;

  public static final int SYNC_EDIT_BACKGROUND = 29;
  public static final int SYNC_EDIT_HIGHLIGHT = 28;
  public static final int EXECUTION_BACKTRACE = 27;
  public static final int EXECUTION_POINT = 26;
  public static final int ERROR_HIGHLIGHT = 25;
  public static final int INVALID_BREAKPOINT = 24;
  public static final int LINE_NUMBER = 23;
  public static final int VERIFIED_BREAKPOINT = 22;
  public static final int DISABLED_BREAKPOINT = 21;
  public static final int DEFAULT_BREAKPOINT = 20;
  public static final int LINE_HIGHLIGHT = 19;
  public static final int ERROR_SQUIGGLY = 18;
  public static final int BRACE_MATCH_HIGHLIGHT = 17;
  public static final int DIFFDELETION =16;
  public static final int DIFFADDITION =15;
  public static final int MERGECONFLICT = 14;
  public static final int PREPROCESSOR = 13;
  public static final int ILLEGAL = 12;
  public static final int EXTRA_KEYWORD = 11;
  public static final int NUMBER = 10;
  public static final int STRING = 9;
  public static final int SYMBOL = 8;
  public static final int IDENTIFIER = 7;
  public static final int RESERVED_WORD = 6;
  public static final int COMMENT = 5;
  public static final int WHITESPACE = 4;  
  public static final int PLAIN = 3;  
  public static final int INPUT_METHOD =2;
  public static final int SELECTION = 1;
  public static final int CARET =0;


  /**
   * Get an array identifying all of the attributes that need to be stored.
   * @return the array containing the attributes.
   */
  public String[] getAttributes() {
    // The result holds style names only, in role order, and is a new array on each call.
    String[] tmp = new String[TOTAL_BASIC_STYLES];

    for (int i = 0; i < TOTAL_BASIC_STYLES; i++) {
      tmp[i] = styleTable[i][nameIndex];
    }
    return tmp;
  }

  public static boolean isCommentStyle(Style s) {
    // This is a prefix test, so any style whose name begins with "comment" counts, not just the
    // comment style itself. A null style, or one with a null name, throws.
    return s.getName().startsWith(COMMENT_KEY);
  }

  // Need access to the style mapper
  protected StyleContext context;

  /**
   * Get the Font to use for a given set of attributes.
   *
   * @param style the AttributeSet to look up
   * @return the font
   */

  public Font getFont(AttributeSet style) {
    // The context is fetched lazily for instances built with no context, then kept for later
    // calls.
    if (context == null) {
      context = EditorManager.getStyleContext();
    }
    return context.getFont(style);
  }

  /**
   * <p>Obtains the applicable Style for the given role.</p>
   * @param role -  a role defined in <code>BasicStyleMap</code>
   * @return the Style
   */

  public Style getStyle(int role) {
    if (context == null) {
      context = EditorManager.getStyleContext();
    }
    // A role outside 0..29 throws ArrayIndexOutOfBoundsException, unlike getElement. StyleContext
    // returns null for a name it has no style for, for example before initOpenTool has added the
    // styles.
    return context.getStyle(styleTable[role][nameIndex]);
  }

  /**
   * <p>Returns the display name and style name of the given role, or two
   * empty strings if the role is out of range.</p>
   *
   * @param i int - the int value of the role
   * @return String[] - the display name and the style name
   */
  public static String[] getElement(int i) {
    String[] ret = new String[2];
    // An out-of-range index yields two empty strings rather than throwing. For example,
    // getElement(30) returns {"", ""}.
    if (i >= 0 && i < TOTAL_BASIC_STYLES) {
      ret[0] = styleTable[i][defaultIndex];
      ret[1] = styleTable[i][nameIndex];

    }
    else{
      ret[0] = "";
      ret[1] = "";
    }
    return ret;
  }


  /**
   * Creates a new <code>BasicStyleMap</code> instance.
   * It uses the stylecontext provided.
   *
   */
  public BasicStyleMap(StyleContext sc) {
    // sc may be null. In that case the first getFont or getStyle call falls back to the editor's
    // shared style context.
    context = sc;
  }

  public BasicStyleMap() {
  }

  /**
   * Called by the OpenTool manager; adds a style for each entry of the
   * style table, carrying its display name.
   * @param majorVersion major version number
   * @param minorVersion minor version number
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    StyleContext sc = EditorManager.getStyleContext();
    for (int i = 0; i < styleTable.length; i++) {
      // Each style is added with no parent. StyleContext.addStyle replaces any existing style of
      // the same name, so a second call leaves fresh styles holding only the DisplayName
      // attribute.
      Style s = sc.addStyle(styleTable[i][nameIndex], null);
      // The attribute key is the plain string "DisplayName", so readers must look it up with that
      // same string.
      s.addAttribute("DisplayName", styleTable[i][defaultIndex]);

    }
  }


}
