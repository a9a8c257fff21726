package com.borland.primetime.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * A build menu item of a project is stored under its key and made again from
 * it, with its name and its build actions.
 */
public class ProjectBuildActionContainerTest {

  @Test
  public void containerIsMadeAgainFromItsKey() {
    ProjectBuildActionContainer container = new ProjectBuildActionContainer("Deploy all", '%', "Deploy all", "Deploy all");
    container.setBuildActions(new BuildAction[] {BuildAction.NO_BUILD_ACTION, BuildAction.NO_BUILD_ACTION});

    BuildActionContainer copy = (BuildActionContainer)BuildAction.createFromKey(null, container.getKey());
    assertEquals("Deploy all", copy.getName());
    assertEquals(2, copy.getBuildActions().length);
    assertSame(BuildAction.NO_BUILD_ACTION, copy.getBuildActions()[1]);
  }
}
