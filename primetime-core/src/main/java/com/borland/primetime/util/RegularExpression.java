package com.borland.primetime.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class to encapsulate regular expression matching / finding methods.
 * Matches a pattern against a supplied array of characters. The
 * pattern may contain wildcard specifiers: a star (*) matches any
 * number of characters; a question mark (?) matches any single
 * character; a backslash (\) escapes the wildcard
 * character allowing for literal pattern matching.
 */
public class RegularExpression {

  /** The pattern to find. */
  private char pattern[];
  /** The pattern length. */
  private int patternLength;
  /** The pattern as given, used when compiling it as a regex. */
  private String sourcePattern;
  /** Indicates the pattern is case sensitive. */
  private boolean caseSensitive = true;
  /** Indicates the desired pattern is to be searched for abiding by EOL delimiters */
  private boolean breakOnNewline = true;
  /** Indicates the desired pattern to match is actually a pattern containing
   *  wildcards. */
  private boolean patternMatch = true;
  private boolean regExpMatch = false;

  /** Determines exact match. */
  private static final int EXACT_MODE = 1;
  /** Determines prefix match (pattern must be at start of buffer). */
  private static final int PREFIX_MODE = 2;
  /** Determines substring search */
  private static final int SUBSTRING_MODE = 3;

  public static final char CHAR_ESCAPE = '\\';
  public static final char CHAR_WILDCARD = '*';
  public static final char CHAR_ANY = '?';

  public static class MatchResult {
    /** start offset where the match was found; -1 denotes no match */
    private int startIndex;
    /** length of matching string */
    private int length;
    public MatchResult(int startIndex, int length) {
      this.startIndex = startIndex;
      this.length = length;
    }
    public int getStartIndex() { return startIndex; }
    public void setStartIndex(int startIndex) { this.startIndex = startIndex; }
    public int getLength() { return length; }
    /** the matched text, kept by callers that need it after the search */
    private String matched;
    public void setMatched(String matched) { this.matched = matched; }
    public String getMatched() { return matched; }
  }

  /**
   * This instance is shared; calling setStartIndex on it changes it for every caller.
   */
  public static final MatchResult NO_MATCH = new MatchResult(-1, -1);

  /**
   * Wildcard matcher with one level of backtracking. On a mismatch it returns to the pattern just
   * after the last '*' and retries one text character further on. Only SUBSTRING_MODE tries start
   * positions past start, so exact and prefix matches are anchored there. An empty range (start ==
   * end) never matches, even for "*".
   */
  private MatchResult findSubstringMatch(char[] txt, int start, int end, int mode) {
    for (int a = start, aMax = end; a < aMax; ++a) {
      // text position of the last wildcard and the pattern position following it.
      int starText = -1;
      int starPattern = -1;
      // check if current match...
      for (int p = 0, t = a; ; ) {
        // check if pattern matches to the end... if so we have a match!
        if (p == patternLength) {
          // Using up both pattern and text is a match in every mode.
          if (t == end)  // match to end of buffer matches?
            return new MatchResult(a, t - a);
          else if (t < end) {
            // if not exact match, check other (prefix/substring) match for mode.
            if (mode == EXACT_MODE) {
              // an exact match short of the buffer end is still accepted when
              // the last wildcard was seen at this very text position.
              if (starText == t)
                return new MatchResult(a, t - a);
              // otherwise the last wildcard takes one more text character and
              // the rest of the pattern is matched again.
              if (starText != -1 && !(breakOnNewline && txt[starText] == '\n')) {
                p = starPattern;
                t = ++starText;
                continue;
              }
            }
            else
              return new MatchResult(a, t - a);
          }
          // The pattern is used up but the match is not accepted, so the next start position is
          // tried.
          break;
        }
        char s = pattern[p];
        // Wildcards count only when patternMatch is set. A trailing backslash is compared as a
        // literal character.
        if (patternMatch) {
          if (s == CHAR_WILDCARD) {
            // remember where the wildcard matched so a later mismatch can retry
            // from the next text position.
            starText = t;
            p += 1;
            starPattern = p;
            continue;
          }
          // handle question mark (any single character).
          else if (s == CHAR_ANY) {
            // '?' advances t without checking t < end. A '?' past the text end leaves t > end,
            // which both end checks treat as no match.
            ++t;    // advance text index... skip over the char and continue match.
            ++p;
            continue;
          }
          else if (s == CHAR_ESCAPE && (p+1) < patternLength) {
            // skip the character escape but keep the next character.
            s = pattern[++p];
          }
        }
        char c;
        if (t < end) {
          // Only the text is lowered here; for case-insensitive matching the constructor lowers
          // the pattern once.
          c = caseSensitive ? txt[t] : Character.toLowerCase(txt[t]);
        }
      // mismatch, and end of string?
        else
          break;
        if (c != s) {
        // mismatch and we don't have a wildcard for which to backtrack against...
          if (starText == -1)
            break;
          else {
          // mismatch and we DO have a previous wildcard.  Continue the match
          // but slide down the target string until we find a match.
            p = starPattern;
            // With breakOnNewline, a '*' may not stretch across '\n' or past the end. The attempt
            // at this start position is then abandoned.
            if (breakOnNewline && (starText == end || txt[starText] == '\n'))
              break;  // try this match from a different position.
            // Example: "a*c" against "abbc". '*' first stands at t=1; the mismatches on 'b' slide
            // starText to 2 and then 3, where 'c' matches, giving start 0 and length 4.
            t = ++starText;
          } // slide pattern down and again, start matching.
        }
        else {
        // match... continue...
          ++t;
          ++p;
        }
      }
      // if not finding all instances, return immediately
      if (mode != SUBSTRING_MODE) break;
    }

    return NO_MATCH; // mismatch.
  }


