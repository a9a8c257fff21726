package com.borland.primetime.xmt.model;

import java.util.List;

/**
 * Listener collections are collections that are used to manage the
 * listeners on a node or property.
 */
public interface XmtListenerCollection
{
    /**
     *  Returns true if this collection has one or more listeners attached.
     */
    boolean hasListeners();

    /**
     *  Returns the listeners that are assigned to this node or property
     *  excluding the ones global to this model instance.
     */
    List getListeners();

    /** 
     *  Subclasses implement this to return a single list of my listeners
     *  combined with the enabled listeners of the parent hierarchy.
     */
    List resolveListeners();

    /**
     *  Returns a boolean to indicate whether the listeners should be used
     *  for firing notifications.
     */
    boolean getListenersEnabled();

    /**
     *  Sets a boolean to indicate whether the listeners should be used
     *  for firing notifications.
     */
    void setListenersEnabled(boolean pEnabled);

    /**
     *  Notifies the listeners that the parent node has changed.
     * 
     *  @param oldParent the old parent node
     *  @param event the model event the caused the listener to be fired
     */
    public abstract void fireParentChanged(XmtNode        oldParent,
                                           XmtModelEvent  event);
}
