/*
 * Maps one form-property element of a Struts configuration file to a Java object and back.
 * unmarshal copies the five attributes and each nested set-property child out of a parsed Element,
 * and marshal rebuilds an Element with the same layout. Comments that precede a child are attached
 * to that child. Every add or set path stores this object as the child's parent, and validate
 * walks the same child list.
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

public class FormProperty extends XmlObject {

	/**
	 * Holds the nested SetProperty children in document order; the constructor creates it empty,
	 * and every index-based accessor below works on it.
	 */
	protected ArrayList _objSetProperty;	// <SetProperty>

	public Attribute name;	// CDATA REQUIRED 
	public Attribute initial;	// CDATA  
	public Attribute size;	// CDATA  
	public Attribute type;	// CDATA REQUIRED  
	public Attribute className;	// CDATA 

	public static String _tagName = "form-property";


	public String get_TagName() {
		return _tagName;
	}
	/**
	 * Returns at most one entry: the child list itself rather than its items, and only when that
	 * list is non-empty.
	 */
	public List _getChildren() {
		List _result = new ArrayList();
		if (_objSetProperty != null && _objSetProperty.size() > 0)
			_result.add(_objSetProperty);
		return _result;
	}

	/**
	 * Adds each non-null child's result to one ErrorList. With FullValidation it returns as soon
	 * as that list has any entry, so later children go unchecked. An empty result is returned as
	 * null, not as an empty list.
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
	 * Returns null for a null element. Comments build up until the next element: a set-property
	 * child takes them as its own, and any other element discards them. Comments after the last
	 * element become this object's bottom comments. For example, the sequence comment,
	 * set-property, comment yields one child carrying the first comment and one bottom comment.
	 */
	public static FormProperty unmarshal(Element _param) {
		FormProperty _obj = null;
		ArrayList _comments = null;
		if (_param == null)
			return _obj;	// don't unmarshal the current class
		_obj = new FormProperty();
		if (_obj != null) {
			_obj.name.setValue(_param.getAttribute("name"));
			_obj.initial.setValue(_param.getAttribute("initial"));
			_obj.size.setValue(_param.getAttribute("size"));
			_obj.type.setValue(_param.getAttribute("type"));
			_obj.className.setValue(_param.getAttribute("className"));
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
	 * Writes the attributes in a fixed order, then each non-null child preceded by its own
	 * comments, then the bottom comments, matching the layout unmarshal reads.
	 */
	public Element marshal() {
		Element obj = null;
		obj = new Element(get_TagName());

// Non-Element Fields

		obj.addAttribute(name.marshal());
		obj.addAttribute(initial.marshal());
		obj.addAttribute(size.marshal());
		obj.addAttribute(type.marshal());
		obj.addAttribute(className.marshal());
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
	 * A null argument removes the entry instead of storing null, so later entries shift down: with
	 * three children, setSetProperty(0, null) leaves two.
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
	 * Swaps in a new list copied from the array, so views taken earlier from getSetPropertyList
	 * keep showing the old list. Null entries in the array are kept but get no parent.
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

	public void setClassName(String _param) {
		className.setValue(_param);
	}
	public String getClassName() {
		return className.getValue();
	}
	public void setType(String _param) {
		type.setValue(_param);
	}
	public String getType() {
		return type.getValue();
	}
	public void setSize(String _param) {
		size.setValue(_param);
	}
	public String getSize() {
		return size.getValue();
	}
	public void setInitial(String _param) {
		initial.setValue(_param);
	}
	public String getInitial() {
		return initial.getValue();
	}
	public void setName(String _param) {
		name.setValue(_param);
	}
	public String getName() {
		return name.getValue();
	}
	/**
	 * Each attribute starts with an empty default, its type and a REQUIRED or IMPLIED flag. The
	 * child list is created here so the other methods can use it without null checks.
	 */
	public FormProperty() {
		this.name = (Attribute) new Attribute("name","CDATA","REQUIRED","");
		this.initial = (Attribute) new Attribute("initial","CDATA","IMPLIED","");
		this.size = (Attribute) new Attribute("size","CDATA","IMPLIED","");
		this.type = (Attribute) new Attribute("type","CDATA","REQUIRED","");
		this.className = (Attribute) new Attribute("className","CDATA","IMPLIED","");
		_objSetProperty = new ArrayList();	

	}
}
