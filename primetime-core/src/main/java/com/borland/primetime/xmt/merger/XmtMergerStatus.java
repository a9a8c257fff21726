package com.borland.primetime.xmt.merger;

/**
 * Status of an {@link XmtMergerResult XmtMergerResult}:
 * <code>STATUS_COMPLETE</code> ends the merge, <code>STATUS_CONTINUE</code>
 * hands it to the next merger. The two constants are the only instances, so
 * statuses are compared by identity.
 */
public class XmtMergerStatus {

  public static final XmtMergerStatus STATUS_COMPLETE = new XmtMergerStatus(Res.completeStatus);

  public static final XmtMergerStatus STATUS_CONTINUE = new XmtMergerStatus(Res.continueStatus);

  private XmtMergerStatus(String key) {
    this.key = key;
  }

  public String toString() {
    return key;
  }

  private String key;
}
