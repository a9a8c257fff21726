package com.borland.primetime.xmt.validator;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.xmt.XmtContext;
import com.borland.primetime.xmt.XmtProblemMessageReporter;
import com.borland.primetime.xmt.XmtStatusMessageReporter;

import java.util.Map;

/**
 * Adds a required validator message reporter to XmtContext. Each constructor passes its other
 * arguments to the matching XmtContext constructor first. It then stores the reporter through
 * setValidatorReporter, which throws IllegalArgumentException with Res.reporterNullMessage on
 * null. XmtValidatorHelper reports through the reporter that getValidatorReporter returns.
 */
public class XmtValidatorContext extends XmtContext {

    private XmtValidatorMessageReporter validatorReporter = null;

    public XmtValidatorContext(String source, XmtStatusMessageReporter statusReporter, XmtProblemMessageReporter problemReporter,
        XmtValidatorMessageReporter validatorReporter) throws IllegalArgumentException {

        super(source, statusReporter, problemReporter);
        setValidatorReporter(validatorReporter);
    }

    public XmtValidatorContext(String source, XmtStatusMessageReporter statusReporter, XmtProblemMessageReporter problemReporter, Browser browser,
        Node sourceRootNode, Map sourceNodeParams, XmtValidatorMessageReporter validatorReporter)
        throws IllegalArgumentException {

        super(source, statusReporter, problemReporter, browser, sourceRootNode, sourceNodeParams);
        setValidatorReporter(validatorReporter);
    }

    /**
     * Copies the reporter from sourceContext, so the copy reports to the same place. A source
     * built by these constructors already passed the same null check.
     */
    public XmtValidatorContext(XmtValidatorContext sourceContext) throws IllegalArgumentException {
        super(sourceContext);
        setValidatorReporter(sourceContext.getValidatorReporter());
    }

    /**
     * Protected, so subclasses may replace the reporter, but only with a non-null one.
     */
    protected void setValidatorReporter(XmtValidatorMessageReporter validatorReporter) throws IllegalArgumentException {
        if (validatorReporter == null) {
            throw new IllegalArgumentException(Res.reporterNullMessage);
        }
        this.validatorReporter = validatorReporter;
    }

    public XmtValidatorMessageReporter getValidatorReporter() {
        return validatorReporter;
    }
}
