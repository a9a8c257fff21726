package com.borland.primetime.xmt.merger;

import java.util.List;

/**
 * Interface implemented by classes responsible for resolving
 * XmtPropertyValueMerger instances for an XmtPropertyValueMergerContext.  Instances of
 * this class can be registered with the XmtMergerManager via the
 * method registerPropertyValueMergerFactory(XmtPropertyValueMergerFactory).
 * <p>
 * @see XmtMergerManager
 * @see XmtPropertyValueMerger
 */
public interface XmtPropertyValueMergerFactory {
	/**
	 * Method used to resolve XmtPropertyValueMerger instances for the specified
	 * XmtPropertyValueMergerContext.
	 * <p>
	 * @param propertyMergerContext XmtPropertyValueMergerContext describing the
	 * <code>XmtProperty</code> being merged.
	 * @return returns an unsorted <code>List</code> of resolved XmtPropertyValueMerger
	 * instances.
	 * @exception XmtMergerException  thrown if an unexpected exception occurs.
	 * @see #canProvidePropertyValueMergers(XmtPropertyValueMergerContext)
	 */
	public List resolvePropertyValueMergers(XmtPropertyValueMergerContext propertyMergerContext)
		throws XmtMergerException;

	/**
	 * Method used to determine if XmtPropertyValueMerger instances can be resolved
	 * by this factory in the specified XmtPropertyValueMergerContext.  This
	 * method should execute quickly as it may be called multiple times
	 * during merging.
	 * <p>
	 * @param propertyMergerContext XmtPropertyValueMergerContext describing the
	 * XmtProperty being merged.
	 * @return true if the factory can provide XmtPropertyValueMerger instances for
	 * the context.
	 * @exception XmtMergerException  thrown if an unexpected exception occurs.
	 */
	public boolean canProvidePropertyValueMergers(XmtPropertyValueMergerContext propertyMergerContext)
		throws XmtMergerException;
}
