package com.borland.primetime.insight.template;

import com.borland.primetime.node.TextFileNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The macro manager handles macro registration.  PrimeTime registers the built-in
 * default template macros. Third party open tools can register their own macros.
 *
 * @see #expandMacro(String, int, TextFileNode, int, int)     Matches a macro and expands it
 * @see #registerMacro(TemplateMacro)               Registers a new macro
 * @see #getMacros(Class)                           Returns all the macros for a node
 */

public class TemplateMacroManager {

  /**
   * Represents a matched and expanded macro.
   */
  public static class MacroExpansion {
    /**
     * The expansion replaces replaceLength characters starting at the matched position.
     */
    private String expansion;
    private int replaceLength;
    public String getExpansion() {return expansion;}
    public int getReplaceLength() {return replaceLength;}
    private MacroExpansion(int replaceLength, String expansion) {
      this.replaceLength = replaceLength;
      this.expansion = expansion;
    }
  }


  /**
   * Default macro that holds the name of the current file.
   */
  private static class CurrentFile extends TemplateMacro {
    public String expandMacro(TextFileNode node, int line, int column) {
      return node.getUrl().getName();
    }

    CurrentFile() {
      // The node class is resolved by name on first use and cached in a field shared with the
      // other macros.
      super("$CurrentFile", Res.currentFile, textFileNodeClass == null ? (textFileNodeClass = loadClass("com.borland.primetime.node.TextFileNode")) : textFileNodeClass);
    }
  }

  /**
   * Default macro that holds the current line in the document.
   */
  private static class CurrentLine extends TemplateMacro {
    public String expandMacro(TextFileNode node, int line, int column) {
      return "" + line;
    }

    CurrentLine() {
      super("$CurrentLine", Res.currentLineNumber, textFileNodeClass == null ? (textFileNodeClass = loadClass("com.borland.primetime.node.TextFileNode")) : textFileNodeClass);
    }
  }

  /**
   * A missing class turns into NoClassDefFoundError, which is unchecked, so callers need no throws
   * clause.
   */
  static Class loadClass(String s) {
    try {
      return Class.forName(s);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * One character with empty text, so a caller that splices it in drops the unmatched '$'.
   */
  public static final MacroExpansion NO_MATCH = new MacroExpansion(1, "");
  public static final TemplateMacro[] NO_MACROS = new TemplateMacro[]{};
  static Class textFileNodeClass;
  static Class projectClass;
  /**
   * Created lazily by ensureMacros, which every public method calls first.
   */
  private static Set macros;

  /**
   * Check for a valid macro in a template and return the expanded value.
   *
   * @param templateString Template string in which to find macros
   * @param pos  Position in the template string
   * @param node File node for the current position
   * @param line Line number
   * @param column Column number in the editor window
   * @return Expanded macro for the specified position (NO_MATCH is returned, if no
   * supported macro matches)
   */

  public static MacroExpansion expandMacro(String templateString, int pos, TextFileNode node, int line, int column) {
    ensureMacros();
    int len;
    for (Iterator i = macros.iterator(); i.hasNext(); ) {
      TemplateMacro macro = (TemplateMacro)i.next();

      // HashSet order is unspecified. If two macro names both match at pos, neither has a fixed
      // priority.
      if (macro.getNodeType().isAssignableFrom(node.getClass()) || macro.getNodeType() == (projectClass == null ? (projectClass = loadClass("com.borland.primetime.node.Project")) : projectClass)) {
        len = macro.match(pos, templateString.toCharArray());
        if (len > 0) {
          String expandedValue = null;
          try {
            // A macro that throws is logged, and the search goes on with the remaining macros.
            expandedValue = macro.expandMacro(node, line, column);
            return new MacroExpansion(len, expandedValue);
          }
          catch (Exception e) {
            e.printStackTrace();
            continue;
          }
        }
      }
    }
    return NO_MATCH;
  }

  /**
   * Registers a new template macro to the collection of macros.
   *
   * @param macro   TemplateMacro to register
   */
  public static void registerMacro(TemplateMacro macro) {
    ensureMacros();
    macros.add(macro);
  }

  /**
   * Returns the array of macros for the specified node class.
   *
   * @return Array of macros
   */
  public static TemplateMacro[] getMacros(Class nodeClass) {
    ensureMacros();
    List filteredMacros = new ArrayList();
    for (Iterator i = macros.iterator(); i.hasNext(); ) {
      TemplateMacro macro = (TemplateMacro)i.next();
      // Asking for the Project class returns every registered macro.
      if (macro.getNodeType().isAssignableFrom(nodeClass) || nodeClass == (projectClass == null ? (projectClass = loadClass("com.borland.primetime.node.Project")) : projectClass)) {
        filteredMacros.add(macro);
      }
    }
    if (filteredMacros.size() == 0) return NO_MACROS;
    return (TemplateMacro[])filteredMacros.toArray(new TemplateMacro[filteredMacros.size()]);
  }

  private static void ensureMacros() {
    if (macros == null) {
      macros = new HashSet();
      macros.add(new CurrentFile());
      macros.add(new CurrentLine());
    }
  }

  /**
   * Only makes sure the default macros are registered.
   */
  public static void initOpenTool(byte major, byte minor) {
    ensureMacros();
  }

}
