/*
 * Implements a tree node that keeps a type, a write-once id, a parent link, modification and
 * read-only flags, and hands listeners, properties and child nodes to three collections built by
 * pluggable factories. Each collection is created lazily: accessors that add, enable or mark go
 * through the one-argument-free getters, which always create it, while queries, removals and event
 * firing pass false and fall back to 0, false, -1, null or an empty list when nothing has been
 * created. Modification state is spread out: a node's own flag, plus whatever its property and
 * child collections report, and marking a node modified pushes the mark up to its parent. Identity
 * for equals and hashCode rests on type and id, so the cached hash is reset whenever either
 * changes.
 */
package com.borland.primetime.xmt.model.impl;

import com.borland.primetime.util.HashCodeHelper;
import com.borland.primetime.xmt.model.XmtAbstractNode;
import com.borland.primetime.xmt.model.XmtModelEvent;
import com.borland.primetime.xmt.model.XmtModelHelper;
import com.borland.primetime.xmt.model.XmtNode;
import com.borland.primetime.xmt.model.XmtNodeCollection;
import com.borland.primetime.xmt.model.XmtNodeCollectionFactory;
import com.borland.primetime.xmt.model.XmtNodeHelper;
import com.borland.primetime.xmt.model.XmtNodeIdGenerator;
import com.borland.primetime.xmt.model.XmtNodeListener;
import com.borland.primetime.xmt.model.XmtNodeListenerCollection;
import com.borland.primetime.xmt.model.XmtNodeListenerCollectionFactory;
import com.borland.primetime.xmt.model.XmtNodeType;
import com.borland.primetime.xmt.model.XmtProperty;
import com.borland.primetime.xmt.model.XmtPropertyCollection;
import com.borland.primetime.xmt.model.XmtPropertyCollectionFactory;
import com.borland.primetime.xmt.model.XmtReadOnlyException;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Default node implementation that delegates the management of its listeners, properties and child nodes
 * to collections created by factory objects.<br/>
 * <br/>
 * The following collections are managed using factory objects:
 * <ul>
 *   <li>The node listener collection ({@link XmtNodeListenerCollection})</li>
 *   <li>The node property collection ({@link XmtPropertyCollection})</li>
 *   <li>The node child node collection ({@link XmtNodeCollection})</li>
 * </ul>
 * A collection is created when it is first required, or earlier when its factory asks for initialization on access.
 *
 * @see XmtNodeCollectionFactory
 * @see XmtPropertyCollectionFactory
 * @see XmtNodeListenerCollectionFactory
 */
public class XmtDefaultNode extends XmtAbstractNode {
    
// Instance Members:
    /**
     * Collection of listeners for the node.
     */
    private XmtNodeListenerCollection listenerCollection;

    /**
     * Factory that creates a listener collection for the node.
     */
    private XmtNodeListenerCollectionFactory listenerCollectionFactory;

    /**
     * Collection of child nodes.
     */
    private XmtNodeCollection childNodeCollection;
    
    /**
     * Factory that creates a child node collection for the node.
     */
    private XmtNodeCollectionFactory childNodeCollectionFactory;
    
    /**
     * Collection of properties.
     */
    private XmtPropertyCollection propertyCollection;
    
    /**
     * Factory that creates a property collection for the node.
     */
    private XmtPropertyCollectionFactory propertyCollectionFactory;
    
    /**
     * Generates an id for the node.
     */
    private XmtNodeIdGenerator nodeIdGenerator;
    
    /**
     * <code>true</code> if the node should listen to its child nodes for state changes
     */
    private boolean listenForChildNodeChanges;

    /**
     * <code>true</code> if the node should listen to its properties for state changes.
     */
    private boolean listenForPropertyChanges;
    
    /**
     * <code>true</code> if the node is considered <i>modified</i> in some way.
     */
    private boolean modified;
    
    /**
     * <code>true</code> if the node is to be considered <i>read-only</i>.
     */
    private boolean readOnly;
    
    /**
     * Identifier for the node, supplied by the programmer or generated.
     */
    private String id;
    
    /**
     * The type of the node.
     */
    private XmtNodeType type;
    
    /**
     * The parent for the node.
     */
    private XmtNode parent; 
    
    /**
     * Hash code
     */
    protected int hashCode = 0;
    
// Class Constants/Initialization:
    /**
     * The default listener collection factory to use.
     */
    public static final XmtNodeListenerCollectionFactory DEFAULT_NODE_LISTENER_COLLECTION_FACTORY;

    /**
     * The default property collection factory to use.
     */
    public static final XmtPropertyCollectionFactory DEFAULT_PROPERTY_COLLECTION_FACTORY;
    
    /**
     * The default node collection factory to use.
     */
    public static final XmtNodeCollectionFactory DEFAULT_NODE_COLLECTION_FACTORY;
    
