package com.borland.primetime.xmt.model;

import com.borland.primetime.util.Strings;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

/**
 * An abstract implementation of an XmtNodeCollection.
 */
public abstract class XmtAbstractNodeCollection
    implements XmtNodeCollection
{
    /**
     *  The parent node this collection is contained by. May be null.
     */
    private XmtNode container;

    /**
     *  True if child nodes have been modified (including adding/removing a child node).
     */
    private boolean modifiedChildNodes;

    /**
     * Default constructor
     */
    public XmtAbstractNodeCollection()
    {
    }

    /**
     * Constructor that takes a value for the container
     */
    public XmtAbstractNodeCollection(XmtNode container)
    {
        // The container is stored as given and may be null here, but the post-add, post-remove and
        // modified-marking steps below call into it, so they need it to be set.
        setContainer(container);
    }

    /**
     * Rebinding only swaps the container reference; the parents already set on existing children
     * are left unchanged.
     */
    protected void setContainer(XmtNode container)
    {
        this.container = container;
    }

    public XmtNode getContainer()
    {
        return container;
    }

    /* @see XmtNodeCollection#getChildNode(String) */
    public abstract XmtNode getChildNode(String pId);

    /* @see XmtNodeCollection#getChildNode(int) */
    public abstract XmtNode getChildNode(int pIndex) throws IndexOutOfBoundsException, UnsupportedOperationException;

    /* @see XmtNodeCollection#getChildNodes(XmtNodeType) */
    public abstract Collection getChildNodes(XmtNodeType pType);

    /* @see XmtNodeCollection#getChildNodes(Class) */
    public abstract Collection getChildNodes(Class pOfType);

    /* @see XmtNodeCollection#getChildNodes() */
    public abstract Collection getChildNodes();

    /* @see XmtNodeCollection#getChildNodeIndex(String) */
    public abstract int getChildNodeIndex(String pId) throws UnsupportedOperationException;

    /* @see XmtNodeCollection#addChildNode(XmtNode) */
    public abstract void addChildNode(XmtNode pToAdd) throws XmtReadOnlyException, IllegalArgumentException, UnsupportedOperationException;

    /* @see XmtNodeCollection#addChildNode(XmtNode, int) */
    public abstract void addChildNode(XmtNode pToAdd, int pIndex) throws XmtReadOnlyException, IllegalArgumentException, IndexOutOfBoundsException, UnsupportedOperationException;

    /* @see XmtNodeCollection#addChildNodeBefore(XmtNode, String) */
    public abstract void addChildNodeBefore(XmtNode pToAdd, String pBeforeChildId) throws XmtReadOnlyException, IllegalArgumentException, UnsupportedOperationException;

    /* @see XmtNodeCollection#addChildNodeAfter(XmtNode, String) */
    public abstract void addChildNodeAfter(XmtNode pToAdd, String pAfterChildId) throws XmtReadOnlyException, IllegalArgumentException, UnsupportedOperationException;

    /* @see XmtNodeCollection#removeChildNode(String) */
    public abstract XmtNode removeChildNode(String pId) throws XmtReadOnlyException, UnsupportedOperationException;

    /* @see XmtNodeCollection#removeChildNode(int) */
    public abstract XmtNode removeChildNode(int pIndex) throws XmtReadOnlyException, IndexOutOfBoundsException, UnsupportedOperationException;

    /* @see XmtNodeCollection#removeChildNodes(XmtNodeType) */
    public abstract Collection removeChildNodes(XmtNodeType pType) throws XmtReadOnlyException, UnsupportedOperationException;

    /* @see XmtNodeCollection#removeChildNodes(Class) */
    public abstract Collection removeChildNodes(Class pOfType) throws XmtReadOnlyException, UnsupportedOperationException;

    /* @see XmtNodeCollection#removeChildNodes() */
    public abstract Collection removeChildNodes() throws XmtReadOnlyException, UnsupportedOperationException;

    /* @see XmtNodeCollection#getChildNodeCount(XmtNodeType) */
    public abstract int getChildNodeCount(XmtNodeType pOfType);

    /* @see XmtNodeCollection#getChildNodeCount(Class) */
    public abstract int getChildNodeCount(Class pOfType);

    /* @see XmtNodeCollection#getChildNodeCount() */
    public abstract int getChildNodeCount();

    /* @see XmtNodeCollection#hasChildNodes() */
    public boolean hasChildNodes()
    {
        // All three hasChildNodes forms derive from the abstract counts, so a subclass only has to
        // get the counts right.
        return getChildNodeCount() > 0;
    }

    /* @see XmtNodeCollection#hasChildNodes(Class) */
    public boolean hasChildNodes(Class pOfType)
    {
        return getChildNodeCount(pOfType) > 0;
    }

    /* @see XmtNodeCollection#hasChildNodes(XmtNodeType) */
    public boolean hasChildNodes(XmtNodeType pType)
    {
        return (getChildNodeCount(pType) > 0);
    }

    /* @see XmtNodeCollection#hasChildNode(XmtNode) */
    public boolean hasChildNode(XmtNode pChild)
    {
        // Membership is decided by id, not identity: a different node carrying the same id counts
        // as present. A null argument throws NullPointerException.
        return hasChildNode(pChild.getId());
    }

    /* @see XmtNodeCollection#hasChildNode(String) */
    public boolean hasChildNode(String pId)
    {
        return getChildNode(pId) != null;
    }

    /* @see XmtNodeCollection#removeChildNode(XmtNode) */
    public XmtNode removeChildNode(XmtNode pToRemove) throws XmtReadOnlyException
    {
        // Removal goes by id, so this removes whatever child holds pToRemove's id, which need not
        // be the same object.
        return removeChildNode(pToRemove.getId());
    }

    /**
     *  Does any pre-processing required before removing the specified node.
     * 
     *  @param pIndex the id of the node to be removed
     *  @throws XmtReadOnlyException if the collection is read-only
     */
    protected void preRemoveChildNode(String pIndex)
        throws XmtReadOnlyException
    {
        /**
         *  If the collection is readonly, then we cannot remove any children.
         */
        throwIfReadOnly(Res.removeChildNodeReadOnlyMessage);
    }
    
    /**
     *  Does any pre-processing required before removing the node at the specified index.
     * 
     *  @param pIndex the index of the node to be removed
     *  @throws IndexOutOfBoundsException if the index to be removed is invalid
     *  @throws XmtReadOnlyException if the collection is read-only
     */
    protected void preRemoveChildNode(int pIndex)
        throws IndexOutOfBoundsException, XmtReadOnlyException
    {
        /**
         *  If the index is invalid, then remove cannot succeed.
         */
        if (pIndex < 0 || pIndex >= getChildNodeCount())
        {
            // Removal indexes run from 0 to count-1; with 3 children, 0 to 2 pass while -1 and 3
            // fail. The range check runs before the read-only check, so a bad index is reported
            // even on a read-only collection.
            throw new IndexOutOfBoundsException(Strings.format(Res.removeChildNodeBadIndexMessageFormat, String.valueOf(pIndex)));
        }

        /**
         *  If the collection is readonly, then we cannot remove any children.
         */
        throwIfReadOnly(Res.removeChildNodeReadOnlyMessage);
    }

    /**
     *  Does any post-processing after removing the specified node.
     * 
     *  @param pToRemove the node that was just removed
     */
    protected void postRemoveChildNode(XmtNode pToRemove)
    {
        /**
         *  Parent of child is null.
         */
        pToRemove.setParent(null);

        /**
         *  Indicate that the child nodes have changed.
         */
        markModifiedChildNodes();

        /**
         *  Fire notification of removal of child node.
         */
        getContainer().fireChildNodeRemoved(pToRemove, null);
    }

    /**
     *  Does any pre-processing required before removing the specified nodes.
     * 
     *  @throws XmtReadOnlyException if the collection is read-only
     */
    protected void preRemoveChildNodes()
        throws XmtReadOnlyException
    {
        /**
         *  If the collection is readonly, then we cannot remove any child nodes.
         */
        throwIfReadOnly(Res.removeChildNodesReadOnlyMessage);
    }

    /**
     *  Does any pre-processing required before removing nodes of the specified type.
     * 
     *  @throws XmtReadOnlyException if the collection is read-only
     */
    protected void preRemoveChildNodes(XmtNodeType pOfType)
        throws XmtReadOnlyException
    {
        /**
         *  If the collection is readonly, then we cannot remove any child nodes.
         */
        throwIfReadOnly(Res.removeChildNodesReadOnlyMessage);
    }

    /**
     *  Does any pre-processing required before removing nodes of the specified type.
     * 
     *  @throws XmtReadOnlyException if the collection is read-only
     */
    protected void preRemoveChildNodes(Class pOfType)
        throws XmtReadOnlyException
    {
        /**
         *  If the collection is readonly, then we cannot remove any child nodes.
         */
        throwIfReadOnly(Res.removeChildNodesReadOnlyMessage);
    }

    /* @see XmtNodeCollection#getChildNodeTypes() */
    public Collection getChildNodeTypes()
    {
        // Gathers the distinct types of all children; the HashSet collapses duplicates and keeps
        // no order.
        Collection retVal;

        if (hasChildNodes())
        {
            retVal = new HashSet();
            Iterator iter = getChildNodes().iterator();
            while (iter.hasNext())
            {
                retVal.add(((XmtNode)iter.next()).getType());
            }
        }
        else
        {
            // With no children the shared immutable Collections.EMPTY_SET is returned, so callers
            // must not modify the result.
            retVal = Collections.EMPTY_SET;
        }

        return retVal;
    }

    /* @see XmtNodeCollection#getChildNodeIndex(XmtNode) */
    public int getChildNodeIndex(XmtNode pForNode) throws UnsupportedOperationException
    {
        // The index is looked up by the node's id; a different node with the same id yields the
        // same index.
        return getChildNodeIndex(pForNode.getId());
    }

    /* @see XmtNodeCollection#addChildNodeAfter(XmtNode, XmtNode) */
    public void addChildNodeAfter(XmtNode pToAdd, XmtNode pAfterChild) throws UnsupportedOperationException, IllegalArgumentException, XmtReadOnlyException
    {
        // The reference child is located by its id and must be non-null.
        addChildNodeAfter(pToAdd, pAfterChild.getId());
    }

    /* @see XmtNodeCollection#addChildNodeBefore(XmtNode, XmtNode) */
    public void addChildNodeBefore(XmtNode pToAdd, XmtNode pBeforeChild) throws UnsupportedOperationException, IllegalArgumentException, XmtReadOnlyException
    {
        // The reference child is located by its id and must be non-null.
        addChildNodeBefore(pToAdd, pBeforeChild.getId());
    }

    /**
     *  Does any pre-processing required before adding the specified node.
     * 
     *  @param pToAdd the node being added
     *  @throws IllegalArgumentException if the node's parent cannot be set
     *  @throws XmtReadOnlyException if the collection is read-only
     */
    protected void preAddChildNode(XmtNode pToAdd)
        throws IllegalArgumentException, XmtReadOnlyException
    {
        /**
         *  If the collection is readonly, then we cannot add any children.
         */
        throwIfReadOnly(Res.addChildNodeReadOnlyMessage);

        /**
         *  Set the node's parent to the container of this collection.
         */
        try
        {
            // The read-only check above runs first, so a read-only collection never changes the
            // new node's parent.
            pToAdd.setParent(getContainer());
        }
        catch (IllegalStateException e)
        {
            // An IllegalStateException from setParent becomes an IllegalArgumentException with the
            // cause's localized message formatted in; the original exception is not chained.
            throw new IllegalArgumentException(Strings.format(Res.addChildNodeFailedMessageFormat, e.getLocalizedMessage()));
        }
    }

    /**
     *  Does any pre-processing required before adding the specified node and the specified index.
     * 
     *  @param pToAdd the node being added
     *  @param pIndex the index where it should be added
     *  @throws IllegalArgumentException if the node's parent cannot be set
     *  @throws IndexOutOfBoundsException if the index to be added is invalid
     *  @throws XmtReadOnlyException if the collection is read-only
     */
    protected void preAddChildNode(XmtNode pToAdd,
                                   int     pIndex)
        throws IndexOutOfBoundsException, IllegalArgumentException, XmtReadOnlyException
    {
        /**
         *  If the index to add is less than -1 or beyond the end, then a new node cannot be added.
         */
        if (pIndex < -1 || pIndex > getChildNodeCount())
        {
            // Insertion indexes may run from -1 up to and including the count; with 3 children, -1
            // and 0 to 3 pass while -2 and 4 fail. This check runs before the read-only check and
            // before the parent is set, so a bad index leaves the node untouched.
            throw new IndexOutOfBoundsException(Strings.format(Res.addChildNodeBadIndexMessageFormat, String.valueOf(pIndex)));
        }

        /**
         *  Do the additional pre-processing.
         */
        preAddChildNode(pToAdd);
    }

    /**
     *  Does any post-processing required after adding the specified node.
     */
    protected void postAddChildNode(XmtNode pNode)
    {
        /**
         *  Indicate that the child nodes have changed.
         */
        markModifiedChildNodes();

        /**
         *  Fire notification of addition of child node.
         */
        getContainer().fireChildNodeAdded(pNode, null);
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

    /* @see XmtNodeCollection#getMaintainsChildNodeOrder() */
    public boolean getMaintainsChildNodeOrder()
    {
        // Defaults to unordered; subclasses that keep insertion order must override this.
        return false;
    }

    /**
     *  This implementation of the method can be called by subclasses
     *  to indicate that the node collection is no longer modified.
     * 
     *  @see XmtNodeCollection#clearModifiedChildNodes()
     */
    public void clearModifiedChildNodes()
    {
        // Only this collection's flag and each direct child's state are cleared; the container's
        // own modified state is left as it is. Clearing deeper levels relies on each child's
        // clearModified.
        modifiedChildNodes = false;

        /**
         *  Recursively tell children to clear their modified state
         */
        if (hasChildNodes())
        {
            for (Iterator i = getChildNodes().iterator(); i.hasNext(); )
            {
                ((XmtNode)i.next()).clearModified();
            }
        }
    }

    /**
     *  This implementation of the method can be called by subclasses
     *  to indicate that the node collection is modified.
     * 
     *  @see XmtNodeCollection#markModifiedChildNodes()
     *  @throws XmtReadOnlyException if the node is in a read-only collection
     */
    public void markModifiedChildNodes()
        throws XmtReadOnlyException
    {
        /**
         *  Mark the collection to be modified
         *  and mark the node as being modified.
         */
        if (!modifiedChildNodes)
        {
            // The container is marked only on the false-to-true change. After a first add, later
            // adds or removes do not call markModified again until clearModifiedChildNodes resets
            // the flag.
            modifiedChildNodes = true;
            getContainer().markModified();
        }
    }

    /* @see XmtNodeCollection#hasModifiedChildNodes() */
    public boolean hasModifiedChildNodes()
    {
        return modifiedChildNodes;
    }
}
