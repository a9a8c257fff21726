package com.borland.primetime.teamdev.cvsimp;

import java.io.File;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * How a CVS root is read and written, and the .cvspass entries of pserver
 * logins.
 */
public class CVSRootTest {

  @Test
  public void parseAndWrite() {
    CVSRoot pserver = new CVSRoot(":pserver:anna@cvs.example.com:2402/usr/cvsroot");
    assertEquals("pserver", pserver.getAccessMethod());
    assertEquals("anna", pserver.getUserName());
    assertEquals("cvs.example.com", pserver.getServerName());
    assertEquals(2402, pserver.getPortNumber());
    assertEquals("/usr/cvsroot", pserver.getRepository());
    assertEquals(":pserver:anna@cvs.example.com:2402/usr/cvsroot", pserver.toString());

    CVSRoot ext = new CVSRoot(":ext:bob@host:/cvs");
    assertEquals("host", ext.getServerName());
    assertEquals(2401, ext.getPortNumber());
    assertEquals(":ext:bob@host:/cvs", new CVSRoot("ext", "host", "bob", "/cvs", "ssh").toString());

    CVSRoot local = new CVSRoot(":local:/srv/cvs/my repo");
    assertEquals("/srv/cvs/my repo", local.getRepository());
    assertEquals("\":local:/srv/cvs/my repo\"", local.getCVSRootString());
  }

  @Test
  public void passwordEntries() throws Exception {
    String home = System.getProperty("user.home");
    File dir = File.createTempFile("home", "");
    dir.delete();
    dir.mkdirs();
    System.setProperty("user.home", dir.getAbsolutePath());
    try {
      CVSRoot root = new CVSRoot("pserver", "host", "anna", "/cvs");
      assertEquals("Ay=0=h<Z", root.encodePassword("anoncvs"));
      assertFalse(root.isUserLoggedIn());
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
}
