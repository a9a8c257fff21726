/*
 * Starts the IDE in a fixed order. When a socket port property is set and an IDE answers on it,
 * the files are handed over and nothing else runs. Otherwise the settings folder is created and
 * loaded, and Core and UI OpenTools are initialised before the saved properties are read, with
 * Node after. The menus are then filled on the Swing thread and a Browser opens the argument
 * files. initializeOpenTools keeps a set of category:class keys across calls, so each listed class
 * runs its initOpenTool at most once per category.
 */
package com.borland.primetime;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.build.BrowserBuildListener;
import com.borland.primetime.build.BuilderManager;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserFile;
import com.borland.primetime.ide.BrowserNavigate;
import com.borland.primetime.ide.BrowserPropertyGroup;
import com.borland.primetime.ide.BrowserView;
import com.borland.primetime.ide.BrowserWindow;
import com.borland.primetime.ide.GalleryDialog;
import com.borland.primetime.ide.HelpManagerActions;
import com.borland.primetime.ide.HistoryPropertyGroup;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.ide.ShutdownListener;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroupActionPool;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.properties.Property;
import com.borland.primetime.properties.PropertyDialog;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.runtime.ProcessRunner;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.TextView;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardManager;

/**
 * Starts the IDE. The OpenTools of every module are listed by category in the
 * module's META-INF/MANIFEST.MF (entries such as <code>OpenTools-Core:</code>
 * naming the classes that have <code>initOpenTool(byte, byte)</code>); they are
 * loaded category by category, the settings are read, the menus and toolbars are
 * built, a Browser is shown and the files named on the command line are opened.
 *
 * Options: <code>-verbose</code> reports what is loaded and registered.
 * The settings folder is <code>-Dcom.borland.primetime.settings</code>, else
 * <code>.primetime</code> in the user's home; the install folder (holding
 * <code>doc/</code> and <code>defaults/</code>) is
 * <code>-Dcom.borland.primetime.install</code>, else the folder above the
 * class path entry that holds the IDE.
 */
public class PrimeTime {
  /**
   * The OpenTools API version handed to every initOpenTool.
   */
  public static final byte CURRENT_MAJOR_VERSION = 4;
  public static final byte CURRENT_MINOR_VERSION = 0;

  /**
   * Set from -verbose at the very start of main, so every later report and stack trace print
   * already sees it.
   */
  private static boolean verbose;
  /**
   * Holds category:className keys that have already been attempted. It is shared by all calls and
   * only touched inside the synchronized initializeOpenTools.
   */
  private static Set initialized = new HashSet();

  /**
   * The top-level menus, each a popup group of separated sections.
   */
  public static final ActionGroup GROUP_File = new ActionGroup("File", 'F', true);
  public static final ActionGroup GROUP_Edit = new ActionGroup("Edit", 'E', true);
  public static final ActionGroup GROUP_Search = new ActionGroup("Search", 'S', true);
  public static final ActionGroup GROUP_View = new ActionGroup("View", 'V', true);
  public static final ActionGroup GROUP_Project = new ActionGroup("Project", 'P', true);
  public static final ActionGroup GROUP_Tools = new ActionGroup("Tools", 'T', true);
  /**
   * Every menu mnemonic is distinct; Wizards takes Z because W is Window's.
   */
  public static final ActionGroup GROUP_Wizards = new ActionGroup("Wizards", 'Z', true);
  public static final ActionGroup GROUP_Window = new ActionGroup("Window", 'W', true);
  public static final ActionGroup GROUP_Help = new ActionGroup("Help", 'H', true);

  public static boolean isVerbose() {
    return verbose;
  }

