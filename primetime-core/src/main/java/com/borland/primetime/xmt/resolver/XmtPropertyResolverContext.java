/*
 * Resolver context carrying a source property and a target parent node, both required to be
 * non-null. A property merger context supplies both values through its getters, or callers pass
 * them along with the domain and reporters, with or without a browser, node and property map. Each
 * constructor validates the source property first, so when both are null the source-property
 * message is the one thrown.
 */
package com.borland.primetime.xmt.resolver;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.xmt.XmtProblemMessageReporter;
import com.borland.primetime.xmt.XmtStatusMessageReporter;
import com.borland.primetime.xmt.merger.XmtPropertyMergerContext;
import com.borland.primetime.xmt.model.XmtNode;
import com.borland.primetime.xmt.model.XmtProperty;

import java.util.Map;

public class XmtPropertyResolverContext extends XmtResolverContext {

    private XmtNode targetParentNode;
    private XmtProperty sourceProperty;

    /**
     * Unlike the node variant, both values come from the merger context, so its getSourceProperty
     * and getTargetParentNode must return non-null values or this throws.
     */
    public XmtPropertyResolverContext(XmtPropertyMergerContext parentContext) throws IllegalArgumentException {

        super(parentContext);

        setSourceProperty(parentContext.getSourceProperty());
        setTargetParentNode(parentContext.getTargetParentNode());
    }

    public XmtPropertyResolverContext(String resolveDomain, XmtStatusMessageReporter statusMessageReporter,
        XmtProblemMessageReporter problemMessageReporter, XmtProperty sourceProperty, XmtNode targetParentNode) throws IllegalArgumentException {

        super(resolveDomain, statusMessageReporter, problemMessageReporter);

        setSourceProperty(sourceProperty);
        setTargetParentNode(targetParentNode);
    }

    public XmtPropertyResolverContext(String resolveDomain, XmtStatusMessageReporter statusMessageReporter,
        XmtProblemMessageReporter problemMessageReporter, Browser contextBrowser, Node contextNode, Map propertyMap,
        XmtProperty sourceProperty, XmtNode targetParentNode) throws IllegalArgumentException {

        super(resolveDomain, statusMessageReporter, problemMessageReporter, contextBrowser, contextNode, propertyMap);

        setSourceProperty(sourceProperty);
        setTargetParentNode(targetParentNode);
    }

    /**
     * This setter is public, so the target parent can be replaced later, but null throws
     * IllegalArgumentException with Res.targetParentNullMessage.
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
     * A null source property throws with Res.sourcePropertyNullMessage, index 0 in the resolver
     * table.
     */
    public void setSourceProperty(XmtProperty sourceProperty) throws IllegalArgumentException {
        if (sourceProperty == null) {
            throw new IllegalArgumentException(Res.sourcePropertyNullMessage);
        }

        this.sourceProperty = sourceProperty;
    }

    public XmtProperty getSourceProperty() {
        return sourceProperty;
    }
    
}
