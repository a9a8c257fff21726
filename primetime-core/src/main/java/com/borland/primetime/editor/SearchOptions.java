/*
 * Holds the settings for one search or replace as plain mutable fields behind getters and setters,
 * with defaults set in the field initializers. The copy constructor duplicates every setting for a
 * new instance. getEscapedSearchText builds a lazily cached form of the search text with each
 * backslash doubled, and setSearchText clears that cache so it is rebuilt from the new text.
 */
package com.borland.primetime.editor;

import com.borland.primetime.util.RegularExpression;

public class SearchOptions
{
  protected String searchText = "", replaceText = "";
  protected boolean caseSensitive = false, patternMatch = true, regExp = true,
  forwardSearch = true, globalSearch = true, fromCursor = true;
  protected boolean promptReplace = true, wholeWordsOnly = false,
  recurseDirectories = true, wrapToTop = false;
  /**
   * Starts as an empty array, so a filter list that was never set reads as zero filters instead of
   * null.
   */
  protected RegularExpression[] filenameFilters = new RegularExpression[0];
  /**
   * Cache for getEscapedSearchText; null means not yet computed for the current search text.
   */
  protected String escapedSearchText;

  public void setFilenameFilters(RegularExpression[] filenameFilters) {
    this.filenameFilters = filenameFilters;
  }

  public RegularExpression[] getFilenameFilters() {
    return filenameFilters;
  }

  public void setWholeWordsOnly(boolean wholeWordsOnly) {
    this.wholeWordsOnly = wholeWordsOnly;
  }

  public boolean isWholeWordsOnly() {
    return wholeWordsOnly;
  }

  public void setRecurseDirectories(boolean recurseDirectories) {
    this.recurseDirectories = recurseDirectories;
  }

  public boolean isRecurseDirectories() {
    return recurseDirectories;
  }

  public void setPromptReplace(boolean promptReplace) {
    this.promptReplace = promptReplace;
  }

  public boolean isPromptReplace() {
    return promptReplace;
  }

  public void setFromCursor(boolean fromCursor) {
    this.fromCursor = fromCursor;
  }

  public boolean isFromCursor() {
    return fromCursor;
  }

  public void setWrapToTop(boolean wrapToTop) {
    this.wrapToTop = wrapToTop;
  }

  public void setGlobalSearch(boolean globalSearch) {
    this.globalSearch = globalSearch;
  }

  public boolean isGlobalSearch() {
    return globalSearch;
  }

  public void setForwardSearch(boolean forwardSearch) {
    this.forwardSearch = forwardSearch;
  }

  public boolean isWrapToTop() {
    return wrapToTop;
  }

  public boolean isForwardSearch() {
    return forwardSearch;
  }

  public void setRegExp(boolean regExp) {
    this.regExp = regExp;
  }

  public boolean isRegExp() {
    return regExp;
  }

  public void setPatternMatch(boolean patternMatch) {
    this.patternMatch = patternMatch;
  }

  public boolean isPatternMatch() {
    return patternMatch;
  }

  public void setCaseSensitive(boolean caseSensitive) {
    this.caseSensitive = caseSensitive;
  }

  public boolean isCaseSensitive() {
    return caseSensitive;
  }

  public void setReplaceText(String replaceText) {
    this.replaceText = replaceText;
  }

  public String getReplaceText() {
    return replaceText;
  }

  public void setSearchText(String searchText) {
    this.searchText = searchText;
    // Dropping the cache forces the next getEscapedSearchText call to rebuild from the new text.
    escapedSearchText = null;
  }

  /**
   * Returns the raw text when patternMatch is off; otherwise counts backslashes first so the
   * result array can be sized exactly, then copies while doubling each one, e.g. a\b (3 chars, 1
   * slash) becomes a\\b (4 chars).
   */
  public String getEscapedSearchText() {
    if(!patternMatch) return getSearchText();
    if(escapedSearchText == null) {
      int slashCount = 0;
      for(int i = 0; i < searchText.length(); i ++) {
        if(searchText.charAt(i) == '\\') slashCount ++;
      }
      // With no backslashes the escaped form is the same string, so no copy is made.
      if(slashCount == 0) escapedSearchText = searchText;
      else {
        // Each backslash adds one extra char, hence length plus slashCount.
        char[] escaped = new char[searchText.length() + slashCount];
        int j = 0;
        for(int i = 0; i < searchText.length(); i ++) {
          char ch = searchText.charAt(i);
          escaped[j ++] = ch;
          if(ch == '\\') escaped[j ++] = ch;
        }
        escapedSearchText = new String(escaped);
      }
    }
    return escapedSearchText;
  }

  public String getSearchText() {
    return searchText;
  }

  /**
   * The filter array reference is shared with opts, not cloned, and escapedSearchText stays null
   * so the copy rebuilds it on first use.
   */
  public SearchOptions(SearchOptions opts) {
    searchText = opts.searchText;
    replaceText = opts.replaceText;
    caseSensitive = opts.caseSensitive;
    patternMatch = opts.patternMatch;
    regExp = opts.regExp;
    forwardSearch = opts.forwardSearch;
    globalSearch = opts.globalSearch;
    fromCursor = opts.fromCursor;
    promptReplace = opts.promptReplace;
    recurseDirectories = opts.recurseDirectories;
    filenameFilters = opts.filenameFilters;
    wholeWordsOnly = opts.wholeWordsOnly;
    wrapToTop = opts.wrapToTop;
  }

  public SearchOptions() {
  }
}
