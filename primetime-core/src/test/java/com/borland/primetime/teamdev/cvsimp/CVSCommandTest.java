/*
 * Runs the plug-in's CVSCommand against a real cvs client, on a repository made fresh for each
 * test. The setup initializes the repository, imports A.java and sub/B.java as module mod, and
 * checks it out twice, into w1 and w2, so tests can make changes that compete. Each step builds a
 * new CVSCommand with a working directory and arguments, then reads getExitCode, getStdout (a list
 * of lines) or getStderr.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.vfs.Url;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The cvs jobs of the plug-in, run through CVSCommand and CVSRoot against a
 * real cvs client on a local repository in a temporary folder (whose path
 * holds a space, so the root must be quoted).
 */
public class CVSCommandTest {
  File dir;
  CVSRoot root;

  @Before
  public void createRepository() throws Exception {
    // createTempFile reserves a unique name; deleting that file and calling mkdirs turns the name
    // into a folder.
    dir = File.createTempFile("cvs test", "");
    dir.delete();
    dir.mkdirs();
    root = new CVSRoot(":local:" + new File(dir, "repo").getAbsolutePath());
    assertEquals(0, run(dir, "-d " + root.getCVSRootString() + " init").getExitCode());
    File src = new File(dir, "src");
    new File(src, "sub").mkdirs();
    write(new File(src, "A.java"), "a\n");
    write(new File(src, "sub/B.java"), "b\n");
    // The import runs from src with vendor tag v and release tag start, and the \" escapes keep
    // the message as one argument.
    assertEquals(0, run(src, "-Q -d " + root.getCVSRootString() + " import -m\"first import\" mod v start").getExitCode());
    assertEquals(0, run(dir, "-Q -d " + root.getCVSRootString() + " checkout -d w1 mod").getExitCode());
    assertEquals(0, run(dir, "-Q -d " + root.getCVSRootString() + " checkout -d w2 mod").getExitCode());
  }

  static void write(File f, String text) throws Exception {
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
  }

  /**
   * A new CVSCommand is made for each call, so output from separate runs never mixes.
   */
  static CVSCommand run(File cwd, String args) {
    CVSCommand command = new CVSCommand();
    command.setDirectory(cwd);
    command.run(args);
    return command;
  }

  @Test
  public void commitAndUpdateWithConflict() throws Exception {
    File w1 = new File(dir, "w1"), w2 = new File(dir, "w2");
    write(new File(w1, "A.java"), "one\n");
    // The commit makes A.java 1.2 while w2 still edits 1.1, so the update in w2 reports C and
    // leaves conflict markers.
    assertEquals(0, run(w1, "-q commit -m\"from w1\" \"A.java\"").getExitCode());
    write(new File(w2, "A.java"), "two\n");
    CVSCommand update = run(w2, "-q update -d \"A.java\"");
    assertTrue(update.getStdout().contains("C A.java"));
    assertTrue(new String(readAll(new File(w2, "A.java"))).indexOf("<<<<<<< A.java") >= 0);
  }

  @Test
  public void statusOfChangedNewAndRemovedFiles() throws Exception {
    File w1 = new File(dir, "w1"), w2 = new File(dir, "w2");
    assertEquals(0, run(w1, "-Q remove -f \"sub/B.java\"").getExitCode());
    assertEquals(0, run(w1, "-Q commit -m\"gone\"").getExitCode());
    write(new File(w2, "A.java"), "changed\n");
    write(new File(w2, "N.java"), "new\n");
    // -n reports what an update would do without changing files: M for the edited file, ? for the
    // unknown one, and a notice on stderr for the file removed in w1.
    CVSCommand status = run(w2, "-n update -d");
    assertTrue(status.getStdout().contains("M A.java"));
    assertTrue(status.getStdout().contains("? N.java"));
    List err = status.getStderr();
    assertTrue(err.contains("cvs update: `sub/B.java' is no longer in the repository"));
  }

  @Test
  public void tagAndLog() throws Exception {
    File w1 = new File(dir, "w1");
    assertEquals(0, run(w1, "-Q tag REL_1").getExitCode());
    CVSCommand status = run(w1, "-q status -v -l \"A.java\"");
    // toString joins the stdout lines, so indexOf searches across all of them.
    assertTrue(status.getStdout().toString().indexOf("REL_1") >= 0);
    CVSCommand log = run(w1, "log \"A.java\"");
    assertTrue(log.getStdout().toString().indexOf("\tREL_1: 1.1") >= 0);
  }

  @Test
  public void aTextFileWithKbInItsNameIsNotBinary() throws Exception {
    File w1 = new File(dir, "w1");
    write(new File(w1, "notes-kb.txt"), "text\n");
    assertEquals(0, run(w1, "-Q add \"notes-kb.txt\"").getExitCode());
    assertEquals(0, run(w1, "-Q commit -m\"notes\" \"notes-kb.txt\"").getExitCode());
    // A committed plain-text file must not be treated as binary just because its name contains kb.
    assertFalse(new CVS().isBinary(new Url(new File(w1, "notes-kb.txt"))));
  }

  static byte[] readAll(File f) throws Exception {
    java.io.FileInputStream in = new java.io.FileInputStream(f);
    // The buffer is sized from the file length, cast to int.
    byte[] data = new byte[(int) f.length()];
    in.read(data);
    in.close();
    return data;
  }
}
