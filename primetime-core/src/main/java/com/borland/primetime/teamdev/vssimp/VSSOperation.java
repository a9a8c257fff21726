package com.borland.primetime.teamdev.vssimp;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.runner.OutputRunnerListener;
import com.borland.primetime.util.runner.Runner;
import com.borland.primetime.util.runner.RunnerListener;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Runs the SourceSafe command line, ss.exe, for the Visual SourceSafe plug-in. The ss.exe folder,
 * the database folder (SSDIR), the user and the password come from a VSSProjectState; the local
 * folder of the project stands for its SourceSafe project, so a file's item is that project plus
 * the file's path below the folder, as in "$/proj/src/A.java".
 */
public class VSSOperation
{
  /**
   * Set by a cancel button to stop the running ss.exe and the steps after it.
   */
  public volatile boolean operationCanceled;

  /**
   * The file names of each SourceSafe project listed lately, with the time of the listing.
   * A listing is used for two seconds.
   */
  private static HashMap dirCache = new HashMap();

  private Browser browser;
  private VSSProjectState projectState;
  private String loginError;

  public VSSOperation(Browser browser, VSSProjectState projectState)
  {
    this.browser = browser;
    this.projectState = projectState;
  }

  /**
   * An operation on the active project of the browser.
   */
  public VSSOperation(Browser browser)
  {
    this(browser, new VSSProjectState(browser == null ? null : browser.getActiveProject()));
  }

  // ------------------------------------------------------------------ running ss.exe

  File getSSExecutable()
  {
    return new File(projectState.getVSSRuntimeDir(), "ss.exe");
  }

  static String quote(String arg)
  {
    return "\"" + arg.replace('"', '\'') + "\"";
  }

  /**
   * Runs one ss.exe command as the state's user on the state's database. A cancel destroys it.
   */
  private Runner runSS(String command, File directory, RunnerListener listener)
  {
    final Runner runner = new Runner();
    runner.setEnvironmentVariable("SSDIR", projectState.getVSSDatabaseDir());
    if (directory != null)
      runner.setDirectory(directory);
    runner.setListener(listener);
    Runner.setMessageViewEnabled(VSS.showVSSConsole.getBoolean());
    Timer timer = new Timer(true);
    timer.schedule(new TimerTask() {
      public void run()
      {
        if (operationCanceled)
          runner.destroy();
      }
    }, 200, 200);
    String password = projectState.getVSSPassword();
    runner.run(quote(getSSExecutable().getPath()) + " " + command + " " +
               quote("-Y" + projectState.getVSSUsername() + "," +
                     (password == null || password.length() == 0 ? " " : password)));
    timer.cancel();
    return runner;
  }

  private Runner runSS(String command)
  {
    return runSS(command, null, null);
  }

  private static String errorOf(Runner runner)
  {
    List err = runner.getStderr();
    return err.size() > 0 ? (String) err.get(err.size() - 1) : "";
  }

  private static boolean failed(Runner runner, OutputRunnerListener listener)
  {
    if (runner.getExitCode() == 0)
      return false;
    if (listener != null)
      listener.stderrText(errorOf(runner));
    return true;
  }

  // ------------------------------------------------------------------ items and files

  private File getRootDir()
  {
    return new File(projectState.getVSSTargetDir());
  }

  /**
   * @return the SourceSafe item of a local file or folder, or null if it lies outside the project
   */
  String getItem(File file)
  {
    String root = getRootDir().getAbsolutePath();
    String path = file.getAbsolutePath();
    String project = projectState.getVSSProjectName();
    if (project == null || !project.startsWith("$/"))
      return null;
    if (path.equals(root))
      return project;
    if (!path.startsWith(root + File.separator))
      return null;
    String rel = path.substring(root.length() + 1).replace(File.separatorChar, '/');
    return project.endsWith("/") ? project + rel : project + "/" + rel;
  }

  private String folderOption(File file)
  {
    return quote("-GL" + file.getParentFile().getAbsolutePath());
  }