  /**
   * Calls <code>initOpenTool</code> once on every class that a manifest on the
   * class path lists under <code>OpenTools-&lt;category&gt;</code>.
   */
  public static synchronized void initializeOpenTools(String category) {
    // For category Core the manifest attribute read is OpenTools-Core.
    String key = "OpenTools-" + category;
    ArrayList classNames = new ArrayList();
    try {
      // Every META-INF/MANIFEST.MF the class loader can see is read, so each module on the class
      // path adds its own list.
      Enumeration manifests = PrimeTime.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
      while (manifests.hasMoreElements()) {
        URL url = (URL)manifests.nextElement();
        InputStream in = url.openStream();
        try {
          Attributes attributes = new Manifest(in).getMainAttributes();
          // A manifest without the attribute adds nothing, since getValue returns null for it.
          String value = attributes.getValue(key);
          if (value != null) {
            // The value is split on whitespace, so one attribute can name several classes, which
            // are kept in order.
            StringTokenizer st = new StringTokenizer(value);
            while (st.hasMoreTokens())
              classNames.add(st.nextToken());
          }
        }
        finally {
          // The stream is closed in finally, so a manifest that fails to parse still has its
          // stream closed before the catch below.
          in.close();
        }
      }
    }
    catch (Exception ex) {
      // A failure while reading stops the scan of the remaining manifests, but the classes
      // gathered so far are still initialised below.
      ex.printStackTrace();
    }
    for (int i = 0; i < classNames.size(); i++) {
      String className = (String)classNames.get(i);
      // add returns false for a key already present. A class listed twice, or met again by a
      // second call for the same category, is skipped, while the same class under another category
      // still runs.
      if (!initialized.add(category + ":" + className))
        continue;
      if (verbose)
        System.out.println("OpenTool " + category + ": " + className);
      try {
        // getMethod finds only a public initOpenTool(byte, byte). It is invoked with a null
        // target, so it must be static.
        Method init = Class.forName(className).getMethod("initOpenTool", new Class[] {Byte.TYPE, Byte.TYPE});
        // Every OpenTool receives the version constants, 4 and 0.
        init.invoke(null, new Object[] {new Byte(CURRENT_MAJOR_VERSION), new Byte(CURRENT_MINOR_VERSION)});
      }
      catch (Throwable ex) {
        // Throwable is caught, so a missing class, a missing method or an exception thrown inside
        // initOpenTool skips only that tool. Its key stays in initialized, so it is not tried
        // again.
        System.err.println("OpenTool " + className + " failed to load: " + ex);
        if (verbose)
          ex.printStackTrace();
      }
    }
  }

  /**
   * Answers the edition switches that InfoBooleanProperty asks for: every
   * feature the code holds is on.
   */
  static class EditionProperty extends InfoBooleanProperty {
    EditionProperty() {
      super("PrimeTime", "edition");
    }

    /**
     * The state string follows the boolean: enabled when findBoolean is true, disabled otherwise.
     */
    protected String findState(Property prop) {
      return findBoolean(prop) ? "enabled" : "disabled";
    }

    protected boolean findBoolean(Property prop) {
      // Only the PrimeTime hide-if-disabled switch is false. For example,
      // PrimeTime/hide-if-disabled gives false and disabled, while PrimeTime/edition or any
      // property of another category gives true and enabled.
      return !("PrimeTime".equals(prop.category) && "hide-if-disabled".equals(prop.name));
    }
  }

  private static Url folder(String property, Url fallback) {
    String path = System.getProperty(property);
    // A relative path in the property is resolved against the current working folder; without the
    // property the fallback is returned as given.
    return path != null ? new Url(new File(path).getAbsoluteFile()) : fallback;
  }

