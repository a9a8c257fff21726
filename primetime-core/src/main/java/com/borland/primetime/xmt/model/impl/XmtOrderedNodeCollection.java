package com.borland.primetime.xmt.model.impl;

import com.borland.primetime.util.Strings;
import com.borland.primetime.xmt.XmtRuntimeException;
import com.borland.primetime.xmt.model.XmtAbstractNodeCollection;
import com.borland.primetime.xmt.model.XmtAbstractNodeCollectionFactory;
import com.borland.primetime.xmt.model.XmtNode;
import com.borland.primetime.xmt.model.XmtNodeCollection;
import com.borland.primetime.xmt.model.XmtNodeHelper;
import com.borland.primetime.xmt.model.XmtNodeType;
import com.borland.primetime.xmt.model.XmtReadOnlyException;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Concrete implementation of {@link XmtAbstractNodeCollection} containing ordered
 * child nodes.
 */
public class XmtOrderedNodeCollection extends XmtAbstractNodeCollection {
  //{{CONSTRUCTOR
  /**
   * Constructor, creating a new instance using the default child node list class.
   * 
   * <p>
   * The current implementation merely calls the other constructor with the default
   * list class.
   * 
   * @param node the parent node.
   * @see #XmtOrderedNodeCollection(XmtNode, Class)
   */
  public XmtOrderedNodeCollection(XmtNode node) {
    // A null list class is rejected by setChildNodeListClass, so construction fails early instead
    // of at the first add.
    this(node, DEFAULT_CHILD_NODE_LIST_CLASS);
  }

  /**
   * Constructor, creating a new instance using a specific implementation of
   * {@link List}.
   * 
   * @param node the parent node.
   * @param cls the {@link List} class implementation.
   */
  public XmtOrderedNodeCollection(XmtNode node, Class cls) {
    super(node);
    setChildNodeListClass(cls);
  }

  /**
   * Default constructor, creating a new instance using the default child node list class.
   */
  public XmtOrderedNodeCollection() {
    // No parent node is passed to the superclass here, only the default list class is set.
    setChildNodeListClass(DEFAULT_CHILD_NODE_LIST_CLASS);
  }
  //}}
    
  //{{FACTORY
  /** The factory instance used with this implementation. */
  public static final XmtOrderedNodeCollection.Factory FACTORY = new XmtOrderedNodeCollection.Factory();
  
  /**
   * Factory which creates node collections of this type.
   */
  protected static class Factory extends XmtAbstractNodeCollectionFactory {
    private Factory() {}

    public XmtNodeCollection createNodeCollection(XmtNode node) {
      return new XmtOrderedNodeCollection(node);
    }
  }
  //}}
  
  /** Cache for the default child nodes list class's {@link Class} object instance. */
  static Class defaultChildNodeListClassCache;
  /** The default implementation of {@link List} to use to manage child nodes. */
  public static final Class DEFAULT_CHILD_NODE_LIST_CLASS = (defaultChildNodeListClassCache == null)
  ? (defaultChildNodeListClassCache = classForName("java.util.ArrayList"))
  : defaultChildNodeListClassCache;
  
  /**
   * The implementation of {@link List} to use to manage child nodes.
   */
  private Class childNodeListClass;
  
  /**
   * The actual list in which child nodes are stored.
   */
  private List childNodeList;
  
  /**
   * {@inheritDoc}
   */
  public boolean getMaintainsChildNodeOrder() {
    return true;
  }

  /**
   * {@inheritDoc}
   */
  public int getChildNodeCount() {
    int count = 0;
    
    // The list is created lazily and dropped when empty, so a null list means zero nodes. Checking
    // without creating avoids allocating a list just to count.
    if (getChildNodeList(false) != null) {
      count = getChildNodeList().size();
    }
    
    return count;
  }

  /**
   * {@inheritDoc}
   */
  public int getChildNodeCount(Class nodeClass) {
    int count = 0;
    
    if (getChildNodeList(false) != null) {
      for (XmtNode node : (List<XmtNode>) getChildNodeList()) {
        // Matching is on the class of the node's type object, not the node itself. The node
        // matches when that class is nodeClass or a subtype of it.
        if (nodeClass.isAssignableFrom(node.getType().getClass())) {
          count++;
        }
      }
    }

    return count;
  }

