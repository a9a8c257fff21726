package com.borland.primetime.xmt.merger;

/**
 * Concrete class which contains the status of a merge performed by
 * an XmtNodeMerger.  A
 * reference to the overall XmtNodeMergerContext is provided via the getContext method.
 * <p>
 * @see XmtMergerStatus
 * @see XmtNodeMerger
 */
public class XmtNodeMergerResult extends XmtMergerResult {
	/**
	 * Constructor
	 * <p>
	 * @param context XmtNodeMergerContext
	 * @param status merge status
	 * @exception IllegalArgumentException thrown if the specified status is null
	 */
	public XmtNodeMergerResult(XmtNodeMergerContext context, XmtMergerStatus status)
			throws IllegalArgumentException {
		// The context is handed on unchanged; XmtMergerResult rejects a null status.
		super(context, status);
	}
}
