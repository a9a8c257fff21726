/*
 * Compiles a small program with debug information into a temporary folder once, then debugs it in
 * each test through a tracker and the debugger process it owns. The tests cover breakpoints from
 * the breakpoint tree model, stepping, running to a line, and thread, frame and variable nodes.
 * They also cover watches and expression evaluation, pause and resume, removal through the tree's
 * popup actions, reset, and a breakpoint on a line without code. The debuggee runs on its own, so
 * waits poll the process state. Every test ends with a reset. Manager, tracker and process are
 * made anew for each test instance.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.vfs.Url;
import com.sun.jdi.StackFrame;
import com.sun.jdi.request.StepRequest;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Debugs a tiny program, compiled into a temporary folder, through the debugger's classes.
 */
public class DebugJavaProcessTest {
  private static final String[] TINY = {
    "public class Tiny {",
    "  int count;",
    "  public static void main(String[] args) throws Exception {",
    "    Tiny t = new Tiny();",                                  // 4
    "    int sum = 0;",                                          // 5
    "    for (int i = 0; i < 3; i++)",                           // 6
    "      sum += t.add(i);",                                    // 7
    "    // no code here",                                       // 8
    "    System.out.println(\"sum=\" + sum);",                   // 9
    "    while (args.length > 0) Thread.sleep(10);",             // 10
    "  }",
    "  int add(int n) {",
    "    count += n;",                                           // 13
    "    return count;",                                         // 14
    "  }",
    "}"};
  private static File dir;
  /**
   * Per test instance, so breakpoints and watches of one test do not carry over to the next.
   */
  private DebugInfoManager manager = new DebugInfoManager(null);
  private DebugJavaProcessTracker tracker = new DebugJavaProcessTracker(null, manager);
  private DebugJavaProcess process = tracker.getDebugJavaProcess();

  @BeforeClass
  public static void compile() throws Exception {
    dir = Files.createTempDirectory("tiny").toFile();
    File source = new File(dir, "Tiny.java");
    FileWriter out = new FileWriter(source);
    for (int i = 0; i < TINY.length; i++)
      out.write(TINY[i] + "\n");
    out.close();
    // -g keeps line numbers and local variable names, which the frame, variable and watch tests
    // read. run returns 0 when compilation succeeds.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-g", "-d", dir.getPath(), source.getPath()));
  }

  @After
  public void reset() {
    // Ends the debuggee after each test, including the one left looping by the pause test.
    process.reset();
  }

  private LineBreakpointTreeNode breakpoint(int line) {
    // Adds a breakpoint in Tiny.java for class Tiny at the given source line.
    return manager.getBreakpointTreeModel().addLineBreakpoint(new Url(new File(dir, "Tiny.java")), "Tiny", line);
  }

  /** Waits until the program stops or ends; true if stopped. */
  private boolean waitForSuspend() throws Exception {
    // Polls at most 400 times with 50 ms between checks, about 20 seconds. It leaves early once
    // the process is suspended or terminated.
    for (int i = 0; i < 400 && !process.isSuspended() && !process.isTerminated(); i++)
      Thread.sleep(50);
    // False both when the program ended and when the wait ran out.
    return process.isSuspended();
  }

  private int stoppedLine() throws Exception {
    // Asserts a stop before asking for the suspended location.
    assertTrue("stopped", waitForSuspend());
    return process.getSuspendedLocation().lineNumber();
  }

  @Test
  public void stopsAtLineBreakpoint() throws Exception {
    LineBreakpointTreeNode node = breakpoint(13);
    tracker.start("Tiny", dir.getPath(), false);
    assertEquals(13, stoppedLine());
    assertEquals("add", process.getSuspendedLocation().method().name());
    assertTrue(node.isVerified());
  }

  @Test
  public void stepsOverIntoAndOut() throws Exception {
    tracker.start("Tiny", dir.getPath(), true);
    assertEquals(4, stoppedLine());
    tracker.stepOver();
    assertEquals(5, stoppedLine());
    for (int i = 0; i < 3 && stoppedLine() != 7; i++)
      tracker.stepOver();
    assertEquals(7, stoppedLine());
    tracker.stepInto();
    assertEquals(13, stoppedLine());
    tracker.stepOut();
    assertEquals(7, stoppedLine());
    assertEquals("main", process.getSuspendedLocation().method().name());
  }

  @Test
  public void runsToCursor() throws Exception {
    tracker.start("Tiny", dir.getPath(), true);
    stoppedLine();
    process.runToLine("Tiny", 9);
    assertEquals(9, stoppedLine());
  }

  @Test
  public void showsThreadFrameThisAndLocals() throws Exception {
    breakpoint(13);
    tracker.start("Tiny", dir.getPath(), false);
    stoppedLine();
    ThreadTreeNode thread = new ThreadTreeNode(process.getSuspendedThread(), tracker);
    assertTrue(thread.toString().startsWith("main"));
    // Child 0 is the top frame, add. Child 1 is its caller, main.
    StackFrameTreeNode frame = (StackFrameTreeNode) thread.getChildAt(0);
    assertTrue(frame.toString().startsWith("add() : 13, Tiny"));
    TreeNode[] vars = frame.createNodes();
    // On the first stop add(0) has run nothing yet. So this.count is 0 and the parameter n is 0.
    assertTrue(vars[0].toString().startsWith("this = Tiny"));
    assertEquals("count = 0", vars[0].getChildAt(0).toString());
    assertEquals("n = 0", vars[1].toString());
    assertEquals("main", thread.getChildAt(1).toString().substring(0, 4));
  }

