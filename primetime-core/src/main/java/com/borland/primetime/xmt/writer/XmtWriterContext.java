/*
 * Extends the general XMT context with the root node that writers act on. Both constructors
 * validate that node through setRootNode.
 */
package com.borland.primetime.xmt.writer;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.xmt.XmtContext;
import com.borland.primetime.xmt.XmtProblemMessageReporter;
import com.borland.primetime.xmt.XmtStatusMessageReporter;
import com.borland.primetime.xmt.model.XmtNode;

import java.util.Map;

public class XmtWriterContext extends XmtContext {
  /**
   * Never null once constructed, because both constructors pass through setRootNode.
   */
  private XmtNode rootNode;
  public XmtWriterContext(String domain, XmtStatusMessageReporter statusMessageReporter, XmtProblemMessageReporter problemMessageReporter, XmtNode rootNode) throws IllegalArgumentException {
    super(domain, statusMessageReporter, problemMessageReporter);
    setRootNode(rootNode);
  }
  public XmtWriterContext(String domain, XmtStatusMessageReporter statusMessageReporter, XmtProblemMessageReporter problemMessageReporter, Browser browser, Node contextNode, Map contextProperties, XmtNode rootNode) throws IllegalArgumentException {
    super(domain, statusMessageReporter, problemMessageReporter, browser, contextNode, contextProperties);
    setRootNode(rootNode);
  }
  protected void setRootNode(XmtNode rootNode) throws IllegalArgumentException {
    // A null node is rejected with Res's null-root message before the field is assigned, so the
    // earlier value is kept when the call fails.
    if (rootNode == null)
      throw new IllegalArgumentException(Res.rootNodeNullMessage);
    this.rootNode = rootNode;
  }
  public XmtNode getRootNode() {
    return rootNode;
  }
}
