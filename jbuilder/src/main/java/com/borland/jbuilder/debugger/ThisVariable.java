/*
 * The object that a stack frame's method runs on, shown under the name "this".
 */
package com.borland.jbuilder.debugger;

import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;

/**
 * The object a stack frame's method runs on.
 */
public class ThisVariable extends Variable {

  public ThisVariable(ThreadReference thread, int frameIndex) {
    super(thread, frameIndex);
  }

  public String getName() {
    return "this";
  }

  public Value getValue() {
    try {
      // JDI's thisObject gives null for static and native methods; any read failure also yields
      // null.
      return getFrame().thisObject();
    } catch (Exception ex) {
      return null;
    }
  }
}
