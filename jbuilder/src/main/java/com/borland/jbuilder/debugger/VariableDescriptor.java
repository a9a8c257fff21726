package com.borland.jbuilder.debugger;

import com.sun.jdi.StackFrame;

/**
 * The path from a stack frame to a value shown in a tree, such as "this.items[2]"; it is kept to
 * restore the expanded state of the tree after a step.
 */
public class VariableDescriptor {
  private String method;
  private String path;
  private String name;

  public VariableDescriptor(StackFrame frame) {
    this(frame.location().method().toString(), "", "");
  }

  private VariableDescriptor(String method, String path, String name) {
    this.method = method;
    this.path = path;
    this.name = name;
  }

  /**
   * The descriptor of a value below this one: an array element ("[i]") or a named member.
   */
  public VariableDescriptor duplicate(String childName) {
    String childPath = path.length() == 0 || childName.startsWith("[") ? path + childName : path + "." + childName;
    return new VariableDescriptor(method, childPath, childName);
  }

  public String getName() { return name; }

  /** The path as an expression, for example "this.items[2]". */
  public String getExpression() { return path; }

  public boolean equals(Object o) {
    return o instanceof VariableDescriptor && toString().equals(o.toString());
  }

  public int hashCode() {
    return toString().hashCode();
  }

  public String toString() {
    return method + ":" + path;
  }
}
