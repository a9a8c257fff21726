package com.borland.primetime.editor;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * Indents lines of an editor from the lines above them. Smart indent takes the indent of the
 * nearest non-blank line above, one block indent deeper after a line ending in an opening brace
 * and one shallower for a line starting with a closing brace. Classic smart indent only repeats
 * the indent above. Lines are numbered from 1. The indent is made of spaces, or of tabs and spaces
 * when the editor uses tab characters.
 */
public class SmartIndent {
  /**
   * The browser command that formats the selection or smart-indents the caret line of the focused
   * editor.
   */
  public static BrowserAction ACTION_FormatCode = new BrowserAction(Res.formatCodeText,
      Res.formatCodeMnemonic.charAt(0), Res.smartIndentDescription) {
    public void actionPerformed(Browser browser) {
      EditorActions.ACTION_FormatCode.actionPerformed(new ActionEvent(browser, 0, null));
    }

    public void update(Browser browser) {
      EditorPane editor = EditorAction.getFocusedEditor();
      setEnabled(editor != null && editor.isEditable());
    }
  };

  private EditorPane editor;
  private boolean caretEnabled = true;

  /**
   * With the caret enabled (the default), a caret in the indent of the line indented is put at
   * the end of the new indent.
   */
  public void setCaretEnabled(boolean enabled) {
    caretEnabled = enabled;
  }

  /**
   * Smart-indents the line. Returns false, changing nothing, when no non-blank line is above it.
   */
  public boolean performSmartIndent(int line) {
    Document doc = editor.getDocument();
    int above = findCodeLineAbove(doc, line);
    if (above == -1) {
      return false;
    }
    int indent = getIndent(doc, above);
    if (getLastSymbolChar(doc, above) == '{') {
      indent += EditorManager.getBlockIndent();
    }
    if (getLineText(doc, line).trim().startsWith("}")) {
      indent -= EditorManager.getBlockIndent();
    }
    setIndent(line, Math.max(indent, 0));
    return true;
  }

  /**
   * Gives the line the indent of the nearest non-blank line above. Returns false when there is
   * none.
   */
  public boolean performClassicSmartIndent(int line) {
    Document doc = editor.getDocument();
    int above = findCodeLineAbove(doc, line);
    if (above == -1) {
      return false;
    }
    setIndent(line, getIndent(doc, above));
    return true;
  }

  /**
   * Smart-indents the first line and moves the lines after it, up to last, by as many columns, so
   * the block keeps its inner indents.
   */
  public void performSimpleIndent(int first, int last) {
    Document doc = editor.getDocument();
    int before = getIndent(doc, first);
    if (!performSmartIndent(first)) {
      return;
    }
    int delta = getIndent(doc, first) - before;
    for (int line = first + 1; line <= last && line <= lineCount(doc); line++) {
      if (getLineText(doc, line).trim().length() > 0) {
        setIndent(line, Math.max(getIndent(doc, line) + delta, 0));
      }
    }
  }

  /**
   * Returns the 0-based index of the line holding the bracket that matches the last given closing
   * bracket on the line; the line's own index when there is none.
   */
  public int getMatchingBraceLineNumber(int line, char brace) {
    Document doc = editor.getDocument();
    Element root = doc.getDefaultRootElement();
    String text = getLineText(doc, line);
    int column = codeOf(text).lastIndexOf(brace);
    if (column == -1) {
      return line - 1;
    }
    char opening = brace == '}' ? '{' : (brace == ')' ? '(' : '[');
    int match = EditorActions.findMatchingBracket(root.getElement(line - 1).getStartOffset() + column, false,
                                                  doc, brace, opening);
    return match == -1 ? line - 1 : root.getElementIndex(match);
  }

  private static int lineCount(Document doc) {
    return doc.getDefaultRootElement().getElementCount();
  }

  private int findCodeLineAbove(Document doc, int line) {
    for (int above = Math.min(line, lineCount(doc) + 1) - 1; above >= 1; above--) {
      if (getLineText(doc, above).trim().length() > 0) {
        return above;
      }
    }
    return -1;
  }

