package com.borland.primetime.xmt.model.impl;

import com.borland.primetime.util.Strings;
import com.borland.primetime.xmt.XmtRuntimeException;
import com.borland.primetime.xmt.model.XmtAbstractNodeCollectionFactory;
import com.borland.primetime.xmt.model.XmtNode;
import com.borland.primetime.xmt.model.XmtNodeCollection;

import java.util.Map;

/**
 * XmtOrderedTypeAndIdMappedNodeCollection extends XmtOrderedTypeMappedNodeCollection
 * with the capability to manage ID specific XmtNode relationships.
 *
 * @see XmtNodeType
 */

public class XmtOrderedTypeAndIdMappedNodeCollection extends XmtOrderedTypeMappedNodeCollection
{
  /**
   * Left without an initializer, so it is still null when DEFAULT_CHILD_NODE_ID_MAP_CLASS below is
   * evaluated. It hides the field of the same name in the superclass.
   */
  static Class cachedHashMapClass;    // Holds the HashMap class for later access.

  private Map childNodeIdMap;         // Cache of current child node IDs.
  private Class childNodeIdMapClass;

  /**
   * Resolved once at class load. A lookup failure surfaces as NoClassDefFoundError, since a static
   * initializer cannot throw a checked exception.
   */
  public static final Class DEFAULT_CHILD_NODE_ID_MAP_CLASS =
      (cachedHashMapClass == null ?
       (cachedHashMapClass = classForName("java.util.HashMap")) : cachedHashMapClass);

  /**
   * The only Factory instance, because the Factory constructor is private.
   */
  public static final Factory FACTORY = new Factory();