    /**
     * The default node id generator.
     */
    public static final XmtNodeIdGenerator DEFAULT_NODE_ID_GENERATOR;

    static {
        // Defaults used by the one-argument constructor; each is a shared constant taken from an
        // implementation class in this package, so every node built that way uses the same
        // generator and the same three factory objects.
        DEFAULT_NODE_ID_GENERATOR = XmtLocalUniqueIdNodeIdGenerator.NODE_ID_GENERATOR;
        DEFAULT_NODE_COLLECTION_FACTORY = XmtTypeMappedNodeCollection.FACTORY;
        DEFAULT_PROPERTY_COLLECTION_FACTORY = XmtKeyMappedPropertyCollection.FACTORY;        
        DEFAULT_NODE_LISTENER_COLLECTION_FACTORY = XmtDefaultNodeListenerCollection.FACTORY;
    }
    
    /**
     * Returns a simple string consisting of the node's type and id.
     */
    public String toString() {
        StringBuffer buffer;
        
        buffer = new StringBuffer();
        // The inherited text is kept as a prefix so the instance can still be told apart, then
        // type and id are appended in parentheses.
        buffer.append(super.toString());
        buffer.append(" (type=");
        buffer.append(getType());
        buffer.append(", id=");
        buffer.append(getId());
        buffer.append(")");
        return buffer.toString();
    }   

    /**
     * Returns a hash code for the instance based on the node's type and id.
     */ 
    public int hashCode() {
        // Zero means not yet computed: setIdInternal and setType set the field back to zero, so
        // the next call rebuilds it from the current type and id. The seed 17 is combined with the
        // type first and the id second; a combined result that happens to be zero is simply
        // recomputed on each call.
        if (hashCode == 0) {
            hashCode = HashCodeHelper.getHashCode(HashCodeHelper.getHashCode(17, getType()), getId());
        }
        return hashCode;
    }

    /**
     * Checks for equality based on the node's type and id.
     */
    public boolean equals(Object object) {
        XmtDefaultNode node;
        boolean isEqual;
        
        // Identity short-circuits; otherwise only another XmtDefaultNode can match, and it must
        // agree on type and then on id, the same two inputs hashCode uses, so equal nodes give
        // equal hash codes. Null and objects of other classes fail the instanceof test and give
        // false.
        isEqual = this == object;
        if (!isEqual && object instanceof XmtDefaultNode) {
            node = (XmtDefaultNode)object;
            isEqual = getType().equals(node.getType());
            if (isEqual) {
                isEqual = getId().equals(node.getId());
            }
        }
        return isEqual;         
    }
    
// Listeners:
    public void fireChildNodeRemoved(XmtNode childNode, XmtModelEvent eventObject) {
        // Passing false avoids building a listener collection just to fire an event: if none
        // exists yet, addListener has never run, so there is nobody to notify. The factory can
        // still force creation through getInitializeOnAccess. Every fire method below follows this
        // pattern.
        if (getListenerCollection(false) != null) {
            getListenerCollection().fireChildNodeRemoved(childNode, eventObject);
        }
    }

    public void fireChildNodeChanged(XmtNode childNode, XmtModelEvent eventObject) {
        if (getListenerCollection(false) != null) {
            getListenerCollection().fireChildNodeChanged(childNode, eventObject);
        }
    }

    public void fireChildNodeAdded(XmtNode childNode, XmtModelEvent eventObject) {
        if (getListenerCollection(false) != null) {
            getListenerCollection().fireChildNodeAdded(childNode, eventObject);
        }
    }
    
    public void firePropertyRemoved(XmtProperty property, XmtModelEvent eventObject) {
        if (getListenerCollection(false) != null) {
            getListenerCollection().firePropertyRemoved(property, eventObject);
        }
    }

    public void firePropertyChanged(XmtProperty property, XmtModelEvent eventObject) {
        if (getListenerCollection(false) != null) {
            getListenerCollection().firePropertyChanged(property, eventObject);
        }
    }

    public void firePropertyAdded(XmtProperty property, XmtModelEvent eventObject) {
        if (getListenerCollection(false) != null) {
            getListenerCollection().firePropertyAdded(property, eventObject);
        }
    }
    
    /**
     * setParent calls this after the parent link has changed, passing the previous parent and a
     * null event object.
     */
    public void fireParentChanged(XmtNode oldParent, XmtModelEvent eventObject) {
        if (getListenerCollection(false) != null) {
            getListenerCollection().fireParentChanged(oldParent, eventObject);
        }
    }

    public List resolveListeners() {
        List listeners;
        
        // With no collection the shared immutable Collections.EMPTY_LIST is returned, so callers
        // must not try to add to the result.
        if (getListenerCollection(false) != null) {
            listeners = getListenerCollection().resolveListeners();
        } else {
            listeners = Collections.EMPTY_LIST;
        }
        return listeners;
    }
    
