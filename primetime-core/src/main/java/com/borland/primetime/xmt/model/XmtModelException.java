package com.borland.primetime.xmt.model;

import com.borland.primetime.xmt.XmtException;

/**
 * Base class for model internals exceptions.
 */
public class XmtModelException extends XmtException {
   /**
    * Constructor.
    * @param cause throwable causing this exception to be thrown
    */
   public XmtModelException(java.lang.Throwable cause) {
      super(cause);
   }
   /**
    * Constructor.
    * @param message summary message
    * @param cause throwable causing this exception to be thrown
    */
   public XmtModelException(java.lang.String message, java.lang.Throwable cause) {
      // Message and cause pass unchanged to XmtException. No constructor adds state, so this class
      // only lets callers catch model failures by type.
      super(message, cause);
   }
   /**
    * Constructor.
    * @param message summary message
    */
   public XmtModelException(java.lang.String message) {
      super(message);
   }
   /**
    * Constructor.
    */
   public XmtModelException() {
   }
}
