/*
 * Represents one stack frame of a JDI thread in the debugger tree. It is identified by thread and
 * frame index, and the frame's Location is captured at construction. createNodes builds the
 * children by fetching the frame from the thread again by index: an optional "this" node, then one
 * node per visible local variable. Selecting the node shows its source location and, in split
 * view, a content tree of its variables. That tree is reused from the splitter's cache when the
 * cached root's path string matches getStringForPath. The icon and popup depend on whether the
 * frame is obsolete, native, or in the process's user-selected frame list.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.LazyTreeNode;
import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Location;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

public class StackFrameTreeNode extends DebugTreeNode {

  /**
   * Package-level access to the private index and thread.
   */
  static int frameIndexOf(StackFrameTreeNode node) { return node.stackFrameIndex; }
  static ThreadReference threadReferenceOf(StackFrameTreeNode node) { return node.threadReference; }

  /**
   * Frames are fetched again from threadReference by this index, since a JDI StackFrame is valid
   * only while its thread stays suspended.
   */
  private int stackFrameIndex;
  private Location location;
  private ThreadReference threadReference;
  /**
   * Built or taken from the splitter on first use by showContentTree; set back to null when it is
   * no longer valid.
   */
  private ThreadTree contentTree = null;

  /**
   * String representation for use in Tree rendering
   * @return the String
   */
  public String toString() {
    // Produces "method() : line, declaring type, source". For example, "run() : 42, Foo,
    // Foo.java"; without source information the source part is empty.
    String sourceName;
    try {
      sourceName = location.sourceName();
    } catch (AbsentInformationException e) {
      sourceName = "";
    }
    StringBuffer frameStr = new StringBuffer();
    frameStr.append(location.method().name()).append("() : ")
        .append(location.lineNumber()).append(", ")
        .append(location.declaringType().name()).append(", ")
        .append(sourceName);
    return frameStr.toString();
  }

  public TreeNode[] createNodes() {
    try {
      // Fails if the thread is no longer suspended; the generic catch then returns the stack-frame
      // error node.
      StackFrame stackFrame = threadReference.frame(stackFrameIndex);
      ObjectReference o = stackFrame.thisObject();
      // The frame has no "this" object, and so no extra slot, when thisObject returns null, as in
      // static and native methods.
      int thisInc = o == null ? 0 : 1;
      List list = null;
      int count = 0;
      Map map = null;
      try {
        list = stackFrame.visibleVariables();
        count = list.size();
        map = stackFrame.getValues(list);
      } catch (Exception ex) {
        // The exception is rethrown only when neither the variables nor "this" are available. If
        // only "this" exists, count stays 0; if the list was read but getValues failed, map stays
        // null.
        if (list == null && o == null)
          throw ex;
      }
      VariableDescriptor vpath = new VariableDescriptor(stackFrame);
      // "this", when present, takes slot 0, and each local i goes to slot i + thisInc.
      TreeNode result[] = new TreeNode[count + thisInc];
      // Every child inherits the content-node flag, so the whole subtree belongs to the same tree.
      boolean isContentNode = isMakeContentNodes() || isContentNode();
      // this
      if (o != null) {
        result[0] = new ReferenceTreeNode(new ThisVariable(threadReference, stackFrameIndex), o,
            vpath.duplicate("this"));
        ((DebugTreeNode) result[0]).setContentNode(isContentNode);
      }
      // regular
      for (int i = 0; i < count; ++i) {
        LocalVariable variable = (LocalVariable) list.get(i);
        Variable v = new StackFrameVariable(threadReference, stackFrameIndex, variable);
        // When getValues failed, each value is read on its own through the variable instead of
        // from the map.
        DebugTreeNode n = DebugTreeNode.createValueNode(v, map == null ? v.getValue() : (Value) map.get(variable),
                              vpath.duplicate(variable.name()), null);
        n.setContentNode(isContentNode);
        result[i + thisInc] = n;
      }
      return result;
    } catch (AbsentInformationException e) {
      // Reached when visibleVariables reports missing local-variable information and there is no
      // "this" to show instead.
      return new TreeNode[] { new ErrorTreeNode(Res.absentInformationMessage) };
    } catch (Exception e) {
      // fall through to the generic error node
    }
    return new TreeNode[] { new ErrorTreeNode(Res.stackFrameErrorMessage)};
  }

  public void nodeSelected(DebugJavaProcessTracker tracker) {
    // suspended must be true if this location is the same a the suspended one
    boolean suspended = location.equals(tracker.getDebugJavaProcess().getSuspendedLocation());
    tracker.showLocation(location, suspended);
    // In split view, only nodes of the main tree open a content tree; nodes already inside one do
    // not.
    if (tracker.getThreadSplitter().isSplitView() && !isContentNode())
      showContentTree(tracker);
  }

  public Icon getIcon() {
    Icon icon = null;
    // The tracker is looked up from the thread's VM. Frames in the user-selected list get a rerun
    // icon, in an obsolete variant when needed; other frames get the obsolete or normal
    // execution-point icon.
    VirtualMachine vm = threadReference.virtualMachine();
    DebugJavaProcessTracker tracker = DebugJavaProcessTracker.findTracker(vm);
    DebugJavaProcess process = tracker.getDebugJavaProcess();
    if (process.inUserSelectedStackFrameList(threadReference, stackFrameIndex)) {
      icon = isObsoleteFrame() ? BrowserIcons.ICON_RERUNOBSOLETEEXECPOINT : BrowserIcons.ICON_RERUNEXECPOINT;
    } else if (isObsoleteFrame()) {
      icon = BrowserIcons.ICON_OBSOLETEEXCPOINT;
    } else {
      icon = BrowserIcons.ICON_SHOWEXECPOINT;
    }
    return icon;
  }

  public ActionGroup getPopupActionGroup(DebugJavaProcessTracker tracker, DebugTree tree) {
    ActionGroup popupMenuActionGroup = new ActionGroup();
    DebugJavaProcess process = tracker.getDebugJavaProcess();
    // The popup is offered only while suspended, for a frame not already in the user-selected
    // list, and for a native frame only when it is the top one (index 0). The thread must also be
    // a user thread; otherwise the group is empty.
    if (process.isSuspended() && !process.inUserSelectedStackFrameList(threadReference, stackFrameIndex)
        && (!isNative() || stackFrameIndex == 0)  // native methods only as the top frame
       ) {
      if (process.isUserThread(threadReference))
        popupMenuActionGroup.add(new SelectStackFrameAction(this, tracker, process, tree, 3, Res.selectStackFrameText, '\0', Res.selectStackFrameDescription, null));
    }
    return popupMenuActionGroup;
  }

  /**
   * Obsolescence is checked only when the VM can redefine classes; any failure reading the method
   * counts as not obsolete.
   */
  private boolean isObsoleteFrame() {
    boolean isObsolete = false;
    if (location != null) {
      VirtualMachine vm = location.virtualMachine();
      if (vm.canRedefineClasses()) {
        try {
          isObsolete = location.method().isObsolete();
        } catch (Exception e) {
          // ignore it if this is a bad method
          isObsolete = false;
        }
      }
    }
    return isObsolete;
  }

  public boolean isNative() {
    boolean isNativeMethod = false;
    if (location != null) {
      isNativeMethod = location.method().isNative();
    }
    return isNativeMethod;
  }

  public ThreadReference getThreadReference() { return threadReference; }
  /**
   * Returns null, rather than throwing, when the frame cannot be fetched, for example after the
   * thread resumes.
   */
  public StackFrame getStackFrame() {
    try {
      return threadReference.frame(stackFrameIndex);
    } catch (Exception ex) {
      return null;
    }
  }
  public int getStackFrameIndex() { return stackFrameIndex; }

  /**
   * Joins method name, signature, declaring type, source name, thread name and frame index with
   * commas. This string is the key for the splitter's cached content tree. It is empty when
   * location is null, and partial if an exception occurs midway.
   */
  public String getStringForPath() {
    StringBuffer path = new StringBuffer();
    if (location != null) {
      try {
        String sourceName;
        try {
          sourceName = location.sourceName();
        } catch (AbsentInformationException e) {
          sourceName = "";
        }
        path.append(location.method().name()).append(',')
            .append(location.method().signature()).append(',')
            .append(location.declaringType().name()).append(',')
            .append(sourceName).append(',')
            .append(threadReference.name()).append(',')
            .append(stackFrameIndex);
      } catch (Exception e) { /* ignored */ }
    }
    return path.toString();
  }

  public void showContentTree(DebugJavaProcessTracker tracker) {
    if (contentTree == null) {
      ThreadSplitter splitter = tracker.getThreadSplitter();
      // On a match, the splitter's cached tree is re-rooted at this node and reused; otherwise a
      // new tree is built.
      if (getStringForPath().equals(splitter.getContentTreeRootNodeString())) { // we cached the last content tree
          contentTree = splitter.getContentTree();  // use it
          contentTree.setRootNode(this);
          contentTree.updateTree();
      } else {
        contentTree = new ThreadTree(tracker, this);  // create a new content tree
        contentTree.initializeCurrentExpandState();
        contentTree.updateTree();
      }
    }
    // An invalid tree is dropped, so the splitter receives null and the next call builds a new
    // one.
    if (!contentTree.isValidTree())
      contentTree = null;
    tracker.getThreadSplitter().setContentTree(contentTree);
  }

  /**
   * The location and thread are read once here; only the index is used to fetch the frame again
   * later.
   */
  public StackFrameTreeNode(StackFrame frame, int stackFrameIndex) {
    this.stackFrameIndex = stackFrameIndex;
    this.location = frame.location();
    this.threadReference = frame.thread();
  }

  public StackFrameTreeNode(StackFrame frame, int stackFrameIndex, boolean isForContentTree, DebugJavaProcessTracker tracker) {
    this(frame, stackFrameIndex);
    setContentNode(isForContentTree);

    // In split view, main-tree frames get no children, so their variables appear only in the
    // content tree that showContentTree installs.
    if (tracker.getThreadSplitter().isSplitView() && !isForContentTree) {
      setNodes(LazyTreeNode.EMPTY_NODES);
    }
  }

}
