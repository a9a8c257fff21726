package com.borland.primetime.insight.template;

import com.borland.primetime.node.TextFileNode;

/**
 * Represents a macro in the template system. Template macros are substitutable values
 * that will be used for expanding text in a particular template.
 *
 * @see #getName()          Name of the macro
 * @see #getDescription()   Description of the macro
 * @see #getNodeType()      Node type that uses this Macro
 * @see #match(int, char[])   Method for matching this macro in templates
 * @see #expandMacro(TextFileNode, int, int)          Method for expanding the macro
 */

public abstract class TemplateMacro {

  private Class nodeType;
  private String description;
  /**
   * String that identifies the macro
   */
  private String name;

  /**
   * Hash code based on the macro name.
   *
   * @return hash code for this macro
   * @see #equals(Object)
   */

  public final int hashCode() {
    // Consistent with equals: a macro and its name String share one hash code.
    return name.hashCode();
  }

  /**
   * Compares the macro name with the argument.
   *
   * @return true if the argument equals the name of this macro.
   * @see #hashCode()
   */

  public final boolean equals(Object obj) {
    // True only when obj is a String equal to the name. Another macro object with the same name
    // does not compare equal.
    return name.equals(obj);
  }

  /**
   * Check for a match with the macro name.
   *
   * @param pos Position in the source array
   * @param source Source text to check for match
   * @return Length of macro if matched
   */
  public int match(int pos, char[] source) {
    // Prefix match only. At "$CurrentLineX", the macro "$CurrentLine" returns 12. It returns 0
    // when the text from pos is shorter than the name, and also when source is null.
    int len = 0;
    if (source != null && source.length - pos>= name.length()) {
      for (int i = 0; i < name.length(); i++) {
        if (source[i + pos] != name.charAt(i)) {
          return 0;
        }
      }
      len = name.length();
    }
    return len;
  }

  /**
   * Returns a string representation of the macro name and description.
   *
   * @return String describing this macro
   */
  public String toString() {
    return getName() + " - " + getDescription();
  }

  /**
   * Returns the description for this macro.
   *
   * @return Description for the macro
   */
  public String getDescription() {
    return description;
  }

  /**
   * Returns the name for this template macro.
   *
   * @return Name for this macro
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the Node type used by this macro.
   *
   * @return Node type used by this macro
   */
  public Class getNodeType() {
    return nodeType;
  }

  /**
   * Expands the macro for the current node.
   *
   * @param node      Current text file node
   * @param line      Line number
   * @param column    Column number
   * @return Expansion value
   * @exception Exception if macro could not be expanded
   */
  public abstract String expandMacro(TextFileNode node, int line, int column) throws Exception;

  /**
   * Creates a new macro with the specified name and description.
   *
   * @param name    Name and identifier string for the macro
   * @param description Detailed description for what the macro value represents
   * @param nodeType Type of node this macro works on
   */
  public TemplateMacro(String name, String description, Class nodeType) {
    this.name = name;
    this.description = description;
    this.nodeType = nodeType;
  }
}
