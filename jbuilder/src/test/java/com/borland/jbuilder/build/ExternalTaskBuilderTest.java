/*
 * Runs four external tasks of a fresh project through a "make" build and checks what a build
 * listener receives. Each printed line arrives as build information under its task. A "file:line:"
 * line also carries a Url and a line number. The failing task gives exactly one build problem. The
 * external-task builder is registered with the global builder manager before building, and only
 * when no such builder is already there.
 */
package com.borland.jbuilder.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.borland.jbuilder.node.ExternalTaskNode;
import com.borland.jbuilder.node.ExternalTaskPropertyGroup;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.build.BuildListener;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.Builder;
import com.borland.primetime.build.BuilderManager;
import com.borland.primetime.build.ExternalTask;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * Make runs a project's external tasks, their command lines split as a shell does, and reports
 * their output and failure.
 */
public class ExternalTaskBuilderTest {

  @Test
  public void makeRunsTheTaskAndReportsItsOutput() throws Exception {
    // A new temporary folder per run, so the project file it holds never exists beforehand.
    File dir = Files.createTempDirectory("ext").toFile();
    // Registers the JBProject open tool before the project below is opened with its extension.
    JBProject.initOpenTool((byte)0, (byte)0);
    Builder[] builders = BuilderManager.getBuilders();
    boolean registered = false;
    // The OR over all registered builders makes the flag true if any one of them is an
    // ExternalTaskBuilder. A second run in the same JVM therefore does not register another.
    for (int i = 0; i < builders.length; i++)
      registered |= builders[i] instanceof ExternalTaskBuilder;
    if (!registered)
      BuilderManager.registerBuilder(new ExternalTaskBuilder());
    Project project = Project.getProject(new Url(new File(dir, "p." + JBProject.EXTENSION)));
    ExternalTaskNode ok = new ExternalTaskNode(project, project, "Echo");
    // The executable value is a whole command line, which the builder splits into a program and
    // its arguments.
    ExternalTaskPropertyGroup.EXECUTABLE.setValue(ok, "echo made");
    ExternalTaskNode failing = new ExternalTaskNode(project, project, "Fail");
    // ls on a missing file exits with a non-zero status, which is the failure the problems list
    // must show.
    ExternalTaskPropertyGroup.EXECUTABLE.setValue(failing, "ls no-such-file");
    ExternalTaskNode position = new ExternalTaskNode(project, project, "Position");
    ExternalTaskPropertyGroup.EXECUTABLE.setValue(position, "echo a.txt:2: oops");
    ExternalTaskNode quoted = new ExternalTaskNode(project, project, "Quoted");
    // The quoted text stays one argument to sh -c, so the shell prints "one" and "two" on separate
    // lines. Split at every blank, the script would fall apart.
    ExternalTaskPropertyGroup.EXECUTABLE.setValue(quoted, "sh -c \"echo one; echo two\"");

    final ArrayList output = new ArrayList();
    final ArrayList problems = new ArrayList();
    BuildProcess process = new BuildProcess(project);
    process.addBuildListener(new BuildListener() {
      // Each line is recorded as "Name: text", with " @file:line" appended only when a Url came
      // with it. For example, the position task gives "...: oops @a.txt:2".
      public void buildInformation(BuildProcess p, ExternalTask task, Url url, String text, int line, int col, boolean stdErr) {
        output.add(task.getDisplayName() + ": " + text + (url != null ? " @" + url.getName() + ":" + line : ""));
      }
      // Only the message is kept; its Url, position and help are ignored.
      public void buildProblem(BuildProcess p, Url url, boolean error, String message, int line, int col, String help) {
        problems.add(message);
      }
    });
    // The lists are filled through the listener during the build and read only after build
    // returns.
    process.build(false, "make");
    // The list's text is the assertion message, so a failure shows every line that was received.
    assertTrue(output.toString(), output.contains(ok.getLongDisplayName() + ": made"));
    // a "file:line:" line is a message that leads to that line
    assertTrue(output.toString(), output.contains(position.getLongDisplayName() + ": oops @a.txt:2"));
    // a quoted argument with blanks is one argument, as in a shell
    assertTrue(output.toString(), output.contains(quoted.getLongDisplayName() + ": two"));
    // the failed task is named in its heading
    assertEquals(Arrays.asList(new String[] {"Error in " + failing.getLongDisplayName()}), problems);
  }
}
