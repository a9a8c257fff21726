/*
 * Result of a read, pairing the context passed to XmtResult with a root node that the constructor
 * checks for null.
 */
package com.borland.primetime.xmt.reader;

import com.borland.primetime.xmt.XmtResult;
import com.borland.primetime.xmt.model.XmtNode;

public class XmtReaderResult extends XmtResult {

	private XmtNode rootNode;

    public XmtReaderResult(XmtReaderContext context, XmtNode rootNode) throws IllegalArgumentException {

        super(context);

        setRootNode(rootNode);
    }


    /**
     * Null throws IllegalArgumentException with Res.nullRootNodeMessage, the same text
     * XmtNeedsReadContext uses.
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
