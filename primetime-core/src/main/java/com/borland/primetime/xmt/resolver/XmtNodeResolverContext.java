/*
 * Resolver context carrying a source node and a target parent node, neither of which may be null.
 * It can be built from a node merger context, which supplies the target parent from its target
 * node, or from an explicit domain and reporters, with or without a browser, node and property
 * map. Every constructor sets the source node before the target parent, so when both are null the
 * source-node message is the one thrown.
 */
package com.borland.primetime.xmt.resolver;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.xmt.XmtProblemMessageReporter;
import com.borland.primetime.xmt.XmtStatusMessageReporter;
import com.borland.primetime.xmt.merger.XmtNodeMergerContext;
import com.borland.primetime.xmt.model.XmtNode;

import java.util.Map;

public class XmtNodeResolverContext extends XmtResolverContext {

    private XmtNode targetParentNode;
    private XmtNode sourceNode;

    /**
     * The merger context serves as the parent context, and its getTargetNode value becomes the
     * target parent here.
     */
    public XmtNodeResolverContext(XmtNodeMergerContext parentContext, XmtNode sourceNode) throws IllegalArgumentException {

        super(parentContext);

        setSourceNode(sourceNode);
        setTargetParentNode(parentContext.getTargetNode());
    }

    public XmtNodeResolverContext(String resolveDomain, XmtStatusMessageReporter statusMessageReporter,
        XmtProblemMessageReporter problemMessageReporter, XmtNode sourceNode, XmtNode targetParentNode) throws IllegalArgumentException {

        super(resolveDomain, statusMessageReporter, problemMessageReporter);

        setSourceNode(sourceNode);
        setTargetParentNode(targetParentNode);
    }

    public XmtNodeResolverContext(String resolveDomain, XmtStatusMessageReporter statusMessageReporter,
        XmtProblemMessageReporter problemMessageReporter, Browser contextBrowser, Node contextNode, Map propertyMap,
        XmtNode sourceNode, XmtNode targetParentNode) throws IllegalArgumentException {

        super(resolveDomain, statusMessageReporter, problemMessageReporter, contextBrowser, contextNode, propertyMap);

        setSourceNode(sourceNode);
        setTargetParentNode(targetParentNode);
    }

    /**
     * This setter is public, so the target parent can be swapped after construction, but null
     * always throws IllegalArgumentException with Res.targetParentNullMessage.
     */
    public void setTargetParentNode(XmtNode targetParentNode) throws IllegalArgumentException {
        if (targetParentNode == null) {
            throw new IllegalArgumentException(Res.targetParentNullMessage);
        }

        this.targetParentNode = targetParentNode;
    }

    public XmtNode getTargetParentNode() {
        return targetParentNode;
    }

    /**
     * The same rule holds for the source node, using Res.sourceNodeNullMessage.
     */
    public void setSourceNode(XmtNode sourceNode) throws IllegalArgumentException {
        if (sourceNode == null) {
            throw new IllegalArgumentException(Res.sourceNodeNullMessage);
        }

        this.sourceNode = sourceNode;
    }

    public XmtNode getSourceNode() {
        return sourceNode;
    }

}
