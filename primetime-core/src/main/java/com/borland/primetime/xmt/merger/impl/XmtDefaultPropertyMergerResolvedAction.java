/*
 * Defines the fixed set of actions taken when a source property already has a counterpart in the
 * target node: replace it, merge into it, or leave it alone. The private constructor means the
 * three anonymous subclasses held in the constants are the only instances. Final identity-based
 * equals and hashCode make reference comparison the rule, and toString returns the label given at
 * construction.
 */
package com.borland.primetime.xmt.merger.impl;

import com.borland.primetime.xmt.merger.XmtMergerException;
import com.borland.primetime.xmt.merger.XmtMergerManager;
import com.borland.primetime.xmt.merger.XmtPropertyMergerContext;
import com.borland.primetime.xmt.merger.XmtPropertyValueMergerContext;
import com.borland.primetime.xmt.model.XmtProperty;
import com.borland.primetime.xmt.model.XmtPropertyListener;

import java.util.Iterator;

public abstract class XmtDefaultPropertyMergerResolvedAction {

   /**
    * Puts the context's source property, not the sourceProperty parameter, in place of the target.
    * For nodes that keep property order, the loop counts properties until it meets targetProperty
    * by reference, so the replacement lands at the same position. For example, properties [a, t,
    * c] with target t give index 1. If targetProperty is not in the list, the count ends at the
    * property count.
    */
   public static final XmtDefaultPropertyMergerResolvedAction ACTION_REPLACE = new XmtDefaultPropertyMergerResolvedAction(Res.replaceActionLabel) {
      public void perform(XmtPropertyMergerContext context, XmtProperty sourceProperty, XmtProperty targetProperty) {
         if (context.getTargetParentNode().getMaintainsPropertyOrder()) {
            int targetPropertyIndex = 0;
            for (Iterator iterator = context.getTargetParentNode().getProperties().iterator(); iterator.hasNext(); targetPropertyIndex++) {
               if (iterator.next() == targetProperty) {
                  break;
               }
            }
            context.getTargetParentNode().setProperty(context.getSourceProperty(), targetPropertyIndex);
         }
         else {
            context.getTargetParentNode().setProperty(context.getSourceProperty());
         }
      }
   };

   /**
    * Merges the values first through XmtMergerManager, using a value context built from the
    * context's source property and the target. It then copies the source's listeners onto the
    * target, so the target property object is kept rather than swapped out.
    */
   public static final XmtDefaultPropertyMergerResolvedAction ACTION_MERGE = new XmtDefaultPropertyMergerResolvedAction(Res.mergeActionLabel) {
      public void perform(XmtPropertyMergerContext context, XmtProperty sourceProperty, XmtProperty targetProperty) throws XmtMergerException {
         XmtMergerManager.mergePropertyValue(new XmtPropertyValueMergerContext(context, context.getSourceProperty(), targetProperty));
         mergeListeners(context.getSourceProperty(), targetProperty);
      }

      // Adds each source listener to the target in list order; a source with no listeners leaves
      // the target untouched.
      public void mergeListeners(XmtProperty sourceProperty, XmtProperty targetProperty) {
         if (sourceProperty.hasListeners()) {
            Iterator iterator = sourceProperty.getListeners().iterator();
            while (iterator.hasNext()) {
               XmtPropertyListener listener = (XmtPropertyListener) iterator.next();
               targetProperty.addListener(listener);
            }
         }
      }
   };

   /**
    * Leaves both the target property and its node unchanged.
    */
   public static final XmtDefaultPropertyMergerResolvedAction ACTION_IGNORE = new XmtDefaultPropertyMergerResolvedAction(Res.ignoreResolvedActionLabel) {
      public void perform(XmtPropertyMergerContext context, XmtProperty sourceProperty, XmtProperty targetProperty) {
      }
   };

   private String label;

   private XmtDefaultPropertyMergerResolvedAction(String label) {
      this.label = label;
   }

   public final int hashCode() {
      return super.hashCode();
   }

   public final boolean equals(Object object) {
      return super.equals(object);
   }

   public final String toString() {
      return this.label;
   }

   public abstract void perform(XmtPropertyMergerContext context, XmtProperty sourceProperty, XmtProperty targetProperty) throws XmtMergerException;
}
