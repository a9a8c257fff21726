package com.borland.primetime.ui;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * A tree node that creates its children only when they are first asked for.
 * Subclasses create them in <code>createNodes()</code>; <code>reset()</code>
 * drops them so that they are created again.
 */
public abstract class LazyTreeNode implements TreeNode {
  public static final TreeNode[] EMPTY_NODES = new TreeNode[0];

  private TreeNode parent;
  private TreeNode[] nodes;

  /**
   * @return the children of this node, newly created.
   */
  public abstract TreeNode[] createNodes();

  /**
   * @return the children, creating them if need be.
   */
  public synchronized TreeNode[] getNodes() {
    if (nodes == null)
      setNodes(createNodes());
    return nodes;
  }

  /**
   * Sets the children; those that are LazyTreeNodes get this node as parent.
   */
  public synchronized void setNodes(TreeNode[] nodes) {
    this.nodes = nodes;
    for (int i = 0; i < nodes.length; i++) {
      if (nodes[i] instanceof LazyTreeNode)
        ((LazyTreeNode)nodes[i]).parent = this;
    }
  }

  /**
   * Creates the children again.
   */
  public void setNodes() {
    setNodes(createNodes());
  }

  /**
   * Drops the children, so that they are created again when next asked for.
   */
  public synchronized void reset() {
    nodes = null;
  }

  public TreeNode getParent() {
    return parent;
  }

  public TreeNode getChildAt(int index) {
    return getNodes()[index];
  }

  public int getChildCount() {
    return getNodes().length;
  }

  public int getIndex(TreeNode node) {
    return Arrays.asList(getNodes()).indexOf(node);
  }

  public boolean getAllowsChildren() {
    return true;
  }

  public boolean isLeaf() {
    return getChildCount() == 0;
  }

  public Enumeration children() {
    return Collections.enumeration(Arrays.asList(getNodes()));
  }
}
