/*
 * Partial listener collection that stores only the enabled flag; subclasses provide the listener
 * list, its resolution and parent-change firing.
 */
package com.borland.primetime.xmt.model;

import java.util.List;

public abstract class XmtAbstractListenerCollection implements XmtListenerCollection {

   /**
    * Starts false, the Java default for booleans, until setListenersEnabled is called.
    */
   private boolean listenersEnabled;

   public abstract boolean hasListeners();

   public abstract List getListeners();

   public abstract List resolveListeners();

   public abstract void fireParentChanged(XmtNode xmtNode, XmtModelEvent xmtModelEvent);

   public void setListenersEnabled(boolean listenersEnabled) {
      this.listenersEnabled = listenersEnabled;
   }

   public boolean getListenersEnabled() {
      return this.listenersEnabled;
   }
}