    public void setListenersEnabled(boolean enabled) {
        // Creates the collection if needed, so the enabled setting is kept even before any
        // listener is added.
        getListenerCollection().setListenersEnabled(enabled);
    }

    public boolean getListenersEnabled() {
        // Also creates the collection, because the flag lives only there.
        return getListenerCollection().getListenersEnabled();
    }
    
    public List getListeners() {
        List listeners;
        
        if (getListenerCollection(false) != null) {
            listeners = getListenerCollection().getListeners();
        } else {
            listeners = Collections.EMPTY_LIST;
        }
        return listeners;
    }

    public boolean hasListeners() {
        boolean hasListeners;
        
        hasListeners = false;
        if (getListenerCollection(false) != null) {
            hasListeners = getListenerCollection().hasListeners();
        }        
        return hasListeners;
    }
    
    public boolean removeListener(XmtNodeListener listener) {
        boolean removed;
        
        removed = false;
        // Returns false without creating a collection when none exists, because nothing could have
        // been registered.
        if (getListenerCollection(false) != null) {
            removed = getListenerCollection().removeListener(listener);
        }
        return removed;
    }
    
    public void addListener(XmtNodeListener listener) {
        // Adding goes through the creating getter, so the first listener is what normally brings
        // the listener collection into existence.
        getListenerCollection().addListener(listener);
    }

// Child nodes:
    public int getChildNodeCount() {
        int size;
        
        size = 0;
        // Queries on child nodes pass false and report the empty answer (0 here, false for the
        // has-methods) when no child collection has been built, so asking never allocates one.
        if (getChildNodeCollection(false) != null) {
            size = getChildNodeCollection().getChildNodeCount();
        }
        return size;
    }
    
    public int getChildNodeCount(Class nodeClass) {
        int size;
        
        size = 0;
        if (getChildNodeCollection(false) != null) {
            size = getChildNodeCollection().getChildNodeCount(nodeClass);
        }
        return size;
    }
    
    public int getChildNodeCount(XmtNodeType type) {
        int size;
        
        size = 0;
        if (getChildNodeCollection(false) != null) {
            size = getChildNodeCollection().getChildNodeCount(type);
        }
        return size;
    }
    
    public boolean hasChildNodes() {
        boolean hasChildren;
        
        hasChildren = false;
        if (getChildNodeCollection(false) != null) {
            hasChildren = getChildNodeCollection().hasChildNodes();
        }
        return hasChildren;
    }

    public boolean hasChildNodes(Class nodeClass) {
        boolean hasChildren;
        
        hasChildren = false;
        if (getChildNodeCollection(false) != null) {
            hasChildren = getChildNodeCollection().hasChildNodes(nodeClass);
        }
        return hasChildren;
    }
    
    public boolean hasChildNodes(XmtNodeType type) {
        boolean hasChildren;
        
        hasChildren = false;
        if (getChildNodeCollection(false) != null) {
            hasChildren = getChildNodeCollection().hasChildNodes(type);
        }
        return hasChildren;
    }

    public boolean hasChildNode(XmtNode childNode) {
        boolean hasChildren;
        
        hasChildren = false;
        if (getChildNodeCollection(false) != null) {
            hasChildren = getChildNodeCollection().hasChildNode(childNode);
        }
        return hasChildren;
    }

    public boolean hasChildNode(String id) {
        boolean hasChildren;
        
        hasChildren = false;
        if (getChildNodeCollection(false) != null) {
            hasChildren = getChildNodeCollection().hasChildNode(id);
        }
        return hasChildren;
    }

    public Collection removeChildNodes() throws XmtReadOnlyException {
        Collection nodes;
        
        // With no collection an immutable empty list comes back and no read-only check runs here;
        // any XmtReadOnlyException can only come from the collection itself.
        if (getChildNodeCollection(false) != null) {
            nodes = getChildNodeCollection().removeChildNodes();
        } else {
            nodes = Collections.EMPTY_LIST;
        }
        return nodes;
    }
    
    public Collection removeChildNodes(Class nodeClass) throws XmtReadOnlyException {
        Collection nodes;
        
        if (getChildNodeCollection(false) != null) {
            nodes = getChildNodeCollection().removeChildNodes(nodeClass);
        } else {
            nodes = Collections.EMPTY_LIST;
        }
        return nodes;
    }
    
    public Collection removeChildNodes(XmtNodeType type) throws XmtReadOnlyException {
        Collection nodes;
        
        if (getChildNodeCollection(false) != null) {
            nodes = getChildNodeCollection().removeChildNodes(type);
        } else {
            nodes = Collections.EMPTY_LIST;
        }
        return nodes;
    }