  /**
   * Lists a SourceSafe project: the names of its files, and of its subprojects with a leading '$'.
   */
  private List listProject(String item)
  {
    Runner runner = runSS("Dir " + quote(item));
    List names = new ArrayList();
    if (runner.getExitCode() != 0)
      return names;
    List lines = runner.getStdout();
    for (int i = 1; i < lines.size(); i++)
    {
      String line = ((String) lines.get(i)).trim();
      if (line.length() == 0)
        break;
      names.add(line);
    }
    return names;
  }

  // ------------------------------------------------------------------ login and projects

  public boolean isLoginSettingsCorrect()
  {
    return isLoginSettingsCorrect(null);
  }

  /**
   * Checks that ss.exe and the database are there and that the user and password open the
   * database. With a component, what is wrong is shown to the user.
   */
  public boolean isLoginSettingsCorrect(Component component)
  {
    String error = null;
    String database = projectState.getVSSDatabaseDir();
    boolean noBin = projectState.getVSSRuntimeDir() == null || projectState.getVSSRuntimeDir().length() == 0;
    boolean noDatabase = database == null || database.length() == 0;
    if (noBin && noDatabase)
      error = Res.needBothText;
    else if (noBin)
      error = Res.needBinText;
    else if (noDatabase)
      error = Res.needDatabaseText;
    else if (!getSSExecutable().exists())
      error = Res.invalidBinText;
    else if (!new File(database, "srcsafe.ini").exists())
      error = Res.invalidDatabaseText;
    else
    {
      Runner runner = runSS("Dir " + quote("$/"));
      if (runner.getExitCode() != 0)
      {
        loginError = errorOf(runner);
        if (loginError.indexOf("not found") != -1)
          error = Strings.format(Res.noUserText, projectState.getVSSUsername(), database);
        else if (loginError.indexOf("password") != -1)
          error = Strings.format(Res.badPasswordText, projectState.getVSSUsername(), database);
        else
          error = loginError;
      }
    }
    if (error == null)
      return true;
    loginError = error;
    if (component != null)
      showMessage(component, Res.loginFailedTitle, error, JOptionPane.ERROR_MESSAGE);
    return false;
  }

  static void showMessage(final Component component, final String title, final String text, final int type)
  {
    Runnable show = new Runnable() {
      public void run()
      {
        JOptionPane.showMessageDialog(component, text, title, type);
      }
    };
    if (SwingUtilities.isEventDispatchThread())
      show.run();
    else
      SwingUtilities.invokeLater(show);
  }

  /**
   * Lists the subprojects of a SourceSafe project of a database.
   *
   * @param databaseDir the database folder
   * @param path the project, such as "$/" or "$/proj"
   * @param depth how many levels down to list; only the first is listed
   * @return the subprojects, such as "$/proj/sub"
   */
  public Vector getVSSProjects(String databaseDir, String path, int depth)
  {
    projectState.setVSSDatabaseDir(databaseDir);
    Vector projects = new Vector();
    List names = listProject(path);
    String prefix = path.endsWith("/") ? path : path + "/";
    for (int i = 0; i < names.size(); i++)
    {
      String name = (String) names.get(i);
      if (name.startsWith("$"))
        projects.add(prefix + name.substring(1));
    }
    return projects;
  }

  // ------------------------------------------------------------------ file questions

  public boolean isUnderVCS(Url url)
  {
    File file = url.getFileObject();
    String item = getItem(file.getParentFile());
    if (item == null)
      return false;
    Object[] cached = (Object[]) dirCache.get(item);
    if (cached == null || System.currentTimeMillis() - ((Long) cached[0]).longValue() > 2000)
    {
      cached = new Object[] {new Long(System.currentTimeMillis()), new HashSet(listProject(item))};
      dirCache.put(item, cached);
    }
    return ((HashSet) cached[1]).contains(file.isDirectory() ? "$" + file.getName() : file.getName());
  }

