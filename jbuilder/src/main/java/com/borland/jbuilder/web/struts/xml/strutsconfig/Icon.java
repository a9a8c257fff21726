package com.borland.jbuilder.web.struts.xml.strutsconfig;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Binds the icon element: the optional small-icon and large-icon image paths.
 */
public class Icon extends XmlObject {

  protected String _smallIcon = null;
  protected String _largeIcon = null;

  public static String _tagName = "icon";

  /**
   * Gets the tagname for this element.
   */
  public String get_TagName() {
    return _tagName;
  }

  /**
   * Returns an empty List: small-icon and large-icon are held as texts.
   */
  public List _getChildren() {
    return new ArrayList();
  }

  public ErrorList validate(boolean failFast) {
    return null;
  }

  /**
   * Static factory method use to create an instance of this element
   * from an Xml Element. Used in conjunction with marshal().
   */
  public static Icon unmarshal(Element input) {
    if (input == null)
      return null;
    Icon result = new Icon();
    for (Iterator _iter = input.getChildObjects().iterator(); _iter.hasNext(); ) {
      Object _obj = _iter.next();
      if (_obj instanceof Element) {
        Element _e = (Element)_obj;
        if (_e.getName().equals("small-icon"))
          result._smallIcon = _e.getText();
        if (_e.getName().equals("large-icon"))
          result._largeIcon = _e.getText();
      }
    }
    return result;
  }

  /**
   * Creates an XML Toolkit Element with the small-icon and large-icon that are set.
   */
  public Element marshal() {
    Element result = new Element(get_TagName());
    if (_smallIcon != null) {
      Element _e = new Element("small-icon");
      _e.setText(_smallIcon);
      result.addContent(_e);
    }
    if (_largeIcon != null) {
      Element _e = new Element("large-icon");
      _e.setText(_largeIcon);
      result.addContent(_e);
    }
    return result;
  }
}
