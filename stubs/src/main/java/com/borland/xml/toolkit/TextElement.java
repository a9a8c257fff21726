// Stand-in for the text-only element base of the maker's XML data-binding runtime.
package com.borland.xml.toolkit;

import java.util.ArrayList;
import java.util.List;

/**
 * A bound element whose content is a single text, such as description.
 */
public abstract class TextElement extends XmlObject {
  private String text;

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public List _getChildren() {
    return new ArrayList();
  }

  public ErrorList validate(boolean failFast) {
    return null;
  }

  public Element marshal() {
    Element result = new Element(get_TagName());
    result.setText(text);
    return result;
  }
}
