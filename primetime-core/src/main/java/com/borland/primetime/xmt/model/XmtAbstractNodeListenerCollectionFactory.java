package com.borland.primetime.xmt.model;

/**
 *  Factory for creating XmtNodeListenerCollections on nodes when needed.
 */
public abstract class XmtAbstractNodeListenerCollectionFactory
    implements XmtNodeListenerCollectionFactory
{
    /**
     *  Creates an uninitialized node listener collection for specified container.
     * 
     *  @see XmtNodeListenerCollectionFactory#createNodeListenerCollection(XmtNode)
     */
    public abstract XmtNodeListenerCollection createNodeListenerCollection(XmtNode pContainer);

    /**
     *  Returns true if the node's parent's XmtNode#getListenForChildNodeChanges() is true and there is a parent
     * 
     *  @see XmtNodeListenerCollectionFactory#getInitializeOnAccess(XmtNode)
     */
    public boolean getInitializeOnAccess(XmtNode pContaining)
    {
        // True only when a parent exists and listens for child-node changes, since only then do
        // fired events have somewhere to go. pContaining must be non-null.
        return (pContaining.getParent() != null && pContaining.getParent().getListenForChildNodeChanges());
    }
}
