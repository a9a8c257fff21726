/*
 * Tree node that lazily builds child nodes for an object reference. Arrays give one child per
 * element up to ARRAY_LIMIT, other objects give one per field of allFields, and strings are
 * leaves. Each child is made by createValueNode with a path extended by the child's name and
 * inherits the content-node setting. Any failure while reading turns into a single error child.
 */
package com.borland.jbuilder.debugger;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.Field;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.StringReference;
import com.sun.jdi.Value;

import java.util.List;
import java.util.Map;

import javax.swing.tree.TreeNode;

/**
 * A node showing an object: its children are the object's fields, or an array's elements (the
 * first ARRAY_LIMIT of them). A string shows its text and has no children.
 */
public class ReferenceTreeNode extends DebugTreeNode {
  /**
   * An array of 250 elements shows children [0] through [99] only.
   */
  static final int ARRAY_LIMIT = 100;

  private Variable variable;
  private ObjectReference object;
  private VariableDescriptor path;
  private String name;

  public ReferenceTreeNode(Variable variable, ObjectReference object, VariableDescriptor path) {
    this(variable, object, path, null);
  }

  public ReferenceTreeNode(Variable variable, ObjectReference object, VariableDescriptor path, String name) {
    this.variable = variable;
    this.object = object;
    this.path = path;
    // An explicit name comes first, then the variable's name, then the path's name; the path must
    // be non-null when both others are.
    this.name = name != null ? name : variable != null ? variable.getName() : path.getName();
  }

  public ObjectReference getObject() { return object; }
  public VariableDescriptor getPath() { return path; }

  public boolean isLeaf() {
    return object instanceof StringReference;
  }

  public TreeNode[] createNodes() {
    try {
      if (object instanceof StringReference)
        return EMPTY_NODES;
      if (object instanceof ArrayReference) {
        ArrayReference array = (ArrayReference) object;
        // min covers short arrays, so a 3-element array gives 3 children.
        int count = Math.min(array.length(), ARRAY_LIMIT);
        List values = array.getValues(0, count);
        TreeNode[] result = new TreeNode[count];
        for (int i = 0; i < count; i++)
          result[i] = child(null, (Value) values.get(i), "[" + i + "]");
        return result;
      }
      // allFields includes inherited fields. getValues then fetches them all in one request, keyed
      // by Field.
      List fields = object.referenceType().allFields();
      Map values = object.getValues(fields);
      TreeNode[] result = new TreeNode[fields.size()];
      for (int i = 0; i < result.length; i++) {
        Field field = (Field) fields.get(i);
        result[i] = child(null, (Value) values.get(field), field.name());
      }
      return result;
    } catch (Exception ex) {
      // Any exception, for example from a disconnected VM, becomes one error leaf in place of the
      // children.
      return new TreeNode[] {new ErrorTreeNode(Res.stackFrameErrorMessage)};
    }
  }

  private DebugTreeNode child(Variable v, Value value, String childName) {
    // Each child's path is this path duplicated with the child's name, such as "[3]" or a field
    // name.
    DebugTreeNode node = createValueNode(v, value, path.duplicate(childName), childName);
    // Content-node display spreads downward: a child is a content node if this node is one or
    // makes them.
    node.setContentNode(isMakeContentNodes() || isContentNode());
    return node;
  }

  public String toString() {
    // The label pairs the node name with the display form of the object, such as a quoted string.
    return name + " = " + ExpressionEvaluator.toDisplayString(object);
  }
}
