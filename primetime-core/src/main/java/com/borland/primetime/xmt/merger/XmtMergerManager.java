package com.borland.primetime.xmt.merger;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.util.Profiler;
import com.borland.primetime.util.Strings;
import com.borland.primetime.xmt.XmtWeighted;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Used to merge <code>XmtNode</code>'s, <code>XmtProperty</code>'s, and
 * <code>XmtProperty</code> values.  The operation starts
 * by having XmtMergerManager find the XmtPropertyValueMerger,
 * XmtPropertyMerger, or XmtNodeMerger factories which can resolve
 * them for the specified context, and then
 * mergePropertyValue(XmtPropertyValueMergerContext),
 * mergeProperty(XmtPropertyMergerContext), or
 * mergeNode(XmtNodeMergerContext) will be called on each
 * returned XmtPropertyValueMerger, XmtPropertyMerger, or XmtNodeMerger.  The first
 * merger returning a XmtPropertyValueMergerResult, XmtPropertyMergerResult,
 * or XmtNodeMergerResult with a status of STATUS_COMPLETE causes the
 * merging to stop.
 * <p>
 * <b>NOTE:</b>XmtPropertyValueMerger, XmtPropertyMerger, or XmtNodeMerger
 * instances are registered with the XmtMergerManager via the
 * XmtPropertyValueMergerFactory, XmtPropertyMergerFactory,
 * and  XmtNodeMergerFactory instances registered via
 * registerPropertyValueMergerFactory(XmtPropertyValueMergerFactory),
 * registerPropertyMergerFactory(XmtPropertyMergerFactory), and
 * registerNodeMergerFactory(XmtNodeMergerFactory), respectively.
 * <p>XmtMergerManager supports domain state. Domains are used to identify
 * additional XmtPropertyValueMerger, XmtPropertyMerger, or XmtNodeMerger
 * factories beyond the ones registered for the default domain.
 *
 * @see XmtMergerStatus
 * @see XmtPropertyValueMergerFactory
 * @see XmtPropertyValueMerger
 * @see XmtPropertyValueMergerContext
 * @see XmtPropertyValueMergerResult
 * @see XmtPropertyMergerFactory
 * @see XmtPropertyMerger
 * @see XmtPropertyMergerContext
 * @see XmtPropertyMergerResult
 * @see XmtNodeMergerFactory
 * @see XmtNodeMerger
 * @see XmtNodeMergerContext
 * @see XmtNodeMergerResult
 */
public class XmtMergerManager {
	/**
	 * Maps a domain String to a List of XmtPropertyValueMergerFactory; the null key holds the
	 * default domain. The map is created lazily by getPropertyValueMergerFactoryMap(), so always
	 * read it through that getter.
	 */
	private static Map propertyValueMergerFactoryMap;
	/**
	 * Same layout as the property value map, holding XmtPropertyMergerFactory lists; read it only
	 * through getPropertyMergerFactoryMap().
	 */
	private static Map propertyMergerFactoryMap;
	/**
	 * Same layout, holding XmtNodeMergerFactory lists; read it only through
	 * getNodeMergerFactoryMap().
	 */
	private static Map nodeMergerFactoryMap;

	/**
	 * Merges the specified <code>XmtProperty</code> value into a <code>XmtProperty</code>
	 * by finding the resolved XmtPropertyValueMerger instances from the registered
	 * factories (see registerPropertyValueMergerFactory()) and calling
	 * the resolvePropertyValueMergers() of the factory. These XmtPropertyValueMerger
	 * instances are returned in decending order of merge weight and merge
	 * is attempted by calling the mergePropertyValue() method of each XmtPropertyValueMerger
	 * in order.  This continues
	 * until the first XmtPropertyValueMerger returns XmtPropertyValueMergerResult
	 * with a status of STATUS_COMPLETE or the list of resolved mergers is
	 * exhausted.
	 * <p>
	 * @param context context that will be passed to all XmtPropertyValueMerger instances.
	 * @exception com.borland.primetime.xmt.merger.XmtMergerException
	 * <ul>
	 *   <li>If no resolved XmtPropertyValueMerger instances are available.
	 *	<li>If a call to the mergePropertyValue method of a resolved XmtPropertyValueMerger
	 *		throws an exception.
	 * </ul>
	 */
	public static void mergePropertyValue(XmtPropertyValueMergerContext context)
			throws XmtMergerException {
		// find the resolved XmtPropertyValueMerger instances
		List mergers = resolvePropertyValueMergers(context);
		// An empty list means no registered factory could provide a merger, which is an error. A
		// non-empty list where no merger reports STATUS_COMPLETE is not an error: the method then
		// returns normally and gives no signal.
		if (mergers.size() > 0) {
			// iterate through the XmtPropertyValueMerger instances
			XmtPropertyValueMerger merger;
			XmtPropertyValueMergerResult result;
			for (Iterator i = mergers.iterator(); i.hasNext(); ) {
				// merge the property value's using the resolved XmtPropertyValueMerger
				merger = (XmtPropertyValueMerger) i.next();
				// Mergers run heaviest first, so a heavier merger that completes keeps lighter
				// ones from running. The result must be non-null because its status is read
				// without a check. An XmtMergerException from a merger propagates and ends the
				// loop.
				result = merger.mergePropertyValue(context);

				// stop at the first merger that completes the merge
				if (result.getStatus() == XmtMergerStatus.STATUS_COMPLETE) {
					// The status is compared by identity, so a merger must return the
					// STATUS_COMPLETE instance itself; any other status lets the next merger try.
					break;
				}
			}
		} else {
			// The context is the format argument, so its string form appears in the exception
			// text.
			throw new XmtMergerException(Strings.format(
				Res.noPropertyValueMergersMessage, context));
		}
	}

