/*
 * Exercises how a project stores itself on disk: setUp makes a fresh temporary directory and a
 * project file inside it, so each test starts from an empty project. Tests build files with write
 * and check what reached the disk with read, both in UTF-8. Node trees and properties must survive
 * a save and a revert, and automatic properties go to the ".local" file beside the project file.
 * File nodes must save, revert and rename on disk. A rename or saveAs onto a name already held
 * must throw DuplicateNodeException and leave both files as they were.
 */
package com.borland.primetime.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.borland.primetime.vfs.Url;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/**
 * A project's storage: its nodes and properties in the project file, its
 * automatic properties in the file beside it, and the files of its nodes.
 */
public class ProjectStorageTest {
  private File dir;
  private Project project;

  @Before
  public void setUp() throws Exception {
    dir = Files.createTempDirectory("prj").toFile();
    // The node kinds are registered before getProject so that the project can map its files to
    // them; the first test expects a reverted file to come back as a TextFileNode.
    LocalProject.initOpenTool((byte)0, (byte)0);
    TextFileNode.initOpenTool((byte)0, (byte)0);
    FolderNode.initOpenTool((byte)0, (byte)0);
    project = Project.getProject(new Url(new File(dir, "test." + LocalProject.EXTENSION)));
  }

  private static File write(File file, String text) throws IOException {
    FileOutputStream out = new FileOutputStream(file);
    out.write(text.getBytes("UTF-8"));
    out.close();
    return file;
  }

