package com.borland.primetime.xmt.validator;

import com.borland.primetime.xmt.XmtResult;

/**
 * <p>
 * Provides result information from a {@link com.borland.primetime.xmt.validator.XmtValidator}.
 */
public class XmtValidatorResult
  extends XmtResult {

  /**
   * Constructs an <code>XmtValidatorResult</code> with the specified context and status.
   *
   * @exception IllegalArgumentException if <code>status</code> is <code>null</code>.
   */
  public XmtValidatorResult(XmtValidatorContext context,
                            XmtValidatorStatus status)
    throws IllegalArgumentException {
    super(context);
    setStatus(status);
  }

  /**
   * Sets the status.
   *
   * @exception IllegalArgumentException if <code>status</code> is <code>null</code>.
   */
  protected void setStatus(XmtValidatorStatus status) throws
    IllegalArgumentException {
    // Rejected before assignment, so getStatus never returns null; the manager and
    // XmtChildrenNodeValidator compare the status directly with STATUS_ABORT.
    if (status == null) {
      throw new IllegalArgumentException(Res.statusNullMessage);
    }
    this.status = status;
  }

  /**
   * Gets the status.
   *
   */
  public XmtValidatorStatus getStatus() {
    return this.status;
  }

  private XmtValidatorStatus status;
}