  /**
   * Literal search with no wildcard handling. An empty pattern matches at start with length 0
   * whenever the range is non-empty.
   */
  private MatchResult findFirstMatch(char[] txt, int start, int end) {
    if (patternLength == 0)
      return start < end ? new MatchResult(start, 0) : NO_MATCH;
    for (int a = start, aMax = end; a < aMax; ++a) {
      if ((caseSensitive ? txt[a] : Character.toLowerCase(txt[a])) == pattern[0]) {  // a match?
        int p = 1, t = a + 1;
        while (p < patternLength) {
          if (t >= end || (caseSensitive ? txt[t] : Character.toLowerCase(txt[t])) != pattern[p])
            break; // mismatch.. continue target-string traversal.
          ++p;
          ++t;
        }
        // if pattern matches to end, we have a match!
        if (p >= patternLength) {
          if (t == end)  // match to end of buffer matches?
            return new MatchResult(a, t - a);
          else if (t < end)
            return new MatchResult(a, t - a);
        }
      }
    }
    return NO_MATCH;  // no match.
  }

  private int matchMode(char [] txt, int start, int end, int mode) {
    // In regex mode an exact match must cover the whole range and a prefix match must start at
    // its beginning; the offset is returned as in the other modes. The pattern is compiled on
    // every call.
    if (isRegExpMatch()) {
      int flags = Pattern.MULTILINE;
      if (!caseSensitive) {
        flags |= Pattern.CASE_INSENSITIVE;
      }
      Pattern p = Pattern.compile(sourcePattern, flags);
      String s = new String(txt, start, end - start);
      Matcher m = p.matcher(s);
      if (mode == EXACT_MODE ? m.matches() : mode == PREFIX_MODE ? m.lookingAt() : m.find()) {
        return start + m.start();
      }
      else {
        return NO_MATCH.getStartIndex();
      }
    }
    else if (!patternMatch && mode == SUBSTRING_MODE) {
      //most common non pattern case
      MatchResult mr = findFirstMatch(txt, start, end);
      return mr.getStartIndex();
    }
    // Literal patterns in exact or prefix mode also come here. With patternMatch off, every
    // character is compared literally.
    MatchResult mr = findSubstringMatch(txt, start, end, mode);
    return mr.getStartIndex();

  }

  /**
   * Returns a MatchResult containing the start index and length of the first
   * match within the given range.
   * @param txt the search target string.
   * @param start the starting target offset.
   * @param end the end target offset. start and end are used to avoid defining
   *   array copies from input to search (such as substring calls to this method)
   * @return the MatchResult object that contains a pair of start and length
   *   values. if -1, then no match was found.
   */
  public MatchResult findSubstringMatch(char [] txt, int start, int end) {
    if (isRegExpMatch()) {
      int flags = Pattern.MULTILINE;
      if (!caseSensitive) {
        flags |= Pattern.CASE_INSENSITIVE;
      }
      Pattern p = Pattern.compile(sourcePattern, flags);
      Matcher m = p.matcher(new String(txt, start, end - start));
      if (m.find()) {
        // m.start() is relative to the substring, so start is added back, and the length works out
        // to m.end() - m.start(). Example: start 5 and a substring match 2..6 give index 7 and
        // length 4.
        int mestart = m.start()+start;
        int meend = m.end();
        return new MatchResult(mestart,meend - (mestart - start));
      }
      else {
        return NO_MATCH;
      }
    }
    else if (patternMatch) {
      return findSubstringMatch(txt, start, end, SUBSTRING_MODE);
    }
    return findFirstMatch(txt, start, end);
  }

