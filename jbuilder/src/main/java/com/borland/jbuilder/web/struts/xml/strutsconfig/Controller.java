package com.borland.jbuilder.web.struts.xml.strutsconfig;

import com.borland.xml.toolkit.Attribute;
import com.borland.xml.toolkit.Comment;
import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Binds the struts-config controller element: fifteen optional (IMPLIED) attributes plus an
 * ordered list of set-property children.
 */
public class Controller extends XmlObject {

  /**
   * Holds SetProperty children in document order. It can hold null entries, added through
   * setSetProperty(SetProperty[]) or addSetProperty(Collection); validate and marshal skip them.
   */
  protected ArrayList  _objSetProperty;
  public Attribute     forwardPattern;
  public Attribute     contentType;
  public Attribute     locale;
  public Attribute     className;
  public Attribute     nocache;
  public Attribute     tempDir;
  public Attribute     processorClass;
  public Attribute     multipartClass;
  public Attribute     pagePattern;
  public Attribute     maxFileSize;
  public Attribute     inputForward;
  public Attribute     bufferSize;
  public Attribute     memFileSize;
  public Attribute     id;
  /**
   * Field initializers run before the constructor body, so all fifteen attributes exist before
   * unmarshal sets their values.
   */
  public Attribute     debug = new Attribute("debug","CDATA","IMPLIED","");

  public static String _tagName = "controller";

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
    // The list itself is added as one entry, not its members, so callers see a single ArrayList
    // standing for all set-property children.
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
    
    // Only child elements are checked here; attribute values, including the true/false/yes/no
    // ones, are not validated.
    for (Iterator _iter = _objSetProperty.iterator(); _iter.hasNext(); ) {
      _child = (XmlObject)_iter.next();
      if (_child != null) {
        _errors.add(_child.validate(failFast));
        // With failFast, the first child whose errors make the list nonempty ends the walk, and
        // later children are not visited.
        if (failFast && _errors.size() > 0)
          return _errors;
      }
    }
    
    // Null, not an empty list, signals that no errors were found.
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
  public static Controller unmarshal(Element input) {
    if (input == null)
       return null;

    Controller result = new Controller();
    if (result != null) {
      result.debug.setValue(input.getAttribute("debug"));
      result.id.setValue(input.getAttribute("id"));
      result.memFileSize.setValue(input.getAttribute("memFileSize"));
      result.bufferSize.setValue(input.getAttribute("bufferSize"));
      result.inputForward.setValue(input.getAttribute("inputForward"));
      result.maxFileSize.setValue(input.getAttribute("maxFileSize"));
      result.pagePattern.setValue(input.getAttribute("pagePattern"));
      result.multipartClass.setValue(input.getAttribute("multipartClass"));
      result.processorClass.setValue(input.getAttribute("processorClass"));
      result.tempDir.setValue(input.getAttribute("tempDir"));
      result.nocache.setValue(input.getAttribute("nocache"));
      result.className.setValue(input.getAttribute("className"));
      result.locale.setValue(input.getAttribute("locale"));
      result.contentType.setValue(input.getAttribute("contentType"));
      result.forwardPattern.setValue(input.getAttribute("forwardPattern"));
    }
    Object _obj;
    ArrayList _commentList = null;

    // Comments met since the last element wait in _commentList and attach to the next recognized
    // child. Text or other objects that are neither Comment nor Element are ignored and leave
    // pending comments in place.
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


        // Exact, case-sensitive match on the tag name. Any other element is skipped, but the reset
        // below still runs, so comments in front of it are dropped.
        if (_currentTagName.equals(SetProperty._tagName)) {
          SetProperty _setPropertyElement = SetProperty.unmarshal(_currentElement);
          result.addSetProperty(_setPropertyElement);
          _setPropertyElement._unmarshalCommentList(_commentList);
          
        }
        // Reset after every element so a comment attaches only to the element directly after it.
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

    result.addAttribute(debug.marshal());
    result.addAttribute(id.marshal());
    result.addAttribute(memFileSize.marshal());
    result.addAttribute(bufferSize.marshal());
    result.addAttribute(inputForward.marshal());
    result.addAttribute(maxFileSize.marshal());
    result.addAttribute(pagePattern.marshal());
    result.addAttribute(multipartClass.marshal());
    result.addAttribute(processorClass.marshal());
    result.addAttribute(tempDir.marshal());
    result.addAttribute(nocache.marshal());
    result.addAttribute(className.marshal());
    result.addAttribute(locale.marshal());
    result.addAttribute(contentType.marshal());
    result.addAttribute(forwardPattern.marshal());
    // Each child's leading comments are written just before it, so a later unmarshal attaches them
    // to the same child again.
    for (Iterator _iter = _objSetProperty.iterator(); _iter.hasNext(); ) {
      _child = (XmlObject)_iter.next();
      if (_child != null) {
        _comment = _child._marshalCommentList();
        result.addComment(_comment);
        result.addContent((Element)_child.marshal());
      }
    }
    // Bottom comments go after all children, matching where unmarshal collected them.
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
    // Removes the first entry equal to the argument and returns false if there is none.
    return _objSetProperty.remove(property);
  }
  
