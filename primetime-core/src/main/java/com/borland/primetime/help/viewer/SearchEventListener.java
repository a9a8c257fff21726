package com.borland.primetime.help.viewer;

import java.util.EventListener;

/**
 * Follows a full-text search of the HelpSearchManager. Both methods are called on the search
 * thread.
 */
public interface SearchEventListener extends EventListener {

  /**
   * A topic matched; the event holds every topic found so far.
   */
  public void TopicFound(SearchEvent event);

  /**
   * The search started or stopped; the event's status is "start" or "stop".
   */
  public void ReportPregress(SearchEvent event);
}