  /**
   * {@inheritDoc}
   */
  public int getChildNodeCount(XmtNodeType type) {
    int count = 0;
    
    if (getChildNodeList(false) != null) {
      for (XmtNode node : (List<XmtNode>) getChildNodeList()) {
        // Equality is tested on the node's type object, so a type that equals another instance
        // also matches.
        if (node.getType().equals(type)) {
          count++;
        }
      }
    }
    
    return count;
  }

  /**
   * {@inheritDoc}
   */
  public boolean hasChildNodes(Class nodeClass) {
    boolean has = false;
    
    if (getChildNodeList(false) != null) {
      Iterator iter = getChildNodeList().iterator();
  
      // The loop stops at the first match. It does not count.
      while(iter.hasNext() && !has) {
        XmtNode node = (XmtNode) iter.next();
        has = nodeClass.isAssignableFrom(node.getType().getClass());
      }
    }
    
    return has;
  }

  /**
   * {@inheritDoc}
   */
  public boolean hasChildNodes(XmtNodeType type) {
    boolean has = false;
    
    if (getChildNodeList(false) != null) {
      Iterator iter = getChildNodeList().iterator();
  
      while(iter.hasNext() && !has) {
        XmtNode node = (XmtNode) iter.next();
        has = node.getType().equals(type);
      }
    }
    
    return has;
  }

  /**
   * {@inheritDoc}
   */
  public Collection removeChildNodes() throws XmtReadOnlyException {
    // The pre hook runs before any change, so if it throws XmtReadOnlyException the collection is
    // left untouched.
    preRemoveChildNodes();
    
    Collection nodes;
    
    if (getChildNodeList(false) != null) {
      // The former internal list is returned as is, not copied. It is detached first, so the post
      // hooks already see an empty collection.
      nodes = getChildNodeList();
      setChildNodeList(null);
  
      Iterator iter = nodes.iterator();
      while(iter.hasNext()) {
        postRemoveChildNode((XmtNode) iter.next());
      }
    } else {
      nodes = Collections.EMPTY_LIST;
    }
    
    return nodes;
  }

  /**
   * {@inheritDoc}
   */
  public Collection removeChildNodes(Class nodeClass) throws XmtReadOnlyException {
    preRemoveChildNodes(nodeClass);
    
    Collection out;
    
    if (getChildNodeList(false) != null) {
      // The removed nodes are gathered in a new list of the configured class, in their original
      // order.
      out = newChildNodeList();
  
      Iterator iter = getChildNodeList().iterator();
      while(iter.hasNext()) {
        XmtNode node = (XmtNode) iter.next();
        
        if (nodeClass.isAssignableFrom(node.getType().getClass())) {
          // Removal goes through the iterator so the walk can go on over the same list. Each node
          // is already gone from the list when its post hook runs.
          iter.remove();
          out.add(node);
          postRemoveChildNode(node);
        }
      }
      
      // Dropping an empty list keeps the rule that a null list means no nodes.
      if (getChildNodeList().size() == 0) {
        setChildNodeList(null);
      }
    } else {
      out = Collections.EMPTY_LIST;
    }
    
    return out;
  }

  /**
   * {@inheritDoc}
   */
  public Collection removeChildNodes(XmtNodeType type) throws XmtReadOnlyException {
    preRemoveChildNodes(type);
    
    Collection out;
    
    if (getChildNodeList(false) != null) {
      out = newChildNodeList();
  
      Iterator iter = getChildNodeList().iterator();
      while(iter.hasNext()) {
        XmtNode node = (XmtNode) iter.next();
        
        if (node.getType().equals(type)) {
          iter.remove();
          out.add(node);
          postRemoveChildNode(node);
        }
      }
      
      if (getChildNodeList().size() == 0) {
        setChildNodeList(null);
      }
    } else {
      out = Collections.EMPTY_LIST;
    }
    
    return out;
  }

