/*
 * Validates a node by running the manager's property validation on each of its properties, then
 * its node validation on each child node, so validation recurses down the node tree through
 * XmtValidatorManager. The nested factory hands out one shared validator, but only for nodes that
 * have properties or child nodes. initOpenTool registers that factory under the null domain. An
 * abort from any property skips the child nodes, and any abort stops the walk at that point.
 */
package com.borland.primetime.xmt.validator.impl;

import com.borland.primetime.xmt.model.XmtNode;
import com.borland.primetime.xmt.model.XmtNodeCollection;
import com.borland.primetime.xmt.model.XmtProperty;
import com.borland.primetime.xmt.model.XmtPropertyCollection;
import com.borland.primetime.xmt.validator.XmtAbstractNodeValidator;
import com.borland.primetime.xmt.validator.XmtAbstractNodeValidatorFactory;
import com.borland.primetime.xmt.validator.XmtNodeValidatorContext;
import com.borland.primetime.xmt.validator.XmtNodeValidatorResult;
import com.borland.primetime.xmt.validator.XmtPropertyValidatorContext;
import com.borland.primetime.xmt.validator.XmtValidatorException;
import com.borland.primetime.xmt.validator.XmtValidatorManager;
import com.borland.primetime.xmt.validator.XmtValidatorStatus;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * An implementation of {@link com.borland.primetime.xmt.validator.XmtNodeValidator XmtNodeValidator}
 * that validates the properties and child nodes of the target node.
 */
public class XmtChildrenNodeValidator
  extends XmtAbstractNodeValidator {

  /**
   * <p>
   * An implementation of {@link com.borland.primetime.xmt.validator.XmtNodeValidatorFactory XmtNodeValidatorFactory}
   * that provides an {@link XmtChildrenNodeValidator XmtChildrenNodeValidator}.
   */
  public static class Factory
    extends XmtAbstractNodeValidatorFactory {

    /**
     * Returns the same one-element immutable list on every call; the manager copies its entries
     * into its own list, so the shared list is never modified.
     */
    public List resolveNodeValidators(XmtNodeValidatorContext context) {
      return validators;
    }

    /**
     * Leaf nodes with neither properties nor children get no validator from this factory, which
     * ends the recursion.
     */
    public boolean canProvideNodeValidators(XmtNodeValidatorContext context) {
      return context.getTargetNode().hasProperties() ||
        context.getTargetNode().hasChildNodes();
    }

    private static final List validators = Collections
                                           .singletonList(new
      XmtChildrenNodeValidator());
  }

  /**
   * Validates the properties and, unless that aborts, the child nodes of the
   * target node of the specified context.
   */
  public XmtNodeValidatorResult validateNode(XmtNodeValidatorContext context) throws
    XmtValidatorException {
    XmtNodeValidatorResult result;

    // Properties come first; if one aborts, the children are never visited and abort becomes the
    // node's status.
    XmtValidatorStatus status = validateProperties(context);
    if (status != XmtValidatorStatus.STATUS_ABORT) {
      status = validateChildNodes(context);
    }
    result = new XmtNodeValidatorResult(context, status);

    return result;
  }

  /**
   * Validates each child node in turn, stopping at the first abort.
   */
  protected XmtValidatorStatus validateChildNodes(XmtNodeValidatorContext context) throws
    XmtValidatorException {
    // Stays null when there are no children, and then becomes continue below. Otherwise it holds
    // the status of the last child validated, so statuses like [continue, continue] give continue.
    XmtValidatorStatus result = null;

    XmtNodeCollection parent = context.getTargetNode();
    if (parent.hasChildNodes()) {
      for (Iterator i = parent.getChildNodes().iterator();
           i.hasNext(); ) {
        XmtNode target = (XmtNode)i.next();
        // Each child gets a new context derived from this one, and the manager resolves validators
        // again for it, possibly including this class, giving depth-first recursion.
        result = XmtValidatorManager.validateNode(new XmtNodeValidatorContext(
          context, target)).getStatus();
        if (result == XmtValidatorStatus.STATUS_ABORT) {
          break;
        }
      }
    }

    if (result == null) {
      result = XmtValidatorStatus.STATUS_CONTINUE;
    }

    return result;
  }

  /**
   * Validates each property in turn, stopping at the first abort.
   */
  protected XmtValidatorStatus validateProperties(XmtNodeValidatorContext context) throws
    XmtValidatorException {
    XmtValidatorStatus result = null;

    XmtPropertyCollection parent = context.getTargetNode();
    if (parent.hasProperties()) {
      for (Iterator i = parent.getProperties().iterator(); i.hasNext(); ) {
        XmtProperty target = (XmtProperty)i.next();
        // Same per-item pattern as for child nodes: a fresh context per property, and the last
        // status wins unless an abort stops the loop.
        result = XmtValidatorManager.validateProperty(new
          XmtPropertyValidatorContext(context, target)).getStatus();
        if (result == XmtValidatorStatus.STATUS_ABORT) {
          break;
        }
      }
    }

    if (result == null) {
      result = XmtValidatorStatus.STATUS_CONTINUE;
    }

    return result;
  }

  public int getWeight() {
    return Integer.MAX_VALUE;
  }

  /**
   * Registering with a null domain puts the factory in the global list, which is consulted for
   * every context regardless of its domain.
   */
  public static void initOpenTool(byte major, byte minor) {
    XmtValidatorManager.registerNodeValidatorFactory(new XmtChildrenNodeValidator.Factory());
  }
}
