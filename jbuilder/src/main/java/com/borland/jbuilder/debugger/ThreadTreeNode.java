package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.BrowserIcons;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;

import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 * A thread of the debugged program; while the program is stopped its children are the thread's
 * stack frames, the top one first. With no view (no thread splitter) the frames are plain nodes.
 */
public class ThreadTreeNode extends DebugTreeNode {
  private ThreadReference thread;
  private DebugJavaProcessTracker tracker;
  private String name;

  public ThreadTreeNode(ThreadReference thread, DebugJavaProcessTracker tracker) {
    this.thread = thread;
    this.tracker = tracker;
    name = thread.name();
  }

  /** The thread's name, read when the node was made. */
  public String getName() { return name; }

  public ThreadReference getThreadReference() { return thread; }

  public TreeNode[] createNodes() {
    try {
      if (!thread.isSuspended())
        return EMPTY_NODES;
      List frames = thread.frames();
      TreeNode[] result = new TreeNode[frames.size()];
      for (int i = 0; i < result.length; i++)
        result[i] = tracker.getThreadSplitter() == null ? new StackFrameTreeNode((StackFrame) frames.get(i), i)
            : new StackFrameTreeNode((StackFrame) frames.get(i), i, false, tracker);
      return result;
    } catch (Exception ex) {
      return new TreeNode[] {new ErrorTreeNode(Res.stackFrameErrorMessage)};
    }
  }

  public Icon getIcon() {
    return thread.equals(tracker.getDebugJavaProcess().getSuspendedThread()) ? BrowserIcons.ICON_ATBREAKPOINT : null;
  }

  public String toString() {
    String status;
    try {
      status = thread.isSuspended() ? Res.threadSuspended : Res.threadRunning;
    } catch (Exception ex) {
      status = "";
    }
    return name + " " + status;
  }
}