  /**
   * Returns match index for a pattern within the provided text.
   * @param txt the search target string.
   * @param start the starting target offset.
   * @param end the end target offset. start and end are used to avoid defining
   *   array copies from input to search (such as substring calls to this method)
   * @return the start index into the target string where the pattern is found,
   *  or -1 if not found.
   */
  public int substringMatch(char [] txt, int start, int end) {
    return matchMode(txt, start, end, SUBSTRING_MODE);
  }

  public boolean exactMatch(char [] txt, int start, int end) {
    boolean b = matchMode(txt, start, end, EXACT_MODE) == start;
    return b;
  }

  public boolean prefixMatch(char [] txt, int start, int end) {
    boolean b = matchMode(txt, start, end, PREFIX_MODE) == start;
    return b;
  }

  /** Equivalent to complete buffer match by providing (0,buffer.length)
   * as inputs to the overloaded method.
   */
  public int substringMatch(char [] txt) {
    return matchMode(txt, 0, txt.length, SUBSTRING_MODE);
  }

  public boolean exactMatch(char [] txt) {
    // A match anchored at offset 0 reports start index 0, so == 0 means the whole buffer matched.
    return matchMode(txt, 0, txt.length, EXACT_MODE) == 0;
  }
  public boolean prefixMatch(char [] txt) {
    return matchMode(txt, 0, txt.length, PREFIX_MODE) == 0;
  }
  /* --- and lastly, string api's. --*/
  /**
   * @param txt the search target string.
   * @return the start and length of the first match, or NO_MATCH.
   */
  public MatchResult findSubstringMatch(String txt) {
    char[] target = txt.toCharArray();
    // Like the char[] overload, this form takes the regex path when regExpMatch is set.
    return findSubstringMatch(target, 0, target.length);
  }

  public int substringMatch(String txt) {
    char[] target = txt.toCharArray();
    return matchMode(target, 0, target.length, SUBSTRING_MODE);
  }

  public boolean exactMatch(String txt) {
    char[] target = txt.toCharArray();
    return matchMode(target, 0, target.length, EXACT_MODE) == 0;
  }

  public boolean prefixMatch(String txt) {
    char[] target = txt.toCharArray();
    return matchMode(target, 0, target.length, PREFIX_MODE) == 0;
  }

  /** Indicates if the pattern is a wildcard pattern match (true) or a
   *  simple embedded literal substring search (false).
   */
  public boolean isPatternMatch() {
    return patternMatch;
  }

  public boolean isRegExpMatch() {
    return regExpMatch;
  }

  public void setRegExpMatch(boolean b) {
    regExpMatch = b;
  }

  /** Indicates if the pattern is a wildcard pattern match (true) or a
   *  simple embedded literal substring search (false).
   * @param yes
   */
  public void setPatternMatch(boolean yes) {
    patternMatch = yes;
  }

  /** Indicates that the pattern to be searched should or should not "abide"
   *  by end-of-line demarcations ('\n'). <b>true</b> indicates it should abide;
   *  <b>false</b> indicates that the search blindly ignores newlines.
   */
  public boolean isBreakOnNewline() {
    return breakOnNewline;
  }

  /** Indicates if search patterns should "abide" by end of line characters
   *  or be considered a continuous pattern. Note, this is relevant only
   *  in the context of wildcards (*).
   * @param yes
   */
  public void setBreakOnNewline(boolean yes) {
    breakOnNewline = yes;
  }

  /**
   * @return if this instance is case sensitive.
   */
  public boolean isCaseSensitive() {
    return caseSensitive;
  }

  /** Helper method that tests whether a character is an expression character. */
  public static boolean isSpecialChar(char c) {
    return c == CHAR_ANY || c == CHAR_WILDCARD || c == CHAR_ESCAPE;
  }

  public String toString() {
    return new String(pattern);
  }

  /** constructor */
  public RegularExpression(String pattern, boolean caseSensitive) {
    this.caseSensitive = caseSensitive;
    this.sourcePattern = pattern;
    this.pattern = (caseSensitive ? pattern : pattern.toLowerCase()).toCharArray();
    patternLength = this.pattern.length;
  }

  public RegularExpression(String pattern) {
    this(pattern, true);
  }

}
