package com.borland.primetime.editor;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Finds and replaces text in editors with the search options last used, which it keeps, together
 * with the history of the texts searched for.
 *
 * A search runs over a copy of the text. Regular expressions follow java.util.regex; otherwise
 * the search text is matched literally, or with '*' and '?' wildcards within a line when pattern
 * matching is on. A backward search finds the last match before the caret.
 */
public class SearchManager {

  /**
   * Receives the progress of a search over many files and the files holding matches.
   */
  public static interface SearchPathManager {
    public void searchStarted();

    public void searchingUrl(Url url);

    public void matchFound(Url url);

    public void searchStopped();

    public boolean isCancelling();

    public void cancel();
  }

  /** The most texts the history keeps. */
  private static final int HISTORY_SIZE = 20;

  private static SearchOptions savedOptions = new SearchOptions();
  private static DefaultComboBoxModel searchHistory = new DefaultComboBoxModel();

  /**
   * Returns the options of the last search. They are the live object, so changes to it change
   * the next search.
   */
  public static SearchOptions getSavedOptions() {
    return savedOptions;
  }

  public static void setOptions(SearchOptions options) {
    savedOptions = options;
  }

  /**
   * Puts the text at the top of the search history, once.
   */
  public static void addSearchText(String text) {
    if (text == null || text.length() == 0) {
      return;
    }
    searchHistory.removeElement(text);
    searchHistory.insertElementAt(text, 0);
    while (searchHistory.getSize() > HISTORY_SIZE) {
      searchHistory.removeElementAt(HISTORY_SIZE);
    }
    searchHistory.setSelectedItem(text);
  }

  public static ComboBoxModel getSearchHistory() {
    return searchHistory;
  }

  /**
   * The text searched for last, or "" when there was none.
   */
  public static String getLastSearchedItem() {
    return searchHistory.getSize() > 0 ? (String) searchHistory.getElementAt(0) : "";
  }

  // ---- Matching