  private static void forgetListings()
  {
    dirCache.clear();
  }

  /**
   * A file that holds a zero byte in its first 8000 is kept as binary, as SourceSafe does.
   */
  public boolean isBinary(Url url)
  {
    byte[] head = new byte[8000];
    try
    {
      InputStream in = new FileInputStream(url.getFileObject());
      int n = in.read(head);
      in.close();
      for (int i = 0; i < n; i++)
      {
        if (head[i] == 0)
          return true;
      }
    }
    catch (IOException ex)
    {
    }
    return false;
  }

  /**
   * Reads the history of a file, newest version first. The working revision is the version the
   * local copy came from: the newest one whose content it holds, else (a changed checked-out
   * copy) the newest, as checkouts are exclusive.
   */
  public Vector getRevisions(Url url)
  {
    Vector revisions = new Vector();
    String item = getItem(url.getFileObject());
    if (item == null)
      return revisions;
    Runner runner = runSS("History " + quote(item));
    List lines = runner.getStdout();
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    RevisionInfo info = null;
    for (int i = 0; i < lines.size(); i++)
    {
      String line = ((String) lines.get(i)).trim();
      if (line.startsWith("Version "))
      {
        info = new RevisionInfo(line.substring(8).trim(), 0, "", "", null);
        info.setLabels(null);
        revisions.add(info);
      }
      else if (info == null)
        continue;
      else if (line.startsWith("Label: "))
        info.setLabel(line.substring(7).replace('"', ' ').trim());
      else if (line.startsWith("User: "))
      {
        int date = line.indexOf("Date: ");
        info.setAuthor(line.substring(6, date).trim());
        try
        {
          String when = line.substring(date + 6).replaceAll("Time:", "").replaceAll("\\s+", " ");
          info.setDate(format.parse(when.trim()).getTime());
        }
        catch (ParseException ex)
        {
        }
      }
      else if (line.startsWith("Comment: "))
        info.setComment(line.substring(9));
    }
    byte[] local = read(url.getFileObject());
    for (int i = 0; local != null && i < revisions.size(); i++)
    {
      RevisionInfo revision = (RevisionInfo) revisions.get(i);
      if (Arrays.equals(local, getSource(url, revision)))
      {
        revision.setWorkingRevision(true);
        return revisions;
      }
    }
    if (local != null && !revisions.isEmpty())
      ((RevisionInfo) revisions.get(0)).setWorkingRevision(true);
    return revisions;
  }

  private static byte[] read(File file)
  {
    try
    {
      byte[] data = new byte[(int) file.length()];
      InputStream in = new FileInputStream(file);
      int n = 0;
      while (n < data.length)
        n += in.read(data, n, data.length - n);
      in.close();
      return data;
    }
    catch (IOException ex)
    {
      return null;
    }
  }

  /**
   * Gets a version of a file (the newest one for a null revision) into a temporary folder and
   * reads it.
   */
  public byte[] getSource(Url url, RevisionInfo revision)
  {
    String item = getItem(url.getFileObject());
    if (item == null)
      return null;
    File tmp = null;
    try
    {
      tmp = File.createTempFile("vss", "");
      tmp.delete();
      tmp.mkdirs();
      String version = revision == null ? "" : " -V" + revision.getRevisionNumber().getRevisionString();
      Runner runner = runSS("Get " + quote(item) + version + " " + quote("-GL" + tmp.getPath()) + " -I-");
      File got = new File(tmp, url.getFileObject().getName());
      if (runner.getExitCode() != 0 || !got.exists())
        return null;
      byte[] data = read(got);
      got.setWritable(true);
      got.delete();
      return data;
    }
    catch (IOException ex)
    {
      return null;
    }
    finally
    {
      if (tmp != null)
        tmp.delete();
    }
  }

