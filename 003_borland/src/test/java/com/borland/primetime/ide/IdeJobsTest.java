package com.borland.primetime.ide;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.build.BrowserBuildListener;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.Builder;
import com.borland.primetime.build.BuilderManager;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.properties.Property;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.runtime.ProcessRunner;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.io.FileWriter;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Jobs of the IDE window: the project context menu, removing a file from the
 * project, Make of the active project, running a run configuration and opening a project group.
 */
public class IdeJobsTest {
  static Browser browser;
  static Project project;
  static File dir;
  static Node madeNode;

  @BeforeClass
  public static void startBrowser() throws Exception {
    dir = File.createTempFile("idejobs", "");
    dir.delete();
    dir.mkdirs();
    Url settings = new Url(dir);
    PropertyManager.initializeProperties(settings);
    Project.setApplicationUserHome(settings);
    Browser.setApplicationUserHome(settings);
    Browser.setProperty(new InfoBooleanProperty("PrimeTime", "edition") {
      protected boolean findBoolean(Property prop) {
        return "ProjectGroup".equals(prop.category);
      }
    });
    PrimeTime.initializeOpenTools("Core");
    PrimeTime.initializeOpenTools("UI");
    PropertyManager.readProperties();
    PrimeTime.initializeOpenTools("Node");
    BuilderManager.getBuilders();
    BuilderManager.registerBuilder(new Builder() {
      public boolean isMakeable(Node node) {
        return true;
      }

      public void updateBuildProcess(BuildProcess buildProcess, Node node) {
        madeNode = node;
      }
    });
    Browser.setDefaultProjectUrl(settings.getRelativeUrl("defaultProject." + Project.getDefaultProjectExtension()));
    final File projectFile = new File(dir, "p.ptp");
    FileWriter w = new FileWriter(projectFile);
    w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<project/>\n");
    w.close();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        browser = new Browser();
        browser.setVisible(true);
        browser.doOpen(new Url(projectFile), null, true);
        project = browser.getProjectView().getActiveUserProject();
      }
    });
  }

  @Test
  public void projectContextMenuHoldsCloseProject() throws Exception {
    assertNotNull(ProjectView.ACTION_ProjectCloseActive);
    new ProjectContextActionProvider().getContextAction(browser, null);
    assertSame(ProjectView.ACTION_ProjectCloseActive, ProjectContextActionProvider.GROUP_ProjectOptions.getActions()[0]);
  }

  @Test
  public void projectMenuRemovesAFileSelectedInTheTree() throws Exception {
    final File file = new File(dir, "r.txt");
    new FileWriter(file).close();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        Node node = project.getNode(new Url(file));
        node.setParent(project);
        browser.getProjectView().setSelectedNode(node);
      }
    });
    final boolean[] enabled = new boolean[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        ProjectView.ACTION_ProjectNodeRemove.update(browser);
        enabled[0] = ProjectView.ACTION_ProjectNodeRemove.isEnabled();
      }
    });
    assertTrue(enabled[0]);
  }

  @Test
  public void makeBuildsTheActiveProject() throws Exception {
    assertNotNull(project);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        BrowserBuildListener.ACTION_ProjectMake.actionPerformed(browser);
      }
    });
    for (int i = 0; i < 100 && madeNode == null; i++)
      Thread.sleep(50);
    assertSame(project, madeNode);
  }

  @Test
  public void runShowsTheOutputOfTheCommand() throws Exception {
    final RunConfiguration configuration = new RunConfiguration(project, 1);
    configuration.setName("echo");
    ProcessRunner.COMMAND.setValue(configuration.getMap(), "echo hello");
    final Process[] process = new Process[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        process[0] = ProcessRunner.run(browser, configuration);
      }
    });
    assertEquals(0, process[0].waitFor());
    final boolean[] shown = new boolean[1];
    for (int i = 0; i < 100 && !shown[0]; i++) {
      Thread.sleep(50);
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          MessageView messages = browser.getMessageView();
          MessageCategory tab = messages.getActiveTab();
          shown[0] = tab != null && "echo".equals(tab.getTitle()) && messages.hasMessages(tab);
        }
      });
    }
    assertTrue(shown[0]);
  }

  @Test
  public void aProjectGroupFileOpensItsProjects() throws Exception {
    FileWriter w = new FileWriter(new File(dir, "q.ptp"));
    w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<project/>\n");
    w.close();
    final File groupFile = new File(dir, "g.bpgr");
    w = new FileWriter(groupFile);
    w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<projectgroup><project path=\"q.ptp\"/></projectgroup>\n");
    w.close();
    final Object[] seen = new Object[2];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          browser.doOpen(new Url(groupFile), null, true);
          ProjectGroup group = browser.getProjectView().getActiveProjectGroup();
          seen[0] = group;
          seen[1] = group.getDisplayChildren()[0].getDisplayName();
          browser.getProjectView().closeProjectGroup(group);
          browser.getProjectView().setActiveProject(project);
        }
        catch (Exception ex) {
          seen[1] = ex;
        }
      }
    });
    assertNotNull(seen[0]);
    assertEquals("q.ptp", seen[1]);
  }

  @Test
  public void newFileOpensTheNamedFileInTheProject() throws Exception {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        BrowserFile.ACTION_FileNew.actionPerformed(browser);
      }
    });
    javax.swing.JDialog dialog = null;
    for (int i = 0; i < 100 && dialog == null; i++) {
      Thread.sleep(50);
      java.awt.Window[] windows = java.awt.Window.getWindows();
      for (int j = 0; j < windows.length; j++)
        if (windows[j] instanceof com.borland.primetime.ui.NewFileDialog && windows[j].isShowing())
          dialog = (javax.swing.JDialog) windows[j];
    }
    final javax.swing.JRootPane pane = dialog.getRootPane();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        ((javax.swing.JTextField) find(pane, javax.swing.JTextField.class, 0)).setText("made");
        ((javax.swing.JComboBox) find(pane, javax.swing.JComboBox.class, 0)).setSelectedItem("txt");
        ((javax.swing.JTextField) find(pane, javax.swing.JTextField.class, 1)).setText(dir.getPath());
        pane.getDefaultButton().doClick();
      }
    });
    for (int i = 0; i < 100 && browser.getActiveNode() == null; i++)
      Thread.sleep(50);
    // the open ends on the event thread, after the node is made active
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    Node node = browser.getActiveNode();
    Node parent = node.getParent();
    browser.closeNode(node);
    node.setParent(null);
    assertEquals(new Url(new File(dir, "made.txt")), ((com.borland.primetime.node.UrlNode) node).getUrl());
    assertSame(project, parent);
  }

  /** The index-th component of the class in the container, depth first. */
  static java.awt.Component find(java.awt.Container c, Class type, int index) {
    java.util.ArrayList found = new java.util.ArrayList();
    collect(c, type, found);
    return (java.awt.Component) found.get(index);
  }

  private static void collect(java.awt.Container c, Class type, java.util.List found) {
    for (int i = 0; i < c.getComponentCount(); i++) {
      if (type.isInstance(c.getComponent(i)))
        found.add(c.getComponent(i));
      if (c.getComponent(i) instanceof java.awt.Container)
        collect((java.awt.Container) c.getComponent(i), type, found);
    }
  }
}
