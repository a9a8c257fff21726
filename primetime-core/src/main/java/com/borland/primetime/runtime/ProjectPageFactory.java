/*
 * Supplies property pages for a single project: each call creates a new RuntimePropertyPage for
 * the project given at construction, under the page name passed to the superclass.
 */
package com.borland.primetime.runtime;

import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

class ProjectPageFactory extends PropertyPageFactory {
  private final Project project;

  public PropertyPage createPropertyPage() {
    PropertyPage rc = new RuntimePropertyPage(project);
    return rc;
  }

  ProjectPageFactory(Project project, String pageName) {
    super(pageName);
    this.project = project;
  }
}
