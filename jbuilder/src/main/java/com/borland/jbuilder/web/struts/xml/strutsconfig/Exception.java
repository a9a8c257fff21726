package com.borland.jbuilder.web.struts.xml.strutsconfig;

import com.borland.xml.toolkit.Attribute;
import com.borland.xml.toolkit.Comment;
import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.TextElement;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Binds the exception element: type and key are REQUIRED, scope takes request or session, and it
 * holds at most one icon, display-name and description, plus any number of set-property children.
 */
public class Exception extends XmlObject {

  /**
   * Holds SetProperty children in document order and may contain nulls added through the array or
   * collection setters; validate and marshal skip them.
   */
  protected ArrayList  _objSetProperty;
  protected Description   _objDescription = null;
  protected DisplayName   _objDisplayName = null;
  protected Icon          _objIcon = null;
  public Attribute     id;
  public Attribute     path;
  public Attribute     className;
  public Attribute     handler;
  public Attribute     scope;
  public Attribute     type;
  public Attribute     key;
  /**
   * Set by its field initializer, which runs before the constructor body, so every attribute
   * exists before unmarshal fills them in.
   */
  public Attribute     bundle = new Attribute("bundle","CDATA","IMPLIED","");

  public static String _tagName = "exception";

  /**
   * Gets the tagname for this element.
   */
  public String get_TagName() {
    return _tagName; 
  }

  /**
   * Returns a List containing the XmlObject's of elements contained in this element,
   * for validation and other processing purposes.
   */
  public List _getChildren() {
    List _children = new ArrayList();
    // Order here is icon, display-name, description, set-property, the same order validate and
    // marshal use. The set-property list is added as one entry, not its members.
    if (_objIcon != null)
      _children.add(_objIcon);
    if (_objDisplayName != null)
      _children.add(_objDisplayName);
    if (_objDescription != null)
      _children.add(_objDescription);
    if (_objSetProperty != null && _objSetProperty.size() > 0)
      _children.add(_objSetProperty);
    return _children;
  }
  
  /**
   * Checks all contained sub-elements to determine if they meet any
   * structural or datatype constraints set out in the DTD.
   * @param failFast  If true, return as soon as the collected list holds an entry.
   *
   * @returns ErrorList of errors for the contents of this element and sub elements,
   *   or null if no errors were found.
   */
  public ErrorList validate(boolean failFast) {
    ErrorList _errors = new ErrorList();
    XmlObject _child;
    
    // Only child elements are checked; attributes, including the REQUIRED type and key and the
    // request/session scope, are not validated here.
    if (_objIcon != null) {
      _errors.add(_objIcon.validate(failFast));
      // With failFast, validation stops at the first child that makes the list nonempty.
      if (failFast && _errors.size() > 0)
        return _errors;
    }
    if (_objDisplayName != null) {
      _errors.add(_objDisplayName.validate(failFast));
      if (failFast && _errors.size() > 0)
        return _errors;
    }
    if (_objDescription != null) {
      _errors.add(_objDescription.validate(failFast));
      if (failFast && _errors.size() > 0)
        return _errors;
    }
    for (Iterator _iter = _objSetProperty.iterator(); _iter.hasNext(); ) {
      _child = (XmlObject)_iter.next();
      if (_child != null) {
        _errors.add(_child.validate(failFast));
        if (failFast && _errors.size() > 0)
          return _errors;
      }
    }
    
    // Null, not an empty list, means no errors were found.
    return _errors.size() == 0 ? null : _errors;
  }

