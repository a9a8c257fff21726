/*
 * Defines four stock editor color schemes and registers one instance of each with
 * AbstractSchemeDefinition when initOpenTool runs. Each scheme is a private subclass that supplies
 * three things: a fixed table of comma-separated element entries, a background index and a
 * foreground index. Every entry starts with an element name and ends with two numbers, which the
 * table's own comment marks as foreground and background. The four fields between the name and
 * those two numbers are passed along unchanged and are not read anywhere here. Registration
 * happens in a fixed order: defaults, classic, twilight, ocean.
 */
package com.borland.primetime.editor;

import com.borland.primetime.util.Platform;

public class ColorSchemeManager {
  /**
   * Scheme registered as "ocean". Its background index of 5 matches the last field of most text
   * entries (plain, comment, string, number), so those entries share the scheme background. Its
   * foreground index of 8 matches the foreground of entries such as whitespace, reserved_word and
   * symbol.
   */
  private static class OceanSchemeDefinition extends AbstractSchemeDefinition {
    /**
     * The array is an instance field, so each definition object builds its own copy when
     * constructed. getStockElements returns that same array rather than a copy, so any caller that
     * writes into it changes this instance's scheme.
     */
    private final String[] stockElements = new String[] {
              "selection,0,0,0,0,5,6", //NOI18N last two values are fg / bg
              "caret,0,0,0,0,2,0", //NOI18N
              "plain,0,0,0,1,6,5", //NOI18N
              "whitespace,0,0,1,1,8,5", //NOI18N
              "comment,0,1,0,1,13,5", //NOI18N
              "reserved_word,0,0,1,1,8,5", //NOI18N
              "identifier,0,0,0,1,6,5", //NOI18N
              "symbol,0,0,1,1,8,5", //NOI18N
              "string,0,0,0,1,15,5", //NOI18N
              "number,0,0,0,1,11,5",  //number
              "extra_keyword,0,0,0,1,6,5", //extra keyword
              "illegal,0,0,0,1,2,5", //illegal
              //Java Raw Elements
              "preprocessor,0,0,1,1,8,5",   // Java preprocessor (e.g: #if)
              "mergeconflict,0,0,1,0,8,4", //Merge Conflict
              "diff_addition,0,0,1,0,8,3", //diff addition
              "diff_deletion,0,0,1,0,8,2", //diff deletion
              //Generic Text Elements
              "input_method,0,0,1,1,8,5",
              "brace_match_highlight,0,0,0,0,9,1",
              "line_number,0,0,0,0,19,20",
              "error_underline,0,0,0,0,2,1",
              "line_highlight,0,0,1,0,8,22",
              "default_breakpoint,0,0,1,0,8,16",
              "disabled_breakpoint,0,0,0,0,9,16",
              "verified_breakpoint,0,0,0,0,8,16",
              "invalid_breakpoint,0,0,0,0,0,12",
              "error_line,0,0,0,0,0,2",
              "execution_point,0,0,0,0,8,19",
              "execution_backtrace,0,0,0,0,9,3",
              "sync_edit_highlight,0,0,0,0,6,0",
              "sync_edit_background,0,0,0,0,0,22",
              //HTML Raw Elements
              "html_tag,0,0,1,1,8,5",   //HTML
              "html_attribute,0,0,1,1,8,5", //HTML
              //JSP Raw Elements
              "jsp_scripting,0,0,1,1,8,5",   //JSP
              "jsp_directive,0,0,0,1,7,5",  //JSP
              "jsp_action,0,0,0,1,15,5", //JSP
              //Run Console Elements
              "std_out,0,0,1,1,8,5",
              "std_err,0,0,0,1,2,0",
              "std_in,0,0,1,1,8,5",
              "link,0,0,0,1,6,0",
              //extra
              "4,0,0,0,0,3,3", //NOI18N
    };

    /**
     * Fixed at 5, the same value that ends the plain, identifier and comment entries in the table
     * above.
     */
    public int getBackgroundColorIndex() {
      return 5;
    }

