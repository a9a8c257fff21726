package com.borland.primetime.xmt.model;

/**
 * No-op property listener: override only the event needed; weight stays 0.
 */
public class XmtEmptyPropertyListener
    extends XmtAbstractPropertyListener
{
    /**
     *  Constructor
     */
    public XmtEmptyPropertyListener()
    {
    }

    /**
     *  Empty implementation of the superclass method.
     * 
     * @see XmtPropertyListener#valueChanged(XmtPropertyEvent)
     */
    public void valueChanged(XmtPropertyEvent pEvent)
    {
    }

    /**
     *  Empty implementation of the superclass method.
     * 
     * @see XmtPropertyListener#parentChanged(XmtPropertyEvent)
     */
    public void parentChanged(XmtPropertyEvent pEvent)
    {
    }
}
