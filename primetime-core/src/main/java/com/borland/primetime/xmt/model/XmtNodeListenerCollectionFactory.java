package com.borland.primetime.xmt.model;

/**
 * Factory for XmtNodeListenerCollection implementations.
 */
public interface XmtNodeListenerCollectionFactory {
   /**
    * Factory generator method.
    * @return XmtNodeListenerCollection collection
    */
   public XmtNodeListenerCollection createNodeListenerCollection(com.borland.primetime.xmt.model.XmtNode node);
   /**
    * Get flag indicating if collection implementation should be created on first access or at node instantiation.
    * @return boolean true to create collection on first access else false to create at node instantiation
    */
   public boolean getInitializeOnAccess(com.borland.primetime.xmt.model.XmtNode node);
}