	/**
	 * Finds and returns a resolved list of XmtPropertyValueMerger instances
	 * for the specified XmtPropertyValueMergerContext.  To perform this operation,
	 * the canProvidePropertyValueMergers(XmtPropertyValueMergerContext) of each
	 * registered XmtPropertyValueMergerFactory (see registerPropertyValueMergerFactory())
	 * is called.  From each factory
	 * returning canProvidePropertyValueMergers(XmtPropertyValueMergerContext) true
	 * the resolvePropertyValueMergers(XmtPropertyValueMergerContext)
	 * is called.  The returned list of XmtPropertyValueMerger instances is
	 * ordered by the merge weight of each merger in decending order.
	 * <p>
	 * @param context context that will be passed to the canProvidePropertyValueMergers(XmtPropertyValueMergerContext) method of the registered XmtPropertyValueMergerFactory instances.
	 * @return returns a list of resolved XmtPropertyValueMerger instances.  If no
	 * instances are resolved an empty list is returned.
	 * @exception com.borland.primetime.xmt.merger.XmtMergerException
	 * thrown if a call to canProvidePropertyValueMergers or resolvePropertyValueMergers
	 * throws it.
	 * @see XmtWeighted
	 * @see XmtPropertyValueMergerFactory
	 */
	public static List resolvePropertyValueMergers(XmtPropertyValueMergerContext context)
			throws XmtMergerException {
		// This label must match the one passed to stopProfiler below.
		Profiler.startProfiler(
			"XmtMergerManager.resolvePropertyValueMergers()");
		// collect the factories of the default domain and of the context's domain
		List mergerFactories = new ArrayList();
		// Default domain factories go first, so after the stable sort they stay ahead of the
		// context's domain among mergers of equal weight. With create false a lookup never adds an
		// entry for an unknown domain. The first lookup also creates the map and initializes the
		// OpenTools.
		mergerFactories.addAll(getPropertyValueMergerFactories(null, false));
		mergerFactories.addAll(getPropertyValueMergerFactories(
			context.getDomain(), false));
		// Ends up as either a new ArrayList or the shared immutable Collections.EMPTY_LIST, so
		// callers must not add to the returned list.
		List mergers;
		// With no factories in either domain the shared empty list is returned. With factories but
		// none able to provide, a new empty ArrayList is returned. In both cases
		// mergePropertyValue throws.
		if (mergerFactories.size() > 0) {
			// resolve XmtPropertyValueMerger's
			mergers = new ArrayList();

			// iterate the XmtPropertyValueMergerFactory instances
			XmtPropertyValueMergerFactory mergerFactory;
			for (Iterator i = mergerFactories.iterator(); i.hasNext(); ) {
				// collect the mergers of each factory able to provide them
				mergerFactory = (XmtPropertyValueMergerFactory) i.next();
				// resolvePropertyValueMergers is called only on factories that answer true here.
				// An exception from either call aborts resolution and no partial list is returned.
				if (mergerFactory.canProvidePropertyValueMergers(context)) {
					mergers.addAll(mergerFactory.resolvePropertyValueMergers(
						context));
				}
			}

			// sort mergers
			if (mergers.size() > 1) {
				// Collections.sort is stable. Mergers of equal weight therefore keep factory
				// order, and within one factory the order it returned them. The sort works in
				// place, which needs the ArrayList built above. Lists of zero or one element skip
				// it.
				Collections.sort(mergers, XmtWeighted.WEIGHTED_COMPARATOR);
			}
		} else {
			// no mergers to be resolved
			mergers = Collections.EMPTY_LIST;
		}
		Profiler.stopProfiler("XmtMergerManager.resolvePropertyValueMergers()",
			50);
		return (mergers);
	}