  /**
   * Static factory method use to create an instance of this element
   * from an Xml Element. Used in conjunction with marshal().
   *
   * @param input Toolkit element to unmarshal.
   *
   * @return Instance of this element derived from the input element.
   */
  public static Exception unmarshal(Element input) {
    if (input == null)
       return null;

    Exception result = new Exception();
    if (result != null) {
      result.bundle.setValue(input.getAttribute("bundle"));
      result.key.setValue(input.getAttribute("key"));
      result.type.setValue(input.getAttribute("type"));
      result.scope.setValue(input.getAttribute("scope"));
      result.handler.setValue(input.getAttribute("handler"));
      result.className.setValue(input.getAttribute("className"));
      result.path.setValue(input.getAttribute("path"));
      result.id.setValue(input.getAttribute("id"));
    }
    Object _obj;
    ArrayList _commentList = null;

    // Comments seen since the last element attach to the next recognized child. Text and other
    // non-element objects are ignored and keep pending comments.
    for (Iterator _iter = input.getChildObjects().iterator(); _iter.hasNext(); ) {
      _obj = _iter.next();

      // Comments may precede elements
      if (_obj instanceof Comment) {
        if (_commentList == null)
          _commentList = new ArrayList(2);
        _commentList.add(_obj);
        continue;
      }

      if (_obj instanceof Element) {
        Element _currentElement = (Element)_obj;
        String _currentTagName = _currentElement.getName();


        // A repeated icon, display-name or description tag replaces the earlier one through its
        // setter, so only the last one survives, together with the comments that preceded it.
        if (_currentTagName.equals(Icon._tagName)) {
          Icon _iconElement = Icon.unmarshal(_currentElement);
          result.setIcon(_iconElement);
          _iconElement._unmarshalCommentList(_commentList);
          
        }
        if (_currentTagName.equals(DisplayName._tagName)) {
          DisplayName _displaynameElement = DisplayName.unmarshal(_currentElement);
          result.setDisplayName(_displaynameElement);
          _displaynameElement._unmarshalCommentList(_commentList);
          
        }
        if (_currentTagName.equals(Description._tagName)) {
          Description _descriptionElement = Description.unmarshal(_currentElement);
          result.setDescription(_descriptionElement);
          _descriptionElement._unmarshalCommentList(_commentList);
          
        }
        // Unlike the single children above, set-property entries accumulate in document order.
        if (_currentTagName.equals(SetProperty._tagName)) {
          SetProperty _setPropertyElement = SetProperty.unmarshal(_currentElement);
          result.addSetProperty(_setPropertyElement);
          _setPropertyElement._unmarshalCommentList(_commentList);
          
        }
        // Reset after every element, recognized or not, so comments in front of an unknown tag are
        // dropped.
        _commentList = null;
      }
    }
    // Comments may follow elements
    result._unmarshalBottomCommentList(_commentList);

    return result;
  }
  
  /**
   * Creates an XML Toolkit Element containing the attributes,
   * child elements and comments of this element.
   */
  public Element marshal() {
    Element result = new Element(get_TagName());

    Comment _comment;
    XmlObject _child;

    result.addAttribute(bundle.marshal());
    result.addAttribute(key.marshal());
    result.addAttribute(type.marshal());
    result.addAttribute(scope.marshal());
    result.addAttribute(handler.marshal());
    result.addAttribute(className.marshal());
    result.addAttribute(path.marshal());
    result.addAttribute(id.marshal());
    // Children are written in this fixed order whatever order they were read in, each preceded by
    // its own comments.
    if (_objIcon != null) {
      _comment = _objIcon._marshalCommentList();
      result.addComment(_comment);
      result.addContent((Element)_objIcon.marshal());
    }
    if (_objDisplayName != null) {
      _comment = _objDisplayName._marshalCommentList();
      result.addComment(_comment);
      result.addContent((Element)_objDisplayName.marshal());
    }
    if (_objDescription != null) {
      _comment = _objDescription._marshalCommentList();
      result.addComment(_comment);
      result.addContent((Element)_objDescription.marshal());
    }
    for (Iterator _iter = _objSetProperty.iterator(); _iter.hasNext(); ) {
      _child = (XmlObject)_iter.next();
      if (_child != null) {
        _comment = _child._marshalCommentList();
        result.addComment(_comment);
        result.addContent((Element)_child.marshal());
      }
    }
    // Bottom comments come after every child, matching where unmarshal collected them.
    _comment = _marshalBottomCommentList();
    result.addComment(_comment);
    return result;
  }
  
  /**
   * Removes all child SetProperty elements contained
   * from this element. 
   */
  public void clearSetPropertyList() {
    _objSetProperty.clear();
  }

  /** 
   * Removes the specified SetProperty element contained
   * by this element. 
   */
  public boolean removeSetProperty(SetProperty property) {
    // Removes the first entry equal to the argument; returns false when there is none.
    return _objSetProperty.remove(property);
  }
  
  /** 
   * Removes the SetProperty element at the specified index contained
   * by this element. 
   */
  public SetProperty removeSetProperty(int index) {
    // Later entries shift down by one; an index out of range throws IndexOutOfBoundsException.
    return (SetProperty)_objSetProperty.remove(index);
    
  }

  /**
   * Adds a collection of SetProperty elements 
   * as children of this element.
   *
   * @param collection of SetProperty elements to be added.
   * @return true if success, false otherwise.
   */
  public boolean addSetProperty(Collection collection) {
    Object _child;
    
    if (collection == null)
       return false;

    // Only XmlObject entries get this element as parent, but addAll below adds every entry,
    // including nulls.
    for (Iterator _iter = collection.iterator(); _iter.hasNext(); ) {
      _child = _iter.next();
      if (_child == null || !(_child instanceof XmlObject))
         continue;
      ((XmlObject)_child)._setParent(this);
    }
      
    return _objSetProperty.addAll(collection);
  }
    
