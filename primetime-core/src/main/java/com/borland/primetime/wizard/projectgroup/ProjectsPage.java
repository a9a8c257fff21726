package com.borland.primetime.wizard.projectgroup;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.ui.ListPanel;
import com.borland.primetime.ui.Util;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.ModalTask;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.WizardPropertyPage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Implements a GUI to manage a set of project files with background scanning
 * to recursively add projects to the set.
 *
 * <p><b>Purpose: </b>Project group configuration property page.</p>
 *
 * <p>When created for a project group, {@link #readProperties} fills the list
 * from the group and {@link #writeProperties} stores the list's order back
 * into the group.</p>
 */
public class ProjectsPage extends WizardPropertyPage {
  private boolean withBorder = false;
  private GridBagLayout layout = new GridBagLayout();
  private ProjectsList projectsList = new ProjectsList();
  private JLabel label = new JLabel();
  private Url baseUrl;
  private ProjectGroup projectGroup;

  public HelpTopic getHelpTopic() {
    return null;
  }

  public Icon getLargeIcon() {
    return Icons.getIcon(ProjectsPage.class, "images/ProjectGroupSplash.jpg");
  }

  public Icon getSmallIcon() {
    return null;
  }

  public String getInstructions() {
    return Res.instructionPartOne +
           Res.instructionPartTwo +
           Res.instructionPartThree;
  }

  public String getTitle() {
    return Res.specifyProjectsTitle;
  }

  public void readProperties() {
    if (projectGroup != null) {
      setBaseUrl(projectGroup.getUrl().getParent());

      Node[] children = projectGroup.getDisplayChildren();
      ArrayList projects = new ArrayList();
      for (int i = 0; i < children.length; i++)
        projects.add( ( (Project) children[i]).getUrl());
      projectsList.setList(projects);
    }
  }

  public void writeProperties() {
    if (projectGroup != null) {
      List l = getProjects();
      List projects = new ArrayList();
      for (int i = 0; i < l.size(); i++) {
        try {
          projects.add(Project.getProject((Url)l.get(i)));
        }
        catch (Exception e) {
          // Do not include invalid project in the set.
        }
      }

      // Update project group with the contents of the set.
      for (int i = 0; i < projects.size(); i++) {
        Project p = (Project)projects.get(i);
        if (projectGroup.indexOf(p) != -1)
          projectGroup.setProjectIndex(i, p);
        else
          projectGroup.addProject(i, p);
      }

      // Remove any remaining projects which are no longer referenced by the set.
      while (projectGroup.getProjectCount() > projects.size()) {
        Project p = projectGroup.getProject(projectGroup.getProjectCount() - 1);
        projectGroup.removeProject(p);
      }
    }
  }

  private void layoutComponents() throws Exception {
    if (withBorder) {
      setBorder(Util.createDefaultEmptyBorder());
    }
    label.setText(Res.projectsLabelText);
    label.setDisplayedMnemonic(Res.projectsMnemonic.charAt(0));
    label.setLabelFor(projectsList);

    // Add the listed projects to the user interface.
    setLayout(layout);
    add(label, new GridBagConstraints(0, 0, 1, 1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));
    add(projectsList, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 0, 0, 0), 0, 0));
  }

  /**
   * Obtain the list of selected projects from within the user interface.  These
   * may have been either modified by reading the project group through
   * {@link #readProperties()} or by user interactions manipulating the project
   * group through the {@link #projectsList}.
   * @return list of projects (Url) in the {@link #projectsList}.
   */
  public List getProjects() {
    // Obtain projects from the projects list within the ui.
    return projectsList.getList();
  }

  public ProjectsPage(boolean withBorder) {
    this.withBorder = withBorder;
    try {
      layoutComponents();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public ProjectsPage() {
    this(false);
  }

  public void setBaseUrl(Url url) {
    baseUrl = url;
  }
  /**
   *
   * @param group the project group whose projects the page edits.
   */
  public ProjectsPage(ProjectGroup group) {
    this(true);
    projectGroup = group;
  }

  private class ProjectsList extends ListPanel implements ActionListener {
    private final ProjectsPage owner = ProjectsPage.this;
    private JButton browseButton = new JButton();
    private Url currentDir = owner.baseUrl;

    protected String getElementName(Object o) {
      return ((Url)o).getFileObject().getName();
    }

    /**
     * You cannot edit the selected element.
     */
    protected Object editElement(Object o) {
      return o;
    }

    /**
     * Prompt for an individual project and return the Project Url.
     */
    protected Object promptForElement() {
      Url url = ProjectView.promptForProject(this, owner.baseUrl);
      if (!getList().contains(url))
        return url;
      return null;
    }

    private void addProjectsRecursively(ModalTask task, Url url) {
      if (task.isCancelRequested())
        return;

      if (VFS.isDirectory(url)) {
        // Post a status message and then visit each child of the directory.
        task.setStatus(Strings.format(Res.searchingMessage, url.getFile()));
        ModalTask.yield();

        Url[] children = VFS.getChildren(url, 3);
        for (int i = 0; i < children.length; i++) {
          // The next call checks whether the child is a directory or a project.
          addProjectsRecursively(task, children[i]);
        }
      }
      else if (Project.isProjectUrl(url)) {
        if (!getList().contains(url))
          addListElement(url);
      }
    }

    /**
     * Intercept the action event and add to the list all projects
     * found in the chosen directory subtree.  Uses a modal task dialog that
     * lets the user cancel the search of the directory tree.
     */
    public void actionPerformed(ActionEvent avt) {

      Url url = UrlChooser.promptForDir(this, currentDir,  Res.selectDirectoryTitle);
      if (url != null) {
        currentDir = url;

        // Launch a task dialog to search the directory tree for projects.
        ModalTask task = new ModalTask(Res.scanningMessage, true);
        task.start();
        addProjectsRecursively(task, url);
        task.stop();
      }
    }

    public ProjectsList() {
      super(false);
      browseButton.setText(Res.addRecursivelyText);
      browseButton.setMnemonic(Res.addRecursivelyMnemonic.charAt(0));

      add(browseButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));
      browseButton.addActionListener(this);
      setEditButtonVisible(false);
    }
  }

}
