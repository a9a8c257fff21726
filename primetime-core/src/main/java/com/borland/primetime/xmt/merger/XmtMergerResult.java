package com.borland.primetime.xmt.merger;

import com.borland.primetime.xmt.XmtResult;

/**
 * Class which contains the status of a merge performed by
 * an XmtPropertyValueMerger, XmtPropertyMerger, or XmtNodeMerger.  A
 * reference to the overall XmtMergerContext is provided via the getContext method.
 * <p>
 * @see XmtPropertyValueMerger
 * @see XmtPropertyMerger
 * @see XmtNodeMerger
 */
public class XmtMergerResult extends XmtResult {
	private XmtMergerStatus status;

	/**
	 * Constructor
	 * <p>
	 * @param context merger context
	 * @param status merge status
	 * @exception IllegalArgumentException thrown if the specified status is null
	 * @see #setStatus(XmtMergerStatus)
	 */
	public XmtMergerResult(XmtMergerContext context, XmtMergerStatus status)
			throws IllegalArgumentException {
		// Java requires the super call first, so the context is stored before the status is
		// validated.
		super(context);

		setStatus(status);
	}

	/**
	 * Sets the merger status.
	 * <p>
	 * @param status merge status
	 * @exception IllegalArgumentException thrown if the specified status is null
	 * @see #getStatus()
	 */
	protected void setStatus(XmtMergerStatus status)
			throws IllegalArgumentException {
		// Rejecting null means getStatus never returns null, which XmtMergerManager relies on when
		// it reads the status of every merger result.
		if (status == null) {
			throw new IllegalArgumentException(Res.statusNullMessage);
		}
		this.status = status;
	}

	/**
	 * Returns the merge status.
	 * <p>
	 * @see #setStatus(XmtMergerStatus)
	 */
	public XmtMergerStatus getStatus() {
		return (status);
	}
}