  /**
   * Adds a SetProperty element as a child of this element.
   */
  public boolean addSetProperty(SetProperty property) {
    if (property == null)
      return false;
      
    property._setParent(this);
    return _objSetProperty.add(property);
  }

  /**
   * Gets a list of all SetProperty elements as a child of this element.
   */
  public List getSetPropertyList() {
    // Live read-only view. After a nonempty setSetProperty(SetProperty[]), the field refers to a
    // new list and earlier views keep the old one.
    return Collections.unmodifiableList(_objSetProperty);
  }
  
  /**
   * Checks if there are zero SetProperty elements
   * as children of this element.
   */
  public boolean isNoSetProperty() {
    return _objSetProperty.size() == 0;
  }
  
  /**
   * Returns the number of SetProperty elements
   * that are children of this element.
   */
  public int getSetPropertyCount() {
    return _objSetProperty.size();
  }
  
  /**
   * Sets a SetProperty element as a child of this element.
   */
  public void setSetProperty(int index, SetProperty property) {
    // Null removes the slot. Example: 3 children, setSetProperty(0, null) leaves 2, and the old
    // index 1 becomes index 0.
    if (property == null)
      removeSetProperty(index);
    else {
      _objSetProperty.set(index, property);
      property._setParent(this);
    }
  }

  /**
   * Gets a SetProperty element as a child of this element.
   */
  public SetProperty getSetProperty(int index) {
    return (SetProperty)_objSetProperty.get(index);
  }
    
  
  /**
   * Removes any existing SetProperty elements and then
   * adds the specified SetProperty elements as children of this element.
   */
  public void setSetProperty(SetProperty[] property) {
    // Null or empty clears in place; otherwise a new list built from a copy of the array replaces
    // the old one.
    if (property == null || property.length == 0)
    {
      _objSetProperty.clear();
    }
    else
    {
      _objSetProperty = new ArrayList(Arrays.asList(property));
      for (int i = 0; i < property.length; i++) 
      {
      	if (property[i] != null)
          property[i]._setParent(this);
      }
    }
  }

  /**
   * Gets all the SetProperty elements as as array.
   */
  public SetProperty[] getSetProperty() {
    // The zero-length typed array lets toArray allocate a SetProperty[] of the list's size.
    return (SetProperty[])_objSetProperty.toArray(new SetProperty[0]);
  }
  

  /**
   * Sets the value of the description property.
   * This removes any existing description elements and then adds a new one to
   * this element.
   */
  public void setDescription(Description description) {
    // Null clears the description; marshal and validate then skip it.
    _objDescription = description;
    if (description == null)
       return;
    description._setParent(this);
  }

  /**
   * Gets the description element as a child of this element.
   * @return description element, may return null for optional elements.
   */
  public Description getDescription() {
    return _objDescription;
  }

  /**
   * This method sets the value of the description element.
   * This method removes any existing description elements and then adds a new one to
   * this element.  This method is provided to allow the user to easily associate an
   * instance of a simple element contained with this element.
   */
  public void setDescriptionText(String value) {
    // Null drops the description element entirely rather than storing empty text.
    if (value == null) {
      _objDescription = null;
      return;
    }
      
    // An existing element is reused, so only its text changes. This relies on Description being a
    // TextElement for the cast below.
    if (_objDescription == null)
       _objDescription = new Description();
  
    ((TextElement)_objDescription).setText(value);
    _objDescription._setParent(this);
  }

  /**
   * This method gets the value of the description element if one exists.
   * @return contained value of this element if one exists, returns null if the element
   * doesn't exist.
   */
  public String getDescriptionText() {
    // Null means no description element exists; an element with empty text returns its text
    // instead.
    return _objDescription == null ? null : ((TextElement)_objDescription).getText();
  }
  

  /**
   * Sets the value of the displayname property.
   * This removes any existing displayname elements and then adds a new one to
   * this element.
   */
  public void setDisplayName(DisplayName displayname) {
    _objDisplayName = displayname;
    if (displayname == null)
       return;
    displayname._setParent(this);
  }

  /**
   * Gets the displayname element as a child of this element.
   * @return displayname element, may return null for optional elements.
   */
  public DisplayName getDisplayName() {
    return _objDisplayName;
  }

