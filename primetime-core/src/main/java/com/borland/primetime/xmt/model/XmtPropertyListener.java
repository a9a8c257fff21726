package com.borland.primetime.xmt.model;

import com.borland.primetime.xmt.XmtWeighted;

import java.util.EventListener;

/**
 * Interface implemented by objects that listen for property changes.
 */
public interface XmtPropertyListener extends XmtWeighted, EventListener {
   /**
    * Called when the value of a property changes.
    * @param event the event
    */
   public void valueChanged(XmtPropertyEvent event);
   /**
    * Called when the parent of this property changes.
    * @param event the event
    */
   public void parentChanged(XmtPropertyEvent event);
}