    public XmtNode removeChildNode(int index) throws UnsupportedOperationException, IndexOutOfBoundsException, 
            XmtReadOnlyException {
        XmtNode childNode;
        
        childNode = null;
        // With no collection this returns null for any index instead of raising
        // IndexOutOfBoundsException; for example, index 5 on a node that never had children yields
        // null.
        if (getChildNodeCollection(false) != null) {
            childNode = getChildNodeCollection().removeChildNode(index);
        }
        return childNode;
    }

    public XmtNode removeChildNode(XmtNode childNode) throws XmtReadOnlyException {
        XmtNode removedChildNode;
        
        removedChildNode = null;
        if (getChildNodeCollection(false) != null) {
            removedChildNode = getChildNodeCollection().removeChildNode(childNode);
        }
        return removedChildNode;
    }
    
    public XmtNode removeChildNode(String id) throws XmtReadOnlyException {
        XmtNode removedChildNode;
        
        removedChildNode = null;
        if (getChildNodeCollection(false) != null) {
            removedChildNode = getChildNodeCollection().removeChildNode(id);
        }
        return removedChildNode;
    }
    
    public void addChildNodeAfter(XmtNode childNode, String afterId) throws UnsupportedOperationException, IllegalArgumentException, 
            XmtReadOnlyException {
        // Every add method creates the child collection through the factory. Placement relative to
        // afterId, duplicates and read-only checks are all left to that collection.
        getChildNodeCollection().addChildNodeAfter(childNode, afterId);
    }

    public void addChildNodeAfter(XmtNode childNode, XmtNode afterNode) throws UnsupportedOperationException, 
            IllegalArgumentException,XmtReadOnlyException {
        getChildNodeCollection().addChildNodeAfter(childNode, afterNode);
    }
    
    public void addChildNodeBefore(XmtNode childNode, String beforeId) throws UnsupportedOperationException, 
            IllegalArgumentException, XmtReadOnlyException {
        getChildNodeCollection().addChildNodeBefore(childNode, beforeId);
    }
    
    public void addChildNodeBefore(XmtNode childNode, XmtNode beforeNode) throws UnsupportedOperationException, 
            IllegalArgumentException, XmtReadOnlyException {
        getChildNodeCollection().addChildNodeBefore(childNode, beforeNode);
    }
    
    public void addChildNode(XmtNode childNode, int index) throws UnsupportedOperationException, IndexOutOfBoundsException,
            IllegalArgumentException, XmtReadOnlyException {
        getChildNodeCollection().addChildNode(childNode, index);
    }

    public void addChildNode(XmtNode childNode) throws IllegalArgumentException, XmtReadOnlyException {
        getChildNodeCollection().addChildNode(childNode);
    }

    public Collection getChildNodeTypes() {
        Collection types;
        
        if (getChildNodeCollection(false) != null) {
            types = getChildNodeCollection().getChildNodeTypes();
        } else {
            types = Collections.EMPTY_LIST;
        }
        return types;
    }
    
    public int getChildNodeIndex(XmtNode childNode) {
        int index;
        
        // -1 is returned when no child collection exists, without asking the factory to build one.
        index = -1;
        if (getChildNodeCollection(false) != null) {
            index = getChildNodeCollection().getChildNodeIndex(childNode);
        }
        return index;
    }

    public int getChildNodeIndex(String id) {
        int index;

        index = -1;
        if (getChildNodeCollection(false) != null) {
            index = getChildNodeCollection().getChildNodeIndex(id);
        }
        return index;
    }

    public Collection getChildNodes() {
        Collection nodes;
        
        if (getChildNodeCollection(false) != null) {
            nodes = getChildNodeCollection().getChildNodes();
        } else {
            nodes = Collections.EMPTY_LIST;
        }
        return nodes;
    }

    public Collection getChildNodes(Class nodeClass) {
        Collection nodes;
        
        if (getChildNodeCollection(false) != null) {
            nodes = getChildNodeCollection().getChildNodes(nodeClass);
        } else {
            nodes = Collections.EMPTY_LIST;
        }
        return nodes;
    }

    public Collection getChildNodes(XmtNodeType type) {
        Collection nodes;
        
        if (getChildNodeCollection(false) != null) {
            nodes = getChildNodeCollection().getChildNodes(type);
        } else {
            nodes = Collections.EMPTY_LIST;
        }
        return nodes;
    }
    
    public XmtNode getChildNode(int index) throws UnsupportedOperationException, IndexOutOfBoundsException {
        XmtNode childNode;
        
        childNode = null;
        // Like removeChildNode(int), a missing collection gives null for any index rather than an
        // exception.
        if (getChildNodeCollection(false) != null) {
            childNode = getChildNodeCollection().getChildNode(index);
        }
        return childNode;
    }

