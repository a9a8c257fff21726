/*
 * Static registry of formatter groups that selects formatters by content type, in registration
 * order, and runs them. Project-scoped lookups load each formatter's project settings before
 * returning it. formatCode chains the formatters in sequence, while getIndentationForLine takes
 * the first formatter that gives an answer.
 */
package com.borland.primetime.editor.codeformatting;

import com.borland.primetime.node.Project;

import java.util.ArrayList;

public class CodeFormattingManager {
  private static ArrayList registeredPropertyGroups = new ArrayList();

  public static int getIndentationForLine(String contentType, Project project,
                                          String line, int lineNumber) {
    // -1 means no formatter gave an indentation; it is also returned when no formatter matches the
    // content type.
    int indentation = -1;

    CodeFormatter[] codeFormatters = getCodeFormatters(contentType, project);

    for (int iterationVariableA = 0; iterationVariableA < codeFormatters.length;
         iterationVariableA++) {
      indentation = codeFormatters[iterationVariableA].getIndentationForLine(line,
          lineNumber);
      if (indentation != -1) {
        return indentation;
      }
    }

    return indentation;
  }

  /**
   * Each formatter reformats the previous one's output, so registration order matters; with no
   * matching formatter the code comes back unchanged.
   */
  public static String formatCode(String contentType, Project project,
                                  String code) {
    CodeFormatter[] codeFormatters = getCodeFormatters(contentType, project);
    for (int iterationVariable = 0; iterationVariable < codeFormatters.length;
         iterationVariable++) {
      code = codeFormatters[iterationVariable].formatBuffer(code.
          toCharArray());
    }
    return code;
  }

  /**
   * Each formatter reads the project's settings here, before the caller uses it.
   */
  public static CodeFormatter[] getCodeFormatters(String contentType,
                                                  Project project) {
    CodeFormatter[] codeFormatters = getCodeFormatters(contentType);

    for (int i = 0; i < codeFormatters.length; i++) {
      codeFormatters[i].readProjectProperties(project);
    }

    return codeFormatters;
  }

  public static CodeFormatter[] getCodeFormatters(String contentType) {
    CodeFormatterGroup[] codeFormatterGroups = getRegisteredPropertyGroups();
    ArrayList arrayList = new ArrayList();

    for (int i = 0; i < codeFormatterGroups.length; i++) {
      String[] supportedTypes = codeFormatterGroups[i].getSupportedContentTypes();
      for (int j = 0; j < supportedTypes.length; j++) {
        if (supportedTypes[j].equals(contentType)) {
          arrayList.add(codeFormatterGroups[i].getCodeFormatter());
          // The break adds each group's formatter at most once, even if the group lists the
          // content type twice.
          break;
        }
      }
    }

    return (CodeFormatter[]) arrayList.toArray(new CodeFormatter[0]);
  }

  /**
   * Returns a new array, so later registrations do not change an array already handed out.
   */
  public static CodeFormatterGroup[] getRegisteredPropertyGroups() {
    return (CodeFormatterGroup[]) registeredPropertyGroups.toArray(new
        CodeFormatterGroup[0]);
  }

  public static synchronized void registerPropertyGroup(CodeFormatterGroup group) {
    registeredPropertyGroups.add(group);
  }

  private CodeFormattingManager() {

  }
}
