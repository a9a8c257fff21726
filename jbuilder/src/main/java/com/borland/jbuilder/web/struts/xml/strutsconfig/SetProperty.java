package com.borland.jbuilder.web.struts.xml.strutsconfig;

import com.borland.xml.toolkit.Attribute;
import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the set-property element: property and value are REQUIRED. It has no child elements, so
 * validate checks its own attributes.
 */
public class SetProperty extends XmlObject {

  public Attribute id;
  public Attribute property;
  public Attribute value;

  public static String _tagName = "set-property";

  /**
   * Gets the tagname for this element.
   */
  public String get_TagName() {
    return _tagName;
  }

  /**
   * Returns an empty List: set-property contains no elements.
   */
  public List _getChildren() {
    return new ArrayList();
  }

  /**
   * Checks the attributes against the DTD.
   * @returns ErrorList of errors, or null if no errors were found.
   */
  public ErrorList validate(boolean failFast) {
    ErrorList _errors = new ErrorList();
    _errors.add(property.validate());
    if (failFast && _errors.size() > 0)
      return _errors;
    _errors.add(value.validate());
    return _errors.size() == 0 ? null : _errors;
  }

  /**
   * Static factory method use to create an instance of this element
   * from an Xml Element. Used in conjunction with marshal().
   */
  public static SetProperty unmarshal(Element input) {
    if (input == null)
      return null;
    SetProperty result = new SetProperty();
    result.value.setValue(input.getAttribute("value"));
    result.property.setValue(input.getAttribute("property"));
    result.id.setValue(input.getAttribute("id"));
    return result;
  }

  /**
   * Creates an XML Toolkit Element containing the attributes of this element.
   */
  public Element marshal() {
    Element result = new Element(get_TagName());
    result.addAttribute(value.marshal());
    result.addAttribute(property.marshal());
    result.addAttribute(id.marshal());
    return result;
  }

  public void setId(String value) {
    id.setValue(value);
  }

  public String getId() {
    return id.getValue();
  }

  public void setProperty(String value) {
    property.setValue(value);
  }

  public String getProperty() {
    return property.getValue();
  }

  public void setValue(String value) {
    this.value.setValue(value);
  }

  public String getValue() {
    return value.getValue();
  }

  public SetProperty() {
    id = new Attribute("id","ID","IMPLIED","");
    property = new Attribute("property","CDATA","REQUIRED","");
    value = new Attribute("value","CDATA","REQUIRED","");
  }
}
