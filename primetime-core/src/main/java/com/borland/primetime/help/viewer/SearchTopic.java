package com.borland.primetime.help.viewer;

/**
 * A topic found by the index, the task tree or a search: the title shown and the url id of
 * the page. Two topics are the same when they show the same page.
 */
public class SearchTopic {
  public String title;
  public int urlid;
  public String anchor;
  /** What a full-text search matched in the page, or null. */
  public SearchResult result;
  /** The task feature of a task topic, or null. */
  public String feature;
  /** The page path of a task topic, or null. */
  public String url;

  public SearchTopic(String title, int urlid, String anchor) {
    this.title = title;
    this.urlid = urlid;
    this.anchor = anchor;
  }

  public SearchTopic(String title, int urlid, String anchor, SearchResult result) {
    this(title, urlid, anchor);
    this.result = result;
  }

  public SearchTopic(String title, String feature, int urlid, String url) {
    this(title, urlid, null);
    this.feature = feature;
    this.url = url;
  }

  /**
   * @return the words to highlight in the page, or null when nothing was searched
   */
  public String[] getSearchWords() {
    return result == null ? null : result.getSearchWords();
  }

  public boolean equals(Object o) {
    return (o instanceof SearchTopic) && ((SearchTopic) o).urlid == urlid;
  }

  public int hashCode() {
    return urlid;
  }

  public String toString() {
    return title;
  }
}