    public int getForegroundColorIndex() {
      return 8;
    }

    public String[] getStockElements() {
      return stockElements;
    }

    /**
     * initOpenTool passes "ocean" as the name and Res.oceanSchemeName as the description; both go
     * straight to the superclass.
     */
    public OceanSchemeDefinition(String name, String shortDesc) {
      super(name, shortDesc);
    }
  }

  /**
   * Scheme registered as "twilight". Its background index of 8 is the final field of the plain
   * through illegal entries, and its foreground index of 0 matches the foreground of plain and
   * identifier.
   */
  private static class TwilightSchemeDefinition extends AbstractSchemeDefinition {
    /**
     * The blank lines before the closing brace add nothing: the array ends with the
     * "4,0,0,0,0,3,3" entry, just as the other three tables do.
     */
    private final String[] stockElements = new String[] {
               "selection,0,0,0,0,0,6", //NOI18N last two values are fg / bg
               "caret,0,0,0,0,0,0", //NOI18N
               "plain,0,0,1,1,0,8", //NOI18N
               "whitespace,0,0,1,1,0,8", //NOI18N
               "comment,0,1,0,1,4,8", //NOI18N
               "reserved_word,0,0,0,1,5,8", //NOI18N
               "identifier,0,0,0,1,0,8", //NOI18N
               "symbol,0,0,0,1,1,8", //NOI18N
               "string,0,0,0,1,3,8", //NOI18N
               "number,0,0,0,1,7,8",  //number
               "extra_keyword,0,0,0,1,0,8", //extra keyword
               "illegal,0,0,0,1,2,8", //illegal
               //Java Raw Elements
               "preprocessor,0,0,0,1,12,8",   // Java preprocessor (e.g: #if)
               "mergeconflict,0,0,0,0,8,4", //Merge Conflict
               "diff_addition,0,0,0,0,8,3", //diff addition
               "diff_deletion,0,0,0,0,8,2", //diff deletion
               //Generic Text Elements
               "input_method,0,0,0,1,1,8",
               "brace_match_highlight,0,0,0,0,1,12",
               "line_number,0,0,0,0,19,20",
               "error_underline,0,0,0,0,2,10",
               "line_highlight,0,0,0,0,8,22",
               "default_breakpoint,0,0,0,0,8,16",
               "disabled_breakpoint,0,0,0,0,9,16",
               "verified_breakpoint,0,0,0,0,8,16",
               "invalid_breakpoint,0,0,0,0,0,12",
               "error_line,0,0,0,0,0,2",
               "execution_point,0,0,0,0,8,19",
               "execution_backtrace,0,0,0,0,9,3",
               "sync_edit_highlight,0,0,0,0,6,0",
               "sync_edit_background,0,0,0,0,0,19",
               //HTML Raw Elements
               "html_tag,0,0,0,0,5,8",   //HTML
               "html_attribute,0,0,1,1,0,8", //HTML
               //JSP Raw Elements
               "jsp_scripting,0,0,0,1,2,8",   //JSP
               "jsp_directive,0,0,0,1,13,8",  //JSP
               "jsp_action,0,0,0,1,7,8", //JSP
              //Run Console Elements
               "std_out,0,0,1,1,0,8",
               "std_err,0,0,0,1,2,0",
               "std_in,0,0,1,1,0,8",
               "link,0,0,0,1,6,0",
               //extra
               "4,0,0,0,0,3,3", //NOI18N


    };

    /**
     * Fixed at 8, which is also the last field of "plain,0,0,1,1,0,8".
     */
    public int getBackgroundColorIndex() {
      return 8;
    }

    public int getForegroundColorIndex() {
      return 0;
    }

    public String[] getStockElements() {
      return stockElements;
    }

    /**
     * Receives "twilight" and Res.twilightSchemeName from initOpenTool.
     */
    public TwilightSchemeDefinition(String name, String shortDesc) {
      super(name, shortDesc);
    }
  }

