package com.borland.primetime.xmt.model.impl;

import com.borland.primetime.util.Strings;
import com.borland.primetime.xmt.XmtRuntimeException;
import com.borland.primetime.xmt.model.XmtAbstractNodeCollectionFactory;
import com.borland.primetime.xmt.model.XmtNode;
import com.borland.primetime.xmt.model.XmtNodeCollection;
import com.borland.primetime.xmt.model.XmtNodeType;
import com.borland.primetime.xmt.model.XmtReadOnlyException;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * XmtOrderedTypeMappedNodeCollection extends XmtOrderedNodeCollection with
 * the ability to map its 'child' XmtNodes by their XmtNodeTypes.
 *
 * @see XmtNodeType
 */

public class XmtOrderedTypeMappedNodeCollection extends XmtOrderedNodeCollection
{
  /**
   * Left without an initializer, so it is null when the default class below is computed and
   * HashMap is looked up through classForName.
   */
  static Class cachedHashMapClass;    // Holds the HashMap class for later access.

  private Map childNodeTypeMap;       // Map of child nodes by type.
  private Class childNodeTypeMapClass;

  /**
   * Fixed at class load. A missing class surfaces as NoClassDefFoundError.
   */
  public static final Class DEFAULT_CHILD_NODE_TYPE_MAP_CLASS =
      (cachedHashMapClass == null ?
      (cachedHashMapClass = classForName("java.util.HashMap")) : cachedHashMapClass);

  /**
   * The only Factory instance, because its constructor is private.
   */
  public static final Factory FACTORY = new Factory();