  /**
   * The files of the project that are checked out, changed, new or missing, for the status and
   * commit browsers.
   */
  public VCSFileInfo[] getProjectStatus()
  {
    String project = projectState.getVSSProjectName();
    File root = getRootDir();
    HashSet inRepository = new HashSet();
    Runner runner = runSS("Dir " + quote(project) + " -R");
    String folder = project;
    List lines = runner.getStdout();
    for (int i = 0; i < lines.size(); i++)
    {
      String line = ((String) lines.get(i)).trim();
      if (line.startsWith("$") && line.endsWith(":"))
        folder = line.substring(0, line.length() - 1);
      else if (line.length() > 0 && !line.startsWith("$") && !line.endsWith("item(s)"))
        inRepository.add(folder + "/" + line);
    }
    HashSet checkedOut = new HashSet();
    lines = runSS("Status " + quote(project) + " -R -U").getStdout();
    for (int i = 0; i < lines.size(); i++)
    {
      String line = ((String) lines.get(i)).trim();
      if (line.startsWith("$/") && line.indexOf(' ') != -1)
        checkedOut.add(line.substring(0, line.indexOf(' ')));
    }
    HashSet differing = new HashSet();
    lines = runSS("Diff " + quote(project) + " -R -B " + quote("-GL" + root.getPath())).getStdout();
    for (int i = 0; i < lines.size(); i++)
    {
      String line = ((String) lines.get(i)).trim();
      if (line.startsWith("Against: "))
        differing.add(line.substring(9, line.lastIndexOf(';')));
    }

    ArrayList result = new ArrayList();
    ArrayList local = new ArrayList();
    listLocalFiles(root, local);
    for (int i = 0; i < local.size(); i++)
    {
      File file = (File) local.get(i);
      String item = getItem(file);
      int status;
      if (!inRepository.remove(item))
        status = VSSFileStatus.STATUS_NEW_IN_WSPACE;
      else if (checkedOut.contains(item))
        status = differing.contains(item) ? VSSFileStatus.STATUS_CHECKED_OUT_MODIFIED
            : VSSFileStatus.STATUS_CHECKED_OUT_UNMODIFIED;
      else if (differing.contains(item))
        status = VSSFileStatus.STATUS_CHANGED_IN_REPOSITORY;
      else
        continue;
      result.add(new VCSFileInfo(new Url(file), new VSSFileStatus(status)));
    }
    Object[] missing = inRepository.toArray();
    for (int i = 0; i < missing.length; i++)
    {
      String rel = ((String) missing[i]).substring(project.length() + 1);
      File file = new File(root, rel.replace('/', File.separatorChar));
      result.add(new VCSFileInfo(new Url(file),
                                 new VSSFileStatus(VSSFileStatus.STATUS_NOT_IN_WORKSPACE, true)));
    }
    return (VCSFileInfo[]) result.toArray(new VCSFileInfo[result.size()]);
  }

  /**
   * Lists the files below a folder, but for the folders the project keeps out of version control
   * and for backup and local files.
   */
  private void listLocalFiles(File dir, List files)
  {
    HashSet skip = new HashSet();
    Project project = projectState.getProject();
    if (project != null)
    {
      Url[] dirs = project.getNonVcsDirectories();
      for (int i = 0; i < dirs.length; i++)
        skip.add(dirs[i].getFileObject().getAbsoluteFile());
    }
    listLocalFiles(dir, files, skip);
  }

  private void listLocalFiles(File dir, List files, HashSet skip)
  {
    File[] children = dir.listFiles();
    if (children == null)
      return;
    Arrays.sort(children);
    for (int i = 0; i < children.length; i++)
    {
      String name = children[i].getName();
      if (skip.contains(children[i].getAbsoluteFile()) || name.endsWith("~") || name.endsWith("local"))
        continue;
      if (children[i].isDirectory())
        listLocalFiles(children[i], files, skip);
      else
        files.add(children[i]);
    }
  }

  // ------------------------------------------------------------------ file operations

