/*
 * Gives property listeners a zero default weight and leaves valueChanged and parentChanged
 * abstract; XmtEmptyPropertyListener supplies empty bodies for both.
 */
package com.borland.primetime.xmt.model;

public abstract class XmtAbstractPropertyListener implements XmtPropertyListener
{
    /**
     *  Constructor
     */
    public XmtAbstractPropertyListener()
    {
    }

    /* @see XmtPropertyListener#getWeight() */
    public int getWeight()
    {
        return 0;
    }

    /* @see XmtPropertyListener#parentChanged(XmtPropertyEvent) */
    public abstract void parentChanged(XmtPropertyEvent pEvent);

    /* @see XmtPropertyListener#valueChanged(XmtPropertyEvent) */
    public abstract void valueChanged(XmtPropertyEvent pEvent);
}
