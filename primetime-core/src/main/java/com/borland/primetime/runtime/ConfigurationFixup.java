package com.borland.primetime.runtime;

import com.borland.primetime.node.Project;

import java.util.Map;

/**
 * Brings the settings of a run configuration that is read up to date.
 * Fixups are registered with RuntimeManager.registerConfigurationFixup.
 */
public interface ConfigurationFixup {
  public void fixupConfiguration(Project project, Map configuration);
}
