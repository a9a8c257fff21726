/*
 * Drives the SourceSafe plug-in end to end through VSSOperation. A static block makes the plug-in
 * see Windows, and placeProject builds a database folder and a workspace once for the whole class,
 * then places the workspace as $/proj; its result is kept in placed for the first test to check.
 * Every test then makes new operations from the same settings through state and op, and works
 * mostly on its own file in the shared workspace. File status is always read back through a full
 * project status scan (infoOf, statusOf), and revisions come back newest first.
 */
package com.borland.primetime.teamdev.vssimp;

import com.borland.primetime.node.LocalProject;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCS;
import com.borland.primetime.teamdev.vcs.VCSFactory;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.util.runner.SimpleRunnerListener;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The SourceSafe jobs, run through the plug-in's own classes against the ss.exe of stubs/bin, on a
 * database made for the test, with the IDE taken for Windows as the plug-in needs.
 */
public class VSSJobsTest {
  static {
    // The plug-in's Platform check reads os.name once; the JDK itself keeps the real name.
    String osName = System.getProperty("os.name");
    // Reading Platform.WIN32 while the name is switched is what loads the class and fixes its
    // answer; if anything loaded Platform earlier, the assert fails. Restoring the name afterwards
    // keeps the rest of the JVM seeing the real system.
    System.setProperty("os.name", "Windows XP");
    assertTrue(com.borland.primetime.util.Platform.WIN32);
    System.setProperty("os.name", osName);
  }

  /**
   * Set once by placeProject and read by every test: the database folder, the workspace that is
   * placed as $/proj, and whether placing succeeded.
   */
  private static File database;
  private static File workspace;
  private static boolean placed;

  /** What an operation tells its listener, one line each. */
  static class Output extends SimpleRunnerListener {
    /**
     * Gathers each standard-output line followed by a newline; other listener callbacks keep
     * SimpleRunnerListener's behaviour.
     */
    StringBuffer text = new StringBuffer();

    public void stdoutText(String line) {
      text.append(line).append('\n');
    }
  }

  private static VSSProjectState state(File db, String password) {
    VSSProjectState state = new VSSProjectState();
    // The runtime folder is resolved against the JVM's working directory, so the tests must run
    // from a folder that sits beside stubs.
    state.setVSSRuntimeDir(new File("../stubs/bin").getAbsolutePath());
    state.setVSSDatabaseDir(db.getPath());
    // The user name has to match the admin line that placeProject writes to users.txt; the
    // password is a parameter so that the login tests can pass a wrong one.
    state.setVSSUsername("admin");
    state.setVSSPassword(password);
    state.setVSSProjectName("$/proj");
    state.setVSSTargetDir(workspace.getPath());
    return state;
  }

  private static VSSOperation op() {
    // Builds a fresh operation on each call, always with the correct password.
    return new VSSOperation(null, state(database, "secret"));
  }

  private static Url write(String name, String text) throws Exception {
    File f = new File(workspace, name);
    f.getParentFile().mkdirs();
    // Makes the file writable before writing, since SourceSafe can leave files read-only after a
    // check-in or an add.
    f.setWritable(true);
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return new Url(f);
  }

  private static String read(Url url) throws Exception {
    return new String(Files.readAllBytes(url.getFileObject().toPath()));
  }

  private static VCSFileInfo infoOf(Url url) {
    // Scans the whole project status on every call and matches entries by File; it returns null
    // when the file is not listed.
    VCSFileInfo[] infos = op().getProjectStatus();
    for (int i = 0; i < infos.length; i++) {
      if (infos[i].getFile().equals(url.getFileObject()))
        return infos[i];
    }
    return null;
  }

  private static int statusOf(Url url) {
    VCSFileInfo info = infoOf(url);
    // A file that the status scan leaves out counts as unmodified.
    return info == null ? VSSFileStatus.STATUS_UNMODIFIED : info.getStatus().getStatus();
  }

  @BeforeClass
  public static void placeProject() throws Exception {
    assertTrue("stubs/bin/ss.exe is the SourceSafe stand-in", new File("../stubs/bin/ss.exe").canExecute());
    File tmp = Files.createTempDirectory("vss").toFile();
    database = new File(tmp, "db");
    database.mkdirs();
    // An empty srcsafe.ini is enough here; databaseWithoutSrcsafeIniIsRefused shows that a folder
    // without one is refused.
    new File(database, "srcsafe.ini").createNewFile();
    FileWriter users = new FileWriter(new File(database, "users.txt"));
    users.write("admin = secret\n");
    users.close();
    workspace = new File(tmp, "proj");
    // Kept.java is written apart so that its Url can be handed to the place settings; each of the
    // other files holds its own name plus a newline, which later tests compare against.
    Url kept = write("Kept.java", "kept\n");
    for (String name : new String[] {"Edit.java", "Undo.java", "Gone.java", "Old.java", "Commit.java", "Behind.java", "src/Lib.java"})
      write(name, name + "\n");
    // This backup lies in the bak folder, which is excluded from placing below.
    write("bak/Edit.java~1~", "backup\n");
    VSSPlaceProjectState placeState = new VSSPlaceProjectState();
    placeState.setExcludeDirectories(new File[] {new File(workspace, "bak")});
    placeState.setLeaveCheckedOutFiles(new File[] {kept.getFileObject()});
    placed = op().placeVSSProject(new Output(), state(database, "secret"), placeState);
  }