  /**
   * Scheme registered as "classic". Its background index of 14 and foreground index of 1 are the
   * same pair that ends "plain,0,0,1,1,1,14".
   */
  private static class ClassicSchemeDefinition extends AbstractSchemeDefinition {
    private final String[] stockElements = new String[] {
               "selection,0,0,0,0,14,1", //NOI18N last two values are fg / bg
               "caret,0,0,0,0,3,0", //NOI18N
               "plain,0,0,1,1,1,14", //NOI18N
               "whitespace,0,0,1,1,1,14", //NOI18N
               "comment,0,1,1,1,1,14", //NOI18N
               "reserved_word,0,0,0,1,0,14", //NOI18N
               "identifier,0,0,0,1,3,14", //NOI18N
               "symbol,0,0,0,1,4,14", //NOI18N
               "string,0,0,0,1,5,14", //NOI18N
               "number,0,0,0,1,7,14",  //number
               "extra_keyword,0,0,0,1,3,14", //extra keyword
               "illegal,0,0,0,1,2,14", //illegal
               //Java Raw Elements
               "preprocessor,0,0,1,1,1,14",   // Java preprocessor (e.g: #if)
               "mergeconflict,0,0,0,0,8,4", //Merge Conflict
               "diff_addition,0,0,0,0,8,3", //diff addition
               "diff_deletion,0,0,0,0,8,2", //diff deletion
               //Generic Text Elements
               "input_method,0,0,1,1,1,14",
               "brace_match_highlight,0,0,1,0,1,9",
               "line_number,0,0,0,0,19,20",
               "error_underline,0,0,0,0,2,10",
               "line_highlight,0,0,0,0,8,22",
               "default_breakpoint,0,0,0,0,8,16",
               "disabled_breakpoint,0,0,0,0,9,16",
               "verified_breakpoint,0,0,0,0,8,16",
               "invalid_breakpoint,0,0,0,0,0,12",
               "error_line,0,0,0,0,0,2",
               "execution_point,0,0,0,0,8,19",
               "execution_backtrace,0,0,0,0,9,3",
               "sync_edit_highlight,0,0,0,0,6,0",
               "sync_edit_background,0,0,0,0,0,19",
               //HTML Raw Elements
               "html_tag,0,0,0,0,0,14",   //HTML
               "html_attribute,0,0,0,1,3,14", //HTML
               //JSP Raw Elements
               "jsp_scripting,0,0,0,1,3,14",   //JSP
               "jsp_directive,0,0,0,1,5,14",  //JSP
               "jsp_action,0,0,0,1,7,14", //JSP
              //Run Console Elements
               "std_out,0,0,1,1,1,14",
               "std_err,0,0,0,1,2,0",
               "std_in,0,0,1,1,1,14",
               "link,0,0,0,1,6,0",
               //extra
               "4,0,0,0,0,3,3", //NOI18N
    };

    /**
     * Fixed at 14, which is the final field of most text entries in this table.
     */
    public int getBackgroundColorIndex() {
      return 14;
    }

    public int getForegroundColorIndex() {
      return 1;
    }

    public String[] getStockElements() {
      return stockElements;
    }

    /**
     * Receives "classic" and Res.classicSchemeName from initOpenTool.
     */
    public ClassicSchemeDefinition(String name, String shortDesc) {
      super(name, shortDesc);
    }
  }

