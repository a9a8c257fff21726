/*
 * Launches a program in a new VM through JDI and drives it. One daemon thread reads JDI events,
 * and two more copy the program's standard output and error to the listeners. Class prepare events
 * install the requests of enabled breakpoints from the model as each class loads; breakpointAdded
 * and breakpointRemoved, called by the model, change the requests in classes already loaded. A
 * stop records the thread, location and selected frame under this object's lock and tells the
 * listeners. Step, run-to-line and run-to-end-of-method each set a one-shot request and resume,
 * and the next stop deletes that request.
 */
package com.borland.jbuilder.debugger;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.LaunchingConnector;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventIterator;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.ExceptionEvent;
import com.sun.jdi.event.LocatableEvent;
import com.sun.jdi.event.MethodExitEvent;
import com.sun.jdi.event.StepEvent;
import com.sun.jdi.event.VMDeathEvent;
import com.sun.jdi.event.VMDisconnectEvent;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.MethodExitRequest;
import com.sun.jdi.request.StepRequest;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A Java program run under the debugger: a VM launched through JDI, its breakpoints, its
 * suspended state and the steps done in it. The breakpoints come from a BreakpointTreeModel,
 * which tells the process of every change. Listeners hear of stops, resumes, output and the end.
 */
public class DebugJavaProcess {

  /**
   * Told of the changes of a process; called on the process' event thread.
   */
  public interface Listener {
    public void processSuspended(DebugJavaProcess process);
    public void processResumed(DebugJavaProcess process);
    public void processTerminated(DebugJavaProcess process);
    /**
     * Unlike the other callbacks, this one runs on one of the two output threads. Text arrives in
     * chunks of up to 1024 characters, and error is true for standard error.
     */
    public void processOutput(DebugJavaProcess process, String text, boolean error);
  }

  /** Packages never stepped into unless tracing is enabled for them. */
  public static final String[] DEFAULT_TRACING_DISABLED = {"java.*", "javax.*", "sun.*", "jdk.*", "com.sun.*"};

  /**
   * Set by start. The other methods use it with no null check, so start must run first.
   */
  private VirtualMachine vm;
  private BreakpointTreeModel breakpointModel;
  private ArrayList listeners = new ArrayList();
  /**
   * Maps each breakpoint node to the JDI requests made for it across the loaded classes. It has
   * its own monitor because the event thread and the model's callers both change it.
   */
  private Map breakpointRequests = new HashMap();
  /**
   * Holds the one-shot breakpoint requests for stop-in-main and run-to-line; each stop deletes
   * them all.
   */
  private ArrayList temporaryRequests = new ArrayList();
  private String[] tracingDisabled = DEFAULT_TRACING_DISABLED;
  private String mainClass;
  private boolean stopInMain;
  /**
   * Guarded by this object's monitor. It is true from a stop or pause until resume, termination or
   * reset.
   */
  private boolean suspended;
  private boolean terminated;
  private ThreadReference suspendedThread;
  private Location suspendedLocation;
  private String runToClass;
  private int runToLine;
  /**
   * The method whose exit ends a run to end of method. Method exit events of any other method
   * resume the program.
   */
  private Method runToEndMethod;
  private ThreadReference selectedThread;
  /**
   * An index into the selected thread's stack, where 0 is the top frame.
   */
  private int selectedFrame;
  private String stopMessage;
  /**
   * The time of the launch or of the last redefinition. Class files modified after it are sent by
   * redefineClasses.
   */
  private long startTime;

  public DebugJavaProcess(BreakpointTreeModel breakpointModel) {
    this.breakpointModel = breakpointModel;
  }

  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  public void setTracingDisabled(String[] patterns) {
    tracingDisabled = patterns;
  }

