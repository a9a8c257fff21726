/*
 * Exercises Runner, which starts an external command line. It checks the exit code, the captured
 * stdout and stderr lines, the listener's callbacks, the working directory, environment variables,
 * and the shell-like splitting of a command string into arguments.
 */
package com.borland.primetime.util.runner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class RunnerTest {

  @Test
  public void runsCommandWithQuotedArguments() throws Exception {
    // createTempFile reserves a unique name; deleting that file and making a directory in its
    // place gives a fresh working directory.
    File dir = File.createTempFile("runner", "");
    dir.delete();
    dir.mkdir();
    Runner runner = new Runner();
    runner.setDirectory(dir);
    runner.setEnvironmentVariable("RUNNER_TEST", "env value");
    final ArrayList lines = new ArrayList();
    runner.setListener(new SimpleRunnerListener() {
      public void stdoutText(String text) {
        lines.add(text);
      }
    });
    // The trailing sh fills $0 and "two words" becomes $1, so the quotes must keep it as one
    // argument. The script prints to both streams and then exits with 3.
    runner.run("sh -c 'echo \"$1\" in $(basename \"$PWD\"); echo $RUNNER_TEST; echo oops >&2; exit 3'"
               + " sh \"two words\"");
    assertEquals(3, runner.getExitCode());
    assertEquals(Arrays.asList(new String[] {"two words in " + dir.getName(), "env value"}), runner.getStdout());
    // The listener must receive the same stdout lines, in the same order, that getStdout returns.
    assertEquals(runner.getStdout(), lines);
    assertEquals(Arrays.asList(new String[] {"oops"}), runner.getStderr());
    dir.delete();
  }

  @Test
  public void missingProgramGivesExitCodeMinusOne() {
    Runner runner = new Runner();
    runner.run("no-such-program-here");
    // A program that cannot start yields -1 and at least one stderr line instead of an exception.
    assertEquals(-1, runner.getExitCode());
    assertTrue(runner.getStderr().size() > 0);
  }

  @Test
  public void splitsLikeAShell() {
    // Double quotes group words and may hold single quotes and backslash-escaped double quotes. ''
    // gives an empty argument, and runs of spaces only separate.
    assertArrayEquals(new String[] {"-d", ":local:/a b", "co", "it's", "x\"y", ""},
                      Runner.splitCommandLine(" -d \":local:/a b\"  co \"it's\" \"x\\\"y\" ''"));
  }
}
