package com.borland.primetime.editor;

/**
 * A scanner for simple token languages. Each call of nextToken reads one token from buf at bp and
 * returns its style: white space, identifier (reserved word and extra keyword among them),
 * number, symbol, or plain for anything else. Subclasses change what counts as each kind through
 * the check and is methods.
 */
public abstract class AbstractScanner extends AbstractScannerCore {

  protected int nextToken(int state) {
    int start = bp;
    if (ch == EOF) {
      nextRunLength = 0;
      nextStyle = -1;
      return -1;
    }
    int style = checkWhitespace(state);
    if (style == -1) {
      style = checkIdentifier(state);
    }
    if (style == -1) {
      style = checkNumber(state);
    }
    if (style == -1) {
      style = checkSymbol(state);
    }
    if (style == -1 || bp == start) {
      // Nothing matched: the character is taken on its own as plain text.
      if (bp == start) {
        ch = buf[++bp];
      }
      style = BasicStyleMap.PLAIN;
    }
    nextRunLength = bp - start;
    nextStyle = style;
    return style;
  }

  protected int getDefaultState() {
    return 0;
  }

  /**
   * Reads a run of white space and returns its style, or -1 if ch is not white space.
   */
  protected int checkWhitespace(int state) {
    if (ch != EOF && Character.isWhitespace(ch)) {
      do {
        ch = buf[++bp];
      }
      while (ch != EOF && Character.isWhitespace(ch));
      return BasicStyleMap.WHITESPACE;
    }
    return -1;
  }

  /**
   * Reads an identifier and returns the style of a reserved word, extra keyword or identifier, or
   * -1 if ch cannot start one.
   */
  protected int checkIdentifier(int state) {
    if (ch != EOF && isValidIdentifierStart(ch)) {
      int start = bp;
      ch = buf[++bp];
      while (ch != EOF && isValidIdentifierPart(ch)) {
        ch = buf[++bp];
      }
      String s = new String(buf, start, bp - start);
      if (isKeyword(s)) {
        return BasicStyleMap.RESERVED_WORD;
      }
      if (isExtendedKeyword(s)) {
        return BasicStyleMap.EXTRA_KEYWORD;
      }
      return BasicStyleMap.IDENTIFIER;
    }
    return -1;
  }

  /**
   * Reads a number: digits, letters and dots after a leading digit.
   */
  protected int checkNumber(int state) {
    if (ch >= '0' && ch <= '9') {
      do {
        ch = buf[++bp];
      }
      while (ch != EOF && (Character.isLetterOrDigit(ch) || ch == '.'));
      return BasicStyleMap.NUMBER;
    }
    return -1;
  }

  /**
   * Reads one symbol character.
   */
  protected int checkSymbol(int state) {
    if (ch != EOF && isSymbol(ch)) {
      ch = buf[++bp];
      return BasicStyleMap.SYMBOL;
    }
    return -1;
  }

  protected boolean isValidIdentifierStart(char c) {
    return Character.isJavaIdentifierStart(c);
  }

  protected boolean isValidIdentifierPart(char c) {
    return Character.isJavaIdentifierPart(c) && c != EOF;
  }

  protected boolean isSymbol(char c) {
    return "(){}[];,.+-*/%=<>!&|^~?:@".indexOf(c) != -1;
  }

  protected boolean isKeyword(String s) {
    return false;
  }

  protected boolean isExtendedKeyword(String s) {
    return false;
  }

  public AbstractScanner() {
  }
}