  /**
   * Checks a file out to its folder, getting the newest version unless the local copy is
   * writable.
   */
  public boolean checkout(Url url, String comment, OutputRunnerListener listener)
  {
    File file = url.getFileObject();
    if (listener != null)
      listener.stdoutText(Strings.format(Res.checkingOutText, file.getName()));
    Runner runner = runSS("Checkout " + quote(getItem(file)) + " " + folderOption(file) +
                         " " + quote("-C" + comment) + " -I-");
    changed(url);
    return !failed(runner, listener);
  }

  /**
   * Checks a file in. A file with no changes has its checkout undone instead.
   */
  public boolean checkin(Url url, String comment, OutputRunnerListener listener)
  {
    File file = url.getFileObject();
    String item = getItem(file);
    Runner diff = runSS("Diff " + quote(item) + " -B " + folderOption(file));
    if (diff.getExitCode() == 0)
    {
      if (listener != null)
        listener.stdoutText(Strings.format(Res.noChangesText, file.getName()));
      return undoCheckout(url, true);
    }
    if (listener != null)
      listener.stdoutText(Strings.format(Res.checkingInText, file.getName()));
    Runner runner = runSS("Checkin " + quote(item) + " " + folderOption(file) + " " +
                         quote("-C" + comment) + " -I-");
    if (failed(runner, listener))
    {
      if (listener != null)
        listener.stderrText(Strings.format(Res.checkinFailedText, file.getName()));
      return false;
    }
    changed(url);
    return true;
  }

  /**
   * Lets the open buffer and the history of a file see what ss.exe did to it.
   */
  private void changed(Url url)
  {
    Buffer buffer = VFS.findBuffer(url);
    if (buffer != null)
      buffer.check();
    if (browser != null)
      VCSUtils.refreshHistoryPane(url);
  }

  /**
   * Undoes the checkout of a file.
   *
   * @param replaceLocalCopy whether the local copy is replaced by the newest version, losing the
   *   changes made to it
   */
  public boolean undoCheckout(Url url, boolean replaceLocalCopy)
  {
    File file = url.getFileObject();
    Runner runner = runSS("Undocheckout " + quote(getItem(file)) + " " + folderOption(file) +
                         (replaceLocalCopy ? "" : " -G-") + " -I-");
    changed(url);
    return runner.getExitCode() == 0;
  }

  /**
   * Adds a file to the SourceSafe project of its folder, creating the projects that are missing.
   */
  public boolean add(Url url, String comment, OutputRunnerListener listener)
  {
    File file = url.getFileObject();
    if (listener != null)
      listener.stdoutText(Strings.format(Res.addingText, file.getName()));
    createProjects(file.getParentFile());
    forgetListings();
    runSS("Cp " + quote(getItem(file.getParentFile())));
    Runner runner = runSS("Add " + quote(file.getAbsolutePath()) + " " + quote("-C" + comment) + " -I-");
    changed(url);
    return !failed(runner, listener);
  }

  private void createProjects(File dir)
  {
    String item = getItem(dir);
    if (item.equals(projectState.getVSSProjectName()) || isUnderVCS(new Url(dir)))
      return;
    createProjects(dir.getParentFile());
    runSS("Create " + quote(item) + " -C- -I-");
  }

  /**
   * Deletes a file from SourceSafe, and its local copy.
   */
  public boolean remove(Url url, OutputRunnerListener listener)
  {
    File file = url.getFileObject();
    if (listener != null)
      listener.stdoutText(Strings.format(Res.removingText, file.getName()));
    forgetListings();
    Runner runner = runSS("Delete " + quote(getItem(file)) + " -I-");
    if (failed(runner, listener))
      return false;
    file.setWritable(true);
    boolean deleted = browser != null ? VCSUtils.removeFile(browser, url) : file.delete();
    if (listener != null && deleted)
      listener.stdoutText(Strings.format(Res.deletedText, file.getName()));
    return true;
  }

