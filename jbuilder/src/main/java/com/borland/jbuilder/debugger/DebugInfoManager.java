package com.borland.jbuilder.debugger;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Url;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JScrollPane;

/**
 * The debugger settings of a project: its breakpoints, its watch expressions and the packages
 * not traced into when stepping. Answers too whether a debugger session is running.
 */
public class DebugInfoManager {
  private static final Pattern PACKAGE = Pattern.compile("^\\s*package\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);

  private JBProject project;
  private BreakpointTreeModel breakpointTreeModel;
  private ArrayList watches = new ArrayList();
  private String[] tracingDisabled = DebugJavaProcess.DEFAULT_TRACING_DISABLED;
  private MessageCategory breakpointCategory;

  public DebugInfoManager(JBProject project) {
    this.project = project;
    breakpointTreeModel = new BreakpointTreeModel(project);
  }

  public JBProject getProject() { return project; }
  public BreakpointTreeModel getBreakpointTreeModel() { return breakpointTreeModel; }

  public synchronized String[] getWatches() {
    return (String[]) watches.toArray(new String[watches.size()]);
  }

  public void addWatch(String expression) {
    synchronized (this) {
      watches.add(expression);
    }
    DebugJavaProcessTracker.watchesChanged(this);
  }

  public void removeWatch(String expression) {
    synchronized (this) {
      watches.remove(expression);
    }
    DebugJavaProcessTracker.watchesChanged(this);
  }

  public String[] getTracingDisabled() { return tracingDisabled; }
  public void setTracingDisabled(String[] patterns) { tracingDisabled = patterns; }

  /** Is a debugger session running? */
  public static boolean isDebugging() {
    DebugJavaProcessTracker tracker = DebugJavaProcessTracker.getCurrent();
    return tracker != null && !tracker.getDebugJavaProcess().isTerminated();
  }

  /** Is a session running and stopped in a thread? */
  public static boolean isDebuggingAndCanStep() {
    return isDebugging() && DebugJavaProcessTracker.getCurrent().getDebugJavaProcess().canStep();
  }

  /** Can breakpoints be set in the node: a Java source file of a Java project? */
  public static boolean isDebuggableTextFileNode(Node node) {
    return node instanceof JavaFileNode && node.getProject() instanceof JBProject;
  }

  /**
   * The class a source file holds: its package and file name.
   */
  public static String getClassName(Url url) {
    String name = url.getName();
    if (name.endsWith(".java"))
      name = name.substring(0, name.length() - 5);
    try {
      BufferedReader reader = new BufferedReader(new FileReader(url.getFileObject()));
      try {
        StringBuffer head = new StringBuffer();
        for (String line; (line = reader.readLine()) != null && head.length() < 8192; )
          head.append(line).append('\n');
        Matcher m = PACKAGE.matcher(head);
        if (m.find())
          return m.group(1) + "." + name;
      } finally {
        reader.close();
      }
    } catch (Exception ex) { /* unreadable: the default package */ }
    return name;
  }

  /**
   * The source file of a class location path such as "pkg/Foo.java" in the project's source
   * folders, or null.
   */
  public Url findSource(String sourcePath) {
    Url[] roots = project.getSourcePath();
    for (int i = 0; i < roots.length; i++) {
      Url url = roots[i].getRelativeUrl(sourcePath);
      if (new File(url.getFileObject().getPath()).exists())
        return url;
    }
    return null;
  }

  /**
   * Opens a file of a project in the browser and makes it the active node.
   */
  static Node openFile(Browser browser, Url url) throws Exception {
    Node node = browser.getProjectView().getActiveProject().getNode(url);
    browser.setActiveNode(node, true);
    return node;
  }

  /**
   * Shows the breakpoints of the project in a tab of the message pane.
   */
  public void showBreakpoints(Browser browser) {
    if (breakpointCategory == null)
      breakpointCategory = new MessageCategory(Res.breakpointsTitle);
    BreakpointTree tree = new BreakpointTree(breakpointTreeModel, 1);
    browser.getMessageView().addCustomTab(breakpointCategory, new JScrollPane(tree));
    browser.getMessageView().showTab(breakpointCategory);
  }
}
