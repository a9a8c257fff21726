package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.LazyTreeNode;
import com.sun.jdi.ThreadReference;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The threads of a debugged program with their stack frames, and each frame's this and local
 * variables. As content tree of a split view it shows one stack frame's variables only. Rows
 * stay expanded across steps: they are matched by their thread, frame and variable names.
 */
public class ThreadTree extends DebugTree {
  private DebugJavaProcessTracker tracker;
  private DebugTreeNode rootNode;

  /** The tree of all threads. */
  public ThreadTree(final DebugJavaProcessTracker tracker) {
    super(1);
    this.tracker = tracker;
    setTracker(tracker);
    setModel(new DefaultTreeModel(new LazyTreeNode() {
      public TreeNode[] createNodes() {
        if (!tracker.getDebugJavaProcess().isSuspended())
          return EMPTY_NODES;
        List threads = tracker.getDebugJavaProcess().getVirtualMachine().allThreads();
        ArrayList nodes = new ArrayList();
        for (int i = 0; i < threads.size(); i++) {
          ThreadReference thread = (ThreadReference) threads.get(i);
          if (tracker.getDebugJavaProcess().isUserThread(thread))
            nodes.add(new ThreadTreeNode(thread, tracker));
        }
        return (TreeNode[]) nodes.toArray(new TreeNode[nodes.size()]);
      }
    }));
  }

  /** The content tree of a stack frame. */
  public ThreadTree(DebugJavaProcessTracker tracker, DebugTreeNode rootNode) {
    super(1);
    this.tracker = tracker;
    setTracker(tracker);
    setRootNode(rootNode);
  }

  public void setRootNode(DebugTreeNode rootNode) {
    this.rootNode = rootNode;
    rootNode.setMakeContentNodes(true);
    setModel(new DefaultTreeModel(rootNode));
  }

  /** A content tree is valid while its stack frame can be read. */
  public boolean isValidTree() {
    return !(rootNode instanceof StackFrameTreeNode) || ((StackFrameTreeNode) rootNode).getStackFrame() != null;
  }

  /**
   * Expands the stopped thread and its top stack frame.
   */
  public void initializeCurrentExpandState() {
    Object root = getModel().getRoot();
    ThreadReference current = tracker.getDebugJavaProcess().getSuspendedThread();
    for (int i = 0; i < getModel().getChildCount(root); i++) {
      Object child = getModel().getChild(root, i);
      if (child instanceof ThreadTreeNode && ((ThreadTreeNode) child).getThreadReference().equals(current)) {
        TreePath path = new TreePath(new Object[] {root, child});
        expandPath(path);
        if (getModel().getChildCount(child) > 0)
          expandPath(path.pathByAddingChild(getModel().getChild(child, 0)));
      }
    }
  }

  /**
   * Reads the nodes anew, expanding again the rows that were expanded.
   */
  public void updateTree() {
    Object root = getModel().getRoot();
    HashSet expanded = new HashSet();
    Enumeration e = getExpandedDescendants(new TreePath(root));
    while (e != null && e.hasMoreElements())
      expanded.add(key((TreePath) e.nextElement()));
    ((LazyTreeNode) root).reset();
    ((DefaultTreeModel) getModel()).reload();
    expand(new TreePath(root), expanded);
  }

  private void expand(TreePath path, HashSet expanded) {
    Object node = path.getLastPathComponent();
    for (int i = 0; i < getModel().getChildCount(node); i++) {
      TreePath child = path.pathByAddingChild(getModel().getChild(node, i));
      if (expanded.contains(key(child))) {
        expandPath(child);
        expand(child, expanded);
      }
    }
  }

  private static String key(TreePath path) {
    StringBuffer key = new StringBuffer();
    for (int i = 1; i < path.getPathCount(); i++) {
      Object node = path.getPathComponent(i);
      String text = node instanceof StackFrameTreeNode ? ((StackFrameTreeNode) node).getStringForPath()
          : node instanceof ThreadTreeNode ? ((ThreadTreeNode) node).getName() : String.valueOf(node);
      int eq = text.indexOf(" = ");
      key.append('/').append(eq < 0 ? text : text.substring(0, eq));
    }
    return key.toString();
  }

  public String getTitle() { return Res.threadsTitle; }
  public Icon getIcon() { return BrowserIcons.ICON_SHOWEXECPOINT; }
}
