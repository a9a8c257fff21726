package com.borland.primetime.help.viewer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * The viewer as a process of its own, as the IDE starts it: it tells its port on its output and
 * answers the IDE's messages on the loopback socket, and ends when told to.
 */
public class HelpSystemServerTest {
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  @Test
  public void viewerProcessServesShowTopicAndPing() throws Exception {
    Process viewer = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Dhelp.properties.home=" + temp.getRoot(), "-cp", System.getProperty("java.class.path"),
        HelpSystem.class.getName(), "" + (20000 + (int) (Math.random() * 20000))).redirectErrorStream(true).start();
    try {
      BufferedReader out = new BufferedReader(new InputStreamReader(viewer.getInputStream()));
      String line;
      while ((line = out.readLine()) != null && !line.startsWith("PORTNUMBER:"))
        ;
      assertNotNull(line);
      Socket socket = new Socket("127.0.0.1", Integer.parseInt(line.substring("PORTNUMBER:".length()).trim()));
      socket.setSoTimeout(30000);
      InputStream in = socket.getInputStream();
      OutputStream os = socket.getOutputStream();
      String doc = ViewerFrameTest.findDoc().getPath();
      assertEquals(100, send(in, os, 2, doc));
      // a topic of more than 127 bytes, whose length has the high bit of its low byte set
      StringBuffer url = new StringBuffer("guide/nosuch");
      while (url.length() < 200)
        url.append("/deeper");
      assertEquals(100, send(in, os, 4, url + ".html\t\tguide/searching.html"));
      os.write(6); // ping
      assertEquals(100, in.read());
      os.write(-1); // exit
      assertEquals(100, in.read());
      assertTrue(viewer.waitFor(30, TimeUnit.SECONDS));
      socket.close();
    }
    finally {
      viewer.destroy();
    }
  }

  private static int send(InputStream in, OutputStream out, int command, String message) throws Exception {
    byte[] b = message.getBytes("UTF-8");
    out.write(new byte[] {(byte) command, (byte) b.length, (byte) (b.length >> 8), (byte) (b.length >> 16), (byte) (b.length >> 24)});
    out.write(b);
    out.flush();
    return in.read();
  }
}
