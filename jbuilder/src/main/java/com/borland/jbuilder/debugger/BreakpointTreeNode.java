package com.borland.jbuilder.debugger;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.BrowserIcons;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VirtualMachine;

import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 * A breakpoint of the breakpoint tree. It makes the JDI requests for each class it applies to;
 * a condition, if set, is evaluated where the program stops, and the program runs on unless it
 * is true.
 */
public abstract class BreakpointTreeNode extends DebugTreeNode {
  private boolean enabled = true;
  private boolean valid = true;
  private boolean verified;
  private String condition = "";

  /** Does the breakpoint lie in this class? */
  public abstract boolean appliesTo(ReferenceType type);

  /**
   * Makes the (not yet enabled) requests of the breakpoint in the class.
   */
  public abstract List createRequests(VirtualMachine vm, ReferenceType type);

  public TreeNode[] createNodes() {
    return EMPTY_NODES;
  }

  public boolean isLeaf() {
    return true;
  }

  public boolean isRemovable() {
    return true;
  }

  public boolean isEnabled() { return enabled; }
  void setEnabled(boolean enabled) { this.enabled = enabled; stateChanged(); }
  public boolean isValid() { return valid; }
  public boolean isVerified() { return verified; }

  /**
   * Set by the process: valid is false when the class has no code for the breakpoint.
   */
  void setState(boolean valid, boolean verified) {
    this.valid = valid;
    this.verified = verified;
    stateChanged();
  }

  /** Called when enabled, valid or verified change. */
  protected void stateChanged() {
  }

  public String getCondition() { return condition; }
  public void setCondition(String condition) { this.condition = condition == null ? "" : condition.trim(); }

  /**
   * True if there is no condition, or it is true in the top frame of the thread. A condition
   * that cannot be evaluated stops the program too.
   */
  boolean isConditionTrue(ThreadReference thread) {
    if (condition.length() == 0)
      return true;
    try {
      Object value = new ExpressionEvaluator(thread, 0).evaluate(condition);
      return !(value instanceof BooleanValue) || ((BooleanValue) value).value();
    } catch (Exception ex) {
      return true;
    }
  }

  public Icon getIcon() {
    if (!enabled)
      return BrowserIcons.ICON_DISABLE_ALL_BREAKPOINTS;
    return valid ? BrowserIcons.ICON_BREAKPOINT : BrowserIcons.ICON_REMOVE_ALL_BREAKPOINTS;
  }

  public ActionGroup getPopupActionGroup(DebugJavaProcessTracker tracker, DebugTree tree) {
    return null;
  }

  /** The text of the breakpoint in the tree, with its state. */
  public String toString() {
    String text = getDescription();
    if (!enabled)
      text += " " + Res.disabledSuffix;
    else if (!valid)
      text += " " + Res.invalidSuffix;
    if (condition.length() > 0)
      text += " [" + condition + "]";
    return text;
  }

  public abstract String getDescription();
}
