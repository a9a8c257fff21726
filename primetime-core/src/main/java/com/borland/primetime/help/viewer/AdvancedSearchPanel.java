/*
 * Builds its two tabs lazily in init: the keyword search page and an options page for full-text
 * search. searchText reads the four editable word boxes and the option controls into a
 * HelpSearchOptions, records the texts in the manager's histories, and runs the search. Results
 * arrive either as the return value of search or later through the SearchEventListener callbacks,
 * which are moved onto the event dispatch thread. The fields found, searchText and searching carry
 * state between the start of a search and its end. The searching flag makes sure a search is
 * completed only once, so the buttons are restored and the result or not-found page is shown a
 * single time.
 */
package com.borland.primetime.help.viewer;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The Search tab. Its first page searches the keywords of the help with AND, OR, NOT and quoted
 * phrases (SearchPanel); its second searches the text of the pages: all of some words, at least
 * one of others, an exact phrase and none of a last set, with case, whole word, wildcard and
 * regular expression options, sorted and in a chosen subset.
 */
public class AdvancedSearchPanel extends JPanel implements SearchEventListener {
  private BrowserController browserController;
  private JTabbedPane tabs;
  private SearchPanel searchPanel;
  private JComboBox allBox;
  private JComboBox anyBox;
  private JComboBox exactBox;
  private JComboBox excludeBox;
  private JCheckBox caseBox = new JCheckBox(Res._MatchCase);
  private JCheckBox wholeWordBox = new JCheckBox(Res._MatchWholeWord);
  private JCheckBox plainTextBox = new JCheckBox(Res._PlainText, true);
  private JCheckBox patternBox = new JCheckBox(Res._PatternLabel);
  private JComboBox patternKindBox = new JComboBox(new String[] {Res._Wildcards, Res._RegularExpression});
  private JComboBox sortBox = new JComboBox(new String[] {Res._NoSorting, Res._SortByMatches, Res._SortHeadingFirst});
  private JComboBox subsetBox = new JComboBox();
  private JButton searchButton = new JButton(Res._SearchButton);
  private JButton stopButton = new JButton(Res._StopButton);
  private JLabel resultsLabel = new JLabel(Res._ResultsTitle);
  private TopicList topicList;
  /**
   * The topics shown last. It starts empty and is never null, because showResults replaces a null
   * array with an empty one.
   */
  private SearchTopic[] found = new SearchTopic[0];
  /**
   * The typed words joined together, used in the not-found page and status line.
   */
  private String searchText;
  /**
   * True from the start of a text search until its results are final. It stops a "stop" report
   * from completing a search that has already ended.
   */
  private boolean searching;

  public AdvancedSearchPanel(BrowserController browserController) {
    super(new BorderLayout());
    this.browserController = browserController;
  }

  /**
   * Builds the pages the first time the tab is shown.
   */
  public void init() {
    // Later calls only move the focus back, so search(query) can call init every time.
    if (tabs != null) {
      searchPanel.setSearchFocus();
      return;
    }
    searchPanel = new SearchPanel(browserController);
    searchPanel.init();
    tabs = new JTabbedPane(JTabbedPane.BOTTOM);
    tabs.add(searchPanel, Res._SearchWordsTitle);
    tabs.add(createOptionsPage(), Res._OptionsTitle);
    add(tabs, BorderLayout.CENTER);
    // Done only on the first call, so each search event reaches this panel once.
    HelpSearchManager.getSearchManager().addSearchEventListener(this);
    // The tabs are added after the panel may already be visible, so the layout has to be redone.
    revalidate();
    searchPanel.setSearchFocus();
  }

