/*
 * Ant project that is also its own build listener: it forwards Ant's build, target and task events
 * to a BuildProcess and prints log messages. Targets run through executeTarget, which sorts
 * dependencies topologically and checks the BuildProcess for errors or cancellation around each
 * target. The build entry points wrap execution between start and finish events and report any
 * failure as one build problem. Helpers create targets and tasks, wrapping non-Task objects in a
 * TaskAdapter. They also read tasks back as their proxied objects.
 */
package com.borland.primetime.build;

import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectComponent;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.TaskAdapter;
import org.apache.tools.ant.types.Path;

class BuildProjectAdapter
    extends Project
    implements org.apache.tools.ant.BuildListener {
  private BuildProcess buildProcess;
  private int logLevel;

  private void registerPhase() {
    Phase.registerPhases(this);
  }

  public BuildProjectAdapter(BuildProcess bp) {
    // The level comes from the system property primetime.build.loglevel and defaults to Ant's
    // MSG_ERR; a non-numeric value makes valueOf throw NumberFormatException, so construction
    // fails.
    logLevel = Integer.valueOf(System.
                               getProperty("primetime.build.loglevel",
                                           String.valueOf(org.apache.tools.ant.Project.
        MSG_ERR))).intValue();

    // convert to Ant's zero-based message levels
    logLevel--;

    // init() loads Ant's default task and data-type definitions before this adapter starts
    // listening and the phases are registered.
    init();
    buildProcess = bp;
    addBuildListener(this);
    registerPhase();
  }

//********************** BEGIN org.apache.tools.ant.BuildListener ******************

  private boolean printEnabled = true;

  public void messageLogged(BuildEvent event) {
    // Ant gives more severe messages lower numbers, so a message is printed only when its priority
    // number is at or below logLevel; raising logLevel prints more.
    boolean print = event.getPriority() <= logLevel;
    boolean errorLevel = true;
    if (print) {
      // errorLevel is fixed at true, so every printed message goes to System.err.
      PrintStream ps = errorLevel ? System.err : System.out;

      // A task name takes precedence over a target name; for example, message "done" from task
      // javac prints as "[javac] done".
      String format = "{0}";
      if (event.getTask() != null) {
        format = "[" + event.getTask().getTaskName() + "] {0}";
      }
      else if (event.getTarget() != null) {
        format = "[" + event.getTarget().getName() + "] {0}";
      }
      ps.println(Strings.format(format, event.getMessage()));

    }
  }

  public void taskFinished(BuildEvent event) {
    buildProcess.fireTaskFinished(resolveTask(event.getTask()));
  }

  /**
   * When a task is a TaskAdapter, BuildProcess receives the proxied object instead of the wrapper;
   * getTasksOfType relies on the same unwrapping.
   */
  private Object resolveTask(Task t) {
    if (t instanceof TaskAdapter) {
      return ( (TaskAdapter) t).getProxy();
    }
    else {
      return t;
    }
  }

  public void taskStarted(BuildEvent event) {
    buildProcess.fireTaskStarted(resolveTask(event.getTask()));
  }

  public void targetFinished(BuildEvent event) {
    buildProcess.fireTargetFinished( (event.getTarget()).getName());
  }

  public void targetStarted(BuildEvent event) {
    buildProcess.fireTargetStarted( (event.getTarget()).getName());
  }

  public void buildFinished(BuildEvent event) {
    buildProcess.fireBuildFinish();
  }

  public void buildStarted(BuildEvent event) {
    buildProcess.fireBuildStart();
  }

//********************* END of org.apache.tools.ant.BuildListener *******************/

  public void executeTarget(String targetName) throws BuildException {
    // sanity check
    if (targetName == null) {
      String msg = Res.noTargetSpecifiedMessage;
      throw new BuildException(msg);
    }

    // topoSort puts the named target's dependencies ahead of it, so the loop runs entries in order
    // and stops once it has run the named target; for example, if compile depends on init, init
    // runs first, then compile, then the loop breaks.
    Vector sortedTargets = topoSort(targetName, getTargets());
    int curidx = 0;

    while (true) {
      // Any error already recorded cancels the whole process before the next target starts.
      if (buildProcess.hasErrorOccurred()) {
        buildProcess.cancel();
        throw new BuildException(Res.buildCancelledErrorsMessage);
      }
      if (buildProcess.isCancelled()) {
        throw new BuildException(Res.buildCancelledUserMessage);
      }

      Target target = (Target) sortedTargets.elementAt(curidx++);

      target.performTasks();

      // Checking again after performTasks makes a cancellation raised during a target stop the
      // build before the next target.
      if (buildProcess.isCancelled()) {
        throw new BuildException(Res.buildCancelledUserMessage);
      }

      if (target.getName().equals(targetName)) {
        break;
      }
    }
  }

  public void fireBuildFinished(Throwable throwable) {
    super.fireBuildFinished(throwable);
  }

  public void fireBuildStarted() {
    super.fireBuildStarted();
  }

  public BuildProcess getBuildProcess() {
    return buildProcess;
  }

  /**
   * Only URLs whose file exists on disk become path elements; missing ones are skipped silently,
   * so the result may be an empty path.
   */
  public Path getPath(Url[] urls) {
    Path path = new Path(this);
    for (int i = 0; i < urls.length; i++) {
      File f = urls[i].getFileObject();
      if (f.exists()) {
        Path.PathElement pe = path.createPathElement();
        pe.setLocation(f);
      }
    }
    return path;
  }

  public void build(Vector targets) {
    Throwable t = null;
    try {
      fireBuildStarted();
      executeTargets(targets);
    } catch (BuildException bex) {

      // When the BuildException carries an InvocationTargetException that has a cause, that cause
      // is reported, so the problem shows the exception thrown inside the reflected call rather
      // than the wrapper.
      if (bex.getException() != null &&
          bex.getException() instanceof InvocationTargetException &&
          ( (InvocationTargetException) bex.getException()).getTargetException() != null) {

        t = ( (InvocationTargetException) bex.getException()).getTargetException();

      }
      else {
        t = bex;
      }

    } catch (Throwable td) {
      t = td;
    } finally {
      // A failure is reported as one problem, using the message or toString() when the message is
      // null; the stack trace is printed only when logLevel reaches MSG_DEBUG.
      if (t != null) {
        buildProcess.fireBuildProblem(null, true,
                                      t.getMessage() != null ? t.getMessage() :
                                      t.toString(), -1, -1, null);
        if (logLevel >= org.apache.tools.ant.Project.MSG_DEBUG) {
          t.printStackTrace();
        }
      }
      // This runs on success too, with a null throwable, so the BuildProcess always receives its
      // finish event.
      fireBuildFinished(t);
    }
  }

  public void build(String[] targets) {
    // A null array becomes an empty Vector, so no targets run, but the start and finish events
    // still fire.
    build(targets == null ? new Vector() : new Vector(Arrays.asList(targets)));
  }

  public void build(String target) {
    Vector v = new Vector();
    v.add(target);
    build(v);
  }

  /**
   * Null arguments or an unknown target name give an empty array; otherwise, tasks are matched
   * against type after they are unwrapped from any adapter.
   */
  Object[] getTasksOfType(String target, Class type) {
    List list = new ArrayList();
    if (type != null && target != null) {
      Target t = (Target)getTargets().get(target);
      if (t != null) {
        Task[] tasks = t.getTasks();
        for (int i=0;i<tasks.length;i++) {
          Object task = resolveTask(tasks[i]);
          if (type.isInstance(task)) {
            list.add(task);
          }
        }
      }
    }
    return list.toArray(new Object[list.size()]);
  }

  /**
   * The dependency is added only when both targets exist and it is not already listed, so repeated
   * calls never duplicate it.
   */
  void addDependencyIfAbsent(String dependency, String target) {
    if (dependency != null && target != null) {
      Target t = (Target)getTargets().get(target);
      if (t != null && getTargets().get(dependency) != null) {
        boolean found = false;
        for (Enumeration e = t.getDependencies();e.hasMoreElements();) {
          if( ( (String) e.nextElement()).equals(dependency)) {
            found = true;
            break;
          }
        }
        if (!found) {
          t.addDependency(dependency);
        }
      }
    }
  }

  /**
   * Returns the existing target of that name or registers a new empty one, so createTask can add
   * tasks to targets that were never declared.
   */
  public Target createTarget(String name) {
    Target t = (Target) getTargets().get(name);
    if (t == null) {
      t = new Target();
      t.setName(name);
      addTarget(t);
    }
    return t;
  }

  /**
   * Builds a snapshot of each target with its name, its dependency names in declared order, its
   * description and its unwrapped tasks; the order follows the iteration of getTargets().
   */
  BuildProcess.Target[] describeTargets() {
    List result = new ArrayList();
    for (Iterator it = getTargets().values().iterator(); it.hasNext(); ) {
      Target target = (Target) it.next();
      Enumeration deps = target.getDependencies();
      List depsL = new ArrayList();
      while (deps.hasMoreElements()) {
        depsL.add(deps.nextElement());
      }
      Task[] tasks = target.getTasks();
      Object[] proxies = new Object[tasks.length];
      for (int i = 0; i < tasks.length; i++) {

        Task task = tasks[i];
        Object proxy = task instanceof TaskAdapter ? (  (TaskAdapter) task).
            getProxy() : task;

        proxies[i] = proxy;
      }

      result.add(new BuildProcess.Target(target.getName(),
                                         (String[]) depsL.toArray(new
          String[depsL.size()]),
                                         target.getDescription(),
                                         proxies));
    }
    return (BuildProcess.Target[]) result.toArray(new BuildProcess.Target[
                                                  result.size()]);
  }
  /**
   * Keeps the text after the last '$', or else after the last '.'; for example, "a.b.Outer$Inner"
   * gives "Inner", "a.b.Javac" gives "Javac", and "Plain" is unchanged.
   */
  private String simpleName(String className) {
    int pos = className.lastIndexOf('$');
    if (pos < 0) {
      pos = className.lastIndexOf('.');
    }
    return pos < 0 ? className : className.substring(pos + 1);
  }
  /**
   * The target is created before instantiation, so a failed instantiation still leaves it in
   * place, and no task is added. The type needs a no-argument constructor. Any failure prints a
   * stack trace and returns null. The caller receives the object it can configure: the proxy for
   * wrapped types, or the Task itself.
   */
  Object createTask(Class type, String target) {
        String taskName = simpleName(type.getName());
        ProjectComponent task = null;
        Target ant_target = createTarget(target);
        try {
          Object o = type.newInstance();
          if (o instanceof Task) {
             task = (Task)o;
          } else {
            TaskAdapter ta = new TaskAdapter();
            ta.setProxy(o);
            task = ta;
          }
          task.setProject(this);
          ( (Task)task).setTaskName(taskName);
        } catch (Throwable e) {
          e.printStackTrace();
          return null;
        }
        ant_target.addTask( (Task)task);
        return task instanceof TaskAdapter ?
             ( (TaskAdapter) task).getProxy() : task;
  }
}
