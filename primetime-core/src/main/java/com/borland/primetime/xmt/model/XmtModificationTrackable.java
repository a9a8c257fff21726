package com.borland.primetime.xmt.model;

/**
 * Interface extended by objects that track their modification state.
 */
public abstract interface XmtModificationTrackable {
   /**
    * Clear modification status.
    * @throws UnsupportedOperationException if operation is not supported
    */
   public void clearModified() throws UnsupportedOperationException;
   /**
    * Mark this object as modified.
    * @throws UnsupportedOperationException if operation is not supported
    */
   public void markModified() throws UnsupportedOperationException;
   /**
    * Get modified state of this object.
    * @return boolean true if this object has been modified, else false
    */
   public boolean getModified();
}
