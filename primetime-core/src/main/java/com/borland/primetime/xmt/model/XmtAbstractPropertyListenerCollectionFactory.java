package com.borland.primetime.xmt.model;

/**
 *  Factory for creating XmtPropertyListenerCollections on nodes when needed.
 */
public abstract class XmtAbstractPropertyListenerCollectionFactory
    implements XmtPropertyListenerCollectionFactory
{
    /**
     *  Creates an uninitialized property listener collection for specified container.
     * 
     *  @see XmtPropertyListenerCollectionFactory#createPropertyListenerCollection(XmtProperty)
     */
    public abstract XmtPropertyListenerCollection createPropertyListenerCollection(XmtProperty pContainer);

    /**
     *  Returns true if the property's parent's XmtNode#getListenForPropertyChanges() is true and there is a parent
     * 
     *  @see XmtPropertyListenerCollectionFactory#getInitializeOnAccess(XmtProperty)
     */
    public boolean getInitializeOnAccess(XmtProperty pContaining)
    {
        return (pContaining.getParent() != null && pContaining.getParent().getListenForPropertyChanges());
    }
}