  @Test
  public void placePutsTheFoldersInSourceSafeButTheExcludedOnes() throws Exception {
    assertTrue(placed);
    // The first project listed under $/ must be $/proj.
    assertEquals("$/proj", op().getVSSProjects(database.getPath(), "$/", 1).get(0));
    assertTrue(op().isUnderVCS(new Url(new File(workspace, "src/Lib.java"))));
    assertFalse(op().isUnderVCS(new Url(new File(workspace, "bak/Edit.java~1~"))));
    // Kept.java stays checked out and unmodified because the place settings named it as a file to
    // leave checked out.
    assertEquals(VSSFileStatus.STATUS_CHECKED_OUT_UNMODIFIED, statusOf(new Url(new File(workspace, "Kept.java"))));
  }

  @Test
  public void pullGetsTheProjectTree() throws Exception {
    File target = Files.createTempDirectory("pull").toFile();
    Output out = new Output();
    // Pulls into a fresh folder, so the files must come from the database rather than from the
    // workspace.
    op().retrieveVSSProject(out, state(database, "secret"), new Url(target), false);
    assertEquals("src/Lib.java\n", new String(Files.readAllBytes(new File(target, "src/Lib.java").toPath())));
    assertTrue(out.text.indexOf("$/proj/src:") != -1);
    // The output must contain the folder heading and the localized GettingFilename message
    // followed by the file name.
    assertTrue(out.text.indexOf(VSSUtils.getLocalizedString(null, "GettingFilename") + " Lib.java") != -1);
  }

  @Test
  public void checkoutThenCheckinMakesANewVersion() throws Exception {
    Url url = new Url(new File(workspace, "Edit.java"));
    assertTrue(op().checkout(url, "", null));
    write("Edit.java", "changed\n");
    // Writing after checkout turns the status to checked out and modified; checking in returns it
    // to unmodified.
    assertEquals(VSSFileStatus.STATUS_CHECKED_OUT_MODIFIED, statusOf(url));
    assertTrue(op().checkin(url, "second", null));
    assertEquals(VSSFileStatus.STATUS_UNMODIFIED, statusOf(url));
    Vector revisions = op().getRevisions(url);
    assertEquals(2, revisions.size());
    // Revisions come newest first, so index 1 is the original version, whose text is the name
    // written by placeProject, and index 0 carries the comment "second".
    RevisionInfo oldest = (RevisionInfo) revisions.get(1);
    assertEquals("Edit.java\n", new String(op().getSource(url, oldest)));
    assertEquals("second", ((RevisionInfo) revisions.get(0)).getComment());
  }

  @Test
  public void workingRevisionIsTheVersionTheLocalCopyCameFrom() throws Exception {
    File other = Files.createTempDirectory("other").toFile();
    VSSProjectState state = state(database, "secret");
    VSSOperation them = new VSSOperation(null, state);
    // A second workspace pulls the project and checks in a change to Behind.java, so the database
    // holds version 2 while the main workspace still has version 1.
    them.retrieveVSSProject(new Output(), state, new Url(other), false);
    Url theirs = new Url(new File(other, "Behind.java"));
    assertTrue(them.checkout(theirs, "", null));
    Files.write(theirs.getFileObject().toPath(), "theirs\n".getBytes());
    assertTrue(them.checkin(theirs, "theirs", null));
    Url url = new Url(new File(workspace, "Behind.java"));
    Vector revisions = op().getRevisions(url);
    assertFalse(((RevisionInfo) revisions.get(0)).isWorkingRevision());
    assertTrue("the workspace still holds version 1", ((RevisionInfo) revisions.get(1)).isWorkingRevision());
    assertTrue(op().checkout(url, "", null));
    write("Behind.java", "mine\n");
    // Once the file is checked out and changed, the working revision moves to the newest entry.
    assertTrue("a changed checked-out copy came from the newest version",
               ((RevisionInfo) op().getRevisions(url).get(0)).isWorkingRevision());
  }

  @Test
  public void commitBrowserChecksInTheChangedFiles() throws Exception {
    Url url = new Url(new File(workspace, "Commit.java"));
    assertTrue(op().checkout(url, "", null));
    write("Commit.java", "committed\n");
    // The commit takes the info from the status scan, so the checked-out, changed file must be
    // listed there; otherwise the array would hold null.
    assertTrue(op().commit(new VCSFileInfo[] {infoOf(url)}, null));
    assertEquals(VSSFileStatus.STATUS_UNMODIFIED, statusOf(url));
    assertEquals(2, op().getRevisions(url).size());
  }

