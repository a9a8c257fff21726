/*
 * Rebuilds build action containers from their key strings. A plain project container is restored
 * by BuildAction.createFromKey. A project group container whose action belongs to one project is
 * restored by GroupBuildActionContainer.createFromKey. TargetAction gives the group case an action
 * whose key holds its class name and target.
 */
package com.borland.primetime.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.borland.primetime.node.LocalProject;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A build menu item of a project is stored under its key and made again from
 * it, with its name and its build actions.
 */
public class ProjectBuildActionContainerTest {

  @Test
  public void containerIsMadeAgainFromItsKey() {
    ProjectBuildActionContainer container = new ProjectBuildActionContainer("Deploy all", '%', "Deploy all", "Deploy all");
    container.setBuildActions(new BuildAction[] {BuildAction.NO_BUILD_ACTION, BuildAction.NO_BUILD_ACTION});

    // Rebuilt with a null context; the copy keeps the name, the action count and the same
    // NO_BUILD_ACTION instance.
    BuildActionContainer copy = (BuildActionContainer)BuildAction.createFromKey(null, container.getKey());
    assertEquals("Deploy all", copy.getName());
    assertEquals(2, copy.getBuildActions().length);
    assertSame(BuildAction.NO_BUILD_ACTION, copy.getBuildActions()[1]);
  }

  /** A build action of one project, kept by its class name and target. */
  public static class TargetAction extends BuildAction {
    /**
     * Project this action reports through getNodes as its single node.
     */
    private Project project;

    public TargetAction(Project project, String target) {
      super(target, '%', target, null, target);
      this.project = project;
    }

    public Node[] getNodes() { return new Node[] {project}; }

    public String[] getTargets() { return new String[] {getName()}; }

    /**
     * Class name and target joined by ';', for example the class name followed by ";deploy".
     */
    public String getKey() { return TargetAction.class.getName() + ";" + getName(); }

    public static BuildAction getBuildAction(Project project, String target) {
      return new TargetAction(project, target);
    }
  }

  @Test
  public void groupMenuItemIsMadeAgainWithTheActionOfItsProject() throws Exception {
    File dir = Files.createTempDirectory("group").toFile();
    // Local projects and the bpgr group class are registered before any project or group is made
    // from a Url.
    LocalProject.initOpenTool((byte)0, (byte)0);
    ProjectGroup.registerProjectGroupClass("bpgr", "Project group", ProjectGroup.class, null);
    ProjectGroup group = new ProjectGroup(new Url(new File(dir, "g.bpgr")));
    Project project = Project.getProject(new Url(new File(dir, "a." + LocalProject.EXTENSION)));
    GroupBuildActionContainer item = new GroupBuildActionContainer(group, "Deploy", '%', "Deploy", "Deploy");
    item.setBuildActions(new BuildAction[] {new TargetAction(project, "deploy")});

    BuildActionContainer copy = GroupBuildActionContainer.createFromKey(group, item.getKey());
    assertEquals(1, copy.getBuildActions().length);
    // assertSame requires the very Project object, not an equal copy.
    assertSame(project, copy.getBuildActions()[0].getProject());
    assertEquals("deploy", copy.getBuildActions()[0].getName());
  }
}
