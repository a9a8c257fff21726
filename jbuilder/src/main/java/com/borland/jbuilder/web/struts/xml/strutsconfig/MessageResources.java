/*
 * Maps one message-resources element of a Struts configuration file to a Java object and back, in
 * the same way as the form-property mapping. unmarshal copies six attributes and each nested
 * set-property child out of a parsed Element, and marshal writes them back in the same order.
 * Comments that come before a child stay with that child, and comments after the last element are
 * kept as bottom comments. Every add or set path makes this object the parent of the stored child.
 */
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

public class MessageResources extends XmlObject {

	/**
	 * Nested SetProperty children in document order; the constructor creates the list, and every
	 * index-based accessor relies on that.
	 */
	protected ArrayList _objSetProperty;	// <SetProperty>

	public Attribute id;	// ID IMPLIED 
	public Attribute parameter;	// CDATA REQUIRED  
	public Attribute className;	// CDATA  
	public Attribute key;	// CDATA  
	public Attribute factory;	// CDATA  
	/**
	 * Carries the XML attribute spelled null. The Java field cannot take that name because null is
	 * a reserved literal, so setNull and getNull reach it under this one.
	 */
	public Attribute nullAttribute;	// (true | false | yes | no)  

	public static String _tagName = "message-resources";


	public String get_TagName() {
		return _tagName;
	}
	/**
	 * Yields either an empty list or a list whose single entry is the whole child list, added only
	 * when that list has items.
	 */
	public List _getChildren() {
		List _result = new ArrayList();
		if (_objSetProperty != null && _objSetProperty.size() > 0)
			_result.add(_objSetProperty);
		return _result;
	}

	/**
	 * Gathers the result of each non-null child. FullValidation stops at the first point where any
	 * entry has been gathered. When nothing was gathered, the caller gets null instead of an empty
	 * ErrorList.
	 */
	public ErrorList validate(boolean FullValidation) {
		ErrorList _errList = new ErrorList();
		for (int i1 = 0; i1 < _objSetProperty.size(); i1++) {
			if (_objSetProperty.get(i1) != null) {
				_errList.add(getSetProperty(i1).validate(FullValidation));
				if (FullValidation && _errList.size() > 0)
					return _errList;
			}
		}
		if (_errList.size() == 0)
			return null;
		return _errList;
	}

	/**
	 * Returns null when given null. Comments read before an element are handed to it if it is a
	 * set-property child; otherwise they are dropped, because the list resets after every element.
	 * For example, the sequence comment, other element, comment, set-property leaves the child
	 * holding only the second comment.
	 */
	public static MessageResources unmarshal(Element _param) {
		MessageResources _obj = null;
		ArrayList _comments = null;
		if (_param == null)
			return _obj;	// don't unmarshal the current class
		_obj = new MessageResources();
		if (_obj != null) {
			// The XML name null is read into nullAttribute; the other attributes are looked up
			// under the same names as their fields.
			_obj.nullAttribute.setValue(_param.getAttribute("null"));
			_obj.factory.setValue(_param.getAttribute("factory"));
			_obj.key.setValue(_param.getAttribute("key"));
			_obj.className.setValue(_param.getAttribute("className"));
			_obj.parameter.setValue(_param.getAttribute("parameter"));
			_obj.id.setValue(_param.getAttribute("id"));
		}
		List _list = _param.getChildObjects();
		for (int i1 = 0; i1 < _list.size(); i1++) {
			Object obj1 = _list.get(i1);
			if (obj1 instanceof Comment) {
				if (_comments == null)
					_comments = new ArrayList(2);
				_comments.add(obj1);
				continue;
			} else if (obj1 instanceof Element) {
				Element _e = (Element)obj1;
				if (_e.getName().equals(SetProperty._tagName)) {
		    	SetProperty _tmpObj = null;	// a method variable in order to call the subtag's unmarshall and addContent
					_tmpObj = com.borland.jbuilder.web.struts.xml.strutsconfig.SetProperty.unmarshal(_e);
					_obj.addSetProperty(_tmpObj);
					_tmpObj._unmarshalCommentList(_comments);
				}
				_comments = null;
			}
		}

		_obj._unmarshalBottomCommentList(_comments);
		return _obj;
	}