    public XmtNode getChildNode(String id) {
        XmtNode node;
        
        node = null;
        if (getChildNodeCollection(false) != null) {
            node = getChildNodeCollection().getChildNode(id);
        }
        return node;
    }    
    
    public boolean getMaintainsChildNodeOrder() {
        // Uses the creating getter, because the answer depends on which collection implementation
        // the factory produces.
        return getChildNodeCollection().getMaintainsChildNodeOrder();
    }

    public void clearModifiedChildNodes() throws UnsupportedOperationException {
        // Nothing can be marked if no collection exists, so the false getter skips the call
        // instead of allocating one.
        if (getChildNodeCollection(false) != null) {
            getChildNodeCollection().clearModifiedChildNodes();
        }
    }

    public void markModifiedChildNodes() throws UnsupportedOperationException {
        // A child's markModified reaches this through getParent(), and it always creates the
        // collection so the mark has somewhere to be recorded.
        getChildNodeCollection().markModifiedChildNodes();
    }

    public boolean hasModifiedChildNodes() {
        boolean hasModified;
        
        hasModified = false;
        // Feeds getModified; a node whose child collection was never created counts as having no
        // modified children.
        if (getChildNodeCollection(false) != null) {
            hasModified = getChildNodeCollection().hasModifiedChildNodes();
        }
        return hasModified;
    }

// Properties:
    public int getPropertyCount() {
        int size;
        
        size = 0;
        // Property queries mirror the child-node ones: pass false and return 0, false, -1, null or
        // an empty list when no property collection exists.
        if (getPropertyCollection(false) != null) {
            size = getPropertyCollection().getPropertyCount();
        }
        return size;
    }        

    public boolean hasProperties() {
        boolean hasProperties;
        
        hasProperties = false;
        if (getPropertyCollection(false) != null) {
            hasProperties = getPropertyCollection().hasProperties();
        }
        return hasProperties;
    }    

    public boolean hasProperty(XmtProperty property) {
        boolean hasProperty;
        
        hasProperty = false;
        if (getPropertyCollection(false) != null) {
            hasProperty = getPropertyCollection().hasProperty(property);
        }
        return hasProperty;
    }
    
    public boolean hasProperty(String key) {
        boolean hasProperty;
        
        hasProperty = false;
        if (getPropertyCollection(false) != null) {
            hasProperty = getPropertyCollection().hasProperty(key);
        }
        return hasProperty;
    }

    public Collection removeProperties() throws XmtReadOnlyException {
        Collection properties;
        
        if (getPropertyCollection(false) != null) {
            properties = getPropertyCollection().removeProperties();
        } else {
            properties = Collections.EMPTY_LIST;
        }
        return properties;
    }    

    public XmtProperty removeProperty(int index) throws UnsupportedOperationException, IndexOutOfBoundsException, 
            XmtReadOnlyException {
        XmtProperty property;
        
        property = null;
        if (getPropertyCollection(false) != null) {
            // With no property collection this returns null for any index instead of raising
            // IndexOutOfBoundsException.
            property = getPropertyCollection().removeProperty(index);
        }
        return property;
    }    

    public XmtProperty removeProperty(XmtProperty property) throws XmtReadOnlyException {
        XmtProperty removedProperty;
        
        removedProperty = null;
        if (getPropertyCollection(false) != null) {
            removedProperty = getPropertyCollection().removeProperty(property);
        }
        return removedProperty;
    }    

    public XmtProperty removeProperty(String key) throws XmtReadOnlyException {
        XmtProperty property;
        
        property = null;
        if (getPropertyCollection(false) != null) {
            property = getPropertyCollection().removeProperty(key);
        }
        return property;
    }

    public void setPropertyValue(String key, Object value) throws XmtReadOnlyException {
        XmtProperty property;
        
        // The lookup passes false, so it creates nothing. For a missing key, a new
        // XmtDefaultProperty is built and stored through setProperty, which creates the
        // collection. For an existing key, only that property's value changes, and its position is
        // kept.
        property = getProperty(key);
        if (property == null) {
            setProperty(new XmtDefaultProperty(key, value));
        } else {
            property.setValue(value);
        }
    }

    public void setPropertyAfter(XmtProperty property, String afterKey) throws UnsupportedOperationException, 
            IllegalArgumentException, XmtReadOnlyException {
        // Every set method uses the creating getter; ordering, replacement and read-only checks
        // are left to the property collection.
        getPropertyCollection().setPropertyAfter(property, afterKey);
    }
    
    public void setPropertyAfter(XmtProperty property, XmtProperty afterProperty) throws UnsupportedOperationException, 
            IllegalArgumentException, XmtReadOnlyException {
        getPropertyCollection().setPropertyAfter(property, afterProperty);
    }

