package com.borland.primetime.util;

import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.vfs.VFS;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Splits a char range into lines on CR, LF, CRLF and form feed. The index is built once on first
 * use and never rebuilt, so later changes to the array are not seen.
 */
public class TextBuffer {
  /**
   * One more than the number of lines. Lines are numbered from 1, and lineStarts[lineCount] marks
   * the end of the last line.
   */
  private int lineCount;
  // Start offsets of the lines; line 1 starts at lineStarts[1]
  private int[] lineStarts = null;
  // Counts of line terminator types
  int lfCount;
  int crCount;
  int crlfCount;
  // This is the character buffer
  private int bufferEnd;
  private int bufferStart;
  private char[] buffer;
  private final static char CHAR_EOF = (char)26;
  private final static char CHAR_CR = (char)13;
  private final static char CHAR_FF = (char)12;
  private final static char CHAR_LF = (char)10;

  /**
   * Scans the given line for the first occurence of a character other than space and tab.
   *
   * @param line Specifies the line number (the first line is 1) from which to scan.
   * @return Zero-based column offset from the beginning of the line (tabs not
   * translated to spaces).  This is given by the column containing the
   * first character that is neither space nor tab.  If the line does not exist,
   * 0 is returned.
   */
  public int getLineStartWhitespaces(int line) {
    buildLineIndex();
    String l = getLine(line);                   // scan line
    if (l == null) {
      return 0;                             // no line, no whitespace
    }

    int len = l.length();                       // find length
    int col = 0;                                // start from beginning
    while (col < len &&                           // within line
           (l.charAt(col) == ' ' ||                   // match spaces and
            l.charAt(col) == '\t')) {                 // tabs
      col++;                                    // increment col offset
    }

    return col;
  }

  /**
   * Returns the line terminator used most often in the document.  If no terminator
   * type is used more often than the others, the system property is used.
   *
   * @return String Line terminator.  If it is taken from the System property and no such
   * property can be found, then "\n" is returned.
   */
  public String getLineTerminator() {
    // Ties, including text with no terminators at all, fall through to the system property.
    buildLineIndex();
    String s = null; // line terminator
    if ((crlfCount > lfCount) && (crlfCount > crCount)) {
      s = "\r\n"; // crlf is obvious
    } else if ((crCount > crlfCount) && (crCount > lfCount)) {
      s = "\r"; // cr is obvious
    } else if ((lfCount > crlfCount) && (lfCount > crCount)) {
      s = "\n"; // lf is obvious
    } else { // choose based on system property: they don't match
      s =
          System.getProperty(
              "line.separator",
              "\n"); // use terminator specified by the system
    }
    return s;
  }

  /**
   * The array is indexed such that position 0 is the first line in the file.
   *
   * @return String[] Returns an array of elements each representing a single line in the
   * document.
   */
  public String[] getZeroBasedLines() {
    buildLineIndex();
    // size() is the line count plus one, so this array holds exactly the lines. An empty buffer
    // gives a zero-length array.
    String[] lines = new String[size() - 1];
    for (int i = 0; i < lines.length; i++) {
      lines[i] = getLine(i + 1);
    }
    return lines;
  }

  /**
   * The array is indexed such that position 1 is the first line in the file.
   *
   * @return String[] Returns an array of elements each representing a single line in the
   * document.
   */
  public String[] getLines() {
    buildLineIndex();
    String[] lines = new String[size()];
    // Slot 0 is left null so that index i holds line i.
    for (int i = 1; i < lines.length; i++) {
      lines[i] = getLine(i);
    }
    return lines;
  }

  /**
   * Returns the text of the given line without its line terminator.
   */
  public String getLine(int ln) {

    buildLineIndex();
    // Valid lines run from 1 to lineCount - 1; anything past that gives null.
    if (ln + 1 > lineCount) {
      return null;
    }
    int start = lineStarts[ln];
    int end = lineStarts[ln + 1];
    // Walks back from the next line's start over terminator characters, so CRLF and any run of CR,
    // LF or FF is dropped. An empty line gives "".
    while (--end >= start && (
        buffer[end] == CHAR_CR ||
            buffer[end] == CHAR_LF ||
            buffer[end] == CHAR_FF)) {
      ;
    }
    return new String(buffer, start, end - start + 1);
  }

  /**
   * @return int Returns the number of lines plus one.
   */
  public int size() {
    buildLineIndex();
    return lineCount;
  }

  /**
   * Converts a packed line/column value to a buffer offset.
   */
  public int getBufferPos(int pos) {
    buildLineIndex();
    return (lineStarts[pos >> 10]) + (pos & 0x3ff) - 1;
  }

