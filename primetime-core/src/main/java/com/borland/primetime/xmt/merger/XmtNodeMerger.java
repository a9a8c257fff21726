package com.borland.primetime.xmt.merger;

import com.borland.primetime.xmt.XmtWeighted;

/**
 * Interface implemented by classes responsible for merging a
 * <code>XmtNode</code> into an existing <code>XmtNode</code>.
 * <p>
 * @see XmtWeighted
 * @see XmtNodeMergerFactory
 */
public interface XmtNodeMerger
		extends XmtWeighted {
	/**
	 * Method used to merge a <code>XmtNode</code> into an existing <code>XmtNode</code>
	 * specified by XmtNodeMergerContext.
	 * <p>
	 * @param nodeMergerContext XmtNodeMergerContext describing the <code>XmtNode</code>
	 * to merge and the target it is merged into.
	 * @return XmtNodeMergerResult identifying the merge status and a reference
	 * to the XmtNodeMergerContext.
	 * @exception XmtMergerException thrown if an unexpected exception occurs.
	 * @see XmtNodeMergerContext
	 */
	public XmtNodeMergerResult mergeNode(XmtNodeMergerContext nodeMergerContext)
		throws XmtMergerException;
}
