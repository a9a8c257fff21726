package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.properties.PropertyPage;
import com.caltalix.starteam.gui.basic.CheckinPanel;

import java.awt.BorderLayout;

/**
 * The StarTeam check-in options (lock, EOL, force, process item) of the commit browser. The
 * options stay in the <code>CheckinPanel</code>, which the commit reads when it runs.
 */
class CommitPropertyPage extends PropertyPage {

  CommitPropertyPage(CheckinPanel checkinPanel) {
    super(new BorderLayout());
    add(checkinPanel, BorderLayout.CENTER);
  }

  public void readProperties() {
  }

  public void writeProperties() {
  }

  public HelpTopic getHelpTopic() {
    return null;
  }
}