  /** 
   * Removes the SetProperty element at the specified index contained
   * by this element. 
   */
  public SetProperty removeSetProperty(int index) {
    // Later entries shift down by one. An index outside 0..count-1 throws
    // IndexOutOfBoundsException.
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

    // Only XmlObject entries get this element as parent, yet addAll below adds every entry, nulls
    // and other types included.
    for (Iterator _iter = collection.iterator(); _iter.hasNext(); ) {
      _child = _iter.next();
      if (_child == null || !(_child instanceof XmlObject))
         continue;
      ((XmlObject)_child)._setParent(this);
    }
      
    // Returns false only when the collection is empty, since ArrayList.addAll reports whether the
    // list changed.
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
    // Live read-only view; writes through it throw UnsupportedOperationException. A nonempty
    // setSetProperty(SetProperty[]) swaps in a new list, so views taken before that keep showing
    // the old one.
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
    // Null removes the slot instead of storing null. Example: with 3 children, setSetProperty(1,
    // null) leaves a count of 2, and the old index 2 moves to index 1.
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
    // Null or empty clears the current list in place, so earlier views from getSetPropertyList
    // show it empty.
    if (property == null || property.length == 0)
    {
      _objSetProperty.clear();
    }
    else
    {
      // A copy, so later writes to the caller's array do not reach this list. Null entries are
      // kept but get no parent.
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
    // The zero-length typed array makes toArray return a SetProperty[] sized to the list; null
    // entries come through as null.
    return (SetProperty[])_objSetProperty.toArray(new SetProperty[0]);
  }
  

  /**
   * Sets the value of the forwardPattern property.
   * @param String XML Schema datatype: CDATA
   */
  public void setForwardPattern(String value) {
    forwardPattern.setValue(value);
  }

  /**
   * Gets the value of the forwardPattern property.
   * @return String XML Schema datatype: CDATA
   */
  public String getForwardPattern() {
    return forwardPattern.getValue();
  }
    

  /**
   * Sets the value of the contentType property.
   * @param String XML Schema datatype: CDATA
   */
  public void setContentType(String value) {
    contentType.setValue(value);
  }

  /**
   * Gets the value of the contentType property.
   * @return String XML Schema datatype: CDATA
   */
  public String getContentType() {
    return contentType.getValue();
  }
    

  /**
   * Sets the value of the locale property.
   * @param String XML Schema datatype: (true | false | yes | no)
   */
  public void setLocale(String value) {
    locale.setValue(value);
  }

  /**
   * Gets the value of the locale property.
   * @return String XML Schema datatype: (true | false | yes | no)
   */
  public String getLocale() {
    return locale.getValue();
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
   * Sets the value of the nocache property.
   * @param String XML Schema datatype: (true | false | yes | no)
   */
  public void setNocache(String value) {
    nocache.setValue(value);
  }

  /**
   * Gets the value of the nocache property.
   * @return String XML Schema datatype: (true | false | yes | no)
   */
  public String getNocache() {
    return nocache.getValue();
  }
    

  /**
   * Sets the value of the tempDir property.
   * @param String XML Schema datatype: CDATA
   */
  public void setTempDir(String value) {
    tempDir.setValue(value);
  }

  /**
   * Gets the value of the tempDir property.
   * @return String XML Schema datatype: CDATA
   */
  public String getTempDir() {
    return tempDir.getValue();
  }
    

  /**
   * Sets the value of the processorClass property.
   * @param String XML Schema datatype: CDATA
   */
  public void setProcessorClass(String value) {
    processorClass.setValue(value);
  }

  /**
   * Gets the value of the processorClass property.
   * @return String XML Schema datatype: CDATA
   */
  public String getProcessorClass() {
    return processorClass.getValue();
  }
    

  /**
   * Sets the value of the multipartClass property.
   * @param String XML Schema datatype: CDATA
   */
  public void setMultipartClass(String value) {
    multipartClass.setValue(value);
  }

  /**
   * Gets the value of the multipartClass property.
   * @return String XML Schema datatype: CDATA
   */
  public String getMultipartClass() {
    return multipartClass.getValue();
  }
    

  /**
   * Sets the value of the pagePattern property.
   * @param String XML Schema datatype: CDATA
   */
  public void setPagePattern(String value) {
    pagePattern.setValue(value);
  }

  /**
   * Gets the value of the pagePattern property.
   * @return String XML Schema datatype: CDATA
   */
  public String getPagePattern() {
    return pagePattern.getValue();
  }
    

  /**
   * Sets the value of the maxFileSize property.
   * @param String XML Schema datatype: CDATA
   */
  public void setMaxFileSize(String value) {
    maxFileSize.setValue(value);
  }

  /**
   * Gets the value of the maxFileSize property.
   * @return String XML Schema datatype: CDATA
   */
  public String getMaxFileSize() {
    return maxFileSize.getValue();
  }
    

  /**
   * Sets the value of the inputForward property.
   * @param String XML Schema datatype: (true | false | yes | no)
   */
  public void setInputForward(String value) {
    inputForward.setValue(value);
  }

  /**
   * Gets the value of the inputForward property.
   * @return String XML Schema datatype: (true | false | yes | no)
   */
  public String getInputForward() {
    return inputForward.getValue();
  }
    

  /**
   * Sets the value of the bufferSize property.
   * @param String XML Schema datatype: CDATA
   */
  public void setBufferSize(String value) {
    bufferSize.setValue(value);
  }

  /**
   * Gets the value of the bufferSize property.
   * @return String XML Schema datatype: CDATA
   */
  public String getBufferSize() {
    return bufferSize.getValue();
  }
    

  /**
   * Sets the value of the memFileSize property.
   * @param String XML Schema datatype: CDATA
   */
  public void setMemFileSize(String value) {
    memFileSize.setValue(value);
  }

  /**
   * Gets the value of the memFileSize property.
   * @return String XML Schema datatype: CDATA
   */
  public String getMemFileSize() {
    return memFileSize.getValue();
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
   * Sets the value of the debug property.
   * @param String XML Schema datatype: CDATA
   */
  public void setDebug(String value) {
    debug.setValue(value);
  }

  /**
   * Gets the value of the debug property.
   * @return String XML Schema datatype: CDATA
   */
  public String getDebug() {
    return debug.getValue();
  }
    

  public Controller() {
    forwardPattern = new Attribute("forwardPattern","CDATA","IMPLIED","");
    contentType = new Attribute("contentType","CDATA","IMPLIED","");
    locale = new Attribute("locale","(true | false | yes | no)","IMPLIED","");
    className = new Attribute("className","CDATA","IMPLIED","");
    nocache = new Attribute("nocache","(true | false | yes | no)","IMPLIED","");
    tempDir = new Attribute("tempDir","CDATA","IMPLIED","");
    processorClass = new Attribute("processorClass","CDATA","IMPLIED","");
    multipartClass = new Attribute("multipartClass","CDATA","IMPLIED","");
    pagePattern = new Attribute("pagePattern","CDATA","IMPLIED","");
    maxFileSize = new Attribute("maxFileSize","CDATA","IMPLIED","");
    inputForward = new Attribute("inputForward","(true | false | yes | no)","IMPLIED","");
    bufferSize = new Attribute("bufferSize","CDATA","IMPLIED","");
    memFileSize = new Attribute("memFileSize","CDATA","IMPLIED","");
    id = new Attribute("id","ID","IMPLIED","");
    // Starts empty, not null, because validate, marshal and the list methods iterate it without a
    // null check.
    _objSetProperty = new ArrayList();
  }
}
