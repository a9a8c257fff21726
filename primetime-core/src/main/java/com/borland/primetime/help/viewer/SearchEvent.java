package com.borland.primetime.help.viewer;

import java.util.EventObject;

/**
 * An event of a full-text search: a progress status, or the topics found so far.
 */
public class SearchEvent extends EventObject {
  private String status;
  private SearchTopic[] topics;

  public SearchEvent(String status, SearchTopic[] topics) {
    super(HelpSearchManager.getSearchManager());
    this.status = status;
    this.topics = topics;
  }

  public SearchEvent(SearchTopic[] topics) {
    this(null, topics);
  }

  /**
   * @return "start", "stop", or null for a found-topics event
   */
  public String getStatus() {
    return status;
  }

  public SearchTopic[] getTopics() {
    return topics;
  }
}
