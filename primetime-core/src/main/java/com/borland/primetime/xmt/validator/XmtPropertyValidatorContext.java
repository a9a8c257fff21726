/*
 * Validator context bound to one target XmtProperty. Each constructor runs an XmtValidatorContext
 * constructor, which rejects a null validator reporter. setTargetProperty then rejects a null
 * property with an IllegalArgumentException carrying Res.targetPropertyNullMessage.
 */
package com.borland.primetime.xmt.validator;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.xmt.XmtProblemMessageReporter;
import com.borland.primetime.xmt.XmtStatusMessageReporter;
import com.borland.primetime.xmt.model.XmtProperty;

import java.util.Map;

public class XmtPropertyValidatorContext extends XmtValidatorContext {

    private XmtProperty targetProperty = null;

    /**
     * Takes a node context rather than any validator context, so a property context is built from
     * the context of its node and inherits that context's validator reporter.
     */
    public XmtPropertyValidatorContext(XmtNodeValidatorContext sourceContext, XmtProperty targetProperty) throws IllegalArgumentException {
        super(sourceContext);
        setTargetProperty(targetProperty);
    }

    public XmtPropertyValidatorContext(String source, XmtStatusMessageReporter statusReporter,
        XmtProblemMessageReporter problemReporter, XmtValidatorMessageReporter validatorReporter,
        XmtProperty targetProperty) throws IllegalArgumentException {

        super(source, statusReporter, problemReporter, validatorReporter);
        setTargetProperty(targetProperty);
    }

    public XmtPropertyValidatorContext(String source, XmtStatusMessageReporter statusReporter, XmtProblemMessageReporter problemReporter,
        Browser browser, Node sourceRootNode, Map sourceNodeParams, XmtValidatorMessageReporter validatorReporter, XmtProperty targetProperty)
        throws IllegalArgumentException {

        super(source, statusReporter, problemReporter, browser, sourceRootNode, sourceNodeParams, validatorReporter);
        setTargetProperty(targetProperty);
    }

    /**
     * The IllegalArgumentException is unchecked, so it needs no throws clause and callers need no
     * catch.
     */
    protected void setTargetProperty(XmtProperty targetProperty) {
        if (targetProperty == null) {
            throw new IllegalArgumentException(Res.targetPropertyNullMessage);
        }

        this.targetProperty = targetProperty;
    }

    public XmtProperty getTargetProperty() {
        return targetProperty;
    }
}