  /**
   * Scheme registered as "defaults". Its background index of 0 and foreground index of 8 match the
   * pair that ends "plain,0,0,1,1,8,0".
   */
  private static class DefaultsSchemeDefinition extends AbstractSchemeDefinition {
    /**
     * The reserved_word and html_tag entries build their first field after the name from
     * Platform.SOLARIS. Because this is an instance initializer, the flag is read each time a
     * definition is constructed. It yields "0" when the flag is true and "1" otherwise, so off
     * Solaris the entry reads "reserved_word,1,0,0,1,14,0". The jsp_scripting entry is a plain
     * concatenation of two constants.
     */
    private final String[] stockElements = new String[] {
               "selection,0,0,0,0,0,17", //NOI18N last two values are fg / bg
               "caret,0,0,0,1,8,0", //NOI18N
               "plain,0,0,1,1,8,0", //NOI18N
               "whitespace,0,0,1,1,8,0", //NOI18N
               "comment,0,0,0,1,12,0", //NOI18N
               "reserved_word," + (Platform.SOLARIS ? "0" : "1") + ",0,0,1,14,0", //NOI18N
               "identifier,0,0,1,1,8,0", //NOI18N
               "symbol,0,0,1,1,8,0", //NOI18N
               "string,0,0,0,1,6,0", //NOI18N
               "number,0,0,0,1,6,0",  //number
               "extra_keyword,0,0,1,1,8,0", //extra keyword
               "illegal,0,0,1,1,8,0", //illegal
               //Java Raw Elements
               "preprocessor,0,0,0,1,12,0",   //Java preprocessor
               "mergeconflict,0,0,1,0,8,4", //Merge Conflict
               "diff_addition,0,0,1,0,8,22", //diff addition
               "diff_deletion,0,0,1,0,8,16", //diff deletion
               //Generic Text Elements
               "input_method,0,0,1,1,8,0",
               "brace_match_highlight,0,0,0,0,20,5",
               "line_number,0,0,0,0,19,20",
               "error_underline,0,0,0,0,2,1",
               "line_highlight,0,0,1,0,8,22",
               "default_breakpoint,0,0,1,0,8,16",
               "disabled_breakpoint,0,0,0,0,9,16",
               "verified_breakpoint,0,0,1,0,8,16",
               "invalid_breakpoint,0,0,0,0,0,12",
               "error_line,0,0,0,0,0,2",
               "execution_point,0,0,0,0,8,19",
               "execution_backtrace,0,0,0,0,9,3",
               "sync_edit_highlight,0,0,0,0,6,0",
               "sync_edit_background,0,0,1,0,8,22",
               //HTML Raw Elements
               "html_tag," + (Platform.SOLARIS ? "0" : "1") + ",0,0,1,14,0",   //HTML
               "html_attribute,0,0,0,1,10,0", //HTML
               //JSP Raw Elements
               "jsp_scripting," + "0,0,0,1,10,0",   //JSP
               "jsp_directive,0,0,0,1,13,0",  //JSP
               "jsp_action,0,0,0,1,15,0", //JSP
              //Run Console Elements
               "std_out,0,0,1,1,8,0",
               "std_err,0,0,0,1,2,0",
               "std_in,0,0,1,1,8,0",
               "link,0,0,0,1,6,0",
               //extra
               "4,0,0,0,0,3,3", //NOI18N
    };

    /**
     * Fixed at 0, the last field of plain, comment and string in this table.
     */
    public int getBackgroundColorIndex() {
      return 0;
    }

    public int getForegroundColorIndex() {
      return 8;
    }

    public String[] getStockElements() {
      return stockElements;
    }

    /**
     * Receives "defaults" and Res.defaultsSchemeName from initOpenTool.
     */
    public DefaultsSchemeDefinition(String name, String shortDesc) {
      super(name, shortDesc);
    }
  }

  /**
   * The major and minor arguments are not used. Each call constructs four new definitions and
   * hands each one to registerStockColorScheme.
   */
  public static void initOpenTool(byte major, byte minor) {
    // The first argument is the scheme's fixed key and the second is its display text taken from
    // Res.
    AbstractSchemeDefinition.registerStockColorScheme(new DefaultsSchemeDefinition("defaults", Res.defaultsSchemeName));
    AbstractSchemeDefinition.registerStockColorScheme(new ClassicSchemeDefinition("classic", Res.classicSchemeName));
    AbstractSchemeDefinition.registerStockColorScheme(new TwilightSchemeDefinition("twilight", Res.twilightSchemeName));
    AbstractSchemeDefinition.registerStockColorScheme(new OceanSchemeDefinition("ocean", Res.oceanSchemeName));
  }
}
