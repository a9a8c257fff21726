/*
 * Sends property events for one container property. When listeners are enabled, fireValueChanged
 * wraps the change in an XmtPropertyEvent. It gives that event to the owning node's
 * firePropertyChanged if the node listens for property changes, and then to each resolved
 * listener. fireParentChanged reaches only the resolved listeners. Nothing at all is sent while
 * listeners are disabled.
 */
package com.borland.primetime.xmt.model;

import java.util.Iterator;

public abstract class XmtAbstractPropertyListenerCollection
    extends XmtAbstractListenerCollection
    implements XmtPropertyListenerCollection
{
    /**
     *  The parent property this collection is contained by. May be null.
     */
    private XmtProperty container;

    /**
     *  Default Constructor
     */
    public XmtAbstractPropertyListenerCollection()
    {
    }

    /**
     *  Constructor for collection with specified container property.
     */
    public XmtAbstractPropertyListenerCollection(XmtProperty pContainer)
    {
        setContainer(pContainer);
    }

    protected void setContainer(XmtProperty container)
    {
        this.container = container;
    }

    /**
     * The container is null until it is set, and fireValueChanged calls getParent on it whenever
     * listeners are enabled.
     */
    public XmtProperty getContainer()
    {
        return container;
    }

    /* @see XmtPropertyListenerCollection#addListener(XmtPropertyListener) */
    public abstract void addListener(XmtPropertyListener pListener);

    /* @see XmtPropertyListenerCollection#removeListener(XmtPropertyListener) */
    public abstract boolean removeListener(XmtPropertyListener pToRemove);

    /* @see XmtPropertyListenerCollection#fireValueChanged(Object, XmtModelEvent) */
    public void fireValueChanged(Object              pSourceListener,
                                     XmtModelEvent        pEvent)
    {
        if (getListenersEnabled())
        {
            // The container property is the source, and pSourceListener is the subject, so
            // listeners can tell which caller made the change.
            XmtPropertyEvent e = new XmtPropertyEvent(getContainer(), XmtPropertyEventType.EVENT_TYPE_VALUE_CHANGED, pSourceListener, pEvent);

            /**
             *  Notify parent about child property change if it wants notifications
             */
            if (getContainer().getParent() != null)
            {
                // Unlike the node collection, this check uses the owner's property-change flag,
                // and the node receives a property-changed event rather than a child-node notice.
                if (getContainer().getParent().getListenForPropertyChanges())
                {
                    // The owning node is told before this property's own listeners, with e nested
                    // as the cause.
                    getContainer().getParent().firePropertyChanged(getContainer(), e);
                }
            }

            /**
             *  Notify my listeners
             */
            if (hasListeners())
            {
                Iterator i = resolveListeners().iterator();
                while (i.hasNext())
                {
                    ((XmtPropertyListener)i.next()).valueChanged(e);
                }
            }
        }
    }

    /* @see XmtListenerCollection#fireParentChanged(XmtNode, XmtModelEvent) */
    public void fireParentChanged(XmtNode        pOldParent,
                                  XmtModelEvent  pEvent)
    {
        if (getListenersEnabled())
        {
            if (hasListeners())
            {
                // The event is built only when listeners exist, and its subject is the old parent
                // node.
                XmtPropertyEvent e = new XmtPropertyEvent(getContainer(), XmtPropertyEventType.EVENT_TYPE_PARENT_CHANGED, pOldParent, pEvent);
                Iterator i = resolveListeners().iterator();
                while (i.hasNext())
                {
                    ((XmtPropertyListener)i.next()).parentChanged(e);
                }
            }
        }
    }
}
