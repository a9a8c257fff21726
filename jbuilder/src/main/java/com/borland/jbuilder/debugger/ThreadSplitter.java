package com.borland.jbuilder.debugger;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * The thread view: the thread tree, and in a split view beside it the content tree of the
 * selected stack frame. The last content tree is kept, so that selecting the same frame again
 * after a step reuses it.
 */
public class ThreadSplitter extends JSplitPane {
  private boolean splitView;
  private ThreadTree contentTree;
  private String contentTreeRootNodeString;

  public ThreadSplitter(ThreadTree threadTree, boolean splitView) {
    super(JSplitPane.HORIZONTAL_SPLIT);
    this.splitView = splitView;
    setLeftComponent(new JScrollPane(threadTree));
    if (splitView) {
      setRightComponent(new JLabel());
      setResizeWeight(0.5);
    } else {
      setRightComponent(null);
      setDividerSize(0);
    }
  }

  public boolean isSplitView() { return splitView; }
  public ThreadTree getContentTree() { return contentTree; }

  /** The path string of the content tree's stack frame, or null. */
  public String getContentTreeRootNodeString() { return contentTreeRootNodeString; }

  public void setContentTree(ThreadTree tree) {
    if (tree != null) {
      contentTree = tree;
      Object root = tree.getModel().getRoot();
      contentTreeRootNodeString = root instanceof StackFrameTreeNode ? ((StackFrameTreeNode) root).getStringForPath() : null;
    }
    int divider = getDividerLocation();
    setRightComponent(tree == null ? (java.awt.Component) new JLabel() : new JScrollPane(tree));
    setDividerLocation(divider);
  }
}
