package com.borland.jbuilder.debugger;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ui.LazyTreeNode;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.Value;

import javax.swing.Icon;

/**
 * A node of a debugger tree. Its children are made when first shown. A content node is one of
 * the separate content tree of a split thread view.
 */
public abstract class DebugTreeNode extends LazyTreeNode {
  private boolean contentNode;
  private boolean makeContentNodes;

  /**
   * Makes the node showing a value: an object, an array or a string can be opened, any other
   * value is a leaf. The name, if not null, is shown instead of the variable's.
   */
  public static DebugTreeNode createValueNode(Variable variable, Value value, VariableDescriptor path, String name) {
    if (value instanceof ObjectReference)
      return new ReferenceTreeNode(variable, (ObjectReference) value, path, name);
    return new ValueTreeNode(variable, value, path, name);
  }

  public boolean isContentNode() { return contentNode; }
  public void setContentNode(boolean contentNode) { this.contentNode = contentNode; }
  /** True if the children are to be made as content nodes. */
  public boolean isMakeContentNodes() { return makeContentNodes; }
  public void setMakeContentNodes(boolean makeContentNodes) { this.makeContentNodes = makeContentNodes; }

  /** Can the user delete the node from its tree? */
  public boolean isRemovable() { return false; }

  /** The node was selected in the tree of the tracker. */
  public void nodeSelected(DebugJavaProcessTracker tracker) {
  }

  public Icon getIcon() { return null; }

  /** The actions of the node's popup menu, or null. */
  public ActionGroup getPopupActionGroup(DebugJavaProcessTracker tracker, DebugTree tree) {
    return null;
  }
}
