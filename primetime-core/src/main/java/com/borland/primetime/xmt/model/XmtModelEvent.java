package com.borland.primetime.xmt.model;

import com.borland.primetime.xmt.XmtEvent;
import com.borland.primetime.xmt.XmtEventType;

/**
 * Base class for node, property, and other eventually defined model events.
 */
public class XmtModelEvent extends XmtEvent {
   /**
    * Constructor.
    * @param eventType event type
    * @throws IllegalArgumentException if eventType is null
    */
   public XmtModelEvent(XmtEventType eventType) throws IllegalArgumentException {
      // This constructor leaves the cause and the affected object null; subclasses can fill them
      // in later through the protected setters.
      super(eventType);
   }
   /**
    * Constructor.
    * @param eventType event type
    * @param affectedObject the object affected by the event (node, property, etc)
    * @param cause originating event, null if none
    * @throws IllegalArgumentException if eventType is null
    */
   public XmtModelEvent(XmtEventType eventType, java.lang.Object affectedObject, XmtModelEvent cause)
    throws IllegalArgumentException {
      // Neither the affected object nor the cause is checked, so both may be null. A chain of
      // causes is followed through getCause.
      super(eventType);
      setAffectedObject(affectedObject);
      setCause(cause);
   }
   /**
    * Set the event that caused this event.
    * @param cause causal event
    */
   protected void setCause(XmtModelEvent cause) {
      // Stored as given, without copying. A null cause marks this event as the originating one.
      this.cause = cause;
   }
   /**
    * Get the event that caused this event.
    * @return XmtModelEvent causal event
    */
   public XmtModelEvent getCause() {
      return cause;
   }
   /**
    * Set the affected object.
    * @param affectedObject the object affected by the event (node, property, etc)
    */
   protected void setAffectedObject(java.lang.Object affectedObject) {
      this.affectedObject = affectedObject;
   }
   /**
    * Get the (direct) affected object
    * @return Object the affected object
    */
   public java.lang.Object getAffectedObject() {
      return (this.affectedObject);
   }
   //
   // Internal, non-exported members.
   //
   private XmtModelEvent cause;
   private java.lang.Object affectedObject;
}
