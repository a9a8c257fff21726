package com.borland.primetime.xmt.model;

import com.borland.primetime.xmt.XmtEventType;

/**
 * Defines event types transmitted by a node.
 */
public class XmtNodeEventType extends XmtEventType {
   /** name of the parentChanged event */
   public static final XmtNodeEventType EVENT_TYPE_PARENT_CHANGED = new XmtNodeEventType(Res.nodeParentChangedEventType);
   /** name of the propertyAdded event */
   public static final XmtNodeEventType EVENT_TYPE_PROPERTY_ADDED = new XmtNodeEventType(Res.nodePropertyAddedEventType);
   /** name of the propertyChanged event */
   public static final XmtNodeEventType EVENT_TYPE_PROPERTY_CHANGED = new XmtNodeEventType(Res.nodePropertyChangedEventType);
   /** name of the propertyRemoved event */
   public static final XmtNodeEventType EVENT_TYPE_PROPERTY_REMOVED = new XmtNodeEventType(Res.nodePropertyRemovedEventType);
   /** name of the childNodeAdded event */
   public static final XmtNodeEventType EVENT_TYPE_CHILD_NODE_ADDED = new XmtNodeEventType(Res.nodeChildNodeAddedEventType);
   /** name of the childNodeChanged event */
   public static final XmtNodeEventType EVENT_TYPE_CHILD_NODE_CHANGED = new XmtNodeEventType(Res.nodeChildNodeChangedEventType);
   /** name of the childNodeRemoved event */
   public static final XmtNodeEventType EVENT_TYPE_CHILD_NODE_REMOVED = new XmtNodeEventType(Res.nodeChildNodeRemovedEventType);
   /**
    * Constructor
    * @param eventName unique name of node event
    */
   private XmtNodeEventType(java.lang.String eventName) {
      // The constructor is private, so the seven constants above are the only instances this class
      // ever creates. Node event types can therefore be compared by identity.
      super(eventName);
   }
}
