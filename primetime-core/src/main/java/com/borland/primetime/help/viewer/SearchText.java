package com.borland.primetime.help.viewer;

/**
 * Parses what the user types in the search field. Words separated by blanks must all occur;
 * "OR" or "|" before a word accepts it instead, "NOT" or "-" excludes it, "AND" or "+" is the
 * default. A phrase in double quotes matches exactly.
 */
public class SearchText {

  /**
   * @return the parsed text as a group token; it has no children when the text holds no word
   */
  public static SearchToken parseSearchText(String text) {
    SearchToken root = new SearchToken();
    boolean union = false;
    boolean excluding = false;
    int i = 0;
    int n = text.length();
    while (i < n) {
      char c = text.charAt(i);
      if (Character.isWhitespace(c)) {
        i++;
        continue;
      }
      if (c == '|' || c == '-' || c == '+') {
        union = c == '|';
        excluding = c == '-';
        i++;
        continue;
      }
      SearchToken token;
      if (c == '"') {
        int end = text.indexOf('"', i + 1);
        if (end == -1)
          end = n;
        token = new SearchToken(text.substring(i + 1, end), true);
        i = end + 1;
      }
      else {
        int end = i;
        while (end < n && !Character.isWhitespace(text.charAt(end)) && text.charAt(end) != '"')
          end++;
        String word = text.substring(i, end);
        i = end;
        if (word.equalsIgnoreCase("OR") || word.equalsIgnoreCase("NOT") || word.equalsIgnoreCase("AND")) {
          union = word.equalsIgnoreCase("OR");
          excluding = word.equalsIgnoreCase("NOT");
          continue;
        }
        token = new SearchToken(word, false);
      }
      if (token.getTokenText().length() == 0)
        continue;
      token.setUnion(union);
      token.setExcluding(excluding);
      root.addChild(token);
      union = false;
      excluding = false;
    }
    return root;
  }

  /**
   * Completes the last word of the text, before any trailing blanks, with the token chosen in
   * the list. A word the token does not start with, an operator, an open quote or no token leave
   * the text as it is.
   */
  public static String makeWholeSearchString(String text, String token) {
    if (token == null || isOpenQuoted(text))
      return text;
    int end = text.length();
    while (end > 0 && Character.isWhitespace(text.charAt(end - 1)))
      end--;
    int start = end;
    while (start > 0 && !isSeparator(text.charAt(start - 1)))
      start--;
    String word = text.substring(start, end);
    if (word.length() == 0 || word.equalsIgnoreCase("OR") || word.equalsIgnoreCase("NOT")
        || word.equalsIgnoreCase("AND") || !HelpSearchManager.match(word, token))
      return text;
    return text.substring(0, start) + token.toLowerCase() + text.substring(end);
  }

  /**
   * @return true when the text has an unclosed double quote
   */
  public static boolean isOpenQuoted(String text) {
    int count = 0;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '"')
        count++;
    }
    return count % 2 == 1;
  }

  /**
   * @return true for the characters that end a word of the search text
   */
  public static boolean isSeparator(char c) {
    return Character.isWhitespace(c) || c == '"' || c == '|' || c == '+' || c == '-';
  }
}
