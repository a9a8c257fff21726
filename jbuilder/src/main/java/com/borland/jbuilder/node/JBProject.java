package com.borland.jbuilder.node;

import com.borland.jbuilder.build.CompilerManager;
import com.borland.jbuilder.debugger.DebugInfoManager;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.LocalProject;
import com.borland.primetime.node.ProjectStorage;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;

/**
 * A project of Java sources: besides the nodes of a local project it knows where its sources and
 * classes lie, and keeps the source model (JOT) and the compilers of the project.
 */
public class JBProject extends LocalProject {
  public static final String EXTENSION = "jpx";

  static Class jbProjectClass;
  static Class storageClass;

  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  private JotPackages jotPackages;
  private CompilerManager compilerManager;
  private DebugInfoManager debugInfoManager;

  public JBProject(Url url) throws DuplicateNodeException, InvalidUrlException {
    super(url);
  }

  /**
   * The folders holding the project's sources: the "src" folder and the project folder.
   */
  public Url[] getSourcePath() {
    Url dir = getProjectPath();
    return new Url[] {dir.getRelativeUrl("src"), dir};
  }

  /**
   * The folder the project's classes are compiled into.
   */
  public Url getOutPath() {
    return getProjectPath().getRelativeUrl("classes");
  }

  public synchronized JotPackages getJotPackages() {
    if (jotPackages == null)
      jotPackages = new JotPackages(this);
    return jotPackages;
  }

  public synchronized CompilerManager getCompilerManager() {
    if (compilerManager == null)
      compilerManager = new CompilerManager();
    return compilerManager;
  }

  public synchronized DebugInfoManager getDebugInfoManager() {
    if (debugInfoManager == null)
      debugInfoManager = new DebugInfoManager(this);
    return debugInfoManager;
  }

  /**
   * Registers the project type and its storage (that of a local project) for the extension.
   */
  public static void initOpenTool(byte major, byte minor) {
    registerProjectClass(EXTENSION, Res.javaProjectType,
        jbProjectClass == null ? (jbProjectClass = classForName("com.borland.jbuilder.node.JBProject")) : jbProjectClass,
        BrowserIcons.ICON_PROJECT);
    ProjectStorage.registerStorageClass(EXTENSION, Res.javaProjectType,
        storageClass == null ? (storageClass = classForName("com.borland.primetime.node.LocalProjectStorage")) : storageClass);
  }
}
