package com.borland.primetime.help.viewer;

import java.util.Vector;

/**
 * A node of a parsed search text. A leaf holds one word or, when exact, one quoted phrase; a
 * group holds its children in order. Each child after the first says how it joins those
 * before it: as a union (OR), as an exclusion (NOT), or else as an intersection (AND).
 */
public class SearchToken {
  private String tokenText;
  private boolean exact;
  private boolean union;
  private boolean excluding;
  private SearchToken firstChild;
  private SearchToken lastChild;
  private SearchToken next;

  /**
   * Makes a group.
   */
  public SearchToken() {
  }

  /**
   * Makes a leaf.
   */
  public SearchToken(String tokenText, boolean exact) {
    this.tokenText = tokenText;
    this.exact = exact;
  }

  public void addChild(SearchToken child) {
    if (firstChild == null)
      firstChild = child;
    else
      lastChild.next = child;
    lastChild = child;
  }

  public String getTokenText() {
    return tokenText;
  }

  public boolean isExact() {
    return exact;
  }

  public boolean isUnion() {
    return union;
  }

  public void setUnion(boolean union) {
    this.union = union;
  }

  public boolean isExcluding() {
    return excluding;
  }

  public void setExcluding(boolean excluding) {
    this.excluding = excluding;
  }

  public SearchToken getFirstChild() {
    return firstChild;
  }

  /**
   * @return the last child; a leaf is its own last child
   */
  public SearchToken getLastChild() {
    return tokenText != null ? this : lastChild == null ? new SearchToken() : lastChild;
  }

  public SearchToken getNext() {
    return next;
  }

  /**
   * @return the words and phrases of the leaves that are not excluded, to highlight in a page
   */
  public String[] getSearchTextList() {
    Vector v = new Vector();
    collect(v);
    return (String[]) v.toArray(new String[v.size()]);
  }

  private void collect(Vector v) {
    if (excluding)
      return;
    if (tokenText != null)
      v.add(tokenText.startsWith("$CS$") ? tokenText.substring(4) : tokenText);
    for (SearchToken t = firstChild; t != null; t = t.next)
      t.collect(v);
  }

  /**
   * @return the text of the last leaf of the token, the word the user is typing
   */
  public static String getLastTokenText(SearchToken token) {
    while (token != null && token.tokenText == null)
      token = token.lastChild;
    return token == null ? null : token.tokenText;
  }
}
