/*
 * A leaf of the debugger tree that holds a JDI value with the variable and descriptor it came
 * from; it has no children and shows its label, an equals sign and the evaluator's display string
 * of the value.
 */
package com.borland.jbuilder.debugger;

import com.sun.jdi.Value;

import javax.swing.tree.TreeNode;

/**
 * A leaf showing a primitive value or null: "name = value".
 */
public class ValueTreeNode extends DebugTreeNode {
  private Variable variable;
  private Value value;
  private VariableDescriptor path;
  private String name;

  public ValueTreeNode(Variable variable, Value value, VariableDescriptor path, String name) {
    this.variable = variable;
    this.value = value;
    this.path = path;
    // The label comes from the given name, then the variable's name, then the descriptor's name;
    // when both name and variable are null, path must not be null.
    this.name = name != null ? name : variable != null ? variable.getName() : path.getName();
  }

  public TreeNode[] createNodes() {
    return EMPTY_NODES;
  }

  public boolean isLeaf() {
    return true;
  }

  public Variable getVariable() { return variable; }
  public Value getValue() { return value; }
  public VariableDescriptor getPath() { return path; }

  public String toString() {
    return name + " = " + ExpressionEvaluator.toDisplayString(value);
  }
}
