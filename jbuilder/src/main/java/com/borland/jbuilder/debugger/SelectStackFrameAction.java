/*
 * Selects one stack frame node's frame in the process, so that later watches and evaluations read
 * that frame's variables; the view objects are given at construction.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.actions.UpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Makes a stack frame the one whose variables watches and evaluations use.
 */
public class SelectStackFrameAction extends UpdateAction {
  /**
   * The node that supplies the thread and frame index to select.
   */
  private StackFrameTreeNode node;
  private DebugJavaProcessTracker tracker;
  private DebugJavaProcess process;
  private DebugTree tree;

  public SelectStackFrameAction(StackFrameTreeNode node, DebugJavaProcessTracker tracker, DebugJavaProcess process,
                                DebugTree tree, int level, String text, char mnemonic, String description, Icon icon) {
    super(text, mnemonic, description, icon);
    this.node = node;
    this.tracker = tracker;
    this.process = process;
    this.tree = tree;
  }

  public void actionPerformed(ActionEvent e) {
    // The frame is chosen first, then the views are refreshed so they read from it, and then the
    // tree is repainted to show the new choice.
    process.selectStackFrame(node.getThreadReference(), node.getStackFrameIndex());
    tracker.updateViews();
    tree.repaint();
  }
}
