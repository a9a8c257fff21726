package com.borland.primetime.xmt.model;

/**
 * A node of the XMT model, combining listener, child node and property collections
 * with modification and read-only tracking.
 */
public interface XmtNode
 extends XmtNodeListenerCollection,
         XmtNodeCollection,
         XmtPropertyCollection,
         XmtModificationTrackable,
         XmtReadOnlyTrackable {
   /**
    * Set the value for a property held by this node.
    * @param key the property key
    * @param value the property value, can be null
    * @throws UnsupportedOperationException if operation is not supported
    * @throws XmtReadOnlyException if read-only
    */
   public abstract void setPropertyValue(java.lang.String key, java.lang.Object value)
    throws UnsupportedOperationException, XmtReadOnlyException;
   /**
    * Get a property value held by this node.
    * @param key the property key
    * @return Object property value
    */
   public abstract java.lang.Object getPropertyValue(java.lang.String key);
   /**
    * Get a property value held by this node.
    * @param key the property key
    * @param defaultValue default value
    * @return Object property value
    */
   public abstract java.lang.Object getPropertyValue(java.lang.String key, Object defaultValue);
   /**
    * Set flag indicating whether child node changes will be listened for.
    * @param listenForChanges true to listen for child node changes
    */
   public abstract void setListenForChildNodeChanges(boolean listenForChanges);
   /**
    * Get flag indicating whether child node changes will be listened for.
    * @return boolean true if listening for child node changes, else false
    */
   public abstract boolean getListenForChildNodeChanges();
   /**
    * Set flag indicating whether property changes will be listened for.
    * @param listenForChanges true to listen for property changes
    */
   public abstract void setListenForPropertyChanges(boolean listenForChanges);
   /**
    * Get flag indicating whether property changes will be listened for.
    * @return boolean true if listening for property changes, else false
    */
   public abstract boolean getListenForPropertyChanges();
   /**
    * Set the id of this node.
    * @param id the node id
    * @throws UnsupportedOperationException if operation is not supported
    * @throws IllegalArgumentException if id is invalid
    * @throws IllegalStateException if id cannot be set in the current state
    * @throws XmtReadOnlyException if read-only
    */
   public abstract void setId(java.lang.String id)
    throws UnsupportedOperationException, IllegalArgumentException, IllegalStateException, XmtReadOnlyException;
   /**
    * Get the id of this node.
    * @return String id
    */
   public java.lang.String getId();
   /**
    * Get the id of this node.
    * @param calculate true to calculate id if none defined
    * @return String id, null if none defined and calculate is false
    */
   public java.lang.String getId(boolean calculate);
   /**
    * Get the node type.
    * @return XmtNodeType the node type
    */
   public XmtNodeType getType();
   /**
    * Set the parent node of this node.
    *
    * @param parent node responsible for maintaining this node
    *
    * @throws UnsupportedOperationException if operation is not supported
    * @throws IllegalStateException if the parent cannot be set in the current state
    * @throws XmtReadOnlyException if read-only
    */
   public void setParent(XmtNode parent) throws UnsupportedOperationException, IllegalStateException, XmtReadOnlyException;
   /**
    * @return XmtNode parent node responsible for maintaining this node
    */
   public XmtNode getParent();
}