	/**
	 * Merges the specified <code>XmtProperty</code> into a <code>XmtNode</code>
	 * by finding the resolved XmtPropertyMerger instances from the registered
	 * factories (see registerPropertyMergerFactory()) and calling
	 * the resolvePropertyMergers() of the factory. These XmtPropertyMerger
	 * instances are returned in decending order of merge weight and merge
	 * is attempted by calling the mergeProperty() method of each XmtPropertyMerger
	 * in order.  This continues
	 * until the first XmtPropertyMerger returns XmtPropertyMergerResult
	 * with a status of STATUS_COMPLETE or the list of resolved mergers is
	 * exhausted.
	 * <p>
	 * @param context context that will be passed to all XmtPropertyMerger instances.
	 * @exception com.borland.primetime.xmt.merger.XmtMergerException
	 * <ul>
	 *   <li>If no resolved XmtPropertyMerger instances are available.
	 *	<li>If a call to the mergeProperty method of a resolved XmtPropertyMerger
	 *		throws an exception.
	 * </ul>
	 */
	public static void mergeProperty(XmtPropertyMergerContext context)
			throws XmtMergerException {
		// Profiling covers resolution and every merger call. The label must match the stopProfiler
		// call at the end.
		Profiler.startProfiler("XmtMergerManager.mergeProperty()");
		// find the resolved XmtPropertyMerger instances
		List mergers = resolvePropertyMergers(context);
		// Same rule as in mergePropertyValue: no resolved merger throws, but mergers that all
		// decline let the method return normally.
		if (mergers.size() > 0) {
			// iterate through the XmtPropertyMerger instances
			XmtPropertyMerger merger;
			XmtPropertyMergerResult result;
			for (Iterator i = mergers.iterator(); i.hasNext(); ) {
				// merge the property's using the resolved XmtPropertyMerger
				merger = (XmtPropertyMerger) i.next();
				// Mergers run heaviest first. The result must be non-null since its status is read
				// without a check.
				result = merger.mergeProperty(context);

				// stop at the first merger that completes the merge
				if (result.getStatus() == XmtMergerStatus.STATUS_COMPLETE) {
					// Identity comparison: only the shared STATUS_COMPLETE instance stops the
					// loop.
					break;
				}
			}
		} else {
			throw new XmtMergerException(Strings.format(Res.noPropertyMergersMessage,
				context));
		}
		Profiler.stopProfiler("XmtMergerManager.mergeProperty()", 50);
	}

	/**
	 * Finds and returns a resolved list of XmtPropertyMerger instances
	 * for the specified XmtPropertyMergerContext.  To perform this operation,
	 * the canProvidePropertyMergers(XmtPropertyMergerContext) of each
	 * registered XmtPropertyMergerFactory (see registerPropertyMergerFactory())
	 * is called.  From each factory
	 * returning canProvidePropertyMergers(XmtPropertyMergerContext) true
	 * the resolvePropertyMergers(XmtPropertyMergerContext)
	 * is called.  The returned list of XmtPropertyMerger instances is
	 * ordered by the merge weight of each merger in decending order.
	 * <p>
	 * @param context context that will be passed to the canProvidePropertyMergers(XmtPropertyMergerContext) method of the registered XmtPropertyMergerFactory instances.
	 * @return returns a list of resolved XmtPropertyMerger instances.  If no
	 * instances are resolved an empty list is returned.
	 * @exception com.borland.primetime.xmt.merger.XmtMergerException
	 * thrown if a call to canProvidePropertyMergers or resolvePropertyMergers
	 * throws it.
	 * @see XmtWeighted
	 * @see XmtPropertyMergerFactory
	 */
	public static List resolvePropertyMergers(XmtPropertyMergerContext context)
			throws XmtMergerException {
		// When called from mergeProperty, this time is also counted inside that method's profile.
		Profiler.startProfiler("XmtMergerManager.resolvePropertyMergers()");
		// collect the factories of the default domain and of the context's domain
		List mergerFactories = new ArrayList();
		// The default domain comes first, which sets the order among equal weights. create is
		// false, so the lookup adds no map entry.
		mergerFactories.addAll(getPropertyMergerFactories(null, false));
		mergerFactories.addAll(getPropertyMergerFactories(
			context.getDomain(), false));
		List mergers;
		// Returns either the shared immutable empty list or a new ArrayList; callers must treat
		// the result as read-only.
		if (mergerFactories.size() > 0) {
			// resolve XmtPropertyMerger's
			mergers = new ArrayList();

			// iterate the XmtPropertyMergerFactory instances
			XmtPropertyMergerFactory mergerFactory;
			for (Iterator i = mergerFactories.iterator(); i.hasNext(); ) {
				// collect the mergers of each factory able to provide them
				mergerFactory = (XmtPropertyMergerFactory) i.next();
				// resolvePropertyMergers is called only when the factory answers true here.
				if (mergerFactory.canProvidePropertyMergers(context)) {
					mergers.addAll(mergerFactory.resolvePropertyMergers(
						context));
				}
			}

			// sort mergers
			if (mergers.size() > 1) {
				// The stable sort keeps factory order among mergers of equal weight.
				Collections.sort(mergers, XmtWeighted.WEIGHTED_COMPARATOR);
			}
		} else {
			// no mergers to be resolved
			mergers = Collections.EMPTY_LIST;
		}
		Profiler.stopProfiler("XmtMergerManager.resolvePropertyMergers()", 50);
		return (mergers);
	}

