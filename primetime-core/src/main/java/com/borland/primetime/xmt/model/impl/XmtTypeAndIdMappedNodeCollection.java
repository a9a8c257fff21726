/*
 * Extends the type-keyed child collection with a second index from child id to child node, so id
 * lookups and id membership tests need one map lookup instead of a scan of every type list. The
 * superclass does each add and removal and then calls postAddChildNode or postRemoveChildNode,
 * which keep the id map in step. The id map is created lazily from a configurable Map class,
 * HashMap by default, and set back to null whenever it empties.
 */
package com.borland.primetime.xmt.model.impl;

import com.borland.primetime.util.Strings;
import com.borland.primetime.xmt.XmtRuntimeException;
import com.borland.primetime.xmt.model.XmtAbstractNodeCollectionFactory;
import com.borland.primetime.xmt.model.XmtNode;
import com.borland.primetime.xmt.model.XmtNodeCollection;

import java.util.Map;

public class XmtTypeAndIdMappedNodeCollection extends XmtTypeMappedNodeCollection
{
    /**
     * Cache for the HashMap Class object, filled by the DEFAULT_CHILD_NODE_ID_MAP_CLASS
     * initializer.
     */
    static Class hashMapClass;

    /**
     * Id-to-node index; null until the first add, and null again after its last entry is removed.
     */
    private Map childNodeIdMap;
    /**
     * Never null once a constructor has run, because the setter rejects null.
     */
    private Class childNodeIdMapClass;

    public static final XmtTypeAndIdMappedNodeCollection.Factory FACTORY = new XmtTypeAndIdMappedNodeCollection.Factory();

    public static final Class DEFAULT_CHILD_NODE_ID_MAP_CLASS = hashMapClass == null ? (hashMapClass = classForName("java.util.HashMap")) : hashMapClass;



    /**
     * Present means the child's type has an entry in the type map and the child's id is a key of
     * the id map; the id may belong to a node of another type.
     */
    public boolean hasChildNode(XmtNode child)
    {
        boolean _hasChild = false;

        if ( hasChildNodes() )
        {
            if ( getChildNodeTypeMap( false ) != null )
            {
                if ( getChildNodeTypeMap().containsKey( child.getType() ) )
                {
                    _hasChild = getChildNodeIdMap().containsKey( child.getId() );
                }
            }
        }

        return _hasChild;
    }


    /**
     * Answers from the id map alone, and returns false for an empty collection.
     */
    public boolean hasChildNode(String id)
    {
        boolean _hasChild = false;

        if ( hasChildNodes() )
        {
            _hasChild = getChildNodeIdMap().containsKey( id );
        }

        return _hasChild;
    }


    /**
     * With duplicate ids the map holds only the last-added node: add A and then B, both with id
     * "x"; removing A leaves "x" mapped to B, while removing B drops the entry even though A is
     * still in its type list.
     */
    protected void postRemoveChildNode(XmtNode child)
    {
        // The id entry, if it maps to this child, is dropped before the superclass hook runs. An
        // emptied map is discarded and rebuilt lazily on the next add.
        if ( getChildNodeIdMap().get( child.getId() ) == child )
        {
            getChildNodeIdMap().remove( child.getId() );
        }
        if ( getChildNodeIdMap().size() == 0 )
        {
            setChildNodeIdMap( null );
        }

        super.postRemoveChildNode( child );
    }


    /**
     * Runs after the superclass has stored the child in its type list; put replaces any earlier
     * node that has the same id.
     */
    protected void postAddChildNode(XmtNode child)
    {
        getChildNodeIdMap().put( child.getId(), child );

        super.postAddChildNode( child );
    }


    /**
     * Uses getChildNodeIdMap(false), so a lookup never allocates the map; an unknown id or an
     * empty collection gives null.
     */
    public XmtNode getChildNode(String id)
    {
        XmtNode _result = null;

        if ( getChildNodeIdMap( false ) != null )
        {
            _result = (XmtNode) getChildNodeIdMap().get( id );
        }

        return _result;
    }


    public XmtTypeAndIdMappedNodeCollection(XmtNode parentNode)
    {
        super( parentNode );
        setChildNodeIdMapClass( DEFAULT_CHILD_NODE_ID_MAP_CLASS );
    }


    /**
     * Keeps the superclass defaults for the type map and the per-type lists.
     */
    public XmtTypeAndIdMappedNodeCollection(XmtNode parentNode, Class idMapClass)
    {
        super( parentNode );
        setChildNodeIdMapClass( idMapClass );
    }


    public XmtTypeAndIdMappedNodeCollection(XmtNode parentNode, Class typeMapClass, Class listClass, Class idMapClass)
    {
        super( parentNode, typeMapClass, listClass );
        setChildNodeIdMapClass( idMapClass );
    }


    /**
     * Passes no parent node to the superclass.
     */
    public XmtTypeAndIdMappedNodeCollection()
    {
        setChildNodeIdMapClass( DEFAULT_CHILD_NODE_ID_MAP_CLASS );
    }


    protected Map getChildNodeIdMap()
    {
        return getChildNodeIdMap( true );
    }


    protected Map getChildNodeIdMap(boolean create)
    {
        if ( (childNodeIdMap == null) && create )
        {
            setChildNodeIdMap( newChildNodeIdMap() );
        }
        return childNodeIdMap;
    }


    protected void setChildNodeIdMap(Map m)
    {
        childNodeIdMap = m;
    }


    /**
     * A class that is not a Map fails the cast; any other failure, such as no accessible
     * no-argument constructor, is reported as an instantiation failure. Both surface as
     * XmtRuntimeException when the map is first needed, not at construction.
     */
    protected Map newChildNodeIdMap()
    {
        try
        {
            return (Map) getChildNodeIdMapClass().newInstance();
        }
        catch ( ClassCastException ex )
        {
            throw new XmtRuntimeException( Strings.format( Res.msgUnorderedIdMapCastFailed, getChildNodeIdMapClass().getName() ), ex );
        }
        catch ( Exception ex )
        {
            throw new XmtRuntimeException( Strings.format( Res.msgUnorderedIdMapInstantiateFailed, getChildNodeIdMapClass().getName() ), ex );
        }

    }


    protected void setChildNodeIdMapClass(Class clazz)
            throws IllegalArgumentException
    {
        if ( clazz == null )
        {
            throw new IllegalArgumentException( Res.msgUnorderedIdMapNull );
        }

        childNodeIdMapClass = clazz;
    }


    protected Class getChildNodeIdMapClass()
    {
        return childNodeIdMapClass;
    }

    // ----------   HELPER CLASS    ----------
    protected static class Factory extends XmtAbstractNodeCollectionFactory
    {
        public XmtNodeCollection createNodeCollection(XmtNode parentNode)
        {
            return new XmtTypeAndIdMappedNodeCollection( parentNode );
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
            // Turns the checked exception into an Error so this can run inside a static field
            // initializer.
            throw new NoClassDefFoundError( ex.getMessage() );
        }
    }

}