    public void setPropertyBefore(XmtProperty property, String beforeKey) throws UnsupportedOperationException, 
            IllegalArgumentException, XmtReadOnlyException {
        getPropertyCollection().setPropertyBefore(property, beforeKey);
    }
    
    public void setPropertyBefore(XmtProperty property, XmtProperty beforeProperty) throws UnsupportedOperationException, 
            IllegalArgumentException, XmtReadOnlyException {
        getPropertyCollection().setPropertyBefore(property, beforeProperty);
    }
    
    public void setProperty(XmtProperty property, int index) throws UnsupportedOperationException, IndexOutOfBoundsException,
            IllegalArgumentException, XmtReadOnlyException {
        getPropertyCollection().setProperty(property, index);
    }

    public void setProperty(XmtProperty property) throws IllegalArgumentException, XmtReadOnlyException {
        getPropertyCollection().setProperty(property);
    }
    
    public int getPropertyIndex(XmtProperty property) {
        int index;
        
        index = -1;
        if (getPropertyCollection(false) != null) {
            index = getPropertyCollection().getPropertyIndex(property);
        }
        return index;
    }

    public int getPropertyIndex(String key) {
        int index;

        index = -1;
        if (getPropertyCollection(false) != null) {
            index = getPropertyCollection().getPropertyIndex(key);
        }
        return index;
    }
    
    public Collection getProperties() {
        Collection properties;
        
        if (getPropertyCollection(false) != null) {
            properties = getPropertyCollection().getProperties();
        } else {
            properties = Collections.EMPTY_LIST;
        }
        return properties;
    }
    
    public XmtProperty getProperty(int index) throws UnsupportedOperationException, IndexOutOfBoundsException {
        XmtProperty property;
        
        property = null;
        if (getPropertyCollection(false) != null) {
            property = getPropertyCollection().getProperty(index);
        }
        return property;
    }

    public XmtProperty getProperty(String key) {
        XmtProperty property;
        
        property = null;
        if (getPropertyCollection(false) != null) {
            property = getPropertyCollection().getProperty(key);
        }
        return property;
    }

    public boolean getMaintainsPropertyOrder() {
        // Creates the property collection, since the answer depends on the implementation the
        // factory returns.
        return getPropertyCollection().getMaintainsPropertyOrder();
    }

    public void clearModifiedProperties() throws UnsupportedOperationException {
        // Skips the call without allocating when no property collection exists.
        if (getPropertyCollection(false) != null) {
            getPropertyCollection().clearModifiedProperties();
        }
    }

    public void markModifiedProperties() throws UnsupportedOperationException {
        // Always creates the collection so the mark can be recorded.
        getPropertyCollection().markModifiedProperties();
    }

    public boolean hasModifiedProperties() {
        boolean hasModified;
        
        hasModified = false;
        if (getPropertyCollection(false) != null) {
            // Feeds getModified; an absent property collection counts as unmodified.
            hasModified = getPropertyCollection().hasModifiedProperties();
        }
        return hasModified;
    }

// Node state:
    public void setListenForChildNodeChanges(boolean listenForChildNodeChanges) {
        // Plain stored flag; nothing in this class reads it except its getter.
        this.listenForChildNodeChanges = listenForChildNodeChanges;
    }

    public boolean getListenForChildNodeChanges() {
        return listenForChildNodeChanges;
    }

    public void setListenForPropertyChanges(boolean listenForPropertyChanges) {
        this.listenForPropertyChanges = listenForPropertyChanges;
    }

    public boolean getListenForPropertyChanges() {
        return listenForPropertyChanges;
    }

    public void clearModified() {
        // Clears the node's own flag, then both collections through methods that create nothing.
        // The parent is not told and no read-only check runs, so a read-only node can still be
        // cleared.
        modified = false;
        clearModifiedProperties();
        clearModifiedChildNodes();
    }

    public void markModified() {
        // Only the change from unmodified to modified reaches the parent, so repeated calls on an
        // already modified node cost nothing. A root node with a null parent just sets its own
        // flag.
        if (!modified) {
            modified = true;
            if (getParent() != null) {
                getParent().markModifiedChildNodes();
            }
        }
    }

    public boolean getModified() {
        boolean modified;

        // The node's own flag wins; otherwise properties are checked, then child nodes. Example:
        // own flag false, no property collection (false), child collection reporting a modified
        // child (true) gives true.
        modified = this.modified;
        if (!modified) {
            modified = hasModifiedProperties();
            if (!modified) {
                modified = hasModifiedChildNodes();
            }
        }
        return modified;
    }
    
    public void setReadOnly(boolean readOnly) {
        // No read-only guard here, so read-only can be switched off again. While it is set, setId,
        // setType and setParent throw through XmtModelHelper.throwIfReadOnly.
        this.readOnly = readOnly;
    }

