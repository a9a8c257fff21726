package com.borland.primetime.wizard.projectgroup;

import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.wizard.BasicWizard;

import java.util.List;

import javax.swing.JOptionPane;

/**
 * <b>Purpose: </b>Provides context-independent support for project group creation.
 * Subclasses supply the initial project group URL by implementing
 * {@link #getInitialUrl}.
 * <b>Design Patterns: </b><ul>
 * <li><b>Template Method</b>:Major ordering of wizard pages is encoded into the
 * constructor with variant parts represented by overridden methods which are
 * called during construction.</li></ul>
 */
public abstract class BasicProjectGroupWizard extends BasicWizard {
  private ProjectGroupState state = new ProjectGroupState(getInitialUrl());
  private ProjectsPage projectsPage = new ProjectsPage();

  /**
   * Creates the project group, adding the projects specified and storing it
   * in the chosen file.  Finally, opens the newly created file.
   */
  protected void finish() throws VetoException {
    state.setProjects(projectsPage.getProjects());

    // Conditionally delete named file before attempting its creation.
    Url url = getProjectGroupUrl();
    try {
      if (VFS.exists(url))
        VFS.delete(url);
      // Create parent directories to the file.
      url.getParent().getFileObject().mkdirs();

      // Doesn't exist, so create the project group file.
      ProjectGroup group = ProjectGroup.getProjectGroup(url);

      List l = state.getProjects();
      for (int i = 0; i < l.size(); i++) {
        Url u = (Url)l.get(i);
        try {
          group.addProject(Project.getProject(u));
        }
        catch (InvalidUrlException iue) {
          // Do nothing, this will not be added to the project group.
        }
      }
      group.save();

      wizardHost.getBrowser().doOpen(url, null, false);
    }
    catch (Exception e) {
      // The wizard stays open, so another file name can be chosen.
      JOptionPane.showMessageDialog(wizardHost.getDialogParent(), e.toString(), Res.wizardTitle,
                                    JOptionPane.ERROR_MESSAGE);
      throw new VetoException(e.toString());
    }
  }

  /**
   * Obtain URL to the project group.
   * @return the URL referring to the project group file.
   */
  protected Url getProjectGroupUrl() {
    return state.getProjectGroupUrl();
  }

  /**
   * Obtain initial URL to the project group.
   * @return the initial URL for the project group.
   */
  abstract protected Url getInitialUrl();

  /**
   * Initialize the wizard by:
   * <ol><li>Creating the wizard pages.</li>
   * <li>Initializing each wizard page with its default values.</li>
   * <li>Adding the pages to the wizard gui.</li></ol>
   */
  public BasicProjectGroupWizard() {
    setWizardTitle(Res.wizardTitle);

    // Page one: project group file.
    addWizardPage(new NewProjectGroupPage(state));

    // Page two: projects, relative to the project group's directory.
    projectsPage.setBaseUrl(state.getProjectGroupUrl().getParent());
    addWizardPage(projectsPage.createWizardPage());
  }

}
