package com.borland.jbuilder.jot;

/**
 * Source that can take comments.
 */
public interface JotCommentable {
  /** A documentation comment. */
  public static final int COMMENT_DOC = 1;
  /** A line comment. */
  public static final int COMMENT_LINE = 2;

  /**
   * Adds a comment of the given kind.
   * @param after the source text to add after, or null to add at the end
   * @param before true to add before that text instead
   */
  public void addComment(String after, boolean before, int kind, String text);
}
