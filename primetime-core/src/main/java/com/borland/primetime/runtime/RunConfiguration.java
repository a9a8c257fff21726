/*
 * Holds one run configuration as a map of MapProperty values and copies it to and from a project's
 * properties. Each configuration has a list of category prefixes, and getCategories adds the
 * configuration's id to each one, so prefix "runtime" with id 3 is stored under project category
 * "runtime.3". readProperties fills the map from the matching project categories and then lets
 * RuntimeManager adjust it. writeProperties pushes the map back and clears project entries the map
 * no longer holds. Both methods are synchronized on the instance, and both do nothing when there
 * are no prefixes.
 */
package com.borland.primetime.runtime;

import com.borland.primetime.node.NodePropertyDescriptor;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.MapProperty;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPageFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class RunConfiguration {
  /**
   * Category names without the id suffix. Index i here lines up with index i of getCategories, and
   * that is how reading and writing map between the two.
   */
  private String[] categoryPrefixes;
  private Project project;
  private Map properties = new HashMap();
  private int id;
  /**
   * Shared by every instance built with the two-argument constructor. It is filled on first use
   * and reused afterwards.
   */
  private static String[] categoryCache = null;

  public String toString() {
    String name = getName();

    // A configuration with id 0 and no name is shown by the project file name without its
    // extension. For "App.jpx" with extension "jpx", 7 - 3 - 1 = 3 gives "App", and the extra 1
    // drops the separator.
    if ("".equals(name) && id == 0) {
      name = this.project.getUrl().getName();
      String ext = this.project.getUrl().getFileExtension();

      if (name.endsWith(ext)) {
        return name.substring(0, name.length() - ext.length() - 1);
      }
    }

    return name;
  }

  /**
   * Any negative id makes writeProperties return at once, and getCategories and getCategory treat
   * it as suffix 0.
   */
  public static final int TEMP_ID = -1;

  public static final MapProperty EXCLUSION_FILTER = new MapProperty("runtime", "ExclusionFilter", "0");
  /**
   * Bit flags stored in EXCLUSION_FILTER and tested by matches. The stored value defaults to "0",
   * which excludes nothing.
   */
  public static final int PROJECT_NODE_FILTER = 1 << 1;
  public static final int RUNNABLE_NODE_FILTER = 1 << 0;

  public static final MapProperty CONFIGURATION_NAME = new MapProperty("runtime", "ConfigurationName", "");

  public static final MapProperty RUNNABLE_TYPE = new MapProperty("runtime", "RunnableType", "");

  public static final MapProperty OPTIMIZABLE_TYPE = new MapProperty("optimize", "OptimizableType", "");

  public synchronized void writeProperties() {
    if (this.id < 0 || this.categoryPrefixes.length == 0) {
      return;
    }

    String[] categories = getCategories();
    int len = categories.length;
    // used[i] collects the property names written for category i, so the second pass knows which
    // existing project entries to keep.
    HashSet[] used = new HashSet[len];

    for (int i = 0; i < len; i++) {
      used[i] = new HashSet();
    }

    for (Iterator it = this.properties.keySet().iterator(); it.hasNext(); ) {
      Object obj = it.next();

      // Keys that are not MapProperty instances are skipped, and so are MapProperty keys whose
      // category matches no prefix. Neither kind is ever written.
      if (obj instanceof MapProperty) {
        MapProperty prop = (MapProperty)obj;
        String pcat = prop.getPropertyCategory();

        appendLoop:
          for (int i = 0; i < len; i++) {
            if (pcat.equals(this.categoryPrefixes[i])) {
              this.project.setProperty(categories[i], prop.getPropertyName(),
                (String)prop.getValue(this.properties));
              used[i].add(prop.getPropertyName());
              break appendLoop;
            }
          }
      }
    }

    // Clear project properties in these categories that the configuration no longer holds
    for (Iterator it = this.project.getProperties().keySet().iterator();
    it.hasNext(); ) {
      NodePropertyDescriptor desc = (NodePropertyDescriptor)it.next();
      removeLoop:
        for (int i = 0; i < len; i++) {
          String cat = categories[i];
          if (desc.getCategory().equals(cat)) {
            if (!used[i].contains(desc.getProperty())) {
              // A configuration with an empty map reaches this line for every entry in its
              // categories. The list panel relies on this to remove stored configurations past the
              // new count.
              this.project.setProperty(cat, desc.getProperty(), null);
            }
            break removeLoop;
          }
        }
    }
  }

  public synchronized void readProperties() {
    if (this.categoryPrefixes.length == 0) {
      return;
    }

    // The map is rebuilt from scratch, so values that were set but not written are lost.
    this.properties.clear();

    if (this.project != null) {
      String[] categories = getCategories();
      int len = categories.length;
      Map projectProps = this.project.getProperties();

      for (Iterator it = projectProps.keySet().iterator(); it.hasNext(); ) {
        NodePropertyDescriptor desc = (NodePropertyDescriptor)it.next();

        findLoop:
          for (int i = 0; i < len; i++) {
            String cat = categories[i];
            if (desc.getCategory().equals(cat)) {
              // The key is rebuilt with the bare prefix, not the suffixed category, so the same
              // MapProperty constants work for every id.
              new MapProperty(this.categoryPrefixes[i], desc.getProperty()).setValue(
                this.properties,
                (String)projectProps.get(desc)
                );
              break findLoop;
            }
          }
      }
      // Runs only when a project is present. With a null project the map is left empty.
      RuntimeManager.fixupConfiguration(this.project, this.properties);
    }
  }

  public String[] getCategories() {
    int len = this.categoryPrefixes.length;
    if (len == 0) {
      // With no prefixes, the same empty array is returned instead of a new one.
      return this.categoryPrefixes;
    }
    int targetId = this.id < 0 ? 0 : this.id;

    String[] categories = new String[len];
    for (int j = 0; j < len; j++) {
      categories[j] = this.categoryPrefixes[j] + '.' + targetId;
    }
    return categories;
  }

  /**
   * Always "runtime." plus the id, whatever the prefixes are. Negative ids give "runtime.0".
   */
  public String getCategory() {
    int targetId = this.id < 0 ? 0 : this.id;

    return ("runtime." + targetId);
  }

  public void setName(String name) {
    CONFIGURATION_NAME.setValue(this.properties, name);
  }

  public String getName() {
    return CONFIGURATION_NAME.getValue(this.properties);
  }

  public Map getMap() {
    return this.properties;
  }

  public boolean matches(int filterType) {
    // Integer.parseInt throws NumberFormatException if the stored text is not a decimal integer.
    // Stored "2" with filterType 1 gives 2 & 1 = 0, so the result is true; with filterType 2 it
    // gives 2, so the result is false.
    int filter = Integer.parseInt(EXCLUSION_FILTER.getValue(this.properties));
    return (filter & filterType) == 0;
  }

  public String getType() {
    // Returns the runner's property page name. It returns "" when no runner is registered for the
    // stored type or the runner supplies no page factory.
    Runner runner = RuntimeManager
      .getRunner(RUNNABLE_TYPE.getValue(this.properties));

    if (runner != null) {
      PropertyPageFactory pageFactory = runner.getPageFactory(this.project,
        this.properties);
      if (pageFactory != null) {
        return pageFactory.getPageName();
      }
    }
    return "";
  }

  public RunConfiguration duplicate() {
    RunConfiguration dup = new RunConfiguration(this.project, this.id,
      this.categoryPrefixes);
    // putAll copies the entries into the new map, so later puts on either map don't reach the
    // other. The key and value objects themselves are shared.
    dup.getMap().putAll(this.properties);
    return dup;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getId() {
    return this.id;
  }

  public Project getProject() {
    return this.project;
  }

  private String[] buildCategories() {
    // categoryCache[0] is always "runtime", followed by the PropertyManager categories in the
    // order they are returned.
    if (categoryCache == null) {
      String[] cats = PropertyManager.getCategories();
      int len = cats.length;
      categoryCache = new String[len + 1];
      categoryCache[0] = "runtime";
      for (int i = 0; i < len; i++) {
        categoryCache[i + 1] = cats[i];
      }
    }
    return categoryCache;
  }

  public RunConfiguration(Project project, int id, String[] cats) {
    this.project = project;
    this.id = id;
    // A null prefix array becomes empty, which turns readProperties and writeProperties into
    // no-ops.
    this.categoryPrefixes = (cats == null ? new String[0] : cats);
  }

  public RunConfiguration(Project project, int id) {
    this.project = project;
    this.id = id;
    // Takes the shared cached array itself, so every instance built this way refers to the same
    // prefix array.
    this.categoryPrefixes = buildCategories();
  }
}
