package com.borland.primetime.ide;

import com.borland.primetime.node.ProjectGroup;

import java.util.EventListener;

/**
 * Notified when a Browser activates or closes a project group.
 */
public interface ProjectGroupBrowserListener extends EventListener {

  public void projectGroupBrowserActivated(Browser browser, ProjectGroup group);

  public void projectGroupBrowserClosed(Browser browser, ProjectGroup group);
}
