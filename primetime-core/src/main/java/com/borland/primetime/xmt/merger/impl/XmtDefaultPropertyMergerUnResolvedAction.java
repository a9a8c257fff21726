/*
 * Defines the fixed set of actions for a source property that has no counterpart in the target:
 * add it to the target parent node or drop it. As with the resolved actions, the private
 * constructor limits instances to the two constants. Equality is by reference, and toString gives
 * the label.
 */
package com.borland.primetime.xmt.merger.impl;

import com.borland.primetime.xmt.merger.XmtMergerException;
import com.borland.primetime.xmt.model.XmtNode;
import com.borland.primetime.xmt.model.XmtProperty;

public abstract class XmtDefaultPropertyMergerUnResolvedAction {

   /**
    * Hands the source property reference itself to the parent's single-argument setProperty.
    */
   public static final XmtDefaultPropertyMergerUnResolvedAction ACTION_ADD = new XmtDefaultPropertyMergerUnResolvedAction(Res.addActionLabel) {
      public void perform(XmtProperty sourceProperty, XmtNode targetParentNode) {
         targetParentNode.setProperty(sourceProperty);
      }
   };

   public static final XmtDefaultPropertyMergerUnResolvedAction ACTION_IGNORE = new XmtDefaultPropertyMergerUnResolvedAction(Res.ignoreUnResolvedActionLabel) {
      public void perform(XmtProperty sourceProperty, XmtNode targetParentNode) {
      }
   };

   private String label;

   private XmtDefaultPropertyMergerUnResolvedAction(String label) {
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

   public abstract void perform(XmtProperty sourceProperty, XmtNode targetParentNode) throws XmtMergerException;
}
