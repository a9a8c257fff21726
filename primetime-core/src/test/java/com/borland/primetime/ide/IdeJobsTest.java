/*
 * Starts one IDE Browser with a temporary user home, an edition property that answers true only
 * for the ProjectGroup and DirectoryView categories, and a builder that accepts every node,
 * records the last one it was given in madeNode, and adds an EchoTask for projects other than the
 * main one. The main project p.ptp is opened at start and stays the active project between tests.
 * Group tests open a fresh group of projects with openGroup, read and run its Project menu items
 * through groupMenu and build, which waits on a static build listener for the group build to
 * finish, and end with closeGroup, which makes the main project active again. Steps that show a
 * dialog are posted with invokeLater, leaving the test thread free to find the dialog with
 * showingDialog and work it while the call that showed it has not returned.
 */
package com.borland.primetime.ide;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.build.AbstractProjectGroupBuilder;
import com.borland.primetime.build.BrowserBuildListener;
import com.borland.primetime.build.BuildAction;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.BuildTask;
import com.borland.primetime.build.Builder;
import com.borland.primetime.build.BuilderManager;
import com.borland.primetime.build.ExternalTask;
import com.borland.primetime.build.GroupBuildActionContainer;
import com.borland.primetime.build.Phase;
import com.borland.primetime.build.StaticBuildListener;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.properties.Property;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.runtime.ProcessRunner;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.ui.ListPanel;
import com.borland.primetime.vfs.Url;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Jobs of the IDE window: the project context menu, removing a file from the
 * project, Make of the active project, running a run configuration, opening a project group, and
 * the group's build menu items and build pages.
 */
public class IdeJobsTest {
  static Browser browser;
  /**
   * The project opened at start; closeGroup makes it active again after each group test.
   */
  static Project project;
  static File dir;
  /**
   * The last node the test builder was handed; makeBuildsTheActiveProject clears it and polls for
   * it.
   */
  static Node madeNode;

