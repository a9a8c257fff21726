/*
 * A project property page that fills its center with a run-configuration table panel for the
 * project. It forwards property reading and writing to that panel and reports a fixed help topic.
 */
package com.borland.primetime.runtime;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPage;

import java.awt.BorderLayout;

/**
 * The project properties page that lists the run configurations of a
 * project.
 */
class RuntimePropertyPage extends PropertyPage {
  private RunConfigurationTablePanel panel;

  public void readProperties() {
    panel.readProperties();
  }

  public void writeProperties() {
    panel.writeProperties();
  }

  public HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DRuntimeConfigs;
  }

  public RuntimePropertyPage(Project project) {
    super(new BorderLayout());
    panel = new RunConfigurationTablePanel(project);
    add(panel, BorderLayout.CENTER);
  }
}
