package com.borland.primetime.xmt.model;

import java.util.Iterator;

/**
 * Static utility methods used by various XMT model framework classes.
 */
public class XmtNodeHelper {
   /**
    * Configure node and its descendants to listen for property and child node changes.
    * @param node target node
    * @param listenForPropertyChanges if non-null apply to node and descendants
    * @param listenForChildNodeChanges if non-null apply to node and descendants
    */
   public static void setAllListenForChanges(XmtNode node, 
                                             Boolean listenForPropertyChanges,
                                             Boolean listenForChildNodeChanges) {
      // Apply to self
      if (listenForPropertyChanges != null) {
         // A null Boolean leaves that flag unchanged, so the two settings can be changed
         // independently of each other.
         node.setListenForPropertyChanges(listenForPropertyChanges.booleanValue());
      }
      if (listenForChildNodeChanges != null) {
         node.setListenForChildNodeChanges(listenForChildNodeChanges.booleanValue());
      }
      // Recurse, if applicable
      if (node.hasChildNodes()) {
         // Depth-first
         Iterator nodeIterator = node.getChildNodes().iterator();
         XmtNode childNode;
         // Recursion goes as deep as the tree, so a very deep tree can exhaust the stack.
         while (nodeIterator.hasNext()) {
            childNode = (XmtNode)nodeIterator.next();
            // Apply to child nodes
            if (listenForPropertyChanges != null) {
               childNode.setListenForPropertyChanges(listenForPropertyChanges.booleanValue());
            }
            if (listenForChildNodeChanges != null) {
               childNode.setListenForChildNodeChanges(listenForChildNodeChanges.booleanValue());
            }
            // Recurse
            setAllListenForChanges(childNode, listenForPropertyChanges, listenForChildNodeChanges);
         }
      }
   }
   /**
    * Enable or disable listeners of a node, its properties, and its descendants.
    * @param node target node
    * @param listenersEnabled true to enable listeners
    */
   public static void setAllListenersEnabled(XmtNode node, boolean listenersEnabled) {
      // Apply to self
      node.setListenersEnabled(listenersEnabled);
      // Properties get the same enabled state as their node. They have no children, so only child
      // nodes recurse.
      if (node.hasProperties()) {
         Iterator propertyIterator = node.getProperties().iterator();
         while (propertyIterator.hasNext()) {
            ((XmtProperty)propertyIterator.next()).setListenersEnabled(listenersEnabled);
         }                        
      }
      // Recurse, if applicable
      if (node.hasChildNodes()) {
         // Depth-first
         Iterator nodeIterator = node.getChildNodes().iterator();
         XmtNode childNode;
         while (nodeIterator.hasNext()) {
            childNode = (XmtNode)nodeIterator.next();
            // Apply to child nodes
            childNode.setListenersEnabled(listenersEnabled);
            // Recurse
            setAllListenersEnabled(childNode, listenersEnabled);
         }
      }
   }
   /**
    * Set the read-only state of a node, its properties, and its descendants.
    * @param node target node
    * @param readOnly true to enable read-only
    */
   public static void setAllReadOnly(XmtNode node, boolean readOnly) {
      // Apply to self
      node.setReadOnly(readOnly);
      // The node is set before its properties and children. Setting to true or to false leaves the
      // whole subtree in one state.
      if (node.hasProperties()) {
         Iterator propertyIterator = node.getProperties().iterator();
         while (propertyIterator.hasNext()) {
            ((XmtProperty)propertyIterator.next()).setReadOnly(readOnly);
         }                        
      }
      // Recurse, if applicable
      if (node.hasChildNodes()) {
         // Depth-first
         Iterator nodeIterator = node.getChildNodes().iterator();
         XmtNode childNode;
         while (nodeIterator.hasNext()) {
            childNode = (XmtNode)nodeIterator.next();
            // Apply to child nodes
            childNode.setReadOnly(readOnly);
            // Recurse
            setAllReadOnly(childNode, readOnly);
         }
      }
   }
   /**
    * Retrieve the single child node of the given class.
    * @param parentNode target parent
    * @param targetClass target child concrete type
    * @return XmtNode child node, null if not found
    * @throws IllegalStateException if more than one matching child node is found
    */
   public static XmtNode getChildNode(final XmtNode parentNode,
                                      final java.lang.Class targetClass)
    throws IllegalStateException {
      // A null result and an empty result both mean no match and return null. Two or more matches
      // throw rather than pick one.
      com.borland.primetime.xmt.model.XmtNode retVal = null;
      java.util.Collection result = parentNode.getChildNodes(targetClass);
      if ((result != null) && (result.size() > 0)) {
         if (result.size() == 1) {
            retVal = (com.borland.primetime.xmt.model.XmtNode)result.iterator().next();
         } else {
            throw new IllegalStateException(Res.multipleNodesOfBaseClassMessage);
         }
      }
      return retVal;
   }

