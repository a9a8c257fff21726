package com.borland.primetime.xmt.merger;

import java.util.List;

/**
 * Interface implemented by classes responsible for resolving
 * XmtPropertyMerger instances for an XmtPropertyMergerContext.  Instances of
 * this class can be registered with the XmtMergerManager via the
 * method registerPropertyMergerFactory(XmtPropertyMergerFactory).
 * <p>
 * @see XmtMergerManager
 * @see XmtPropertyMerger
 */
public interface XmtPropertyMergerFactory {
	/**
	 * Method used to resolve XmtPropertyMerger instances for the specified
	 * XmtPropertyMergerContext.
	 * <p>
	 * @param propertyMergerContext XmtPropertyMergerContext describing the
	 * <code>XmtProperty</code> being merged.
	 * @return returns an unsorted <code>List</code> of resolved XmtPropertyMerger
	 * instances.
	 * @exception XmtMergerException  thrown if an unexpected exception occurs.
	 * @see #canProvidePropertyMergers(XmtPropertyMergerContext)
	 */
	public List resolvePropertyMergers(XmtPropertyMergerContext propertyMergerContext)
		throws XmtMergerException;

	/**
	 * Method used to determine if XmtPropertyMerger instances can be resolved
	 * by this factory in the specified XmtPropertyMergerContext.  This
	 * method should execute quickly as it may be called multiple times
	 * during merging.
	 * <p>
	 * @param propertyMergerContext XmtPropertyMergerContext describing the
	 * XmtProperty being merged.
	 * @return true if the factory can provide XmtPropertyMerger instances for
	 * the context.
	 * @exception XmtMergerException  thrown if an unexpected exception occurs.
	 * @see #resolvePropertyMergers(XmtPropertyMergerContext)
	 */
	public boolean canProvidePropertyMergers(XmtPropertyMergerContext propertyMergerContext)
		throws XmtMergerException;
}
