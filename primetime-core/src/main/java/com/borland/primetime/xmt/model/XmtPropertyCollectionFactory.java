package com.borland.primetime.xmt.model;

/**
 * Factory for XmtPropertyCollection implementations.
 */
public interface XmtPropertyCollectionFactory {
   /**
    * Factory generator method - create a property collection for the provided node.
    * @param node context containing property collection
    * @return XmtPropertyCollection collection
    */
   public com.borland.primetime.xmt.model.XmtPropertyCollection createPropertyCollection(com.borland.primetime.xmt.model.XmtNode node);
   /**
    * Get flag indicating whether property collection should be created on first access or at node instantiation.
    * @param node context containing property collection
    * @return boolean true to create collection on first access else false to create at node instantiation
    */
   public boolean getInitializeOnAccess(com.borland.primetime.xmt.model.XmtNode node);
}
