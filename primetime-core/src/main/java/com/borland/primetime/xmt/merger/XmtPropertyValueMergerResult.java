package com.borland.primetime.xmt.merger;

/**
 * Concrete class which contains the status of a merge performed by
 * an XmtPropertyValueMerger.  A
 * reference to the overall XmtPropertyMergerContext is provided via the getContext method.
 * <p>
 * @see XmtMergerStatus
 * @see XmtPropertyValueMerger
 */
public class XmtPropertyValueMergerResult extends XmtMergerResult {
	/**
	 * Constructor
	 * <p>
	 * @param context XmtPropertyMergerContext
	 * @param status merge status
	 * @exception IllegalArgumentException thrown if the specified status is null
	 */
	public XmtPropertyValueMergerResult(XmtPropertyMergerContext context, XmtMergerStatus status)
			throws IllegalArgumentException {
		// The context is passed on as given, and XmtMergerResult rejects a null status.
		super(context, status);
	}
}