  /**
   * Gets the newest version of a file into its folder.
   */
  public boolean get(Url url, OutputRunnerListener listener)
  {
    File file = url.getFileObject();
    if (listener != null)
      listener.stdoutText(Strings.format(Res.retrievingText, file.getName()));
    file.getParentFile().mkdirs();
    Runner runner = runSS("Get " + quote(getItem(file)) + " " + folderOption(file) + " -I-");
    changed(url);
    return !failed(runner, listener);
  }

  /**
   * Applies a version label to the newest version of every file of the project.
   */
  public boolean label(String label)
  {
    return runSS("Label " + quote(projectState.getVSSProjectName()) + " " + quote("-L" + label) + " -I-")
        .getExitCode() == 0;
  }

  /**
   * Runs the actions chosen for the files in the commit browser, each file with its comment.
   *
   * @return whether every action succeeded
   */
  public boolean commit(VCSFileInfo[] files, OutputRunnerListener listener)
  {
    boolean success = true;
    for (int i = 0; i < files.length && !operationCanceled; i++)
    {
      Url url = files[i].getUrl();
      String comment = files[i].getComment() == null ? "" : files[i].getComment();
      switch (files[i].getStatus().getVCSFileActions().getCurrentActionID())
      {
        case VSSFileStatus.ACTION_COMMIT_CHANGES:
          success &= checkin(url, comment, listener);
          break;
        case VSSFileStatus.ACTION_ADD_TO_REPO:
          success &= add(url, comment, listener);
          break;
        case VSSFileStatus.ACTION_REMOVE_FROM_REPO:
          success &= remove(url, listener);
          break;
        case VSSFileStatus.ACTION_UNDO_CHECKOUT:
          if (listener != null)
            listener.stdoutText(Strings.format(Res.undoingText, url.getName()));
          success &= undoCheckout(url, true);
          break;
        case VSSFileStatus.ACTION_REMOVE_FROM_WSPACE:
          url.getFileObject().setWritable(true);
          success &= url.getFileObject().delete();
          break;
        case VSSFileStatus.ACTION_UPDATE_WSPACE:
        case VSSFileStatus.ACTION_ADD_TO_WSPACE:
          success &= get(url, listener);
          break;
      }
    }
    if (operationCanceled)
    {
      if (listener != null)
        listener.processFinished(false, Res.cancelledText);
      return false;
    }
    if (listener != null)
      listener.processFinished(success, success ? Res.doneText : Res.failedText);
    return success;
  }

  // ------------------------------------------------------------------ projects

  /**
   * Gets a SourceSafe project, with its subprojects, into a local folder; the listener sees the
   * output of ss.exe. With open set, the project file found there, or a new one, is opened and
   * keeps the SourceSafe settings.
   */
  public void retrieveVSSProject(RunnerListener listener, VSSProjectState state, Url target, boolean open)
  {
    projectState = state;
    state.setVSSTargetDir(target.getFileObject().getAbsolutePath());
    runSS("Get " + quote(state.getVSSProjectName()) + " -R " + quote("-GL" + state.getVSSTargetDir()) + " -I-",
          target.getFileObject(), listener);
    if (open && !operationCanceled && browser != null)
      openProject(target.getFileObject());
  }