    public boolean getReadOnly() {
        return this.readOnly;
    }
    
// XmtDefaultNode:
    /**
     * Initializes the node with the specified type.  Defers to 
     * <code>XmtDefaultNode(XmtNodeType, XmtNodeIdGenerator, XmtPropertyCollectionFactory, XmtNodeCollectionFactory, XmtNodeListenerCollectionFactory)</code>.
     */
    public XmtDefaultNode(XmtNodeType type) throws IllegalArgumentException {
        // Uses the shared default generator and factories from the static block.
        this(type, DEFAULT_NODE_ID_GENERATOR, DEFAULT_PROPERTY_COLLECTION_FACTORY, DEFAULT_NODE_COLLECTION_FACTORY, DEFAULT_NODE_LISTENER_COLLECTION_FACTORY);
    }
    
    /**
     * Initializes the node with the specified type, node ID generator, properties, children, and listeners using the specified
     * factory objects.
     */
    public XmtDefaultNode(XmtNodeType type, XmtNodeIdGenerator nodeIdGenerator, XmtPropertyCollectionFactory propertyFactory, XmtNodeCollectionFactory childNodeFactory, XmtNodeListenerCollectionFactory listenerCollectionFactory) throws IllegalArgumentException {
        // The generator and factories are validated first, so a null argument fails before the
        // type is set. setType runs last and calls markModified, so a freshly built node reports
        // getModified() true until clearModified is called. readOnly is still false at this point,
        // so the read-only check in setType passes.
        setNodeIdGenerator(nodeIdGenerator);
        setPropertyCollectionFactory(propertyFactory);
        setChildNodeCollectionFactory(childNodeFactory);
        setListenerCollectionFactory(listenerCollectionFactory);
        setType(type);
    }
    
    protected XmtNodeListenerCollection getListenerCollection() {
        return getListenerCollection(true);
    }
    
    /**
     * Returns the listener collection, creating it if <code>create</code> is set or the factory asks for it.
     */
    protected XmtNodeListenerCollection getListenerCollection(boolean create) {
        // The collection is created at most once, with this node passed to the factory. While it
        // is still null, getInitializeOnAccess(this) can force creation even when create is false.
        // Example: a factory answering true makes hasListeners() build the collection on its first
        // call.
        if (listenerCollection == null && (create || getListenerCollectionFactory().getInitializeOnAccess(this))) {
            setListenerCollection(getListenerCollectionFactory().createNodeListenerCollection(this));
        }
        return listenerCollection;
    }
    
    protected void setListenerCollection(XmtNodeListenerCollection collection) {
        // Replaces the reference outright; the contents of any earlier collection are not moved
        // across here.
        this.listenerCollection = collection;
    }
    
    protected void setListenerCollectionFactory(XmtNodeListenerCollectionFactory factory) throws IllegalArgumentException {
        // A null factory is rejected so the lazy getter can always call it without a null check.
        if (factory == null) {
            throw new IllegalArgumentException(Res.msgListenerFactoryNull);
        }
        this.listenerCollectionFactory = factory;
    }
    
    protected XmtNodeListenerCollectionFactory getListenerCollectionFactory() {
        return this.listenerCollectionFactory;
    }
    
    protected XmtNodeCollection getChildNodeCollection() {
        return getChildNodeCollection(true);
    }
    
    /**
     * Returns the child node collection, creating it if <code>create</code> is set or the factory asks for it.
     */
    protected XmtNodeCollection getChildNodeCollection(boolean create) {
        // Same lazy rule as for listeners: built once by the child-node factory, when asked for or
        // when the factory requests initialization on access.
        if (childNodeCollection == null && (create || getChildNodeCollectionFactory().getInitializeOnAccess(this))) {
            setChildNodeCollection(getChildNodeCollectionFactory().createNodeCollection(this)); 
        }
        return childNodeCollection;
    }
    
    protected void setChildNodeCollection(XmtNodeCollection collection) {
        // Replaces the reference outright; nothing is copied from any earlier child collection
        // here.
        this.childNodeCollection = collection;
    }
    
    protected void setChildNodeCollectionFactory(XmtNodeCollectionFactory factory) throws IllegalArgumentException {
        // A null factory is rejected because the lazy getter calls it unconditionally.
        if (factory == null) {
            throw new IllegalArgumentException(Res.msgChildCollectionFactoryNull);
        }
        this.childNodeCollectionFactory = factory;
    }
    
    protected XmtNodeCollectionFactory getChildNodeCollectionFactory() {
        return this.childNodeCollectionFactory;
    }
    
    protected XmtPropertyCollection getPropertyCollection() {
        return getPropertyCollection(true);
    }
    
