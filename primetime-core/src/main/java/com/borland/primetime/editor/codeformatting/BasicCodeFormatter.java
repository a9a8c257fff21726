package com.borland.primetime.editor.codeformatting;

import com.borland.primetime.editor.EditorPropertyGroup;
import com.borland.primetime.editor.SourcePosition;
import com.borland.primetime.editor.codeformatting.properties.SimpleProperty;
import com.borland.primetime.node.Project;

/**
 * The formatter of plain text, driven by the Basic formatting settings alone. It keeps the column
 * at which each line's text starts and writes the indent again in tabs or spaces as the project
 * asks, with the project's tab size. Line endings are left to the editor kit, which writes the
 * project's line ending style when the file is saved.
 */
public class BasicCodeFormatter extends CodeFormatter implements CodeFormatterGroup, CodeFormatterPageFactory {
  private static final String[] CONTENT_TYPES = {"text/plain"};

  /**
   * The indent width, in characters, before and after formatting of each line formatted last,
   * indexed by 0-based line.
   */
  private int[] oldIndents = new int[0];
  private int[] newIndents = new int[0];

  public String[] getSupportedContentTypes() {
    return CONTENT_TYPES;
  }

  public CodeFormatter getCodeFormatter() {
    return this;
  }

  /**
   * The Basic settings are the project page itself, so there are no pages of its own.
   */
  public CodeFormatterPageFactory getPageFactory() {
    return this;
  }

  public CodeFormatterPropertyPage[] createPropertyPages(CodeFormatter formatter) {
    return new CodeFormatterPropertyPage[0];
  }

  /**
   * The settings are kept per project only.
   */
  public void readProperties() {
  }

  /**
   * Reads the general settings stored in the project, and its line ending style.
   */
  public void readProjectProperties(Project project) {
    if (project == null) {
      return;
    }
    SimpleProperty[] props = getGeneralProperties();
    for (int i = 0; i < props.length; i++) {
      props[i].setValue(project.getProperty(props[i].getPropertyCategory(), props[i].getPropertyName(),
                                            props[i].getDefaultValue()));
    }
    lineEndingStyleProperty.setValue(EditorPropertyGroup.LINE_ENDING_STYLE.getValue(project));
  }

  public SimpleProperty[] getCustomProperties() {
    return new SimpleProperty[0];
  }

  /**
   * Plain text gives no indent of its own.
   */
  public int getIndentationForLine(String line, int lineNumber) {
    return -1;
  }

  /**
   * Moves a 1-based line and column by the change of its line's indent.
   */
  public int getTrackedPos(int line, int column) {
    int i = line - 1;
    if (i >= 0 && i < oldIndents.length) {
      int delta = newIndents[i] - oldIndents[i];
      column = column > oldIndents[i] ? column + delta : Math.min(column, newIndents[i] + 1);
    }
    return SourcePosition.make(line, column);
  }

  public String formatBuffer(char[] buffer) {
    return formatBuffer(buffer, SourcePosition.make(1, 1), SourcePosition.make(Integer.MAX_VALUE >> 11, 1));
  }

  /**
   * Formats the lines from the line of start up to the line before that of end, both packed
   * 1-based positions.
   */
  public String formatBuffer(char[] buffer, int start, int end) {
    int first = SourcePosition.line(start);
    int last = SourcePosition.line(end);
    int tabSize = Math.max(1, getTabSize());
    boolean useTabs = isUseTabChar();
    StringBuffer sb = new StringBuffer(buffer.length);
    int lines = 1;
    for (int i = 0; i < buffer.length; i++) {
      if (buffer[i] == '\n') {
        lines++;
      }
    }
    oldIndents = new int[lines];
    newIndents = new int[lines];
    int line = 1;
    int pos = 0;
    while (pos <= buffer.length) {
      int textStart = pos;
      int column = 0;
      while (textStart < buffer.length && (buffer[textStart] == ' ' || buffer[textStart] == '\t')) {
        column = buffer[textStart] == '\t' ? (column / tabSize + 1) * tabSize : column + 1;
        textStart++;
      }
      int lineEnd = textStart;
      while (lineEnd < buffer.length && buffer[lineEnd] != '\n') {
        lineEnd++;
      }
      oldIndents[line - 1] = textStart - pos;
      if (line >= first && line < last && textStart < lineEnd) {
        int indentStart = sb.length();
        for (int c = 0; useTabs && c + tabSize <= column; c += tabSize) {
          sb.append('\t');
        }
        for (int c = useTabs ? column % tabSize : column; c > 0; c--) {
          sb.append(' ');
        }
        newIndents[line - 1] = sb.length() - indentStart;
      }
      else {
        sb.append(buffer, pos, textStart - pos);
        newIndents[line - 1] = oldIndents[line - 1];
      }
      sb.append(buffer, textStart, lineEnd - textStart);
      if (lineEnd < buffer.length) {
        sb.append('\n');
      }
      pos = lineEnd + 1;
      line++;
    }
    return sb.toString();
  }

  /**
   * Called by the OpenTool manager; registers the formatter for plain text.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    CodeFormattingManager.registerPropertyGroup(new BasicCodeFormatter());
  }
}
