package com.borland.primetime.xmt.model;

/**
 * Static utility methods used by various XMT model framework classes.
 */
public class XmtModelHelper {
   /**
    * Throw a XmtReadOnlyException if the XmtReadOnlyTrackable is marked readOnly (ie: is read-only). 
    * @param targetObject object to check
    * @param message exception message
    * @throws XmtReadOnlyException if targetObject is read-only
    */
   public static void throwIfReadOnly(XmtReadOnlyTrackable targetObject, java.lang.String message)
    throws XmtReadOnlyException {
      // targetObject must not be null. A null reference throws NullPointerException here instead
      // of XmtReadOnlyException.
      if (targetObject.getReadOnly()) {
         throw new com.borland.primetime.xmt.model.XmtReadOnlyException(message);
      }
   }
   /**
    * Private constructor to disallow instantiation of this class.
    */
   private XmtModelHelper() {
   }
}