  private static boolean isWordChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c == '$';
  }

  private static boolean isWholeWord(char[] text, int start, int length) {
    return (start == 0 || !isWordChar(text[start - 1])) &&
        (start + length >= text.length || !isWordChar(text[start + length]));
  }

  /**
   * Returns the first match that starts at from or later and ends at to or before.
   */
  private static RegularExpression.MatchResult findForward(char[] text, SearchOptions options, int from, int to) {
    String searchText = options.getSearchText();
    if (searchText == null || searchText.length() == 0 || from >= to) {
      return RegularExpression.NO_MATCH;
    }
    if (options.isRegExp()) {
      Pattern pattern = Pattern.compile(searchText, options.isCaseSensitive() ? 0 :
                                        Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
      Matcher matcher = pattern.matcher(new String(text, 0, to));
      int start = from;
      while (start <= to && matcher.find(start)) {
        if (matcher.end() > matcher.start() &&
            (!options.isWholeWordsOnly() || isWholeWord(text, matcher.start(), matcher.end() - matcher.start()))) {
          RegularExpression.MatchResult result =
              new RegularExpression.MatchResult(matcher.start(), matcher.end() - matcher.start());
          result.setMatched(matcher.group());
          return result;
        }
        start = matcher.start() + 1;
      }
      return RegularExpression.NO_MATCH;
    }
    RegularExpression expression = new RegularExpression(options.getEscapedSearchText(), options.isCaseSensitive());
    expression.setPatternMatch(options.isPatternMatch());
    expression.setBreakOnNewline(true);
    int start = from;
    while (start < to) {
      RegularExpression.MatchResult result = expression.findSubstringMatch(text, start, to);
      if (result == RegularExpression.NO_MATCH || result.getStartIndex() < 0) {
        return RegularExpression.NO_MATCH;
      }
      if (result.getLength() > 0 &&
          (!options.isWholeWordsOnly() || isWholeWord(text, result.getStartIndex(), result.getLength()))) {
        result.setMatched(new String(text, result.getStartIndex(), result.getLength()));
        return result;
      }
      start = result.getStartIndex() + 1;
    }
    return RegularExpression.NO_MATCH;
  }

  /**
   * Searches the text from from to to with the options: forward the first match, backward the
   * last. Returns RegularExpression.NO_MATCH when nothing matches.
   */
  public static RegularExpression.MatchResult search(char[] text, SearchOptions options, int from, int to) {
    to = Math.min(to, text.length);
    from = Math.max(from, 0);
    RegularExpression.MatchResult result = findForward(text, options, from, to);
    if (options.isForwardSearch()) {
      return result;
    }
    RegularExpression.MatchResult last = result;
    while (result != RegularExpression.NO_MATCH) {
      last = result;
      result = findForward(text, options, result.getStartIndex() + 1, to);
    }
    return last;
  }

  // ---- Searching in an editor

  private static char[] getText(EditorPane pane) {
    Document doc = pane.getDocument();
    try {
      return doc.getText(0, doc.getLength()).toCharArray();
    }
    catch (BadLocationException ex) {
      return new char[0];
    }
  }

  /**
   * Returns the part of the text the options search: the selection when only selected text is
   * searched, else all.
   */
  private static int[] getScope(EditorPane pane, SearchOptions options, int length) {
    if (!options.isGlobalSearch() && pane.getSelectionStart() != pane.getSelectionEnd()) {
      return new int[] {pane.getSelectionStart(), pane.getSelectionEnd()};
    }
    return new int[] {0, length};
  }

  /**
   * Returns the range the next search covers: from the caret to the end of the scope, or to its
   * start going backward; the whole scope when not searching from the cursor.
   */
  private static int[] getRange(EditorPane pane, SearchOptions options, int[] scope) {
    if (!options.isFromCursor()) {
      return scope;
    }
    if (options.isForwardSearch()) {
      return new int[] {Math.max(scope[0], Math.min(pane.getSelectionEnd(), scope[1])), scope[1]};
    }
    return new int[] {scope[0], Math.min(scope[1], Math.max(pane.getSelectionStart(), scope[0]))};
  }

  private static void select(EditorPane pane, RegularExpression.MatchResult match, boolean forward) {
    int start = match.getStartIndex();
    int end = start + match.getLength();
    if (forward) {
      pane.setCaretPosition(start);
      pane.moveCaretPosition(end);
    }
    else {
      pane.setCaretPosition(end);
      pane.moveCaretPosition(start);
    }
  }

  private static void reportNotFound(EditorPane pane, SearchOptions options) {
    String message = Strings.format(Res.stringNotFound, options.getSearchText());
    EditorManager.showStatusMessage(pane, message, false, true);
    if (EditorManager.isBooleanOptionValue("showNoMatchDialog") && pane.isShowing()) {
      JOptionPane.showMessageDialog(pane, message, Res.searchFailedTitle, JOptionPane.INFORMATION_MESSAGE);
    }
  }

  /**
   * Asks whether to go on from the other end of the text, or just does so when the options wrap.
   */
  private static boolean askWrap(EditorPane pane, SearchOptions options) {
    if (options.isWrapToTop()) {
      return true;
    }
    if (!EditorManager.isBooleanOptionValue("showNoMatchDialog") || !pane.isShowing()) {
      return false;
    }
    NoMatchSearchDialog dialog = options.isForwardSearch()
        ? new NoMatchSearchDialog(pane, Res.searchedToBottom, Res.searchAgainFromTop)
        : new NoMatchSearchDialog(pane, Res.searchedToTop, Res.searchAgainFromBottom);
    dialog.setVisible(true);
    return dialog.getResult() == 1;
  }

  /**
   * Searches the editor with the saved options and selects the match. Returns false when nothing
   * was found.
   */
  public static boolean repeatSearch(EditorPane pane) {
    SearchOptions options = savedOptions;
    if (options.getSearchText() == null || options.getSearchText().length() == 0) {
      return false;
    }
    char[] text = getText(pane);
    int[] scope = getScope(pane, options, text.length);
    int[] range = getRange(pane, options, scope);
    RegularExpression.MatchResult match = search(text, options, range[0], range[1]);
    if (match == RegularExpression.NO_MATCH && (range[0] != scope[0] || range[1] != scope[1]) &&
        askWrap(pane, options)) {
      match = search(text, options, scope[0], scope[1]);
    }
    // Later searches go on from the match.
    options.setFromCursor(true);
    options.setGlobalSearch(true);
    if (match == RegularExpression.NO_MATCH) {
      reportNotFound(pane, options);
      return false;
    }
    select(pane, match, options.isForwardSearch());
    return true;
  }

  /**
   * Returns the replacement for a match: with regular expressions, \0 in the replace text stands
   * for the match and \1 to \9 for its groups.
   */
  static String getReplacement(SearchOptions options, String matched) {
    String replace = options.getReplaceText();
    if (!options.isRegExp() || replace.indexOf('\\') == -1) {
      return replace;
    }
    Matcher matcher = Pattern.compile(options.getSearchText(), options.isCaseSensitive() ? 0 :
                                      Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(matched);
    boolean groups = matcher.matches();
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < replace.length(); i++) {
      char c = replace.charAt(i);
      if (c == '\\' && i + 1 < replace.length() && Character.isDigit(replace.charAt(i + 1))) {
        int group = replace.charAt(++i) - '0';
        if (group == 0) {
          result.append(matched);
        }
        else if (groups && group <= matcher.groupCount() && matcher.group(group) != null) {
          result.append(matcher.group(group));
        }
      }
      else {
        result.append(c);
      }
    }
    return result.toString();
  }

  /**
   * Replaces matches of the saved options in the editor: asking about each one when the options
   * prompt, otherwise all matches in the range at once as one undo step. Returns the number of
   * replacements made without asking.
   */
  public static int repeatReplace(EditorPane pane) {
    SearchOptions options = savedOptions;
    if (options.getSearchText() == null || options.getSearchText().length() == 0 || !pane.isEditable()) {
      return 0;
    }
    char[] text = getText(pane);
    int[] scope = getScope(pane, options, text.length);
    int[] range = getRange(pane, options, scope);
    options.setFromCursor(true);
    options.setGlobalSearch(true);
    RegularExpression.MatchResult match = search(text, options, range[0], range[1]);
    if (match == RegularExpression.NO_MATCH) {
      reportNotFound(pane, options);
      return 0;
    }
    if (options.isPromptReplace()) {
      select(pane, match, true);
      ConfirmReplaceDialog.showConfirmReplaceDialog(pane, true, match, text, options, range[0], range[1]);
      return 0;
    }
    StringBuffer replaced = new StringBuffer();
    int count = 0;
    int first = -1;
    int last = range[0];
    match = findForward(text, options, range[0], range[1]);
    while (match != RegularExpression.NO_MATCH) {
      int start = match.getStartIndex();
      if (first == -1) {
        first = start;
      }
      else {
        replaced.append(text, last, start - last);
      }
      replaced.append(getReplacement(options, match.getMatched()));
      last = start + match.getLength();
      count++;
      match = findForward(text, options, last, range[1]);
    }
    pane.startUndoGroup();
    try {
      pane.getDocument().remove(first, last - first);
      pane.getDocument().insertString(first, replaced.toString(), null);
      pane.setCaretPosition(first + replaced.length());
    }
    catch (BadLocationException ex) {
    }
    finally {
      pane.endUndoGroup();
    }
    EditorManager.showStatusMessage(pane, Strings.format(Res.replacedOccurrencesFormat, new Integer(count)), false, false);
    return count;
  }

  // ---- Replacing in the files of a path

  /**
   * Replaces in the text files under the directory: a thread finds the files holding matches
   * while the confirm dialog asks about each match, or replaces all of them in each file when the
   * options do not prompt.
   */
  public static void replaceInPath(Browser browser, final Url directory, final SearchOptions options) {
    final SearchPathManager manager =
        MultiConfirmReplaceDialog.showMultiConfirmReplaceDialog(browser, browser.getActiveProject(), options);
    MultiConfirmReplaceDialog.setReplaceAll((MultiConfirmReplaceDialog) manager, options.isPromptReplace());
    new Thread() {
      public void run() {
        manager.searchStarted();
        searchPath(directory, options, manager);
        manager.searchStopped();
      }
    }.start();
  }

  /**
   * Tells the manager of each text file under the directory, and under its folders when the
   * options recurse, that holds a match, until the manager is cancelled.
   */
  static void searchPath(Url directory, SearchOptions options, SearchPathManager manager) {
    Url[] urls = VFS.getChildren(directory, 3);
    for (int i = 0; i < urls.length && !manager.isCancelling(); i++) {
      FileType type = FileType.getFileType(urls[i].getFileExtension());
      if (VFS.isDirectory(urls[i])) {
        if (options.isRecurseDirectories()) {
          searchPath(urls[i], options, manager);
        }
      }
      else if (type != null && TextFileNode.class.isAssignableFrom(type.getNodeType())) {
        manager.searchingUrl(urls[i]);
        char[] text = new String(VFS.getBuffer(urls[i]).getContent()).toCharArray();
        if (search(text, options, 0, text.length) != RegularExpression.NO_MATCH) {
          manager.matchFound(urls[i]);
        }
      }
    }
  }

  // ---- Incremental search

  /**
   * Takes the keys typed into the editor as the search text until a key other than a typed
   * character or Backspace comes, or the editor loses the focus. Each change searches again from
   * where the caret was when the search began.
   */
  static class IncrementalSearch extends KeyAdapter {
    private EditorPane pane;
    private SearchOptions options;
    private int origin;
    private StringBuffer text = new StringBuffer();
    private FocusAdapter focusListener = new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        finish();
      }
    };

    IncrementalSearch(EditorPane pane, boolean forward) {
      this.pane = pane;
      options = new SearchOptions();
      options.setRegExp(false);
      options.setPatternMatch(false);
      options.setForwardSearch(forward);
      origin = forward ? pane.getSelectionStart() : pane.getSelectionEnd();
      pane.addKeyListener(this);
      pane.addFocusListener(focusListener);
      showStatus();
    }

    private void showStatus() {
      EditorManager.showStatusMessage(pane, Res.incrementalSearchPrompt + text, false, false);
    }

    private void searchAgain() {
      showStatus();
      if (text.length() == 0) {
        pane.setCaretPosition(origin);
        return;
      }
      String searchText = text.toString();
      options.setSearchText(searchText);
      // Lower case text finds any case, as in the search combo.
      options.setCaseSensitive(!searchText.toLowerCase().equals(searchText));
      char[] chars = getText(pane);
      RegularExpression.MatchResult match = options.isForwardSearch()
          ? search(chars, options, origin, chars.length)
          : search(chars, options, 0, Math.min(chars.length, origin + searchText.length()));
      if (match == RegularExpression.NO_MATCH) {
        pane.getToolkit().beep();
      }
      else {
        select(pane, match, options.isForwardSearch());
      }
    }

    public void keyTyped(KeyEvent e) {
      char c = e.getKeyChar();
      if (c != KeyEvent.CHAR_UNDEFINED && c >= ' ' && c != 127 && !e.isControlDown() && !e.isAltDown()) {
        text.append(c);
        searchAgain();
      }
      e.consume();
    }

    public void keyPressed(KeyEvent e) {
      int code = e.getKeyCode();
      if (code == KeyEvent.VK_SHIFT || code == KeyEvent.VK_CONTROL || code == KeyEvent.VK_ALT ||
          code == KeyEvent.VK_META) {
        return;
      }
      if (code == KeyEvent.VK_BACK_SPACE && text.length() > 0) {
        text.setLength(text.length() - 1);
        searchAgain();
        e.consume();
      }
      else if (code == KeyEvent.VK_ENTER || code == KeyEvent.VK_ESCAPE) {
        finish();
        e.consume();
      }
      else if (e.getKeyChar() == KeyEvent.CHAR_UNDEFINED || e.isControlDown() || e.isAltDown()) {
        finish();
      }
    }

    void finish() {
      pane.removeKeyListener(this);
      pane.removeFocusListener(focusListener);
      if (text.length() > 0) {
        savedOptions.setSearchText(text.toString());
        savedOptions.setCaseSensitive(options.isCaseSensitive());
        addSearchText(text.toString());
      }
      EditorManager.showStatusMessage(pane, " ", false, false);
    }
  }

  /**
   * Starts an incremental search in the editor, forward or backward from the caret.
   */
  public static void incrementalSearch(EditorPane pane, boolean forward) {
    new IncrementalSearch(pane, forward);
  }
}
