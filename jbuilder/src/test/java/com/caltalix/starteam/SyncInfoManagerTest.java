/*
 * Builds a project on the server reached at localhost port 49201, with a root folder, a Source
 * Code subfolder and one added file. The server's data sits in the temporary folder named by a
 * system property. SyncInfoManager.main then runs with standard output captured, and its output,
 * split on whitespace, must be the three words 1, true and null.
 */
package com.caltalix.starteam;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * SyncInfoManager's own main against the stand-in server on this machine, whose data the setting
 * "starteam.standin.root" puts in a temporary folder holding the project main expects.
 */
public class SyncInfoManagerTest {

  @Test
  public void mainReportsThenDeletesTheSyncRecord() throws Exception {
    java.io.File tmp = Files.createTempDirectory("sync").toFile();
    // The property is set before the server object is made, so all the data created below lands in
    // the temporary folder.
    System.setProperty("starteam.standin.root", tmp.getPath());
    Server server = new Server("localhost", 49201);
    server.logOn("Administrator", "PASSWORD");
    new Project(server, "StarDraw", new java.io.File(tmp, "work").getPath()).update();
    Folder root = server.getProjects()[0].getViews()[0].getRootFolder();
    Folder source = new Folder(root);
    source.setName("Source Code");
    source.update();
    java.io.File cpp = new java.io.File(source.getFilePath("IPFRAME.CPP"));
    cpp.getParentFile().mkdirs();
    FileWriter w = new FileWriter(cpp);
    w.write("frame\n");
    w.close();
    new File(source).add(cpp, "IPFRAME.CPP", "", "", 0, false, true);

    PrintStream out = System.out;
    ByteArrayOutputStream text = new ByteArrayOutputStream();
    System.setOut(new PrintStream(text, true));
    try {
      SyncInfoManager.main(new String[0]);
    }
    finally {
      // Restored in finally, so a failing main cannot leave later output going into the buffer.
      System.setOut(out);
    }
    assertArrayEquals(new String[] {"1", "true", "null"}, text.toString().trim().split("\\s+"));
  }
}
