package com.borland.primetime.xmt.model;

/**
 * Factory for XmtNodeCollection implementations.
 */
public interface XmtNodeCollectionFactory {
   /**
    * Factory generator method - create a child node collection for the provided node.
    * @param node node owning the collection
    * @return XmtNodeCollection collection
    */
   public com.borland.primetime.xmt.model.XmtNodeCollection createNodeCollection(com.borland.primetime.xmt.model.XmtNode node);
   /**
    * Get flag indicating if collection implementation should be created on first access or at node instantiation.
    * @return boolean true to create collection on first access else false to create at node instantiation
    */
   public boolean getInitializeOnAccess(com.borland.primetime.xmt.model.XmtNode node);
}
