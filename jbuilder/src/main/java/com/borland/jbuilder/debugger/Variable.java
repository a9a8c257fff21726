package com.borland.jbuilder.debugger;

import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;

/**
 * A variable of a stack frame. It keeps the thread and the frame index, as a JDI StackFrame is
 * no longer valid once its thread has run; the frame is fetched again for each read.
 */
public abstract class Variable {
  protected ThreadReference thread;
  protected int frameIndex;

  protected Variable(ThreadReference thread, int frameIndex) {
    this.thread = thread;
    this.frameIndex = frameIndex;
  }

  protected StackFrame getFrame() throws Exception {
    return thread.frame(frameIndex);
  }

  public abstract String getName();

  /**
   * The current value, or null when it cannot be read.
   */
  public abstract Value getValue();
}