  private static Project project() throws Exception {
    // Registers local projects and saves the project file, so that the file exists on disk before
    // it is posted or read; every caller gets the same project file in the workspace.
    LocalProject.initOpenTool((byte) 4, (byte) 0);
    Project project = Project.getProject(new Url(new File(workspace, "proj." + LocalProject.EXTENSION)));
    project.save();
    return project;
  }

  @Test
  public void projectFileIsPostedAndPulledBackWritable() throws Exception {
    Project project = project();
    assertTrue(op().postProjectFile(project));
    assertTrue(op().isUnderVCS(project.getUrl()));
    assertTrue(op().pullProjectFile(project));
    // The owner-write check relies on POSIX file permissions, so this test needs a POSIX file
    // system.
    assertTrue(Files.getPosixFilePermissions(project.getUrl().getFileObject().toPath())
        .contains(PosixFilePermission.OWNER_WRITE));
  }

  @Test
  public void propertyPageKeepsTheProjectSettings() throws Exception {
    Project project = project();
    // The page first reads the settings written from state; the project value is then changed to
    // $/other, and writeProperties must store the page's own $/proj back.
    VSSPropertyPage page = new VSSPropertyPage(project);
    state(database, "secret").writeProperties(project);
    page.readProperties();
    project.setAutoProperty("team", "VSSProjectName", "$/other");
    page.writeProperties();
    assertEquals("$/proj",
                 project.getAutoProperty("team", "VSSProjectName"));
  }

  @Test
  public void undoCheckoutDropsTheChanges() throws Exception {
    Url url = new Url(new File(workspace, "Undo.java"));
    assertTrue(op().checkout(url, "", null));
    write("Undo.java", "lost\n");
    // The buffer is opened and read before the undo, so the test can check that an already loaded
    // buffer is refreshed as well as the file on disk.
    Buffer buffer = VFS.getBuffer(url);
    assertEquals("lost\n", new String(buffer.getContent()));
    assertTrue(op().undoCheckout(url, true));
    assertEquals("Undo.java\n", read(url));
    assertEquals("the open buffer is reloaded", "Undo.java\n", new String(buffer.getContent()));
    assertEquals(VSSFileStatus.STATUS_UNMODIFIED, statusOf(url));
  }

  @Test
  public void addPutsANewFolderAndFileInSourceSafe() throws Exception {
    Url url = write("added/New.java", "new\n");
    // A file in a new subfolder reports as new in the workspace before it is added; its buffer is
    // loaded first so that it already exists when add changes the file.
    assertEquals(VSSFileStatus.STATUS_NEW_IN_WSPACE, statusOf(url));
    Buffer buffer = VFS.getBuffer(url);
    buffer.getContent();
    assertTrue(op().add(url, "first", null));
    assertTrue(op().isUnderVCS(url));
    // ss made the file read-only (Java run as root sees every file writable)
    assertEquals("the open buffer sees it", !url.getFileObject().canWrite(), buffer.isReadOnly());
  }

  @Test
  public void removeDeletesTheFileFromSourceSafeAndTheWorkspace() throws Exception {
    Url url = new Url(new File(workspace, "Gone.java"));
    // The file must disappear both from disk and from SourceSafe.
    assertTrue(op().remove(url, null));
    assertFalse(url.getFileObject().exists());
    assertFalse(op().isUnderVCS(url));
  }

  @Test
  public void historyNamesAuthorAndLabel() throws Exception {
    Url url = new Url(new File(workspace, "Old.java"));
    // The label covers the whole project; Old.java is never changed, so its newest revision is
    // still the working one and carries both the author and the label.
    assertTrue(op().label("REL1"));
    RevisionInfo newest = (RevisionInfo) op().getRevisions(url).get(0);
    assertEquals("admin", newest.getAuthor());
    assertEquals("REL1", newest.getLabel());
    assertTrue(newest.isWorkingRevision());
  }

  @Test
  public void wrongPasswordFailsTheLogin() {
    assertTrue(op().isLoginSettingsCorrect());
    VSSOperation wrong = new VSSOperation(null, state(database, "guess"));
    assertFalse(wrong.isLoginSettingsCorrect());
  }

  @Test
  public void databaseWithoutSrcsafeIniIsRefused() throws Exception {
    File empty = Files.createTempDirectory("nodb").toFile();
    // The folder is empty, so it has no srcsafe.ini.
    assertFalse(new VSSOperation(null, state(empty, "secret")).isLoginSettingsCorrect());
  }

  @Test
  public void registersWithItsMenusOnWindows() {
    // Registration puts VSS in the factory under Res.vcsName; the expected menu counts hold
    // because the static block made the plug-in see Windows.
    VSS.initOpenTool((byte) 4, (byte) 0);
    VCS vcs = VCSFactory.getVCS(Res.vcsName);
    assertNotNull(vcs);
    assertEquals(5, vcs.getVCSContextMenuGroup().getActionCount());
    assertEquals(6, vcs.getVCSFileMenuGroup().getActionCount());
    assertNotNull(vcs.getNewProjectFromVCSWizardAction());
  }
}
