package com.borland.primetime.help.common;

/**
 * Thrown when a task div id is defined again; it tells the page and feature id of the earlier
 * definition and the feature id given to the new one.
 */
public class DuplicateDivIdException extends Exception {
  private int urlId;
  private int oldFeatureId;
  private int newFeatureId;

  public DuplicateDivIdException(int urlId, int oldFeatureId, int newFeatureId) {
    this.urlId = urlId;
    this.oldFeatureId = oldFeatureId;
    this.newFeatureId = newFeatureId;
  }

  public int getUrlId() {
    return urlId;
  }

  public int getOldFeatureId() {
    return oldFeatureId;
  }

  public int getNewFeatureId() {
    return newFeatureId;
  }
}
