package com.borland.primetime.xmt.model.impl;

import com.borland.primetime.xmt.model.XmtAbstractNodeListenerCollectionFactory;
import com.borland.primetime.xmt.model.XmtNode;
import com.borland.primetime.xmt.model.XmtNodeListenerCollection;

/**
 * An implementation of XmtNodeListenerCollection
 * that makes calls to a second tier of XmtNodeListeners assigned to the parent of the
 * node which signals the event. Like XmtTieredNodeListenerCollection, this class is
 * designed to allow many islands of (nearly) literal child notification structure.
 * <P>
 * In addition to calling XmtNodeListeners in the tiered tree, XmtAdvancedTieredNodeListenerCollection
 * also calls XmtNodeTypeClassListeners in the the parent's type to class mapping. This additional
 * class-based path of notifications allows clients to provide highly discriminating and type-filtered
 * event handling.
 *
 * @see XmtTieredNodeListenerCollection
 */
public class XmtAdvancedTieredNodeListenerCollection extends XmtTieredNodeListenerCollection {
  /**
   * An XmtNodeListenerCollectionFactory that can create instances of
   * XmtAdvancedTieredNodeListenerCollection.
   */
  public static final XmtAdvancedTieredNodeListenerCollection.Factory FACTORY = new Factory();

  /**
   * Create an XmtNodeEventListenerCollection for the specified node.
   *
   * @param node
   */
  public XmtAdvancedTieredNodeListenerCollection(XmtNode node) {
    super(node);
    setSupportsTypeClassListeners(true);
  }

  /**
   * Create an XmtNodeEventListenerCollection for the specified node and node class.
   *
   * @param node
   * @param nodeClass
   */
  public XmtAdvancedTieredNodeListenerCollection(XmtNode node, Class nodeClass) {
    super(node, nodeClass);
    setSupportsTypeClassListeners(true);
  }

  /**
   * Create an XmtNodeEventListenerCollection.
   *
   */
  public XmtAdvancedTieredNodeListenerCollection() {
    super();
    setSupportsTypeClassListeners(true);
  }

  protected static class Factory extends XmtAbstractNodeListenerCollectionFactory {
    private Factory() { }

    public XmtNodeListenerCollection createNodeListenerCollection(XmtNode node) {
      return new XmtAdvancedTieredNodeListenerCollection(node);
    }

    public boolean getInitializeOnAccess(XmtNode node) {
      return true;
    }
  }
}