  @BeforeClass
  public static void startBrowser() throws Exception {
    // A new temp file is deleted and made again as a folder, giving a fresh, empty folder of a
    // unique name.
    dir = File.createTempFile("idejobs", "");
    dir.delete();
    dir.mkdirs();
    Url settings = new Url(dir);
    PropertyManager.initializeProperties(settings);
    Project.setApplicationUserHome(settings);
    Browser.setApplicationUserHome(settings);
    // findBoolean answers true only for properties of the ProjectGroup and DirectoryView
    // categories and false for all others.
    Browser.setProperty(new InfoBooleanProperty("PrimeTime", "edition") {
      protected boolean findBoolean(Property prop) {
        return "ProjectGroup".equals(prop.category) || "DirectoryView".equals(prop.category);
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

      // Worked example: Make of p.ptp records p.ptp and adds no task, while each project of a
      // group, b and a, gets an EchoTask in the post-compile phase, so a group build shows one
      // output line per project.
      public void updateBuildProcess(BuildProcess buildProcess, Node node) {
        madeNode = node;
        if (node instanceof Project && node != project)
          buildProcess.createTask(EchoTask.class, Phase.POST_COMPILE_PHASE);
      }
    });
    Browser.setDefaultProjectUrl(settings.getRelativeUrl("defaultProject." + Project.getDefaultProjectExtension()));
    // A minimal project file; the Browser opens it below and it becomes the active user project.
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
    // The group is built when the provider is asked for its context action, here with no node; its
    // first action must be the close-project action.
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
        // The file is made a child of the project before it is selected in the project tree.
        node.setParent(project);
        browser.getProjectView().setSelectedNode(node);
      }
    });
    final boolean[] enabled = new boolean[1];
    // The action is updated and read in a later event-thread call, after the selection; the result
    // leaves the Runnable through an array.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        ProjectView.ACTION_ProjectNodeRemove.update(browser);
        enabled[0] = ProjectView.ACTION_ProjectNodeRemove.isEnabled();
      }
    });
    assertTrue(enabled[0]);
  }

  @Test
  public void newDirectoryViewComesBackOnceAUserProjectIsSelected() throws Exception {
    final boolean[] enabled = new boolean[2];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          // Worked example: with the default project active the new-directory-view action is
          // disabled, and with the user project active and selected it is enabled again.
          browser.setActiveProject(Browser.getDefaultProject());
          ProjectView.ACTION_DirectoryNodeAdd.update(browser);
          enabled[0] = ProjectView.ACTION_DirectoryNodeAdd.isEnabled();
          browser.setActiveProject(project);
          browser.getProjectView().setSelectedNode(project);
          ProjectView.ACTION_DirectoryNodeAdd.update(browser);
          enabled[1] = ProjectView.ACTION_DirectoryNodeAdd.isEnabled();
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    assertFalse(enabled[0]);
    assertTrue(enabled[1]);
  }

  @Test
  public void makeBuildsTheActiveProject() throws Exception {
    assertNotNull(project);
    madeNode = null;
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        BrowserBuildListener.ACTION_ProjectMake.actionPerformed(browser);
      }
    });
    // Polls up to 100 times 50 ms, about 5 seconds, for the builder to be reached.
    for (int i = 0; i < 100 && madeNode == null; i++)
      Thread.sleep(50);
    assertSame(project, madeNode);
  }

  @Test
  public void runShowsTheOutputOfTheCommand() throws Exception {
    final RunConfiguration configuration = new RunConfiguration(project, 1);
    configuration.setName("echo");
    // The command runs through sh, so the message tab shows what the shell prints.
    ProcessRunner.COMMAND.setValue(configuration.getMap(), "sh -c \"echo hello\"");
    final Process[] process = new Process[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        process[0] = ProcessRunner.run(browser, configuration);
      }
    });
    // Waits for the process to exit, then polls up to about 5 seconds for the active message tab,
    // titled with the configuration's name, to hold output.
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
    // The group lists q.ptp by a path relative to the group file, both in the temporary folder.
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
          // A failure is stored where the name is expected, so assertEquals shows the exception.
          seen[1] = ex;
        }
      }
    });
    assertNotNull(seen[0]);
    assertEquals("q.ptp", seen[1]);
  }

  @Test
  public void projectMenuMakesAndRebuildsTheGroupInItsOrder() throws Exception {
    // Worked example: openGroup lists b before a, so getProject(0) is b; both menu items build b,
    // then a.
    ProjectGroup group = openGroup("make");
    Action[] actions = groupMenu();
    assertEquals(2, actions.length);
    assertEquals(Arrays.asList(new Object[] {group.getProject(0), group.getProject(1)}), build(actions[0]));
    assertEquals(Arrays.asList(new Object[] {group.getProject(0), group.getProject(1)}), build(actions[1]));
    final int[] shown = new int[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        MessageView.MessageTree tree = browser.getMessageView().getOrCreateTree(browser.getMessageView().getActiveTab());
        shown[0] = tree.getModel().getChildCount(tree.getModel().getRoot());
      }
    });
    // Each EchoTask adds one line, so two projects give two children of the tree's root.
    assertEquals(2, shown[0]); // each project's output
    closeGroup(group);
  }

  @Test
  public void buildOrderPageReordersTheGroup() throws Exception {
    final ProjectGroup group = openGroup("order");
    final Project second = group.getProject(1);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        PropertyPage page = page(group, "Build");
        // Selects the second project, a, and moves it up one place, so a becomes first;
        // writeProperties stores the new order in the group.
        ListPanel list = (ListPanel) find(page, ListPanel.class, 0);
        ((JList) find(list, JList.class, 0)).setSelectedIndex(1);
        list.moveSelectedListElement(-1);
        page.writeProperties();
      }
    });
    // Saved before the order is checked.
    group.save();
    assertSame(second, group.getProject(0));
    closeGroup(group);
  }

  @Test
  public void menuPageAddsACleanItemThatTheProjectMenuKeepsShowsAndRuns() throws Exception {
    final ProjectGroup group = openGroup("menu");
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        PropertyPage page = page(group, "Build Menu");
        GroupBuildActionContainer clean = new GroupBuildActionContainer(group, "Clean All", '%', "Clean All", "Clean All");
        // A new menu item that runs only the group's clean action.
        clean.setBuildActions(new BuildAction[] {AbstractProjectGroupBuilder.getCleanBuildAction(group)});
        ((ListPanel) find(page, ListPanel.class, 0)).addListElement(clean);
        page.writeProperties();
      }
    });
    Action[] actions = groupMenu();
    // The two built-in items come first, so the added one is at index 2; its clean touches both
    // projects.
    assertEquals("Clean All", ((BuildAction) actions[2]).getShortText());
    assertEquals(2, build(actions[2]).size());
    closeGroup(group);
    // Closing the group writes its local settings file next to the group file, which must list the
    // new item as menu entry 3.
    String kept = new String(Files.readAllBytes(new File(dir, "menu.bpgr.local").toPath()), "UTF-8");
    assertTrue(kept, kept.contains("build.menu3 := Clean All##"));
  }

  @Test
  public void menuPageRefusesAnItemWithoutAName() throws Exception {
    final ProjectGroup group = openGroup("noname");
    final ListPanel[] list = new ListPanel[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        list[0] = (ListPanel) find(page(group, "Build Menu"), ListPanel.class, 0);
      }
    });
    // Adding opens a dialog, so it is posted rather than waited for.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        list[0].addListElement();
      }
    });
    final JDialog add = showingDialog(null);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Clicking OK with no name shows a message dialog on top of the add dialog.
        add.getRootPane().getDefaultButton().doClick();
      }
    });
    JDialog message = showingDialog(add);
    assertEquals("You must specify a menu name", ((JOptionPane) message.getContentPane().getComponent(0)).getMessage());
    message.dispose();
    add.dispose();
    closeGroup(group);
    // The list still holds only its two built-in items.
    assertEquals(2, list[0].getList().size());
  }

  @Test
  public void aProjectDroppedBesideTheNextOneMovesRightAfterIt() throws Exception {
    File groupDir = new File(dir, "drop");
    groupDir.mkdirs();
    for (int i = 0; i < 3; i++) {
      FileWriter w = new FileWriter(new File(groupDir, "xyz".charAt(i) + ".ptp"));
      w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<project/>\n");
      w.close();
    }
    final File groupFile = new File(dir, "drop.bpgr");
    FileWriter w = new FileWriter(groupFile);
    // Three projects x, y, z, in that order.
    w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<projectgroup><project path=\"drop/x.ptp\"/><project path=\"drop/y.ptp\"/><project path=\"drop/z.ptp\"/></projectgroup>\n");
    w.close();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        browser.doOpen(new Url(groupFile), null, true);
      }
    });
    final ProjectGroup group = browser.getActiveProjectGroup();
    final Project x = group.getProject(0);
    final Project y = group.getProject(1);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        ProjectTree tree = (ProjectTree) ProjectView.getTreeMap(browser.getProjectView()).getTree(group);
        Rectangle row = null;
        // Finds the bounds of y's row by matching each row's node.
        for (int i = 0; i < tree.getRowCount(); i++)
          if (((ProjectTree.ProjectTreeNode) tree.getPathForRow(i).getLastPathComponent()).getNode() == y)
            row = tree.getRowBounds(i);
        // x is dragged from the list of files and dropped to the right of y's name
        final Transferable files = new Transferable() {
          public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] {DataFlavor.javaFileListFlavor};
          }

          public boolean isDataFlavorSupported(DataFlavor flavor) {
            return DataFlavor.javaFileListFlavor.equals(flavor);
          }

          public Object getTransferData(DataFlavor flavor) {
            return Collections.singletonList(x.getUrl().getFileObject());
          }
        };
        DropTarget target = tree.getDropTarget();
        // Worked example: the drop lands 20 pixels right of the end of y's row at mid-height, and
        // x moves from before y to right after it, giving y, x, z.
        target.drop(new DropTargetDropEvent(target.getDropTargetContext(),
            new Point(row.x + row.width + 20, row.y + row.height / 2), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
          public Transferable getTransferable() {
            return files;
          }

          public boolean isDataFlavorSupported(DataFlavor flavor) {
            return files.isDataFlavorSupported(flavor);
          }

          public boolean isLocalTransfer() {
            return false;
          }

          public void acceptDrop(int action) {
          }

          public void dropComplete(boolean success) {
          }
        });
      }
    });
    // Saved before the new order is checked.
    group.save();
    assertSame(y, group.getProject(0));
    assertSame(x, group.getProject(1));
    closeGroup(group);
  }

  /** Waits for a showing dialog other than the given one. */
  static JDialog showingDialog(Window other) throws Exception {
    for (int i = 0; i < 100; i++) {
      Thread.sleep(50);
      Window[] windows = Window.getWindows();
      for (int j = 0; j < windows.length; j++)
        if (windows[j] instanceof JDialog && windows[j].isShowing() && windows[j] != other)
          return (JDialog) windows[j];
    }
    return null;
  }

  /** A build task of a group's project that reports a line of output. */
  public static class EchoTask extends BuildTask implements ExternalTask {
    /**
     * Reports one information line, "made", with unknown line and column, and returns true so the
     * build goes on.
     */
    public boolean build(BuildProcess process) {
      process.fireBuildInformation(this, null, "made", BuildProcess.UNKNOWN_LINE, BuildProcess.UNKNOWN_COLUMN, false);
      return true;
    }

    /**
     * True, so the task's output is shown in the message view.
     */
    public boolean isDisplayOutput() {
      return true;
    }

    public Icon getSmallDisplayIcon() {
      return null;
    }

    public String getDisplayName() {
      return "echo";
    }
  }

  /** Opens a new group of two new projects, b before a, as the active group. */
  static ProjectGroup openGroup(String name) throws Exception {
    // The projects live in a folder of the given name and the group file beside it as name.bpgr;
    // each test uses its own name so groups do not share files.
    File groupDir = new File(dir, name);
    groupDir.mkdirs();
    for (int i = 0; i < 2; i++) {
      FileWriter w = new FileWriter(new File(groupDir, "ab".charAt(i) + ".ptp"));
      w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<project/>\n");
      w.close();
    }
    final File groupFile = new File(dir, name + ".bpgr");
    FileWriter w = new FileWriter(groupFile);
    w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<projectgroup><project path=\"" + name + "/b.ptp\"/><project path=\"" + name + "/a.ptp\"/></projectgroup>\n");
    w.close();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        browser.doOpen(new Url(groupFile), null, true);
      }
    });
    // The group just opened is the active one.
    return browser.getActiveProjectGroup();
  }

  /**
   * Makes the main project active again after closing, since later tests act on the active
   * project.
   */
  static void closeGroup(final ProjectGroup group) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          browser.getProjectView().closeProjectGroup(group);
          browser.getProjectView().setActiveProject(project);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
  }

  /** The group's items of the Project menu, as the menu shows them. */
  static Action[] groupMenu() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // The group's items are refreshed for the active group on the event thread, then read on
        // the test thread.
        BrowserBuildListener.GROUP_ProjectGroupBuild.update(browser);
      }
    });
    return BrowserBuildListener.GROUP_ProjectGroupBuild.getActions();
  }

  /** Performs a build menu item and returns the projects it built, in order. */
  static ArrayList build(final Action action) throws Exception {
    // Projects in the order their builds start, filled in by the listener.
    final ArrayList built = new ArrayList();
    final boolean[] done = new boolean[1];
    // Added before the action runs so the first build start is not missed; the group finish sets
    // done.
    StaticBuildListener listener = new StaticBuildListener() {
      public void buildStart(BuildProcess process) {
        built.add(process.getProject());
      }

      public void projectGroupBuildFinish(ProjectGroup group) {
        done[0] = true;
      }
    };
    BuildProcess.addStaticBuildListener(listener);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        ((BuildAction) action).actionPerformed(browser);
      }
    });
    // Waits up to about 5 seconds for the group build to finish; the listener is then removed so
    // it does not record later builds.
    for (int i = 0; i < 100 && !done[0]; i++)
      Thread.sleep(50);
    BuildProcess.removeStaticBuildListener(listener);
    return built;
  }

  /** The group's property page of that name, read. */
  static PropertyPage page(ProjectGroup group, String name) {
    // Takes the first factory whose page has that name; reading the page loads the group's current
    // values, so writeProperties later stores only the test's edits. Returns null when no page has
    // that name.
    PropertyPageFactory[] factories = PropertyManager.getPageFactories(group);
    for (int i = 0; i < factories.length; i++) {
      if (factories[i].getPageName().equals(name)) {
        PropertyPage page = factories[i].createPropertyPage();
        page.readProperties();
        return page;
      }
    }
    return null;
  }

  @Test
  public void newFileOpensTheNamedFileInTheProject() throws Exception {
    // The new-file action shows a dialog, so it is posted and the dialog is found by polling.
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
    // Polls up to about 5 seconds for the new file to become the active node.
    for (int i = 0; i < 100 && browser.getActiveNode() == null; i++)
      Thread.sleep(50);
    // the open that made the node active also adds it to the project
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    Node node = browser.getActiveNode();
    // The parent is read before the node is closed and detached, so the project does not keep the
    // file for later tests.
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

  /**
   * Adds a match before anything inside it, and visits children in container order.
   */
  private static void collect(java.awt.Container c, Class type, java.util.List found) {
    for (int i = 0; i < c.getComponentCount(); i++) {
      if (type.isInstance(c.getComponent(i)))
        found.add(c.getComponent(i));
      if (c.getComponent(i) instanceof java.awt.Container)
        collect((java.awt.Container) c.getComponent(i), type, found);
    }
  }
}
