package com.borland.primetime.xmt.merger;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.xmt.XmtProblemMessageReporter;
import com.borland.primetime.xmt.XmtStatusMessageReporter;
import com.borland.primetime.xmt.model.XmtNode;
import com.borland.primetime.xmt.reader.XmtReaderContext;

import java.util.Map;

/**
 * This concrete class is used to uniquely identify
 * calls to merge a <code>XmtNode</code> into an existing <code>XmtNode</code>.
 * This context is used to locate an
 * XmtNodeMerger to merge an <code>XmtNode</code> into an existing <code>XmtNode</code>.
 * Each XmtNodeMerger has the option of calling mergeNode(XmtNodeMergerContext) to
 * merge additional child <code>XmtNode</code>'s.
 *
 * @see XmtMergerContext
 * @see XmtMergerManager
 */
public class XmtNodeMergerContext extends XmtMergerContext {
	private XmtNode targetNode;
	private XmtNode sourceNode;

	/**
	 * Constructor
	 * <p>
	 * @param mergerContext parent merger context.
	 * @param sourceNode node containing the data to merge into the specified
	 * target node.
	 * @param targetNode node to have the source node merged into it.
	 * @throws IllegalArgumentException
	 * <ul>
	 *   <li>if specified targetNode null.
	 *	<li>if specified sourceNode null.
	 * </ul>
	 * @see XmtMergerContext
	 * @see #setTargetNode(XmtNode)
	 * @see #setSourceNode(XmtNode)
	 */
	public XmtNodeMergerContext(XmtNodeMergerContext mergerContext, XmtNode sourceNode, XmtNode targetNode)
			throws IllegalArgumentException {
		// The parent context goes to XmtMergerContext. Source and target always come from the
		// arguments, never from the parent.
		super(mergerContext);

		// Source is checked before target, so when both are null the exception carries the source
		// node message.
		setSourceNode(sourceNode);
		setTargetNode(targetNode);
	}

	/**
	 * Constructor
	 * <p>
	 * @param readerContext parent reader context.
	 * @param sourceNode node containing the data to merge into the specified
	 * target node.
	 * @param targetNode node to have the source node merged into it.
	 * @throws IllegalArgumentException
	 * <ul>
	 *   <li>if specified targetNode null.
	 *	<li>if specified sourceNode null.
	 * </ul>
	 * @see XmtReaderContext
	 * @see #setTargetNode(XmtNode)
	 * @see #setSourceNode(XmtNode)
	 */
	public XmtNodeMergerContext(XmtReaderContext readerContext, XmtNode sourceNode, XmtNode targetNode)
			throws IllegalArgumentException {
		// Only the reader context is passed on; source and target are still validated here.
		super(readerContext);

		setSourceNode(sourceNode);
		setTargetNode(targetNode);
	}

	/**
	 * Constructor
	 * <p>
	 * @param domain string used to identify additional XmtNodeMergerFactory instances
	 * when resolving XmtNodeMerger's.
	 * @param statusMessageReporter XmtStatusMessageReporter instance used to report merger status.
	 * @param problemMessageReporter XmtProblemMessageReporter instance used to report merger problems.
	 * @param sourceNode node containing the data to merge into the specified
	 * target node.
	 * @param targetNode node to have the source node merged into it.
	 * @throws IllegalArgumentException
	 * <ul>
	 *   <li>if specified targetNode null.
	 *	<li>if specified sourceNode null.
	 * </ul>
	 * @see XmtStatusMessageReporter
	 * @see XmtProblemMessageReporter
	 * @see #setTargetNode(XmtNode)
	 * @see #setSourceNode(XmtNode)
	 */
	public XmtNodeMergerContext(String domain,
								XmtStatusMessageReporter statusMessageReporter,
								XmtProblemMessageReporter problemMessageReporter,
								XmtNode sourceNode,
								XmtNode targetNode)
			throws IllegalArgumentException {
		// Reporters go to XmtMergerContext; the domain chooses extra factories beside the default
		// ones.
		super(domain,
			statusMessageReporter,
			problemMessageReporter);

		setSourceNode(sourceNode);
		setTargetNode(targetNode);
	}

	/**
	 * Constructor
	 * <p>
	 * @param domain string used to identify additional XmtNodeMergerFactory instances
	 * when resolving XmtNodeMerger's.
	 * @param statusMessageReporter XmtStatusMessageReporter instance used to report merger status.
	 * @param problemMessageReporter XmtProblemMessageReporter instance used to report merger problems.
	 * @param browser optional OpenTools Browser instance associated with this context.
	 * @param owner optional node associated with this context.
	 * @param propertyMap Map containing context data shared while the XmtNode is processed.
	 * @param sourceNode node containing the data to merge into the specified
	 * target node.
	 * @param targetNode node to have the source node merged into it.
	 * @throws IllegalArgumentException
	 * <ul>
	 *   <li>if specified targetNode null.
	 *	<li>if specified sourceNode null.
	 * </ul>
	 * @see XmtStatusMessageReporter
	 * @see XmtProblemMessageReporter
	 * @see Browser
	 * @see #setTargetNode(XmtNode)
	 * @see #setSourceNode(XmtNode)
	 */
	public XmtNodeMergerContext(String domain,
								XmtStatusMessageReporter statusMessageReporter,
								XmtProblemMessageReporter problemMessageReporter,
								Browser browser,
								Node owner,
								Map propertyMap,
								XmtNode sourceNode,
								XmtNode targetNode)
			throws IllegalArgumentException {
		// Browser, owner and propertyMap are passed on unchanged; only the two nodes are checked
		// here.
		super(domain,
			statusMessageReporter,
			problemMessageReporter,
			browser,
			owner,
			propertyMap);

		setSourceNode(sourceNode);
		setTargetNode(targetNode);
	}

	/** 
	 * Sets target node for context
	 *
	 */
	protected void setTargetNode(XmtNode targetNode)
			throws IllegalArgumentException {
		// A constructed context never holds a null target, which XmtPropertyMergerContext relies
		// on when it uses this node as its target parent node.
		if (targetNode == null) {
			throw new IllegalArgumentException(Res.targetNodeNullMessage);
		}
		this.targetNode = targetNode;
	}

	/**
	 * Returns target node for context
	 *
	 */
	public XmtNode getTargetNode() {
		return (targetNode);
	}

	/** 
	 * Sets source node used to identify context
	 *
	 */
	protected void setSourceNode(XmtNode sourceNode)
			throws IllegalArgumentException {
		// Rejecting null keeps getSourceNode non-null for every merger that reads it.
		if (sourceNode == null) {
			throw new IllegalArgumentException(Res.sourceNodeNullMessage);
		}
		this.sourceNode = sourceNode;
	}

	/**
	 * Returns source node used to identify context
	 *
	 */
	public XmtNode getSourceNode() {
		return (sourceNode);
	}
}