  /**
   * Launches a VM running mainClass on the class path, suspended until the breakpoints are set.
   * With stopInMain the program stops at the first line of main.
   */
  public void start(String mainClass, String classPath, boolean stopInMain) throws Exception {
    this.mainClass = mainClass;
    this.stopInMain = stopInMain;
    startTime = System.currentTimeMillis();
    LaunchingConnector connector = Bootstrap.virtualMachineManager().defaultConnector();
    Map args = connector.defaultArguments();
    ((Connector.Argument) args.get("main")).setValue(mainClass);
    ((Connector.Argument) args.get("options")).setValue("-classpath \"" + classPath + "\"");
    vm = connector.launch(args);
    pipe(vm.process().getInputStream(), false);
    pipe(vm.process().getErrorStream(), true);
    // A class prepare request for every class outside the default excluded packages lets
    // classPrepared set breakpoints before a class runs. Under SUSPEND_ALL the VM waits until the
    // event set is resumed.
    ClassPrepareRequest prepare = vm.eventRequestManager().createClassPrepareRequest();
    for (int i = 0; i < DEFAULT_TRACING_DISABLED.length; i++)
      prepare.addClassExclusionFilter(DEFAULT_TRACING_DISABLED[i]);
    prepare.setSuspendPolicy(EventRequest.SUSPEND_ALL);
    prepare.enable();
    // Registering makes the model call breakpointAdded and breakpointRemoved for later changes,
    // and removeProcess undoes it on termination.
    if (breakpointModel != null)
      breakpointModel.addProcess(this);
    Thread eventThread = new Thread("Debugger events: " + mainClass) {
      public void run() {
        handleEvents();
      }
    };
    // A daemon thread, so it does not keep the IDE's JVM alive.
    eventThread.setDaemon(true);
    eventThread.start();
  }

  private void pipe(final InputStream in, final boolean error) {
    Thread t = new Thread("Debugger output") {
      public void run() {
        Reader reader = new InputStreamReader(in);
        char[] buf = new char[1024];
        try {
          // The loop ends when read returns -1 at end of stream; a read error after the program
          // ends is swallowed.
          for (int n; (n = reader.read(buf)) > 0; ) {
            String text = new String(buf, 0, n);
            for (int i = 0; i < listeners.size(); i++)
              ((Listener) listeners.get(i)).processOutput(DebugJavaProcess.this, text, error);
          }
        } catch (Exception ex) { /* the process ended */ }
      }
    };
    t.setDaemon(true);
    t.start();
  }

  private void handleEvents() {
    try {
      while (!terminated) {
        // Blocks until the VM posts an event set.
        EventSet set = vm.eventQueue().remove();
        // The set is resumed unless one of its events led to a stop. A stop leaves every thread
        // suspended until resume() is called.
        boolean resume = true;
        for (EventIterator it = set.eventIterator(); it.hasNext(); ) {
          Event event = it.nextEvent();
          if (event instanceof ClassPrepareEvent) {
            // Setup only: a prepare event never stops the program, so the set is resumed
            // afterwards.
            classPrepared(((ClassPrepareEvent) event).referenceType());
          } else if (event instanceof MethodExitEvent) {
            if (((MethodExitEvent) event).method().equals(runToEndMethod))
              resume = !stopped(((LocatableEvent) event).thread(), ((LocatableEvent) event).location(), null);
          } else if (event instanceof BreakpointEvent || event instanceof StepEvent || event instanceof ExceptionEvent) {
            LocatableEvent le = (LocatableEvent) event;
            // Step events and temporary requests have no node, so they always stop. A breakpoint
            // whose condition is false is passed over and the set resumed.
            BreakpointTreeNode node = findBreakpoint(event.request());
            if (node == null || node.isConditionTrue(le.thread()))
              resume = !stopped(le.thread(), le.location(),
                  event instanceof ExceptionEvent ? ((ExceptionEvent) event).exception().referenceType().name() : null);
          } else if (event instanceof VMDeathEvent || event instanceof VMDisconnectEvent) {
            // Death or disconnect ends the loop without resuming the set.
            terminated();
            return;
          }
        }
        if (resume)
          set.resume();
      }
    } catch (VMDisconnectedException ex) {
      terminated();
    } catch (InterruptedException ex) {
      terminated();
    }
  }

  /**
   * A linear search over every node's request list, done under the map's monitor because the
   * model's callers may change the map at the same time.
   */
  private BreakpointTreeNode findBreakpoint(EventRequest request) {
    synchronized (breakpointRequests) {
      for (Iterator it = breakpointRequests.entrySet().iterator(); it.hasNext(); ) {
        Map.Entry entry = (Map.Entry) it.next();
        if (((List) entry.getValue()).contains(request))
          return (BreakpointTreeNode) entry.getKey();
      }
    }
    return null;
  }

  private synchronized void terminated() {
    // Once the process has ended, suspended and suspendedThread are cleared, so a second call
    // returns at once and the listeners hear processTerminated only once.
    if (terminated && suspendedThread == null && !suspended)
      return;
    terminated = true;
    suspended = false;
    suspendedThread = null;
    if (breakpointModel != null)
      breakpointModel.removeProcess(this);
    for (int i = 0; i < listeners.size(); i++)
      ((Listener) listeners.get(i)).processTerminated(this);
  }

