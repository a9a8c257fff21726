/*
 * Bundles two merge actions into one pairing: a resolved action, whose perform receives both a
 * source and a target property, and an unresolved action, whose perform receives a source property
 * and the target parent node. Six shared pairings, one for each resolved and unresolved
 * combination, are built once in the static block. The default is an alias of replace-or-add
 * rather than a seventh object. Both slots are filled only through the protected setters, which
 * reject null, so a constructed instance always holds two actions.
 */
package com.borland.primetime.xmt.merger.impl;

public class XmtDefaultPropertyMergerActionSet {

   private XmtDefaultPropertyMergerUnResolvedAction unResolvedAction;

   private XmtDefaultPropertyMergerResolvedAction resolvedAction;

   /**
    * Each constant is a single shared instance, so a change made through the protected setters by
    * subclass or same-package code would be seen by every user of that constant.
    */
   public static final XmtDefaultPropertyMergerActionSet MERGER_ACTION_SET_DEFAULT;
   public static final XmtDefaultPropertyMergerActionSet MERGER_ACTION_SET_REPLACE_OR_IGNORE;
   public static final XmtDefaultPropertyMergerActionSet MERGER_ACTION_SET_REPLACE_OR_ADD;
   public static final XmtDefaultPropertyMergerActionSet MERGER_ACTION_SET_MERGE_OR_IGNORE;
   public static final XmtDefaultPropertyMergerActionSet MERGER_ACTION_SET_MERGE_OR_ADD;
   public static final XmtDefaultPropertyMergerActionSet MERGER_ACTION_SET_IGNORE_OR_IGNORE;
   public static final XmtDefaultPropertyMergerActionSet MERGER_ACTION_SET_IGNORE_OR_ADD;

   static {

      MERGER_ACTION_SET_IGNORE_OR_ADD = new XmtDefaultPropertyMergerActionSet(XmtDefaultPropertyMergerResolvedAction.ACTION_IGNORE, XmtDefaultPropertyMergerUnResolvedAction.ACTION_ADD);

      MERGER_ACTION_SET_IGNORE_OR_IGNORE = new XmtDefaultPropertyMergerActionSet(XmtDefaultPropertyMergerResolvedAction.ACTION_IGNORE, XmtDefaultPropertyMergerUnResolvedAction.ACTION_IGNORE);

      MERGER_ACTION_SET_MERGE_OR_ADD = new XmtDefaultPropertyMergerActionSet(XmtDefaultPropertyMergerResolvedAction.ACTION_MERGE, XmtDefaultPropertyMergerUnResolvedAction.ACTION_ADD);

      MERGER_ACTION_SET_MERGE_OR_IGNORE = new XmtDefaultPropertyMergerActionSet(XmtDefaultPropertyMergerResolvedAction.ACTION_MERGE, XmtDefaultPropertyMergerUnResolvedAction.ACTION_IGNORE);

      MERGER_ACTION_SET_REPLACE_OR_ADD = new XmtDefaultPropertyMergerActionSet(XmtDefaultPropertyMergerResolvedAction.ACTION_REPLACE, XmtDefaultPropertyMergerUnResolvedAction.ACTION_ADD);

      MERGER_ACTION_SET_REPLACE_OR_IGNORE = new XmtDefaultPropertyMergerActionSet(XmtDefaultPropertyMergerResolvedAction.ACTION_REPLACE, XmtDefaultPropertyMergerUnResolvedAction.ACTION_IGNORE);

      // Must follow the replace-or-add assignment, or it would copy a null. It shares that object,
      // so a reference comparison treats the default and replace-or-add as the same set.
      MERGER_ACTION_SET_DEFAULT = MERGER_ACTION_SET_REPLACE_OR_ADD;
   }

   /**
    * The resolved action is set first, so a null resolved action throws before the unresolved
    * argument is checked.
    */
   public XmtDefaultPropertyMergerActionSet(XmtDefaultPropertyMergerResolvedAction resolvedAction, XmtDefaultPropertyMergerUnResolvedAction unResolvedAction) throws IllegalArgumentException {
      setResolvedAction(resolvedAction);
      setUnResolvedAction(unResolvedAction);
   }

   protected void setUnResolvedAction(XmtDefaultPropertyMergerUnResolvedAction unResolvedAction) throws IllegalArgumentException {
      if (unResolvedAction == null) {
         throw new IllegalArgumentException(Res.nullUnResolvedActionMessage);
      }
      this.unResolvedAction = unResolvedAction;
   }

   public XmtDefaultPropertyMergerUnResolvedAction getUnResolvedAction() {
      return this.unResolvedAction;
   }

   protected void setResolvedAction(XmtDefaultPropertyMergerResolvedAction resolvedAction) throws IllegalArgumentException {
      if (resolvedAction == null) {
         throw new IllegalArgumentException(Res.nullResolvedActionMessage);
      }
      this.resolvedAction = resolvedAction;
   }

   public XmtDefaultPropertyMergerResolvedAction getResolvedAction() {
      return this.resolvedAction;
   }
}