  private void openProject(File dir)
  {
    String extension = "." + Project.getDefaultProjectExtension();
    File projectFile = new File(dir, dir.getName() + extension);
    File[] files = dir.listFiles();
    for (int i = 0; files != null && i < files.length; i++)
    {
      if (files[i].getName().endsWith(extension))
      {
        projectFile = files[i];
        break;
      }
    }
    final Url url = new Url(projectFile);
    Runnable open = new Runnable() {
      public void run()
      {
        browser.doOpen(url, browser.getProjectView().getActiveProject(), false);
        try
        {
          storeSettings(Project.getProject(url));
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
    };
    try
    {
      if (SwingUtilities.isEventDispatchThread())
        open.run();
      else
        SwingUtilities.invokeAndWait(open);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  private void storeSettings(Project project) throws Exception
  {
    project.setAutoProperty("team", "ActiveVCS", Res.vcsName);
    projectState.writeProperties(project);
    project.save();
  }

  /**
   * Places the project's folder in SourceSafe as a new project: each folder becomes a subproject
   * and its files are added, but for the excluded ones; the chosen files are then checked out
   * again, and the project file is left writable.
   */
  public boolean placeVSSProject(OutputRunnerListener listener, VSSProjectState state, VSSPlaceProjectState placeState)
  {
    projectState = state;
    Project project = state.getProject() != null ? state.getProject()
        : browser != null ? browser.getActiveProject() : null;
    HashSet excluded = new HashSet();
    excluded.addAll(Arrays.asList(placeState.getExcludeDirectories()));
    excluded.addAll(Arrays.asList(placeState.getExcludeFiles()));
    if (!placeFolder(getRootDir(), excluded, listener))
      return false;
    File[] keep = placeState.getLeaveCheckedOutFiles();
    for (int i = 0; keep != null && i < keep.length && !operationCanceled; i++)
    {
      if (keep[i].isDirectory() || excluded.contains(keep[i]))
        continue;
      listener.stdoutText(Strings.format(Res.placeLeavingText, keep[i].getName()));
      if (!checkout(new Url(keep[i]), "", null))
        return false;
    }
    if (operationCanceled)
      return false;
    try
    {
      if (project != null)
      {
        project.getUrl().getFileObject().setWritable(true);
        storeSettings(project);
      }
    }
    catch (Exception ex)
    {
      listener.stderrText(ex.getMessage());
      return false;
    }
    return true;
  }

  private boolean placeFolder(File dir, HashSet excluded, OutputRunnerListener listener)
  {
    if (operationCanceled || failed(runSS("Create " + quote(getItem(dir)) + " -C- -I-"), listener))
      return false;
    File[] children = dir.listFiles();
    Arrays.sort(children);
    StringBuffer files = new StringBuffer();
    for (int i = 0; i < children.length; i++)
    {
      if (excluded.contains(children[i]) || children[i].isDirectory())
        continue;
      listener.stdoutText(Strings.format(Res.placeAddingText, children[i].getName()));
      files.append(' ').append(quote(children[i].getAbsolutePath()));
    }
    if (files.length() > 0)
    {
      runSS("Cp " + quote(getItem(dir)));
      if (failed(runSS("Add" + files + " -C- -I-"), listener))
        return false;
    }
    for (int i = 0; i < children.length; i++)
    {
      if (children[i].isDirectory() && !excluded.contains(children[i]) && !placeFolder(children[i], excluded, listener))
        return false;
    }
    return true;
  }

  /**
   * Gets the newest project file from SourceSafe, kept writable, and reloads the project from it.
   */
  public boolean pullProjectFile(Project project)
  {
    boolean got = get(project.getUrl(), null);
    project.getUrl().getFileObject().setWritable(true);
    if (got)
      project.revert();
    return got;
  }

  /**
   * Checks the saved project file into SourceSafe, adding it if it is not there yet; it stays
   * writable.
   */
  public boolean postProjectFile(Project project)
  {
    File file = project.getUrl().getFileObject();
    boolean posted;
    if (!isUnderVCS(project.getUrl()))
      posted = add(project.getUrl(), "", null);
    else
    {
      Runner diff = runSS("Diff " + quote(getItem(file)) + " -B " + folderOption(file));
      posted = diff.getExitCode() == 0
          || (checkout(project.getUrl(), "", null) && checkin(project.getUrl(), "", null));
    }
    file.setWritable(true);
    return posted;
  }

  /**
   * Starts SourceSafe Explorer on the project's database.
   */
  public void launchExplorer()
  {
    final Runner runner = new Runner();
    runner.setEnvironmentVariable("SSDIR", projectState.getVSSDatabaseDir());
    final String command = quote(new File(projectState.getVSSRuntimeDir(), "ssexp.exe").getPath());
    new Thread() {
      public void run()
      {
        runner.run(command);
      }
    }.start();
  }
}