	/**
	 * Merges the source <code>XmtNode</code> into the target <code>XmtNode</code> based
	 * on the context specified by the XmtNodeMergerContext.  To perform the operation,
	 * XmtMergerManager finds the resolved XmtNodeMerger instances from the
	 * registered factories(see registerNodeMergerFactory()) by calling
	 * the resolveNodeMergers() of each factory. These XmtNodeMerger
	 * instances are returned in decending order of merge weight and merge
	 * is attempted by calling the mergeNode() method of each XmtNodeMerger
	 * in order.  This continues
	 * until the first XmtNodeMerger returns a XmtNodeMergerResult with
	 * a status of STATUS_COMPLETE or the list of resolved mergers is
	 * exhausted.
	 * <p>
	 * @param context context that will be passed to all XmtNodeMerger instances.
	 * @exception com.borland.primetime.xmt.merger.XmtMergerException
	 * <ul>
	 *   <li>If no resolved XmtNodeMerger instances are available.
	 *	<li>If a call to the mergeNode method of a resolved XmtNodeMerger
	 *		throws an exception.
	 * </ul>
	 */
	public static void mergeNode(XmtNodeMergerContext context)
			throws XmtMergerException {
		// Profiling covers resolution and every mergeNode call; the label must match the
		// stopProfiler call below.
		Profiler.startProfiler("XmtMergerManager.mergeNode()");
		// find the resolved XmtNodeMerger instances
		List mergers = resolveNodeMergers(context);
		// No resolved merger throws; mergers that all decline return normally without an
		// exception.
		if (mergers.size() > 0) {
			// iterate through the XmtNodeMerger instances
			XmtNodeMerger merger;
			XmtNodeMergerResult result;
			for (Iterator i = mergers.iterator(); i.hasNext(); ) {
				// merge the node using the resolved XmtNodeMerger
				merger = (XmtNodeMerger) i.next();
				// A merger may build child contexts and call mergeNode again, which re-enters this
				// method and resolves mergers anew for each child. The result must be non-null.
				result = merger.mergeNode(context);

				// stop at the first merger that completes the merge
				if (result.getStatus() == XmtMergerStatus.STATUS_COMPLETE) {
					// Only the STATUS_COMPLETE instance itself stops the loop, since the
					// comparison is by identity.
					break;
				}
			}
		} else {
			throw new XmtMergerException(Strings.format(Res.noNodeMergersMessage,
				context));
		}
		Profiler.stopProfiler("XmtMergerManager.mergeNode()", 50);
	}

