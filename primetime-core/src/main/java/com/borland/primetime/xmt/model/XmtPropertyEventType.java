package com.borland.primetime.xmt.model;

import com.borland.primetime.xmt.XmtEventType;

/**
 * Defines event types transmitted by a property.
 */
public class XmtPropertyEventType extends XmtEventType {
   /** name of the parentChanged event */
   public static final XmtPropertyEventType EVENT_TYPE_PARENT_CHANGED = new XmtPropertyEventType(Res.propertyParentChangedEventType);
   /** name of the valueChanged event */
   public static final XmtPropertyEventType EVENT_TYPE_VALUE_CHANGED = new XmtPropertyEventType(Res.propertyValueChangedEventType);
   /**
    * Constructor
    * @param eventName unique name of property event
    */
   private XmtPropertyEventType(java.lang.String eventName) {
      // Private constructor, so the two constants above are the only property event types ever
      // created.
      super(eventName);
   }
}
