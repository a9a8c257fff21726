package com.borland.primetime.xmt.model;

/**
 * Holder class for node specific event object.
 */
public class XmtNodeEvent extends XmtModelEvent {
   /**
    * Constructor.
    * @param source the source node
    * @param eventType event type
    * @throws IllegalArgumentException if eventType or source is null
    */
   public XmtNodeEvent(com.borland.primetime.xmt.model.XmtNode source, XmtNodeEventType eventType)
    throws IllegalArgumentException {
      super(eventType);
      setSource(source);
   }
   /**
    * Constructor.
    * @param source the source node
    * @param eventType event type
    * @param affectedObject the object affected by the event (node, property, etc)
    * @param cause originating event, null if none
    * @throws IllegalArgumentException if eventType or source is null
    */
   public XmtNodeEvent(com.borland.primetime.xmt.model.XmtNode source, XmtNodeEventType eventType, java.lang.Object affectedObject, XmtModelEvent cause)
    throws IllegalArgumentException {
      // The affected object and the cause go to the base class unchecked and may be null. Only the
      // source is validated in this class.
      super(eventType, affectedObject, cause);
      setSource(source);
   }
   /**
    * Set the event source
    * @param source the source
    * @throws IllegalArgumentException if source is null
    */
   protected void setSource(com.borland.primetime.xmt.model.XmtNode source)
    throws IllegalArgumentException {
      // getSource promises never to return null. That holds because every constructor passes
      // through this check before the event is handed out.
      if (source == null) {
         throw (new IllegalArgumentException(Res.sourceNullMessage));
      }
      this.source = source;
   }
   /**
    * Get the event source.
    * @return XmtNode source, never null
    */
   public com.borland.primetime.xmt.model.XmtNode getSource() {
      return (source);
   }
   //
   // Internal, non-exported members.
   //
   private com.borland.primetime.xmt.model.XmtNode source;
}