  /**
   * This method sets the value of the displayname element.
   * This method removes any existing displayname elements and then adds a new one to
   * this element.  This method is provided to allow the user to easily associate an
   * instance of a simple element contained with this element.
   */
  public void setDisplayNameText(String value) {
    if (value == null) {
      _objDisplayName = null;
      return;
    }
      
    // An existing element is reused, so only its text changes. This relies on DisplayName being a
    // TextElement.
    if (_objDisplayName == null)
       _objDisplayName = new DisplayName();
  
    ((TextElement)_objDisplayName).setText(value);
    _objDisplayName._setParent(this);
  }

  /**
   * This method gets the value of the displayname element if one exists.
   * @return contained value of this element if one exists, returns null if the element
   * doesn't exist.
   */
  public String getDisplayNameText() {
    return _objDisplayName == null ? null : ((TextElement)_objDisplayName).getText();
  }
  

  /**
   * Sets the value of the icon property.
   * This removes any existing icon elements and then adds a new one to
   * this element.
   */
  public void setIcon(Icon icon) {
    // Null removes the icon; marshal and validate skip it.
    _objIcon = icon;
    if (icon == null)
       return;
    icon._setParent(this);
  }

  /**
   * Gets the icon element as a child of this element.
   * @return icon element, may return null for optional elements.
   */
  public Icon getIcon() {
    return _objIcon;
  }

  

  /**
   * Sets the value of the id property.
   * @param String XML Schema datatype: ID
   */
  public void setId(String value) {
    id.setValue(value);
  }

  /**
   * Gets the value of the id property.
   * @return String XML Schema datatype: ID
   */
  public String getId() {
    return id.getValue();
  }
    

  /**
   * Sets the value of the path property.
   * @param String XML Schema datatype: CDATA
   */
  public void setPath(String value) {
    path.setValue(value);
  }

  /**
   * Gets the value of the path property.
   * @return String XML Schema datatype: CDATA
   */
  public String getPath() {
    return path.getValue();
  }
    

  /**
   * Sets the value of the className property.
   * @param String XML Schema datatype: CDATA
   */
  public void setClassName(String value) {
    className.setValue(value);
  }

  /**
   * Gets the value of the className property.
   * @return String XML Schema datatype: CDATA
   */
  public String getClassName() {
    return className.getValue();
  }
    

  /**
   * Sets the value of the handler property.
   * @param String XML Schema datatype: CDATA
   */
  public void setHandler(String value) {
    handler.setValue(value);
  }

  /**
   * Gets the value of the handler property.
   * @return String XML Schema datatype: CDATA
   */
  public String getHandler() {
    return handler.getValue();
  }
    

  /**
   * Sets the value of the scope property.
   * @param String XML Schema datatype: (request | session)
   */
  public void setScope(String value) {
    scope.setValue(value);
  }

  /**
   * Gets the value of the scope property.
   * @return String XML Schema datatype: (request | session)
   */
  public String getScope() {
    return scope.getValue();
  }
    

  /**
   * Sets the value of the type property.
   * @param String XML Schema datatype: CDATA
   */
  public void setType(String value) {
    type.setValue(value);
  }

  /**
   * Gets the value of the type property.
   * @return String XML Schema datatype: CDATA
   */
  public String getType() {
    return type.getValue();
  }
    

  /**
   * Sets the value of the key property.
   * @param String XML Schema datatype: CDATA
   */
  public void setKey(String value) {
    key.setValue(value);
  }

  /**
   * Gets the value of the key property.
   * @return String XML Schema datatype: CDATA
   */
  public String getKey() {
    return key.getValue();
  }
    

  /**
   * Sets the value of the bundle property.
   * @param String XML Schema datatype: CDATA
   */
  public void setBundle(String value) {
    bundle.setValue(value);
  }

  /**
   * Gets the value of the bundle property.
   * @return String XML Schema datatype: CDATA
   */
  public String getBundle() {
    return bundle.getValue();
  }
    

  public Exception() {
    id = new Attribute("id","ID","IMPLIED","");
    path = new Attribute("path","CDATA","IMPLIED","");
    className = new Attribute("className","CDATA","IMPLIED","");
    handler = new Attribute("handler","CDATA","IMPLIED","");
    scope = new Attribute("scope","(request | session)","IMPLIED","");
    // Declared REQUIRED, but unmarshal reads it like any optional attribute and nothing here
    // checks that it is present.
    type = new Attribute("type","CDATA","REQUIRED","");
    key = new Attribute("key","CDATA","REQUIRED","");
    // Starts empty, not null, because validate, marshal and the list methods iterate it without a
    // null check.
    _objSetProperty = new ArrayList();
  }
}
