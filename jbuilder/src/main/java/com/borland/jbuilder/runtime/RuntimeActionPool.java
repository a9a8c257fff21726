package com.borland.jbuilder.runtime;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.MapProperty;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.runtime.RunMode;
import com.borland.primetime.runtime.RunPropertyGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/**
 * Compiles a Java project and starts its program. The main class is the one of a run
 * configuration, or else the class of the Java file being edited. The debugger installs its
 * bootstrap class, whose static debug(Browser, JBProject, String mainClass, String classPath,
 * boolean stopInMain) starts a program under the debugger.
 */
public class RuntimeActionPool {
  public static final MapProperty MAIN_CLASS = new MapProperty("runtime", "MainClass", "");

  /** The debugger's bootstrap class, or null while no debugger is installed. */
  public static Class debugBootstrapClass;

  /** Compiles the project and starts it under the debugger. */
  public static final BrowserAction ACTION_ProjectDebug = new BrowserAction(Res.debugProjectText,
      Res.debugProjectMnemonic.charAt(0), Res.debugProjectDescription, BrowserIcons.ICON_PROGRAMRESUME) {
    public void update(Browser browser) {
      setEnabled(debugBootstrapClass != null && getProject(browser) != null);
    }

    public void actionPerformed(Browser browser) {
      compileAndRun(browser, getDefaultRuntimeIndex(browser), RunMode.DEBUG, false);
    }
  };

  /**
   * The index of the default run configuration of the browser's project, or
   * RunPropertyGroup.INVALID_INDEX.
   */
  public static int getDefaultRuntimeIndex(Browser browser) {
    JBProject project = getProject(browser);
    return project == null ? RunPropertyGroup.INVALID_INDEX : RunPropertyGroup.getDefaultConfiguration(project);
  }

  private static JBProject getProject(Browser browser) {
    return browser != null && browser.getProjectView().getActiveUserProject() instanceof JBProject
        ? (JBProject) browser.getProjectView().getActiveUserProject() : null;
  }

  /**
   * Compiles the project's sources into its output folder and runs the main class of the run
   * configuration in the mode (RunMode.DEBUG: under the debugger, stopping at the first line of
   * main if stopInMain). Compiler errors go to the compiler tab and nothing is run.
   */
  public static void compileAndRun(Browser browser, int configuration, int mode, boolean stopInMain) {
    JBProject project = getProject(browser);
    if (project == null)
      return;
    String mainClass = "";
    if (configuration != RunPropertyGroup.INVALID_INDEX)
      mainClass = MAIN_CLASS.getValue(new RunConfiguration(project, configuration).getMap());
    Node node = browser.getActiveNode();
    if ((mainClass == null || mainClass.length() == 0) && node instanceof JavaFileNode)
      mainClass = com.borland.jbuilder.debugger.DebugInfoManager.getClassName(((JavaFileNode) node).getUrl());
    MessageView messages = browser.getMessageView();
    if (mainClass == null || mainClass.length() == 0) {
      browser.getStatusView().setText(Res.noMainClass);
      return;
    }
    File out = project.getOutPath().getFileObject();
    if (!compile(project, out, messages))
      return;
    if (mode == RunMode.DEBUG && debugBootstrapClass != null) {
      try {
        debugBootstrapClass.getMethod("debug", new Class[] {Browser.class, JBProject.class, String.class, String.class, boolean.class})
            .invoke(null, new Object[] {browser, project, mainClass, out.getPath(), Boolean.valueOf(stopInMain)});
      } catch (Exception ex) {
        messages.addMessage(MessageView.CATEGORY_ERROR, String.valueOf(ex.getCause() != null ? ex.getCause() : ex));
      }
    }
  }

  /**
   * Compiles the sources of the project into the folder; false on errors, which are shown in the
   * compiler tab.
   */
  public static boolean compile(JBProject project, File out, MessageView messages) {
    JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
    ArrayList args = new ArrayList();
    args.add("-g");
    args.add("-d");
    args.add(out.getPath());
    File src = project.getSourcePath()[0].getFileObject();
    addSources(src.isDirectory() ? src : project.getProjectPath().getFileObject(), args);
    if (args.size() == 3)
      return true;
    if (compiler == null) {
      messages.clearMessages(MessageView.CATEGORY_COMPILER);
      messages.addMessage(MessageView.CATEGORY_COMPILER, Res.compileFailed);
      messages.addMessage(MessageView.CATEGORY_COMPILER, "No system Java compiler is available.");
      messages.showTab(MessageView.CATEGORY_COMPILER);
      return false;
    }
    out.mkdirs();
    ByteArrayOutputStream errors = new ByteArrayOutputStream();
    int result = compiler.run(null, errors, errors, (String[]) args.toArray(new String[args.size()]));
    if (result != 0) {
      messages.clearMessages(MessageView.CATEGORY_COMPILER);
      messages.addMessage(MessageView.CATEGORY_COMPILER, Res.compileFailed);
      String[] lines = errors.toString().split("\\r?\\n");
      for (int i = 0; i < lines.length; i++)
        messages.addMessage(MessageView.CATEGORY_COMPILER, lines[i]);
      messages.showTab(MessageView.CATEGORY_COMPILER);
    }
    return result == 0;
  }

  private static void addSources(File dir, ArrayList args) {
    File[] files = dir.listFiles();
    for (int i = 0; files != null && i < files.length; i++) {
      if (files[i].isDirectory())
        addSources(files[i], args);
      else if (files[i].getName().endsWith(".java"))
        args.add(files[i].getPath());
    }
  }
}
