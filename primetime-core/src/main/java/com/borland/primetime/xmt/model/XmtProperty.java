package com.borland.primetime.xmt.model;

/**
 * Base interface definition for a XmtNode property.
 */
public interface XmtProperty
 extends
   // Listener methods
   XmtPropertyListenerCollection,
   // Modification and read-only tracking
   XmtModificationTrackable,
   XmtReadOnlyTrackable {
   /**
    * Set the value held by this property.
    * @param value the property value (can be null)
    * @throws UnsupportedOperationException if operation is not supported
    * @throws XmtReadOnlyException if read-only
    */
   public abstract void setValue(java.lang.Object value)
    throws UnsupportedOperationException, XmtReadOnlyException;
   /**
    * Get the value held by this property, or the value provided if no value is assigned.
    * @param defaultValue replacement if no value found
    * @return Object property value
    */
   public abstract java.lang.Object getValue(java.lang.Object defaultValue);
   /**
    * Get the value held by this property.
    * @return Object property value
    */
   public abstract java.lang.Object getValue();
   /**
    * Get the key identifying this property.
    */
   public abstract java.lang.String getKey();
   /**
    * Set the node responsible for maintaining this property.
    *
    * @param parent node responsible for maintaining this property
    *
    * @throws UnsupportedOperationException if operation is not supported
    * @throws IllegalStateException if the parent cannot be set in the current state
    * @throws XmtReadOnlyException if read-only
    */
   public abstract void setParent(XmtNode parent)
    throws UnsupportedOperationException, IllegalStateException, XmtReadOnlyException;

   /**
    * @return XmtNode parent node responsible for maintaining this property
    */
   public XmtNode getParent();
}