  /**
   * Fills the menu groups with sections and gives them and four toolbars to Browser. It must run
   * after the OpenTools load, since GROUP_Wizards gets only the wizards WizardManager holds at
   * that moment.
   */
  private static void registerMenus() {
    ActionGroup section;
    section = new ActionGroup();
    section.add(GalleryDialog.ACTION_ObjectGallery);
    section.add(BrowserFile.ACTION_FileNew);
    section.add(Browser.ACTION_FileOpen);
    section.add(Browser.ACTION_ProjectFileOpen);
    section.add(Browser.GROUP_Reopen);
    GROUP_File.add(section);
    section = new ActionGroup();
    section.add(BrowserFile.ACTION_CloseProjects);
    section.add(Browser.ACTION_NodeClose);
    section.add(Browser.ACTION_NodeCloseAll);
    GROUP_File.add(section);
    section = new ActionGroup();
    section.add(Browser.ACTION_NodeSave);
    section.add(Browser.ACTION_NodeSaveAs);
    section.add(BrowserFile.ACTION_NodeSaveCopyAs);
    section.add(Browser.ACTION_NodeSaveAll);
    section.add(Browser.ACTION_ProjectSave);
    section.add(Browser.ACTION_NodeRevert);
    section.add(Browser.ACTION_NodeRename);
    GROUP_File.add(section);
    section = new ActionGroup();
    section.add(Browser.ACTION_PageLayout);
    section.add(Browser.ACTION_Print);
    GROUP_File.add(section);
    section = new ActionGroup();
    section.add(Browser.ACTION_BrowserExit);
    GROUP_File.add(section);

    section = new ActionGroup();
    section.add(Browser.DELEGATE_Undo);
    section.add(Browser.DELEGATE_Redo);
    GROUP_Edit.add(section);
    section = new ActionGroup();
    section.add(Browser.DELEGATE_Cut);
    section.add(Browser.DELEGATE_Copy);
    section.add(Browser.DELEGATE_Paste);
    section.add(Browser.DELEGATE_Delete);
    section.add(Browser.DELEGATE_SelectAll);
    GROUP_Edit.add(section);
    section = new ActionGroup();
    section.add(Browser.ACTION_FormatCode);
    section.add(Browser.ACTION_FormatFile);
    GROUP_Edit.add(section);

    section = new ActionGroup();
    section.add(Browser.DELEGATE_SearchFind);
    section.add(Browser.DELEGATE_SearchReplace);
    section.add(Browser.DELEGATE_SearchAgain);
    section.add(Browser.DELEGATE_SearchIncremental);
    section.add(Browser.ACTION_ReplaceInPath);
    GROUP_Search.add(section);

    section = new ActionGroup();
    section.add(BrowserView.STATE_ProjectPaneVisible);
    section.add(BrowserView.STATE_StructurePaneVisible);
    section.add(BrowserView.STATE_ContentPaneVisible);
    section.add(BrowserView.STATE_MessagePaneVisible);
    section.add(BrowserView.STATE_StatusPaneVisible);
    section.add(BrowserView.STATE_ToolBarPaneVisible);
    section.add(Browser.ACTION_ToggleCurtain);
    GROUP_View.add(section);
    section = new ActionGroup();
    section.add(Browser.GROUP_ToolBars);
    section.add(Browser.ACTION_ToolBarShowAll);
    section.add(Browser.ACTION_ToolBarHideAll);
    GROUP_View.add(section);
    section = new ActionGroup();
    section.add(Browser.ACTION_NavigateBack);
    section.add(Browser.ACTION_NavigateForward);
    section.add(Browser.GROUP_NavigateTo);
    section.add(Browser.ACTION_PreviousOpenNode);
    section.add(Browser.ACTION_NextOpenNode);
    GROUP_View.add(section);

    section = new ActionGroup();
    section.add(ProjectView.ACTION_FileAdd);
    section.add(ProjectView.ACTION_DirectoryNodeAdd);
    section.add(ProjectView.ACTION_NewFolder);
    section.add(ProjectView.ACTION_ProjectNodeRemove);
    section.add(ProjectView.ACTION_ProjectNodeRename);
    section.add(ProjectView.ACTION_ProjectRefresh);
    section.add(ProjectView.ACTION_ProjectCloseActive);
    GROUP_Project.add(section);
    section = new ActionGroup();
    section.add(BrowserBuildListener.ACTION_ProjectMake);
    section.add(BrowserBuildListener.ACTION_ProjectRebuild);
    section.add(ProcessRunner.ACTION_ProjectRun);
    GROUP_Project.add(section);
    // The project-group build group is added whole, between the build section and the properties
    // section, not inside a new section.
    GROUP_Project.add(BrowserBuildListener.GROUP_ProjectGroupBuild);
    section = new ActionGroup();
    section.add(Browser.ACTION_EditProjectProperties);
    section.add(ProjectGroupActionPool.ACTION_ProjectGroupProperties);
    section.add(Browser.ACTION_EditDefaultProjectProperties);
    GROUP_Project.add(section);

    section = new ActionGroup();
    section.add(Browser.ACTION_BrowserNew);
    section.add(BrowserWindow.ACTION_BrowserMinimizeAll);
    section.add(BrowserWindow.ACTION_BrowserRestoreAll);
    section.add(BrowserWindow.ACTION_BrowserCascadeAll);
    section.add(BrowserWindow.ACTION_BrowserTileVertically);
    section.add(BrowserWindow.ACTION_BrowserTileHorizontally);
    GROUP_Window.add(section);
    section = new ActionGroup();
    section.add(BrowserWindow.GROUP_OpenBrowsers);
    GROUP_Window.add(section);

    section = new ActionGroup();
    section.add(HelpManagerActions.DELEGATE_Help);
    GROUP_Help.add(section);

    section = new ActionGroup();
    section.add(PropertyDialog.ACTION_EditProperties);
    section.add(TextView.ACTION_EditProperties);
    GROUP_Tools.add(section);

    // Wizards registered after this call are not added to the Wizards menu here.
    WizardAction[] wizards = WizardManager.getWizardActions();
    for (int i = 0; i < wizards.length; i++)
      GROUP_Wizards.add(wizards[i]);

    // Menus that OpenTools added while loading (such as Team) stand between Project and Window.
    Browser.addMenuGroup(0, GROUP_File);
    Browser.addMenuGroup(1, GROUP_Edit);
    Browser.addMenuGroup(2, GROUP_Search);
    Browser.addMenuGroup(3, GROUP_View);
    Browser.addMenuGroup(4, GROUP_Project);
    Browser.addMenuGroup(GROUP_Tools);
    Browser.addMenuGroup(GROUP_Wizards);
    Browser.addMenuGroup(GROUP_Window);
    Browser.addMenuGroup(GROUP_Help);

    // Toolbar groups get a name and mnemonic but no popup flag, unlike the menu groups.
    ActionGroup toolBar = new ActionGroup("File", 'F');
    toolBar.add(Browser.ACTION_FileOpen);
    toolBar.add(Browser.ACTION_NodeSave);
    toolBar.add(Browser.ACTION_NodeSaveAll);
    Browser.addToolBarGroup(toolBar);
    toolBar = new ActionGroup("Edit", 'E');
    toolBar.add(Browser.DELEGATE_Undo);
    toolBar.add(Browser.DELEGATE_Redo);
    toolBar.add(Browser.DELEGATE_Cut);
    toolBar.add(Browser.DELEGATE_Copy);
    toolBar.add(Browser.DELEGATE_Paste);
    Browser.addToolBarGroup(toolBar);
    toolBar = new ActionGroup("Search", 'S');
    toolBar.add(Browser.DELEGATE_SearchFind);
    // The search combo delegate appears only on the toolbar, not in the Search menu.
    toolBar.add(Browser.DELEGATE_SearchCombo);
    Browser.addToolBarGroup(toolBar);
    toolBar = new ActionGroup("Navigate", 'N');
    toolBar.add(Browser.ACTION_NavigateBack);
    toolBar.add(Browser.ACTION_NavigateForward);
    Browser.addToolBarGroup(toolBar);
  }

