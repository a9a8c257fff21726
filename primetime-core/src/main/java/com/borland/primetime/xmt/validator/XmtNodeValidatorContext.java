/*
 * Validator context bound to one target XmtNode. Each constructor first runs the matching
 * XmtValidatorContext constructor, which rejects a null validator reporter, and then calls
 * setTargetNode, which rejects a null node. Construction therefore fails with
 * IllegalArgumentException when either is missing.
 */
package com.borland.primetime.xmt.validator;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.xmt.XmtProblemMessageReporter;
import com.borland.primetime.xmt.XmtStatusMessageReporter;
import com.borland.primetime.xmt.model.XmtNode;

import java.util.Map;

public class XmtNodeValidatorContext extends XmtValidatorContext {

    private XmtNode targetNode = null;

    public XmtNodeValidatorContext(String source, XmtStatusMessageReporter statusReporter, XmtProblemMessageReporter problemReporter,
        XmtValidatorMessageReporter validatorReporter, XmtNode targetNode) throws IllegalArgumentException {

        super(source, statusReporter, problemReporter, validatorReporter);
        setTargetNode(targetNode);
    }

    public XmtNodeValidatorContext(String source, XmtStatusMessageReporter statusReporter, XmtProblemMessageReporter problemReporter,
        Browser browser, Node sourceRootNode, Map sourceNodeParams, XmtValidatorMessageReporter validatorReporter, XmtNode targetNode)
        throws IllegalArgumentException {

        super(source, statusReporter, problemReporter, browser, sourceRootNode, sourceNodeParams, validatorReporter);
        setTargetNode(targetNode);
    }

    /**
     * Derives a context for another node from an existing node context, carrying over its
     * validator reporter and whatever XmtContext copies.
     */
    public XmtNodeValidatorContext(XmtNodeValidatorContext sourceContext, XmtNode targetNode) throws IllegalArgumentException {
        super(sourceContext);
        setTargetNode(targetNode);
    }

    /**
     * The IllegalArgumentException carries Res.targetNodeNullMessage; subclasses that call this
     * method get the same check.
     */
    protected void setTargetNode(XmtNode targetNode) throws IllegalArgumentException {
        if ( targetNode == null ) {
            throw new IllegalArgumentException(Res.targetNodeNullMessage);
        }

        this.targetNode = targetNode;
    }

    public XmtNode getTargetNode() {
        return targetNode;
    }
}
