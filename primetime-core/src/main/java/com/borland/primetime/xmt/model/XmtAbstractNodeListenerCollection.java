/*
 * Sends node events for one container node. Each fire method first checks that listeners are
 * enabled. It then wraps the change in an XmtNodeEvent whose source is the container. If the
 * container's parent listens for child node changes, the event goes to that parent as a
 * child-changed notice. Finally it goes to every listener that resolveListeners returns. Parent
 * changes are the exception: they go only to the resolved listeners and are never passed up to the
 * parent.
 */
package com.borland.primetime.xmt.model;

import java.util.Iterator;

/**
 * The addListener and removeListener methods are abstract here, so subclasses decide how listeners
 * are stored, while resolveListeners, hasListeners and getListenersEnabled supply the dispatch
 * state.
 */
public abstract class XmtAbstractNodeListenerCollection
    extends XmtAbstractListenerCollection
    implements XmtNodeListenerCollection
{
    /**
     *  The parent node this collection is contained by. May be null.
     */
    private XmtNode container;

    /**
     *  Default Constructor
     */
    public XmtAbstractNodeListenerCollection()
    {
    }

    /**
     *  Constructor for collection with specified container node.
     */
    public XmtAbstractNodeListenerCollection(XmtNode pContainer)
    {
        // Goes through setContainer, so a subclass that overrides it also sees the value given to
        // the constructor.
        setContainer(pContainer);
    }

    /**
     * The fire methods read the container on every call, so re-pointing it affects the next event,
     * not any event already in progress.
     */
    protected void setContainer(XmtNode container)
    {
        this.container = container;
    }

    /**
     * The container is null until it is set, yet the six forwarding fire methods call getParent on
     * it whenever listeners are enabled, so it must be set before any of them fires.
     */
    public XmtNode getContainer()
    {
        return container;
    }

    /* @see XmtNodeListenerCollection#addListener(XmtNodeListener) */
    public abstract void addListener(XmtNodeListener pListener);

    /* @see XmtNodeListenerCollection#removeListener(XmtNodeListener) */
    public abstract boolean removeListener(XmtNodeListener pToRemove);

    /* @see XmtNodeListenerCollection#fireChildNodeRemoved(XmtNode, XmtModelEvent) */
    public void fireChildNodeRemoved(XmtNode              pToRemove,
                                     XmtModelEvent        pEvent)
    {
        // With listeners disabled the whole notification is dropped, including the notice to the
        // parent, so no ancestor hears of this removal either.
        if (getListenersEnabled())
        {
            // The container is the source, the removed child is the subject, and pEvent, the event
            // that led to this one, is nested inside it.
            XmtNodeEvent e = new XmtNodeEvent(getContainer(), XmtNodeEventType.EVENT_TYPE_CHILD_NODE_REMOVED, pToRemove, pEvent);

            /**
             *  Notify parent about child node change if it wants notifications
             */
            if (getContainer().getParent() != null)
            {
                // The parent decides whether it wants to hear of changes below it, and what it
                // receives is always a child-changed notice naming the container, whatever kind of
                // change happened here.
                if (getContainer().getParent().getListenForChildNodeChanges())
                {
                    // The parent is told before this container's own listeners, and e is passed as
                    // the cause, so the parent's event wraps the original removal.
                    getContainer().getParent().fireChildNodeChanged(getContainer(), e);
                }
            }

            /**
             *  Notify my listeners
             */
            if (hasListeners())
            {
                // The interface describes this list as these listeners combined with the enabled
                // listeners of the parent hierarchy, and it is fetched again on every fire.
                Iterator i = resolveListeners().iterator();
                // Every listener receives the same event object in list order, and an exception
                // thrown by one listener skips all the listeners after it.
                while (i.hasNext())
                {
                    ((XmtNodeListener)i.next()).childNodeRemoved(e);
                }
            }
        }
    }

    /* @see XmtNodeListenerCollection#fireChildNodeChanged(XmtNode, XmtModelEvent) */
    public void fireChildNodeChanged(XmtNode              pChanged,
                                     XmtModelEvent        pEvent)
    {
        if (getListenersEnabled())
        {
            // pChanged may be a node one level down, and pEvent may be the event from below that
            // it nests, as the parent forwarding in these methods sends it.
            XmtNodeEvent e = new XmtNodeEvent(getContainer(), XmtNodeEventType.EVENT_TYPE_CHILD_NODE_CHANGED, pChanged, pEvent);

            /**
             *  Notify parent about child node change if it wants notifications
             */
            if (getContainer().getParent() != null)
            {
                // Because this method forwards too, a change reported here can be passed on again
                // to the container's own parent if that parent also listens.
                if (getContainer().getParent().getListenForChildNodeChanges())
                {
                    getContainer().getParent().fireChildNodeChanged(getContainer(), e);
                }
            }

            /**
             *  Notify my listeners
             */
            if (hasListeners())
            {
                // Only listeners resolved for this container are called here; the parent's
                // listeners are reached through the forwarding step above, not from this list.
                Iterator i = resolveListeners().iterator();
                while (i.hasNext())
                {
                    ((XmtNodeListener)i.next()).childNodeChanged(e);
                }
            }
        }
    }

    /* @see XmtNodeListenerCollection#fireChildNodeAdded(XmtNode, XmtModelEvent) */
    public void fireChildNodeAdded(XmtNode              pToParent,
                                   XmtModelEvent        pEvent)
    {
        if (getListenersEnabled())
        {
            // The subject is the newly added child node, despite the parameter's name.
            XmtNodeEvent e = new XmtNodeEvent(getContainer(), XmtNodeEventType.EVENT_TYPE_CHILD_NODE_ADDED, pToParent, pEvent);

            /**
             *  Notify parent about child node change if it wants notifications
             */
            if (getContainer().getParent() != null)
            {
                // The same parent check applies to additions, so an ancestor that does not listen
                // for child changes sees no sign that a child was added.
                if (getContainer().getParent().getListenForChildNodeChanges())
                {
                    getContainer().getParent().fireChildNodeChanged(getContainer(), e);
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
                    ((XmtNodeListener)i.next()).childNodeAdded(e);
                }
            }
        }
    }

    /* @see XmtNodeListenerCollection#firePropertyRemoved(XmtProperty, XmtModelEvent) */
    public void firePropertyRemoved(XmtProperty        pRemoved,
                                    XmtModelEvent      pEvent)
    {
        if (getListenersEnabled())
        {
            // The subject of this event is a property rather than a node, but the event type still
            // tells listeners it is a removal.
            XmtNodeEvent e = new XmtNodeEvent(getContainer(), XmtNodeEventType.EVENT_TYPE_PROPERTY_REMOVED, pRemoved, pEvent);

            /**
             *  Notify parent about removed property if it wants notifications
             */
            if (getContainer().getParent() != null)
            {
                // Property changes are passed up under the parent's child-node flag, not a
                // property flag, so a parent that listens only for property changes is not told.
                if (getContainer().getParent().getListenForChildNodeChanges())
                {
                    // The parent receives a child-changed notice naming the container, with the
                    // property event nested inside it as the cause.
                    getContainer().getParent().fireChildNodeChanged(getContainer(), e);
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
                    ((XmtNodeListener)i.next()).propertyRemoved(e);
                }
            }
        }
    }

    /* @see XmtNodeListenerCollection#firePropertyChanged(XmtProperty, XmtModelEvent) */
    public void firePropertyChanged(XmtProperty        pChanged,
                                    XmtModelEvent      pEvent)
    {
        if (getListenersEnabled())
        {
            // A property change is sent up the tree here as a node event;
            // XmtAbstractPropertyListenerCollection reaches this method through the owning node's
            // firePropertyChanged.
            XmtNodeEvent e = new XmtNodeEvent(getContainer(), XmtNodeEventType.EVENT_TYPE_PROPERTY_CHANGED, pChanged, pEvent);

            /**
             *  Notify parent about changed property if it wants notifications
             */
            if (getContainer().getParent() != null)
            {
                if (getContainer().getParent().getListenForChildNodeChanges())
                {
                    getContainer().getParent().fireChildNodeChanged(getContainer(), e);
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
                    ((XmtNodeListener)i.next()).propertyChanged(e);
                }
            }
        }
    }

    /* @see XmtNodeListenerCollection#firePropertyAdded(XmtProperty, XmtModelEvent) */
    public void firePropertyAdded(XmtProperty        pToParent,
                                  XmtModelEvent      pEvent)
    {
        if (getListenersEnabled())
        {
            // The subject is the added property, despite the parameter's name.
            XmtNodeEvent e = new XmtNodeEvent(getContainer(), XmtNodeEventType.EVENT_TYPE_PROPERTY_ADDED, pToParent, pEvent);

            /**
             *  Notify parent about new property if it wants notifications
             */
            if (getContainer().getParent() != null)
            {
                if (getContainer().getParent().getListenForChildNodeChanges())
                {
                    getContainer().getParent().fireChildNodeChanged(getContainer(), e);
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
                    ((XmtNodeListener)i.next()).propertyAdded(e);
                }
            }
        }
    }

    /* @see XmtListenerCollection#fireParentChanged(XmtNode, XmtModelEvent) */
    public void fireParentChanged(XmtNode        pOldParent,
                                  XmtModelEvent  pEvent)
    {
        // A new parent is not reported upward, so neither the old nor the new parent hears of it
        // through this method.
        if (getListenersEnabled())
        {
            if (hasListeners())
            {
                // The event is built only when there are listeners, unlike the other fire methods,
                // which build it before the parent check; its subject is the old parent node.
                XmtNodeEvent e = new XmtNodeEvent(getContainer(), XmtNodeEventType.EVENT_TYPE_PARENT_CHANGED, pOldParent, pEvent);
                Iterator i = resolveListeners().iterator();
                while (i.hasNext())
                {
                    ((XmtNodeListener)i.next()).parentChanged(e);
                }
            }
        }
    }
}
