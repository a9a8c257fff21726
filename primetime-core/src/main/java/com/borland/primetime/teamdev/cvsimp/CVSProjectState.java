/*
 * Holds the CVS connection and checkout settings for one project and keeps most of them in the
 * project's "team" auto-properties. The constructor fills in defaults. When no project is given,
 * it picks an unused untitled directory as the target, then calls loadSettings, which reads each
 * key from the project and falls back to the default project from Browser. Setters for persisted
 * keys write through to the project whenever one is attached, so loading values through them also
 * copies fallback values into the project. writeProperties pushes every persisted value at once,
 * while getCVSRoot and isCvsSettingsComplete turn the current fields into a root description and a
 * readiness check.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalIntegerProperty;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;

public class CVSProjectState
{
  /**
   * exportEnabled, snapshotDate, aliasModule and the two exclude arrays live only in memory;
   * neither loadSettings nor writeProperties touches them.
   */
  private boolean exportEnabled;
  private String snapshotDate;
  private boolean pruneEmptyDirsEnabled;
  private boolean aliasModule;
  private File[] excludeFiles;
  private File[] excludeDirs;
  /**
   * Read from the global cvs helper_port property in loadSettings, with the constructor's 2442 as
   * the fallback, and never written to the project.
   */
  private int cvsHelperPort;
  /**
   * Shared by the PServerPortNumber and PserverHelperPort accessors; 2401 is the usual pserver
   * port, and getCVSRoot and writeProperties treat it as meaning no custom port.
   */
  private int pserverPortNumber;
  private String branch;
  private String description;
  private Project project;
  private String targetDirectory;
  private String remoteShell;
  private String repository;
  private String module;
  private String username;
  private String server;
  private boolean showConsoleEnabled;
  private boolean autosaveEnabled;
  /**
   * Compared by exact string in isCvsSettingsComplete and getCVSRoot, where "pserver" and "ext"
   * are the only values with special handling.
   */
  private String accessMethod = "pserver";

  public boolean isPruneEmptyDirsEnabled()
  {
    return pruneEmptyDirsEnabled;
  }

  public void setPruneEmptyDirsEnabled(boolean enabled)
  {
    pruneEmptyDirsEnabled = enabled;
    // Stores "1" or "0" so loadSettings can read it back, and skips the write while no project is
    // attached.
    if (project != null)
    {
      project.setAutoProperty("team", "CvsPruneEmptyDirs", pruneEmptyDirsEnabled ? "1" : "0");
    }
  }

  public File[] getExcludeFiles()
  {
    return excludeFiles;
  }

  /**
   * The array is stored as given, so later changes the caller makes to it show through here.
   */
  public void setExcludeFiles(File[] files)
  {
    excludeFiles = files;
  }

  public File[] getExcludeDirs()
  {
    return excludeDirs;
  }

  public void setExcludeDirs(File[] dirs)
  {
    excludeDirs = dirs;
  }

  public String getSnapshotDate()
  {
    return snapshotDate;
  }

  public void setSnapshotDate(String snapDate)
  {
    snapshotDate = snapDate;
  }

  public String getBranch()
  {
    return branch;
  }

  public void setBranch(String branchName)
  {
    branch = branchName;
  }

  /**
   * Returns false when the access method, server, repository or module is null, when pserver or
   * ext lacks a server or username, when checkModule is set and the module is empty, or when the
   * repository is empty. For example, method "local" with server "", repository "/cvs" and module
   * "" passes with checkModule false but fails with it true.
   */
  public boolean isCvsSettingsComplete(boolean checkModule)
  {
    boolean needDialog = false;
    if ((accessMethod != null) && (server != null) &&
      (repository != null) && (module != null))
    {
      // Only these two methods need a host and a login; any other method accepts an empty server
      // and username.
      if (accessMethod.equals("pserver") || accessMethod.equals("ext"))
      {
        if ((server.length() == 0) || (username.length() == 0))
          needDialog = true;
      }
      if (checkModule)
      {
        if (module.length() == 0)
          needDialog = true;
      }
      if (repository.length() == 0)
        needDialog = true;
    }
    else
      needDialog = true;
    if (needDialog)
      return false;
    return true;
  }

  /**
   * Same check with the module required.
   */
  public boolean isCvsSettingsComplete()
  {
    return isCvsSettingsComplete(true);
  }

  /**
   * get the project description.
   * @return the project description
   */
  public String getDescription()
  {
    return description;
  }

  /**
   * set the project description.
   * @param description a description of the project
   */
  public void setDescription(String description)
  {
    this.description = description;
  }

  /**
   * Picks the CVSRoot constructor by method: ext carries the remote shell, pserver carries the
   * port only when it differs from 2401, and any other method uses the four-part form. For
   * example, pserver with port 2402 passes 2402, while port 2401 leaves the port out.
   */
  public CVSRoot getCVSRoot()
  {
    if (accessMethod.equals("ext"))
    {
      return new CVSRoot(getAccessMethod(), getServer(),
                         getUsername(), getRepository(),
                         getRemoteShell());
    }
    else if (accessMethod.equals("pserver"))
    {
      if (getPServerPortNumber() != 2401)
      {
        return new CVSRoot(getAccessMethod(), getServer(),
                           getUsername(), getRepository(),
                           getPServerPortNumber());
      }
      else
      {
        return new CVSRoot(getAccessMethod(), getServer(),
                           getUsername(), getRepository());
      }
    }
    return new CVSRoot(getAccessMethod(), getServer(),
                       getUsername(), getRepository());
  }

  /**
   * Returns the same field as getPServerPortNumber, so either port setter changes both getters.
   */
  public int getPserverHelperPort()
  {
    return pserverPortNumber;
  }

  public void setPserverHelperPort(int port)
  {
    pserverPortNumber = port;
  }

  public int getCvsHelperPort()
  {
    return cvsHelperPort;
  }

  public void setCvsHelperPort(int port)
  {
    cvsHelperPort = port;
  }

  /**
   * Builds a new File from the stored path on each call; with a project attached the constructor
   * leaves that path empty.
   */
  public File getTargetDirectoryFileObject()
  {
    return new File(targetDirectory);
  }

  public String getTargetDirectory()
  {
    return targetDirectory;
  }

  public void setTargetDirectory(File directory)
  {
    // Stores the absolute path, so a relative File is resolved against the working directory at
    // the time of this call.
    targetDirectory = directory.getAbsolutePath();
  }

  public void setTargetDirectory(String directory)
  {
    targetDirectory = directory;
  }

  public void setRemoteShell(String shellCmd)
  {
    remoteShell = shellCmd;
    if (project != null)
      project.setAutoProperty("team", "CvsRemoteShell", remoteShell);
  }

  public String getRemoteShell()
  {
    return remoteShell;
  }

  public String getModule()
  {
    return module;
  }

  public void setModule(String moduleName)
  {
    module = moduleName;
    // Like the other persisted setters, this writes through, so a module name that loadSettings
    // derives from the display name is also stored in the project.
    if (project != null)
      project.setAutoProperty("team", "CvsModule", module);
  }

  /**
   * Unlike most setters, this does not write to the project; the port is persisted only by
   * writeProperties.
   */
  public void setPServerPortNumber(int port)
  {
    pserverPortNumber = port;
  }

  public int getPServerPortNumber()
  {
    return pserverPortNumber;
  }

  public String getRepository()
  {
    return repository;
  }

  public void setRepository(String repo)
  {
    repository = repo;
    if (project != null)
      project.setAutoProperty("team", "CvsRepository", repository);
  }

  public void setUsername(String name)
  {
    username = name;
    if (project != null)
      project.setAutoProperty("team", "CvsUsername", username);
  }

  public String getUsername()
  {
    return username;
  }

  public void setServer(String server)
  {
    this.server = server;
    if (project != null)
      project.setAutoProperty("team", "CvsServer", server);
  }

  public String getServer()
  {
    return server;
  }

  public void setShowConsoleEnabled(boolean show)
  {
    showConsoleEnabled = show;
    if (project != null)
      project.setAutoProperty("team", "CvsShowConsole", showConsoleEnabled ? "1" : "0");
  }

  public void setAliasModule(boolean enabled)
  {
    aliasModule = enabled;
  }

  public boolean isAliasModule()
  {
    return aliasModule;
  }

  public boolean isShowConsoleEnabled()
  {
    return showConsoleEnabled;
  }

  public void setExportEnabled(boolean enabled)
  {
    exportEnabled = enabled;
  }

  public boolean isExportEnabled()
  {
    return exportEnabled;
  }

  public boolean isAutosaveEnabled()
  {
    return autosaveEnabled;
  }

  public void setAutosaveEnabled(boolean enabled)
  {
    autosaveEnabled = enabled;
    if (project != null)
      project.setAutoProperty("team", "CvsAutosaveEnabled", autosaveEnabled ? "1" : "0");
  }

  public void setAccessMethod(String method)
  {
    accessMethod = method;
    if (project != null)
      project.setAutoProperty("team", "CvsAccessMethod", accessMethod);
  }

  public String getAccessMethod()
  {
    return accessMethod;
  }

  /**
   * Does nothing without a project. A port of 2401 replaces a stored port but adds no key, and an
   * empty branch removes the stored branch.
   */
  public void writeProperties()
  {
    if (project != null)
    {
      project.setAutoProperty("team", "CvsRemoteShell", remoteShell);
      project.setAutoProperty("team", "CvsServer", server);
      project.setAutoProperty("team", "CvsShowConsole", showConsoleEnabled ? "1" : "0");
      project.setAutoProperty("team", "CvsRepository", repository);
      project.setAutoProperty("team", "CvsAutosaveEnabled", autosaveEnabled ? "1" : "0");
      project.setAutoProperty("team", "CvsAccessMethod", accessMethod);
      project.setAutoProperty("team", "CvsUsername", username);
      project.setAutoProperty("team", "CvsModule", module);
      project.setAutoProperty("team", "CvsPruneEmptyDirs", pruneEmptyDirsEnabled ? "1" : "0");
      // Writing "2401" over an existing key stops loadSettings from reading an older custom port
      // back on the next load.
      if (pserverPortNumber != 2401)
      {
        project.setAutoProperty("team", "CvsPServerPort",
                                Integer.toString(pserverPortNumber));
      }
      else if (project.getAutoProperty("team", "CvsPServerPort") != null)
        project.setAutoProperty("team", "CvsPServerPort", "2401");

      project.setAutoProperty("team", "CvsModule", module);
      if (!branch.equals(""))
        project.setAutoProperty("team", "CvsBranch", branch);
      else
        project.setAutoProperty("team", "CvsBranch", null);
    }
  }

  /**
   * With a project attached, each key is resolved from the project first and the default project
   * second, except module and branch, which come from the project only. Without a project, only
   * the default project is read and the module is cleared. Values go through the setters, so every
   * fallback value found is also saved into the project.
   */
  private void loadSettings()
  {
    Project defaultProject = Browser.getDefaultProject();
    // Reset first so a port missing from both projects ends at 2401 rather than at an earlier
    // value.
    pserverPortNumber = 2401;
    // The current field, 2442 from the constructor, is the default when the global property is
    // unset.
    cvsHelperPort = new GlobalIntegerProperty("cvs", "helper_port", cvsHelperPort).getInteger();

    if (project != null)
    {
      String portNumber = project.getAutoProperty("team", "CvsPServerPort");
      if (portNumber == null)
        portNumber = defaultProject.getAutoProperty("team", "CvsPServerPort");
      // A non-numeric stored port makes parseInt throw NumberFormatException, which leaves
      // loadSettings and, when called from the constructor, aborts construction.
      if (portNumber != null)
        setPServerPortNumber(Integer.parseInt(portNumber));

      String method = project.getAutoProperty("team", "CvsAccessMethod");
      if (method == null)
        method = defaultProject.getAutoProperty("team", "CvsAccessMethod");
      if (method != null)
        setAccessMethod(method);

      String showConsole = project.getAutoProperty("team", "CvsShowConsole");
      if (showConsole == null)
        showConsole = defaultProject.getAutoProperty("team", "CvsShowConsole");
      if (showConsole != null)
      {
        // Any stored value except "0" turns the console on, while autosave below is on only for
        // exactly "1"; a stored "yes" therefore enables the console but disables autosave.
        if (showConsole.equals("0"))
          setShowConsoleEnabled(false);
        else
          setShowConsoleEnabled(true);
      }
      String pruneEmptyDirs = project.getAutoProperty("team", "CvsPruneEmptyDirs");
      if (pruneEmptyDirs == null)
        pruneEmptyDirs = defaultProject.getAutoProperty("team", "CvsPruneEmptyDirs");
      if (pruneEmptyDirs != null)
      {
        if (pruneEmptyDirs.equals("0"))
          setPruneEmptyDirsEnabled(false);
        else
          setPruneEmptyDirsEnabled(true);
      }
      String autosave = project.getAutoProperty("team", "CvsAutosaveEnabled");
      if (autosave == null)
        autosave = defaultProject.getAutoProperty("team", "CvsAutosaveEnabled");
      if (autosave != null)
        setAutosaveEnabled(autosave.equals("1"));
      String server = project.getAutoProperty("team", "CvsServer");
      if (server == null)
        server = defaultProject.getAutoProperty("team", "CvsServer");
      if (server != null)
        setServer(server);
      String user = project.getAutoProperty("team", "CvsUsername");
      if (user == null)
        user = defaultProject.getAutoProperty("team", "CvsUsername");
      if (user != null)
        setUsername(user);
      String shell = project.getAutoProperty("team", "CvsRemoteShell");
      if (shell == null)
        shell = defaultProject.getAutoProperty("team", "CvsRemoteShell");
      if (shell != null)
        setRemoteShell(shell);
      String repos = project.getAutoProperty("team", "CvsRepository");
      if (repos == null)
        repos = defaultProject.getAutoProperty("team", "CvsRepository");
      if (repos != null)
        setRepository(repos);
      String projectModule = project.getAutoProperty("team", "CvsModule");
      if (projectModule != null)
        setModule(projectModule);
      else
      {
        // With no stored module, the name is the display name up to its first dot, so
        // "Billing.jpx" becomes "Billing"; a name without a dot is used whole.
        String strippedName = project.getDisplayName();
        int ndx = strippedName.indexOf(".");
        if (ndx != -1)
          strippedName = strippedName.substring(0, ndx);
        setModule(strippedName);
      }
      String projectBranch = project.getAutoProperty("team", "CvsBranch");
      // Branch has no default-project fallback; without a stored branch it keeps the constructor's
      // empty string.
      if (projectBranch != null)
        setBranch(projectBranch);
    }
    else
    {
      // These are probably new projects
      String method = defaultProject.getAutoProperty("team", "CvsAccessMethod");
      if (method != null)
        setAccessMethod(method);
      String showConsole = defaultProject.getAutoProperty("team", "CvsShowConsole");
      if (showConsole != null)
      {
        if (showConsole.equals("0"))
          setShowConsoleEnabled(false);
        else
          setShowConsoleEnabled(true);
      }
      String autosave = defaultProject.getAutoProperty("team", "CvsAutosaveEnabled");
      if (autosave != null)
        setAutosaveEnabled(autosave.equals("1"));
      String server = defaultProject.getAutoProperty("team", "CvsServer");
      if (server != null)
        setServer(server);
      String user = defaultProject.getAutoProperty("team", "CvsUsername");
      if (user != null)
        setUsername(user);
      String shell = defaultProject.getAutoProperty("team", "CvsRemoteShell");
      if (shell != null)
        setRemoteShell(shell);
      String repos = defaultProject.getAutoProperty("team", "CvsRepository");
      if (repos != null)
        setRepository(repos);
      // Port and prune keys are not read on this path, so a new state keeps 2401 and the
      // constructor's prune setting.
      setModule("");
    }
  }

  public void setProject(Project proj)
  {
    project = proj;
  }

  /**
   * Returns the first free untitled directory under the default project home, trying numbers 1
   * through 9998. A candidate is free when its directory URL does not exist and none of the
   * key.extension files inside it exist. For example, if untitled1 exists the loop moves on to
   * untitled2; AssertionException is thrown when every number is taken.
   */
  private Url findUntitledProjectUrl()
  {
    Url prjHome = Project.getDefaultProjectHome();
    String[] extensions = Project.getRegisteredProjectExtensions();
    String prjKey;
    String prjName;
    Url prjUrl;
    boolean exists;
    for (int prjNum = 1; prjNum < 9999; prjNum++)
    {
      prjKey = Project.PREFIX_UNTITLED.toLowerCase() + prjNum;
      prjUrl = prjHome.getRelativeUrl(prjKey);
      exists = false;
      // With no registered extensions this loop never runs, so the first candidate is returned
      // even if its directory exists.
      for (int i = 0; i < extensions.length; i++)
      {
        prjName = prjKey + "." + extensions[i];
        if (VFS.exists(prjUrl.getRelativeUrl(prjName))
            || VFS.exists(prjUrl))
        {
          exists = true;
          break;
        }
      }
      if (!exists)
      {
        return prjUrl;
      }
    }
    throw new AssertionException();
  }

  /**
   * Builds a state for a new project: the target becomes the next free untitled directory and
   * settings come only from the default project.
   */
  public CVSProjectState()
  {
    this(null);
  }

  /**
   * Fields are assigned directly rather than through setters, so nothing reaches the project
   * before loadSettings runs.
   */
  public CVSProjectState(Project proj)
  {
    autosaveEnabled = true;
    showConsoleEnabled = false;
    server = "";
    username = "";
    module = "";
    repository = "";
    remoteShell = "";
    targetDirectory = "";
    project = null;
    description = null;
    branch = "";
    pserverPortNumber = 2401;
    cvsHelperPort = 2442;
    excludeDirs = new File[0];
    excludeFiles = new File[0];
    aliasModule = false;
    pruneEmptyDirsEnabled = true;
    snapshotDate=null;
    exportEnabled=false;
    // Assigned after the defaults and before the untitled lookup and loadSettings, which both
    // branch on it.
    project = proj;

    // if this is a new project we need to figure out the next "untitled" value
    if (project == null)
    {
       // Only a state without a project gets a target directory here; with a project it stays
       // empty.
       Url untitledUrl = findUntitledProjectUrl();
       setTargetDirectory(untitledUrl.getFileObject());
    }

    // Runs last so loaded values overwrite the defaults above.
    loadSettings ();
  }
}
