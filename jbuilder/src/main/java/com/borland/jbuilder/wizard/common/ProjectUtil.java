package com.borland.jbuilder.wizard.common;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.properties.NodeArrayProperty;
import com.borland.primetime.properties.NodeProperty;

/**
 * Package settings of a project that wizards and designers start from.
 */
public class ProjectUtil {
  /** The packages last used in the project, the latest first. */
  public static final NodeArrayProperty PACKAGE_HISTORY = new NodeArrayProperty("sys", "PackageHistory");
  /** The project's default package. */
  public static final NodeProperty PACKAGE = new NodeProperty("sys", "DefaultPackage", "");

  public static String[] getPackageHistory(JBProject project) {
    return PACKAGE_HISTORY.getValues(project);
  }

  public static String getPackageName(JBProject project) {
    return PACKAGE.getValue(project);
  }
}
