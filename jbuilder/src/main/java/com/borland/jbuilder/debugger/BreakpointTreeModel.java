/*
 * Holds a project's breakpoints as a flat list under a lazily built root, together with the debug
 * processes now attached to it. Each add, delete or enable change first updates the list under the
 * model's monitor. It then tells each attached process through breakpointAdded or
 * breakpointRemoved, and last schedules a tree rebuild on the Swing event thread. Processes join
 * and leave through addProcess and removeProcess. getBreakpoints and getProcesses return array
 * copies, so callers can iterate while the lists change.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ui.LazyTreeNode;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * The breakpoints of a project, as the model of the breakpoint tree. The debugged processes of
 * the project are told of each breakpoint added, removed, enabled or disabled.
 */
public class BreakpointTreeModel extends DefaultTreeModel {
  private JBProject project;
  /**
   * This list is read by the event threads of the processes as well as by the UI, so it is guarded
   * by this object's monitor.
   */
  private ArrayList breakpoints = new ArrayList();
  private ArrayList processes = new ArrayList();

  public BreakpointTreeModel(JBProject project) {
    super(null);
    this.project = project;
    // The root builds its children from a snapshot of the breakpoint list. It does this again
    // after each reset, and changed() triggers that reset.
    setRoot(new LazyTreeNode() {
      public TreeNode[] createNodes() {
        return getBreakpoints();
      }
    });
  }

  public JBProject getProject() { return project; }

  public synchronized BreakpointTreeNode[] getBreakpoints() {
    return (BreakpointTreeNode[]) breakpoints.toArray(new BreakpointTreeNode[breakpoints.size()]);
  }

  synchronized void addProcess(DebugJavaProcess process) { processes.add(process); }
  synchronized void removeProcess(DebugJavaProcess process) { processes.remove(process); }

  private synchronized DebugJavaProcess[] getProcesses() {
    return (DebugJavaProcess[]) processes.toArray(new DebugJavaProcess[processes.size()]);
  }

  public void addBreakpoint(BreakpointTreeNode node) {
    synchronized (this) {
      breakpoints.add(node);
    }
    // Processes are told from a copy taken after the list lock is released, so the model's monitor
    // is not held while they create or delete JDI requests.
    DebugJavaProcess[] p = getProcesses();
    for (int i = 0; i < p.length; i++)
      p[i].breakpointAdded(node);
    changed();
  }

  public LineBreakpointTreeNode addLineBreakpoint(Url url, String className, int line) {
    LineBreakpointTreeNode node = new LineBreakpointTreeNode(url, className, line);
    addBreakpoint(node);
    return node;
  }

  public void deleteBreakpoint(BreakpointTreeNode node) {
    synchronized (this) {
      // Deleting a node that is not in the list does nothing: no process is told and no rebuild is
      // scheduled.
      if (!breakpoints.remove(node))
        return;
    }
    DebugJavaProcess[] p = getProcesses();
    for (int i = 0; i < p.length; i++)
      p[i].breakpointRemoved(node);
    // Line breakpoints also have detachMark called, after every process has dropped its requests.
    if (node instanceof LineBreakpointTreeNode)
      ((LineBreakpointTreeNode) node).detachMark();
    changed();
  }

  public void deleteAllBreakpoints() {
    BreakpointTreeNode[] nodes = getBreakpoints();
    for (int i = 0; i < nodes.length; i++)
      deleteBreakpoint(nodes[i]);
  }

  public void setBreakpointEnabled(BreakpointTreeNode node, boolean enabled) {
    // A call with the state the node already has returns early, so a process never gets a second
    // add or remove for one node.
    if (node.isEnabled() == enabled)
      return;
    node.setEnabled(enabled);
    DebugJavaProcess[] p = getProcesses();
    for (int i = 0; i < p.length; i++) {
      // Enabling asks each process to create requests again, and disabling deletes them. The node
      // stays in the list either way.
      if (enabled)
        p[i].breakpointAdded(node);
      else
        p[i].breakpointRemoved(node);
    }
    changed();
  }

  public void setAllBreakpointsEnabled(boolean enabled) {
    BreakpointTreeNode[] nodes = getBreakpoints();
    for (int i = 0; i < nodes.length; i++)
      setBreakpointEnabled(nodes[i], enabled);
  }

  /**
   * The line breakpoints of the file on the 1-based line, or null if there are none.
   */
  public LineBreakpointTreeNode[] findLineBreakpoints(Url url, int line) {
    ArrayList found = new ArrayList();
    BreakpointTreeNode[] nodes = getBreakpoints();
    for (int i = 0; i < nodes.length; i++) {
      if (nodes[i] instanceof LineBreakpointTreeNode) {
        LineBreakpointTreeNode node = (LineBreakpointTreeNode) nodes[i];
        if (node.getUrl().equals(url) && node.getLine() == line)
          found.add(node);
      }
    }
    // When nothing matches, the result is null, not an empty array.
    return found.isEmpty() ? null : (LineBreakpointTreeNode[]) found.toArray(new LineBreakpointTreeNode[found.size()]);
  }

  /**
   * Rebuilds the tree's nodes after a change, on the event thread.
   */
  public void changed() {
    // This can be called from a process's event thread, so the reset and reload are deferred to
    // the Swing event thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ((LazyTreeNode) getRoot()).reset();
        reload();
      }
    });
  }
}