  private static String read(File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath()), "UTF-8");
  }

  @Test
  public void projectIsSavedAndReadBackWithNodesAndProperties() throws Exception {
    Url fileUrl = new Url(write(new File(dir, "a.txt"), "text"));
    FolderNode folder = new FolderNode(project, project, "Docs");
    FileNode file = FileNode.createParentedFileNode(project, folder, fileUrl);
    // Quotes and angle brackets in the value check that the project file escapes them and reads
    // them back unchanged.
    file.setProperty("cat", "key", "a \"quoted\" <value>");
    project.setProperty("sys", "x", "1");
    // The test expects exactly one top-level child after the revert, so this node, obtained by
    // getNode and not parented by the test, must not be among the saved children.
    project.getNode(new Url(write(new File(dir, "loose.txt"), "")));
    project.save();
    assertFalse(project.isModified());

    // revert rereads the saved file, so every assertion below checks what was written rather than
    // the objects still in memory.
    project.revert();
    Node[] top = project.getChildren();
    assertEquals(1, top.length);
    assertEquals("Docs", ((FolderNode)top[0]).getName());
    Node[] files = top[0].getChildren();
    assertEquals(1, files.length);
    assertTrue(files[0] instanceof TextFileNode);
    assertEquals(fileUrl, ((FileNode)files[0]).getUrl());
    assertEquals("a \"quoted\" <value>", files[0].getProperty("cat", "key", null));
    assertEquals("1", project.getProperty("sys", "x", null));
  }

  @Test
  public void autoPropertiesAreKeptInTheFileBesideTheProject() throws Exception {
    // The value holds a newline, " := " and a backtick, and the next key holds "=", to check that
    // the .local file escapes the separators.
    project.setAutoProperty("run.main", "item.2", "a := b\nc`d");
    project.setAutoProperty("run.main", "a=b", "x");
    project.check();
    assertTrue(new File(dir, "test." + LocalProject.EXTENSION + ".local").exists());

    project.load(project.copyUrl(project.getUrl()));
    assertEquals("a := b\nc`d", project.getAutoProperty("run.main", "item.2"));
    assertEquals("x", project.getAutoProperty("run.main", "a=b"));
    // Category "run.main" with name "item.2" must not be readable as category "run" with name
    // "main.item.2", even though both could join to the same dotted text.
    assertNull(project.getAutoProperty("run", "main.item.2"));

    // a project that was never reverted reads its automatic properties on first use
    for (String name : new String[] {"read", "written"}) {
      // Each fresh project finds a .local file already on disk; the "written" one sets another
      // property first, and the existing ActiveVCS entry must still be read, not replaced by a
      // file holding only the new value.
      write(new File(dir, name + "." + LocalProject.EXTENSION + ".local"), "team.ActiveVCS := CVS\n");
      Project fresh = new LocalProject(new Url(new File(dir, name + "." + LocalProject.EXTENSION)));
      if (name.equals("written"))
        fresh.setAutoProperty("team", "CvsModule", "p");
      assertEquals("CVS", fresh.getAutoProperty("team", "ActiveVCS"));
    }

    // a change that cannot be written is written by a later check
    File local = new File(dir, "test." + LocalProject.EXTENSION + ".local");
    local.delete();
    // A directory now stands where the .local file goes, so the first check cannot write; once it
    // is deleted, the second check writes "y".
    local.mkdir();
    project.setAutoProperty("run.main", "a=b", "y");
    project.check();
    local.delete();
    project.check();
    project.load(project.copyUrl(project.getUrl()));
    assertEquals("y", project.getAutoProperty("run.main", "a=b"));
  }

  @Test
  public void fileNodeSavesRevertsAndRenames() throws Exception {
    File a = write(new File(dir, "a.txt"), "one");
    FileNode node = project.getNode(new Url(a));
    // Changing the buffer marks the node modified, and revert restores the bytes on disk ("one").
    node.getBuffer().setContent("two".getBytes());
    assertTrue(node.isModified());
    node.revert();
    assertFalse(node.isModified());
    assertEquals("one", new String(node.getBuffer().getContent()));

    node.getBuffer().setContent("three".getBytes());
    node.save();
    assertEquals("three", read(a));

    File b = new File(dir, "b.txt");
    // The rename moves the file on disk and moves the node's entry, so findNode returns the same
    // node under b and nothing under a.
    node.rename(new Url(b));
    assertFalse(a.exists());
    assertEquals("three", read(b));
    assertSame(node, project.findNode(new Url(b)));
    assertNull(project.findNode(new Url(a)));

    FileNode other = project.getNode(new Url(write(new File(dir, "c.txt"), "c")));
    try {
      // b already belongs to the renamed node, so saveAs throws, and b keeps "three".
      other.saveAs(new Url(b));
      fail();
    }
    catch (DuplicateNodeException expected) {
    }
    assertEquals("three", read(b));
  }

  @Test
  public void projectKeepsOneDirectoryNodePerDirectory() throws Exception {
    File sub = new File(dir, "src");
    sub.mkdir();
    DirectoryNode node = project.getDirectoryNode(new Url(sub));
    assertEquals(new Url(sub), node.getDirectory());
    // A second lookup of the same directory returns the same node instance.
    assertSame(node, project.getDirectoryNode(new Url(sub)));
  }

  @Test
  public void renameOntoAnOpenProjectLeavesBothFiles() throws Exception {
    project.setProperty("sys", "x", "1");
    project.save();
    Project other = Project.getProject(new Url(new File(dir, "other." + LocalProject.EXTENSION)));
    other.setProperty("sys", "x", "2");
    other.save();
    String kept = read(new File(dir, "other." + LocalProject.EXTENSION));
    try {
      // Both projects are saved and open, so renaming onto the other's file throws, and both files
      // stay on disk with the other's content unchanged.
      project.rename(other.getUrl());
      fail();
    }
    catch (DuplicateNodeException expected) {
    }
    assertEquals(kept, read(new File(dir, "other." + LocalProject.EXTENSION)));
    assertTrue(new File(dir, "test." + LocalProject.EXTENSION).exists());
  }

  @Test
  public void renameOntoAnOpenProjectGroupLeavesBothFiles() throws Exception {
    // The group extension is registered for both the group class and its storage before any group
    // is created.
    ProjectGroup.registerProjectGroupClass(ProjectGroupStorage.EXTENSION, "Project group", ProjectGroup.class, null);
    ProjectGroupStorage.registerStorageClass(ProjectGroupStorage.EXTENSION, "Project group", ProjectGroupStorage.class);
    ProjectGroup group = new ProjectGroup(new Url(new File(dir, "g." + ProjectGroupStorage.EXTENSION)));
    group.save();
    ProjectGroup other = new ProjectGroup(new Url(new File(dir, "other." + ProjectGroupStorage.EXTENSION)));
    project.save();
    // Adding the project gives the other group's file content to compare after the failed rename.
    other.addProject(project);
    other.save();
    String kept = read(new File(dir, "other." + ProjectGroupStorage.EXTENSION));
    try {
      group.rename(other.getUrl());
      fail();
    }
    catch (DuplicateNodeException expected) {
    }
    assertEquals(kept, read(new File(dir, "other." + ProjectGroupStorage.EXTENSION)));
    assertTrue(new File(dir, "g." + ProjectGroupStorage.EXTENSION).exists());
  }
}
