// Stand-in for the comment node of the maker's XML data-binding runtime.
package com.borland.xml.toolkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One or more XML comments in a row; Element.addComment writes each as its own comment node.
 */
public class Comment {
  private List texts = new ArrayList();

  public Comment(String text) {
    texts.add(text);
  }

  public String getText() {
    return (String)texts.get(0);
  }

  public List getTexts() {
    return Collections.unmodifiableList(texts);
  }

  static Comment join(List comments) {
    if (comments == null || comments.size() == 0)
      return null;
    Comment result = new Comment((String)((Comment)comments.get(0)).texts.get(0));
    result.texts.clear();
    for (int i = 0; i < comments.size(); i++)
      result.texts.addAll(((Comment)comments.get(i)).texts);
    return result;
  }

  public String toString() {
    return texts.toString();
  }
}