	/**
	 * Finds and returns a resolved list of XmtNodeMerger instances
	 * for the specified XmtNodeMergerContext.  To perform this operation,
	 * the canProvideNodeMergers(XmtNodeMergerContext) of each
	 * registered XmtNodeMergerFactory (see registerNodeMergerFactory())
	 * is called.  From each factory
	 * returning canProvideNodeMergers(XmtNodeMergerContext) true
	 * the resolveNodeMergers(XmtNodeMergerContext)
	 * is called.  The returned list of XmtNodeMerger instances is
	 * ordered by the merge weight of each merger in decending order.
	 * <p>
	 * @param context context that will be passed to the canProvideNodeMergers(XmtNodeMergerContext) method of the registered XmtNodeMergerFactory instances.
	 * @return returns a list of resolved XmtNodeMerger instances.  If no
	 * instances are resolved an empty list is returned.
	 * @exception com.borland.primetime.xmt.merger.XmtMergerException
	 * thrown if a call to canProvideNodeMergers or resolveNodeMergers
	 * throws it.
	 * @see XmtWeighted
	 * @see XmtNodeMergerFactory
	 */
	public static List resolveNodeMergers(XmtNodeMergerContext context)
			throws XmtMergerException {
		Profiler.startProfiler("XmtMergerManager.resolveNodeMergers()");
		// collect the factories of the default domain and of the context's domain
		List mergerFactories = new ArrayList();
		// Default domain first, then the context's domain; create is false so no entry is added to
		// the map.
		mergerFactories.addAll(getNodeMergerFactories(null, false));
		mergerFactories.addAll(getNodeMergerFactories(
			context.getDomain(), false));
		List mergers;
		// Returns the shared immutable empty list when no factory is registered in either domain.
		if (mergerFactories.size() > 0) {
			// resolve XmtNodeMerger's
			mergers = new ArrayList();

			// iterate the XmtNodeMergerFactory instances
			XmtNodeMergerFactory mergerFactory;
			for (Iterator i = mergerFactories.iterator(); i.hasNext(); ) {
				// collect the mergers of each factory able to provide them
				mergerFactory = (XmtNodeMergerFactory) i.next();
				// resolveNodeMergers is called only on factories that answer true here.
				if (mergerFactory.canProvideNodeMergers(context)) {
					mergers.addAll(mergerFactory.resolveNodeMergers(context));
				}
			}

			// sort mergers
			if (mergers.size() > 1) {
				// The stable sort keeps registration order among mergers of equal weight.
				Collections.sort(mergers, XmtWeighted.WEIGHTED_COMPARATOR);
			}
		} else {
			// no mergers to be resolved
			mergers = Collections.EMPTY_LIST;
		}
		Profiler.stopProfiler("XmtMergerManager.resolveNodeMergers()", 50);
		return (mergers);
	}

	/**
	 * Unregister a XmtPropertyValueMergerFactory instance for the default
	 * domain. This instance will no longer be used to resolve property value mergers for the
	 * default domain.
	 * <p>
	 * @param propertyValueMergerFactory XmtPropertyValueMergerFactory to unregister.
	 * @see #registerPropertyValueMergerFactory(XmtPropertyValueMergerFactory)
	 * @see #unregisterPropertyValueMergerFactory(XmtPropertyValueMergerFactory,String)
	 */
	public static void unregisterPropertyValueMergerFactory(XmtPropertyValueMergerFactory propertyValueMergerFactory) {
		// A null domain selects the default domain, stored under the null map key.
		unregisterPropertyValueMergerFactory(propertyValueMergerFactory, null);
	}

	/**
	 * Unregister a XmtPropertyValueMergerFactory instance for the specified
	 * domain. This instance will no longer be used to resolve property value mergers for the
	 * specified domain.
	 * <p>
	 * @param propertyValueMergerFactory XmtPropertyValueMergerFactory to unregister.
	 * @param domain String used to identify the set of XmtPropertyValueMergerFactory
	 * instances to unregister from. If the domain is null the factory will be unregistered
	 * for the default domain.
	 * @see #registerPropertyValueMergerFactory(XmtPropertyValueMergerFactory)
	 * @see #unregisterPropertyValueMergerFactory(XmtPropertyValueMergerFactory)
	 */
	public static void unregisterPropertyValueMergerFactory(XmtPropertyValueMergerFactory propertyValueMergerFactory,
			String domain) {
		// create is false, so unregistering from a domain with no list adds nothing to the map. A
		// list emptied by removal stays in the map.
		List factories = getPropertyValueMergerFactories(domain, false);
		if (factories.size() > 0) {
			// List.remove drops only the first equal element, so a factory registered twice stays
			// registered once after one call.
			factories.remove(propertyValueMergerFactory);
		}
	}

	/**
	 * Register a XmtPropertyValueMergerFactory instance for the default
	 * domain. This instance will be used to resolve property value mergers for the
	 * default domain.
	 * <p>
	 * @param propertyValueMergerFactory XmtPropertyValueMergerFactory instance to target default
	 * domain.
	 * @see #unregisterPropertyValueMergerFactory(XmtPropertyValueMergerFactory)
	 * @see #registerPropertyValueMergerFactory(XmtPropertyValueMergerFactory,String)
	 */
	public static void registerPropertyValueMergerFactory(
			XmtPropertyValueMergerFactory propertyValueMergerFactory) {
		// A null domain registers with the default domain.
		registerPropertyValueMergerFactory(propertyValueMergerFactory, null);
	}

