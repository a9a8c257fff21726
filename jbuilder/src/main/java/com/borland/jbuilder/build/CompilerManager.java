package com.borland.jbuilder.build;

import com.sun.tools.javac.v8.util.Context;

/**
 * The compilers of one project. Users of a compile context synchronize on the context lock.
 */
public class CompilerManager {
  private final Object contextLock = new Object();
  private JspCompilerManager jspCompilerManager;

  public Object getContextLock() {
    return contextLock;
  }

  public synchronized JspCompilerManager getJspCompilerManager() {
    if (jspCompilerManager == null)
      jspCompilerManager = new JspCompilerManager();
    return jspCompilerManager;
  }

  /**
   * Compiles the project's JSP pages; keeps the compile context they share.
   */
  public static class JspCompilerManager {
    private Context projectContext;

    public synchronized Context getProjectContext() {
      if (projectContext == null)
        projectContext = new Context();
      return projectContext;
    }
  }
}
