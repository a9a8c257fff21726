/*
 * Static text helpers that work on plain strings and char arrays. They strip whitespace, split
 * text into zero-based lines through TextBuffer, build and measure leading indentation, drop
 * trailing blank lines, and expand tabs to column-aligned spaces. The methods keep no state, and
 * the private constructor stops instances.
 */
package com.borland.primetime.util;

public class Text {

  /**
   * Removes all whitespace.
   *
   * @param strg String. Text to be processed.
   * @return String. Text without any whitespace.
   */
  public static String removeAllWhitespaceFrom(String strg) {
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < strg.length(); i++)
      if (!Character.isWhitespace(strg.charAt(i))) result.append(strg.charAt(i));
    return result.toString();
  }

  // Make a set of lines into an array of Strings
  public static String[] makeIntoArray(String text) {
    // Null and empty input both take this branch's other side, a one-element array holding an
    // empty string, so they are not passed to TextBuffer.
    if (text != null && !text.equals("")) {
      return new TextBuffer(text.toCharArray()).getZeroBasedLines();
    } else {
      return new String[] {
          ""};
    }
  }

  // Figure out what the heading space should look like
  public static String getHeadingSpace(boolean expandTabs, int tabSize, int total) {
    char[] ca;
    if (expandTabs) {
      // Whole tab widths become tabs and the remainder becomes spaces, so total 10 with tabSize 4
      // gives two tabs and two spaces. A tabSize of 0 throws ArithmeticException here.
      ca = new char[total / tabSize + total % tabSize];
      for (int i = 0; i < ca.length; i++) {
        ca[i] = i < total / tabSize ? '\t' : ' ';
      }
    } else {
      ca = new char[total];
      for (int i = 0; i < total; i++) {
        ca[i] = ' ';
      }
    }
    return new String(ca);
  }

  public static int getIndentColumn(String line, int tabSize) {
    // A whitespace-only line reports column 0, whatever tabs and spaces it holds.
    if (line.trim().length() == 0) {
      return 0; // blank line
    }
    int indentSize = 0;
    for (int i = 0; i < line.length(); i++) {
      char c = line.charAt(i);
      switch (c) {
        case ' ':
          break;
        case '\t':
          // With the increment after the switch, each tab adds a full tabSize wherever it sits,
          // not the distance to the next stop. For tab, space, 'x' with tabSize 4 the result is 5.
          indentSize += (tabSize - 1);
          break;
        default:
          return indentSize;
      }
      indentSize++;
    }
    return indentSize;
  }

  public static String[] removeTrailingBlankLines(String[] linesIn) {
    int numBlankLastLines = 0;
    for (int i = linesIn.length - 1; i > -1; i--) {
      // Null entries count as blank. If every line is blank the result is an empty array, and if
      // none are removed the same array comes back.
      if ((linesIn[i] == null) || (linesIn[i].trim().equals("")))
        numBlankLastLines++;
      else
        break;
    }
    if (numBlankLastLines == 0)
      return linesIn;
    else {
      String[] linesOut = new String[linesIn.length - numBlankLastLines];
      for (int i = 0; i < linesOut.length; i++)
        linesOut[i] = linesIn[i];
      return linesOut;
    }
  }

  public static char[] replaceTabs(char[] chars, int tabSize) {
    char[] newChars = new char[chars.length];
    int nn = 0;
    int lineStart = 0;
    for (int i = 0; i < chars.length; ++i) {
      if (chars[i] == '\t') {
        // Tab width is taken from the output column. For example, a tab at column 1 with tabSize 4
        // becomes 3 spaces.
        int spaces = tabSize - ((nn - lineStart) % tabSize);
        if (nn + spaces > newChars.length) {
          char[] tempChars = newChars;
          newChars = new char[Math.max(newChars.length * 2, nn + spaces)];
          System.arraycopy(tempChars, 0, newChars, 0, nn);
        }
        for (int count = 0; count < spaces; ++count) {
          newChars[nn] = ' ';
          nn++;
        }
      } else {
        if (nn + 1 > newChars.length) {
          char[] tempChars = newChars;
          newChars = new char[newChars.length * 2];
          System.arraycopy(tempChars, 0, newChars, 0, nn);
        }
        newChars[nn] = chars[i];
        nn++;
        if (chars[i] == '\n' || chars[i] == '\r') {
          // Tab stops are measured from just after the last CR or LF, so each line starts again at
          // column 0.
          lineStart = nn;
        }
      }
    }
    char[] retChars = new char[nn];
    System.arraycopy(newChars, 0, retChars, 0, nn);
    return retChars;
  }

  public static String replaceTabs(String text, int tabSize) {
    char[] newChars = replaceTabs(text.toCharArray(), tabSize);
    return new String(newChars);
  }

  private Text() {}

}
