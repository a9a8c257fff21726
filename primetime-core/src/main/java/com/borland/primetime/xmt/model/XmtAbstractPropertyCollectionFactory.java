package com.borland.primetime.xmt.model;

/**
 *  Factory for creating property collections.
 */
public abstract class XmtAbstractPropertyCollectionFactory
    implements XmtPropertyCollectionFactory
{
    /**
     *  Creates an uninitialized property collection.
     * 
     *  @see XmtPropertyCollectionFactory#createPropertyCollection(XmtNode)
     */
    public abstract XmtPropertyCollection createPropertyCollection(XmtNode pContainer);

    /* @see XmtPropertyCollectionFactory#getInitializeOnAccess(XmtNode) */
    public boolean getInitializeOnAccess(XmtNode pContaining)
    {
        // By default property collections are not initialized on access; subclasses override this
        // to change that.
        return false;
    }
}
