package com.borland.primetime.editor.codeformatting;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.NodeBooleanProperty;
import com.borland.primetime.properties.NodeProperty;

/**
 * The IndentManager class The IndentManager class provides a central location for managing
 * indentation and tab settings.  These setting are automatically persisted in PrimeTime project
 * files.
 */
public class IndentManager {

  /**
   * All indentation settings live in the "generalFormatting" category. The defaults are: no tab
   * character, parameter indent max 40, continuation indent 4, block indent 2. Values are stored
   * as strings and parsed on read.
   */
  public static final NodeBooleanProperty USE_TAB_CHAR
      = new NodeBooleanProperty("generalFormatting", "useTabChar", false);

  public final static NodeProperty PARAMETER_INDENT_MAX
      = new NodeProperty("generalFormatting", "parameter.indent.max", "40");

  public static final NodeProperty CONTINUATION_INDENT
      = new NodeProperty("generalFormatting", "continuationIndent", "4");

  public static final NodeProperty BLOCK_INDENT
      = new NodeProperty("generalFormatting", "blockIndent", "2");

  /**
   * Returns true if tab characters are used for indentation.  This information is in persisted the
   * PrimeTime project file.
   */
  public static boolean isUseTabChar(Project project) {
    return USE_TAB_CHAR.getBoolean(project);
  }

  /**
   * Turns on the "use tab char" option.  This information is in persisted the PrimeTime project
   * file.
   */
  public static void setUseTabChar(Project project, boolean useTabChar) {
    USE_TAB_CHAR.setBoolean(project, useTabChar);
  }

  /**
   * Returns the number of spaces to indent parameters.
   */
  public static int getParameterIndentMax(Project project) {
    String parameterIndentMaxString = PARAMETER_INDENT_MAX.getValue(project);

    // A stored value that is not an integer makes parseInt throw NumberFormatException. The same
    // applies to the other getters.
    return Integer.parseInt(parameterIndentMaxString);
  }

  /**
   * Sets the number of spaces to indent parameters.
   */
  public static void setParameterIndentMax(Project project, int spaces) {
    PARAMETER_INDENT_MAX.setValue(project, Integer.toString(spaces));
  }

  /**
   * Returns the number of spaces for a tab.
   */
  public static int getTabSize(Project project) {
    // The tab size is stored directly on the project rather than through a NodeProperty. A null
    // project, or a project with no stored value, gives 8.
    if (project != null) {
      String tabSizeString = project.getProperty("generalFormatting", "tabSize", "8");

      return Integer.parseInt(tabSizeString);
    } else {
      return 8;
    }
  }

  /**
   * Sets the number of spaces for a tab.
   */
  public static void setTabSize(Project project, int tabSize) {
    // The editor-wide tab size is updated even when project is null. Only the project copy depends
    // on a project.
    EditorManager.setTabSize(tabSize);

    if (project != null) {
      project.setProperty("generalFormatting", "tabSize", Integer.toString(tabSize));
    }
  }

  /**
   * Returns the number of spaces to indent continuations.
   */
  public static int getContinuationIndent(Project project) {
    String continuationIndentString = CONTINUATION_INDENT.getValue(project);

    return Integer.parseInt(continuationIndentString);
  }

  /**
   * Sets the number of spaces to indent continuations.
   */
  public static void setContinuationIndent(Project project, int spaces) {
    CONTINUATION_INDENT.setValue(project, Integer.toString(spaces));
  }

  /**
   * Returns the number of spaces per locical nest level (for example inside a "{ ... }" pair).
   */
  public static int getBlockIndent(Project project) {
    String spacesString = BLOCK_INDENT.getValue(project);

    return Integer.parseInt(spacesString);
  }

  /**
   * Sets the number of spaces per logical nest level (for example inside a "{ ... }" pair).
   */
  public static void setBlockIndent(Project project, int spaces) {
    BLOCK_INDENT.setValue(project, Integer.toString(spaces));
  }

}
