package com.borland.primetime.xmt.model;

import com.borland.primetime.xmt.XmtWeighted;

import java.util.EventListener;

/**
 * Interface implemented by listeners of node changes.
 */
public interface XmtNodeListener extends XmtWeighted, EventListener {
   /**
    * Called when a child node is removed.
    * @param event the removal event
    */
   public void childNodeRemoved(XmtNodeEvent event);
   /**
    * Called when a child node has changed.
    * @param event the event
    */
   public void childNodeChanged(XmtNodeEvent event);
   /**
    * Called when a child node is added.
    * @param event the event
    */
   public void childNodeAdded(XmtNodeEvent event);
   /**
    * Called when property is removed.
    * @param event the event
    */
   public void propertyRemoved(XmtNodeEvent event);
   /**
    * Called when property is modified.
    * @param event the event
    */
   public void propertyChanged(XmtNodeEvent event);
   /**
    * Called when property is added.
    * @param event the event
    */
   public void propertyAdded(XmtNodeEvent event);
   /**
    * Called when the parent of this node changes.
    * @param event the event
    */
   public void parentChanged(XmtNodeEvent event);
}
