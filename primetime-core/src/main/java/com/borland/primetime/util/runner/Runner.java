package com.borland.primetime.util.runner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs an external program and waits for it to end, collecting its
 * standard and error output.
 * <p>
 * The command line is split into arguments as a shell does: white space
 * separates them, and double or single quotes group text with spaces into
 * one argument.  Inside double quotes, \" and \\ stand for " and \.
 * <p>
 * The output can be read while the program runs (from another thread), and
 * is passed to a RunnerListener as it comes.  When the message view is
 * enabled, the command line, its output and its exit code are echoed to a
 * console tab.
 */
public class Runner {
  private static boolean messageViewEnabled = false;

  private File directory;
  private HashMap environment = new HashMap();
  private RunnerListener listener;
  private boolean storageEnabled = true;
  private String replacementMessage;
  private ByteArrayOutputStream stdout = new ByteArrayOutputStream();
  private ByteArrayOutputStream stderr = new ByteArrayOutputStream();
  private int exitCode = -1;
  private Process process;
  private boolean destroyed;

  /**
   * @return whether runs are echoed to the console tab of the message view
   */
  public static boolean isMessageViewEnabled() {
    return messageViewEnabled;
  }

  public static void setMessageViewEnabled(boolean enabled) {
    messageViewEnabled = enabled;
  }

  public Runner() {
  }

  /**
   * Sets the working directory of the programs run next; null for the
   * current directory of the IDE.
   */
  public void setDirectory(File directory) {
    this.directory = directory;
  }

  /**
   * Adds a variable to the environment the programs run in, or replaces
   * one.
   */
  public void setEnvironmentVariable(String name, String value) {
    environment.put(name, value);
  }

  public void setListener(RunnerListener listener) {
    this.listener = listener;
  }

  /**
   * Sets whether the output is kept for getStdout, getStderr and the raw
   * forms; it is kept unless this is turned off.
   */
  public void setStorageEnabled(boolean enabled) {
    storageEnabled = enabled;
  }

  /**
   * Sets a message that the console echo shows in place of the standard
   * output, for output that is no text (such as a binary file).
   */
  public void setReplacementMessage(String message) {
    replacementMessage = message;
  }

  /**
   * Runs a command line and waits until the program has ended and all its
   * output is read.  A program that cannot be started gives exit code -1
   * and the reason on the error output.
   */
  public void run(String commandLine) {
    stdout.reset();
    stderr.reset();
    exitCode = -1;
    destroyed = false;
    String[] args = splitCommandLine(commandLine);
    try {
      if (args.length == 0)
        throw new IOException(Res.emptyCommand);
      ProcessBuilder builder = new ProcessBuilder(args);
      if (directory != null)
        builder.directory(directory);
      builder.environment().putAll(environment);
      Process p;
      synchronized (this) {
        process = p = builder.start();
        // destroy() may have come before the process existed
        if (destroyed)
          p.destroy();
      }
      p.getOutputStream().close();
      Thread errorReader = new OutputReader(p.getErrorStream(), stderr, false);
      errorReader.start();
      new OutputReader(p.getInputStream(), stdout, true).run();
      errorReader.join();
      exitCode = p.waitFor();
    }
    catch (IOException ex) {
      byte[] message = (ex.getMessage() + "\n").getBytes();
      stderr.write(message, 0, message.length);
      if (listener != null)
        listener.stderrData(message, message.length);
    }
    catch (InterruptedException ex) {
      destroy();
    }
    finally {
      synchronized (this) {
        process = null;
      }
    }
    if (listener != null)
      listener.processEnded();
    if (messageViewEnabled)
      echo(commandLine);
  }

  /**
   * Kills the running program.  run() then returns as soon as its output
   * is closed.
   */
  public synchronized void destroy() {
    destroyed = true;
    if (process != null)
      process.destroy();
  }

  /**
   * @return the exit code of the last program, or -1 if it could not run
   */
  public int getExitCode() {
    return exitCode;
  }

  /**
   * @return the lines of standard output so far
   */
  public ArrayList getStdout() {
    return toLines(getRawStdout());
  }

  /**
   * @return the lines of error output so far
   */
  public ArrayList getStderr() {
    return toLines(getRawStderr());
  }

  public byte[] getRawStdout() {
    return stdout.toByteArray();
  }

  public byte[] getRawStderr() {
    return stderr.toByteArray();
  }

  /**
   * Splits a command line into its arguments, as described for the class.
   */
  public static String[] splitCommandLine(String commandLine) {
    ArrayList args = new ArrayList();
    StringBuffer arg = new StringBuffer();
    boolean inArg = false;
    char quote = 0;
    for (int i = 0; i < commandLine.length(); ++i) {
      char ch = commandLine.charAt(i);
      if (quote != 0) {
        if (ch == quote)
          quote = 0;
        else if (quote == '"' && ch == '\\' && i + 1 < commandLine.length()
                 && (commandLine.charAt(i + 1) == '"' || commandLine.charAt(i + 1) == '\\'))
          arg.append(commandLine.charAt(++i));
        else
          arg.append(ch);
      }
      else if (Character.isWhitespace(ch)) {
        if (inArg)
          args.add(arg.toString());
        arg.setLength(0);
        inArg = false;
      }
      else {
        inArg = true;
        if (ch == '"' || ch == '\'')
          quote = ch;
        else
          arg.append(ch);
      }
    }
    if (inArg)
      args.add(arg.toString());
    return (String[]) args.toArray(new String[args.size()]);
  }

  private static ArrayList toLines(byte[] data) {
    ArrayList lines = new ArrayList();
    BufferedReader reader = new BufferedReader(new StringReader(new String(data)));
    try {
      for (String line = reader.readLine(); line != null; line = reader.readLine())
        lines.add(line);
    }
    catch (IOException ex) {
    }
    return lines;
  }

  private void echo(String commandLine) {
    ArrayList out = getStdout();
    if (replacementMessage != null && out.size() > 0) {
      out.clear();
      out.add(replacementMessage);
    }
    new ConsoleView(Res.consoleTitle).addMessage(commandLine, out, getStderr(), exitCode);
  }

  /**
   * Copies one output stream of the process into its store and to the
   * listener.
   */
  private class OutputReader extends Thread {
    private InputStream in;
    private ByteArrayOutputStream store;
    private boolean isStdout;

    OutputReader(InputStream in, ByteArrayOutputStream store, boolean isStdout) {
      this.in = in;
      this.store = store;
      this.isStdout = isStdout;
    }

    public void run() {
      try {
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
          if (n == 0)
            continue;
          byte[] data = new byte[n];
          System.arraycopy(buffer, 0, data, 0, n);
          if (storageEnabled)
            store.write(data, 0, n);
          if (listener != null) {
            // one chunk at a time, so the listener sees the two streams in turn
            synchronized (Runner.this) {
              if (isStdout)
                listener.stdoutData(data, n);
              else
                listener.stderrData(data, n);
            }
          }
        }
        in.close();
      }
      catch (IOException ex) {
      }
    }
  }
}
