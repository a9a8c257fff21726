/*
 * Provides the help viewer's keyword search pane: a search field and a token list on top, and a
 * topic list below that appears only when several topics match. Typing moves the token selection
 * to the nearest indexed token; Enter or a click completes the text with the selected token and
 * runs performSearch. performSearch parses the text into a SearchToken tree, and searchByToken
 * resolves that tree into topics by union, difference or intersection. Word hits come from the
 * token and urlid trees, filtered by the current bookset; a phrase with several candidates is
 * checked on a SearchThread behind a progress dialog. init must run before use, and clear releases
 * the components.
 */
package com.borland.primetime.help.viewer;

import com.borland.primetime.help.common.Bookset;
import com.borland.primetime.help.common.ConsoleOut;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.helpdb.DbSearch;
import com.borland.primetime.help.helpdb.DbUrlList;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataListener;

/**
 * The split pane listens to keys and mouse clicks on its own field and lists, and to bookset
 * changes, so all user actions arrive through this one object.
 */
public class SearchPanel extends JSplitPane implements KeyListener, MouseListener, BooksetListener {
  BrowserController browser;
  /**
   * The tokenTree and urlidTree keys act as shared cursors: each lookup sets key elements,
   * positions the tree, then reads the same key back.
   */
  private DbSearch dbSearch;
  private DbUrlList dbUrlList;
  JList tokenList;
  JTextField searchField;
  /**
   * Replaced on every bookset change; its getFilteredIndex turns a database token position into a
   * row of the visible list.
   */
  private TokenListModel tokenModel;
  /**
   * Built by init but attached to the split pane only by setTopicList; removeTopicList detaches it
   * without discarding it.
   */
  protected JPanel bottomPanel;
  private JLabel topicCountLabel;
  private TopicList topicList;
  /**
   * Current search string, rewritten by updateFromField, performSearch and mouseClicked, and read
   * later by the runnable that performSearch posts.
   */
  String searchText;
  /**
   * True only while setSearchTextQuietly writes the field, so text set by code does not re-enter
   * autocompletion.
   */
  private boolean suppressDocumentEvents = false;
  /**
   * Set while a progress search is scheduled, so performSearch does not report "not found" for the
   * empty placeholder that searchPhrase returns in that case.
   */
  boolean searching;
  private HelpViewer helpViewer = HelpSystem.getHelpSystem().getHelpViewer();
  private BookSetManager bookSetManager = BookSetManager.getBookSetManager();
  private String booksetName;
  /**
   * Most recent parsed query; showTopic takes its text list as the words to highlight in the
   * browser.
   */
  SearchToken searchToken;
  private boolean initialized;

  /**
   * Only takes the database handles from the help viewer; components are built later by init.
   */
  public SearchPanel(BrowserController browser) {
    super(JSplitPane.VERTICAL_SPLIT);
    this.browser = browser;
    dbSearch = helpViewer.getDbSearch();
    dbUrlList = helpViewer.getDbUrlList();
  }

  /**
   * Runs only once per instance. Order matters: createTokenListPanel must create tokenList before
   * selectFirstToken installs a model on it, and the listener is registered last.
   */
  void init() {
    if (initialized)
      return;
    initialized = true;
    Font f;
    try {
      // Any parse failure falls back to the same plain 12-point Dialog font.
      f = FontDescriptor.parse("Dialog-PLAIN-12", new Font("Dialog", Font.PLAIN, 12));
    } catch (Exception ex) {
      f = new Font("Dialog", Font.PLAIN, 12);
    }
    setFont(f);
    setDividerSize(3);
    setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

    JPanel top = new JPanel(new BorderLayout(0, 4));

    bottomPanel = createTopicListPanel();

    JPanel inputPanel = createInputPanel();
    JPanel listPanel = createTokenListPanel();

    top.add(inputPanel, BorderLayout.NORTH);
    top.add(listPanel, BorderLayout.CENTER);

    setTopComponent(top);

    tokenList.setFont(f);
    // Rows are font size plus five pixels high, for example 17 pixels for the 12-point font.
    tokenList.setFixedCellHeight(f.getSize() + 5);
    // set up the search text
    searchText = "";

    // Installs the bookset token model first, since an empty list has no row 0 to select.
    selectFirstToken();

    bookSetManager.addBooksetListener(this);
  }

  protected void focusEntry() {
    searchField.requestFocus();
  }