	/**
	 * Registers a XmtPropertyValueMergerFactory instance for the specified
	 * domain.
	 * <p>
	 * @param propertyValueMergerFactory XmtPropertyValueMergerFactory instance to target the specified
	 * domain.
	 * @param domain String used to identify the set of XmtPropertyValueMergerFactory
	 * instances to register with. If the domain is null the factory will be registered
	 * with the default domain.
	 * @see #unregisterPropertyValueMergerFactory(XmtPropertyValueMergerFactory)
	 * @see #registerPropertyValueMergerFactory(XmtPropertyValueMergerFactory)
	 */
	public static void registerPropertyValueMergerFactory(
			XmtPropertyValueMergerFactory propertyValueMergerFactory,
			String domain) {
		// With create true the result is always the mutable list stored in the map, never the
		// shared empty list.
		List factories = getPropertyValueMergerFactories(domain, true);
		// Duplicates are not checked. A factory registered twice is consulted twice per resolve
		// and its mergers appear twice. Registration order sets the order among mergers of equal
		// weight.
		factories.add(propertyValueMergerFactory);
	}

	/**
	 * Unregister a XmtPropertyMergerFactory instance for the default
	 * domain. This instance will no longer be used to resolve property mergers for the
	 * default domain.
	 * <p>
	 * @param propertyMergerFactory XmtPropertyMergerFactory to unregister.
	 * @see #registerPropertyMergerFactory(XmtPropertyMergerFactory)
	 * @see #unregisterPropertyMergerFactory(XmtPropertyMergerFactory,String)
	 */
	public static void unregisterPropertyMergerFactory(XmtPropertyMergerFactory propertyMergerFactory) {
		// A null domain selects the default domain.
		unregisterPropertyMergerFactory(propertyMergerFactory, null);
	}

	/**
	 * Unregister a XmtPropertyMergerFactory instance for the specified
	 * domain. This instance will no longer be used to resolve property mergers for the
	 * specified domain.
	 * <p>
	 * @param propertyMergerFactory XmtPropertyMergerFactory to unregister.
	 * @param domain String used to identify the set of XmtPropertyMergerFactory
	 * instances to unregister from. If the domain is null the factory will be unregistered
	 * for the default domain.
	 * @see #registerPropertyMergerFactory(XmtPropertyMergerFactory)
	 * @see #unregisterPropertyMergerFactory(XmtPropertyMergerFactory)
	 */
	public static void unregisterPropertyMergerFactory(XmtPropertyMergerFactory propertyMergerFactory,
			String domain) {
		// create is false so no empty list is added for an unknown domain.
		List factories = getPropertyMergerFactories(domain, false);
		if (factories.size() > 0) {
			// Removes only the first equal occurrence.
			factories.remove(propertyMergerFactory);
		}
	}

	/**
	 * Register a XmtPropertyMergerFactory instance for the default
	 * domain. This instance will be used to resolve property mergers for the
	 * default domain.
	 * <p>
	 * @param propertyMergerFactory XmtPropertyMergerFactory instance to target default
	 * domain.
	 * @see #unregisterPropertyMergerFactory(XmtPropertyMergerFactory)
	 * @see #registerPropertyMergerFactory(XmtPropertyMergerFactory,String)
	 */
	public static void registerPropertyMergerFactory(
			XmtPropertyMergerFactory propertyMergerFactory) {
		// A null domain registers with the default domain.
		registerPropertyMergerFactory(propertyMergerFactory, null);
	}

	/**
	 * Registers a XmtPropertyMergerFactory instance for the specified
	 * domain.
	 * <p>
	 * @param propertyMergerFactory XmtPropertyMergerFactory instance to target the specified
	 * domain.
	 * @param domain String used to identify the set of XmtPropertyMergerFactory
	 * instances to register with. If the domain is null the factory will be registered
	 * with the default domain.
	 * @see #unregisterPropertyMergerFactory(XmtPropertyMergerFactory)
	 * @see #registerPropertyMergerFactory(XmtPropertyMergerFactory)
	 */
	public static void registerPropertyMergerFactory(
			XmtPropertyMergerFactory propertyMergerFactory,
			String domain) {
		// create is true, so this is always the live mutable list in the map.
		List factories = getPropertyMergerFactories(domain, true);
		// No duplicate check; registration order matters among equal weights.
		factories.add(propertyMergerFactory);
	}

	/**
	 * Unregister a XmtNodeMergerFactory instance for the default
	 * domain. This instance will no longer be used to resolve node mergers for the
	 * default domain.
	 * <p>
	 * @param nodeMergerFactory XmtNodeMergerFactory to unregister.
	 * @see #registerNodeMergerFactory(XmtNodeMergerFactory)
	 * @see #unregisterNodeMergerFactory(XmtNodeMergerFactory,String)
	 */
	public static void unregisterNodeMergerFactory(XmtNodeMergerFactory nodeMergerFactory) {
		// A null domain selects the default domain.
		unregisterNodeMergerFactory(nodeMergerFactory, null);
	}

