package com.borland.primetime.xmt.model;

/**
 * Node collection interface.
 * 
 * @see XmtNodeCollectionFactory
 */
public interface XmtNodeCollection {
   /**
    * Get the number of child nodes held by this collection.
    * @return int child node count
    */
   public int getChildNodeCount();
   /**
    * Get the number of child nodes held by this collection, matching the type of targetClass.
    * @return int child node count
    */
   public int getChildNodeCount(java.lang.Class targetClass);
   /**
    * Get the number of child nodes held by this collection, matching the given type.
    * @return int child node count
    */
   public int getChildNodeCount(XmtNodeType targetType);
   /**
    * Determine if child nodes exist.
    * @return boolean true if child nodes exist, else false
    */
   public boolean hasChildNodes();
   /**
    * Determine if child node of specified type exists.
    * @param targetType
    * @return boolean true if child nodes of specified type exists, else false
    */
   public boolean hasChildNodes(java.lang.Class targetType);
   /**
    * Determine if child node of specified type exists.
    * @param targetType
    * @return boolean true if child nodes of specified type exists, else false
    */
   public boolean hasChildNodes(XmtNodeType targetType);
   /**
    * Determine if a child node exist.
    * @return boolean true if child node exist, else false
    */
   public boolean hasChildNode(XmtNode targetNode);
   /**
    * Determine if child node exists matching the specified id.
    * @param id child node id
    * @return boolean true if child node exists, else false
    */
   public boolean hasChildNode(java.lang.String id);
   /**
    * Remove child nodes.
    * @return Collection removed child nodes
    * @throws UnsupportedOperationException if operation is not supported
    * @throws XmtReadOnlyException if read-only
    */
   public java.util.Collection removeChildNodes()
    throws UnsupportedOperationException,
           com.borland.primetime.xmt.model.XmtReadOnlyException;
   /**
    * Remove child nodes of specified type.
    * @param targetClass target type class
    * @return Collection removed child nodes
    * @throws UnsupportedOperationException if operation is not supported
    * @throws XmtReadOnlyException if read-only
    */
   public java.util.Collection removeChildNodes(java.lang.Class targetClass)
    throws UnsupportedOperationException,
           com.borland.primetime.xmt.model.XmtReadOnlyException;
   /**
    * Remove child nodes of specified type.
    * @param targetType target type
    * @return Collection removed child nodes
    * @throws UnsupportedOperationException if operation is not supported
    * @throws XmtReadOnlyException if read-only
    */
   public java.util.Collection removeChildNodes(XmtNodeType targetType)
    throws UnsupportedOperationException, com.borland.primetime.xmt.model.XmtReadOnlyException;
   /**
    * Remove a child node at the specified index within this node's collection.
    * @param index the index within the child node collection
    * @return XmtNode the removed child node
    * @throws IndexOutOfBoundsException if index is out of bounds
    * @throws UnsupportedOperationException if operation is not supported
    * @throws XmtReadOnlyException if read-only
    */
   public com.borland.primetime.xmt.model.XmtNode removeChildNode(int index)
    throws UnsupportedOperationException, IndexOutOfBoundsException,
           com.borland.primetime.xmt.model.XmtReadOnlyException;
   /**
    * Remove the specified child node held by this node's collection.
    * @param targetNode the child node to remove
    * @return XmtNode the removed child node
    * @throws UnsupportedOperationException if operation is not supported
    * @throws XmtReadOnlyException if read-only
    */
   public com.borland.primetime.xmt.model.XmtNode removeChildNode(XmtNode targetNode)
    throws UnsupportedOperationException,
           com.borland.primetime.xmt.model.XmtReadOnlyException;
   /**
    * Remove the child node identified by the specified child node id.
    * @param id child node id
    * @return XmtNode the removed child node
    * @throws UnsupportedOperationException if operation is not supported
    * @throws XmtReadOnlyException if read-only
    */
   public com.borland.primetime.xmt.model.XmtNode removeChildNode(java.lang.String id)
    throws UnsupportedOperationException,
           com.borland.primetime.xmt.model.XmtReadOnlyException;
   /**
    * Add a child node after the child node with the specified id.
    * @param sibling node
    * @param id child node id
    * @throws UnsupportedOperationException if operation is not supported
    * @throws IllegalArgumentException if an argument is invalid
    * @throws XmtReadOnlyException if read-only
    */
   public void addChildNodeAfter(XmtNode sibling, java.lang.String id)
    throws UnsupportedOperationException, IllegalArgumentException, XmtReadOnlyException;

