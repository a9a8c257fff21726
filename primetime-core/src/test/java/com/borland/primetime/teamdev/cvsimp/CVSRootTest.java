/*
 * Checks how CVSRoot splits a root string into its parts and writes it back, including quoting and
 * the default port. It also checks the encoding of pserver passwords and the .cvspass line they
 * produce under a temporary user.home, and that a port entered on the CVS project page is stored
 * on the project.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.LocalProject;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JTextField;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * How a CVS root is read and written, and the .cvspass entries of pserver
 * logins.
 */
public class CVSRootTest {

  @Test
  public void parseAndWrite() {
    // An explicit port is parsed as a number and kept when the root is written back.
    CVSRoot pserver = new CVSRoot(":pserver:anna@cvs.example.com:2402/usr/cvsroot");
    assertEquals("pserver", pserver.getAccessMethod());
    assertEquals("anna", pserver.getUserName());
    assertEquals("cvs.example.com", pserver.getServerName());
    assertEquals(2402, pserver.getPortNumber());
    assertEquals("/usr/cvsroot", pserver.getRepository());
    assertEquals(":pserver:anna@cvs.example.com:2402/usr/cvsroot", pserver.toString());

    CVSRoot ext = new CVSRoot(":ext:bob@host:/cvs");
    assertEquals("host", ext.getServerName());
    // Without a port in the string, 2401 is reported.
    assertEquals(2401, ext.getPortNumber());
    // The ext root built from its parts is written without a port, unlike the pserver one above.
    assertEquals(":ext:bob@host:/cvs", new CVSRoot("ext", "host", "bob", "/cvs", "ssh").toString());

    CVSRoot local = new CVSRoot(":local:/srv/cvs/my repo");
    assertEquals("/srv/cvs/my repo", local.getRepository());
    // The whole root is wrapped in double quotes, so the space in the repository path stays within
    // one argument.
    assertEquals("\":local:/srv/cvs/my repo\"", local.getCVSRootString());
  }

  @Test
  public void passwordEntries() throws Exception {
    // user.home is redirected so .cvspass is written to a throwaway folder, and it is restored in
    // finally for the rest of the JVM.
    String home = System.getProperty("user.home");
    File dir = File.createTempFile("home", "");
    dir.delete();
    dir.mkdirs();
    System.setProperty("user.home", dir.getAbsolutePath());
    try {
      CVSRoot root = new CVSRoot("pserver", "host", "anna", "/cvs");
      // A known password must produce this fixed encoded form.
      assertEquals("Ay=0=h<Z", root.encodePassword("anoncvs"));
      assertFalse(root.isUserLoggedIn());
      // Saving and then changing the password leaves one line holding the last value and the
      // default port 2401, not two entries.
      root.savePassword(root.encodePassword("x"));
      root.changePassword(root.encodePassword("anoncvs"));
      assertTrue(root.isUserLoggedIn());
      String text = new String(CVSCommandTest.readAll(new File(dir, ".cvspass")));
      assertEquals("/1 :pserver:anna@host:2401/cvs Ay=0=h<Z\n", text);
    }
    finally {
      System.setProperty("user.home", home);
    }
  }

  @Test
  public void aPortEnteredOnTheProjectPageIsStored() throws Exception {
    File dir = Files.createTempDirectory("page").toFile();
    // LocalProject's open tool is initialized before its EXTENSION is used to name the default and
    // test projects.
    LocalProject.initOpenTool((byte) 0, (byte) 0);
    Browser.setDefaultProjectUrl(new Url(new File(dir, "default." + LocalProject.EXTENSION)));
    Project project = Project.getProject(new Url(new File(dir, "p." + LocalProject.EXTENSION)));
    // The access method is set before the page reads the project, so the page treats it as a
    // pserver project.
    project.setAutoProperty("team", "CvsAccessMethod", "pserver");
    CVSPropertyPage page = new CVSPropertyPage(project);
    page.readProperties();
    Field port = CVSPropertyPage.class.getDeclaredField("portField");
    port.setAccessible(true);
    ((JTextField) port.get(page)).setText("3000");
    page.writeProperties();
    // A new CVSProjectState reads the port back from the project, proving writeProperties stored
    // the text 3000 as the number 3000.
    assertEquals(3000, new CVSProjectState(project).getPServerPortNumber());
  }
}