   /**
    * Retrieve the single child node of the given type.
    * @param parentNode target parent
    * @param targetType target child type 
    * @return XmtNode child node, null if not found
    * @throws IllegalStateException if more than one matching child node is found
    */
   public static XmtNode getChildNode(final XmtNode parentNode,
                                      final XmtNodeType targetType)
    throws IllegalStateException {
      // Same rule as the class-based overload: no match gives null, one match is returned, and
      // several matches throw.
      XmtNode retVal = null;
      java.util.Collection result = parentNode.getChildNodes(targetType);
      if ((result != null) && (result.size() > 0)) {
         if (result.size() == 1) {
            retVal = (com.borland.primetime.xmt.model.XmtNode)result.iterator().next();
         } else {
            throw new IllegalStateException(Res.multipleNodesOfTypeMessage);
         }
      }
      return retVal;
   }
   /**
    * Retrieve sibling node order within collection.
    * @param targetList list to search
    * @param targetId identifier to find
    * @return int position of node (zero-based), -1 if not found
    */
   public static int resolveNodeIndex(final java.util.List targetList, final java.lang.String targetId) {
      // retVal holds the candidate's index and is reset to -1 after each miss, so finishing
      // without a break gives -1. Example: ids [a, b, c] searched for b give 1, and for d give -1.
      // A null or empty list returns -1.
      int retVal = -1;
      if ((targetList != null) && (targetList.size() > 0)) {
         final java.util.ListIterator iterator = targetList.listIterator();
         while (iterator.hasNext()) {
            retVal = iterator.nextIndex();
            // Every node in the list must return a non-null id from getId(). A null targetId never
            // matches.
            if (((com.borland.primetime.xmt.model.XmtNode)iterator.next()).getId().equals(targetId)) {
               break;
            }
            // Not a match
            retVal = -1;
         }
      }
      return retVal;
   }
   /**
    * Retrieve sibling node from a passed collection.
    * @param targetCollection collection to search
    * @param targetId identifier to find
    * @return XmtNode sibling node requested, null if not found
    */
   public static XmtNode resolveNode(final java.util.Collection targetCollection, final java.lang.String targetId) {
      // This is the same first-match scan as resolveNodeIndex, but it returns the node instead of
      // its position. With duplicate ids, the first one in iteration order wins.
      XmtNode retVal = null;
      if ((targetCollection != null) && (targetCollection.size() > 0)) {
         final java.util.Iterator iterator = targetCollection.iterator();
         while (iterator.hasNext()) {
            retVal = (com.borland.primetime.xmt.model.XmtNode)iterator.next();
            if (retVal.getId().equals(targetId)) {
               break;
            }
            // Not a match
            retVal = null;
         }
      }
      return retVal;
   }
   /**
    * Resolve the root node by walking up the parent chain.
    * @param targetNode starting node
    * @return XmtNode root node (targetNode itself if it has no parent)
    */
   public static XmtNode resolveRootNode(final XmtNode targetNode) {
      XmtNode retVal = targetNode;
      // The loop stops at the first node whose parent is null. The parent chain must be acyclic
      // for the loop to end.
      while (retVal.getParent() != null) {
         retVal = retVal.getParent();
      }
      return retVal;
   }
   /**
    * Private constructor to disallow instantiation of this class.
    */
   private XmtNodeHelper() {
   }
}
