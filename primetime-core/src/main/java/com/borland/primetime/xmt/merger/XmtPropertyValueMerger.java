package com.borland.primetime.xmt.merger;

import com.borland.primetime.xmt.XmtWeighted;

/**
 * Interface implemented by classes responsible for merging a
 * <code>XmtProperty</code> value into a <code>XmtProperty</code>.
 * <p>
 * @see XmtWeighted
 * @see XmtPropertyValueMergerFactory
 */
public interface XmtPropertyValueMerger
		extends XmtWeighted {
	/**
	 * Method used to merge a <code>XmtProperty</code> value into a <code>XmtProperty</code>
	 * specified by the XmtPropertyValueMergerContext.
	 * <p>
	 * @param propertyValueMergerContext XmtPropertyValueMergerContext describing the source
	 * and target properties.
	 * @return XmtPropertyValueMergerResult identifying the merge status and a reference
	 * to the merger context.
	 * @exception XmtMergerException thrown if an unexpected exception occurs.
	 * @see XmtPropertyValueMergerContext
	 */
	public XmtPropertyValueMergerResult mergePropertyValue(XmtPropertyValueMergerContext propertyValueMergerContext)
		throws XmtMergerException;
}