  /**
   * The program stops: the step, run-to and end-of-method requests are dropped and the listeners
   * told. An exception stop carries the exception type as its message.
   */
  private boolean stopped(ThreadReference thread, Location location, String message) {
    // Every step and method exit request is deleted, not only this thread's, so a stop at any
    // breakpoint cancels a pending step or run to end of method.
    EventRequestManager erm = vm.eventRequestManager();
    erm.deleteEventRequests(erm.stepRequests());
    erm.deleteEventRequests(erm.methodExitRequests());
    // Temporary requests are one-shot: stop-in-main and run-to-line breakpoints are removed at the
    // first stop, whichever request caused it.
    erm.deleteEventRequests(temporaryRequests);
    temporaryRequests.clear();
    runToClass = null;
    runToEndMethod = null;
    synchronized (this) {
      suspended = true;
      suspendedThread = thread;
      suspendedLocation = location;
      selectedThread = thread;
      selectedFrame = 0;
      stopMessage = message;
    }
    for (int i = 0; i < listeners.size(); i++)
      ((Listener) listeners.get(i)).processSuspended(this);
    // Always true, so the caller leaves the event set suspended.
    return true;
  }

  private void classPrepared(ReferenceType type) {
    // Stop in main puts a temporary breakpoint at the location of the first method named main in
    // the main class, before that class runs.
    if (stopInMain && type.name().equals(mainClass)) {
      List methods = type.methodsByName("main");
      if (!methods.isEmpty())
        addTemporaryBreakpoint(((Method) methods.get(0)).location());
    }
    // A pending run-to-line also reaches classes, inner classes included, that load after
    // runToLine was called.
    if (runToClass != null && matches(type, runToClass))
      setRunToBreakpoint(type);
    if (breakpointModel != null) {
      BreakpointTreeNode[] nodes = breakpointModel.getBreakpoints();
      for (int i = 0; i < nodes.length; i++) {
        // Disabled nodes get no requests here. Enabling them later goes through
        // setBreakpointEnabled, which calls breakpointAdded.
        if (nodes[i].isEnabled() && nodes[i].appliesTo(type)) {
          installRequests(nodes[i], nodes[i].createRequests(vm, type));
          // Rebuilds the tree so that the valid and verified state set by createRequests shows.
          breakpointModel.changed();
        }
      }
    }
  }

  static boolean matches(ReferenceType type, String className) {
    // For class a.Foo, both a.Foo and a.Foo$1 match, but a.FooBar does not, because the "$" must
    // follow.
    return type.name().equals(className) || type.name().startsWith(className + "$");
  }

  private void installRequests(BreakpointTreeNode node, List requests) {
    synchronized (breakpointRequests) {
      // Requests are appended, so a node that applies to several loaded types keeps all of them in
      // one list.
      List list = (List) breakpointRequests.get(node);
      if (list == null)
        breakpointRequests.put(node, list = new ArrayList());
      for (int i = 0; i < requests.size(); i++) {
        EventRequest request = (EventRequest) requests.get(i);
        // Every request suspends all threads, which matches the event loop's choice to keep or
        // resume the whole set.
        request.setSuspendPolicy(EventRequest.SUSPEND_ALL);
        request.enable();
        list.add(request);
      }
    }
  }

  /**
   * Sets the requests of a new or newly enabled breakpoint in the classes already loaded; the
   * others get them when they load.
   */
  void breakpointAdded(BreakpointTreeNode node) {
    // Ended processes and disabled nodes get nothing; enabling a node calls this again.
    if (terminated || !node.isEnabled())
      return;
    try {
      List types = vm.allClasses();
      for (int i = 0; i < types.size(); i++) {
        ReferenceType type = (ReferenceType) types.get(i);
        // Only prepared classes are handled here. Classes still loading get their requests in
        // classPrepared when their prepare event arrives.
        if (type.isPrepared() && node.appliesTo(type))
          installRequests(node, node.createRequests(vm, type));
      }
    } catch (VMDisconnectedException ex) { /* ended meanwhile */ }
  }

  /**
   * Drops the requests of a removed or disabled breakpoint.
   */
  void breakpointRemoved(BreakpointTreeNode node) {
    List list;
    synchronized (breakpointRequests) {
      // The entry is removed even after termination, so a node added again starts with an empty
      // list.
      list = (List) breakpointRequests.remove(node);
    }
    if (list != null && !terminated) {
      try {
        vm.eventRequestManager().deleteEventRequests(list);
      } catch (VMDisconnectedException ex) { /* ended meanwhile */ }
    }
  }