  /**
   * Returns the text of the line without its line end, "" for a line that does not exist.
   */
  static String getLineText(Document doc, int line) {
    Element root = doc.getDefaultRootElement();
    if (line < 1 || line > root.getElementCount()) {
      return "";
    }
    Element e = root.getElement(line - 1);
    try {
      int end = Math.min(e.getEndOffset(), doc.getLength());
      String text = doc.getText(e.getStartOffset(), end - e.getStartOffset());
      return text.endsWith("\n") ? text.substring(0, text.length() - 1) : text;
    }
    catch (BadLocationException ex) {
      return "";
    }
  }

  /**
   * Returns the column where the text of the line starts, tabs expanded.
   */
  static int getIndent(Document doc, int line) {
    String text = getLineText(doc, line);
    int tabSize = EditorManager.getTabSize();
    int column = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\t') {
        column = (column / tabSize + 1) * tabSize;
      }
      else if (c == ' ') {
        column++;
      }
      else {
        break;
      }
    }
    return column;
  }

  private void setIndent(int line, int column) {
    Document doc = editor.getDocument();
    Element lineElement = doc.getDefaultRootElement().getElement(line - 1);
    String text = getLineText(doc, line);
    int oldLength = 0;
    while (oldLength < text.length() && (text.charAt(oldLength) == ' ' || text.charAt(oldLength) == '\t')) {
      oldLength++;
    }
    StringBuffer indent = new StringBuffer();
    int tabSize = EditorManager.getTabSize();
    int spaces = column;
    if (EditorManager.isUseTabChar() && tabSize > 0) {
      for (int i = 0; i < column / tabSize; i++) {
        indent.append('\t');
      }
      spaces = column % tabSize;
    }
    for (int i = 0; i < spaces; i++) {
      indent.append(' ');
    }
    int start = lineElement.getStartOffset();
    int caret = editor.getCaretPosition();
    boolean caretInIndent = caret >= start && caret <= start + oldLength;
    if (!text.substring(0, oldLength).equals(indent.toString())) {
      try {
        doc.remove(start, oldLength);
        doc.insertString(start, indent.toString(), null);
      }
      catch (BadLocationException ex) {
        return;
      }
    }
    if (caretEnabled && caretInIndent) {
      editor.setCaretPosition(start + indent.length());
    }
  }

  /**
   * Strips a trailing // comment from a line.
   */
  private static String codeOf(String text) {
    boolean inString = false;
    char quote = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (inString) {
        if (c == '\\') {
          i++;
        }
        else if (c == quote) {
          inString = false;
        }
      }
      else if (c == '"' || c == '\'') {
        inString = true;
        quote = c;
      }
      else if (c == '/' && i + 1 < text.length() && text.charAt(i + 1) == '/') {
        return text.substring(0, i);
      }
    }
    return text;
  }

  /**
   * True when the line holds more than white space and comments.
   */
  public static boolean hasProgrammingCode(int line, Document doc) {
    String text = getLineText(doc, line).trim();
    return text.length() > 0 && !text.startsWith("//") && !text.startsWith("/*") && !text.startsWith("*");
  }

  /**
   * Counts the symbol in the line, outside string and character literals and a // comment.
   */
  public static int getSymbolCount(Document doc, int line, String symbol) {
    String code = codeOf(getLineText(doc, line));
    int count = 0;
    boolean inString = false;
    char quote = 0;
    for (int i = 0; i < code.length(); i++) {
      char c = code.charAt(i);
      if (inString) {
        if (c == '\\') {
          i++;
        }
        else if (c == quote) {
          inString = false;
        }
      }
      else if (c == '"' || c == '\'') {
        inString = true;
        quote = c;
      }
      else if (code.startsWith(symbol, i)) {
        count++;
        i += symbol.length() - 1;
      }
    }
    return count;
  }

  /**
   * Returns the last character of the line's code, before any // comment, or 0 for a line without
   * code.
   */
  public static char getLastSymbolChar(Document doc, int line) {
    String code = codeOf(getLineText(doc, line)).trim();
    return code.length() == 0 ? (char) 0 : code.charAt(code.length() - 1);
  }

  public SmartIndent(EditorPane editor) {
    this.editor = editor;
  }
}