  /**
   * A second start with <code>-Dborland.socket=&lt;port&gt;</code> hands its
   * files to the IDE that BrowserServer runs on that port, one "open" line a
   * connection, and ends; false if no IDE listens there.
   */
  private static boolean handToRunningIde(int port, String[] args) throws IOException {
    // A plain connect and close probes the port; any IOException, such as a refused connection,
    // means no IDE is listening, and main goes on to start one.
    try {
      new Socket("127.0.0.1", port).close();
    }
    catch (IOException ex) {
      return false;
    }
    // Each file gets its own connection carrying one line, and options starting with - are
    // skipped. For example, args -verbose and a.txt send one line: open followed by the absolute
    // path of a.txt.
    for (int i = 0; i < args.length; i++) {
      if (args[i].startsWith("-"))
        continue;
      Socket socket = new Socket("127.0.0.1", port);
      Writer out = new OutputStreamWriter(socket.getOutputStream());
      // Relative names are made absolute here, against this process's working folder.
      out.write("open " + new File(args[i]).getAbsolutePath() + "\n");
      // Closing the writer flushes the line and closes the socket with it.
      out.close();
    }
    // This is true even when every argument was an option, so no files are sent but the second
    // start still ends.
    return true;
  }

  public static void main(final String[] args) throws Exception {
    // -verbose may appear anywhere in args; like every argument starting with -, it is later
    // skipped as a file name.
    for (int i = 0; i < args.length; i++) {
      if ("-verbose".equals(args[i]))
        verbose = true;
    }
    String socketPort = System.getProperty("borland.socket");
    // A property that is not a number makes parseInt throw NumberFormatException out of main
    // before anything starts.
    if (socketPort != null && handToRunningIde(Integer.parseInt(socketPort), args))
      return;
    Url settings = folder("com.borland.primetime.settings", Project.getApplicationUserHome());
    // The folder is created before PropertyManager is given it; mkdirs does nothing when the
    // folder already exists.
    new File(settings.getFileObject().getPath()).mkdirs();
    PropertyManager.initializeProperties(settings);
    if (verbose)
      System.out.println("settings: " + settings + ", install: " + PropertyManager.getInstallRootUrl());

    // Installed before any OpenTool loads, so edition checks made during initOpenTool already get
    // its answers.
    Browser.setProperty(new EditionProperty());
    Project.setApplicationUserHome(settings);
    Browser.setApplicationUserHome(settings);

    // Core and UI OpenTools load before the saved properties are read, and Node after, so whatever
    // the first two register exists when readProperties runs.
    initializeOpenTools("Core");
    initializeOpenTools("UI");
    PropertyManager.readProperties();
    initializeOpenTools("Node");
    // The result is not kept; the call comes after the Node OpenTools have loaded.
    BuilderManager.getBuilders();

    Url projectHome = Project.getDefaultProjectHome();
    new File(projectHome.getFileObject().getPath()).mkdirs();
    // The default project file sits in the settings folder, named defaultProject plus the default
    // project extension.
    Browser.setDefaultProjectUrl(settings.getRelativeUrl("defaultProject." + Project.getDefaultProjectExtension()));

    Browser.addBrowserShutdownListener(new ShutdownListener() {
      // History and other properties are written on every exit this listener sees, before the exit
      // code decides whether to call System.exit.
      public void browserExit(int exitCode) {
        HistoryPropertyGroup.writeProperties();
        PropertyManager.writeProperties();
        // 1 comes from the shutdown hook, when the VM is already exiting.
        if (exitCode == 0)
          System.exit(0);
      }
    });

    // The class is given by name, so it is not loaded here; it is only made available for the look
    // and feel setting to choose.
    UIManager.installLookAndFeel("Borland", "com.borland.plaf.borland.BorlandLookAndFeel");
    // invokeAndWait runs the look and feel choice, the menu building, the Browser and the file
    // opens on the Swing event thread, and blocks main until they finish. The look and feel is set
    // first so the Browser is built with it.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        Browser.setIDELookAndFeelClassName(BrowserPropertyGroup.PROP_LOOKNFEEL.getValue());
        registerMenus();
        Browser browser = new Browser();
        browser.setVisible(true);
        // Arguments not starting with - are opened as files, resolved against the working folder.
        for (int i = 0; i < args.length; i++) {
          if (args[i].startsWith("-"))
            continue;
          browser.doOpen(new Url(new File(args[i]).getAbsoluteFile()), null, true);
        }
      }
    });
  }
}
