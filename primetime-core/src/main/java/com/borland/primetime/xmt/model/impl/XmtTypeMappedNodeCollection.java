/*
 * Holds a node's children unordered, grouped by node type in a map from each XmtNodeType to a list
 * of the children of that type. Adds and removals call the inherited pre hook first, change the
 * map and lists, and then call postAddChildNode or postRemoveChildNode once per affected child;
 * subclasses override these post hooks to keep extra indexes. The map and every list are built
 * reflectively from configurable classes, HashMap and ArrayList by default. The map is created
 * lazily and discarded when its last type entry goes. Position-based operations throw
 * UnsupportedOperationException, and lookups by id scan every list.
 */
package com.borland.primetime.xmt.model.impl;

import com.borland.primetime.util.Strings;
import com.borland.primetime.xmt.XmtRuntimeException;
import com.borland.primetime.xmt.model.XmtAbstractNodeCollection;
import com.borland.primetime.xmt.model.XmtAbstractNodeCollectionFactory;
import com.borland.primetime.xmt.model.XmtNode;
import com.borland.primetime.xmt.model.XmtNodeCollection;
import com.borland.primetime.xmt.model.XmtNodeHelper;
import com.borland.primetime.xmt.model.XmtNodeType;
import com.borland.primetime.xmt.model.XmtReadOnlyException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XmtTypeMappedNodeCollection extends XmtAbstractNodeCollection
{
    /**
     * Caches for the HashMap and ArrayList Class objects, filled by the default-class initializers
     * below.
     */
    static Class hashMapClass;
    static Class arrayListClass;

    /**
     * Type-to-list map; null while the collection is empty.
     */
    private Map childNodeTypeMap;
    private Class childNodeTypeMapClass;

    /**
     * Used both for each per-type list and for the snapshot lists built by the getChildNodes
     * overloads.
     */
    private Class listClass;

    public static final Factory FACTORY = new Factory();

    public static final Class DEFAULT_CHILD_NODE_TYPE_MAP_CLASS = hashMapClass == null ? (hashMapClass = classForName("java.util.HashMap")) : hashMapClass;
    public static final Class DEFAULT_CHILD_NODE_LIST_CLASS = arrayListClass == null ? (arrayListClass = classForName("java.util.ArrayList")) : arrayListClass;



    /**
     * Sums the sizes of all type lists; when there is no map the count is zero and no map is
     * created.
     */
    public int getChildNodeCount()
    {
        int _count = 0;

        if ( getChildNodeTypeMap( false ) != null )
        {
            for ( Iterator i = getChildNodeTypeMap().values().iterator(); i.hasNext(); )
            {
                _count = _count + ((List) i.next()).size();
            }
        }

        return _count;
    }


    /**
     * Matches on the runtime class of each type key, so typeClass may be a superclass or an
     * interface. Passing XmtNodeType.class counts every child; a subclass counts only the types
     * that are instances of it.
     */
    public int getChildNodeCount(Class typeClass)
    {
        int _count = 0;

        if ( getChildNodeTypeMap( false ) != null )
        {
            for ( Iterator i = getChildNodeTypeMap().entrySet().iterator(); i.hasNext(); )
            {
                Map.Entry _entry = (Map.Entry) i.next();
                Class _entryClazz = _entry.getKey().getClass();

                if ( typeClass.isAssignableFrom( _entryClazz ) )
                {
                    _count = _count + ((List) _entry.getValue()).size();
                }
            }
        }

        return _count;
    }


    /**
     * Reads the live list for the type, so no wrapper is allocated; a type with no entry gives 0.
     */
    public int getChildNodeCount(XmtNodeType type)
    {
        int _numChildren = 0;
        Collection children = getChildNodes( type, true );

        if ( children != null )
        {
            _numChildren = children.size();
        }

        return _numChildren;
    }


    /**
     * The removal paths here drop a type's entry once its list is empty, so any entry stands for
     * at least one child.
     */
    public boolean hasChildNodes()
    {
        return (getChildNodeTypeMap( false ) == null) ? false : (getChildNodeTypeMap().size() > 0);
    }


    /**
     * Stops at the first key whose class matches typeClass and reports whether that key's list is
     * non-empty; later matching keys are not examined.
     */
    public boolean hasChildNodes(Class typeClass)
    {
        boolean _hasChildren = false;

        if ( hasChildNodes() )
        {
            for ( Iterator i = getChildNodeTypeMap().entrySet().iterator(); i.hasNext(); )
            {
                Map.Entry _entry = (Map.Entry) i.next();
                Class _entryClazz = _entry.getKey().getClass();

                if ( typeClass.isAssignableFrom( _entryClazz ) )
                {
                    _hasChildren = (_entry.getValue() == null) ? false : (((List) _entry.getValue()).size() > 0);
                    break;
                }
            }
        }

        return _hasChildren;
    }


    /**
     * Tests only whether the type has an entry in the map, not the size of its list.
     */
    public boolean hasChildNodes(XmtNodeType type)
    {
        boolean _hasChildren = false;

        if ( hasChildNodes() )
        {
            _hasChildren = (getChildNodes( type, true ) != null);
        }

        return _hasChildren;
    }


    /**
     * Searches for the child's id only within the live list for the child's type, so a node of
     * another type with the same id is not found.
     */
    public boolean hasChildNode(XmtNode child)
    {
        return XmtNodeHelper.resolveNode( getChildNodes( child.getType(), true ), child.getId() ) != null;
    }


    /**
     * The list removed for the first type becomes the returned collection, and the lists of later
     * types are appended to it. Each per-type call also runs its own pre hook, plus the post hook
     * for every child it removes.
     */
    public Collection removeChildNodes()
            throws XmtReadOnlyException
    {
        Collection _childNodes = null;

        preRemoveChildNodes();
        if ( getChildNodeTypeMap( false ) != null )
        {
            // Copies the keys first, because each removeChildNodes(type) call removes its entry
            // and may null the map, which would break iteration over the live key set.
            for ( Iterator i = new HashSet( getChildNodeTypeMap().keySet() ).iterator(); i.hasNext(); )
            {
                XmtNodeType _type = (XmtNodeType) i.next();

                Collection _tmpChildNodes = removeChildNodes( _type );
                if ( _childNodes == null )
                {
                    _childNodes = _tmpChildNodes;
                }
                else
                {
                    _childNodes.addAll( _tmpChildNodes );
                }
            }

            if ( _childNodes == null )
            {
                _childNodes = Collections.EMPTY_LIST;
            }
        }
        else
        {
            _childNodes = Collections.EMPTY_LIST;
        }

        return _childNodes;
    }


    /**
     * Works like the full removal but only for types whose runtime class is assignable to
     * typeClass; with no match the result is the immutable empty list.
     */
    public Collection removeChildNodes(Class typeClass)
            throws XmtReadOnlyException
    {
        Collection _childNodes = null;

        preRemoveChildNodes( typeClass );

        if ( getChildNodeTypeMap( false ) != null )
        {
            for ( Iterator i = new HashSet( getChildNodeTypeMap().keySet() ).iterator(); i.hasNext(); )
            {
                XmtNodeType _type = (XmtNodeType) i.next();

                if ( typeClass.isAssignableFrom( _type.getClass() ) )
                {
                    Collection _tmpChildNodes = removeChildNodes( _type );
                    if ( _childNodes == null )
                    {
                        _childNodes = _tmpChildNodes;
                    }
                    else
                    {
                        _childNodes.addAll( _tmpChildNodes );
                    }
                }
            }

            if ( _childNodes == null )
            {
                _childNodes = Collections.EMPTY_LIST;
            }
        }
        else
        {
            _childNodes = Collections.EMPTY_LIST;
        }

        return _childNodes;
    }


    /**
     * Removes the type's entry first, and discards the map if that left it empty, before calling
     * postRemoveChildNode for each child; the hooks therefore see the type already gone. The
     * result is the list that was stored for the type.
     */
    public Collection removeChildNodes(XmtNodeType type)
            throws XmtReadOnlyException
    {
        Collection _removedNodes = null;

        preRemoveChildNodes( type );

        if ( getChildNodeTypeMap( false ) != null )
        {
            _removedNodes = (List) getChildNodeTypeMap().remove( type );

            if ( getChildNodeTypeMap().size() == 0 )
            {
                setChildNodeTypeMap( null );
            }

            if ( (_removedNodes == null) || (_removedNodes.size() <= 0) )
            {
                _removedNodes = Collections.EMPTY_LIST;
            }
            else
            {
                for ( Iterator i = _removedNodes.iterator(); i.hasNext(); )
                {
                    XmtNode child = (XmtNode) i.next();
                    postRemoveChildNode( child );
                }
            }

        }
        else
        {
            _removedNodes = Collections.EMPTY_LIST;
        }

        return _removedNodes;
    }


    public XmtNode removeChildNode(int index)
            throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException( Res.msgUnorderedRemoveNodeByIndex );
    }


    /**
     * Looks for the child's id only in the list for the child's type and removes the first match.
     * It returns the stored node, which need not be the same instance as the argument, or null if
     * there is no match.
     */
    public XmtNode removeChildNode(XmtNode child)
            throws XmtReadOnlyException
    {
        XmtNode _result = null;

        preRemoveChildNode( child.getId() );
        if ( getChildNodeTypeMap( false ) != null )
        {
            Collection _childNodes = getChildNodes( child.getType(), true );
            // A type with no list yields an empty iterator, so the loop body never runs.
            for ( Iterator i = (_childNodes == null) ? Collections.EMPTY_LIST.iterator() : _childNodes.iterator(); i.hasNext(); )
            {
                _result = (XmtNode) i.next();

                if ( _result.getId().equals( child.getId() ) )
                {
                    i.remove();
                    postRemoveChildNode( _result );

                    // drop the type entry once its list is empty
                    if ( _childNodes.size() == 0 )
                    {
                        // The nested call finds an empty list, so it runs the type pre hook but
                        // calls no post hook a second time.
                        removeChildNodes( child.getType() );
                    }

                    break;
                }

                // we didn't find a match
                _result = null;
            }
        }

        return _result;
    }


    /**
     * Scans every type list in map iteration order and removes the first node whose id equals id.
     */
    public XmtNode removeChildNode(String id)
            throws XmtReadOnlyException
    {
        XmtNode _result = null;

        preRemoveChildNode( id );
        if ( getChildNodeTypeMap( false ) != null )
        {
            for ( Iterator i = getChildNodeTypeMap().values().iterator(); i.hasNext(); )
            {
                Collection _childNodes = (List) i.next();

                for ( Iterator j = _childNodes.iterator(); j.hasNext(); )
                {
                    _result = (XmtNode) j.next();

                    if ( _result.getId().equals( id ) )
                    {
                        j.remove();
                        postRemoveChildNode( _result );

                        // drop the type entry once its list is empty
                        if ( _childNodes.size() == 0 )
                        {
                            removeChildNodes( _result.getType() );
                        }

                        break;
                    }

                    // we didn't find a match
                    _result = null;
                }

                // Leaving the outer loop at once matters: the nested removeChildNodes may have
                // changed the map while its values iterator is still open.
                if ( _result != null )
                {
                    break;
                }
            }
        }

        return _result;
    }


    public void addChildNodeAfter(XmtNode child, String siblingId)
            throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException( Res.msgUnorderedAddNodeAfter );
    }


    public void addChildNodeBefore(XmtNode child, String siblingId)
            throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException( Res.msgUnorderedAddNodeBefore );
    }


    public void addChildNode(XmtNode child, int index)
            throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException( Res.msgUnorderedAddNodeByIndex );
    }


    /**
     * Nothing here rejects a second node with the same id; it simply joins the list. For a type
     * not yet present, the map is created if needed, and a new list is stored under the type
     * before the node is appended.
     */
    public void addChildNode(XmtNode child)
            throws IllegalArgumentException, XmtReadOnlyException
    {
        preAddChildNode( child );

        // get the list of nodes that have the same type as the given node
        Collection _childNodes = getChildNodes( child.getType(), true );

        if ( _childNodes == null )
        {
            _childNodes = newChildNodeList();
            getChildNodeTypeMap().put( child.getType(), _childNodes );
        }

        _childNodes.add( child );

        postAddChildNode( child );
    }


    /**
     * Returns a read-only view of the current map's key set, not a copy; once the map is
     * discarded, the view stays bound to the old map.
     */
    public Collection getChildNodeTypes()
    {
        Collection _childNodeTypes = Collections.EMPTY_SET;
        if ( getChildNodeTypeMap( false ) != null )
        {
            _childNodeTypes = Collections.unmodifiableSet( getChildNodeTypeMap().keySet() );
        }
        return _childNodeTypes;
    }


    public int getChildNodeIndex(String id)
            throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException( Res.msgUnorderedGetNodeIndex );
    }


    /**
     * Builds a fresh list of every child and wraps it read-only, so later changes do not show
     * through; the order across types follows the map's iteration order.
     */
    public Collection getChildNodes()
    {
        Collection _result = null;

        if ( getChildNodeTypeMap( false ) != null )
        {
            _result = newChildNodeList();

            for ( Iterator i = getChildNodeTypeMap().values().iterator(); i.hasNext(); )
            {
                _result.addAll( (Collection) i.next() );
            }
        }
        else
        {
            _result = Collections.EMPTY_LIST;
        }

        return Collections.unmodifiableCollection( _result );
    }


    /**
     * A snapshot of the children of every type whose runtime class is assignable to typeClass.
     */
    public Collection getChildNodes(Class typeClass)
    {
        Collection _childNodes = null;

        if ( getChildNodeTypeMap( false ) != null )
        {
            _childNodes = newChildNodeList();

            for ( Iterator i = getChildNodeTypeMap().entrySet().iterator(); i.hasNext(); )
            {
                // is the class that this is keyed off of an instanceof the type?
                Map.Entry _entry = (Map.Entry) i.next();
                Class _entryClazz = _entry.getKey().getClass();

                if ( typeClass.isAssignableFrom( _entryClazz ) )
                {
                    _childNodes.addAll( (Collection) _entry.getValue() );
                }
            }

            _childNodes = Collections.unmodifiableCollection( _childNodes );
        }
        else
        {
            _childNodes = Collections.EMPTY_LIST;
        }

        return _childNodes;
    }


    /**
     * A read-only view of the live list, so later additions of that type show through until its
     * entry is removed.
     */
    public Collection getChildNodes(XmtNodeType type)
    {
        return getChildNodes( type, false );
    }


    /**
     * With create true it returns the live list or null, which callers in this class use to change
     * the list or test for its presence; the flag never creates a list. With create false the
     * result is a read-only view, empty when the type has no entry.
     */
    protected Collection getChildNodes(XmtNodeType type, boolean create)
    {
        Collection _childNodes = null;

        if ( getChildNodeTypeMap( false ) != null )
        {
            _childNodes = (Collection) getChildNodeTypeMap().get( type );
        }

        // unless the live list is requested, return an unmodifiable view
        // (empty if there is no list for the type)
        if ( !create )
        {
            if ( _childNodes == null )
            {
                _childNodes = Collections.EMPTY_LIST;
            }

            _childNodes = Collections.unmodifiableCollection( _childNodes );
        }

        return _childNodes;
    }


    public XmtNode getChildNode(int index)
            throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException( Res.msgUnorderedGetNodeByIndex );
    }


    /**
     * Linear scan over all types. The labelled break leaves both loops with _result holding the
     * match, and _result is reset after each mismatch, so a miss returns null.
     */
    public XmtNode getChildNode(String id)
    {
        XmtNode _result = null;

        exit:
        if ( getChildNodeTypeMap( false ) != null )
        {
            for ( Iterator i = getChildNodeTypeMap().values().iterator(); i.hasNext(); )
            {
                Collection _childNodes = (List) i.next();

                for ( Iterator j = _childNodes.iterator(); j.hasNext(); )
                {
                    _result = (XmtNode) j.next();

                    if ( _result.getId().equals( id ) )
                    {
                        break exit;
                    }

                    // we didn't find a match
                    _result = null;
                }
            }
        }

        return _result;
    }


    public XmtTypeMappedNodeCollection(XmtNode parentNode)
    {
        this( parentNode, DEFAULT_CHILD_NODE_TYPE_MAP_CLASS, DEFAULT_CHILD_NODE_LIST_CLASS );
    }


    /**
     * Both setters reject null, so a collection cannot be built without map and list classes.
     */
    public XmtTypeMappedNodeCollection(XmtNode parentNode, Class typeMapClass, Class listClass)
    {
        super( parentNode );
        setChildNodeTypeMapClass( typeMapClass );
        setChildNodeListClass( listClass );
    }


    /**
     * Passes no parent node to the superclass.
     */
    public XmtTypeMappedNodeCollection()
    {
        setChildNodeTypeMapClass( DEFAULT_CHILD_NODE_TYPE_MAP_CLASS );
        setChildNodeListClass( DEFAULT_CHILD_NODE_LIST_CLASS );
    }


    protected Map getChildNodeTypeMap()
    {
        return getChildNodeTypeMap( true );
    }


    /**
     * With create false it may return null; the read-only methods use that form so that queries on
     * an empty collection allocate nothing.
     */
    protected Map getChildNodeTypeMap(boolean create)
    {
        if ( (childNodeTypeMap == null) && create )
        {
            setChildNodeTypeMap( newChildNodeTypeMap() );
        }
        return childNodeTypeMap;
    }


    protected void setChildNodeTypeMap(Map map)
    {
        this.childNodeTypeMap = map;
    }


    /**
     * A class that is not a List fails the cast; any other failure, such as no accessible
     * no-argument constructor, is reported as an instantiation failure. Both are wrapped in
     * XmtRuntimeException.
     */
    protected List newChildNodeList()
    {
        try
        {
            return (List) getChildNodeListClass().newInstance();
        }
        catch ( ClassCastException ex )
        {
            throw new XmtRuntimeException( Strings.format( Res.msgChildListCastFailed, getChildNodeListClass().getName() ), ex );
        }
        catch ( Exception ex )
        {
            throw new XmtRuntimeException( Strings.format( Res.msgChildListInstantiateFailed, getChildNodeListClass().getName() ), ex );
        }
    }


    /**
     * Checking for null here makes a bad configuration fail at construction instead of at the
     * first add.
     */
    protected void setChildNodeListClass(Class clazz)
            throws IllegalArgumentException
    {
        if ( clazz == null )
        {
            throw new IllegalArgumentException( Res.msgChildListNull );
        }

        listClass = clazz;
    }


    protected Class getChildNodeListClass()
    {
        return listClass;
    }


    /**
     * Same reflective pattern as newChildNodeList, applied to the type map.
     */
    protected Map newChildNodeTypeMap()
    {
        try
        {
            return (Map) getChildNodeTypeMapClass().newInstance();
        }
        catch ( ClassCastException ex )
        {
            throw new XmtRuntimeException( Strings.format( Res.msgUnorderedTypeMapCastFailed, getChildNodeTypeMapClass().getName() ), ex );
        }
        catch ( Exception ex )
        {
            throw new XmtRuntimeException( Strings.format( Res.msgUnorderedTypeMapInstantiateFailed, getChildNodeTypeMapClass().getName() ), ex );
        }
    }


    protected void setChildNodeTypeMapClass(Class clazz)
            throws IllegalArgumentException
    {
        if ( clazz == null )
        {
            throw new IllegalArgumentException( Res.msgUnorderedTypeMapNull );
        }

        childNodeTypeMapClass = clazz;
    }


    protected Class getChildNodeTypeMapClass()
    {
        return childNodeTypeMapClass;
    }

    // ----------   HELPER CLASS    ----------
    protected static class Factory extends XmtAbstractNodeCollectionFactory
    {
        /**
         * Builds collections with the default HashMap type map and ArrayList lists.
         */
        public XmtNodeCollection createNodeCollection(XmtNode parentNode)
        {
            return new XmtTypeMappedNodeCollection( parentNode );
        }
    }

    // .............    STATIC STUFF    ..................
    static Class classForName(String name)
    {
        try
        {
            return Class.forName( name );
        }
        catch ( ClassNotFoundException ex )
        {
            // Wraps the checked exception in an Error because static field initializers cannot
            // throw checked exceptions.
            throw new NoClassDefFoundError( ex.getMessage() );
        }
    }

}
