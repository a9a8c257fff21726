/*
 * Reader context that also carries a root node and is passed to XmtReader.needsRead. Both
 * constructors hand the shared arguments to XmtReaderContext first, then store the root node
 * through the null check in setRootNode.
 */
package com.borland.primetime.xmt.reader;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.xmt.XmtProblemMessageReporter;
import com.borland.primetime.xmt.XmtStatusMessageReporter;
import com.borland.primetime.xmt.model.XmtNode;

import java.util.Map;

public class XmtNeedsReadContext extends XmtReaderContext {

	private XmtNode rootNode;

    public XmtNeedsReadContext(String resolveDomain, XmtStatusMessageReporter statusMessageReporter,
        XmtProblemMessageReporter problemMessageReporter, XmtNode rootNode) throws IllegalArgumentException {

        super(resolveDomain, statusMessageReporter, problemMessageReporter);

        setRootNode(rootNode);
    }

    public XmtNeedsReadContext(String resolveDomain, XmtStatusMessageReporter statusMessageReporter,
         XmtProblemMessageReporter problemMessageReporter, Browser contextBrowser, Node contextNode, Map propertyMap,
         XmtNode rootNode) throws IllegalArgumentException {

        super(resolveDomain, statusMessageReporter, problemMessageReporter, contextBrowser, contextNode, propertyMap);

        setRootNode(rootNode);
    }

    /**
     * Rejects null with IllegalArgumentException carrying Res.nullRootNodeMessage, so this setter
     * never stores a null root; it is protected, so subclasses may call it again after
     * construction.
     */
    protected void setRootNode(XmtNode rootNode) throws IllegalArgumentException {
        if (rootNode == null) {
            throw new IllegalArgumentException(Res.nullRootNodeMessage);
        }

        this.rootNode = rootNode;
    }

    public XmtNode getRootNode() {
        return rootNode;
    }
}
