package com.borland.primetime.xmt.merger;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.xmt.XmtProblemMessageReporter;
import com.borland.primetime.xmt.XmtStatusMessageReporter;
import com.borland.primetime.xmt.model.XmtNode;
import com.borland.primetime.xmt.model.XmtProperty;

import java.util.Map;

/**
 * This concrete class is used to uniquely identify a
 * call to merge a particular <code>XmtProperty</code>.  It contains
 * a reference to the XmtProperty to merge, as well as a reference
 * to the target parent XmtNode that the target property should be contained by.
 * This context is used to locate an XmtPropertyMerger to merge
 * the <code>XmtProperty</code> to the targetParentNode.
 *
 * @see XmtMergerContext
 * @see XmtMergerManager
 */
public class XmtPropertyMergerContext extends XmtMergerContext {
	private XmtNode targetParentNode;
	private XmtProperty sourceProperty;

	/**
	 * Constructor
	 * <p>
	 * @param mergerContext parent node merger context; its target node becomes
	 * the target parent node.
	 * @param sourceProperty property to merge into the target node.
	 * @throws IllegalArgumentException
	 * <ul>
	 *   <li>if the target node of mergerContext is null.
	 *	<li>if specified sourceProperty null.
	 * </ul>
	 * @see XmtMergerContext
	 * @see #setTargetParentNode(XmtNode)
	 * @see #setSourceProperty(XmtProperty)
	 */
	public XmtPropertyMergerContext(XmtNodeMergerContext mergerContext, XmtProperty sourceProperty)
			throws IllegalArgumentException {
		// The node merger context serves as the parent context; the property context takes its
		// target node but not its source node.
		super(mergerContext);

		// The source property is checked before the target parent, so a null source reports that
		// message first.
		setSourceProperty(sourceProperty);
		// An XmtNodeMergerContext's target is never null, because its setter rejects null, so this
		// check always passes for a constructed node context.
		setTargetParentNode(mergerContext.getTargetNode());
	}

	/**
	 * Constructor
	 * <p>
	 * @param domain string used to identify additional XmtPropertyMergerFactory instances
	 * when resolving XmtPropertyMerger's.
	 * @param statusMessageReporter XmtStatusMessageReporter instance used to report merger status.
	 * @param problemMessageReporter XmtProblemMessageReporter instance used to report merger problems.
	 * @param sourceProperty property to merge into the target node.
	 * @param targetParentNode node to have the target property merged into it.
	 * @throws IllegalArgumentException
	 * <ul>
	 *   <li>if specified targetParentNode null.
	 *	<li>if specified sourceProperty null.
	 * </ul>
	 * @see XmtStatusMessageReporter
	 * @see XmtProblemMessageReporter
	 * @see #setTargetParentNode(XmtNode)
	 * @see #setSourceProperty(XmtProperty)
	 */
	public XmtPropertyMergerContext(String domain,
								   XmtStatusMessageReporter statusMessageReporter,
								   XmtProblemMessageReporter problemMessageReporter,
								   XmtProperty sourceProperty,
								   XmtNode targetParentNode)
			throws IllegalArgumentException {
		super(domain,
			statusMessageReporter,
			problemMessageReporter);

		// Source is validated before target parent, so a null source is reported first.
		setSourceProperty(sourceProperty);
		setTargetParentNode(targetParentNode);
	}

	/**
	 * Constructor
	 * <p>
	 * @param domain string used to identify additional XmtPropertyMergerFactory instances
	 * when resolving XmtPropertyMerger's.
	 * @param statusMessageReporter XmtStatusMessageReporter instance used to report merger status.
	 * @param problemMessageReporter XmtProblemMessageReporter instance used to report merger problems.
	 * @param browser optional OpenTools Browser instance associated with this context.
	 * @param owner optional node associated with this context.
	 * @param propertyMap Map containing context data shared while the property is processed.
	 * @param sourceProperty property to merge into the target node.
	 * @param targetParentNode node to have the target property merged into it.
	 * @throws IllegalArgumentException
	 * <ul>
	 *   <li>if specified targetParentNode null.
	 *	<li>if specified sourceProperty null.
	 * </ul>
	 * @see XmtStatusMessageReporter
	 * @see XmtProblemMessageReporter
	 * @see Browser
	 * @see #setTargetParentNode(XmtNode)
	 * @see #setSourceProperty(XmtProperty)
	 */
	public XmtPropertyMergerContext(String domain,
								   XmtStatusMessageReporter statusMessageReporter,
								   XmtProblemMessageReporter problemMessageReporter,
								   Browser browser,
								   Node owner,
								   Map propertyMap,
								   XmtProperty sourceProperty,
								   XmtNode targetParentNode)
			throws IllegalArgumentException {
		super(domain,
			statusMessageReporter,
			problemMessageReporter,
			browser,
			owner,
			propertyMap);

		// Browser, owner and propertyMap are passed on unchanged; only source and target parent
		// are checked here.
		setSourceProperty(sourceProperty);
		setTargetParentNode(targetParentNode);
	}

	/** 
	 * Sets target parent node for context.
	 *
	 */
	protected void setTargetParentNode(XmtNode targetParentNode)
			throws IllegalArgumentException {
		// Once set, the target parent node is never null for mergers that read it.
		if (targetParentNode == null) {
			throw new IllegalArgumentException(Res.targetParentNodeNullMessage);
		}
		this.targetParentNode = targetParentNode;
	}

	/**
	 * Returns target parent node for context.
	 *
	 */
	public XmtNode getTargetParentNode() {
		return (targetParentNode);
	}

	/** 
	 * Sets the property being merged for context.
	 *
	 */
	protected void setSourceProperty(XmtProperty sourceProperty)
			throws IllegalArgumentException {
		// Rejecting null keeps getSourceProperty non-null for every merger.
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
