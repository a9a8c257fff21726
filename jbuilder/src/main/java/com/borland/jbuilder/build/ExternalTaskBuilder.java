/*
 * Turns external task nodes into build tasks and runs their programs. updateBuildProcess creates
 * one ExternalBuildTask per node and fills in its node and trimmed command; the build later calls
 * build(). That method starts the program, reads standard error on a second thread while the
 * calling thread reads standard output, and feeds each line through copyLines. Builders are
 * registered only when initOpenTool sees SE enabled.
 */
package com.borland.jbuilder.build;

import com.borland.jbuilder.ide.JBuilderIcons;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.ExternalTaskNode;
import com.borland.jbuilder.node.ExternalTaskPropertyGroup;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.BuildTask;
import com.borland.primetime.build.Builder;
import com.borland.primetime.build.BuilderManager;
import com.borland.primetime.build.ExternalTask;
import com.borland.primetime.build.Phase;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.runner.Runner;
import com.borland.primetime.vfs.Url;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

/**
 * Makes the external task nodes of a project: each one with a command line adds a task to the
 * "postcompile" phase that runs the program in the project folder and sends its output to the
 * build messages.
 */
public class ExternalTaskBuilder extends Builder {

  public boolean isMakeable(Node node) {
    return node instanceof ExternalTaskNode;
  }

  public void updateBuildProcess(BuildProcess buildProcess, Node node) {
    if (node instanceof ExternalTaskNode) {
      String command = ExternalTaskPropertyGroup.EXECUTABLE.getValue(node);
      // A null, empty or all-blank command adds no task, so such a node builds as nothing.
      if (command != null && command.trim().length() > 0) {
        ExternalBuildTask task = (ExternalBuildTask)buildProcess.createTask(ExternalBuildTask.class, Phase.POST_COMPILE_PHASE);
        task.node = (ExternalTaskNode)node;
        task.command = command.trim();
      }
    }
  }

  /**
   * Runs one external task's command line.
   */
  public static class ExternalBuildTask extends BuildTask implements ExternalTask {
    /**
     * For "src/A.java:12: missing ;" group 1 is "src/A.java", group 2 is "12" and the message is
     * "missing ;". A file part with a colon, such as "C:\A.java:3:", fails to match, and the line
     * is reported whole.
     */
    static final Pattern FILE_LINE = Pattern.compile("^([^:\\s]+):(\\d+):");
    ExternalTaskNode node;
    String command;

    public boolean isDisplayOutput() {
      return true;
    }

    public Icon getSmallDisplayIcon() {
      return JBuilderIcons.ICON_EXTERNALBUILDTASK;
    }

    public String getDisplayName() {
      return node.getLongDisplayName();
    }

    /**
     * @return true if the program ran and ended with exit code 0
     */
    public boolean build(final BuildProcess buildProcess) {
      Url dir = node.getProject().getProjectPath();
      Process started = null;
      try {
        // With a null environment the program inherits this process's environment; with no project
        // path it runs in the current working folder.
        final Process process = Runtime.getRuntime().exec(Runner.splitCommandLine(command), null,
                                                          dir != null ? dir.getFileObject() : null);
        started = process;
        // Both pipes are drained at once, so the program cannot block on a full buffer of one
        // while the other is being read.
        Thread errors = new Thread("External task errors") {
          public void run() {
            copyLines(buildProcess, process.getErrorStream(), true);
          }
        };
        errors.start();
        copyLines(buildProcess, process.getInputStream(), false);
        // Joining first ensures every error line has been reported before the exit code decides
        // the result.
        errors.join();
        return process.waitFor() == 0;
      }
      catch (IOException ex) {
        // The exception comes from starting the program, such as when it is not found, and is
        // reported as an error with no position.
        buildProcess.fireBuildInformation(this, null, ex.getMessage(), BuildProcess.UNKNOWN_LINE, BuildProcess.UNKNOWN_COLUMN, true);
        return false;
      }
      catch (InterruptedException ex) {
        // An interrupted wait ends the program if it started, and restores the thread's interrupt
        // flag for the caller.
        if (started != null)
          started.destroy();
        Thread.currentThread().interrupt();
        return false;
      }
    }

    void copyLines(BuildProcess buildProcess, InputStream in, boolean stdErr) {
      try {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        for (String line; (line = reader.readLine()) != null; ) {
          // "file:line: text" names a position in a file, relative to the project folder
          Matcher m = FILE_LINE.matcher(line);
          // Lines without a file position, or in a project without a path, keep a null url and are
          // shown as they are.
          Url url = m.find() && node.getProject().getProjectPath() != null ? node.getProject().getProjectPath().getRelativeUrl(m.group(1)) : null;
          synchronized (this) { // stdout and stderr lines come from two threads
            buildProcess.fireBuildInformation(this, url, url != null ? line.substring(m.end()).trim() : line, url != null ? Integer.parseInt(m.group(2)) : BuildProcess.UNKNOWN_LINE, BuildProcess.UNKNOWN_COLUMN, stdErr);
          }
        }
      }
      catch (IOException ex) {
      }
    }
  }

  public static void initOpenTool(byte major, byte minor) {
    if (JBuilderInfo.isSeEnabled())
      BuilderManager.registerBuilder(new ExternalTaskBuilder());
  }
}
