package com.borland.primetime.xmt;

public class XmtResult {

  /**
   *
   * @param context Context of the query result.
   *
   * @throws IllegalArgumentException If <code>context</code> is <code>null</code>.
   */
  public XmtResult(XmtContext context) throws IllegalArgumentException {
    setContext(context);
  }

  protected void setContext(XmtContext context) throws IllegalArgumentException {
    if (context == null) {
      throw new IllegalArgumentException(Res.contextNullMessage);
    } else {
      this.context = context;
    }
  }

  /**
   *
   * @return Context of this query result. Should not be <code>null</code>.
   */
  public XmtContext getContext() {
    return context;
  }

  private XmtContext context;
}
