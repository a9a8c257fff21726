package com.borland.primetime.xmt.model;

/**
 * No-op node listener: subclasses override only the events they care about and inherit weight 0.
 */
public class XmtEmptyNodeListener
    extends XmtAbstractNodeListener
{
    /**
     *  Constructor
     */
    public XmtEmptyNodeListener()
    {
    }

    /**
     *  Empty implementation of the superclass method.
     * 
     * @see XmtNodeListener#childNodeRemoved(XmtNodeEvent)
     */
    public void childNodeRemoved(XmtNodeEvent pEvent)
    {
    }

    /**
     *  Empty implementation of the superclass method.
     * 
     * @see XmtNodeListener#childNodeChanged(XmtNodeEvent)
     */
    public void childNodeChanged(XmtNodeEvent pEvent)
    {
    }

    /**
     *  Empty implementation of the superclass method.
     * 
     * @see XmtNodeListener#childNodeAdded(XmtNodeEvent)
     */
    public void childNodeAdded(XmtNodeEvent pEvent)
    {
    }

    /**
     *  Empty implementation of the superclass method.
     * 
     * @see XmtNodeListener#propertyRemoved(XmtNodeEvent)
     */
    public void propertyRemoved(XmtNodeEvent pEvent)
    {
    }

    /**
     *  Empty implementation of the superclass method.
     * 
     * @see XmtNodeListener#propertyChanged(XmtNodeEvent)
     */
    public void propertyChanged(XmtNodeEvent pEvent)
    {
    }

    /**
     *  Empty implementation of the superclass method.
     * 
     * @see XmtNodeListener#propertyAdded(XmtNodeEvent)
     */
    public void propertyAdded(XmtNodeEvent pEvent)
    {
    }

    /**
     *  Empty implementation of the superclass method.
     * 
     * @see XmtNodeListener#parentChanged(XmtNodeEvent)
     */
    public void parentChanged(XmtNodeEvent pEvent)
    {
    }
}