  /**
   * {@inheritDoc}
   */
  public XmtNode removeChildNode(int index) throws IndexOutOfBoundsException, XmtReadOnlyException {
    preRemoveChildNode(index);
    
    XmtNode out;
    
    if (getChildNodeList(false) != null) {
      // List.remove throws IndexOutOfBoundsException for a bad index. The null check only matters
      // if a null element was stored.
      out = (XmtNode) getChildNodeList().remove(index);
  
      if (out != null) {
        if (getChildNodeList().size() == 0) {
          setChildNodeList(null);
        }
        postRemoveChildNode(out);
      }
    } else {
      // Having no list means no nodes, so every index is out of range, the same as in
      // getChildNode(int).
      throw new IndexOutOfBoundsException(Res.msgEmptyListIndexInvalid);
    }
    
    return out;
  }

  /**
   * {@inheritDoc}
   */
  public XmtNode removeChildNode(String id) throws XmtReadOnlyException {
    preRemoveChildNode(id);
    
    XmtNode out = null;
    
    if (getChildNodeList(false) != null) {
      Iterator iter = getChildNodeList().iterator();

      boolean found = false;
      while(iter.hasNext() && !found) {
        XmtNode node = (XmtNode) iter.next();
        
        // The assignment ends the loop, so only the first node with this id is removed.
        if (found = node.getId().equals(id)) {
          iter.remove();
          
          // The empty list is dropped before the post hook, so the hook sees the final state.
          if (getChildNodeList().size() == 0) {
            setChildNodeList(null);
          }
          
          out = node;
          
          postRemoveChildNode(out);
        }
      }
    }
    
    return out;
  }

  /**
   * {@inheritDoc}
   */
  public void addChildNodeAfter(XmtNode node, String id)
  throws IllegalArgumentException, XmtReadOnlyException {
    // A result of -1 means the id was not found. Inserting at index + 1 after the last node gives
    // index == size, which List.add accepts as an append.
    int index = XmtNodeHelper.resolveNodeIndex(getChildNodeList(false), id);
    
    if (index > -1) {
      addChildNode(node, index + 1);
    } else {
      throw new IllegalArgumentException(Strings.format(Res.msgNodeToFollowNotFound, id));
    }
  }

  /**
   * {@inheritDoc}
   */
  public void addChildNodeBefore(XmtNode node, String id)
  throws IllegalArgumentException, XmtReadOnlyException {
    int index = XmtNodeHelper.resolveNodeIndex(getChildNodeList(false), id);
    
    if (index > -1) {
      addChildNode(node, index);
    } else {
      throw new IllegalArgumentException(Strings.format(Res.msgNodeToPrecedeNotFound, id));
    }
  }

  /**
   * {@inheritDoc}
   */
  public void addChildNode(XmtNode node, int index)
  throws IndexOutOfBoundsException, IllegalArgumentException, XmtReadOnlyException {
    // A negative index of -1 means append; any other value is passed to List.add and must lie in
    // 0..size.
    preAddChildNode(node, index);
    
    if (index == -1) {
      // This is the only place the child list gets created, on the first add.
      getChildNodeList().add(node);
    } else {
      getChildNodeList().add(index, node);
    }
    
    postAddChildNode(node);
  }

  /**
   * {@inheritDoc}
   */
  public void addChildNode(XmtNode node)
  throws IllegalArgumentException, XmtReadOnlyException {
    addChildNode(node, -1);
  }

  /**
   * {@inheritDoc}
   */
  public int getChildNodeIndex(String id) {
    return XmtNodeHelper.resolveNodeIndex(getChildNodeList(false), id);
  }

  /**
   * {@inheritDoc}
   */
  public Collection getChildNodes() {
    Collection nodes;
    
    // The result is a read-only view of the live list, so later adds and removes show through it.
    // The filtered variants below return a separate copy instead.
    if (hasChildNodes()) {
      nodes = getChildNodeList();
    } else {
      nodes = Collections.EMPTY_LIST;
    }
    
    return Collections.unmodifiableCollection(nodes);
  }

  /**
   * {@inheritDoc}
   */
  public Collection getChildNodes(Class nodeClass) {
    Collection out;
    
    if (getChildNodeList(false) != null) {
      // The copy uses the configured list class, keeps child order, and is wrapped read-only.
      out = newChildNodeList();
  
      Iterator iter = getChildNodeList().iterator();
      
      while(iter.hasNext()) {
        XmtNode node = (XmtNode) iter.next();
        
        if (nodeClass.isAssignableFrom(node.getType().getClass())) {
          out.add(node);
        }
      }
    } else {
      out = Collections.EMPTY_LIST;
    }
    
    return Collections.unmodifiableCollection(out);
  }