	/**
	 * Unregister a XmtNodeMergerFactory instance for the specified
	 * domain. This instance will no longer be used to resolve node mergers for the
	 * specified domain.
	 * <p>
	 * @param nodeMergerFactory XmtNodeMergerFactory to unregister.
	 * @param domain String used to identify the set of XmtNodeMergerFactory
	 * instances to unregister from. If the domain is null the factory will be unregistered
	 * for the default domain.
	 * @see #registerNodeMergerFactory(XmtNodeMergerFactory)
	 * @see #unregisterNodeMergerFactory(XmtNodeMergerFactory)
	 */
	public static void unregisterNodeMergerFactory(XmtNodeMergerFactory nodeMergerFactory,
			String domain) {
		// create is false so no empty list is added for an unknown domain.
		List factories = getNodeMergerFactories(domain, false);
		if (factories.size() > 0) {
			// Removes only the first equal occurrence.
			factories.remove(nodeMergerFactory);
		}
	}

	/**
	 * Register a XmtNodeMergerFactory instance for the default
	 * domain. This instance will be used to resolve node mergers for the
	 * default domain.
	 * <p>
	 * @param nodeMergerFactory XmtNodeMergerFactory instance to target default
	 * domain.
	 * @see #unregisterNodeMergerFactory(XmtNodeMergerFactory)
	 * @see #registerNodeMergerFactory(XmtNodeMergerFactory,String)
	 */
	public static void registerNodeMergerFactory(
			XmtNodeMergerFactory nodeMergerFactory) {
		// A null domain registers with the default domain.
		registerNodeMergerFactory(nodeMergerFactory, null);
	}

	/**
	 * Registers a XmtNodeMergerFactory instance for the specified
	 * domain.
	 * <p>
	 * @param nodeMergerFactory XmtNodeMergerFactory instance to target the specified
	 * domain.
	 * @param domain String used to identify the set of XmtNodeMergerFactory
	 * instances to register with. If the domain is null the factory will be registered
	 * with the default domain.
	 * @see #unregisterNodeMergerFactory(XmtNodeMergerFactory)
	 * @see #registerNodeMergerFactory(XmtNodeMergerFactory)
	 */
	public static void registerNodeMergerFactory(
			XmtNodeMergerFactory nodeMergerFactory,
			String domain) {
		// create is true, so this is always the live mutable list in the map.
		List factories = getNodeMergerFactories(domain, true);
		// No duplicate check; registration order matters among equal weights.
		factories.add(nodeMergerFactory);
	}

	/**
	 * Constructor - marked as private so the class can't be instantiated.
	 */
	private XmtMergerManager() {
	}

	/**
	 * Retrieve a list of registered XmtPropertyValueMergerFactory instances for the
	 * specified domain. By passing true for the create property, a create
	 * attempt will be made when no corresponding factories exist.
	 * <p>
	 * @param domain String used to identify which set of XmtPropertyValueMergerFactory
	 * instances to return or create. If the domain is null the default set will be returned.
	 * @param create true if a create attempt will be made if the corresponding
	 * list of factories is null.
	 * @see #getPropertyValueMergerFactoryMap()
	 */
	protected static List getPropertyValueMergerFactories(String domain, boolean create) {
		// HashMap accepts a null key, which is how the default domain is stored.
		List factories = (List) getPropertyValueMergerFactoryMap().get(domain);

		// try to create factory list, if requested
		if (factories == null && create) {
			factories = new ArrayList();
			// Stored in the map so later registrations for this domain add to the same list.
			getPropertyValueMergerFactoryMap().put(domain, factories);
		}

		// no factories registered for the domain
		if (factories == null) {
			// Collections.EMPTY_LIST is shared and immutable. Only callers passing create false
			// can receive it, and they only read it or guard removal with a size check.
			factories = Collections.EMPTY_LIST;
		}

		// The live list from the map is returned, not a copy, so changes to it change the
		// registration.
		return (factories);
	}

	/**
	 * Retrieve the property value merger factory map. The map is created
	 * on first use, at which time the <i>XmtPropertyValueMerger</i> OpenTools
	 * are initialized.
	 * <p>
	 * <b>NOTE:</b>A domain in this implementation is nothing more than a <i>String</i>
	 * key into a <i>Map</i> containing <i>List</i>'s of <i>XmtPropertyValueMergerFactory</i>
	 * instances.
	 * @return factory map
	 * @see #getPropertyValueMergerFactories(String,boolean)
	 * @see #registerPropertyValueMergerFactory(XmtPropertyValueMergerFactory,String)
	 */
	protected static Map getPropertyValueMergerFactoryMap() {
		// The field is assigned before initializeOpenTools runs. A registration made during that
		// initialization therefore re-enters this getter, finds the map, and does not start
		// initialization again.
		if (propertyValueMergerFactoryMap == null) {
			// create the merger factory map
			propertyValueMergerFactoryMap = new HashMap();

			// initialize the XmtPropertyValueMerger OpenTools
			com.borland.primetime.PrimeTime.initializeOpenTools(
				"XmtPropertyValueMerger");
		}

		return (propertyValueMergerFactoryMap);
	}

