package com.borland.primetime.xmt.model;

import com.borland.primetime.util.HashCodeHelper;

/**
 * Base class for node types.
 */
public class XmtNodeType implements Comparable {
   // -------------------------------------------
   // Object and Comparable methods:
   // -------------------------------------------
   /**
    * Convert object to String.
    * @return String this object as a String
    */
   public final java.lang.String toString() {
      return (getName());
   }
   /**
    * Determines equality of node types, a match requires both types
    * to be the same instance or of the same class with the same name.
    * @param comparisonObject target object
    * @return boolean true if equal
    */
   public final boolean equals(java.lang.Object comparisonObject) {
      // Equality needs the exact same runtime class, not a shared base. A subclass instance and a
      // base instance with the same name are therefore unequal.
      boolean retVal = (this == comparisonObject);
      if ((!retVal) && (comparisonObject instanceof com.borland.primetime.xmt.model.XmtNodeType)) {
         retVal = this.getClass().equals(comparisonObject.getClass());
         if (retVal) {
            retVal = (this.getName().equals(((com.borland.primetime.xmt.model.XmtNodeType)comparisonObject).getName()));
         }
      }
      return (retVal);
   }
   /**
    * Required base hash code implementation.
    * @return int hash code, calculated using HashCodeHelper
    */
   public final int hashCode() {
      if (hashCode == 0) {
         // The hash mixes class and name, the same two things equals compares. The result is
         // cached, with 0 meaning not yet computed.
         int tempRetVal = HashCodeHelper.getHashCode(17, this.getClass());
         tempRetVal = HashCodeHelper.getHashCode(tempRetVal,this.getName());
         hashCode = tempRetVal;
      }
      return (hashCode);
   }
   /**
    * Determine sort order
    * @param comparisonObject target object, must be a XmtNodeType
    * @return int 0 if equal, negative if this sorts first, positive if this sorts last
    */
   public final int compareTo(java.lang.Object comparisonObject) {
      int retVal = 0;
      if (this != comparisonObject) {
         // Sort first by class name, then by type name
         final java.lang.String localClassName = this.getClass().getName();
         // A non-XmtNodeType argument throws ClassCastException, and null throws
         // NullPointerException. Sorting by class name first groups the types of one class
         // together, then orders them by name.
         final java.lang.String targetClassName = ((com.borland.primetime.xmt.model.XmtNodeType)comparisonObject).getClass().getName();
         retVal = localClassName.compareTo(targetClassName);
         if (retVal == 0) {
            final java.lang.String localName = this.getName();
            final java.lang.String targetName = ((com.borland.primetime.xmt.model.XmtNodeType)comparisonObject).getName();
            retVal = localName.compareTo(targetName);
         }
      }
      return (retVal);
   }
   // -------------------------------------------
   // Implementation methods:
   // -------------------------------------------
   /**
    * Constructor.
    *
    * @param name name of this node type
    * @throws IllegalArgumentException if name is null
    */
   public XmtNodeType(java.lang.String name)
    throws IllegalArgumentException {
      setName(name);
   }
   /**
    * Set the name
    *
    * @param targetId String name
    * @throws IllegalArgumentException if name is null
    */
   protected final void setName(java.lang.String targetId)
      throws IllegalArgumentException {
      if ((targetId == null)) {
         throw (new IllegalArgumentException(Res.nameNullMessage));
      } else {
         // Clearing the cached hash keeps hashCode consistent with the new name. A type already
         // held in a hashed collection under its old name will not be found there after renaming.
         this.name = targetId;
         // Reset hash code
         this.hashCode = 0;
      }
   }
   /**
    * Get the name
    * @return String name
    */
   public final java.lang.String getName() {
      return (this.name);
   }
   //
   // Internal, non-exported members.
   //
   private java.lang.String name;
   /**
    * A stored value of 0 is treated as unset, so a hash that computes to 0 is recalculated on each
    * call.
    */
   protected int hashCode;
}
