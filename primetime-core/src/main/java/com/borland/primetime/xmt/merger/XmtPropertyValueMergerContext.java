package com.borland.primetime.xmt.merger;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.xmt.XmtProblemMessageReporter;
import com.borland.primetime.xmt.XmtStatusMessageReporter;
import com.borland.primetime.xmt.model.XmtProperty;

import java.util.Map;

/**
 * This concrete class is used to uniquely identify a
 * call to merge a value of a <code>XmtProperty</code>.  It contains
 * a reference to the targetProperty and sourceProperty to merge.  This
 * context is used to locate an XmtPropertyValueMerger to
 * merge the <code>XmtProperty</code> value of a source <code>XmtProperty</code> into
 * the target property value <code>XmtProperty</code>.
 *
 * @see XmtMergerContext
 * @see XmtMergerManager
 */
public class XmtPropertyValueMergerContext extends XmtMergerContext {
	private XmtProperty targetProperty;
	private XmtProperty sourceProperty;

	/**
	 * Constructor
	 * <p>
	 * @param propertyMergerContext parent XmtPropertyMergerContext.
	 * @param sourceProperty property containing property value to merge into the target property.
	 * @param targetProperty property to have the source property value merged into it.
	 * @throws IllegalArgumentException
	 * <ul>
	 *   <li>if specified targetProperty null.
	 *	<li>if specified sourceProperty null.
	 * </ul>
	 * @see XmtPropertyMergerContext
	 * @see #setTargetProperty(XmtProperty)
	 * @see #setSourceProperty(XmtProperty)
	 */
	public XmtPropertyValueMergerContext(XmtPropertyMergerContext propertyMergerContext,
			XmtProperty sourceProperty,
			XmtProperty targetProperty)
			throws IllegalArgumentException {
		// The property merger context serves as the parent context; source and target properties
		// come only from the arguments.
		super(propertyMergerContext);

		// The source is checked before the target, so when both are null the source property
		// message is reported.
		setSourceProperty(sourceProperty);
		setTargetProperty(targetProperty);
	}

	/**
	 * Constructor
	 * <p>
	 * @param domain string used to identify additional XmtPropertyValueMergerFactory instances
	 * when resolving XmtPropertyValueMerger's.
	 * @param statusMessageReporter XmtStatusMessageReporter instance used to report merger status.
	 * @param problemMessageReporter XmtProblemMessageReporter instance used to report merger problems.
	 * @param sourceProperty property containing property value to merge into the target property.
	 * @param targetProperty property to have the source property value merged into it.
	 * @throws IllegalArgumentException
	 * <ul>
	 *   <li>if specified targetProperty null.
	 *	<li>if specified sourceProperty null.
	 * </ul>
	 * @see XmtStatusMessageReporter
	 * @see XmtProblemMessageReporter
	 * @see #setTargetProperty(XmtProperty)
	 * @see #setSourceProperty(XmtProperty)
	 */
	public XmtPropertyValueMergerContext(String domain,
			XmtStatusMessageReporter statusMessageReporter,
			XmtProblemMessageReporter problemMessageReporter,
			XmtProperty sourceProperty,
			XmtProperty targetProperty)
			throws IllegalArgumentException {
		super(domain,
			statusMessageReporter,
			problemMessageReporter);

		// Source before target, so a null source is reported first.
		setSourceProperty(sourceProperty);
		setTargetProperty(targetProperty);
	}

	/**
	 * Constructor
	 * <p>
	 * @param domain string used to identify additional XmtPropertyValueMergerFactory instances
	 * when resolving XmtPropertyValueMerger's.
	 * @param statusMessageReporter XmtStatusMessageReporter instance used to report merger status.
	 * @param problemMessageReporter XmtProblemMessageReporter instance used to report merger problems.
	 * @param browser optional OpenTools Browser instance associated with this context.
	 * @param owner optional node associated with this context.
	 * @param propertyMap Map containing context data shared while the property is processed.
	 * @param sourceProperty property containing property value to merge into the target property.
	 * @param targetProperty property to have the source property value merged into it.
	 * @throws IllegalArgumentException
	 * <ul>
	 *   <li>if specified targetProperty null.
	 *	<li>if specified sourceProperty null.
	 * </ul>
	 * @see XmtStatusMessageReporter
	 * @see XmtProblemMessageReporter
	 * @see Browser
	 * @see #setTargetProperty(XmtProperty)
	 * @see #setSourceProperty(XmtProperty)
	 */
	public XmtPropertyValueMergerContext(String domain,
			XmtStatusMessageReporter statusMessageReporter,
			XmtProblemMessageReporter problemMessageReporter,
			Browser browser,
			Node owner,
			Map propertyMap,
			XmtProperty sourceProperty,
			XmtProperty targetProperty)
			throws IllegalArgumentException {
		super(domain,
			statusMessageReporter,
			problemMessageReporter,
			browser,
			owner,
			propertyMap);

		// Browser, owner and propertyMap are passed on unchanged; only the two properties are
		// checked here.
		setSourceProperty(sourceProperty);
		setTargetProperty(targetProperty);
	}

	/** 
	 * Sets target property for context.
	 *
	 */
	protected void setTargetProperty(XmtProperty targetProperty)
			throws IllegalArgumentException {
		// Rejecting null keeps getTargetProperty non-null for every value merger.
		if (targetProperty == null) {
			throw new IllegalArgumentException(Res.targetPropertyNullMessage);
		}
		this.targetProperty = targetProperty;
	}

	/**
	 * Returns target property for context.
	 *
	 */
	public XmtProperty getTargetProperty() {
		return (targetProperty);
	}

	/** 
	 * Sets property being merged for context.
	 *
	 */
	protected void setSourceProperty(XmtProperty sourceProperty)
			throws IllegalArgumentException {
		// Rejecting null keeps getSourceProperty non-null for every value merger.
		if (sourceProperty == null) {
			throw new IllegalArgumentException(Res.sourcePropertyNullMessage);
		}
		this.sourceProperty = sourceProperty;
	}

	/**
	 * Returns the property being merged for context.
	 *
	 */
	public XmtProperty getSourceProperty() {
		return (sourceProperty);
	}
}
