package com.borland.primetime.xmt.merger;

import com.borland.primetime.xmt.XmtWeighted;

/**
 * Interface implemented by classes responsible for merging a
 * <code>XmtProperty</code> into a <code>XmtNode</code>.
 * <p>
 * @see XmtWeighted
 * @see XmtPropertyMergerFactory
 */
public interface XmtPropertyMerger
		extends XmtWeighted {
	/**
	 * Method used to merge a <code>XmtProperty</code> into a <code>XmtNode</code>
	 * specified by the XmtPropertyMergerContext.
	 * <p>
	 * @param propertyMergerContext XmtPropertyMergerContext describing the property to
	 * merge and the node it is merged into.
	 * @return XmtPropertyMergerResult identifying the merge status and a reference
	 * to the XmtPropertyMergerContext.
	 * @exception XmtMergerException thrown if an unexpected exception occurs.
	 * @see XmtPropertyMergerContext
	 */
	public XmtPropertyMergerResult mergeProperty(XmtPropertyMergerContext propertyMergerContext)
		throws XmtMergerException;
}
