/*
 * Runs a background thread that listens on the loopback port given by the borland.socket system
 * property and reads one line from each connection before closing it. Each line is handed to the
 * Swing event thread. There, "open <path>" opens that file in the active browser and restores its
 * window, while "stop" ends the accept loop. initOpenTool starts the thread only when the property
 * holds a valid integer.
 */
package com.borland.primetime.ide;

import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.swing.SwingUtilities;

public class BrowserServer extends Thread {

  /**
   * Volatile because processLine sets it on the Swing event thread while run reads it on the
   * server thread.
   */
  private volatile boolean running;
  private int port;
  private static final String SOCKET_PROPERTY = "borland.socket";

  static void dispatchLine(BrowserServer dispatcher, String line) {
    dispatcher.processLine(line);
  }

  private void handleCommand(String command, String arg) {
    if ("open".equals(command)) {
      Browser browser = Browser.getActiveBrowser();
      if (browser != null) {
        browser.doOpen(new Url(new File(arg)), browser.getActiveProject(), false);
        if (browser.getState() == Frame.ICONIFIED)
          browser.setState(Frame.NORMAL);
        browser.show();
      }
    }
  }

  private void processLine(String line) {
    // Splits at the first space only, so "open /tmp/a b.txt" gives the command "open" and the
    // argument "/tmp/a b.txt".
    int spaceIndex = line.indexOf(' ');
    if (spaceIndex != -1)
      handleCommand(line.substring(0, spaceIndex), line.substring(spaceIndex + 1));
    else if ("stop".equals(line))
      running = false;
  }

  private void acceptConnection(ServerSocket serverSocket) throws IOException {
    final Socket socket = serverSocket.accept();
    try {
      String line = new BufferedReader(
          new InputStreamReader(socket.getInputStream())).readLine();
      final String s = line;
      // Checked here on the server thread so that the loop ends as soon as this connection
      // returns.
      if ("stop".equals(line))
        running = false;
      if (line != null) {
        SwingUtilities.invokeLater(new Runnable() {
          private final String commandLine;
          private final BrowserServer server;

          {
            this.server = BrowserServer.this;
            this.commandLine = s;
          }
          public void run() {
            dispatchLine(server, commandLine);
          }
        });
      }
    }
    finally {
      socket.close();
    }
  }

  public void run() {
    try {
      // Listens only on the loopback address, with a backlog of 50 pending connections.
      ServerSocket serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
      while (running) {
        try {
          acceptConnection(serverSocket);
        }
        catch (IOException e) {
          ; // just keep trying to accept connections
        }
      }
      serverSocket.close();
    }
    catch (UnknownHostException e) {
      System.err.println(Res.noTcpIpStackMessage);
    }
    catch (IOException e) {
      System.err.println(Strings.format(Res.socketFailedMessage, new Integer(port)));
    }
  }

  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    String portString = System.getProperties().getProperty(SOCKET_PROPERTY);
    // Without the property, no server thread is started.
    if (portString == null)
      return;
    try {
      (new BrowserServer(Integer.parseInt(portString))).start();
    }
    catch (NumberFormatException e) {
      System.err.println(Strings.format(Res.invalidPortMessage, portString));
    }
  }

  public BrowserServer(int port) {
    this.running = true;
    this.port = port;
  }
}