  /**
   * {@inheritDoc}
   */
  public Collection getChildNodes(XmtNodeType type) {
    Collection out;
    
    if (getChildNodeList(false) != null) {
      out = newChildNodeList();
  
      Iterator iter = getChildNodeList().iterator();
      
      while(iter.hasNext()) {
        XmtNode node = (XmtNode) iter.next();
        
        if (node.getType().equals(type)) {
          out.add(node);
        }
      }
    } else {
      out = Collections.EMPTY_LIST;
    }

    return Collections.unmodifiableCollection(out);
  }

  /**
   * {@inheritDoc}
   */
  public XmtNode getChildNode(int index) throws IndexOutOfBoundsException {
    XmtNode out;
    
    if (getChildNodeList(false) != null) {
      out = (XmtNode) getChildNodeList().get(index);
    } else {
      throw new IndexOutOfBoundsException(Res.msgEmptyListIndexInvalid);
    }
    
    return out;
  }

  /**
   * {@inheritDoc}
   */
  public XmtNode getChildNode(String id) {
    return XmtNodeHelper.resolveNode(getChildNodeList(false), id);
  }

  //{{IMPLEMENTATION
  /**
   * Retrieves the implementation of {@link List} to use to manage child
   * nodes.
   * 
   * @return the implementation of {@link List} to use to manage child
   * nodes.
   */
  protected Class getChildNodeListClass() {
    return childNodeListClass;
  }
  
  /**
   * Retrieves the internal {@link List} instance, creating a new one if necessary.
   * 
   * @return the internal {@link List} instance.
   * @see #getChildNodeList(boolean).
   */
  protected List getChildNodeList() {
    return getChildNodeList(true);
  }

  /**
   * Retrieves the internal {@link List} instance, creating a new one if
   * necessary and if <code>create</code> is <code>true</code>.
   * 
   * @param create if true, a new list should be created if necessary.
   * @return the internal {@link List} instance.
   */
  protected List getChildNodeList(boolean create) {
    if (childNodeList == null && create) {
      // Creation goes through the setter, so subclasses that override setChildNodeList see every
      // new list.
      setChildNodeList(newChildNodeList());
    }
    return childNodeList;
  }

  /**
   * Sets the internal reference to the {@link List} instance to <code>list</code>.
   * 
   * @param list the {@link List} instance.
   */
  protected void setChildNodeList(List list) {
    childNodeList = list;
  }
  
  /**
   * Sets the implementation of {@link List} to use to manage child
   * nodes.
   * 
   * @param cls the implementation of {@link List} to use to manage child
   * nodes.
   */
  protected void setChildNodeListClass(Class cls) {
    if (cls == null) {
      throw new IllegalArgumentException(Res.msgChildListNull);
    }
    childNodeListClass = cls;
  }
  
  /**
   * Creates a new {@link List} instance using the current {@link List}
   * implementation class.
   * 
   * @return a new {@link List} instance.
   * @throws XmtRuntimeException if the class does not support the
   * {@link List} interface, or if the class could not be instantiated.
   * @see #setChildNodeListClass(Class)
   */
  protected List newChildNodeList() {
    List list = null;
    
    try {
      // The class needs an accessible no-argument constructor. A non-List class fails the cast and
      // gets its own message; other failures are wrapped as well.
      list = (List) getChildNodeListClass().newInstance();
    }
    catch (ClassCastException cce) {
      throw new XmtRuntimeException(Strings.format(Res.msgChildListCastFailed, getChildNodeListClass().getName()), cce);
    }
    catch (Exception e) {
      throw new XmtRuntimeException(Strings.format(Res.msgChildListInstantiateFailed, getChildNodeListClass().getName()), e);
    }
    
    return list;
  }
  
  /**
   * Retrieves the {@link Class} instance represented by the given class name.
   * 
   * @param className the name of the class.
   * @return the {@link Class} instance represented by <code>className</code>.
   * @throws NoClassDefFoundError if the class cannot be found.
   */
  static Class classForName(String className) {
    Class classOut = null;
    
    try {
      // Called only with a fixed JDK class name, so a miss is raised as an Error.
      classOut = Class.forName(className);
    }
    catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
    
    return classOut;
  }
  //}}
  
}