  /**
   * Calls Class.forName(String) and catches the exception in the case the
   * class cannot be found.
   *
   * @param className Name of class to load.
   * @return The loaded Class object.
   * @throws NoClassDefFoundError if the class could not be found.
   */
  static Class classForName(final String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Rethrown as an unchecked Error so callers, static initializers included, need not handle
      // ClassNotFoundException.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Returns true if the specified node is a child node of this collection.
   * @param node XmtNode whose relationship to this collection should be determined.
   * @return True if the specified node is a child node of this collection.
   */

  public boolean hasChildNode(final XmtNode node)
  {
    boolean result = false;

    // A node whose type is not indexed here is reported absent, even if a child has the same ID.
    // The false lookup keeps this query from creating an empty type map.
    if (this.hasChildNodes() &&
        this.getChildNodeTypeMap(false) != null &&
        this.getChildNodeTypeMap().containsKey(node.getType()))
    {
      result = this.getChildNodeIdMap().containsKey(node.getId());
    }
    return result;
  }

  /**
   * Returns true if the specified child node is a member of this collection.
   *
   * @param nodeId ID of child node to check.
   * @return True if the node is a member of this collection; false otherwise.
   */

  public boolean hasChildNode(final String nodeId)
  {
    boolean result = false;

    if (this.hasChildNodes())
    {
      // The ID map is created lazily, so a null map means no IDs are indexed and the answer is
      // false without allocating one.
      result =
          this.getChildNodeIdMap(false) != null &&
          this.getChildNodeIdMap().containsKey(nodeId);
    }
    return (result);
  }

  /**
   * Called after a child node is removed from the collection.
   *
   * @param node XmtNode that has been removed from the collection.
   */
  protected void postRemoveChildNode(final XmtNode node)
  {
    // Once the last ID is removed the map is dropped. getChildNodeIdMap() recreates it from the
    // configured class on the next add.
    this.getChildNodeIdMap().remove(node.getId());

    if (this.getChildNodeIdMap().size() == 0)
    {
      // Reclaim any unused memory associated with the ID map.
      this.setChildNodeIdMap(null);
    }
    super.postRemoveChildNode(node);
  }

  /**
   * Called after a node is added to the collection.
   *
   * @param node XmtNode that has been added to the collection.
   */
  protected void postAddChildNode(final XmtNode node)
  {
    // Uses Map.put, so a later child with the same ID replaces the earlier one in this index.
    this.getChildNodeIdMap().put(node.getId(), node);

    super.postAddChildNode(node);
  }

  /**
   * Returns the child node with the specified identifier.
   *
   * @param nodeId Child node identifier.
   * @return Child XmtNode or null if none exists with the specified identifier.
   */
  public XmtNode getChildNode(final String nodeId)
  {
    XmtNode node = null;
    // Checked without instantiating, so a lookup on an empty collection allocates nothing. An
    // unknown ID also yields null.
    if (this.getChildNodeIdMap(false) != null)
    {
      node = (XmtNode) this.getChildNodeIdMap().get(nodeId);
    }
    return node;
  }

  /**
   * Constructs an id and type mapped node collection.
   *
   * @param container XmtNode container for the collection.
   */

  public XmtOrderedTypeAndIdMappedNodeCollection(final XmtNode container)
  {
    super(container);
    // Every constructor sets a non-null map class, and newChildNodeIdMap relies on that.
    this.setChildNodeIdMapClass(DEFAULT_CHILD_NODE_ID_MAP_CLASS);
  }

  /**
   * Constructs a new collection with the specified container and
   * a particular type of map implementation for id-based mappings.
   * The map implementation must support Strings as keys.
   *
   * @param container XmtNode container for the collection.
   * @param mapClass Type of map to instantiate.
   */

  public XmtOrderedTypeAndIdMappedNodeCollection(
      final XmtNode container,
      final Class mapClass)
  {
    super(container);
    this.setChildNodeIdMapClass(mapClass);
  }

  /**
   * Constructs a new collection with the specified container and
   * a particular type of map implementation for type-based mappings and a
   * particular type of map implementation for id-based mappings to hold children.
   * The map implementation must support Strings as keys.
   *
   * @param container XmtNode container for the collection.
   * @param childNodeListClass Type of collection passed to the superclass.
   * @param childNodeListMapClass Type of map to use for type-based mappings.
   * @param childNodeIdMapClass Type of map to use for id-based mappings.
   */

  public XmtOrderedTypeAndIdMappedNodeCollection(
      final XmtNode container,
      final Class childNodeListClass,
      final Class childNodeListMapClass,
      final Class childNodeIdMapClass)
  {
    // The list class and the type map class go to the superclasses. Only the ID map class is kept
    // here.
    super(container,childNodeListClass,childNodeListMapClass);
    this.setChildNodeIdMapClass(childNodeIdMapClass);
  }


  /**
   * Default no-arg constructor creates collection with no container.
   */

  public XmtOrderedTypeAndIdMappedNodeCollection()
  {
    super();
    this.setChildNodeIdMapClass(DEFAULT_CHILD_NODE_ID_MAP_CLASS);
  }

  /**
   * Returns the map used to index the child nodes by their ids.
   *
   * @return Map containing the node IDs and their respective children.
   */

  protected Map getChildNodeIdMap()
  {
    return this.getChildNodeIdMap(true);
  }

  /**
   * Returns the map used to index the child nodes by their ids.
   *
   * @param instantiate If true, instantiates the map if it hasn't been yet.
   * @return Map containing the node ids and their respective children.
   */

  protected Map getChildNodeIdMap(final boolean instantiate)
  {
    // A null field means no child is indexed by ID. Read-only callers pass false to avoid
    // allocating.
    if (this.childNodeIdMap == null && instantiate)
    {
      this.setChildNodeIdMap(this.newChildNodeIdMap());
    }
    return this.childNodeIdMap;
  }

  /**
   * Used internally to set the map used to index the child nodes by
   * their ids. This method is not responsible for handling any
   * logic associated with moving the mapping from one map to another.
   *
   * @param childNodeIdMap Map used for the node ID indexing.
   */

  protected void setChildNodeIdMap(final Map childNodeIdMap)
  {
    this.childNodeIdMap = childNodeIdMap;
  }

  /**
   * Creates a new map instance used to index the child nodes by
   * their ids, using the class set by setChildNodeIdMapClass.
   * The map class should have the ability to accept Strings as keys.
   *
   * @return Map for id-based child node indexing.
   */
  protected Map newChildNodeIdMap()
  {
    try
    {
      // The class needs an accessible no-argument constructor, and its instances must be Maps.
      return (Map) this.getChildNodeIdMapClass().newInstance();
    }
    catch (ClassCastException caughtException)
    {
      // Reached when the configured class instantiates but is not a Map.
      throw new XmtRuntimeException(
          Strings.format(
              Res.msgChildIdMapCastFailed,
              this.getChildNodeIdMapClass().getName()),
          caughtException);
    }
    catch (Exception caughtException)
    {
      // Covers abstract classes, missing or inaccessible constructors and exceptions thrown by the
      // constructor. It must follow the narrower catch or the code will not compile.
      throw new XmtRuntimeException(
          Strings.format(
              Res.msgChildIdMapInstantiateFailed,
              this.getChildNodeIdMapClass().getName()),
          caughtException);
    }
  }

  /**
   * Sets the implementation class used for mapping child node IDs.
   * The map implementation must support the use of Strings as keys.
   *
   * @param mapClass Map type to use for id-based mappings.
   * @throws IllegalArgumentException The specified class is null.
   */

  protected void setChildNodeIdMapClass(final Class mapClass)
      throws IllegalArgumentException
  {
    // Rejecting null here means newChildNodeIdMap never has to handle a missing class.
    if (mapClass == null)
    {
      throw (new IllegalArgumentException(Res.msgChildIdMapNull));
    }
    childNodeIdMapClass = mapClass;
  }

  /**
   * Returns the implementation class used for mapping child nodes IDs.
   *
   * @return Map type used for id-based node mappings.
   */

  protected Class getChildNodeIdMapClass()
  {
    return childNodeIdMapClass;
  }

  protected static class Factory extends XmtAbstractNodeCollectionFactory
  {
    private Factory() { }

    public XmtNodeCollection createNodeCollection(XmtNode container)
    {
      // Always uses the default HashMap-backed ID index.
      return (new XmtOrderedTypeAndIdMappedNodeCollection(container));
    }
  }
}
