package com.borland.primetime.help.viewer;

/**
 * What a full-text search looks for and how: the words that must all occur, the words of which
 * one must occur, the exact phrases, the words that must not occur, the matching options, the
 * subset searched and the order of the results.
 */
public class HelpSearchOptions {
  private String[] allWords;
  private String[] anyWords;
  private String[] exactWords;
  private String[] excludeWords;
  private boolean caseSensitive;
  private boolean patternMatch;
  private boolean regExp;
  private boolean wholeWordsOnly;
  private boolean rawHtml;
  private boolean sortByMatches;
  private boolean sortHeadingFirst;
  private String subsetName = BookSetManager.ALL_BOOKS;

  public HelpSearchOptions() {
  }

  /**
   * Copies the options; the word arrays are copied too, so the search may clear their entries.
   */
  public HelpSearchOptions(HelpSearchOptions o) {
    allWords = copy(o.allWords);
    anyWords = copy(o.anyWords);
    exactWords = copy(o.exactWords);
    excludeWords = copy(o.excludeWords);
    caseSensitive = o.caseSensitive;
    patternMatch = o.patternMatch;
    regExp = o.regExp;
    wholeWordsOnly = o.wholeWordsOnly;
    rawHtml = o.rawHtml;
    sortByMatches = o.sortByMatches;
    sortHeadingFirst = o.sortHeadingFirst;
    subsetName = o.subsetName;
  }

  private static String[] copy(String[] a) {
    return a == null ? null : (String[]) a.clone();
  }

  /**
   * @return true while a word or phrase is left that only a search of the pages can match
   */
  public boolean isAnyToken() {
    return hasWord(allWords) || hasWord(anyWords) || hasWord(exactWords) || hasWord(excludeWords);
  }

  private static boolean hasWord(String[] a) {
    if (a != null) {
      for (int i = 0; i < a.length; i++) {
        if (a[i] != null)
          return true;
      }
    }
    return false;
  }

  public String[] getAllWords() {
    return allWords;
  }

  public void setAllWords(String[] words) {
    allWords = words;
  }

  public String[] getAnyWords() {
    return anyWords;
  }

  public void setAnyWords(String[] words) {
    anyWords = words;
  }

  public String[] getExactWords() {
    return exactWords;
  }

  public void setExactWords(String[] words) {
    exactWords = words;
  }

  public String[] getExcludeWords() {
    return excludeWords;
  }

  public void setExcludeWords(String[] words) {
    excludeWords = words;
  }

  public boolean isCaseSensitive() {
    return caseSensitive;
  }

  public void setCaseSensitive(boolean b) {
    caseSensitive = b;
  }

  public boolean isPatternMatch() {
    return patternMatch;
  }

  public void setPatternMatch(boolean b) {
    patternMatch = b;
  }

  public boolean isRegExp() {
    return regExp;
  }

  public void setRegExp(boolean b) {
    regExp = b;
  }

  public boolean isWholeWordsOnly() {
    return wholeWordsOnly;
  }

  public void setWholeWordsOnly(boolean b) {
    wholeWordsOnly = b;
  }

  public boolean isRawHtml() {
    return rawHtml;
  }

  public void setRawHtml(boolean b) {
    rawHtml = b;
  }

  public boolean isSortByMatches() {
    return sortByMatches;
  }

  public void setSortByMatches(boolean b) {
    sortByMatches = b;
  }

  public boolean isSortHeadingFirst() {
    return sortHeadingFirst;
  }

  public void setSortHeadingFirst(boolean b) {
    sortHeadingFirst = b;
  }

  public String getSubsetName() {
    return subsetName;
  }

  public void setSubsetName(String name) {
    subsetName = name;
  }
}