  /**
   * Calls Class.forName(String) and catches the exception in the case the
   * class cannot be found.
   *
   * @param className The name of the class to load.
   * @return The Class object
   * @throws NoClassDefFoundError The class could not be found.
   */
  static Class classForName(final String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Converted to an Error because a static initializer cannot throw a checked exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Returns the number of child nodes for a particular class.
   *
   * @param nodeTypeClass Class of XmtNodeType to find number of nodes for.
   * @return Number of matching nodes for the specified type class.
   */

  public int getChildNodeCount(final Class nodeTypeClass)
  {
    int count = 0;

    // Checked with false so that counting never allocates the type map.
    if (this.getChildNodeTypeMap(false) != null)
    {
      Iterator iterator = this.getChildNodeTypeMap().keySet().iterator();
      while (iterator.hasNext())
      {
        XmtNodeType type = (XmtNodeType) iterator.next();
        // Counts every type whose class is the given class or extends or implements it. For
        // example, two matching types holding 3 and 2 nodes give 5.
        if (nodeTypeClass.isAssignableFrom(type.getClass()))
        {
          count += this.getChildNodes(type,true).size();
        }
      }
    }
    return count;
  }

  /**
   * Returns the number of child nodes that match the specific XmtNodeType.
   *
   * @param type XmtNodeType that must match child nodes.
   * @return Number of matching child nodes.
   */

  public int getChildNodeCount(final XmtNodeType type)
  {
    int count = 0;
    // The true form returns the live list, or null when no child has this type, hence the null
    // check.
    if (this.getChildNodes(type,true) != null)
    {
      count = this.getChildNodes(type,true).size();
    }
    return count;
  }

  /**
   * Returns true if any child nodes are of a certain type.
   *
   * @param nodeTypeClass Class that the child node's XmtNodeType must be assignable from.
   * @return True if there's a child node whose type is of a certain type.
   */

  public boolean hasChildNodes(final Class nodeTypeClass)
  {
    boolean result = false;
    // Matches by type class, not by equality. The result is true as soon as one type key is
    // assignable to the given class.
    if (this.hasChildNodes())
    {
      Iterator iterator = this.getChildNodeTypeMap().keySet().iterator();
      while (iterator.hasNext())
      {
        XmtNodeType type = (XmtNodeType) iterator.next();
        if (nodeTypeClass.isAssignableFrom(type.getClass()))
        {
          result = true;
          break;
        }
      }
    }
    return result;
  }

  /**
   * Returns true if any child nodes are of a certain type.
   *
   * @param type XmtNodeType to check for.
   * @return True if there are child nodes that match the given XmtNodeType.
   */

  public boolean hasChildNodes(final XmtNodeType type)
  {
    boolean result = false;
    if (this.hasChildNodes())
    {
      // A key is kept only while its list is non-empty, so containing the key means at least one
      // such child.
      result = this.getChildNodeTypeMap().containsKey(type);
    }
    return result;
  }

  /**
   * Removes all child nodes from the collection.
   *
   * @throws XmtReadOnlyException The collection or a child node is read-only.
   * @return Collection containing all removed child nodes.
   */

  public Collection removeChildNodes()
      throws XmtReadOnlyException
  {
    // Runs before the type map is dropped, so if it throws, the index is left intact.
    this.preRemoveChildNodes();
    // The whole index is discarded rather than emptied. It is recreated lazily on the next add.
    this.setChildNodeTypeMap(null);

    return super.removeChildNodes();
  }

  /**
   * Removes all child nodes from the collection whose XmtNodeType class
   * matches the specified class.
   *
   * @param nodeTypeClass Class of XmtNodeType to remove child nodes for.
   * @return Collection of all child nodes that were removed.
   * @throws XmtReadOnlyException The collection or a child node is read-only.
   */

  public Collection removeChildNodes(final Class nodeTypeClass)
      throws XmtReadOnlyException
  {
    // The pre-check runs before any type key is removed, so a refused removal changes nothing
    // here.
    this.preRemoveChildNodes(nodeTypeClass);
    Collection removedNodes;
    if (this.getChildNodeTypeMap(false) != null)
    {
      Iterator iterator = this.getChildNodeTypeMap().keySet().iterator();
      while (iterator.hasNext())
      {
        XmtNodeType type = (XmtNodeType) iterator.next();
        if (nodeTypeClass.isAssignableFrom(type.getClass()))
        {
          // Removing through the iterator is required to delete keys while iterating the key set.
          iterator.remove();
        }
      }
      if (this.getChildNodeTypeMap().size() == 0)
      {
        // All type map references for type removed; delete the map so it
        // can be reaped by the JVM garbage collector.
        this.setChildNodeTypeMap(null);
      }
      removedNodes = super.removeChildNodes(nodeTypeClass);
    }
    else
    {
      // Without a type map the superclass is not called, and an immutable empty list is returned.
      removedNodes = Collections.EMPTY_LIST;
    }
    return removedNodes;
  }

  /**
   * Removes all child nodes from the collection whose XmtNodeType
   * matches the specified type.
   *
   * @param type XmtNodeType that must be matched by children to be removed.
   * @throws XmtReadOnlyException The collection or a child node is read-only.
   *
   * @return Collection of child nodes that were removed.
   */

  public Collection removeChildNodes(final XmtNodeType type)
      throws XmtReadOnlyException
  {
    this.preRemoveChildNodes(type);
    Collection removedNodes;
    if (this.getChildNodeTypeMap(false) != null)
    {
      List removedList = (List) this.getChildNodeTypeMap().remove(type);

      if (this.getChildNodeTypeMap().size() == 0)
      {
        // No need to keep an empty map around; let it get reaped.
        this.setChildNodeTypeMap(null);
      }
      removedNodes = super.removeChildNodes(type);
    }
    else
    {
      // Without a type map the superclass is not called, and an immutable empty list is returned.
      removedNodes = Collections.EMPTY_LIST;
    }
    return removedNodes;
  }

  /**
   * Removes the child node at the specified index from the collection.
   *
   * @param index Index of the child node to remove.
   * @throws IndexOutOfBoundsException The valid index range is 0 <= index < size()
   * @throws XmtReadOnlyException The collection or child node is read-only.
   * @return Child XmtNode that was removed from the collection; null if none removed.
   */

  public XmtNode removeChildNode(final int index)
      throws IndexOutOfBoundsException, XmtReadOnlyException
  {
    // The pre-check comes first, so a refused removal leaves both the list and the type index
    // unchanged.
    this.preRemoveChildNode(index);
    XmtNode child = null;
    if (this.getChildNodeList(false) != null)
    {
      // List.remove throws IndexOutOfBoundsException for any index outside 0 to size()-1.
      child = (XmtNode) this.getChildNodeList().remove(index);
      if (child != null)
      {
        // The true form returns the internal list, so removing from it updates the index directly.
        Collection childList = this.getChildNodes(child.getType(),true);
        childList.remove(child);
        if (childList.size() == 0)
        {
          // An emptied type key is dropped, keeping every key mapped to a non-empty list. The map
          // itself goes once no type is left.
          this.getChildNodeTypeMap().remove(child.getType());
          if (this.getChildNodeTypeMap().size() == 0)
          {
            this.setChildNodeTypeMap(null);
          }
        }
        this.postRemoveChildNode(child);
      }
    }
    else
    {
      // With no list at all, every index is invalid, 0 included.
      throw (new IndexOutOfBoundsException(
          Res.msgEmptyCollectionIndexInvalid));
    }
    return child;
  }

  /**
   * Called after a node is added to the collection.
   *
   * @param childNode XmtNode that has been added to the collection.
   */

  protected void postAddChildNode(final XmtNode childNode)
  {
    // The live list is needed because the node is added to it. Null means this is the first child
    // of its type.
    Collection childList = this.getChildNodes(childNode.getType(),true);
    if (childList == null)
    {
      // Each type gets its own list from newChildNodeList, filled in add order.
      childList = this.newChildNodeList();;
      this.getChildNodeTypeMap().put(childNode.getType(),childList);
    }
    childList.add(childNode);
    // The type index is updated before the superclass hook runs.
    super.postAddChildNode(childNode);
  }

  /**
   * Returns a collection of the child nodes that match the specified XmtNodeType.
   *
   * @param type XmtNodeType that must match the node's type exactly.
   * @param instantiate If true, the internal collection is returned, or null if
   *                    no child nodes match; if false, a read-only collection is
   *                    returned, empty if no child nodes match.
   * @return Collection containing all matching child nodes.
   */

  protected Collection getChildNodes(
      final XmtNodeType type,
      final boolean instantiate)
  {
    // True returns the live collection or null. False returns a read-only view that is never null.
    // Only the true form may be modified.
    Collection childrenOfType = null;
    if (this.getChildNodeTypeMap(false) != null)
    {
      childrenOfType = (Collection) this.getChildNodeTypeMap().get(type);
    }
    if (!instantiate)
    {
      if (childrenOfType == null)
      {
        childrenOfType = Collections.EMPTY_LIST;
      }
      // Wrapping keeps callers from altering the index through the returned collection.
      childrenOfType = Collections.unmodifiableCollection(childrenOfType);
    }
    return childrenOfType;
  }

  /**
   * Returns the types of the child nodes in the collection.
   *
   * @return Read-only collection containing the types of the child nodes.
   */
  public Collection getChildNodeTypes()
  {
    Collection childTypes;
    // The result is a read-only view of the key set, not a snapshot, so it reflects later
    // additions.
    if (this.getChildNodeTypeMap(false) != null)
    {
      // Make sure that this collection cannot be modified!
      childTypes = Collections.unmodifiableSet(this.getChildNodeTypeMap().keySet());
    }
    else
    {
      childTypes = Collections.EMPTY_SET;
    }
    return childTypes;
  }

  /**
   * Constructs a type mapped node collection.
   *
   * @param container XmtNode container for the collection.
   */
  public XmtOrderedTypeMappedNodeCollection(final XmtNode container)
  {
    super(container);
    // Every constructor sets a non-null map class, and newChildNodeTypeMap relies on that.
    this.setChildNodeTypeMapClass(DEFAULT_CHILD_NODE_TYPE_MAP_CLASS);
  }

  /**
   * Constructs a new collection with the specified container and
   * a particular collection class and type of map implementation
   * for holding children.
   *
   * @param container XmtNode container for the collection.
   * @param childNodeListClass Type of Collection passed to the superclass.
   * @param childNodeListMapClass Type of map to instantiate for the type-based mappings.
   */

  public XmtOrderedTypeMappedNodeCollection(
      final XmtNode container,
      final Class childNodeListClass,
      final Class childNodeListMapClass)
  {
    super(container,childNodeListClass);
    this.setChildNodeTypeMapClass(childNodeListMapClass);
  }

  /**
   * Default no-arg constructor creates collection with no container.
   */

  public XmtOrderedTypeMappedNodeCollection()
  {
    super();
    this.setChildNodeTypeMapClass(DEFAULT_CHILD_NODE_TYPE_MAP_CLASS);
  }

  /**
   * Returns the map used to index the child nodes by their type.
   *
   * @return Map containing Collections of child nodes, indexed by their XmtNodeTypes.
   */

  protected Map getChildNodeTypeMap()
  {
    return this.getChildNodeTypeMap(true);
  }

  /**
   * Returns the map used to index the child nodes by their type.
   *
   * @param instantiate If true, instantiates the map if it hasn't been yet.
   * @return Map containing Collections of child nodes, indexed by their XmtNodeTypes.
   */

  protected Map getChildNodeTypeMap(final boolean instantiate)
  {
    // A null field means no child is indexed by type. Read-only paths pass false so they never
    // create the map.
    if (this.childNodeTypeMap == null && instantiate)
    {
      this.setChildNodeTypeMap(this.newChildNodeTypeMap());
    }
    return this.childNodeTypeMap;
  }

  /**
   * Creates a new map instance used to index the child nodes by
   * their XMT types, using the class set by setChildNodeTypeMapClass.
   *
   * @return Map for type-based child node indexing.
   */
  protected Map newChildNodeTypeMap()
  {
    try
    {
      // The class needs an accessible no-argument constructor, and its instances must be Maps.
      return (Map) this.getChildNodeTypeMapClass().newInstance();
    }
    catch (ClassCastException caughtException)
    {
      // Reached when the class instantiates but is not a Map.
      throw new XmtRuntimeException(
          Strings.format(
              Res.msgChildTypeMapCastFailed,
              this.getChildNodeTypeMapClass().getName()),
          caughtException);
    }
    catch (Exception caughtException)
    {
      // Covers abstract classes, missing or inaccessible constructors and constructor exceptions.
      // It must follow the narrower catch.
      throw new XmtRuntimeException(
          Strings.format(
              Res.msgChildTypeMapInstantiateFailed,
              this.getChildNodeTypeMapClass().getName()),
          caughtException);
    }
  }

  /**
   * Used internally to set the map used to index the child nodes by
   * their XMT type. This method is not responsible for handling any
   * logic associated with moving the mapping from one map to another.
   *
   * @param childNodeTypeMap Map used for the node type indexing.
   */

  protected void setChildNodeTypeMap(final Map childNodeTypeMap)
  {
    this.childNodeTypeMap = childNodeTypeMap;
  }


  /**
   * Sets the class used to instantiate the type mappings.
   *
   * @param mapClass Class to use for mapping node types.
   * @throws IllegalArgumentException The specified Class is null.
   */

  protected void setChildNodeTypeMapClass(final Class mapClass)
  {
    // Rejecting null here keeps newChildNodeTypeMap from failing on a missing class.
    if (mapClass == null)
    {
      throw (new IllegalArgumentException(Res.msgChildTypeMapNull));
    }
    childNodeTypeMapClass = mapClass;
  }

  /**
   * Gets the class used to instantiate the type mappings.
   *
   * @return Class used to instantiate the type mappings.
   */

  protected Class getChildNodeTypeMapClass()
  {
    return childNodeTypeMapClass;
  }

  protected static class Factory extends XmtAbstractNodeCollectionFactory
  {
    private Factory() { }

    public XmtNodeCollection createNodeCollection(XmtNode container)
    {
      // Always uses the default map classes.
      return (new XmtOrderedTypeMappedNodeCollection(container));
    }
  }
}