   /**
    * Add a child node after the specified child node.
    * @param sibling node
    * @param targetNode node
    * @throws UnsupportedOperationException if operation is not supported
    * @throws IllegalArgumentException if an argument is invalid
    * @throws XmtReadOnlyException if read-only
    */
   public void addChildNodeAfter(XmtNode sibling, XmtNode targetNode)
    throws UnsupportedOperationException, IllegalArgumentException, XmtReadOnlyException;
   /**
    * Add a child node before the child node with the specified id.
    * @param sibling node
    * @param id child node id
    * @throws UnsupportedOperationException if operation is not supported
    * @throws IllegalArgumentException if an argument is invalid
    * @throws XmtReadOnlyException if read-only
    */
   public void addChildNodeBefore(XmtNode sibling, java.lang.String id)
    throws UnsupportedOperationException, IllegalArgumentException, XmtReadOnlyException;

   /**
    * Add a child node before the specified child node.
    * @param sibling node
    * @param targetNode node
    * @throws UnsupportedOperationException if operation is not supported
    * @throws IllegalArgumentException if an argument is invalid
    * @throws XmtReadOnlyException if read-only
    */
   public void addChildNodeBefore(XmtNode sibling, XmtNode targetNode)
    throws UnsupportedOperationException, IllegalArgumentException, XmtReadOnlyException;
   /**
    * Add a node to this node's child node collection at the index specified.
    * @param targetNode the node to add
    * @param index target position
    * @throws UnsupportedOperationException if operation is not supported
    * @throws IndexOutOfBoundsException if index is out of bounds
    * @throws IllegalArgumentException if targetNode is invalid
    * @throws XmtReadOnlyException if read-only
    */
   public void addChildNode(XmtNode targetNode, int index)
    throws UnsupportedOperationException, IndexOutOfBoundsException, IllegalArgumentException,
           com.borland.primetime.xmt.model.XmtReadOnlyException;
   /**
    * Add a node to this node's child node collection.
    * @param targetNode the node to add
    * @throws UnsupportedOperationException if operation is not supported
    * @throws IllegalArgumentException if targetNode is invalid
    * @throws XmtReadOnlyException if read-only
    */
   public void addChildNode(XmtNode targetNode)
    throws UnsupportedOperationException, IllegalArgumentException,
           com.borland.primetime.xmt.model.XmtReadOnlyException;
   /**
    * Get the collection of child node types held by this collection.
    * @return Collection child node types
    */
   public java.util.Collection getChildNodeTypes();
   /**
    * Get the index of the specified child node.
    * @param childNode child node to check
    * @return index of node within this collection
    * @throws UnsupportedOperationException if operation is not supported
    */
   public int getChildNodeIndex(XmtNode childNode)
    throws UnsupportedOperationException;
   /**
    * Get the index of the specified child node.
    * @param id child node id
    * @return index of node within this collection
    * @throws UnsupportedOperationException if operation is not supported
    */
   public int getChildNodeIndex(java.lang.String id)
    throws UnsupportedOperationException;
   /**
    * Get all child nodes held by this collection.
    * @return Collection child nodes
    */
   public java.util.Collection getChildNodes();
   /**
    * Get all child nodes held by this collection, matching the type of targetClass.
    * @return Collection child nodes
    */
   public java.util.Collection getChildNodes(java.lang.Class targetClass);
   /**
    * Get all child nodes held by this collection, matching the given type.
    * @return Collection child nodes
    */
   public java.util.Collection getChildNodes(XmtNodeType targetType);
   /**
    * Get the child node using the specified zero-based sequence index.
    * @param index zero-based sequence index
    * @return XmtNode child node
    * @throws UnsupportedOperationException if operation is not supported
    * @throws IndexOutOfBoundsException if index is out of bounds
    */
   public com.borland.primetime.xmt.model.XmtNode getChildNode(int index)
    throws UnsupportedOperationException, IndexOutOfBoundsException;
   /**
    * Get the child node matching the specified id.
    * @param id child node id
    * @return XmtNode child node
    */
   public com.borland.primetime.xmt.model.XmtNode getChildNode(java.lang.String id);
   /**
    * Determine if this collection keeps its child nodes held by sequence order.
    * @return true if sequence order is retained, else false
    */
   public boolean getMaintainsChildNodeOrder();

   /**
    * Clear modification state for child nodes.
    * @throws UnsupportedOperationException if operation is not supported
    */
   public void clearModifiedChildNodes()
    throws UnsupportedOperationException;

   /**
    * Set modification state for child nodes.
    * @throws UnsupportedOperationException if operation is not supported
    */
   public void markModifiedChildNodes()
    throws UnsupportedOperationException;

   /**
    * Query modification state across child nodes.
    * @return boolean true if any child node is modified
    */
   public boolean hasModifiedChildNodes();

}
