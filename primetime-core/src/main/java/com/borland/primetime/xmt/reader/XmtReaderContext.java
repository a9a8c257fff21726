/*
 * Context handed to reader factories and readers; it adds no state, and both constructors pass
 * their arguments unchanged to the matching XmtContext constructor.
 */
package com.borland.primetime.xmt.reader;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.xmt.XmtContext;
import com.borland.primetime.xmt.XmtProblemMessageReporter;
import com.borland.primetime.xmt.XmtStatusMessageReporter;

import java.util.Map;

public class XmtReaderContext extends XmtContext {

    public XmtReaderContext(String resolveDomain, XmtStatusMessageReporter statusMessageReporter,
        XmtProblemMessageReporter problemMessageReporter) throws IllegalArgumentException {

        super(resolveDomain, statusMessageReporter, problemMessageReporter);
    }

    /**
     * The longer form also forwards a browser, node and property map; any IllegalArgumentException
     * can only come from the XmtContext constructor.
     */
    public XmtReaderContext(String resolveDomain, XmtStatusMessageReporter statusMessageReporter,
         XmtProblemMessageReporter problemMessageReporter, Browser contextBrowser, Node contextNode, Map propertyMap)
         throws IllegalArgumentException {

        super(resolveDomain, statusMessageReporter, problemMessageReporter, contextBrowser, contextNode, propertyMap);
    }
}
