package com.borland.primetime.xmt.model;

/**
 * Static utility methods used by various XMT model framework classes.
 */
public class XmtPropertyHelper {
   /**
    * Retrieve a property's position within the passed list by key.
    * @param targetList list to search
    * @param targetKey identifier to find
    * @return int position of property (zero-based), -1 if not found
    */
   public static int resolvePropertyIndex(final java.util.List targetList, final java.lang.String targetKey) {
      int retVal = -1;
      if ((targetList != null) && (targetList.size() > 0)) {
         final java.util.ListIterator iterator = targetList.listIterator();
         while (iterator.hasNext()) {
            // retVal is reset to -1 after each miss, so finishing without a match gives -1.
            // Example: keys [x, y] searched for y give 1. A null or empty list returns -1.
            retVal = iterator.nextIndex();
            if (((com.borland.primetime.xmt.model.XmtProperty)iterator.next()).getKey().equals(targetKey)) {
               break;
            }
            // Not a match
            retVal = -1;
         }
      }
      return retVal;
   }
   /**
    * Find a Property within passed Collection by its key.
    * @param targetCollection collection to search
    * @param targetKey identifier to find
    * @return XmtProperty property requested, null if not found
    */
   public static XmtProperty resolveProperty(final java.util.Collection targetCollection,
                                             final java.lang.String targetKey) {
      XmtProperty retVal = null;
      if ((targetCollection != null) && (targetCollection.size() > 0)) {
         final java.util.Iterator iterator = targetCollection.iterator();
         while (iterator.hasNext()) {
            retVal = (com.borland.primetime.xmt.model.XmtProperty)iterator.next();
            // Every property must return a non-null key. A null targetKey never matches. With
            // duplicate keys, the first in iteration order is returned.
            if (retVal.getKey().equals(targetKey)) {
               break;
            }
            // Not a match
            retVal = null;
         }
      }
      return retVal;
   }
   /**
    * Private constructor to disallow instantiation of this class.
    */
   private XmtPropertyHelper() {
   }
}
