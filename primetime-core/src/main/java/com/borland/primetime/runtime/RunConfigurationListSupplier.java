/*
 * Supplies run configurations to a ListSupplierPane dialog and picks which configuration of a
 * project to run. getConfiguration uses the stored count to choose among three paths: opening the
 * configuration table, returning id 0 directly, or showing a chooser. The chooser loads every
 * configuration through loadListRepository and filters them by the typed text in getList.
 */
package com.borland.primetime.runtime;

import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.ListSupplierPane;
import com.borland.primetime.util.RegularExpression;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RunConfigurationListSupplier implements ListSupplierPane.ListSupplier {
  private int configurationCount;
  private Project project;
  private ArrayList configurations = new ArrayList();

  public Object getDefaultSelection() {
    return null;
  }

  public Object getPrototypeItem() {
    return null;
  }

  public List getList(String string) {
    string = string.trim();
    ArrayList result = new ArrayList(this.configurations.size());

    // Input "De" becomes the pattern "De*". exactMatch tests this against each configuration's
    // full display name from toString.
    if (!string.endsWith("*")) {
      string = string + "*";
    }

    RegularExpression exp = new RegularExpression(string, false);
    for (Iterator it = this.configurations.iterator(); it.hasNext(); ) {
      RunConfiguration configuration = (RunConfiguration)it.next();
      if (exp.exactMatch(configuration.toString())) {
        result.add(configuration);
      }
    }

    return result;
  }

  public void loadListRepository() {
    // Each call appends another full set, so calling it again would list every id twice.
    for (int i = 0; i < this.configurationCount; i++) {
      RunConfiguration configuration = new RunConfiguration(this.project, i);
      configuration.readProperties();
      this.configurations.add(configuration);
    }
  }

  public static int getConfiguration(Component parent, Project project) {
    // -1 means nothing was chosen. With no configurations, only the table panel is shown and -1 is
    // returned; a cancelled or empty chooser also leaves it at -1.
    int result = -1;

    int configurationCount = RunPropertyGroup.getConfigurationCount(project);

    if (configurationCount == 0) {
      RunConfigurationTablePanel.showProperties(parent, project);
    } else if (configurationCount == 1) {
      result = 0;
    } else {
      Object[] selected = ListSupplierPane.showListSupplierDialog(parent, new RunConfigurationListSupplier(project, configurationCount), false, Res.chooseConfigurationTitle, null, '\000', null, '\000', PrimetimeHelp.TOPIC_DSelectConfig);

      if (selected.length > 0) {
        // Only the first selected configuration counts, and its id is the value returned.
        result = ((RunConfiguration)selected[0]).getId();
      }
    }
    return result;
  }

  public RunConfigurationListSupplier(Project project, int configurationCount) {
    this.project = project;
    this.configurationCount = configurationCount;
  }
}
