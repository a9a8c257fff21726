/*
 * Matches a source node to an existing child of the target parent by comparing named key
 * properties, using key property sets registered either for one exact XmtNodeType or for a Class
 * that the type object's runtime class is assignable to. Registrations live in two static maps
 * shared by every instance; each map is created on first registration and is null before that. The
 * Factory offers its single resolver only when hasKeyPropertySets finds at least one set for the
 * source node's type. resolveNode then merges and weight-sorts the sets with
 * resolveKeyPropertySets and tries each set against the candidate children in turn.
 */
package com.borland.primetime.xmt.resolver.impl;

import com.borland.primetime.xmt.XmtWeighted;
import com.borland.primetime.xmt.model.XmtNode;
import com.borland.primetime.xmt.model.XmtNodeType;
import com.borland.primetime.xmt.model.XmtProperty;
import com.borland.primetime.xmt.resolver.XmtAbstractNodeResolver;
import com.borland.primetime.xmt.resolver.XmtAbstractNodeResolverFactory;
import com.borland.primetime.xmt.resolver.XmtNodeResolverContext;
import com.borland.primetime.xmt.resolver.XmtNodeResolverResult;
import com.borland.primetime.xmt.resolver.XmtResolverManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XmtKeyPropertySetNodeResolver extends XmtAbstractNodeResolver {

    /**
     * Sets registered for one exact node type, with the type object as HashMap key; each stored
     * list is kept weight-sorted and is removed once it becomes empty.
     */
    private static Map /*<XmtNodeType, List<XmtKeyPropertySet>>*/ typeToKeyPropertySets = null;
    /**
     * Sets registered per Class; they apply to every node type whose object's runtime class the
     * key class is assignable from.
     */
    private static Map /*<Class, List<XmtKeyPropertySet>>*/ typeClassToKeyPropertySets = null;

    /**
     * Tries the key sets in weight order and, for each one, every child of the target parent that
     * has the source node's type. The first candidate whose key properties all match wins, and
     * later sets are not tried. With no sets, no candidates or no match, the result carries a null
     * target node. Example: keys [id], source id "A", children with id "B" then "A": the first
     * child fails and targetNode is reset to null, then the second matches and is returned.
     */
    public XmtNodeResolverResult resolveNode(XmtNodeResolverContext context) {
        XmtNode targetNode = null;

        Object keyPropertyValue = null;

        List keyPropertySets = resolveKeyPropertySets(context.getSourceNode().getType());
        Iterator keyPropertySetIterator = null;

        Collection targetNodes = context.getTargetParentNode().getChildNodes(context.getSourceNode().getType());
        Iterator targetNodeIterator = null;

        List keyProperties = null;
        Iterator keyPropertyIterator = null;
        String keyPropertyName = null;
        XmtProperty sourceKeyProperty = null;
        XmtProperty targetKeyProperty = null;

        XmtKeyPropertySet keyPropertySet;
        boolean gotLock = false;
        for ( keyPropertySetIterator = keyPropertySets.iterator(); keyPropertySetIterator.hasNext(); ) {
            keyPropertySet = (XmtKeyPropertySet)keyPropertySetIterator.next();
            for ( targetNodeIterator = targetNodes.iterator(); targetNodeIterator.hasNext(); ) {
                targetNode = (XmtNode)targetNodeIterator.next();
                // A candidate counts as matched until some key property fails, so a set with an
                // empty key list matches the first candidate.
                gotLock = true;
                keyProperties = keyPropertySet.getPropertyKeys();
                for ( keyPropertyIterator = keyProperties.iterator(); keyPropertyIterator.hasNext(); ) {
                    keyPropertyName = (String)keyPropertyIterator.next();
                    sourceKeyProperty = context.getSourceNode().getProperty(keyPropertyName);
                    targetKeyProperty = targetNode.getProperty(keyPropertyName);
                    // Both properties present: equal values match, two null values match only if
                    // the set considers null values equal, and a single null value fails.
                    if ( sourceKeyProperty != null ) {
                        if ( targetKeyProperty != null ) {
                            keyPropertyValue = sourceKeyProperty.getValue();
                            if ( keyPropertyValue != null ) {
                                gotLock = keyPropertyValue.equals(targetKeyProperty.getValue());
                            }
                            else {
                                if ( targetKeyProperty.getValue() != null ) {
                                    gotLock = false;
                                }
                                else {
                                    gotLock = keyPropertySet.getConsiderNullPropertyValuesEqual();
                                }
                            }
                        }
                        else {
                            // The source has the property but the target lacks it: no match.
                            gotLock = false;
                        }
                    }
                    else if ( targetKeyProperty != null ) {
                        if ( sourceKeyProperty != null ) {
                            keyPropertyValue = targetKeyProperty.getValue();
                            if ( keyPropertyValue != null ) {
                                gotLock = keyPropertyValue.equals(sourceKeyProperty.getValue());
                            }
                            else {
                                if ( sourceKeyProperty.getValue() != null ) {
                                    gotLock = false;
                                }
                                else {
                                    gotLock = keyPropertySet.getConsiderNullPropertyValuesEqual();
                                }
                            }
                        }
                        else {
                            gotLock = false;
                        }
                    }
                    else {
                        // Neither node has the property: the set's considerNullPropertiesEqual
                        // flag decides.
                        gotLock = keyPropertySet.getConsiderNullPropertiesEqual();
                    }

                    // One failing key rejects this candidate; clearing targetNode tells the outer
                    // loops to keep looking.
                    if ( gotLock == false ) {
                        targetNode = null;
                        break;
                    }
                }

                // targetNode is non-null here only when every key matched, so both loops stop at
                // the first match.
                if ( targetNode != null ) {
                    break;
                }
            }

            if ( targetNode != null ) {
                break;
            }
        }

        return new XmtNodeResolverResult(context, targetNode);
    }
    
    /**
     * Builds a fresh list from the sets of every registered Class assignable from the type
     * object's class, followed by the sets registered for the exact type, and sorts it by weight.
     * A set registered under several matching classes appears once per class. Collections.sort is
     * stable, so equal weights keep their collection order, and for class entries that order
     * follows HashMap iteration.
     */
    protected static List resolveKeyPropertySets(XmtNodeType type) {
        List keyPropertySets = new ArrayList();

        Map propertySetsClassMap = getTypeClassKeyPropertySetMap(false);
        if ( propertySetsClassMap != null && propertySetsClassMap.size() > 0 ) {
            Class keyDefClass = null;
            List keyDefPropertySets = null;
            Iterator keyDefClassIterator = propertySetsClassMap.keySet().iterator();

            for ( ; keyDefClassIterator.hasNext(); ) {
                keyDefClass = (Class)keyDefClassIterator.next();
                // Tests type.getClass(), the class of the XmtNodeType object itself, not the class
                // of any node.
                if ( keyDefClass.isAssignableFrom(type.getClass()) ) {
                    keyDefPropertySets = getTypeClassKeyPropertySets(keyDefClass);
                    if ( keyDefPropertySets != null && keyDefPropertySets.size() > 0 ) {
                        keyPropertySets.addAll(keyDefPropertySets);
                    }
                }
            }
        }

        List typePropertySets = getTypeKeyPropertySets(type);
        if ( typePropertySets != null && typePropertySets.size() > 0 ) {
            keyPropertySets.addAll(typePropertySets);
        }

        if ( keyPropertySets.size() > 1 ) {
            Collections.sort(keyPropertySets, XmtWeighted.WEIGHTED_COMPARATOR);
        }

        return keyPropertySets;
    }

    /**
     * Tells whether resolveKeyPropertySets would return any set. It checks the exact type, then
     * the exact class, then each assignable class, and stops at the first non-empty list.
     */
    protected static boolean hasKeyPropertySets(XmtNodeType type) {
        boolean hasKeyPropertySets = false;

        List keyPropertySets = getTypeKeyPropertySets(type);
        hasKeyPropertySets = (keyPropertySets != null && keyPropertySets.size() > 0);

        if ( hasKeyPropertySets == false ) {
            keyPropertySets = getTypeClassKeyPropertySets(type.getClass());
            hasKeyPropertySets = (keyPropertySets != null && keyPropertySets.size() > 0);
        }

        if ( hasKeyPropertySets == false ) {
            Map keyPropertySetClassMap = getTypeClassKeyPropertySetMap(false);
            if ( keyPropertySetClassMap != null && keyPropertySetClassMap.size() > 0 ) {
                Iterator keyClassKeys = keyPropertySetClassMap.keySet().iterator();
                Class keyClass = null;

                for ( ; keyClassKeys.hasNext(); ) {
                    keyClass = (Class)keyClassKeys.next();
                    if ( keyClass.isAssignableFrom(type.getClass()) ) {
                        keyPropertySets = getTypeClassKeyPropertySets(keyClass);
                        hasKeyPropertySets = (keyPropertySets != null && keyPropertySets.size() > 0);

                        if ( hasKeyPropertySets ) {
                            break;
                        }
                    }
                }
            }
        }

        return hasKeyPropertySets;
    }
    
    /**
     * Removes one occurrence of the set, matched by equals. A list that becomes empty is dropped
     * from the map, so lookups return null again. Unknown sets or types are ignored.
     */
    public static void unregisterTypeKeyPropertySet(XmtKeyPropertySet keyPropertySet, XmtNodeType type) {
        List keyPropertySets = getTypeKeyPropertySets(type);
        if ( keyPropertySets != null ) {
            if ( keyPropertySets.remove(keyPropertySet) && keyPropertySets.size() == 0 ) {
                // The map cannot be null here because a list was just found in it.
                getTypeKeyPropertySetMap(false).remove(type);
            }
        }
    }

    /**
     * Appends the set, creating the list and the map on first use. Registering the same set twice
     * stores it twice, and one unregister removes only one copy.
     */
    public static void registerTypeKeyPropertySet(XmtKeyPropertySet keyPropertySet, XmtNodeType type) {
        List keyPropertySets = getTypeKeyPropertySets(type);
        if ( keyPropertySets == null ) {
            keyPropertySets = new ArrayList();
            getTypeKeyPropertySetMap(true).put(type, keyPropertySets);
        }

        keyPropertySets.add(keyPropertySet);

        // Sorting again after each add keeps every stored list in weight order.
        if ( keyPropertySets.size() > 1 ) {
            Collections.sort(keyPropertySets, XmtWeighted.WEIGHTED_COMPARATOR);
        }
    }

    /**
     * Returns the stored list itself, not a copy, so changing it changes the registry; returns
     * null when there is no map or no entry.
     */
    protected static List getTypeKeyPropertySets(XmtNodeType type) {
        List keyPropertySets = null;
        if ( getTypeKeyPropertySetMap(false) != null ) {
            keyPropertySets = (List)getTypeKeyPropertySetMap(false).get(type);
        }
        return keyPropertySets;
    }
    
    /**
     * Class-keyed counterpart of unregisterTypeKeyPropertySet, with the same removal of emptied
     * lists.
     */
    public static void unregisterTypeClassKeyPropertySet(XmtKeyPropertySet keyPropertySet, Class typeClass) {
        List keyPropertySets = getTypeClassKeyPropertySets(typeClass);
        if ( keyPropertySets != null ) {
            if ( keyPropertySets.remove(keyPropertySet) && keyPropertySets.size() == 0 ) {
                getTypeClassKeyPropertySetMap(false).remove(typeClass);
            }
        }
    }

    /**
     * Class-keyed counterpart of registerTypeKeyPropertySet; these sets apply to any type object
     * whose class this Class is assignable from.
     */
    public static void registerTypeClassKeyPropertySet(XmtKeyPropertySet keyPropertySet, Class typeClass) {
        List keyPropertySets = getTypeClassKeyPropertySets(typeClass);
        if ( keyPropertySets == null ) {
            keyPropertySets = new ArrayList();
            getTypeClassKeyPropertySetMap(true).put(typeClass, keyPropertySets);
        }

        keyPropertySets.add(keyPropertySet);

        if ( keyPropertySets.size() > 1 ) {
            Collections.sort(keyPropertySets, XmtWeighted.WEIGHTED_COMPARATOR);
        }
    }

    /**
     * Returns the live list for exactly this Class key, or null; no assignability check is done
     * here.
     */
    protected static List getTypeClassKeyPropertySets(Class typeClass) {
        List keyPropertySets = null;
        if ( getTypeClassKeyPropertySetMap(false) != null ) {
            keyPropertySets = (List)getTypeClassKeyPropertySetMap(false).get(typeClass);
        }
        return keyPropertySets;
    }

    /**
     * Each call registers one more new Factory with XmtResolverManager.
     */
    public static void initOpenTool(byte major, byte minor) {
        XmtResolverManager.registerNodeResolverFactory(new Factory());
    }

    /**
     * Stays null until a caller passes true. Every read path passes false, so lookups never create
     * the map.
     */
    protected static Map getTypeKeyPropertySetMap(boolean initialize) {
        if ( typeToKeyPropertySets == null && initialize) {
            typeToKeyPropertySets = new HashMap();
        }

        return typeToKeyPropertySets;
    }

    protected static Map getTypeClassKeyPropertySetMap(boolean initialize) {
        if ( typeClassToKeyPropertySets == null && initialize) {
            typeClassToKeyPropertySets = new HashMap();
        }

        return typeClassToKeyPropertySets;
    }

    /**
     * Hands the shared resolver to XmtResolverManager, gated by canProvideNodeResolvers on whether
     * the source node's type has key sets.
     */
    public static class Factory extends XmtAbstractNodeResolverFactory {

        /**
         * The resolver has no instance fields and keeps all its state in the static maps, so one
         * instance in an immutable singleton list serves every context.
         */
        private static final List singleResolverList =
        		Collections.singletonList(new XmtKeyPropertySetNodeResolver());

        public List resolveNodeResolvers(XmtNodeResolverContext context) {
            return singleResolverList;
        }

        public boolean canProvideNodeResolvers(XmtNodeResolverContext context) {
            return XmtKeyPropertySetNodeResolver.hasKeyPropertySets(context.getSourceNode().getType());
        }
    }
}
