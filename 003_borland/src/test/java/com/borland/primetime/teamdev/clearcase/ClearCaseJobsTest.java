package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.properties.Property;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The ClearCase jobs, run through the plug-in's own operation classes against the cleartool of
 * stubs/bin, which the test run puts first on the PATH.
 */
public class ClearCaseJobsTest {
  private static File vobDir;

  @BeforeClass
  public static void makeViewAndVob() throws Exception {
    assertTrue("stubs/bin must come first on the PATH", new File("../stubs/bin/cleartool").canExecute());
    Browser.setProperty(new InfoBooleanProperty("PrimeTime", "edition") {
      protected boolean findBoolean(Property prop) {
        return true;
      }
    });
    File tmp = Files.createTempDirectory("cc").toFile();
    Url settings = new Url(tmp);
    PropertyManager.initializeProperties(settings);
    Project.setApplicationUserHome(settings);
    Browser.setApplicationUserHome(settings);
    PrimeTime.initializeOpenTools("Core");
    PropertyManager.readProperties();
    PrimeTime.initializeOpenTools("Node");
    Browser.setDefaultProjectUrl(settings.getRelativeUrl("default." + Project.getDefaultProjectExtension()));
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        Browser browser = new Browser();
        browser.setVisible(true);
        try {
          browser.setActiveProject(Browser.getDefaultProject());
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    String tag = "/vob" + System.nanoTime();
    run("mkvob", "-public -tag " + tag + " -nc -password x " + new File(tmp, "vob.vbs"));
    run("mkview", "-snapshot -tag view" + System.nanoTime() + " " + new File(tmp, "view"));
    run("mount", tag);
    vobDir = new File(new File(tmp, "view"), tag.substring(1));
    assertTrue(vobDir.isDirectory());
  }

  private static String[] run(String command, String args) {
    String[] out = CommandRunnerThread.runWithErrorFlag(command, args, false);
    assertEquals(command + " " + args, 0, CommandRunnerThread.getCurrentExitCode());
    return out;
  }

  private static Url newFile(String name, String text) throws Exception {
    File f = new File(vobDir, name);
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return new Url(f);
  }

  private static void write(Url url, String text) throws Exception {
    url.getFileObject().setWritable(true);
    FileWriter w = new FileWriter(url.getFileObject());
    w.write(text);
    w.close();
  }

  private static Url added(String name) throws Exception {
    Url url = newFile(name, "one\n");
    assertFalse(new ClearCaseHelper.CCAddFiles(null).addFiles(new Url[] {url}));
    return url;
  }

  private static boolean checkedOut(Url url) {
    ClearCaseHelper.flushState();
    return ClearCase.getFileCache().isCheckedOut(url.getFileObject());
  }

  @Test
  public void addPutsFileUnderClearCase() throws Exception {
    Url url = newFile("Add.java", "class Add {}\n");
    assertFalse(ClearCase.getInstance().isUnderVCS(url));
    assertFalse(new ClearCaseHelper.CCAddFiles(null).addFiles(new Url[] {url}));
    ClearCaseHelper.flushState();
    assertTrue(ClearCase.getInstance().isUnderVCS(url));
    assertFalse(ClearCase.getInstance().isBinary(url));
  }

  @Test
  public void checkoutAndCheckin() throws Exception {
    Url url = added("Edit.java");
    assertFalse(new ClearCaseHelper.CCCheckoutFiles(null).checkoutFiles(new Url[] {url}));
    assertTrue(checkedOut(url));
    assertTrue(url.getFileObject().canWrite());
    write(url, "two\n");
    ClearCaseHelper.CCCheckinFiles checkin = new ClearCaseHelper.CCCheckinFiles(null);
    checkin.setComment("second");
    assertFalse(checkin.checkinFiles(new Url[] {url}));
    assertFalse(checkedOut(url));
    Vector revs = ClearCase.getInstance().getRevisions(url);
    assertEquals(2, revs.size());
    RevisionInfo newest = (RevisionInfo) revs.get(0);
    assertEquals("second", newest.getComment());
    assertEquals("two\n", new String(ClearCase.getInstance().getSource(url, newest)));
  }

  @Test
  public void undoCheckoutRestoresTheCheckedInText() throws Exception {
    Url url = added("Undo.java");
    assertFalse(new ClearCaseHelper.CCCheckoutFiles(null).checkoutFiles(new Url[] {url}));
    write(url, "changed\n");
    ClearCaseHelper.CCUndoCheckoutFiles undo = new ClearCaseHelper.CCUndoCheckoutFiles(null) {
      boolean confirmUndo(Url[] urls) {
        return true;
      }
    };
    assertFalse(undo.undoCheckout(new Url[] {url}));
    assertFalse(checkedOut(url));
    assertEquals("one\n", new String(Files.readAllBytes(url.getFileObject().toPath())));
  }

  @Test
  public void updateOverwritesAHijackedFile() throws Exception {
    Url url = added("Hijack.java");
    assertFalse(new ClearCaseHelper.CCHijackFiles(null).hijackFiles(new Url[] {url}));
    write(url, "hijacked\n");
    ClearCaseHelper.CCUpdateFiles update = new ClearCaseHelper.CCUpdateFiles(null) {
      boolean confirmFiles(Url[] urls) {
        return true;
      }
    };
    update.setOverwrite(true);
    assertFalse(update.updateFiles(new Url[] {url}));
    assertEquals("one\n", new String(Files.readAllBytes(url.getFileObject().toPath())));
  }

  @Test
  public void checkinOfAFileNotCheckedOutFails() throws Exception {
    Url url = added("Idle.java");
    final StringBuffer failed = new StringBuffer();
    ClearCaseHelper.CCCheckinFiles checkin = new ClearCaseHelper.CCCheckinFiles(null) {
      void onUrlFailed(Url u) {
        failed.append(u.getName());
      }
    };
    assertTrue(checkin.checkinFiles(new Url[] {url}));
    assertEquals("Idle.java", failed.toString());
    assertEquals(1, ClearCase.getInstance().getRevisions(url).size());
  }
}
