/*
 * Supplies run property pages for one run configuration: each new RunPropertyPage gets the
 * configuration's project and its settings map, so edits on the page go into that configuration's
 * map.
 */
package com.borland.primetime.runtime;

import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

class RunConfigurationPageFactory extends PropertyPageFactory {
  private final RunConfiguration configuration;

  RunConfigurationPageFactory(RunConfiguration config, String pageName) {
    super(pageName);
    configuration = config;
  }

  public PropertyPage createPropertyPage() {
    PropertyPage rc = new RunPropertyPage(configuration.getProject(),
        configuration.getMap());
    return rc;
  }

}
