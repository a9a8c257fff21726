/*
 * Result of node resolution, holding the resolved node alongside the context passed to
 * XmtResolverResult.
 */
package com.borland.primetime.xmt.resolver;

import com.borland.primetime.xmt.model.XmtNode;

public class XmtNodeResolverResult extends XmtResolverResult {

    private XmtNode resolvedNode;

    public XmtNodeResolverResult(XmtNodeResolverContext context, XmtNode resolvedNode) throws IllegalArgumentException {

        super(context);

        setResolvedNode(resolvedNode);
    }

    /**
     * There is no null check here, so a null resolved node is accepted, including from the
     * constructor.
     */
    public void setResolvedNode(XmtNode resolvedNode) {
        this.resolvedNode = resolvedNode;
    }

    public XmtNode getResolvedNode() {
        return resolvedNode;
    }
    
}
