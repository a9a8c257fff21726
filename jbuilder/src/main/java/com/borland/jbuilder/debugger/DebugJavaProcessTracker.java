/*
 * Connects one debugged process to the IDE and keeps a shared, class-locked list of all running
 * trackers so the actions and static helpers can reach them. The constructor wires a process to
 * the project's breakpoint model, and start registers the tracker, builds its view and then
 * launches the program. The process reports back through the Listener callbacks, which may arrive
 * on any thread, so they post their UI work with invokeLater. That work refreshes the trees,
 * appends to the console and moves the editor's execution mark. When the process ends, the tracker
 * leaves the list and the current role passes to the last remaining tracker.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.ExecutionPointMark;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.node.Node;
import com.borland.primetime.ui.LazyTreeNode;
import com.borland.primetime.vfs.Url;
import com.sun.jdi.Location;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.request.StepRequest;

import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * The IDE side of a debugged process: its tab in the message pane (threads, watches,
 * breakpoints and the program's output), the execution point in the editor, and the commands
 * the debugger actions give. The tracker started last is the current one.
 */
public class DebugJavaProcessTracker implements DebugJavaProcess.Listener {
  /**
   * Set by start to the newest tracker and moved by processTerminated; it is written under the
   * class lock but read here without it.
   */
  private static DebugJavaProcessTracker current;
  /**
   * The trackers in start order; every access in this class holds the class lock.
   */
  private static ArrayList trackers = new ArrayList();

  private Browser browser;
  private DebugInfoManager manager;
  private DebugJavaProcess process;
  private ThreadTree threadTree;
  private ThreadSplitter threadSplitter;
  private DebugTree watchTree;
  private JTextArea console;
  private MessageCategory category;
  /**
   * Created on the first shown location and reused after that, so processResumed can clear the
   * same mark.
   */
  private ExecutionPointMark executionPoint;

  /** The tracker the debugger actions work on, or null. */
  public static DebugJavaProcessTracker getCurrent() {
    return current;
  }

  /** The tracker of a VM, or null. */
  public static synchronized DebugJavaProcessTracker findTracker(VirtualMachine vm) {
    for (int i = 0; i < trackers.size(); i++) {
      DebugJavaProcessTracker tracker = (DebugJavaProcessTracker) trackers.get(i);
      // Compared by identity, since each tracker's process owns one VM.
      if (tracker.process.getVirtualMachine() == vm)
        return tracker;
    }
    return null;
  }