  /**
   * Detaches listeners, empties the components and drops references; any exception during teardown
   * is ignored so the nulling below still runs.
   */
  void clear() {
    try {
      bookSetManager.removeBooksetListener(this);
      if (bottomPanel != null) {
        bottomPanel.removeAll();
      }
      if (searchField != null) {
        searchField.removeKeyListener(this);
      }
      if (tokenList != null) {
        tokenList.removeKeyListener(this);
        tokenList.removeMouseListener(this);
        // An empty model stops the list from reading the token database after the references are
        // dropped.
        tokenList.setModel(new DefaultListModel());
        topicList.removeKeyListener(this);
        topicList.removeMouseListener(this);
      }
      if (topicCountLabel != null) {
        topicCountLabel.removeAll();
      }
      removeAll();
      setBottomComponent(null);
      setTopComponent(null);

    } catch (Exception ex) {
    }

    bottomPanel = null;
    dbSearch = null;
    dbUrlList = null;
    browser = null;
    tokenModel = null;
    searchField = null;
    searchText = null;
    tokenList = null;
    topicList = null;
    topicCountLabel = null;
    setBorder(null);

  }

  /**
   * Builds a two-row grid with the label above the field; the document listener sends every kind
   * of edit to onDocumentChanged.
   */
  private JPanel createInputPanel() {
    JPanel inputPanel = new JPanel();
    JPanel spacer = new JPanel();

    JLabel searchLabel = new JLabel(Res._TypeKeywords);
    spacer.setLayout(new BorderLayout());
    spacer.add(searchLabel, BorderLayout.WEST);
    spacer.setAlignmentX(2.0F);
    searchField = new JTextField();
    searchField.addKeyListener(this);

    // enable wildcard search through tokenlist
    searchField.getDocument().addDocumentListener(new DocumentListener() {
                                                    public void insertUpdate(DocumentEvent e) {
                                                      onDocumentChanged(e);
                                                    }

                                                    public void removeUpdate(DocumentEvent e) {
                                                      onDocumentChanged(e);
                                                    }

                                                    public void changedUpdate(DocumentEvent e) {
                                                      onDocumentChanged(e);
                                                    }
                                                  }
    );


    inputPanel.setLayout(new GridLayout(2, 1));
    inputPanel.add(spacer);
    inputPanel.add(searchField);
    return inputPanel;
  }

  private JPanel createTokenListPanel() {
    JPanel tokenListPanel = new JPanel();

    final JLabel listLabel = new JLabel(Res._ChooseKeyword);
    // The override installs FixedHeightListUI whenever the look and feel is updated, so the fixed
    // row height set in init is honoured.
    tokenList = new JList() {
      public void updateUI() {
        setUI(new com.borland.primetime.help.viewer.FixedHeightListUI());
        invalidate();

      }
    };
    JScrollPane listScroller = new JScrollPane();
    listScroller.getViewport().setView(tokenList);
    listScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

    tokenListPanel.setLayout(new BorderLayout());
    tokenListPanel.add(listLabel, BorderLayout.NORTH);
    tokenListPanel.add(listScroller, BorderLayout.CENTER);

    tokenList.addKeyListener(this);
    tokenList.addMouseListener(this);

    return tokenListPanel;
  }

  /**
   * Builds the count label above a TopicList marked as coming from a search; the same key and
   * mouse handlers as the other lists are attached.
   */
  private JPanel createTopicListPanel() {
    JPanel topicListPanel = new JPanel();

    topicCountLabel = new JLabel();
    topicList = new TopicList(browser);
    topicList.setFromSearch(true);
    JScrollPane listScroller = new JScrollPane();
    listScroller.getViewport().setView(topicList);
    topicListPanel.setLayout(new BorderLayout());
    topicListPanel.add(topicCountLabel, BorderLayout.NORTH);
    topicListPanel.add(listScroller, BorderLayout.CENTER);

    topicList.addKeyListener(this);
    topicList.addMouseListener(this);

    return topicListPanel;
  }

  //--------------------------------------------------------------------------------

  private void selectFirstToken() {
    // If the model cannot be installed or row 0 cannot be selected, the field is emptied instead.
    try {
      booksetChanged(null);
      tokenList.setSelectedIndex(0);
    } catch (Exception ex) {
      searchField.setText("");
    }
  }