  private void addTemporaryBreakpoint(Location location) {
    BreakpointRequest request = vm.eventRequestManager().createBreakpointRequest(location);
    request.setSuspendPolicy(EventRequest.SUSPEND_ALL);
    request.enable();
    temporaryRequests.add(request);
  }

  private void setRunToBreakpoint(ReferenceType type) {
    try {
      // The line is a source line number. Only the first location returned gets a breakpoint, even
      // when the line maps to several code ranges.
      List locations = type.locationsOfLine(runToLine);
      if (!locations.isEmpty())
        addTemporaryBreakpoint((Location) locations.get(0));
    } catch (AbsentInformationException ex) { /* no line table */ }
  }

  public VirtualMachine getVirtualMachine() { return vm; }
  public synchronized boolean isSuspended() { return suspended; }
  public boolean isTerminated() { return terminated; }
  public synchronized Location getSuspendedLocation() { return suspendedLocation; }
  public synchronized ThreadReference getSuspendedThread() { return suspendedThread; }
  /** The exception type of the last stop at an exception breakpoint, or null. */
  public String getStopMessage() { return stopMessage; }

  /** Steps can be done when stopped in a thread. */
  public synchronized boolean canStep() {
    // pause can leave suspendedThread null when no program thread has frames; steps are then
    // refused.
    return suspended && suspendedThread != null;
  }

  /**
   * A thread of the program, not one of the VM's own.
   */
  public boolean isUserThread(ThreadReference thread) {
    try {
      // Threads in the group named "system" belong to the VM. Any failure, such as a thread that
      // has gone away, counts as not a user thread.
      return thread.threadGroup() != null && !"system".equals(thread.threadGroup().name());
    } catch (Exception ex) {
      return false;
    }
  }

  /**
   * The frame the user selected, whose variables watches and evaluations use.
   */
  public synchronized boolean inUserSelectedStackFrameList(ThreadReference thread, int frameIndex) {
    return suspended && thread.equals(selectedThread) && frameIndex == selectedFrame;
  }

  public synchronized void selectStackFrame(ThreadReference thread, int frameIndex) {
    selectedThread = thread;
    selectedFrame = frameIndex;
  }

  /** The selected stack frame, or null if not stopped. */
  public synchronized com.sun.jdi.StackFrame getSelectedFrame() {
    try {
      // Gives null when no thread is selected or the index is beyond the stack.
      return selectedThread.frame(selectedFrame);
    } catch (Exception ex) {
      return null;
    }
  }

  /**
   * Evaluates an expression in the selected frame; an assignment changes the variable.
   */
  public Value evaluate(String expression) throws Exception {
    if (!isSuspended())
      throw new IllegalStateException(Res.notSuspendedMessage);
    return new ExpressionEvaluator(selectedThread, selectedFrame).evaluate(expression);
  }

  /**
   * Steps over, into or out of (StepRequest.STEP_OVER, STEP_INTO, STEP_OUT) the current line.
   */
  public void step(int depth) {
    ThreadReference thread;
    synchronized (this) {
      // The lock is held only to check and read the thread; the JDI calls below run outside it.
      if (!canStep())
        return;
      thread = suspendedThread;
    }
    EventRequestManager erm = vm.eventRequestManager();
    // JDI allows one step request per thread, so any earlier one is deleted before the new one is
    // created.
    erm.deleteEventRequests(erm.stepRequests());
    StepRequest request = erm.createStepRequest(thread, StepRequest.STEP_LINE, depth);
    // Uses this process's patterns, which setTracingDisabled may have changed from the defaults.
    for (int i = 0; i < tracingDisabled.length; i++)
      request.addClassExclusionFilter(tracingDisabled[i]);
    // A count filter of 1 makes the request fire once; the stop that follows deletes it.
    request.addCountFilter(1);
    request.setSuspendPolicy(EventRequest.SUSPEND_ALL);
    request.enable();
    // The step takes effect once the VM resumes, and its event comes back through handleEvents.
    resume();
  }

  /**
   * Runs on until the given line of the class (or of one of its inner classes) is reached.
   */
  public void runToLine(String className, int line) {
    // Kept so that classes loading later also get the breakpoint in classPrepared.
    runToClass = className;
    runToLine = line;
    List types = vm.allClasses();
    for (int i = 0; i < types.size(); i++) {
      ReferenceType type = (ReferenceType) types.get(i);
      if (type.isPrepared() && matches(type, className))
        setRunToBreakpoint(type);
    }
    // If no loaded or later-loaded class has code on that line, the program runs on until another
    // stop or its end.
    resume();
  }

