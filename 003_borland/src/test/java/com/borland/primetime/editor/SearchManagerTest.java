package com.borland.primetime.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.borland.primetime.util.RegularExpression;

import org.junit.Before;
import org.junit.Test;

/**
 * Search and replace with their options.
 */
public class SearchManagerTest {
  private static final char[] TEXT = "Foo food foo\nfoo.bar".toCharArray();

  private SearchOptions options(String text) {
    SearchOptions options = new SearchOptions();
    options.setSearchText(text);
    options.setRegExp(false);
    options.setPatternMatch(false);
    return options;
  }

  @Before
  public void quiet() {
    ((BooleanEditorOption) EditorManager.getEditorOption("showNoMatchDialog")).setBoolean(false);
  }

  @Test
  public void searchOptionsDecideWhatMatches() {
    SearchOptions options = options("foo");
    assertEquals(0, SearchManager.search(TEXT, options, 0, TEXT.length).getStartIndex());
    options.setCaseSensitive(true);
    assertEquals(4, SearchManager.search(TEXT, options, 0, TEXT.length).getStartIndex());
    options.setWholeWordsOnly(true);
    assertEquals(9, SearchManager.search(TEXT, options, 0, TEXT.length).getStartIndex());
    options.setForwardSearch(false);
    assertEquals(13, SearchManager.search(TEXT, options, 0, TEXT.length).getStartIndex());
    assertSame(RegularExpression.NO_MATCH, SearchManager.search(TEXT, options, 0, 9));

    SearchOptions wildcards = options("f*d");
    wildcards.setPatternMatch(true);
    assertEquals(4, SearchManager.search(TEXT, wildcards, 1, TEXT.length).getStartIndex());
    SearchOptions regExp = options("o\\.b");
    regExp.setRegExp(true);
    RegularExpression.MatchResult match = SearchManager.search(TEXT, regExp, 0, TEXT.length);
    assertEquals(15, match.getStartIndex());
    assertEquals(3, match.getLength());
  }

  @Test
  public void repeatSearchGoesOnFromTheMatchAndWraps() {
    EditorPane pane = EditorActionsTest.editor("ab ab ab", 0);
    SearchOptions options = options("ab");
    options.setWrapToTop(true);
    SearchManager.setOptions(options);
    SearchManager.repeatSearch(pane);
    assertEquals(0, pane.getSelectionStart());
    SearchManager.repeatSearch(pane);
    assertEquals(3, pane.getSelectionStart());
    SearchManager.repeatSearch(pane);
    SearchManager.repeatSearch(pane);
    assertEquals(0, pane.getSelectionStart());
    options.setForwardSearch(false);
    SearchManager.repeatSearch(pane);
    assertEquals(6, pane.getSelectionStart());
    options.setWrapToTop(false);
    pane.setCaretPosition(0);
    assertEquals(false, SearchManager.repeatSearch(pane));
  }

  @Test
  public void replaceAllIsOneUndoStepAndExpandsGroups() {
    EditorPane pane = EditorActionsTest.editor("x=1; y=22; x=3", 0);
    SearchOptions options = options("(\\w)=(\\d+)");
    options.setRegExp(true);
    options.setReplaceText("\\2:\\1");
    options.setPromptReplace(false);
    options.setFromCursor(false);
    SearchManager.setOptions(options);
    assertEquals(3, SearchManager.repeatReplace(pane));
    assertEquals("1:x; 22:y; 3:x", pane.getText());
    pane.undo(false);
    assertEquals("x=1; y=22; x=3", pane.getText());
  }

  @Test
  public void historyKeepsEachTextOnceNewestFirst() {
    SearchManager.addSearchText("one");
    SearchManager.addSearchText("two");
    SearchManager.addSearchText("one");
    assertEquals("one", SearchManager.getLastSearchedItem());
    assertEquals("two", SearchManager.getSearchHistory().getElementAt(1));
  }
}
