package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPage;

import java.awt.BorderLayout;

/**
 * The StarTeam settings of a project (server, project, view, folder and user) as a property page
 * around a <code>ConfigPanel</code>. In wizard mode the user chooses them from the servers;
 * otherwise the panel shows the project's stored settings read-only.
 */
public class ConfigPage extends PropertyPage {

  private ConfigPanel configPanel;
  private Project project;

  public ConfigPage(Project project, boolean wizardMode) {
    super(new BorderLayout());
    this.project = project;
    configPanel = new ConfigPanel(wizardMode, project);
    add(configPanel, BorderLayout.CENTER);
  }

  public ConfigPanel getConfigPanel() {
    return configPanel;
  }

  /**
   * The panel reads the stored settings itself when it is built.
   */
  public void readProperties() {
  }

  /**
   * Stores the chosen settings in the project's "team" properties.
   */
  public void writeProperties() {
    project.setAutoProperty("team", Global.PROP_VCSServer, configPanel.getVCSServer());
    project.setAutoProperty("team", Global.PROP_VCSProject, configPanel.getVCSProject());
    project.setAutoProperty("team", Global.PROP_VCSView, configPanel.getVCSView());
    project.setAutoProperty("team", Global.PROP_VCSFolder, configPanel.getVCSFolder());
    project.setAutoProperty("team", Global.PROP_VCSUser, configPanel.getVCSUser());
  }

  public HelpTopic getHelpTopic() {
    return null;
  }
}