  /**
   * Each word group takes two grid rows: the label at row*2 and the box at row*2+1. Rows 0 to 3
   * therefore fill grid rows 0 to 7. The mnemonic string must not be empty.
   */
  private JComboBox addWords(JPanel p, int row, String label, String mnemonic) {
    JComboBox box = new JComboBox();
    box.setEditable(true);
    JLabel l = new JLabel(label);
    l.setDisplayedMnemonic(mnemonic.charAt(0));
    l.setLabelFor(box);
    p.add(l, new GridBagConstraints(0, row * 2, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 0, 4), 0, 0));
    p.add(box, new GridBagConstraints(0, row * 2 + 1, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 4), 0, 0));
    return box;
  }

  private JPanel createOptionsPage() {
    JPanel p = new JPanel(new GridBagLayout());
    p.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    allBox = addWords(p, 0, Res._AllOfWords, Res._AllOfWordsMnemonics);
    anyBox = addWords(p, 1, Res._AnyMatchWords, Res._AnyMatchWordsMnemonics);
    exactBox = addWords(p, 2, Res._ExactMatchWords, Res._ExactMatchWordsMnemonics);
    excludeBox = addWords(p, 3, Res._NoneMatchWords, Res._NoneMatchWordsMnemonics);
    caseBox.setMnemonic(Res._MatchCaseMnemonics.charAt(0));
    wholeWordBox.setMnemonic(Res._MatchWholeWordMnemonics.charAt(0));
    plainTextBox.setMnemonic(Res._PlainTextMnemonics.charAt(0));
    patternBox.setMnemonic(Res._PatternLabelMnemonics.charAt(0));
    // Grid rows 0 to 7 hold the four word groups, so the options start at row 8.
    int row = 8;
    p.add(caseBox, new GridBagConstraints(0, row++, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 0, 4), 0, 0));
    p.add(wholeWordBox, new GridBagConstraints(0, row++, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
    p.add(plainTextBox, new GridBagConstraints(0, row++, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
    // The pattern check box and the choice of wildcards or regular expression share one row, in
    // columns 0 and 1.
    p.add(patternBox, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
    p.add(patternKindBox, new GridBagConstraints(1, row++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 4), 0, 0));
    JLabel sortLabel = new JLabel(Res._SortByLabel);
    sortLabel.setDisplayedMnemonic(Res._SortByLabelMnemonics.charAt(0));
    sortLabel.setLabelFor(sortBox);
    p.add(sortLabel, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 0, 4), 0, 0));
    p.add(sortBox, new GridBagConstraints(1, row++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 4), 0, 0));
    JLabel subsetLabel = new JLabel(Res._SubsetLabel);
    subsetLabel.setDisplayedMnemonic(Res._SubsetLabelMnemonics.charAt(0));
    subsetLabel.setLabelFor(subsetBox);
    p.add(subsetLabel, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 0, 4), 0, 0));
    p.add(subsetBox, new GridBagConstraints(1, row++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 4), 0, 0));
    JPanel buttons = new JPanel();
    buttons.add(searchButton);
    buttons.add(stopButton);
    // Stop is only enabled while a search runs.
    stopButton.setEnabled(false);
    p.add(buttons, new GridBagConstraints(0, row++, 2, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 0, 4), 0, 0));
    topicList = new TopicList(browserController);
    topicList.setFromSearch(true);
    p.add(resultsLabel, new GridBagConstraints(0, row++, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 0, 4), 0, 0));
    // This is the only cell with vertical weight, so the result list takes all the extra height.
    p.add(new JScrollPane(topicList), new GridBagConstraints(0, row++, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 4), 0, 0));
    // Has to run after subsetBox exists, because it fills that box too.
    loadHistory();
    searchButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        searchText();
      }
    });
    stopButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        HelpSearchManager.getSearchManager().stop();
      }
    });
    return p;
  }

  private void loadHistory() {
    HelpSearchManager manager = HelpSearchManager.getSearchManager();
    allBox.setModel(manager.getSearchHistoryAll());
    anyBox.setModel(manager.getSearchHistoryAny());
    exactBox.setModel(manager.getSearchHistoryExact());
    excludeBox.setModel(manager.getSearchHistoryExclude());
    // The selection is read before removeAllItems clears it. On the first call it is null, so the
    // current bookset's name is used.
    Object subset = subsetBox.getSelectedItem();
    subsetBox.removeAllItems();
    String[] names = BookSetManager.getBookSetManager().getBooksetNames();
    for (int i = 0; i < names.length; i++)
      subsetBox.addItem(names[i]);
    subsetBox.setSelectedItem(subset != null ? subset : BookSetManager.getBookSetManager().getCurrentBookset().getName());
  }

  private static String text(JComboBox box) {
    // Reads the editor rather than the selected item, so text that has been typed but not
    // committed still counts.
    Object o = box.getEditor().getItem();
    return o == null ? "" : o.toString().trim();
  }

  /**
   * Splits on whitespace, so "foo  bar" gives {"foo", "bar"}. An empty string gives null rather
   * than an empty array, which leaves that option unset.
   */
  private static String[] words(String s) {
    if (s.length() == 0)
      return null;
    Vector v = new Vector();
    for (StringTokenizer t = new StringTokenizer(s); t.hasMoreTokens(); )
      v.add(t.nextToken());
    return (String[]) v.toArray(new String[v.size()]);
  }

  /**
   * Searches the page text for the words of the options page.
   */
  void searchText() {
    HelpSearchManager manager = HelpSearchManager.getSearchManager();
    String all = text(allBox);
    String any = text(anyBox);
    String exact = text(exactBox);
    String exclude = text(excludeBox);
    // At least one positive field is needed. Words to exclude on their own start no search.
    if (all.length() + any.length() + exact.length() == 0)
      return;
    HelpSearchOptions options = new HelpSearchOptions();
    options.setAllWords(words(all));
    options.setAnyWords(words(any));
    // The exact phrase is kept whole, as one element, rather than split into words.
    options.setExactWords(exact.length() == 0 ? null : new String[] {exact});
    options.setExcludeWords(words(exclude));
    options.setCaseSensitive(caseBox.isSelected());
    options.setWholeWordsOnly(wholeWordBox.isSelected());
    options.setRawHtml(!plainTextBox.isSelected());
    // Index 0 of the kind box means wildcards and index 1 a regular expression. Both flags are
    // false when the pattern box is unchecked.
    options.setPatternMatch(patternBox.isSelected() && patternKindBox.getSelectedIndex() == 0);
    options.setRegExp(patternBox.isSelected() && patternKindBox.getSelectedIndex() == 1);
    // Sort index 0 means no sorting, 1 by matches, 2 heading first.
    options.setSortByMatches(sortBox.getSelectedIndex() == 1);
    options.setSortHeadingFirst(sortBox.getSelectedIndex() == 2);
    if (subsetBox.getSelectedItem() != null)
      options.setSubsetName((String) subsetBox.getSelectedItem());
    manager.addSearchTextAll(all);
    manager.addSearchTextAny(any);
    manager.addSearchTextExact(exact);
    manager.addSearchTextExclude(exclude);
    // With all "a b", any empty and exact "x y", the result is "a b  x y". trim removes only the
    // outer blanks.
    searchText = (all + " " + any + " " + exact).trim();
    manager.setOptions(options);
    // The list is cleared before searching, so results from an earlier search are not shown while
    // this one runs.
    found = new SearchTopic[0];
    topicList.setData(found);
    // The state and buttons are set before search(), so a stop report that arrives during the call
    // is honoured.
    searching = true;
    searchButton.setEnabled(false);
    stopButton.setEnabled(true);
    // A null result leaves the panel searching, and only a later "stop" report completes it. A
    // non-null array completes the search here.
    SearchTopic[] topics = manager.search();
    loadHistory();
    // The typed texts are put back into the editors after loadHistory has replaced the box models.
    allBox.getEditor().setItem(all);
    anyBox.getEditor().setItem(any);
    exactBox.getEditor().setItem(exact);
    excludeBox.getEditor().setItem(exclude);
    if (topics != null) {
      // Cleared first, so a later "stop" report does not show the results a second time.
      searching = false;
      showResults(topics, true);
    }
  }

  /**
   * Searches the page text for the words of a query, shown on the options page.
   */
  public void search(String query) {
    init();
    // Index 1 is the options page, where the query is shown.
    tabs.setSelectedIndex(1);
    allBox.getEditor().setItem(query);
    // The other fields are emptied so that text left from earlier searches does not narrow this
    // one.
    anyBox.getEditor().setItem("");
    exactBox.getEditor().setItem("");
    excludeBox.getEditor().setItem("");
    searchText();
  }

  /**
   * With done false, only the list and the count are updated, for results that come in while the
   * search runs. With done true, the buttons are also restored, and the page shows either the
   * first match or the not-found page.
   */
  private void showResults(SearchTopic[] topics, boolean done) {
    found = topics == null ? new SearchTopic[0] : topics;
    topicList.setData(found);
    // The count is passed as a string, so MessageFormat does not apply number grouping to it.
    resultsLabel.setText(MessageFormat.format(Res._TopicsFound, new Object[] {Integer.toString(found.length)}));
    if (done) {
      searchButton.setEnabled(true);
      stopButton.setEnabled(false);
      if (found.length == 0) {
        browserController.getHtmlBrowser().showNotFound(searchText, Res._TopicNotFound);
        browserController.updateStatus(MessageFormat.format(Res._NoTopicMatched, new Object[] {searchText}));
      }
      else {
        topicList.showSelectedTopic();
      }
    }
  }

  /**
   * Each event's topics replace the list rather than add to it. The search stays running until a
   * "stop" report.
   */
  public void TopicFound(final SearchEvent event) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        showResults(event.getTopics(), false);
      }
    });
  }

  public void ReportPregress(final SearchEvent event) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Statuses other than "stop" are ignored. The topics shown last become the final result.
        if ("stop".equals(event.getStatus()) && searching) {
          searching = false;
          showResults(found, true);
        }
      }
    });
  }
}
