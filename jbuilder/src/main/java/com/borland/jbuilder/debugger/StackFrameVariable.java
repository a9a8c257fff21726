/*
 * A local variable or parameter whose value is read from the owning thread's frame each time it is
 * asked for.
 */
package com.borland.jbuilder.debugger;

import com.sun.jdi.LocalVariable;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;

/**
 * A local variable or parameter of a stack frame.
 */
public class StackFrameVariable extends Variable {
  private LocalVariable variable;

  public StackFrameVariable(ThreadReference thread, int frameIndex, LocalVariable variable) {
    super(thread, frameIndex);
    this.variable = variable;
  }

  public String getName() {
    return variable.name();
  }

  public Value getValue() {
    try {
      // Gives null instead of throwing when the frame can't be read, for example after the thread
      // has resumed.
      return getFrame().getValue(variable);
    } catch (Exception ex) {
      return null;
    }
  }
}
