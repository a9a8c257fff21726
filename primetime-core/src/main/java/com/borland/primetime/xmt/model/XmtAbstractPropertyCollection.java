package com.borland.primetime.xmt.model;

import com.borland.primetime.util.Strings;

import java.util.Collection;
import java.util.Iterator;

/**
 * An abstract implementation of an XmtPropertyCollection.
 */
public abstract class XmtAbstractPropertyCollection
    implements XmtPropertyCollection
{
    /**
     *  The parent node this collection is contained by. May be null.
     */
    private XmtNode container;

    /**
     *  True if any of the properties have been modified (including adding/removing a property).
     */
    private boolean modifiedProperties;

    /**
     * Default constructor
     */
    public XmtAbstractPropertyCollection()
    {
    }

    /**
     * Constructor that takes a value for the container
     */
    public XmtAbstractPropertyCollection(XmtNode container)
    {
        // The container may be null here, but marking and the post-set or post-remove steps call
        // into it, so they need it to be set.
        setContainer(container);
    }

    protected void setContainer(XmtNode container)
    {
        this.container = container;
    }

    public XmtNode getContainer()
    {
        return container;
    }

    /* @see XmtPropertyCollection#getProperties() */
    public abstract Collection getProperties();

    /* @see XmtPropertyCollection#getProperty(String) */
    public abstract XmtProperty getProperty(String pKey);

    /* @see XmtPropertyCollection#getProperty(int) */
    public abstract XmtProperty getProperty(int pIndex)
        throws IndexOutOfBoundsException, UnsupportedOperationException;

    /* @see XmtPropertyCollection#getPropertyIndex(String) */
    public abstract int getPropertyIndex(String pKey)
        throws UnsupportedOperationException;

    /* @see XmtPropertyCollection#getPropertyCount() */
    public abstract int getPropertyCount();

    /* @see XmtPropertyCollection#setPropertyAfter(XmtProperty, String) */
    public abstract void setPropertyAfter(XmtProperty      pToSet,
                                          String           pAfterKey)
        throws UnsupportedOperationException,
               IllegalArgumentException, XmtReadOnlyException;

    /* @see XmtPropertyCollection#setPropertyBefore(XmtProperty, String) */
    public abstract void setPropertyBefore(XmtProperty      pToSet,
                                           String           pBeforeKey)
        throws UnsupportedOperationException,
               IllegalArgumentException, XmtReadOnlyException;

    /* @see XmtPropertyCollection#setProperty(XmtProperty, int) */
    public abstract void setProperty(XmtProperty      pToSet,
                                     int              pIndex)
         throws IllegalArgumentException, IndexOutOfBoundsException,
                XmtReadOnlyException, UnsupportedOperationException;

    /* @see XmtPropertyCollection#setProperty(XmtProperty) */
    public abstract void setProperty(XmtProperty      pToSet)
        throws IllegalArgumentException,
               XmtReadOnlyException, UnsupportedOperationException;

    /* @see XmtPropertyCollection#removeProperties() */
    public abstract Collection removeProperties()
        throws XmtReadOnlyException, UnsupportedOperationException;

    /* @see XmtPropertyCollection#removeProperty(int) */
    public abstract XmtProperty removeProperty(int pIndex)
        throws XmtReadOnlyException, IndexOutOfBoundsException, UnsupportedOperationException;

    /* @see XmtPropertyCollection#removeProperty(String) */
    public abstract XmtProperty removeProperty(String pKey)
        throws XmtReadOnlyException, UnsupportedOperationException;

    /* @see XmtPropertyCollection#hasProperties() */
    public boolean hasProperties()
    {
        return getPropertyCount() > 0;
    }

    /* @see XmtPropertyCollection#hasProperty(String) */
    public boolean hasProperty(String pKey)
    {
        // A key is present when getProperty returns non-null for it.
        return getProperty(pKey) != null;
    }

    /* @see XmtPropertyCollection#hasProperty(XmtProperty) */
    public boolean hasProperty(XmtProperty pProperty)
    {
        // Presence is decided by key, not identity: another property with the same key counts as
        // present.
        return hasProperty(pProperty.getKey());
    }

    /* @see XmtPropertyCollection#removeProperty(XmtProperty) */
    public XmtProperty removeProperty(XmtProperty pToRemove)
        throws XmtReadOnlyException
    {
        // Removes whatever property is stored under this key, which may be a different object than
        // pToRemove.
        return removeProperty(pToRemove.getKey());
    }

    /* @see XmtPropertyCollection#setPropertyAfter(XmtProperty, XmtProperty) */
    public void setPropertyAfter(XmtProperty      pToSet,
                                 XmtProperty      pLocationReferenceProperty)
        throws IllegalArgumentException,
               UnsupportedOperationException, XmtReadOnlyException
    {
        // The reference property is located by its key and must be non-null.
        setPropertyAfter(pToSet, pLocationReferenceProperty.getKey());
    }

    /* @see XmtPropertyCollection#setPropertyBefore(XmtProperty, XmtProperty) */
    public void setPropertyBefore(XmtProperty      pToSet,
                                 XmtProperty      pLocationReferenceProperty)
        throws IllegalArgumentException,
               UnsupportedOperationException, XmtReadOnlyException
    {
        // The reference property is located by its key and must be non-null.
        setPropertyBefore(pToSet, pLocationReferenceProperty.getKey());
    }

    /* @see XmtPropertyCollection#getPropertyIndex(XmtProperty) */
    public int getPropertyIndex(XmtProperty property)
        throws UnsupportedOperationException
    {
        // The index is looked up by key, so any property sharing the key gives the same result.
        return getPropertyIndex(property.getKey());
    }

    /**
     *  Does any pre-processing required before removing the property at the specified index.
     * 
     *  @throws XmtReadOnlyException if the collection is read-only
     *  @throws IndexOutOfBoundsException if the index to be removed is invalid
     */
    protected void preRemoveProperty(int pIndex)
        throws IndexOutOfBoundsException, XmtReadOnlyException
    {
        /**
         *  If the property index is invalid, then the remove cannot succeed.
         */
        if (pIndex < 0 || pIndex >= getPropertyCount())
        {
            // Removal indexes run from 0 to count-1; with 2 properties only 0 and 1 pass. The
            // pre-processing call after this check passes null, which can only match the String
            // overload, so an override of that overload sees a null key on index-based removal.
            throw new IndexOutOfBoundsException(Strings.format(Res.removePropertyBadIndexMessageFormat, String.valueOf(pIndex)));
        }

        /**
         *  Do the additional pre-processing.
         */
        preRemoveProperty(null);
    }

    /**
     *  Does any pre-processing required before removing the specified property.
     * 
     *  @param pToRemove the key of the property to be removed
     *  @throws XmtReadOnlyException if the collection is read-only
     */
    protected void preRemoveProperty(String pToRemove)
        throws XmtReadOnlyException
    {
        /**
         *  If the collection is readonly, then we cannot remove any properties.
         */
        throwIfReadOnly(Res.removePropertyReadOnlyMessage);
    }

    /**
     *  Does any post-processing after removing the specified property.
     * 
     *  @param pToRemove the property that was just removed
     */
    protected void postRemoveProperty(XmtProperty pToRemove)
    {
        /**
         *  Parent of property is null.
         */
        pToRemove.setParent(null);

        /**
         *  Indicate that the properties have changed.
         */
        markModifiedProperties();

        /**
         *  Fire notification of removal of property.
         */
        getContainer().firePropertyRemoved(pToRemove, null);
    }

    /**
     *  Does any pre-processing required before removing all the specified properties.
     * 
     *  @throws XmtReadOnlyException if the collection is read-only
     */
    protected void preRemoveProperties()
        throws XmtReadOnlyException
    {
        /**
         *  If the collection is readonly, then we cannot remove any properties.
         */
        throwIfReadOnly(Res.removePropertiesReadOnlyMessage);
    }

    /**
     *  Does any pre-processing required before adding the specified property and the specified index.
     * 
     *  @throws XmtReadOnlyException if the collection is read-only
     *  @throws IllegalArgumentException if the property's parent cannot be set
     *  @throws IndexOutOfBoundsException if the index to be added is invalid
     */
    protected void preSetProperty(XmtProperty pProperty,
                                  int         pIndex)
        throws IndexOutOfBoundsException, IllegalArgumentException, XmtReadOnlyException
    {
        /**
         *  If the index to add is less than -1 or beyond the end, then a new property cannot be added.
         */
        if (pIndex < -1 || pIndex > getPropertyCount())
        {
            // Insertion indexes may run from -1 up to and including the count; with 2 properties,
            // -1 and 0 to 2 pass. This check runs before the read-only check and before the parent
            // is set.
            throw new IndexOutOfBoundsException(Strings.format(Res.setPropertyBadIndexMessageFormat, String.valueOf(pIndex)));
        }

        /**
         *  Do the additional pre-processing.
         */
        preSetProperty(pProperty);
    }

    /**
     *  Does any pre-processing required before adding the specified property.
     * 
     *  @param pProperty the property being added
     *  @throws IllegalArgumentException if the property's parent cannot be set
     *  @throws XmtReadOnlyException if the collection is read-only
     */
    protected void preSetProperty(XmtProperty pProperty)
        throws IllegalArgumentException, XmtReadOnlyException
    {
        /**
         *  If the collection is readonly, then we cannot add any properties.
         */
        throwIfReadOnly(Res.setPropertyReadOnlyMessage);

        /**
         *  Set the property's parent to the container of this collection.
         */
        try
        {
            // The read-only check runs first, so a read-only collection never changes the
            // property's parent. After the parent is set, any property already stored under the
            // same key is removed, so each key holds at most one property and setting replaces
            // rather than duplicates.
            pProperty.setParent(getContainer());
        }
        catch (IllegalStateException e)
        {
            // Unlike the node collection, the cause's message is not included; the fixed text is
            // used and the cause is not chained.
            throw new IllegalArgumentException(Res.propertyAlreadyParentedMessage);
        }

        /**
         *  Remove any existing property with the same key before it is set again.
         */
        removeProperty(pProperty.getKey());
    }

    /**
     *  Does any post-processing required after adding the specified property.
     */
    protected void postSetProperty(XmtProperty pProperty)
    {
        /**
         *  Indicate that the properties have changed.
         */
        markModifiedProperties();

        /**
         *  Fire notification of addition of property.
         */
        getContainer().firePropertyAdded(pProperty, null);
    }

    /**
     *  Throws an exception if the container is read-only.
     */
    protected void throwIfReadOnly(String pErrorMessage)
        throws XmtReadOnlyException
    {
        // Read-only status is taken from the container node, not from the collection itself.
        XmtModelHelper.throwIfReadOnly(getContainer(), pErrorMessage);
    }

    /* @see XmtPropertyCollection#getMaintainsPropertyOrder() */
    public boolean getMaintainsPropertyOrder()
    {
        // Defaults to unordered; subclasses that keep insertion order must override this.
        return false;
    }

    /**
     *  This implementation of the method can be called by subclasses
     *  to indicate that the property collection is no longer modified.
     * 
     *  @see XmtPropertyCollection#clearModifiedProperties()
     */
    public void clearModifiedProperties()
    {
        // Only this collection's flag and each property's own state are cleared; the container's
        // modified state is left as it is.
        modifiedProperties = false;

        /**
         *  Tell each property to clear its modified state
         */
        if (hasProperties())
        {
            for (Iterator i = getProperties().iterator(); i.hasNext(); )
            {
                ((XmtProperty)i.next()).clearModified();
            }
        }
    }

    /**
     *  This implementation of the method can be called by subclasses
     *  to indicate that the property collection is modified.
     * 
     *  @see XmtPropertyCollection#markModifiedProperties()
     */
    public void markModifiedProperties()
    {
        /**
         *  Mark the collection to be modified
         *  and mark the parent container as being modified.
         */
        if (!modifiedProperties)
        {
            // The container is marked only on the false-to-true change, so repeated sets or
            // removes call markModified once until clearModifiedProperties resets the flag.
            modifiedProperties = true;
            getContainer().markModified();
        }
    }

    /* @see XmtPropertyCollection#hasModifiedProperties() */
    public boolean hasModifiedProperties()
    {
        return modifiedProperties;
    }
}
