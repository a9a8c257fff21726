/*
 * Runs the version-control framework's small value types and helpers under JUnit, with each test
 * building its own inputs and sharing no fields with the others. The file-based tests each create
 * a fresh temporary directory, register the node types they need with initOpenTool, and open a
 * project whose file lies in that directory. Backups are placed in a bak folder beside the project
 * file before the project or node is asked for them. The diff test feeds the same old text to both
 * diff and showDiffInEditor before it reads the editor's line marks.
 */
package com.borland.primetime.teamdev.vcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.LocalProject;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.vfs.Url;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;

import org.junit.Test;

/**
 * The rules the status and commit browsers and the history viewer rest on:
 * file infos as keys and in order, the chosen actions, revision numbers,
 * local backups and the marks of a diff.
 */
public class VCSFrameworkTest {

  /** A status whose state number is its only content. */
  static class Status extends VCSFileStatus {
    /**
     * Only the inherited status field is set; every other method returns a fixed value, so two
     * instances differ in their state number alone.
     */
    Status(int status) { this.status = status; }
    public VCSFileActions getVCSFileActions() { return null; }
    /**
     * For example, Status(9) describes itself as "s9".
     */
    public String getDescription() { return "s" + status; }
    public boolean isNew() { return false; }
    public boolean isModifiedInVCS() { return false; }
    public boolean isModifiedLocally() { return false; }
    public Icon getStatusIcon() { return null; }
  }

  @Test
  public void fileInfosAreKeyedByUrlAndSortedByPath() {
    // The entry is stored under status 9 and looked up under status 1, so the lookup only succeeds
    // if equality and hashing ignore the status and go by the URL.
    Url dir = new Url(new File("/p/src"));
    Map map = new HashMap();
    map.put(new VCSFileInfo(dir, new Status(9)), "files");
    // a fresh info of another status finds the entry, as the browsers look directories up
    assertEquals("files", map.get(new VCSFileInfo(dir, new Status(1))));
    assertFalse(new VCSFileInfo(dir).equals(new VCSFileInfo(new Url(new File("/p/src2")))));

    // The expected order matches comparing the full path text character by character: "/p/src" is
    // a prefix of the rest, and '-' (45) sorts before '/' (47), so src-x comes ahead of the files
    // under src, and a.java comes ahead of b/A.java because 'a' precedes 'b'.
    VCSFileInfo[] infos = {new VCSFileInfo(new Url(new File("/p/src-x"))),
        new VCSFileInfo(new Url(new File("/p/src/b/A.java"))), new VCSFileInfo(dir),
        new VCSFileInfo(new Url(new File("/p/src/a.java")))};
    Arrays.sort(infos);
    // a directory comes before the files below it
    assertEquals(dir, infos[0].getUrl());
    assertEquals("src-x", infos[1].getName());
    assertEquals("a.java", infos[2].getName());
    assertEquals("A.java", infos[3].getName());
  }

  @Test
  public void actionsAreChosenByIndexAndIgnoredAtMinusOne() {
    // The three arrays run in parallel, so index i gives a label, an ID and a tooltip; before any
    // choice is made, the current action is index 0, which gives ID 7.
    VCSFileActions actions = new VCSFileActions(new String[] {"Commit", "Revert"},
        new int[] {7, 3}, new String[] {"tip7", "tip3"});
    assertEquals(7, actions.getCurrentActionID());
    actions.setCurrentAction(1);
    assertEquals(3, actions.getCurrentActionID());
    assertEquals("Revert", actions.toString());
    assertEquals("tip3", actions.getTooltipText());

    // Choosing -1 marks the actions as ignored, so the ID reads -1 and the label becomes the
    // no-action text; unIgnore then returns to the index chosen before, 1, which gives ID 3 again.
    actions.setCurrentAction(-1);
    assertTrue(actions.isIgnored());
    assertEquals(-1, actions.getCurrentActionID());
    assertEquals(Res.noActionLabel, actions.toString());
    actions.unIgnore();
    assertEquals(3, actions.getCurrentActionID());
  }

  @Test
  public void revisionNumbersCompareByKindAndValue() {
    // The factory picks the class from the text: dotted forms such as "1.9" become numeric and a
    // bare "5" becomes an integer revision.
    AbstractRevisionNumber r19 = AbstractRevisionNumber.getRevisionNumberInstance("1.9");
    AbstractRevisionNumber r110 = AbstractRevisionNumber.getRevisionNumberInstance("1.10");
    AbstractRevisionNumber branch = AbstractRevisionNumber.getRevisionNumberInstance("1.9.2.1");
    AbstractRevisionNumber five = AbstractRevisionNumber.getRevisionNumberInstance("5");
    AbstractRevisionNumber file = AbstractRevisionNumber.getRevisionNumberInstance(RevisionInfo.FILE_REVISION);

    assertTrue(r19 instanceof NumericRevisionNumber);
    assertTrue(five instanceof IntegerRevisionNumber);
    assertEquals(1, r110.doComparison(r19));
    assertEquals(-1, r19.doComparison(branch));
    assertEquals(1, five.doComparison(new IntegerRevisionNumber(4)));
    assertEquals(RevisionInfo.FILE_REVISION, file.getRevisionString());
    // local revisions rank above the repository's, whatever their text
    assertTrue(file.compareTo(r110) > 0);
    // A numeric revision ranks above an integer one even though 5 is larger than 1 in its first
    // part, so across kinds compareTo orders by kind before value.
    assertTrue(r19.compareTo(five) > 0);
  }

