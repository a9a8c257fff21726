/*
 * Evaluates its expression once, in the constructor, against the tracker's process, and keeps
 * either the value or an error text. For an object value it builds a ReferenceTreeNode at the
 * selected frame's path and takes that node's children; any other value makes it a leaf.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.BrowserIcons;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.Value;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 * A watch expression, evaluated in the selected stack frame whenever the watch view is shown
 * anew; an object's fields are its children.
 */
public class WatchTreeNode extends DebugTreeNode {
  private String expression;
  private DebugJavaProcessTracker tracker;
  private Value value;
  private String error;

  public WatchTreeNode(String expression, DebugJavaProcessTracker tracker) {
    this.expression = expression;
    this.tracker = tracker;
    DebugJavaProcess process = tracker == null ? null : tracker.getDebugJavaProcess();
    try {
      // With no tracker or process, or while the process runs, nothing is evaluated and the node
      // shows the not-suspended message.
      if (process == null || !process.isSuspended())
        error = Res.notSuspendedMessage;
      else
        value = process.evaluate(expression);
    } catch (Exception ex) {
      error = ex.getMessage();
    }
  }

  public String getExpression() { return expression; }

  public boolean isRemovable() { return true; }

  public boolean isLeaf() {
    // An object value counts as a leaf only when it yields no children.
    return !(value instanceof ObjectReference) || getChildCount() == 0;
  }

  public TreeNode[] createNodes() {
    if (!(value instanceof ObjectReference))
      return EMPTY_NODES;
    ReferenceTreeNode node = new ReferenceTreeNode(null, (ObjectReference) value,
        new VariableDescriptor(tracker.getDebugJavaProcess().getSelectedFrame()).duplicate(expression), expression);
    return node.createNodes();
  }

  public Icon getIcon() { return BrowserIcons.ICON_ADDWATCH; }

  public String toString() {
    return error != null ? expression + ": " + error : expression + " = " + ExpressionEvaluator.toDisplayString(value);
  }
}