  @Test
  public void watchesAndEvaluates() throws Exception {
    breakpoint(14);
    manager.addWatch("count + n * 10");
    tracker.start("Tiny", dir.getPath(), false);
    stoppedLine();
    process.resume();
    stoppedLine();
    assertEquals("count + n * 10 = 11", new WatchTreeNode(manager.getWatches()[0], tracker).toString());
    // Strings are shown quoted: "x" + 1 gives "x1".
    assertEquals("\"x1\"", ExpressionEvaluator.toDisplayString(process.evaluate("\"x\" + this.count")));
    // The assignment changes the debuggee's field, so count + 1 then gives 41.
    process.evaluate("count = 40");
    assertEquals("41", process.evaluate("count + 1").toString());
    try {
      // An incomplete expression must be refused with IllegalArgumentException.
      process.evaluate("count +");
      fail();
    } catch (IllegalArgumentException ex) { /* a message for the user */ }
  }

  @Test
  public void evaluatesLogicalOperatorsLazilyAndLongsExactly() throws Exception {
    breakpoint(9);
    tracker.start("Tiny", dir.getPath(), false);
    assertEquals(9, stoppedLine());
    assertEquals("true", process.evaluate("t.count == 3 || t.add(100) > 0").toString());
    assertEquals("false", process.evaluate("t.count == 0 && t.add(100) > 0").toString());
    assertEquals("3", process.evaluate("t.count").toString());
    // 9007199254740993 is 2^53 + 1, which a double rounds to 2^53, giving 0. Exact long arithmetic
    // gives 1.
    assertEquals("1", process.evaluate("9007199254740993L - 9007199254740992L").toString());
  }

  @Test
  public void pausesAndResumes() throws Exception {
    // With an argument the program loops until it is reset.
    tracker.start("Tiny a", dir.getPath(), false);
    Thread.sleep(1500);
    tracker.pause();
    assertTrue(process.isSuspended());
    assertEquals("main", process.getSuspendedThread().name());
    tracker.resume();
    assertFalse(process.isSuspended());
    assertFalse(process.isTerminated());
  }

  @Test
  public void removesBreakpointFromTreeMenu() throws Exception {
    breakpoint(13);
    tracker.start("Tiny", dir.getPath(), false);
    stoppedLine();
    // The tree is built and used on the event thread. Selecting root's first child selects the one
    // breakpoint, and action 0 of its popup group removes it, as asserted below.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        BreakpointTree tree = new BreakpointTree(manager.getBreakpointTreeModel(), 1);
        Object root = tree.getModel().getRoot();
        tree.setSelectionPath(new TreePath(new Object[] {root, tree.getModel().getChild(root, 0)}));
        tree.getMultiSelectPopupActionGroup(tracker, tree).getAction(0).actionPerformed(null);
      }
    });
    assertEquals(0, manager.getBreakpointTreeModel().getBreakpoints().length);
    // With its only breakpoint gone, the program runs to its end, so no stop is seen.
    tracker.resume();
    assertFalse(waitForSuspend());
    assertTrue(process.isTerminated());
  }

  @Test
  public void resets() throws Exception {
    tracker.start("Tiny", dir.getPath(), true);
    stoppedLine();
    tracker.reset();
    waitForSuspend();
    assertTrue(process.isTerminated());
    // A reset also clears the static current tracker.
    assertNull(DebugJavaProcessTracker.getCurrent());
  }

  @Test
  public void breakpointOnLineWithoutCodeIsMarkedInvalid() throws Exception {
    final StringBuffer output = new StringBuffer();
    // Only output is recorded; the debuggee's println must reach this listener.
    process.addListener(new DebugJavaProcess.Listener() {
      public void processSuspended(DebugJavaProcess p) {}
      public void processResumed(DebugJavaProcess p) {}
      public void processTerminated(DebugJavaProcess p) {}
      public void processOutput(DebugJavaProcess p, String text, boolean error) { output.append(text); }
    });
    LineBreakpointTreeNode node = breakpoint(8);
    // An empty invokeAndWait lets queued event-thread work from adding the node finish first. Only
    // later structure changes are then counted.
    SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
    final int[] changes = {0};
    manager.getBreakpointTreeModel().addTreeModelListener(new javax.swing.event.TreeModelListener() {
      public void treeNodesChanged(javax.swing.event.TreeModelEvent e) {}
      public void treeNodesInserted(javax.swing.event.TreeModelEvent e) {}
      public void treeNodesRemoved(javax.swing.event.TreeModelEvent e) {}
      public void treeStructureChanged(javax.swing.event.TreeModelEvent e) { changes[0]++; }
    });
    tracker.start("Tiny", dir.getPath(), false);
    assertFalse(waitForSuspend());
    assertFalse(node.isValid());
    // Flushes the event queue again so the tree change that follows invalidation has been
    // delivered.
    SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
    assertTrue("the tree shows the new state", changes[0] > 0);
    assertTrue(node.toString().endsWith(Res.invalidSuffix));
    // Gives the output time to arrive. sum=4 follows from the loop traced for the program above.
    Thread.sleep(200);
    assertTrue(output.toString().startsWith("sum=4"));
  }
}