    /**
     * Returns the property collection, creating it if <code>create</code> is set or the factory asks for it.
     */
    protected XmtPropertyCollection getPropertyCollection(boolean create) {
        // Same lazy rule, applied to the property collection and its factory.
        if (propertyCollection == null && (create || getPropertyCollectionFactory().getInitializeOnAccess(this))) {
            setPropertyCollection(getPropertyCollectionFactory().createPropertyCollection(this));
        }
        return propertyCollection;
    }
    
    protected void setPropertyCollection(XmtPropertyCollection collection) {
        this.propertyCollection = collection;
    }
    
    protected void setPropertyCollectionFactory(XmtPropertyCollectionFactory factory) throws IllegalArgumentException {
        // A null factory is rejected because the lazy getter calls it unconditionally.
        if (factory == null) {
            throw new IllegalArgumentException(Res.msgPropertyFactoryNull);
        }
        this.propertyCollectionFactory = factory;
    }
    
    protected XmtPropertyCollectionFactory getPropertyCollectionFactory() {
        return this.propertyCollectionFactory;
    }
    
    protected void setNodeIdGenerator(XmtNodeIdGenerator idGenerator) throws IllegalArgumentException {
        // A null generator is rejected because newId calls it without a null check.
        if (idGenerator == null) {
            throw new IllegalArgumentException(Res.msgNodeIdGeneratorNull);
        }
        this.nodeIdGenerator = idGenerator;
    }

    protected XmtNodeIdGenerator getNodeIdGenerator() {
        return nodeIdGenerator;
    }
    
    public String getId(boolean assignIfEmpty) {
        // The id is assigned lazily: the generator runs only when no id exists and assignIfEmpty
        // is true, and the result is then fixed. Unlike setId, this path neither checks read-only
        // nor calls markModified. With assignIfEmpty false, an unassigned id comes back as null.
        if (id == null && assignIfEmpty) {
            setIdInternal(newId());
        }
        return id;
    }
    
    protected String newId() {
        // The generator receives this node, so it can base the id on the node's current state,
        // such as its type.
        return getNodeIdGenerator().generateNodeId(this);
    }    
    
    public void setId(String id) throws IllegalArgumentException, IllegalStateException, XmtReadOnlyException {
        // The read-only check comes first, then the write-once assignment, which can throw.
        // markModified runs only when both succeed, so a rejected id never marks the node.
        XmtModelHelper.throwIfReadOnly(this, Res.msgReadOnlyNodeId);
        setIdInternal(id);
        markModified();
    }
    
    protected void setIdInternal(String id) throws IllegalArgumentException, IllegalStateException {
        // Ids are write-once: null is refused, and a second assignment throws
        // IllegalStateException. This includes calling setId after getId(true) has already
        // generated an id.
        if (id == null) {
            throw new IllegalArgumentException(Res.msgIdNull);
        } else if (this.id != null) {
            throw new IllegalStateException(Res.msgNodeIdAlreadyAssigned);
        }
        this.id = id;
        // Resets the cached hash so hashCode picks up the new id.
        hashCode = 0;
    }
    
    protected void setType(XmtNodeType type) throws IllegalArgumentException, XmtReadOnlyException {
        // Unlike the id, the type can be replaced as long as the node is not read-only; each
        // change resets the cached hash and marks the node modified.
        XmtModelHelper.throwIfReadOnly(this, Res.msgReadOnlyNodeType);
        if (type == null) {
            throw new IllegalArgumentException(Res.msgTypeNull);
        }
        this.type = type;
        hashCode = 0;
        markModified();
    }
    
    public XmtNodeType getType() {
        return type;
    }
    
    public void setParent(XmtNode parent) throws IllegalStateException, XmtReadOnlyException {
        XmtNode oldParent;
        
        // The read-only check runs before any validation, so a read-only node never changes
        // parent.
        XmtModelHelper.throwIfReadOnly(this, Res.msgReadOnlyNodeParent);
        // A node that already has a parent must be detached with setParent(null) before it can be
        // attached to a different one; setting null is always allowed past this check.
        if (this.parent != null && parent != null) {
            throw new IllegalStateException(Res.msgNodeAlreadyHasParent);
        } else if (parent == this) {
            throw new IllegalStateException(Res.msgSetParentToSelf);
        } else if (parent != null && XmtNodeHelper.resolveRootNode(parent) == this) {
            throw new IllegalStateException(Res.msgDescendantParentForbidden);
        }
        // The old parent is captured before the field is overwritten, so the event can report it.
        oldParent = this.parent;
        this.parent = parent;            
        // markModified runs after the assignment, so it notifies the new parent through
        // getParent(); when the node is detached to null, no parent is notified. Listeners hear
        // about the change only after the node is in its new state.
        markModified();
        fireParentChanged(oldParent, null);
    }

    public XmtNode getParent() {
        return parent;
    }
}
