// Stand-in for the base class of the maker's XML data-binding runtime (generated element classes).
package com.borland.xml.toolkit;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a bound element: keeps its parent and the comments read in front of it and after its
 * last child, so that marshal can write them back where they were.
 */
public abstract class XmlObject {
  private XmlObject parent;
  private List comments;
  private List bottomComments;

  public abstract String get_TagName();

  public abstract List _getChildren();

  public abstract ErrorList validate(boolean failFast);

  public abstract Element marshal();

  public void _setParent(XmlObject parent) {
    this.parent = parent;
  }

  /** Keeps the comments (a list of Comment, or null) that stood in front of this element. */
  public void _unmarshalCommentList(List comments) {
    this.comments = comments;
  }

  /** Keeps the comments (a list of Comment, or null) that followed this element's last child. */
  public void _unmarshalBottomCommentList(List comments) {
    bottomComments = comments;
  }

  /** The comments in front of this element as one Comment, or null if there were none. */
  public Comment _marshalCommentList() {
    return Comment.join(comments);
  }

  public Comment _marshalBottomCommentList() {
    return Comment.join(bottomComments);
  }
}
