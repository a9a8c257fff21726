package com.borland.primetime.help.viewer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * The list of topics an index entry or a search found. Clicking a topic or pressing Enter on
 * it shows its page; the words of a search are highlighted there.
 */
public class TopicList extends JList {
  private BrowserController browserController;
  private SearchTopic[] topics = new SearchTopic[0];
  private boolean fromSearch;
  private String[] searchWords;

  public TopicList(BrowserController browserController) {
    this.browserController = browserController;
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        showSelectedTopic();
      }
    });
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
          showSelectedTopic();
      }
    });
  }

  /**
   * Lists the topics, the first one selected.
   */
  public void setData(SearchTopic[] topics) {
    this.topics = topics == null ? new SearchTopic[0] : topics;
    setListData(this.topics);
    if (this.topics.length > 0)
      setSelectedIndex(0);
  }

  /**
   * Marks the list as one of search results, whose words are highlighted in the pages.
   */
  public void setFromSearch(boolean fromSearch) {
    this.fromSearch = fromSearch;
  }

  /**
   * Sets the words to highlight in every topic; null takes each topic's own matched words.
   */
  public void setSearchWords(String[] words) {
    searchWords = words;
  }

  void showSelectedTopic() {
    int i = getSelectedIndex();
    if (i < 0 || i >= topics.length)
      return;
    HtmlBrowser browser = browserController.getHtmlBrowser();
    if (fromSearch)
      browser.setSearchWords(searchWords != null ? searchWords : topics[i].getSearchWords());
    browser.gotoLocation(topics[i].urlid, topics[i].anchor == null ? "" : topics[i].anchor);
  }
}
