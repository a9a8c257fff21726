/*
 * Holds one nested property page for each runner that can edit a run configuration's map, and
 * records which runner is chosen. The constructor builds the nested pages at once. runnerNames
 * keeps runner class names in the same order as the nested pages, so a selected index maps
 * straight to a runner. writeProperties saves the nested pages first and then stores the selected
 * runner's class name as the configuration's runnable type.
 */
package com.borland.primetime.runtime;

import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

import java.util.ArrayList;
import java.util.Map;

public class RunPropertyPage extends NestingRuntimePropertyPage {
  private ArrayList runnerNames = new ArrayList();
  private Map configurationMap;
  private Project project;

  /**
   * Applies the settings in the RunPropertyPages to the Map using the
   * properties defined in the PropertyGroup
   */
  public void writeProperties() {
    super.writeProperties();
    int index = getSelectedIndex();
    String s;
    // With nothing selected, an empty runnable type is stored; populatePages treats an empty type
    // as "offer every active runner".
    if (index == -1) {
      s = "";
    } else {
      s = (String) runnerNames.get(index);
    }
    RunConfiguration.RUNNABLE_TYPE.setValue(configurationMap, s);
  }

  /**
   * Updates the property page with values read from the Map
   * using the properties defined in the PropertyGroup.
   *
   */
  public void readProperties() {
    // Only the selected nested page is refreshed, and only while it is visible.
    PropertyPage page = (PropertyPage) getSelectedComponent();
    if (page != null && page.isVisible()) {
      page.readProperties();
    }
  }

  public void pageCanceled() {
    super.pageCanceled();
    runnerNames.clear();
    project = null;
  }

  public void removeNotify() {
    super.removeNotify();
    // Removal from the container is treated as a cancel, which clears the runner names and drops
    // the project reference.
    pageCanceled();
  }

  private void populatePages() {
    runnerNames.clear();
    Runner[] runners;
    String runnableType = RunConfiguration.RUNNABLE_TYPE.getValue(configurationMap);
    boolean includeGroups;
    // A map that already names a runnable type offers only that runner, with no groups, or no
    // runner if it is no longer registered. An empty type offers all active runners, with groups.
    if (!runnableType.equals("")) {
      Runner r = RuntimeManager.getRunner(runnableType);
      runners = r != null ? new Runner[]{r} : new Runner[0];
      includeGroups = false;
    }
    else {
      runners = RunConfigurationTablePanel.getActiveRunners();
      includeGroups = true;
    }
    ArrayList pages = new ArrayList();
    for (int i = 0; i < runners.length; i++) {
      Runner r = runners[i];
      PropertyPageFactory factory = r.getPageFactory(project, configurationMap);
      // Runners that return a null factory are skipped and not recorded, which keeps runnerNames
      // aligned with the nested pages.
      if (factory != null) {
        runnerNames.add(r.getClass().getName());
        pages.add(factory);
      }
    }
    PropertyPageFactory wrapperFactories[] = new PropertyPageFactory[
        pages.size()];
    wrapperFactories = (PropertyPageFactory[]) pages.toArray(wrapperFactories);
    createNestedPages(wrapperFactories, includeGroups);
    // If the stored type has no page, the selection stays wherever createNestedPages left it.
    int selectedIndex = runnerNames.indexOf(RunConfiguration.RUNNABLE_TYPE.getValue(configurationMap));
    if (selectedIndex != -1) {
      setSelectedIndex(selectedIndex);
    }
  }

  public RunPropertyPage(Project p, Map configMap) {
    super(false);
    project = p;
    configurationMap = configMap;
    populatePages();
  }
}