  @Test
  public void localRevisionsAreTheFileAndItsNumberedBackups() throws Exception {
    File dir = Files.createTempDirectory("vcs").toFile();
    // The local-project and text-file node types are registered before a project or node is
    // requested, so that getNode can return a FileNode for the text file.
    LocalProject.initOpenTool((byte) 0, (byte) 0);
    TextFileNode.initOpenTool((byte) 0, (byte) 0);
    Project project = Project.getProject(new Url(new File(dir, "p." + LocalProject.EXTENSION)));
    File file = new File(dir, "a+b.txt");
    Files.write(file.toPath(), "x".getBytes());
    File bak = new File(dir, "bak");
    bak.mkdirs();
    // backups of "a+b.txt", and one of "ab.txt", which the name must not match as a pattern
    Files.write(new File(bak, "a+b.txt~1~").toPath(), "1".getBytes());
    Files.write(new File(bak, "a+b.txt~3~").toPath(), "3".getBytes());
    Files.write(new File(bak, "ab.txt~5~").toPath(), "5".getBytes());

    FileNode node = (FileNode) project.getNode(new Url(file));
    // Expected: the working file first, as FILE_REVISION, then its backups in rising order, ~1~
    // and ~3~; the ab.txt backup must not appear.
    Vector revisions = VCSUtils.getLocalRevisions(node);
    assertEquals(3, revisions.size());
    assertEquals(RevisionInfo.FILE_REVISION, revisionOf(revisions, 0));
    assertEquals("~1~", revisionOf(revisions, 1));
    assertEquals("~3~", revisionOf(revisions, 2));
    // Backup entries report that they are not under version control.
    assertFalse(((RevisionInfo) revisions.get(1)).isUnderVCS());
  }

  @Test
  public void purgingKeepsTheBackupsWhenAnotherFileNameEndsWithThisOne() throws Exception {
    File dir = Files.createTempDirectory("vcs").toFile();
    LocalProject.initOpenTool((byte) 0, (byte) 0);
    Project project = Project.getProject(new Url(new File(dir, "p." + LocalProject.EXTENSION)));
    File bak = new File(dir, "bak");
    bak.mkdirs();
    Files.write(new File(bak, "Foo.java~1~").toPath(), "1".getBytes());
    Files.write(new File(bak, "Foo.java~2~").toPath(), "2".getBytes());
    Files.write(new File(bak, "MyFoo.java~9~").toPath(), "9".getBytes());
    // With a limit of 5 and only two backups of Foo.java, both must survive; MyFoo.java~9~ ends in
    // the same text and must not be taken as a backup of Foo.java.
    BackupSet backups = new BackupSet(new Url(new File(dir, "Foo.java")), project);
    backups.purgeBackups(5);
    assertTrue(new File(bak, "Foo.java~1~").exists());
    assertTrue(new File(bak, "Foo.java~2~").exists());
  }

  @Test
  public void removingATeamIgnoreEntryKeepsTheLaterOnes() throws Exception {
    File dir = Files.createTempDirectory("vcs").toFile();
    LocalProject.initOpenTool((byte) 0, (byte) 0);
    Project project = Project.getProject(new Url(new File(dir, "p." + LocalProject.EXTENSION)));
    Url a = new Url(new File(dir, "a"));
    Url b = new Url(new File(dir, "b"));
    // After a and b are added and a is removed, the excluded paths must be exactly [b], with b
    // still present and nothing left behind.
    VCSUtils.addTeamIgnoreFiles(new Url[] {a, b}, true, project);
    VCSUtils.removeTeamIgnoreFiles(new Url[] {a}, project);
    assertEquals(Arrays.asList(new Url[] {b}), Arrays.asList(VCSUtils.getExcludedPaths(project)));
  }

  private static String revisionOf(Vector revisions, int i) {
    // Casts the entry to RevisionInfo and reads the text of its revision number.
    return ((RevisionInfo) revisions.get(i)).getRevisionNumber().getRevisionString();
  }

  @Test
  public void aDiffMarksItsAddedAndRemovedLinesInTheEditor() throws Exception {
    EditorPane pane = EditorManager.createEditor(null);
    VcsDiff diff = new VcsDiff();
    // The two texts share the first line, "a", and differ in the second, where "old" becomes
    // "new".
    diff.diff(new BufferedReader(new StringReader("a\nold\n")), new BufferedReader(new StringReader("a\nnew\n")));
    diff.showDiffInEditor(pane, new BufferedReader(new StringReader("a\nold\n")));
    EditorDocument doc = (EditorDocument) pane.getDocument();
    // the editor and its gutter show the marks of the new and the old line
    assertEquals(0, doc.getLineMarks(0, pane).length);
    assertEquals(1, doc.getLineMarks(1, pane).length);
    assertEquals(1, doc.getLineMarks(2, pane).length);
  }
}