  /**
   * Empty text does nothing. Otherwise the text is lowercased and completed with the selected
   * token, written back without triggering autocompletion, and then parsed and searched on a later
   * event-queue pass; any exception stops the search silently.
   */
  private void performSearch() {
    try {
      if (searchText.length() == 0) {
        return;
      }
      // case independent search
      searchText = searchText.toLowerCase();

      searchText = SearchText.makeWholeSearchString(searchText, (String) tokenList.getSelectedValue());

      setSearchTextQuietly(searchText);

      // parse the searchtext
      // bottomPanel is set by showTopic
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          searchToken = SearchText.parseSearchText(searchText);
          SearchTopic[] topics = searchByToken(searchToken);
          // When a progress search is pending, the empty result is only a placeholder, so "not
          // found" is not shown.
          if (topics.length == 0 && !searching) {
            browser.getHtmlBrowser().showNotFound(searchField.getText(), Res._TopicNotFound);
          }
          showTopic(topics, true);
        }
      });

    } catch (Exception ex) {
    }
  }

  /**
   * A leaf token is searched as a phrase if exact, otherwise as a word. A group folds its children
   * left to right, where each child's flag says how it joins the running result; for children A, B
   * (union) and C (excluding) the result is (A union B) minus C. The first child's flag is never
   * consulted.
   */
  private SearchTopic[] searchByToken(SearchToken searchToken) {
    if (searchToken.getTokenText() != null) {
      SearchTopic[] topics;
      if (searchToken.isExact()) {
        topics = searchPhrase(searchToken.getTokenText());
      } else {
        topics = searchWord(searchToken.getTokenText());
      }
      return topics;
    }
    SearchToken token;
    SearchTopic[] combined = null;
    // A group without children yields an empty array, never null.
    if (searchToken.getFirstChild() == null) {
      return new SearchTopic[0];
    }
    token = searchToken.getFirstChild();
    for (; token != null; token = token.getNext()) {
      SearchTopic[] next = searchByToken(token);
      if (combined == null) {
        combined = next;
      } else {
        if (token.isUnion()) {
          combined = HelpSearchManager.makeUnion(combined, next);
        } else if (token.isExcluding()) {
          combined = HelpSearchManager.makeDifference(combined, next);
        } else {
          combined = HelpSearchManager.makeIntersection(combined, next);
        }
      }
    }
    return combined;
  }

  /**
   * Positions tokenTree on the word, lowercased or as collation key bytes depending on whether a
   * collator exists, and gives up if the token found there does not match. Element 2 of that entry
   * is the first position in urlidTree; entries are read while their element 0 still equals it.
   * Each urlid is looked up in the url list and kept only if it belongs to the current bookset. On
   * any exception the topics collected so far are returned, sorted.
   */
  private SearchTopic[] searchWord(String word) {
    Bookset bookset = BookSetManager.getBookSetManager().getCurrentBookset();
    Vector urlidVector = new Vector();
    try {
      Key searchKey = dbSearch.tokenTree.getKey();
      Key urlKey = dbSearch.urlidTree.getKey();
      if (dbSearch.collator == null) {
        word = word.toLowerCase();
        searchKey.setElement(0, word);
      } else {
        byte[] keyBytes = dbSearch.collator.getCollationKey(word).toByteArray();
        searchKey.setElement(0, keyBytes, keyBytes.length, true);
      }
      // Moves to the nearest entry, which fills element 1 (token text) and element 2 (start
      // position) of the same key.
      dbSearch.tokenTree.findKeyPosition();
      String tokenText = searchKey.getStringElement(1);
      if (!HelpSearchManager.match(word, tokenText)) {
        return new SearchTopic[0];
      }
      int startPos = searchKey.getIntElement(2);

      // find out the first, then use nextKey()
      urlKey.setElement(0, startPos);
      dbSearch.urlidTree.findKey();
      // if it's a token then get the urls
      if (startPos >= 0) {
        Key urlToFileKey = dbUrlList.idTree.getKey();
        int urlid;
        while (true) {
          // stop if just a different tokenid
          if (urlKey.getIntElement(0) != startPos) {
            break;
          }
          urlid = urlKey.getIntElement(1);
          // look up the url entry for the urlid
          urlToFileKey.setElement(0, urlid);
          dbUrlList.idTree.findKey();
          if (bookset.isUrlInSet(urlid)) {
            // Element 3 of the url entry is the topic heading, trimmed before display.
            String headerText = urlToFileKey.getStringElement(3).trim();
            urlidVector.add(new SearchTopic(headerText, urlid, null));
          }
          // Running off the end of the tree also ends the walk.
          if (dbSearch.urlidTree.nextKey() == Key.FOUND_NOTHING) {
            break;
          }
        }
      }
    } catch (Exception ex) {
    }
    return sortTopics((SearchTopic[]) urlidVector.toArray(new SearchTopic[urlidVector.size()]));
  }

  /**
   * Sort the topics by urlid.
   */
  private SearchTopic[] sortTopics(SearchTopic[] topics) {
    // Sorts in place by exchange, comparing each slot with every later slot; null and arrays
    // shorter than two are returned as they are. Example: urlids 5, 2, 9 become 2, 5, 9 after one
    // swap at i = 0.
    if ((topics == null) || (topics.length < 2)) {
      return topics;
    }
    for (int i = 0; i < topics.length; i++) {
      for (int j = i + 1; j < topics.length; j++) {
        if (topics[i].urlid > topics[j].urlid) {
          // swap
          SearchTopic st = topics[j];
          topics[j] = topics[i];
          topics[i] = st;
        }
      }
    }
    return topics;

  }

  /**
   * Strips the "$CS$" prefix, splits each phrase into words, searches each word of two or more
   * characters that is not excluded, and intersects the non-empty results. Several candidates are
   * checked later with a progress dialog and an empty array is returned now; a single candidate is
   * checked for the phrase right here.
   */
  private SearchTopic[] searchPhrase(String searchText) {
    SearchTopic[] phraseTopics;
    SearchTopic[] topics = null;
    String[] words;
    if (searchText.startsWith("$CS$")) {
      searchText = searchText.substring("$CS$".length());
    }
    SearchToken token = SearchText.parseSearchText(searchText);
    String[] whole = token.getSearchTextList();
    for (int i = 0; i < whole.length; i++) {
      words = HelpSearchManager.getDelimitedWords(whole[i]);
      for (int j = 0; j < words.length; j++) {
        if (!HelpSearchManager.getSearchManager().isExcluded(words[j]) && words[j].length() > 1) {
          SearchTopic[] t = searchWord(words[j]);
          // A word with no hits is skipped rather than intersected, so it cannot empty the
          // candidate set on its own.
          if (t.length != 0) {
            if (topics == null) {
              topics = t;
            } else {
              topics = HelpSearchManager.makeIntersection(topics, t);
            }
          }
        }
      }
    } // next text in token

    // are we done?
    if (topics == null) {
      topics = new SearchTopic[0];
      return topics;
    } else {
      // With several candidates, the real results reach showTopic later from SearchThread, not
      // through this return value.
      if (topics.length > 1) {
        // search several candidate topics with a progress dialog
        final SearchTopic[] finalTopics = topics;
        final String finalSearchText = searchText;
        searching = true;
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            searchWithProgress(finalTopics, finalSearchText);
            // Reset only after searchWithProgress returns on the event thread.
            searching = false;
          }
        });

        return new SearchTopic[0];

      } else {
        // search through the single topic
        Vector phrasedTopics = new Vector();
        for (int i = 0; i < topics.length; i++) {
          if (HelpSearchManager.getSearchManager().isTextIn(topics[i], searchText) != null) {
            phrasedTopics.add(topics[i]);
          }
        }
        phraseTopics = (SearchTopic[]) phrasedTopics.toArray(new SearchTopic[phrasedTopics.size()]);
        topics = phraseTopics;
      }
    }
    return topics;
  }

  /**
   * Writes the file name of each topic's urlid to ConsoleOut, one per line.
   */
  private void printTopicFiles(SearchTopic[] topics) {
    for (int i = 0; i < topics.length; i++) {
      ConsoleOut.println(helpViewer.getFileName(topics[i].urlid));
    }
  }

  /**
   * The browser must be a JFrame, as it owns and positions the dialog. The thread starts before
   * the dialog is shown, so work proceeds while it is visible; once show returns and the dialog
   * reports cancel, the thread is flagged to stop.
   */
  final void searchWithProgress(final SearchTopic[] topics, final String searchText) {
    final ProgressDialog bar = new ProgressDialog((JFrame) browser, Res._SearchProgressTitle, true);
    bar.setMessageLabel(Res._SearchProgressLabel);
    final SearchThread stuff = new SearchThread(this, bar, topics, searchText);
    stuff.start();
    bar.setLocationRelativeTo(((JFrame) browser).getRootPane());
    bar.show();
    if (bar.isCanceled()) {
      stuff.setStopped();
    }
  }

  /**
   * Checks candidate topics for the phrase off the event thread; every progress update and the
   * final result go back through invokeLater, so Swing components are touched only on the event
   * thread.
   */
  static class SearchThread extends Thread {
    ProgressDialog progressDialog;
    SearchTopic[] topics;
    String searchText;
    boolean stopped;
    final SearchPanel owner;

    public SearchThread(SearchPanel owner, ProgressDialog progressDialog, SearchTopic[] topics, String searchText) {
      this.owner = owner;
      this.progressDialog = progressDialog;
      this.topics = topics;
      this.searchText = searchText;
    }

    public void run() {

      final SearchTopic[] results = searchTopics(topics, searchText);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          // Closing the dialog here, if it is still open, returns control to searchWithProgress.
          if (progressDialog.isShowing()) {
            progressDialog.dispose();
          }
          if (results.length == 0) {
            owner.browser.getHtmlBrowser().showNotFound(owner.searchField.getText(), Res._TopicNotFound);
          }
          owner.showTopic(results, true);
        }
      });
    }

    /**
     * Sets the progress maximum to the number of candidates, then checks each topic of the current
     * bookset for the phrase. Topics outside the bookset are skipped without a file name update,
     * and the stop flag is checked only after an in-bookset topic, so a stop keeps the matches
     * found so far.
     */
    private SearchTopic[] searchTopics(SearchTopic[] topics, String searchText) {
      SearchTopic[] narrowedTopics;
      Vector narrowedTopicsVector;

      narrowedTopicsVector = new Vector();
      this.reportProgress(topics.length, 0);
      Bookset bookset = owner.bookSetManager.getCurrentBookset();
      int i = 0;
      for (; i < topics.length; i++) {
        this.reportCurrent(i);
        if (bookset.isUrlInSet(topics[i].urlid)) {
          this.reportFileName(owner.helpViewer.getFileName(topics[i].urlid));

          if (HelpSearchManager.getSearchManager().isTextIn(topics[i], searchText) != null) {
            narrowedTopicsVector.add(topics[i]);
          }
          if (this.isStopped()) {
            break;
          }
        }
      }

      return (SearchTopic[]) narrowedTopicsVector.toArray(new SearchTopic[narrowedTopicsVector.size()]);
    }

    private void reportProgress(final int max, final int current) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          progressDialog.setProgress(max, current);
        }
      });
    }

    private void reportCurrent(final int current) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          progressDialog.setProgress(current);
        }
      });
    }

    private void reportFileName(final String fileName) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          progressDialog.setProgressMessage(fileName);
        }
      });
    }

    /**
     * Synchronized so a stop set on the event thread is seen by the worker thread that polls
     * isStopped.
     */
    public synchronized void setStopped() {
      stopped = true;
    }

    public synchronized boolean isStopped() {
      return stopped;
    }

  }

  /**
   * Null does nothing. No topics hides the list and shows a status message with the field text;
   * one topic hides the list and opens it; several fill the list and, if select is set, highlight
   * the words and open the first. The highlight words come from the parsed query when there is
   * one, else from the topic. Exceptions are swallowed.
   */
  public void showTopic(SearchTopic[] topics, boolean select) {
    try {
      if (topics == null) {
        return;
      }
      int numTopics = topics.length;
      switch (numTopics) {
        case 0:
          removeTopicList();
          // Falls back to the no-match text when the field is already gone after clear.
          browser.updateStatus(MessageFormat.format(Res._NoTopicMatched, new String[]{searchField == null ? Res._NoMatches : searchField.getText()}));
          break;
        case 1:
          removeTopicList();
          if (topicList != null)
            topicList.setSearchWords(null);
          if (browser.getHtmlBrowser() != null) {
            if (searchToken != null) {
              browser.getHtmlBrowser().setSearchWords(searchToken.getSearchTextList());
            } else {
              browser.getHtmlBrowser().setSearchWords(topics[0].getSearchWords());
            }
            browser.getHtmlBrowser().gotoLocation(topics[0].urlid, "");
          }
          break;
        default:
          setTopicList(numTopics, topics);
          if (select) {
            String[] searchWords;
            if (searchToken == null) {
              searchWords = topics[0].getSearchWords();
            } else {
              searchWords = searchToken.getSearchTextList();
            }
            if (tokenList != null) {
              scrollToIndex(tokenList.getSelectedIndex());
            }
            if (browser.getHtmlBrowser() != null) {
              browser.getHtmlBrowser().setSearchWords(searchWords);
              browser.getHtmlBrowser().setSearchWords(searchWords);
              browser.getHtmlBrowser().gotoLocation(topics[0].urlid, "");
            }
          }
          break;
      }
    } catch (Exception ex) {
    }
  }

  /**
   * Recreates the panel, along with its label and topic list, when clear has dropped it, then
   * splits the pane evenly and keeps both halves growing equally on resize.
   */
  public void setTopicList(int numTopics, SearchTopic[] topics) {
    if (bottomPanel == null) {
      bottomPanel = createTopicListPanel();
    }
    topicCountLabel.setText(MessageFormat.format(Res._TopicsFound, new String[]{Integer.toString(numTopics)}));
    setBottomComponent(bottomPanel);
    topicList.setData(topics);
    setDividerLocation(0.5);
    setResizeWeight(0.5);
    validate();
  }

  /**
   * Only detaches the panel from the split pane; it stays available for the next setTopicList.
   */
  public void removeTopicList() {
    if (bottomPanel != null) {
      remove(bottomPanel);
      validate();
    }
  }

  /**
   * When more than two rows are visible and the target is below them, it first scrolls past the
   * target so the target ends up near the top. Example: rows 10 to 20 visible and index 25 scroll
   * to 34 first, then 25 is already visible.
   */
  private void scrollToIndex(int index) {
    int first = tokenList.getFirstVisibleIndex();
    int last = tokenList.getLastVisibleIndex();
    if (last - first > 1) {
      if (index > last) {
        tokenList.ensureIndexIsVisible(index + (last - first - 1));
      }
    }
    tokenList.ensureIndexIsVisible(index);
  }

  /**
   * Deferred so focus is requested after pending events; selecting all text lets the next
   * keystroke replace it.
   */
  public void setSearchFocus() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        searchField.requestFocus();
        if (searchField.getText().length() > 0) {
          searchField.select(0, searchField.getText().length());
        }
      }
    });
  }

  /**
   * setText fires document events, which onDocumentChanged ignores while the flag is set.
   */
  final void setSearchTextQuietly(String text) {
    suppressDocumentEvents = true;
    searchField.setText(text);
    suppressDocumentEvents = false;
  }

