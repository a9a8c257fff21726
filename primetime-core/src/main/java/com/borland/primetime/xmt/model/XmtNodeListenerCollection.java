package com.borland.primetime.xmt.model;

/**
 * Collection of XmtNodeListener instances registered with a node.
 */
public interface XmtNodeListenerCollection extends XmtListenerCollection {
   /**
    * Notify registered XmtNodeListener instances that a child node was removed.
    * @param hasProperty
    * @param event
    */
   public void fireChildNodeRemoved(XmtNode hasProperty, XmtModelEvent event);
   /**
    * Notify registered XmtNodeListener instances that a child node changed.
    * @param hasProperty
    * @param event
    */
   public void fireChildNodeChanged(XmtNode hasProperty, XmtModelEvent event);
   /**
    * Notify registered XmtNodeListener instances that a child node was added.
    * @param hasProperty
    * @param event
    */
   public void fireChildNodeAdded(XmtNode hasProperty, XmtModelEvent event);
   /**
    * Notify registered XmtNodeListener instances that a property was removed.
    * @param hasProperty
    * @param event
    */
   public void firePropertyRemoved(XmtProperty hasProperty, XmtModelEvent event);
   /**
    * Notify registered XmtNodeListener instances that a property changed.
    * @param hasProperty
    * @param event
    */
   public void firePropertyChanged(XmtProperty hasProperty, XmtModelEvent event);
   /**
    * Notify registered XmtNodeListener instances that a property was added.
    * @param hasProperty
    * @param event
    */
   public void firePropertyAdded(XmtProperty hasProperty, XmtModelEvent event);
   /**
    * Remove a XmtNodeListener implementation.
    * @param target XmtNodeListener implementation to remove
    * @return boolean true on success
    */
   public boolean removeListener(XmtNodeListener target);
   /**
    * Add a XmtNodeListener implementation.
    * @param target XmtNodeListener implementation to add
    */
   public void addListener(XmtNodeListener target);
}
