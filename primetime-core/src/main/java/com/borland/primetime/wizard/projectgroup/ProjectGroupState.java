package com.borland.primetime.wizard.projectgroup;

import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the project group wizard state shared between the wizard and its
 * file page: the project group URL and the list of project URLs.
 */
class ProjectGroupState {
  private Url projectGroupUrl;
  private List projects = new ArrayList();

  public void setProjectGroupUrl(Url pUrl) {
    if (pUrl != null && !ProjectGroup.isProjectGroupUrl(pUrl)) {
      File file = pUrl.getFileObject();
      if (file.getName().endsWith(".")) {
        file = new File(file.getAbsolutePath() + "bpgr");
      }
      else {
        file = new File(file.getAbsolutePath() + '.' + "bpgr");
      }
      pUrl = new Url(file);
    }
    this.projectGroupUrl = pUrl;
  }
  public Url getProjectGroupUrl() { return projectGroupUrl; }


  public void setProjects(List pProjects) { this.projects = pProjects; }
  public List getProjects() { return projects; }

  ProjectGroupState(Url pProjectGroupUrl) {
    this.projectGroupUrl = pProjectGroupUrl;
  }
}
