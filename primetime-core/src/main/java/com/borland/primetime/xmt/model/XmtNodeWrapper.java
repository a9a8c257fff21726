package com.borland.primetime.xmt.model;

/**
 * Trivial wrapper for an XmtNode.
 */
public class XmtNodeWrapper {
   /**
    * Constructor
    */
   public XmtNodeWrapper() {
   }
   /**
    * Constructor
    * @param target managed instance
    */
   public XmtNodeWrapper(final XmtNode target) {
      setNode(target);
   }
   /**
    * Set the node
    *
    * @param target node
    */
   public void setNode(final XmtNode target) {
      // There is no null check. A wrapper may hold no node, as the no-argument constructor leaves
      // it, and getNode then returns null.
      this.node = target;
   }
   /**
    * Get the node
    * @return XmtNode node
    */
   public XmtNode getNode() {
      return (this.node);
   }
   //
   // Internal, non-exported members.
   //
   private XmtNode node;
}
