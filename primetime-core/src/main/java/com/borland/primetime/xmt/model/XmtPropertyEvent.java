package com.borland.primetime.xmt.model;

/**
 * Holder class for property specific event object.
 */
public class XmtPropertyEvent extends XmtModelEvent {
   /**
    * Constructor.
    * @param source the source property
    * @param eventType event type
    * @throws IllegalArgumentException if eventType or source is null
    */
   public XmtPropertyEvent(com.borland.primetime.xmt.model.XmtProperty source, XmtPropertyEventType eventType)
    throws IllegalArgumentException {
      super(eventType);
      setSource(source);
   }
   /**
    * Constructor.
    * @param source the source property
    * @param eventType event type
    * @param affectedObject the object affected by the event (node, property, etc)
    * @param cause originating event, null if none
    * @throws IllegalArgumentException if eventType or source is null
    */
   public XmtPropertyEvent(com.borland.primetime.xmt.model.XmtProperty source, XmtPropertyEventType eventType, java.lang.Object affectedObject, XmtModelEvent cause)
    throws IllegalArgumentException {
      // The affected object and the cause pass unchecked to the base class and may be null. Only
      // the source is validated in this class.
      super(eventType, affectedObject, cause);
      setSource(source);
   }
   /**
    * Set the event source
    * @param source the source
    * @throws IllegalArgumentException if source is null
    */
   protected void setSource(com.borland.primetime.xmt.model.XmtProperty source)
    throws IllegalArgumentException {
      // Both constructors end here, which is what lets getSource promise a non-null property.
      if (source == null) {
         throw (new IllegalArgumentException(Res.sourceNullMessage));
      }
      this.source = source;
   }
   /**
    * Get the event source.
    * @return XmtProperty source, never null
    */
   public com.borland.primetime.xmt.model.XmtProperty getSource() {
      return (source);
   }
   //
   // Internal, non-exported members.
   //
   private com.borland.primetime.xmt.model.XmtProperty source;
}
