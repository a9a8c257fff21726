package com.borland.primetime.node;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.jar.Manifest;

import org.junit.Test;

/**
 * The directory view of a project: its property page, where subdirectories
 * are turned on, and the refresh that drops files deleted from the folder.
 */
public class DirectoryViewTest {

  private static Project createProject() throws Exception {
    File dir = Files.createTempDirectory("dirview").toFile();
    LocalProject.initOpenTool((byte)0, (byte)0);
    return Project.getProject(new Url(new File(dir, "p." + LocalProject.EXTENSION)));
  }

  /**
   * The page that turns subdirectories on comes from an OpenTool that
   * PrimeTime's start must find in a manifest.
   */
  @Test
  public void theDirectoryViewPropertyGroupIsAnOpenTool() throws Exception {
    boolean listed = false;
    Enumeration manifests = PrimeTime.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
    while (manifests.hasMoreElements()) {
      InputStream in = ((URL)manifests.nextElement()).openStream();
      String tools = new Manifest(in).getMainAttributes().getValue("OpenTools-Core");
      in.close();
      listed |= tools != null && tools.indexOf(NavigationDirectoryPropertyGroup.class.getName()) >= 0;
    }
    assertTrue(listed);
  }

  @Test
  public void refreshTellsTheTreeTheProjectChanged() throws Exception {
    Project project = createProject();
    final Node[] changed = new Node[1];
    project.addProjectListener(new ProjectAdapter() {
      public void nodeChildrenChanged(Project p, Node node) {
        changed[0] = node;
      }
    });
    project.refresh();
    assertSame(project, changed[0]);
  }
}