  /**
   * Runs on until the current method returns.
   */
  public void runToEndOfMethod() {
    Location location = getSuspendedLocation();
    if (location == null || !canStep())
      return;
    runToEndMethod = location.method();
    MethodExitRequest request = vm.eventRequestManager().createMethodExitRequest();
    // Filtered to the stopped thread and the method's declaring type; handleEvents then compares
    // the exiting method itself.
    request.addThreadFilter(getSuspendedThread());
    request.addClassFilter(location.declaringType());
    request.setSuspendPolicy(EventRequest.SUSPEND_ALL);
    request.enable();
    resume();
  }

  public void resume() {
    synchronized (this) {
      // Resuming a running or ended program does nothing, and no listener is told.
      if (!suspended || terminated)
        return;
      // The flags are cleared before vm.resume, so an event that arrives at once finds the process
      // running.
      suspended = false;
      suspendedThread = null;
    }
    for (int i = 0; i < listeners.size(); i++)
      ((Listener) listeners.get(i)).processResumed(this);
    vm.resume();
  }

  /**
   * Suspends all threads; the main thread (or the first program thread) becomes the current one.
   */
  public void pause() {
    // A paused or ended program is left as it is.
    if (suspended || terminated)
      return;
    // The VM is suspended first so that thread stacks can be read.
    vm.suspend();
    ThreadReference current = null;
    List threads = vm.allThreads();
    for (int i = 0; i < threads.size(); i++) {
      ThreadReference thread = (ThreadReference) threads.get(i);
      try {
        // The first user thread with frames is taken, but a thread named main replaces it wherever
        // it appears: threads [worker, main] give main.
        if (isUserThread(thread) && thread.frameCount() > 0 && (current == null || "main".equals(thread.name())))
          current = thread;
      } catch (Exception ex) { /* not suspended */ }
    }
    Location location = null;
    try {
      if (current != null)
        location = current.frame(0).location();
    } catch (Exception ex) { /* no frames */ }
    synchronized (this) {
      suspended = true;
      suspendedThread = current;
      suspendedLocation = location;
      selectedThread = current;
      selectedFrame = 0;
      stopMessage = null;
    }
    for (int i = 0; i < listeners.size(); i++)
      ((Listener) listeners.get(i)).processSuspended(this);
  }

  /**
   * Pops the frames of the stopped thread down to the one of the index, whose call runs again.
   */
  public void popFrames(int frameIndex) {
    // Needs a stop in a thread. With none, the null thread fails inside the try and surfaces as
    // IllegalStateException.
    ThreadReference thread = getSuspendedThread();
    try {
      // popFrames removes the given frame and every frame above it, so index 0 pops only the top
      // frame and its call runs again.
      thread.popFrames(thread.frame(frameIndex));
      Location location = thread.frame(0).location();
      synchronized (this) {
        suspendedLocation = location;
        selectedFrame = 0;
      }
    } catch (Exception ex) {
      throw new IllegalStateException(ex.toString());
    }
    for (int i = 0; i < listeners.size(); i++)
      ((Listener) listeners.get(i)).processSuspended(this);
  }

  /**
   * Puts the class files of the folder newer than the loaded classes into the program; returns
   * how many classes were redefined.
   */
  public int redefineClasses(File classFolder) throws Exception {
    Map classes = new HashMap();
    List types = vm.allClasses();
    for (int i = 0; i < types.size(); i++) {
      ReferenceType type = (ReferenceType) types.get(i);
      // Maps a type name to a file under the folder, such as a.b.Foo to a/b/Foo.class; inner
      // classes keep their "$" names.
      File file = new File(classFolder, type.name().replace('.', File.separatorChar) + ".class");
      // A missing file has lastModified 0, so it is skipped.
      if (file.lastModified() > startTime) {
        byte[] bytes = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
          in.readFully(bytes);
        } finally {
          in.close();
        }
        classes.put(type, bytes);
      }
    }
    // All changed classes go to the VM in one call.
    vm.redefineClasses(classes);
    // Moves the baseline to now, so the same files are not sent again by the next call.
    startTime = System.currentTimeMillis();
    return classes.size();
  }

  /**
   * Ends the program.
   */
  public void reset() {
    synchronized (this) {
      // A reset after the end does nothing. The end itself is reported when the event thread sees
      // the death or disconnect event.
      if (terminated)
        return;
      suspended = false;
    }
    try {
      // Asks the VM to exit with status 1. If that fails, its operating system process is
      // destroyed.
      vm.exit(1);
    } catch (Exception ex) {
      vm.process().destroy();
    }
  }
}
