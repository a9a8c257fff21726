/*
 * Adapter that gives an empty body to each build callback declared here, so a subclass overrides
 * only the events it cares about. Any callback it does not override drops its events silently.
 */
package com.borland.primetime.build;

import com.borland.primetime.vfs.Url;

public abstract class BuildListener extends StaticBuildListener {
  public BuildListener() {
  }

  //////////////////////////////////////////////////////////////////////////////
  // Empty methods if you don't need specific events

  public void buildOutputEvent (BuildProcess buildProcess, BuildOutputEvent buildOutputEvent) { }
  public void taskFinished (BuildProcess process, Object task) { }
  public void taskStarted (BuildProcess process, Object task) { }
  public void targetFinished (BuildProcess process, String target) { }
  public void targetStarted (BuildProcess process, String target) { }
  /**
   * Two overloads: one takes a batch of BuildInformation entries, the other one entry as separate
   * values. Overriding one does not catch calls made to the other.
   */
  public void buildInformation (BuildProcess process, ExternalTask task,
                                BuildInformation[] info) { }
  public void buildInformation (BuildProcess buildProcess, ExternalTask task,
                                Url url, String strMsg, int line, int col, boolean stdErr) { }
  public void buildProblem (BuildProcess buildProcess, Url url, boolean warning,
                            String category, int line, int col, String strMsg) { }
  public void buildMessage (BuildProcess buildProcess, String source, String message) { }
  /**
   * One overload reports status as flags and the other as a done boolean. Each is ignored unless
   * overridden.
   */
  public void buildStatus (BuildProcess buildProcess, String message, int statusFlags) { }
  public void buildStatus (BuildProcess buildProcess, String message, boolean done) { }
}
