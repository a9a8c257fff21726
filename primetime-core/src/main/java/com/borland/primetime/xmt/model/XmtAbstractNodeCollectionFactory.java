package com.borland.primetime.xmt.model;

/**
 *  Factory for creating node collections.
 */
public abstract class XmtAbstractNodeCollectionFactory
    implements XmtNodeCollectionFactory
{
    /**
     *  Creates an uninitialized node collection.
     * 
     *  @see XmtNodeCollectionFactory#createNodeCollection(XmtNode)
     */
    public abstract XmtNodeCollection createNodeCollection(XmtNode pContainer);

    /* @see XmtNodeCollectionFactory#getInitializeOnAccess(XmtNode) */
    public boolean getInitializeOnAccess(XmtNode pContaining)
    {
        // By default node collections are not initialized on access; subclasses override this to
        // change that per node.
        return false;
    }
}
