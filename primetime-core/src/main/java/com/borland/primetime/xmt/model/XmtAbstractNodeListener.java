/*
 * Gives node listeners a base that reports a weight of zero and leaves all seven event callbacks
 * abstract, so a concrete listener must implement every child-node, property and parent
 * notification; XmtEmptyNodeListener fills them with empty bodies.
 */
package com.borland.primetime.xmt.model;

public abstract class XmtAbstractNodeListener
    implements XmtNodeListener
{
    /**
     *  Constructor
     */
    public XmtAbstractNodeListener()
    {
    }

    /* @see XmtNodeListener#getWeight() */
    public int getWeight()
    {
        // Zero is the weight every subclass reports unless it overrides this method.
        return 0;
    }

    /* @see XmtNodeListener#childNodeRemoved(XmtNodeEvent) */
    public abstract void childNodeRemoved(XmtNodeEvent pEvent);

    /* @see XmtNodeListener#childNodeChanged(XmtNodeEvent) */
    public abstract void childNodeChanged(XmtNodeEvent pEvent);

    /* @see XmtNodeListener#childNodeAdded(XmtNodeEvent) */
    public abstract void childNodeAdded(XmtNodeEvent pEvent);

    /* @see XmtNodeListener#propertyRemoved(XmtNodeEvent) */
    public abstract void propertyRemoved(XmtNodeEvent pEvent);

    /* @see XmtNodeListener#propertyChanged(XmtNodeEvent) */
    public abstract void propertyChanged(XmtNodeEvent pEvent);

    /* @see XmtNodeListener#propertyAdded(XmtNodeEvent) */
    public abstract void propertyAdded(XmtNodeEvent pEvent);

    /* @see XmtNodeListener#parentChanged(XmtNodeEvent) */
    public abstract void parentChanged(XmtNodeEvent pEvent);
}
