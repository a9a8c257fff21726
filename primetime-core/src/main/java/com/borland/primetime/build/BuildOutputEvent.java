/*
 * Event reporting an output Url produced by a build task. The task is the event source, read back
 * through getBuildTask, and a flag tells whether the output was created.
 */
package com.borland.primetime.build;

import com.borland.primetime.vfs.Url;

import java.util.EventObject;

public class BuildOutputEvent extends EventObject {
  private Url outputUrl;
  private boolean created;

  public Url getOutputUrl() {
    return outputUrl;
  }

  public boolean isCreated() {
    return created;
  }

  public Object getBuildTask() {
    return getSource();
  }

  public BuildOutputEvent (Object source, Url outputUrl, boolean created) {
    super (source);
    this.created = created;
    this.outputUrl = outputUrl;
  }
}
