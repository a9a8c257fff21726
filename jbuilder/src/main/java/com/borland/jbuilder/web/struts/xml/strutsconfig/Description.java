package com.borland.jbuilder.web.struts.xml.strutsconfig;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/**
 * Binds the description element, whose content is a single text.
 */
public class Description extends TextElement {

  public static String _tagName = "description";

  /**
   * Gets the tagname for this element.
   */
  public String get_TagName() {
    return _tagName;
  }

  /**
   * Static factory method use to create an instance of this element
   * from an Xml Element. Used in conjunction with marshal().
   */
  public static Description unmarshal(Element input) {
    if (input == null)
      return null;
    Description result = new Description();
    result.setText(input.getText());
    return result;
  }
}
