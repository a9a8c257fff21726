package com.borland.primetime.xmt.merger.impl;

public class XmtDefaultNodeMergerActionSet {
  public XmtDefaultNodeMergerActionSet(final XmtDefaultNodeMergerResolvedAction resolvedAction,
                                       final XmtDefaultNodeMergerUnResolvedAction unResolvedAction) throws
      IllegalArgumentException {
    setResolvedAction(resolvedAction);
    setUnResolvedAction(unResolvedAction);
  }

  protected void setUnResolvedAction(final XmtDefaultNodeMergerUnResolvedAction unResolvedAction)
      throws IllegalArgumentException {
    if (unResolvedAction == null) {
      throw new IllegalArgumentException(Res.unResolvedActionNullMessage);
    }
    this.unResolvedAction = unResolvedAction;
  }

  public XmtDefaultNodeMergerUnResolvedAction getUnResolvedAction() {
    return this.unResolvedAction;
  }

  protected void setResolvedAction(final XmtDefaultNodeMergerResolvedAction resolvedAction) throws
      IllegalArgumentException {
    if (resolvedAction == null) {
      throw new IllegalArgumentException(Res.resolvedActionNullMessage);
    }
    this.resolvedAction = resolvedAction;
  }

  public XmtDefaultNodeMergerResolvedAction getResolvedAction() {
    return this.resolvedAction;
  }

  /**
   * Pre-existing nodes are merged and new unresolved nodes are added.
   */
  public static final XmtDefaultNodeMergerActionSet MERGER_ACTION_SET_DEFAULT;

  /**
   * Pre-existing nodes are ignored and new unresolved nodes are ignored.
   */
  public static final XmtDefaultNodeMergerActionSet MERGER_ACTION_SET_IGNORE_OR_IGNORE;

  /**
   * Pre-existing nodes are ignored and new unresolved nodes are added.
   */
  public static final XmtDefaultNodeMergerActionSet MERGER_ACTION_SET_IGNORE_OR_ADD =
      new XmtDefaultNodeMergerActionSet(XmtDefaultNodeMergerResolvedAction.ACTION_IGNORE,
                                        XmtDefaultNodeMergerUnResolvedAction.ACTION_ADD);

  /**
   * Pre-existing nodes are replaced and new unresolved nodes are ignored.
   */
  public static final XmtDefaultNodeMergerActionSet MERGER_ACTION_SET_REPLACE_OR_IGNORE;

  /**
   * Pre-existing nodes are replaced and new unresolved nodes are added.
   */
  public static final XmtDefaultNodeMergerActionSet MERGER_ACTION_SET_REPLACE_OR_ADD;

  /**
   * Pre-existing nodes are merged and new unresolved nodes are ignored.
   */
  public static final XmtDefaultNodeMergerActionSet MERGER_ACTION_SET_MERGE_OR_IGNORE;

  /**
   * Pre-existing nodes are merged and new unresolved nodes are added.
   */
  public static final XmtDefaultNodeMergerActionSet MERGER_ACTION_SET_MERGE_OR_ADD;

  static {
    MERGER_ACTION_SET_IGNORE_OR_IGNORE = new XmtDefaultNodeMergerActionSet(
        XmtDefaultNodeMergerResolvedAction.ACTION_IGNORE,
        XmtDefaultNodeMergerUnResolvedAction.ACTION_IGNORE);
    MERGER_ACTION_SET_MERGE_OR_ADD = new XmtDefaultNodeMergerActionSet(
        XmtDefaultNodeMergerResolvedAction.ACTION_MERGE,
        XmtDefaultNodeMergerUnResolvedAction.ACTION_ADD);
    MERGER_ACTION_SET_MERGE_OR_IGNORE = new XmtDefaultNodeMergerActionSet(
        XmtDefaultNodeMergerResolvedAction.ACTION_MERGE,
        XmtDefaultNodeMergerUnResolvedAction.ACTION_IGNORE);
    MERGER_ACTION_SET_REPLACE_OR_ADD = new XmtDefaultNodeMergerActionSet(
        XmtDefaultNodeMergerResolvedAction.ACTION_REPLACE,
        XmtDefaultNodeMergerUnResolvedAction.ACTION_ADD);
    MERGER_ACTION_SET_REPLACE_OR_IGNORE = new XmtDefaultNodeMergerActionSet(
        XmtDefaultNodeMergerResolvedAction.ACTION_REPLACE,
        XmtDefaultNodeMergerUnResolvedAction.ACTION_IGNORE);
    MERGER_ACTION_SET_DEFAULT = MERGER_ACTION_SET_MERGE_OR_ADD;
  }

  private XmtDefaultNodeMergerUnResolvedAction unResolvedAction;
  private XmtDefaultNodeMergerResolvedAction resolvedAction;

}