//--------------------------------------------------------------------------------

  public void keyPressed(KeyEvent e) {
    // Up and Down in the field move the token selection and hide stale topic results; Enter in the
    // field or the token list starts the search.
    if (e.getSource() == searchField) {
      if (e.getKeyCode() == KeyEvent.VK_DOWN) {
        tokenList.setSelectedIndex(tokenList.getSelectedIndex() + 1);
        removeTopicList();
        scrollToIndex(tokenList.getSelectedIndex());
      } else if (e.getKeyCode() == KeyEvent.VK_UP) {
        tokenList.setSelectedIndex(tokenList.getSelectedIndex() - 1);
        removeTopicList();
        scrollToIndex(tokenList.getSelectedIndex());
      }
    }
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      if ((e.getSource() == tokenList) || (e.getSource() == searchField)) {
        performSearch();
      }
    }
  }

  public void keyReleased(KeyEvent e) {
  }

  private void onDocumentChanged(DocumentEvent e) {
    if (suppressDocumentEvents)
      return;
    // Only insertions may trigger completion, so deleting a separator never rewrites the text.
    updateFromField(e.getType().equals(DocumentEvent.EventType.INSERT));
  }

  /**
   * Empty text and an unclosed quote are left alone. Typing a separator after at least one
   * character completes the text with the selected token; otherwise the last unquoted token is
   * looked up and its row selected. The completion is deferred because Swing forbids changing a
   * document from inside its own listener.
   */
  private void updateFromField(boolean insert) {
    searchText = searchField.getText();
    if (searchText.length() == 0)
      return;
    if (SearchText.isOpenQuoted(searchText))
      return;
    // change the selected text to the token result
    char lastChar = searchText.charAt(searchText.length() - 1);
    if (insert && SearchText.isSeparator(lastChar) && searchText.length() > 1) {
      // complete the search text with the selected token
      searchText = SearchText.makeWholeSearchString(searchText, (String) tokenList.getSelectedValue());
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          setSearchTextQuietly(searchText);
        }
      });
    } else {
      // exact phrases are not autocompleted
      SearchToken searchToken = SearchText.parseSearchText(searchText);
      // The text of an exact phrase is not used to move the token selection.
      if (searchToken.getLastChild().isExact())
        return;

      String tokenText = SearchToken.getLastTokenText(searchToken);
      if (tokenText == null || tokenText.length() == 0)
        return;
      try {
        int index = dbSearch.getPosition(tokenText);
        // Database position is mapped to a row of the current bookset list before selecting.
        tokenList.setSelectedIndex(tokenModel.getFilteredIndex(index));
        scrollToIndex(tokenList.getSelectedIndex());
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  public void keyTyped(KeyEvent e) {
  }

  //--------------------------------------------------------------------------------
  public void mouseClicked(MouseEvent e) {
    // A single click on the token list copies the clicked row's text into the field without
    // autocompletion and searches for it at once.
    if (e.getSource() == tokenList) {
      if (e.getClickCount() == 1) {
        searchText = (String) (tokenList.getModel().getElementAt(tokenList.getSelectedIndex()));
        setSearchTextQuietly(searchText);
        performSearch();
      }
    }
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }


  /**
   * The event is not read, which lets selectFirstToken call this with null. The model is replaced
   * only when the bookset name differs; since booksetName starts null, the first call always
   * installs one.
   */
  public void booksetChanged(BooksetEvent event) {
    Bookset bookset = bookSetManager.getCurrentBookset();
    bookset.getSearchMap();

    if (bookset.getName().equals(this.booksetName)) {
      return;
    }
    this.booksetName = bookset.getName();
    tokenModel = new BooksetTokenListModel(booksetName);
    tokenList.setModel(tokenModel);
  }

  /**
   * Read-only list over the whole token tree. The size is read once and cached, or zero on
   * failure, and a row is read by positioning tokenTree and taking element 1. Listener
   * registrations are ignored, so a change is shown by installing a new model.
   */
  class TokenListModel implements ListModel {
    int tokenCount = -1;

    public int getSize() {
      if (tokenCount == -1) {
        try {
          tokenCount = dbSearch.tokenTree.getCount();
        } catch (Exception ex) {
          tokenCount = 0;
        }
      }
      return tokenCount;
    }

    public Object getElementAt(int index) {
      String element = null;
      try {
        int realIndex = getRealIndex(index);
        dbSearch.tokenTree.findPosition(realIndex);
        element = dbSearch.tokenTree.getKey().getStringElement(1);
      } catch (Exception ex) {
      }
      return element;
    }

    /**
     * The base model shows every token, so rows and database positions are the same.
     */
    public int getRealIndex(int index) {
      return index;
    }

    public int getFilteredIndex(int index) {
      return index;
    }

    public void addListDataListener(ListDataListener listDataListener) {
    }

    public void removeListDataListener(ListDataListener listDataListener) {
    }
  }

  /**
   * Shows only the tokens of the named bookset, mapping a row to a database token id through
   * getRealTokenId and back through getRelativeTokenId.
   */
  class BooksetTokenListModel extends TokenListModel {
    Bookset bookset;
    Key tokenKey = dbSearch.tokenTree.getKey();

    public BooksetTokenListModel(String booksetName) {
      bookset = BookSetManager.getBookSetManager().getBookset(booksetName);
    }

    public Object getElementAt(int index) {
      String element = null;
      try {
        int realIndex = getRealIndex(index);
        try {
          dbSearch.tokenTree.findPosition(realIndex);
        } catch (Exception ex) {
          // probably just reached the end of the bookset specific tree.
          // adjust the token count, and schedule the repaint for a better time
          tokenCount = bookset.getTokenCount();
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              tokenList.revalidate();
            }
          });
          return null;
        }
        element = tokenKey.getStringElement(1);
      } catch (Exception ex) {
      }
      return element;
    }

    public int getRealIndex(int index) {
      return bookset.getRealTokenId(index);
    }

    public int getFilteredIndex(int index) {
      return bookset.getRelativeTokenId(index);
    }

    /**
     * Takes its size from the bookset's token count, read once and cached.
     */
    public int getSize() {
      if (tokenCount == -1) {
        tokenCount = bookset.getTokenCount();
      }
      return tokenCount;
    }
  }
}