  /**
   * Rebuilds the watch tree of each tracker that shares the given settings, skipping trackers
   * without a view, and posts the rebuild to the event thread because the caller may be on any
   * thread.
   */
  static synchronized void watchesChanged(DebugInfoManager manager) {
    for (int i = 0; i < trackers.size(); i++) {
      final DebugJavaProcessTracker tracker = (DebugJavaProcessTracker) trackers.get(i);
      if (tracker.manager == manager && tracker.watchTree != null) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            tracker.watchTree.rebuild();
          }
        });
      }
    }
  }

  /**
   * Starts the main class of the project under the debugger, unless a session is running. This
   * is the debugger's bootstrap for RuntimeActionPool.
   */
  public static void debug(Browser browser, JBProject project, String mainClass, String classPath,
                           boolean stopInMain) throws Exception {
    // The settings' debugging flag allows one session at a time, so a second request is silently
    // dropped.
    if (DebugInfoManager.isDebugging())
      return;
    new DebugJavaProcessTracker(browser, project.getDebugInfoManager()).start(mainClass, classPath, stopInMain);
  }

  /**
   * A tracker for the browser (null for none, then nothing is shown) and the project's debugger
   * settings.
   */
  public DebugJavaProcessTracker(Browser browser, DebugInfoManager manager) {
    this.browser = browser;
    this.manager = manager;
    // The process works on the same breakpoint model the breakpoint tab shows, so edits there
    // reach the running program.
    process = new DebugJavaProcess(manager.getBreakpointTreeModel());
    process.setTracingDisabled(manager.getTracingDisabled());
    process.addListener(this);
  }

  /**
   * Launches the program and makes this the current tracker.
   */
  public void start(String mainClass, String classPath, boolean stopInMain) throws Exception {
    // The tracker is registered and made current before the launch, so a failed launch can be
    // undone through processTerminated.
    synchronized (DebugJavaProcessTracker.class) {
      trackers.add(this);
      current = this;
    }
    // Without a browser, console, threadTree and watchTree stay null, and updateViews and
    // processOutput return early.
    if (browser != null)
      createView(mainClass);
    try {
      process.start(mainClass, classPath, stopInMain);
    } catch (Exception ex) {
      // Removes the tracker again, hands current back and writes the terminated message before the
      // exception reaches the caller.
      processTerminated(process);
      throw ex;
    }
  }

  private void createView(String mainClass) {
    threadTree = new ThreadTree(this);
    threadSplitter = new ThreadSplitter(threadTree, false);
    // Deleting a node here removes only watch expressions from the settings; other nodes are
    // ignored.
    watchTree = new DebugTree(1) {
      public void deleteItem(DebugTreeNode node) {
        if (node instanceof WatchTreeNode)
          manager.removeWatch(((WatchTreeNode) node).getExpression());
      }
    };
    watchTree.setTracker(this);
    // The lazy root builds one WatchTreeNode per stored expression, and DebugTree.rebuild resets
    // it so the list is read again.
    watchTree.setModel(new DefaultTreeModel(new LazyTreeNode() {
      public TreeNode[] createNodes() {
        String[] watches = manager.getWatches();
        TreeNode[] nodes = new TreeNode[watches.length];
        for (int i = 0; i < watches.length; i++)
          nodes[i] = new WatchTreeNode(watches[i], DebugJavaProcessTracker.this);
        return nodes;
      }
    }));
    BreakpointTree breakpointTree = new BreakpointTree(manager.getBreakpointTreeModel(), 1);
    breakpointTree.setTracker(this);
    console = new JTextArea();
    console.setEditable(false);
    JTabbedPane tabs = new JTabbedPane(JTabbedPane.LEFT);
    tabs.addTab(null, threadTree.getIcon(), threadSplitter, threadTree.getTitle());
    tabs.addTab(null, BrowserIcons.ICON_ADDWATCH, new JScrollPane(watchTree), Res.watchesTitle);
    tabs.addTab(null, breakpointTree.getIcon(), new JScrollPane(breakpointTree), breakpointTree.getTitle());
    tabs.addTab(null, BrowserIcons.ICON_PROGRAMRESUME, new JScrollPane(console), Res.consoleTitle);
    // Index 3 is the console, the fourth tab added, so the program's output is visible first.
    tabs.setSelectedIndex(3);
    category = new MessageCategory(Res.debuggerTitle + " " + mainClass);
    browser.getMessageView().addCustomTab(category, tabs);
    browser.getMessageView().showTab(category);
  }

  public DebugJavaProcess getDebugJavaProcess() { return process; }
  public DebugInfoManager getDebugInfoManager() { return manager; }
  public Browser getBrowser() { return browser; }
  public ThreadSplitter getThreadSplitter() { return threadSplitter; }

  public void stepOver() { process.step(StepRequest.STEP_OVER); }
  public void stepInto() { process.step(StepRequest.STEP_INTO); }
  public void stepOut() { process.step(StepRequest.STEP_OUT); }
  public void runToEndOfMethod() { process.runToEndOfMethod(); }
  public void pause() { process.pause(); }
  public void resume() { process.resume(); }
  public void reset() { process.reset(); }

  /** Runs on to the 1-based line of the source file. */
  public void runToCursor(Url url, int line) {
    // The source URL is turned into a class name, and the line stays 1-based as given.
    process.runToLine(DebugInfoManager.getClassName(url), line);
  }

  /**
   * Opens the source of the location in the editor and marks its line: as the execution point
   * if the program is stopped there, else as a point of the call chain.
   */
  public void showLocation(Location location, boolean suspended) {
    if (browser == null || location == null)
      return;
    Url url;
    try {
      // Any failure of the lookup counts as source not found.
      url = manager.findSource(location.sourcePath());
    } catch (Exception ex) {
      url = null;
    }
    if (url == null) {
      browser.getStatusView().setText(Res.sourceNotFoundMessage + " " + location.declaringType().name());
      return;
    }
    // A non-null stop message means an exception stopped the program; otherwise the status reads,
    // for example, "Foo.bar() : 42".
    String message = process.getStopMessage();
    browser.getStatusView().setText(message != null ? Res.exceptionStopMessage + " " + message
        : location.declaringType().name() + "." + location.method().name() + "() : " + location.lineNumber());
    try {
      Node node = DebugInfoManager.openFile(browser, url);
      EditorPane editor = EditorManager.getEditor(node);
      // If the file has no editor, neither the breakpoint marks nor the execution point can be
      // drawn.
      if (editor == null)
        return;
      BreakpointTreeNode[] breakpoints = manager.getBreakpointTreeModel().getBreakpoints();
      // Attaches the marks of the line breakpoints in this file to the editor just opened, so they
      // show beside the execution point.
      for (int i = 0; i < breakpoints.length; i++) {
        if (breakpoints[i] instanceof LineBreakpointTreeNode && ((LineBreakpointTreeNode) breakpoints[i]).getUrl().equals(url))
          ((LineBreakpointTreeNode) breakpoints[i]).attachMark(editor);
      }
      if (executionPoint == null)
        executionPoint = new ExecutionPointMark();
      executionPoint.setExecutionPoint(editor, location.lineNumber(), suspended);
    } catch (Exception ex) {
      browser.getStatusView().setText(ex.toString());
    }
  }

  /** Shows the trees anew after the program stopped. */
  public void updateViews() {
    // Trackers without a view have no trees to refresh.
    if (threadTree == null)
      return;
    threadTree.updateTree();
    threadTree.initializeCurrentExpandState();
    watchTree.rebuild();
  }

  /**
   * Called from the debugger's side; the refresh and the location lookup run later on the event
   * thread.
   */
  public void processSuspended(DebugJavaProcess p) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        updateViews();
        showLocation(process.getSuspendedLocation(), true);
      }
    });
  }

  /**
   * Clears the execution mark and refreshes the trees so they no longer show the stopped state.
   */
  public void processResumed(DebugJavaProcess p) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (executionPoint != null)
          executionPoint.clearExecutionPoint();
        if (threadTree != null) {
          threadTree.updateTree();
          watchTree.rebuild();
        }
      }
    });
  }

  /**
   * With trackers [A, B, C] and C current, C ending makes B current; if A ends, C stays current.
   */
  public void processTerminated(DebugJavaProcess p) {
    synchronized (DebugJavaProcessTracker.class) {
      trackers.remove(this);
      if (current == this)
        current = trackers.isEmpty() ? null : (DebugJavaProcessTracker) trackers.get(trackers.size() - 1);
    }
    // The terminated message goes through the normal output path, and processResumed then clears
    // the execution mark and refreshes the trees.
    processOutput(p, "\n" + Res.processTerminatedMessage + "\n", false);
    processResumed(p);
  }

  public void processOutput(DebugJavaProcess p, final String text, boolean error) {
    // Only trackers with a view have a console, so output is dropped otherwise.
    if (console == null)
      return;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        console.append(text);
      }
    });
  }
}