	/**
	 * Retrieve a list of registered XmtPropertyMergerFactory instances for the
	 * specified domain. By passing true for the create property, a create
	 * attempt will be made when no corresponding factories exist.
	 * <p>
	 * @param domain String used to identify which set of XmtPropertyMergerFactory
	 * instances to return or create. If the domain is null the default set will be returned.
	 * @param create true if a create attempt will be made if the corresponding
	 * list of factories is null.
	 * @see #getPropertyMergerFactoryMap()
	 */
	protected static List getPropertyMergerFactories(String domain, boolean create) {
		// HashMap accepts the null key used for the default domain.
		List factories = (List) getPropertyMergerFactoryMap().get(domain);

		// try to create factory list, if requested
		if (factories == null && create) {
			factories = new ArrayList();
			// Stored so later registrations for this domain reuse the same list.
			getPropertyMergerFactoryMap().put(domain, factories);
		}

		// no factories registered for the domain
		if (factories == null) {
			// Shared immutable list, reachable only with create false.
			factories = Collections.EMPTY_LIST;
		}

		return (factories);
	}

	/**
	 * Retrieve the property merger factory map. The map is created
	 * on first use, at which time the <i>XmtPropertyMerger</i> OpenTools
	 * are initialized.
	 * <p>
	 * <b>NOTE:</b>A domain in this implementation is nothing more than a <i>String</i>
	 * key into a <i>Map</i> containing <i>List</i>'s of <i>XmtPropertyMergerFactory</i>
	 * instances.
	 * @return factory map
	 * @see #getPropertyMergerFactories(String,boolean)
	 * @see #registerPropertyMergerFactory(XmtPropertyMergerFactory,String)
	 */
	protected static Map getPropertyMergerFactoryMap() {
		// Assigned before initializeOpenTools runs, so registrations made during initialization
		// find the map and do not re-initialize.
		if (propertyMergerFactoryMap == null) {
			// create the merger factory map
			propertyMergerFactoryMap = new HashMap();

			// initialize the XmtPropertyMerger OpenTools
			com.borland.primetime.PrimeTime.initializeOpenTools(
				"XmtPropertyMerger");
		}

		return (propertyMergerFactoryMap);
	}

	/**
	 * Retrieve a list of registered XmtNodeMergerFactory instances for the
	 * specified domain. By passing true for the create property, a create
	 * attempt will be made when no corresponding factories exist.
	 * <p>
	 * @param domain String used to identify which set of XmtNodeMergerFactory
	 * instances to return or create. If the domain is null the default set will be returned.
	 * @param create true if a create attempt will be made if the corresponding
	 * list of factories is null.
	 * @see #getNodeMergerFactoryMap()
	 */
	protected static List getNodeMergerFactories(String domain, boolean create) {
		// HashMap accepts the null key used for the default domain.
		List factories = (List) getNodeMergerFactoryMap().get(domain);

		// try to create factory list, if requested
		if (factories == null && create) {
			factories = new ArrayList();
			// Stored so later registrations for this domain reuse the same list.
			getNodeMergerFactoryMap().put(domain, factories);
		}

		// no factories registered for the domain
		if (factories == null) {
			// Shared immutable list, reachable only with create false.
			factories = Collections.EMPTY_LIST;
		}

		return (factories);
	}

	/**
	 * Retrieve the node merger factory map. The map is created
	 * on first use, at which time the <i>XmtNodeMerger</i> OpenTools
	 * are initialized.
	 * <p>
	 * <b>NOTE:</b>A domain in this implementation is nothing more than a <i>String</i>
	 * key into a <i>Map</i> containing <i>List</i>'s of <i>XmtNodeMergerFactory</i>
	 * instances.
	 * @return factory map
	 * @see #getNodeMergerFactories(String,boolean)
	 * @see #registerNodeMergerFactory(XmtNodeMergerFactory,String)
	 */
	protected static Map getNodeMergerFactoryMap() {
		// Assigned before initializeOpenTools runs, so registrations made during initialization
		// find the map and do not re-initialize.
		if (nodeMergerFactoryMap == null) {
			// create the merger factory map
			nodeMergerFactoryMap = new HashMap();

			// initialize the XmtNodeMerger OpenTools
			com.borland.primetime.PrimeTime.initializeOpenTools(
				"XmtNodeMerger");
		}

		return (nodeMergerFactoryMap);
	}
}