  /**
   * Converts a buffer offset to a packed line/column value.
   */
  public int getLinePos(int offset) {
    buildLineIndex();
    int line = 1;
    while (line < lineCount && lineStarts[line + 1] <= offset)
      line++;
    return (line << 10) + (offset - lineStarts[line]) + 1;
  }

  /**
   * Builds an array of line offsets and counts the number of line terminators of each
   * type. This is performed only the first time through, while no index exists.
   * Form feeds are counted as LF terminators.
   */
  private void buildLineIndex() {
    if (lineStarts != null) {
      return;
    }
    // Empty text gets lineCount 1, meaning no lines.
    if (buffer.length == 0) {
      lineCount = 1;
      lineStarts = new int[2];
      lineStarts[0] = 0;
      lineStarts[1] = 0;
      return;
    }
    lineStarts = new int[128];
    lineCount = 1;
    lineStarts[lineCount] = bufferStart; // line 1 starts at the range start
    char cc = buffer[bufferStart];
    int pos;
    int[] tmpIndex;
    for (pos = bufferStart; pos < bufferEnd; ) {
      switch (cc) {
        case CHAR_CR:
          ++lineCount;
          if (++pos < bufferEnd) {
            cc = buffer[pos];
          } else {
            cc = CHAR_EOF;
          }

          // Grow before writing lineStarts[lineCount]; doubling keeps appends cheap.
          if (lineCount >= lineStarts.length) {
            tmpIndex = new int[lineStarts.length * 2];
            System.arraycopy(lineStarts, 0, tmpIndex, 0, lineStarts.length);
            lineStarts = tmpIndex;
          }

          // A CR followed by LF is one CRLF terminator and is counted once. A lone CR is counted
          // separately.
          if (cc == CHAR_LF) {
            ++pos;
            if (pos < bufferEnd) {
              cc = buffer[pos];
            } else {
              cc = CHAR_EOF;
            }
            ++crlfCount;
          } else {
            ++crCount;
          }
          lineStarts[lineCount] = pos;
          break;
        case CHAR_LF:
        case CHAR_FF:
          ++lineCount;
          if (++pos < bufferEnd) {
            cc = buffer[pos];
          } else {
            cc = CHAR_EOF;
          }

          if (lineCount >= lineStarts.length) {
            tmpIndex = new int[lineStarts.length * 2];
            System.arraycopy(lineStarts, 0, tmpIndex, 0, lineStarts.length);
            lineStarts = tmpIndex;
          }

          lineStarts[lineCount] = pos;
          ++lfCount;
          break;
        default:
          if (++pos < bufferEnd) {
            cc = buffer[pos];
          } else {
            // Text ending without a terminator uses the end offset to close the last line. For
            // example, "ab\ncd" ends with lineCount 3 and lineStarts[1..3] = 0, 3, 5.
            if (lineStarts[lineCount] != pos) {
              ++lineCount;

              tmpIndex = new int[lineCount + 2];
              System.arraycopy(lineStarts, 0, tmpIndex, 0, lineCount);
              lineStarts = tmpIndex;
            }

            lineStarts[lineCount] = pos;
            return;
          }

      }
    }
    // Reached only when the text ends with a terminator, which opens an empty final line. For
    // example, "ab\n" gives the lines "ab" and "".
    ++lineCount;
    tmpIndex = new int[lineCount + 2];
    System.arraycopy(lineStarts, 0, tmpIndex, 0, lineCount);
    lineStarts = tmpIndex;
    lineStarts[lineCount] = pos;
    lineStarts[lineCount + 1] = pos;
  }

  private void setBuffer(char[] theBuffer, int bufStart, int bufEnd) {
    buffer = theBuffer;
    bufferStart = bufStart;
    bufferEnd = bufEnd;
  }

  private void setBuffer(char[] theBuffer) {
    setBuffer(theBuffer, 0, theBuffer.length);
  }

  public TextBuffer(InputStream theInputStream, String theEncoding) throws UnsupportedEncodingException, IOException {
    char[] tempBuffer = Streams.readChars(theInputStream, theEncoding);
    setBuffer(tempBuffer);
  }

  public TextBuffer(char[] theBuffer, int bufStart, int bufEnd) {
    setBuffer(theBuffer, bufStart, bufEnd);
  }

  public TextBuffer(char[] theBuffer) {
    setBuffer(theBuffer);
  }

  public TextBuffer(TextFileNode theNode) throws IOException {
    String enc = CharsetName.getCanonicalEncoding(theNode.getProject().getEncoding());
    char[] tempBuffer = Streams.readChars(VFS.getInputStream(theNode.getUrl()), enc);
    setBuffer(tempBuffer);
  }

}
