/*
 * Serves as a base for model properties. Every member of the property contract is abstract except
 * the getValue method that takes no arguments, which forwards to getValue(Object) with a null
 * source listener. Subclasses therefore own all the state: key, parent, read-only flag, modified
 * flag, value and listeners, along with the firing of parent-changed and value-changed events.
 */
package com.borland.primetime.xmt.model;

import java.util.List;

/**
 * This class declares no fields, so every getter and setter here is answered by subclass state,
 * and the subclass alone keeps them consistent.
 */
public abstract class XmtAbstractProperty
    implements XmtProperty
{
    /**
     *  Constructor
     */
    public XmtAbstractProperty()
    {
    }

    /* @see XmtProperty#getKey() */
    public abstract String getKey();

    /* @see XmtProperty#getParent() */
    public abstract XmtNode getParent();

    /* @see XmtProperty#setParent(XmtNode) */
    public abstract void setParent(XmtNode pParent)
        throws XmtReadOnlyException, IllegalStateException, UnsupportedOperationException;

    /* @see XmtProperty#getReadOnly() */
    public abstract boolean getReadOnly();

    /* @see XmtProperty#setReadOnly(boolean) */
    public abstract void setReadOnly(boolean pIsReadOnly)
        throws UnsupportedOperationException;

    /* @see XmtProperty#markModified() */
    public abstract void markModified()
        throws UnsupportedOperationException;

    /* @see XmtProperty#clearModified() */
    public abstract void clearModified()
        throws UnsupportedOperationException;

    /* @see XmtProperty#getModified() */
    public abstract boolean getModified();

    /* @see XmtProperty#getValue() */
    public Object getValue()
    {
        // Passing null means no particular source listener. Any special treatment of null inside
        // getValue(Object) changes what this call returns as well.
        return getValue(null);
    }

    /* @see XmtProperty#getValue(Object) */
    public abstract Object getValue(Object pSourceListener);

    /* @see XmtProperty#setValue(Object) */
    public abstract void setValue(Object pToSet)
        throws XmtReadOnlyException, UnsupportedOperationException;

    /* @see XmtProperty#getListenersEnabled() */
    public abstract boolean getListenersEnabled();

    /* @see XmtProperty#setListenersEnabled(boolean) */
    public abstract void setListenersEnabled(boolean pEnabled);

    /* @see XmtProperty#hasListeners() */
    public abstract boolean hasListeners();

    /* @see XmtProperty#getListeners() */
    public abstract List getListeners();

    /* @see XmtProperty#resolveListeners() */
    public abstract List resolveListeners();

    /* @see XmtProperty#addListener(XmtPropertyListener) */
    public abstract void addListener(XmtPropertyListener pListener);

    /* @see XmtProperty#removeListener(XmtPropertyListener) */
    public abstract boolean removeListener(XmtPropertyListener pToRemove);

    /* @see XmtProperty#fireParentChanged(XmtNode, XmtModelEvent) */
    public abstract void fireParentChanged(XmtNode pFromParent,
                                           XmtModelEvent pEvent);

    /* @see XmtProperty#fireValueChanged(Object, XmtModelEvent) */
    public abstract void fireValueChanged(Object pFromSource,
                                          XmtModelEvent pEvent);
}
