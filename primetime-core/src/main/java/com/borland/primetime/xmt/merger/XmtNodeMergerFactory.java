package com.borland.primetime.xmt.merger;

import java.util.List;

/**
 * Interface implemented by classes responsible for resolving
 * XmtNodeMerger's for an XmtNodeMergerContext.  Instances of
 * this class can be registered with the XmtMergerManager via the
 * method registerNodeMergerFactory(XmtNodeMergerFactory).
 * <p>
 * @see XmtMergerManager
 * @see XmtNodeMerger
 */
public interface XmtNodeMergerFactory {
	/**
	 * Method used to resolve XmtNodeMerger's for the specified
	 * XmtNodeMergerContext.
	 * <p>
	 * @param nodeMergerContext XmtNodeMergerContext describing the
	 * <code>XmtNode</code> being merged.
	 * @return returns an unsorted <code>List</code> of resolved XmtNodeMerger
	 * instances.
	 * @exception XmtMergerException  thrown if an unexpected exception occurs.
	 * @see #canProvideNodeMergers(XmtNodeMergerContext)
	 */
	public List resolveNodeMergers(XmtNodeMergerContext nodeMergerContext)
		throws XmtMergerException;

	/**
	 * Method used to determine if XmtNodeMerger's can be resolved
	 * by this factory in the specified XmtNodeMergerContext.  This
	 * method should execute quickly as it may be called multiple times
	 * during merging.
	 * <p>
	 * @param nodeMergerContext XmtNodeMergerContext describing the
	 * XmtNode being merged.
	 * @return true if the factory can provide XmtNodeMerger's for
	 * the context.
	 * @exception XmtMergerException  thrown if an unexpected exception occurs.
	 * @see #resolveNodeMergers(XmtNodeMergerContext)
	 */
	public boolean canProvideNodeMergers(XmtNodeMergerContext nodeMergerContext)
		throws XmtMergerException;
}
