/*
 * Base for breakpoint tree menu actions that apply one step to every selected breakpoint node;
 * subclasses supply that step in perform.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.actions.UpdateAction;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

/**
 * An action of the breakpoint tree's menu on the selected breakpoints.
 */
public abstract class SelectedBreakpointsAction extends UpdateAction {
  protected BreakpointTree tree;

  protected SelectedBreakpointsAction(BreakpointTree tree, String text, char mnemonic, String description) {
    super(text, mnemonic, description);
    this.tree = tree;
  }

  /** The selected breakpoints. */
  protected BreakpointTreeNode[] getSelectedBreakpoints() {
    // Collects only selection rows whose last component is a breakpoint node, so other rows such
    // as group nodes are skipped.
    ArrayList list = new ArrayList();
    TreePath[] paths = tree.getSelectionPaths();
    // getSelectionPaths gives null when nothing is selected; the null check then yields an empty
    // array.
    for (int i = 0; paths != null && i < paths.length; i++) {
      if (paths[i].getLastPathComponent() instanceof BreakpointTreeNode)
        list.add(paths[i].getLastPathComponent());
    }
    return (BreakpointTreeNode[]) list.toArray(new BreakpointTreeNode[list.size()]);
  }

  public void update(Object source) {
    // Enabled only when at least one breakpoint node is selected.
    setEnabled(getSelectedBreakpoints().length > 0);
  }

  public void actionPerformed(ActionEvent e) {
    BreakpointTreeNode[] nodes = getSelectedBreakpoints();
    // Each node is passed with the tree's current model, in selection order.
    for (int i = 0; i < nodes.length; i++)
      perform(tree.getBreakpointTreeModel(), nodes[i]);
  }

  protected abstract void perform(BreakpointTreeModel model, BreakpointTreeNode node);
}
