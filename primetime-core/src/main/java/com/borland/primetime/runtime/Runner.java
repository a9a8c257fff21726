package com.borland.primetime.runtime;

import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPageFactory;

import java.util.Map;

/**
 * A kind of run configuration. Runners are registered with
 * RuntimeManager.registerRunner; a run configuration names its runner by the
 * runner's class name (RunConfiguration.RUNNABLE_TYPE).
 *
 * @see RuntimeManager
 */
public interface Runner {
  /**
   * Returns the page that edits a configuration of this runner, or null if
   * the runner cannot run the project.
   *
   * @param project the project of the configuration
   * @param configuration the configuration's settings
   */
  public PropertyPageFactory getPageFactory(Project project, Map configuration);
}