	/**
	 * Attributes are written in the order unmarshal reads them, then each non-null child with its
	 * comments ahead of it, then the bottom comments.
	 */
	public Element marshal() {
		Element obj = null;
		obj = new Element(get_TagName());

// Non-Element Fields

		obj.addAttribute(nullAttribute.marshal());
		obj.addAttribute(factory.marshal());
		obj.addAttribute(key.marshal());
		obj.addAttribute(className.marshal());
		obj.addAttribute(parameter.marshal());
		obj.addAttribute(id.marshal());
// Element Fields

		for (int i1 = 0; i1 < _objSetProperty.size(); i1++) {
			if (_objSetProperty.get(i1) != null) {
				obj.addComment(((SetProperty)getSetProperty(i1))._marshalCommentList());
				obj.addContent(((SetProperty)getSetProperty(i1)).marshal());
			}
		}

		obj.addComment(_marshalBottomCommentList());
		return obj;
	}

	public void clearSetPropertyList() {
		_objSetProperty.clear();
	}
	public boolean removeSetProperty(SetProperty _obj) {
		return _objSetProperty.remove(_obj);
	}
	public SetProperty removeSetProperty(int index) {
		return (SetProperty)_objSetProperty.remove(index);
	}
	public boolean addSetProperty(Collection _obj) {
		if (_obj == null)
			return false;
		Object tempob;
		for (Iterator it = _obj.iterator(); it.hasNext();) {
			tempob = it.next();
			if (tempob != null && tempob instanceof XmlObject)
				((XmlObject)tempob)._setParent(this);
		}
		return _objSetProperty.addAll(_obj);
	}
	public boolean addSetProperty(SetProperty _obj) {
		if (_obj == null)
			return false;
		_obj._setParent(this);
		return _objSetProperty.add(_obj);
	}
public List getSetPropertyList() {
		return Collections.unmodifiableList(_objSetProperty);
	}
	public boolean isNoSetProperty() {
		return _objSetProperty.size() == 0;
	}
	public int getSetPropertyCount() {
		return _objSetProperty.size();
	}
	/**
	 * Passing null deletes the slot instead of storing null, so every later index drops by one;
	 * this can shrink the list while it is being iterated by index.
	 */
	public void setSetProperty(int index, SetProperty _obj) {
		if (_obj == null)
			removeSetProperty(index);
		else {
			_objSetProperty.set(index, _obj);
			_obj._setParent(this);
		}
	}
	public SetProperty getSetProperty(int index) {
		return (SetProperty)_objSetProperty.get(index);
	}
	/**
	 * Copies the array into a fresh list, so earlier unmodifiable views stop tracking the
	 * children. A null or empty array clears the current list instead. Null array entries stay in
	 * the list without a parent.
	 */
	public void setSetProperty(SetProperty[] _obj) {
		if (_obj == null || _obj.length == 0) {
			_objSetProperty.clear();
		} else {
			_objSetProperty = new ArrayList(Arrays.asList(_obj));
			for (int i1 = 0; i1 < _obj.length; i1++) 
				if (_obj[i1] != null)
					_obj[i1]._setParent(this);
		}
	}
	public SetProperty[] getSetProperty() {
		return (SetProperty[])_objSetProperty.toArray(new SetProperty[0]);
	}

	public void setId(String _param) {
		id.setValue(_param);
	}
	public String getId() {
		return id.getValue();
	}
	public void setParameter(String _param) {
		parameter.setValue(_param);
	}
	public String getParameter() {
		return parameter.getValue();
	}
	public void setClassName(String _param) {
		className.setValue(_param);
	}
	public String getClassName() {
		return className.getValue();
	}
	public void setKey(String _param) {
		key.setValue(_param);
	}
	public String getKey() {
		return key.getValue();
	}
	public void setFactory(String _param) {
		factory.setValue(_param);
	}
	public String getFactory() {
		return factory.getValue();
	}
	public void setNull(String _param) {
		nullAttribute.setValue(_param);
	}
	public String getNull() {
		return nullAttribute.getValue();
	}
	public MessageResources() {
		// The null attribute uses its enumerated values as its type string, and id is typed ID.
		// Only parameter is REQUIRED, and all six start empty.
		this.nullAttribute = (Attribute) new Attribute("null","(true | false | yes | no)","IMPLIED","");
		this.factory = (Attribute) new Attribute("factory","CDATA","IMPLIED","");
		this.key = (Attribute) new Attribute("key","CDATA","IMPLIED","");
		this.className = (Attribute) new Attribute("className","CDATA","IMPLIED","");
		this.parameter = (Attribute) new Attribute("parameter","CDATA","REQUIRED","");
		this.id = (Attribute) new Attribute("id","ID","IMPLIED","");
		_objSetProperty = new ArrayList();	

	}
}
