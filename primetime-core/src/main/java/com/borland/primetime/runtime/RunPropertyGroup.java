/*
 * Registers the run property group and keeps the per-project run-configuration bookkeeping in
 * project node properties. A stored count and an exclude flag together give the number of
 * configurations: normally the stored value plus one, so a project with nothing stored still
 * reports one default configuration. getConfigurations rebuilds each configuration by index up to
 * that count and filters it by runnable type and run flags. The default-configuration getter
 * checks its stored id against the same count. Only RunConfiguration objects get a page factory
 * here.
 */
package com.borland.primetime.runtime;

import com.borland.primetime.node.Project;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.properties.MapBooleanProperty;
import com.borland.primetime.properties.MapProperty;
import com.borland.primetime.properties.NodeBooleanProperty;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPageFactory;

import java.util.ArrayList;
import java.util.Map;

public class RunPropertyGroup implements PropertyGroup {
  public static final MapBooleanProperty RUN_OPTIMIZER = new MapBooleanProperty(
      "runtime", "RunOptimizer", false);
  public static final int INVALID_INDEX = -1;
  public static final NodeBooleanProperty EXCLUDE_DEFAULT_FOR_ZERO =
      new NodeBooleanProperty("runtime", "ExcludeDefaultForZero", false);
  public static final NodeProperty CONFIGURATION_COUNT =
      new NodeProperty("runtime", "ConfigurationCount", "0");
  public static final NodeProperty DEFAULT_CONFIGURATION =
      new NodeProperty("runtime", "DefaultConfiguration", "0");
  public static final MapProperty BUILD_TARGET_ON_RUN =
      new MapProperty("runtime", "BuildTargetOnRun", "");
  private static final InfoBooleanProperty multipleConfigurations =
      new InfoBooleanProperty("RunConfiguration", "multiple");
  public static final String CATEGORY = "runtime";
  
  public static final String PAGE_NAME = Res.runPageName;

  public RunPropertyGroup() {}

  public PropertyPageFactory getPageFactory(Object obj) {
    // Only run configurations get a page; any other object gets null.
    if (obj instanceof RunConfiguration) {
      RunConfiguration config = (RunConfiguration) obj;
      return new RunConfigurationPageFactory(config, PAGE_NAME);
    }
    else {
      return null;
    }
  }

  public void initializeProperties() {}

  public static ArrayList getConfigurations(Project project,
                                            String runnableType,
                                            int runFlags) {
    ArrayList configs = new ArrayList();
    int count = getConfigurationCount(project);
    // Indices run from 0 to count-1, and each configuration reads its properties before filtering.
    // A null runnableType accepts every type, leaving only the run flags to filter.
    for (int i = 0; i < count; i++) {
      RunConfiguration config = new RunConfiguration(project, i);
      config.readProperties();
      Map map = config.getMap();
      if ( (runnableType == null ||
            runnableType.equals(
          RunConfiguration.RUNNABLE_TYPE.getValue(map)))
            && config.matches(runFlags)) {
        configs.add(config);
      }
    }
    return configs;
  }

  public static int getNextConfigurationID(Project project) {
    // Configuration IDs are the indices 0 to count-1, so the current count is the next free ID.
    return getConfigurationCount(project);
  }

  public static void setConfigurationCount(Project project, int count) {
    // A negative count is stored as 0 with the exclude flag set, so getConfigurationCount reports
    // 0. Any other count clears the flag and is stored as given, so storing 2 later reads back as
    // 3 when multiple configurations are enabled.
    if (count < 0) {
      EXCLUDE_DEFAULT_FOR_ZERO.setBoolean(project, true);
      CONFIGURATION_COUNT.setValue(project, "0");
    }
    else {
      EXCLUDE_DEFAULT_FOR_ZERO.setBoolean(project, false);
      CONFIGURATION_COUNT.setValue(project, Integer.toString(count));
    }
  }

  /**
   * return the number of run configurations for a specific project
   * @param project the project
   * @return the number of configurations.
   */
  public static int getConfigurationCount(Project project) {
    // Worked cases: stored 0 with the flag clear gives 1, stored 0 with the flag set gives 0, and
    // stored 2 gives 3 if multiple configurations are enabled or 1 if not. A stored value that is
    // not an integer makes parseInt throw.
    int result = Integer.parseInt(CONFIGURATION_COUNT.getValue(project));
    if (result == 0) {
      if (EXCLUDE_DEFAULT_FOR_ZERO.getBoolean(project)) {
        return 0;
      }
    }
    else {
      if (!multipleConfigurations.getBoolean()) {
        return 1; // multiple configurations are not enabled
      }
    }
    return result + 1;
  }

  public static void setDefaultConfiguration(Project project, int defaultID) {
    DEFAULT_CONFIGURATION.setValue(project, Integer.toString(defaultID));
  }

  public static int getDefaultConfiguration(Project project) {
    int id = Integer.parseInt(DEFAULT_CONFIGURATION.getValue(project));
    // An id at or beyond the current count, such as 3 when the count is 3, becomes INVALID_INDEX.
    return id <
        RunPropertyGroup.
        getConfigurationCount(project) ?
        id : INVALID_INDEX;
  }

  public static void initOpenTool(byte major, byte minor) {
    PropertyManager.registerPropertyGroup(new RunPropertyGroup());
  }

}
