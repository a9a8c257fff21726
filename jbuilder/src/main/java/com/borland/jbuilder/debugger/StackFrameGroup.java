/*
 * Rebuilds, on every update, a menu with one entry per stack frame of the suspended thread,
 * starting at firstFrame(); picking an entry calls the subclass's frameChosen with that frame's
 * node.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.UpdateAction;
import com.sun.jdi.ThreadReference;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Icon;

/**
 * A menu of the stack frames of the thread the program stopped in, made anew when shown.
 */
public abstract class StackFrameGroup extends ActionGroup {

  public StackFrameGroup(String text, char mnemonic, String description, Icon icon, boolean popup) {
    super(text, mnemonic, description, icon, popup);
  }

  public void update(Object source) {
    // The old entries are cleared first, so the menu never keeps frames from an earlier stop, even
    // when it ends up disabled.
    removeAll();
    DebugJavaProcessTracker tracker = DebugJavaProcessTracker.getCurrent();
    setEnabled(DebugInfoManager.isDebuggingAndCanStep());
    if (!isEnabled())
      return;
    ThreadReference thread = tracker.getDebugJavaProcess().getSuspendedThread();
    try {
      List frames = thread.frames();
      // With firstFrame() returning 1, a stack of 4 frames lists indexes 1, 2 and 3.
      for (int i = firstFrame(); i < frames.size(); i++) {
        // The node keeps its frame index i, so the subclass can act on that frame by its position
        // in the stack.
        final StackFrameTreeNode node = new StackFrameTreeNode((com.sun.jdi.StackFrame) frames.get(i), i);
        add(new UpdateAction(node.toString()) {
          public void actionPerformed(ActionEvent e) {
            // The tracker is looked up at click time, not when the menu was built.
            frameChosen(DebugJavaProcessTracker.getCurrent(), node);
          }
        });
      }
    } catch (Exception ex) { /* resumed meanwhile */ }
  }

  /** The index of the first frame listed. */
  protected int firstFrame() {
    // The default lists every frame, the top one included.
    return 0;
  }

  protected abstract void frameChosen(DebugJavaProcessTracker tracker, StackFrameTreeNode node);
}
