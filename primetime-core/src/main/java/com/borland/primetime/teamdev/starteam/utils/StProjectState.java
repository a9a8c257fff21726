/*
 * Holds the StarTeam server, project, view, folder and user for a project and moves them to and
 * from that project's auto properties in the "team" category. The project comes from the active
 * browser when the instance is created, and the constructor then calls readProperties, so a new
 * instance starts with the stored values. Setters change only the in-memory fields, and
 * writeProperties must be called to store them.
 */
package com.borland.primetime.teamdev.starteam.utils;

import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.starteam.StarTeamVCSUtils;

public class StProjectState {

    private String vcsServer;
    private String vcsProject;
    private String vcsView;
    private String vcsFolder;
    private String vcsUser;

    /**
     * Runs before the constructor body, so the constructor's readProperties call sees this value,
     * which may be null when no project is active.
     */
    private Project project = StarTeamVCSUtils.getActiveBrowser().getActiveProject();

    
    public void setVCSUser(String vcsUser) {
        this.vcsUser = vcsUser;
    }

    public void setVCSFolder(String vcsFolder) {
        this.vcsFolder = vcsFolder;
    }

    public void setVCSView(String vcsView) {
        this.vcsView = vcsView;
    }

    public void setVCSProject(String vcsProject) {
        this.vcsProject = vcsProject;
    }

    public void setVCSServer(String vcsServer) {
        this.vcsServer = vcsServer;
    }

    public Project getProject() {
        return this.project;
    }
    
    public String getVCSUser() {
        return vcsUser;
    }

    public String getVCSFolder() {
        return vcsFolder;
    }

    public String getVCSView() {
        return vcsView;
    }

    public String getVCSProject() {
        return vcsProject;
    }

    public String getVCSServer() {
        return vcsServer;
    }

    public void readProperties() {
        // With no project every field stays null; otherwise each field takes whatever
        // getAutoProperty returns for its key.
        if (project == null)
            return;
        vcsServer = this.project.getAutoProperty("team", 
                                                         "CaltalixVCS_Properties_Server");
        vcsProject = this.project.getAutoProperty("team", 
                                             "CaltalixVCS_Properties_Project");
        vcsView = this.project.getAutoProperty("team", 
                                                             "CaltalixVCS_Properties_View");
        vcsFolder = this.project.getAutoProperty("team", 
                                                        "CaltalixVCS_Properties_Folder");
        vcsUser = this.project.getAutoProperty("team", 
                                                          "CaltalixVCS_Properties_User");
    }
    
    /**
     * Needs a non-null project, so call setProject first if the instance was created with no
     * active project. It writes all five keys, including fields that are still null.
     */
    public void writeProperties() {
        this.project.setAutoProperty("team", 
                                             "CaltalixVCS_Properties_Server", vcsServer);
        this.project.setAutoProperty("team", 
                                            "CaltalixVCS_Properties_Project", vcsProject);
        this.project.setAutoProperty("team", 
                                               "CaltalixVCS_Properties_View", vcsView);
        this.project.setAutoProperty("team", 
                                           "CaltalixVCS_Properties_Folder", vcsFolder);
        this.project.setAutoProperty("team", 
                                              "CaltalixVCS_Properties_User", vcsUser);
    }

    public void setProject(Project value) {
        // A null argument keeps the current project. The fields are not reloaded here, so call
        // readProperties afterwards to pick up the new project's stored values.
        if (null != value)
            project = value;
    }
    
    public StProjectState() {
        super();
        this.readProperties();
    }
}
