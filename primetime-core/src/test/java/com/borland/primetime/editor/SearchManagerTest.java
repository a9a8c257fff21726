/*
 * Checks SearchManager on a fixed char array and on editor panes. It covers which options pick
 * which match, how repeated searches move and wrap, and a regex replace-all with group references
 * undone in one step. It also covers a prompted replace answered from another thread, the order of
 * the search history, and a search over a folder of files. Each test builds its options with
 * options(), which starts from literal text, and the @Before method clears the showNoMatchDialog
 * option first.
 */
package com.borland.primetime.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * Search and replace with their options.
 */
public class SearchManagerTest {
  /**
   * Offsets: Foo 0, food 4, foo 9, newline 12, foo 13, dot 16, bar 17; 20 characters in all.
   */
  private static final char[] TEXT = "Foo food foo\nfoo.bar".toCharArray();

  /**
   * Regex and pattern matching are both turned off, so the text is matched literally; tests switch
   * one back on where needed.
   */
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
    // Case is ignored by default, so Foo at 0 matches; case sensitivity makes it food at 4, whole
    // words skip food to 9, and searching backward from the end finds the last foo at 13.
    assertEquals(0, SearchManager.search(TEXT, options, 0, TEXT.length).getStartIndex());
    options.setCaseSensitive(true);
    assertEquals(4, SearchManager.search(TEXT, options, 0, TEXT.length).getStartIndex());
    options.setWholeWordsOnly(true);
    assertEquals(9, SearchManager.search(TEXT, options, 0, TEXT.length).getStartIndex());
    options.setForwardSearch(false);
    assertEquals(13, SearchManager.search(TEXT, options, 0, TEXT.length).getStartIndex());
    // Searching backward within 0..9 nothing fits: Foo differs in case, food is not a whole word,
    // and the foo at 9 runs past 9.
    assertSame(RegularExpression.NO_MATCH, SearchManager.search(TEXT, options, 0, 9));

    SearchOptions wildcards = options("f*d");
    wildcards.setPatternMatch(true);
    // Starting at 1 leaves out Foo, so the wildcard first matches food at 4.
    assertEquals(4, SearchManager.search(TEXT, wildcards, 1, TEXT.length).getStartIndex());
    SearchOptions regExp = options("o\\.b");
    regExp.setRegExp(true);
    RegularExpression.MatchResult match = SearchManager.search(TEXT, regExp, 0, TEXT.length);
    // o.b lies in foo.bar at offsets 15, 16 and 17, hence start 15 and length 3.
    assertEquals(15, match.getStartIndex());
    assertEquals(3, match.getLength());
  }

  @Test
  public void repeatSearchGoesOnFromTheMatchAndWraps() {
    EditorPane pane = EditorActionsTest.editor("ab ab ab", 0);
    SearchOptions options = options("ab");
    options.setWrapToTop(true);
    SearchManager.setOptions(options);
    // Matches are at 0, 3 and 6, and each call goes on past the selected one, so the fourth call
    // wraps to 0, and going backward from 0 wraps to 6.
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
    // Without wrapping, a backward search from 0 has nothing before it and returns false.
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
    // Each letter=number pair has its two groups swapped by \2:\1, all three are replaced from the
    // start of the text rather than from the caret, and a single undo restores them.
    assertEquals(3, SearchManager.repeatReplace(pane));
    assertEquals("1:x; 22:y; 3:x", pane.getText());
    pane.undo(false);
    assertEquals("x=1; y=22; x=3", pane.getText());
  }

  @Test
  public void replaceAllAskedGoingBackwardReplacesEachMatchAndNothingElse() throws Exception {
    final EditorPane pane = EditorActionsTest.editor("zz ab ab", 8);
    SearchOptions options = options("ab");
    options.setReplaceText("x");
    options.setPromptReplace(true);
    options.setForwardSearch(false);
    SearchManager.setOptions(options);
    // answers the prompt with All once it shows
    Thread answer = new Thread() {
      public void run() {
        // Polls the open windows every 100 ms for up to 100 rounds; the click is queued with
        // invokeLater because repeatReplace itself runs on the event thread.
        for (int i = 0; i < 100; i++) {
          for (Window window : Window.getWindows()) {
            final AbstractButton all = window.isShowing() ? allButton(window) : null;
            if (all != null) {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  all.doClick();
                }
              });
              return;
            }
          }
          try {
            Thread.sleep(100);
          }
          catch (InterruptedException ex) {
            return;
          }
        }
      }
    };
    answer.start();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        SearchManager.repeatReplace(pane);
      }
    });
    answer.join();
    // Going backward from offset 8, All replaces both ab and leaves zz untouched.
    assertEquals("zz x x", pane.getText());
  }

  /**
   * Walks the component tree depth first and returns the first button that has a
   * ConfirmReplaceDialog.AllAction listener, or null.
   */
  private static AbstractButton allButton(Component component) {
    if (component instanceof AbstractButton) {
      ActionListener[] listeners = ((AbstractButton) component).getActionListeners();
      for (int i = 0; i < listeners.length; i++) {
        if (listeners[i] instanceof ConfirmReplaceDialog.AllAction) {
          return (AbstractButton) component;
        }
      }
    }
    if (component instanceof Container) {
      Component[] children = ((Container) component).getComponents();
      for (int i = 0; i < children.length; i++) {
        AbstractButton button = allButton(children[i]);
        if (button != null) {
          return button;
        }
      }
    }
    return null;
  }

  @Test
  public void historyKeepsEachTextOnceNewestFirst() {
    SearchManager.addSearchText("one");
    SearchManager.addSearchText("two");
    // Adding one again moves it to the front instead of listing it twice, which leaves one first
    // and two second.
    SearchManager.addSearchText("one");
    assertEquals("one", SearchManager.getLastSearchedItem());
    assertEquals("two", SearchManager.getSearchHistory().getElementAt(1));
  }

  @Test
  public void replaceInPathFindsTheTextFilesHoldingMatchesInFolders() throws Exception {
    TextFileNode.initOpenTool((byte) 4, (byte) 0);
    File dir = Files.createTempDirectory("path").toFile();
    new File(dir, "sub").mkdir();
    Files.write(new File(dir, "a.txt").toPath(), "no match".getBytes());
    Files.write(new File(dir, "b.txt").toPath(), "a foo".getBytes());
    Files.write(new File(dir, "c.bin").toPath(), "foo".getBytes());
    Files.write(new File(dir, "sub/d.txt").toPath(), "foo".getBytes());
    // Collects the name of each file reported as holding a match, in the order they are reported.
    final ArrayList found = new ArrayList();
    SearchManager.searchPath(new Url(dir), options("foo"), new SearchManager.SearchPathManager() {
      public void searchStarted() {}
      public void searchingUrl(Url url) {}
      public void matchFound(Url url) {
        found.add(url.getName());
      }
      public void searchStopped() {}
      public boolean isCancelling() {
        return false;
      }
      public void cancel() {}
    });
    // c.bin also holds foo but is left out, a.txt has no match, and d.txt is found inside sub.
    assertEquals("[b.txt, d.txt]", found.toString());
  }
}
