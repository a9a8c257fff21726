package com.borland.primetime.runtime;

import com.borland.primetime.node.Project;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The RuntimeManager maintains a static list of runner objects that know how to run
 * a compiled program.
 * @see com.borland.primetime.runtime.Runner
 */

public class RuntimeManager {

  private RuntimeManager() {
  }

  /**
   * Fixups run in registration order; each sees the map as earlier fixups left it.
   */
  final private static List configurationFixups = new ArrayList();
  /**
   * The list containing the optimizer objects.
   */
  private static ArrayList optimizers = new ArrayList();

  /**
   * return the number of optimizers
   */
  public synchronized static int getOptimizerCount() {
    return optimizers.size();
  }

  /**
   * Get the optimizer matching a particular class
   * @param className the name of the optimizer class to find
   * @return an optimizer whose class name matches the passed in name.
   */
  public synchronized static Optimizer getOptimizer(String className) {
    for (int i = 0; i < optimizers.size(); i++) {
      Optimizer optim = (Optimizer) optimizers.get(i);
      if (optim.getClass().getName().equals(className)) {
        return optim;
      }
    }
    return null;
  }

  /**
   * return the list of available optimizers
   * @return an Optimizer Array
   */
  public synchronized static Optimizer[] getOptimizers() {
    return (Optimizer[]) optimizers.toArray(
        (Optimizer[]) new Optimizer[optimizers.size()]);
  }

  /**
   * register a new optimizer
   * @param optimizer The object that provides the actual logic for running
   * the optimizer
   */
  public synchronized static void registerOptimizer(Optimizer optimizer) {
    optimizers.add(optimizer);
  }

  /**
   * allow plugins the ability to modify the Map objects used to run a program.
   * @param project the object defining the project context.
   * @param map the Map object that can be modified.
   */
  public static void fixupConfiguration(Project project,
                                    Map map) {
    // The loop walks a copy, so a fixup registered during this pass does not change the list being
    // iterated.
    ArrayList kit = new ArrayList(configurationFixups);
    Iterator it = kit.iterator();
    while(it.hasNext()) {
      ConfigurationFixup fix = (ConfigurationFixup) it.next();
      fix.fixupConfiguration(project, map);
    }
  }

  public synchronized static void registerConfigurationFixup(ConfigurationFixup fix) {
    configurationFixups.add(fix);
  }

  /**
   * the list of runner objects
   */
  private static ArrayList runners = new ArrayList();

  /**
   * Get the runner matching a particular class
   * @param className the name of the runner class to find
   * @return a runner whose class name matches the passed in name.
   */
  public synchronized static Runner getRunner(String className) {
    for (int i = 0; i < runners.size(); i++) {
      Runner runner = (Runner) runners.get(i);
      if (runner.getClass().getName().equals(className)) {
        return runner;
      }
    }
    return null;
  }

  public synchronized static Runner[] getRunners() {
    return (Runner[]) runners.toArray( (Runner[]) new Runner[runners.size()]);
  }

  public synchronized static void registerRunner(Runner runner) {
    runners.add(runner);
  }

}
