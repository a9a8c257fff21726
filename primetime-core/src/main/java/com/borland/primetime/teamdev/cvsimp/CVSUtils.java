/*
 * Static helpers that drive an external CVS client from the IDE: they log in to pserver
 * repositories, set up the environment each CVS process runs in, query repositories for modules
 * and branches, read CVS/Entries bookkeeping files, and fill a project's CVS properties from a
 * checked-out tree. Most queries build a CVSCommand runner and pass it through setRunOptions, so
 * CVS_PASSFILE and the related variables point at one home directory. They then run a command
 * string and read the exit code, stdout or stderr. The password dialog, a polling timer and the
 * module check all share the static dialogAccepted flag. Recently used servers, users,
 * repositories, modules and branches persist in global properties created in the static
 * initializer, and are handed out as combo box models.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.teamdev.vcs.VCSLoginException;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.MessageLabel;
import com.borland.primetime.ui.Util;
import com.borland.primetime.util.OSEnvironment;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.TextFile;
import com.borland.primetime.util.runner.ConsoleView;
import com.borland.primetime.util.runner.Runner;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Holds only static members, so all state lives in the static fields below and is shared by every
 * caller.
 */
public class CVSUtils {
  /**
   * Use this static method to log in to the CVS repository.
   *
   * @param state   the current CVS project state.
   * @param comp    the component to serve as the login dialog's peer.
   * @param header  true to show the alternate prompt used after a failed login.
   * @return        true if login completed successfully, false otherwise.
   */
  public static boolean cvsLogin(CVSProjectState state, Component comp, boolean header) {
    // Incomplete settings stop the login before any prompt, so callers get false without seeing a
    // dialog.
    if (!state.isCvsSettingsComplete(false)) {
      return false;
    }

    // The local and ext access methods need no pserver password, so they count as already logged
    // in.
    if (state.getAccessMethod().equals("local") || state.getAccessMethod().equals("ext")) {
      return true;
    }

    String username = state.getUsername();
    CVSRoot cvsRoot = state.getCVSRoot();
    // A root that is already logged in skips the prompt and returns true at the end.
    if (!cvsRoot.isUserLoggedIn()) {
      String password;
      if (header) {
        password = askPassword(username, true, comp);
      }
      else {
        password = askPassword(username, false, comp);
      }
      if (password != null) {
        try {
          // A false result leads into the recursive retry below. The user keeps getting the retry
          // prompt until a login succeeds, the dialog is cancelled (null password, result false),
          // or the server cannot be reached.
          boolean login = cvsRoot.login(password);
          if (!login) {
            // Retries with the alternate "login failed" prompt and returns the result of the retry.
            return cvsLogin(state, comp, true);
          }
          return login;
        }
        catch (VCSLoginException ex2) {
          // A connection failure is reported with the server name and ends the attempt without
          // another prompt.
          JOptionPane.showMessageDialog(comp,
                                        Strings.format(Res.cannotConnectMessageFormat, cvsRoot.getServerName()),
                                        Res.loginErrorTitle,
                                        JOptionPane.WARNING_MESSAGE);
          return false;
        }
      }
      else {
        return false;
      }
    }
    else {
      return true;
    }
  }
  
  /**
   * Use this static method to log in to the CVS repository.
   *
   * @param state   the current CVS project state.
   * @param comp    the component to serve as the login dialog's peer.
   *
   * @return        true if login completed successfully, false otherwise.
   */
  public static boolean cvsLogin(CVSProjectState state, Component comp) {
    // Uses the first-attempt prompt wording and title.
    return cvsLogin(state, comp, false);
  }
 
  // Shows the password dialog for logging into the pserver.
  public static String askPassword(String username, boolean header, Component comp) {
    JPanel contentPanel = new JPanel();
    JTextComponent headerLabel = new MessageLabel(false);
    JPasswordField passwordField = new JPasswordField();
    String title = null;
    // header picks both the prompt text and the dialog title: true gives the retry prompt with the
    // logon-failed title, and false gives the plain password prompt and title.
    if (header) {
      headerLabel.setText(Strings.format(Res.passwordRetryPromptFormat, username));
    }
    else {
      headerLabel.setText(Strings.format(Res.passwordPromptFormat, username));
    }
    if (header) {
      title = Res.logonFailedTitle;
    }
    else {
      title = Res.logonPasswordTitle;
    }
    // The message label sits in row 0 above the password field in row 1, and both stretch
    // horizontally.
    contentPanel.setLayout(new GridBagLayout());
    contentPanel.add(headerLabel, new GridBagConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,1,0),0,0));
    contentPanel.add(passwordField, new GridBagConstraints(0,1,1,1,1.0,0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));
    
    // Show the login dialog.
    // Display the dialog and respond if the OK button is pushed.
    dialogAccepted = false;
    // A final copy is made so the anonymous Runnable can capture the chosen title.
    final String s1 = title;
    // Off the event dispatch thread, invokeAndWait runs the modal dialog on that thread and blocks
    // until it closes, and the result goes into the shared static flag through setDialogAccepted.
    // If invokeAndWait throws, the stack trace is printed and the flag keeps the false set above,
    // so the method returns null.
    if (!SwingUtilities.isEventDispatchThread()) {
      try {
        SwingUtilities.invokeAndWait(new Runnable () {
          private final Component owner = comp;
          private final String title = s1;
          private final JPanel panel = contentPanel;
          public void run() {
            setDialogAccepted(DefaultDialog.showModalDialog(owner, title, panel, null));
          }
        });
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    else {
      // On the event dispatch thread the dialog is shown directly, without extra scheduling.
      dialogAccepted = DefaultDialog.showModalDialog(comp, s1, contentPanel, null);
    }
   
    // A null return means the dialog was cancelled or could not be shown, and every caller in this
    // class treats null as giving up the login.
    if (dialogAccepted) {
      return (new String(passwordField.getPassword()));
    }
    else {
      return null;
    }

  }
  
  /**
   * checkIfModuleExists uses this to ask again after a failed repository access, always with the
   * first-attempt wording.
   */
  private static String promptPassword(String username, Component comp) {
    return askPassword(username, false, comp);
  }
  
  
  /**
   * Save the given string to a comment file. Return the file object if successful. 
   *
   * @param comment The contents of the comment. 
   * @return The comment file object.
   */
  public static File writeCommentFile(String comment) {
    // Every call writes the same file in the user's home directory, so each comment overwrites the
    // one before it.
    File commentFile = new File(System.getProperties().getProperty("user.home")+File.separator+"cvsComments.txt");
    BufferedWriter out = null;
    try {
      String lang = Locale.getDefault().getLanguage();
      // UTF-8 is used only on a Mac whose default language is French, Italian, Spanish or German.
      // Every other case writes through FileWriter with the platform default encoding.
      if (!(lang.equals("fr") || lang.equals("it") || lang.equals("es") || lang.equals("de")) || !Platform.MAC) {
        out = new BufferedWriter(new FileWriter(commentFile));
      }
      else {
        out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(commentFile), "UTF8"));
      }
      out.write(comment);
      // The writer is closed before the file is returned, so its contents are flushed to disk.
      out.close();
      return commentFile;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      if (out != null) {
        try {
          out.close();
        }
        catch (IOException ex2) {}
      }
    }
    return null;  
  }
  
   /**
   * Set the required CVS environment options for the given runner.
   *
   * @param runner  The runner to use.
   * @param cwd     The directory in which to run the command.
   */
  public static void setRunOptions(Runner runner, File cwd, CVSRoot cvsroot) {
    // A missing working directory is created so the process can start in it. A null cwd leaves the
    // runner's directory unchanged.
    if (cwd != null) {
      runner.setDirectory(cwd);
      if (!cwd.exists()) {
        cwd.mkdirs();
      }
    }
    // The default home is Java's user.home. On Windows, a HOME environment variable longer than
    // one character that names an existing path takes its place.
    File passFileDir = new File(System.getProperties().getProperty("user.home"));
    if (Platform.WIN32) {
      OSEnvironment os = new OSEnvironment();
      String path = os.getVariable("HOME");
      if (path != null && path.length() > 1) {
        if (new File(path).exists()) {
          passFileDir = new File(path);
        }
      }
    }
    
    // For ext roots the remote shell is passed to CVS through CVS_RSH, and a null shell leaves
    // that variable unset.
    if (cvsroot != null && cvsroot.getAccessMethod().equals("ext")) {
      String shell = cvsroot.getRsh();
      if (shell != null) {
        runner.setEnvironmentVariable("CVS_RSH", shell);
      }
    }

    
    // need to explicitly declare absolute path to .cvspass
    runner.setEnvironmentVariable("CVS_PASSFILE", passFileDir.getAbsolutePath()+"/.cvspass");
    // Windows processes also get HOME, HOMEDRIVE and HOMEPATH built from the same directory. For
    // D:\work, HOMEDRIVE is "D:" and HOMEPATH is "\work", which relies on the absolute path
    // starting with a drive letter and colon.
    if (Platform.WIN32) {
      runner.setEnvironmentVariable("HOME", passFileDir.getAbsolutePath());
      runner.setEnvironmentVariable("HOMEDRIVE", passFileDir.getAbsolutePath().substring(0,2));
      runner.setEnvironmentVariable("HOMEPATH", passFileDir.getAbsolutePath().substring(2));
    }
  }
  
  /** Constant to indicate that the current module does not exist in the repository. */
  public static final int REMOTE_MODULE_NONEXISTENT = 1;
  
  /** Constant to indicate that the current module exists in the repository. */
  public static final int REMOTE_MODULE_EXISTS = 0;
  
  /** Constant to indicate that the CVS root does not use the local access method. */
  public static final int LOCAL_REPO_INVALID_CVSROOT = 3;
  
  /** Constant to indicate that the project's repository directory exists but is not a valid local repository. */
  public static final int LOCAL_REPO_NOT_VALID = 2;
  
  /** Constant to indicate that the project's repository contains a valid local repository. */
  public static final int LOCAL_REPO_OK = 1;
  
  /** Constant to indicate that the project's repository directory does not exist. */
  public static final int LOCAL_REPO_DIR_NONEXISTENT = 0;
  
  /**
   * Check to see whether the repository that the supplied CVS root specifies contains
   * a local CVS repository.
   *
   * @param cvsRoot   the CVS repository object to be tested.
   * @return          Returns the status of the repository as either LOCAL_REPO_INVALID_CVSROOT,
   *                  LOCAL_REPO_DIR_NONEXISTENT, LOCAL_REPO_NOT_VALID, or LOCAL_REPO_OK.
   */
  public static int checkLocalRepositoryInfo(CVSRoot cvsRoot) {
    // Only local roots can be checked on disk. Any other access method returns
    // LOCAL_REPO_INVALID_CVSROOT without touching the file system.
    if (cvsRoot.getAccessMethod().equals("local")) {
      String repository = cvsRoot.getRepository();
      File repoDir = new File(repository);
      if (repoDir.isDirectory()) {
        // A directory counts as a valid repository when it has a CVSROOT subdirectory. For
        // example, an existing /repo without /repo/CVSROOT gives LOCAL_REPO_NOT_VALID.
        File modsDir = new File(repository, "CVSROOT");
        if (modsDir.isDirectory()) {
          return LOCAL_REPO_OK;
        }
        else {
          return LOCAL_REPO_NOT_VALID;
        }
      }
      else {
        return LOCAL_REPO_DIR_NONEXISTENT;
      } 
    }
    else {
      return LOCAL_REPO_INVALID_CVSROOT;
    }
  }
  
  /**
   * Check to see whether the current module exists in the repository.
   *
   * @param cvsRoot   the CVS repository object to be tested.
   * @param module    the module to be tested.
   * @param wsDir     the workspace directory to use for running the CVS process.
   * @return          Returns the status of the module as either REMOTE_MODULE_NONEXISTENT
   *                  or REMOTE_MODULE_EXISTS.
   */
  public static int checkRemoteModuleInfo(CVSRoot cvsRoot,
                                          String module,
                                          File wsDir) {
    // Checks out only the module's top-level files (-l) to standard output (-p), so nothing is
    // written to the workspace; -q keeps status lines quiet.
    String runString = "-qd "+cvsRoot.getCVSRootString()+" checkout -l -p "+module;
    Runner modRunner = new CVSCommand();
    modRunner.setReplacementMessage(Res.outputNotShownMessage);
    // Runs in the workspace's parent directory. When wsDir has no parent, setRunOptions leaves the
    // runner's directory unset.
    setRunOptions(modRunner, wsDir.getParentFile(), cvsRoot);
    modRunner.run(runString);
    // Any nonzero exit code, whatever its cause, is reported as a missing module.
    if (modRunner.getExitCode() != 0) {
      return REMOTE_MODULE_NONEXISTENT;
    }
    else {
      return REMOTE_MODULE_EXISTS;
    }
  }
  
  /**
   * Decides whether a file is recorded in its directory's CVS bookkeeping. It searches
   * CVS/Entries, plus CVS/Entries.Log when present, for a line containing /name/; for Foo.java,
   * the line "/Foo.java/1.3//" matches. With fromProjectView true no console messages are written.
   */
  public static boolean isFileUnderCVS(Url url, boolean fromProjectView) {
    String fileName = url.getFileObject().getName();
    File fileDir = url.getFileObject().getParentFile();
    
    // Messages for both outcomes are built up front. They are shown only when the runner message
    // view is enabled and the call did not come from the project view.
    String fileInEntries = com.borland.primetime.teamdev.cvsimp.Res.fileUnderCvsFormat;
    fileInEntries = Strings.format(fileInEntries, fileName);
    
    String fileNotInEntries = com.borland.primetime.teamdev.cvsimp.Res.fileNotUnderCvsFormat;
    fileNotInEntries = Strings.format(fileNotInEntries, fileName);
    if (doesCvsEntriesFileExist(fileDir)) {
      File entries = new File(fileDir, "CVS"+File.separator+"Entries");
      File entriesLog = new File(fileDir, "CVS"+File.separator+"Entries.Log");
      InputStream is = null;
      try {
        // SequenceInputStream reads Entries and then Entries.Log as one stream, so names that
        // appear only in the log are found too.
        if (entriesLog.exists()) {
          is = new SequenceInputStream(new FileInputStream(entries), new FileInputStream(entriesLog));
        }
        else {
          is = new FileInputStream(entries);
        }
        File entryFile = new File(fileDir, "CVS"+File.separator+"Entries");
        // read the entries as UTF-8 for these locales on the Mac
        String lang = Locale.getDefault().getLanguage();
        // Applies the same Mac locale rule as writeCommentFile, with the Japanese language codes
        // added.
        BufferedReader reader;
        if (!(lang.equals("fr") ||
              lang.equals("it") ||
              lang.equals("es") ||
              lang.equals("de") ||
              lang.equals("jp") ||
              lang.equals("ja")) || !Platform.MAC) {
          reader = new BufferedReader(new InputStreamReader(is));
        }
        else {
          reader = new BufferedReader(new InputStreamReader(is, "UTF8"));
        }
        String line;
        // The slashes around the name stop partial matches: "/Foo.java/" does not occur in a line
        // holding "/Foo.java.bak/", though the test accepts the text anywhere on the line.
        String entriesString = "/"+url.getFileObject().getName()+"/";
        while ((line = reader.readLine()) != null) {
          if (line.indexOf(entriesString) != -1) {
            if (Runner.isMessageViewEnabled() && !fromProjectView) {
              new ConsoleView(Res.consoleTitle).addMessage(fileInEntries);
            }
            // The reader is closed on both the found and not-found paths, and closing it also
            // closes the underlying stream.
            reader.close();
            return true;
          }
        }
        if (Runner.isMessageViewEnabled() && !fromProjectView) {
          new ConsoleView(Res.consoleTitle).addMessage(fileNotInEntries);
        }
        reader.close();
      }
      catch (IOException ex) {
        if (is != null) {
          try {
            is.close();
          }
          catch (IOException ex2) {}
        }
        return false;
      }

     return false;
    }
    else {
      // When the directory has no CVS/Entries file, the file is treated as not under CVS.
      if (Runner.isMessageViewEnabled() && !fromProjectView) {
        new ConsoleView(Res.consoleTitle).addMessage(fileNotInEntries);
      }
      return false;
    }
  }
 
  /**
   * Shared result flag, written by the password dialog (possibly on the event dispatch thread) and
   * by the polling timer in checkIfModuleExists. It is volatile so the calling thread sees those
   * writes, and askPassword and checkIfModuleExists each reset it to false first.
   */
  private static volatile boolean dialogAccepted = false;
  /**
   * Returns its argument so the call can be used inside an expression.
   */
  static boolean setDialogAccepted(boolean b) {
    dialogAccepted = b;
    return b;
  }
  /**
   * Persisted history lists, created once in the static initializer under the "cvs" category.
   * extHistory holds a single value rather than a list.
   */
  private static final GlobalProperty extHistory;
  private static final GlobalArrayProperty usernameHistory;
  private static final GlobalArrayProperty branchHistory;
  private static final GlobalArrayProperty localModuleHistory;
  private static final GlobalArrayProperty pServerModuleHistory;
  private static final GlobalArrayProperty pServerRepositoryHistory;
  private static final GlobalArrayProperty localRepositoryHistory;
  private static final GlobalArrayProperty serverHistory;
  /**
   * Set by the 30-second watchdog thread in getModuleList and cleared at the start of each
   * getModuleList call.
   */
  private static volatile boolean timedOut = false;
  static boolean setTimedOut(boolean b) {
    timedOut = b;
    return b;
  }

  /**
   * Builds a model whose first entry is always CVS.MAIN_BRANCH, followed by the stored branches in
   * stored order; stored {"b1","b2"} gives {MAIN_BRANCH, "b1", "b2"}.
   */
  public static ComboBoxModel getBranchHistory() { 
    String[] hist = branchHistory.getValues();
    String[] newHist = new String[hist.length + 1];
    newHist[0] = CVS.MAIN_BRANCH;
    for (int i=0; i<hist.length; i++) {
      newHist[i+1] = hist[i];
    }
    ComboBoxModel model = new DefaultComboBoxModel(newHist);
    return model;
  }
  public static void addBranchHistoryItem(String branch) {
    // The update is handed to Util.updateHistoryArray with 16 as its limit argument, and every add
    // method below follows the same pattern.
    String[] newHist = Util.updateHistoryArray(branchHistory.getValues(), 
                                                                    branch, 16);
    branchHistory.setValues(newHist);
  }
  public static ComboBoxModel getServerHistory() {
    return new DefaultComboBoxModel(serverHistory.getValues());
  }
  public static void addServerHistoryItem(String item) {
    String[] newHist = Util.updateHistoryArray(serverHistory.getValues(),
                                                                     item, 16);
    serverHistory.setValues(newHist);
  }
  public static void addUsernameHistoryItem(String item) {
    String[] newHist = Util.updateHistoryArray(usernameHistory.getValues(),
                                                                     item, 16);
    usernameHistory.setValues(newHist);
  }
  public static ComboBoxModel getUsernameHistory() {
    // An empty username history is seeded with the system user name, when known, and "anonymous".
    // Both are also saved, so later calls read the stored list instead. When user.name is set, the
    // model lists that name first and then "anonymous".
    if (usernameHistory.getValues().length == 0) {
      String username = System.getProperty("user.name");
      String[] anon;
      if (username == null) {
        anon = new String[1];
        anon[0] = "anonymous";
      }
      else {
        anon = new String[2];
        anon[0] = username;
        addUsernameHistoryItem(username);
        anon[1] = "anonymous";
      }
      addUsernameHistoryItem("anonymous");
      return new DefaultComboBoxModel(anon);
    }
    else {
      return new DefaultComboBoxModel(usernameHistory.getValues());
    }
  }
  
  /**
   * The ext history keeps only one value, and each call replaces it.
   */
  public static void addExtHistoryItem(String item) {
    extHistory.setValue(item);
  }
  
  public static void addPServerRepositoryHistoryItem(String item) {
    String[] newHist = Util.updateHistoryArray(pServerRepositoryHistory.getValues(),
                                                                     item, 16);
    pServerRepositoryHistory.setValues(newHist);
  }
  
  public static void addLocalRepositoryHistoryItem(String item) {
    String[] newHist = Util.updateHistoryArray(localRepositoryHistory.getValues(),
                                                                     item, 16);
    localRepositoryHistory.setValues(newHist);
  }
    
  public static ComboBoxModel getPServerRepositoryHistory() {
    // Blank and whitespace-only entries are skipped so the combo box shows no empty rows. The
    // module and server models do no such filtering.
    DefaultComboBoxModel model = new DefaultComboBoxModel();
    String[] repos = pServerRepositoryHistory.getValues();
    for (int i=0; i<repos.length; i++) {
      if (repos[i].trim().length() > 0) {
        model.addElement(repos[i]);
      }
    }
    return model;
  }
  
  public static ComboBoxModel getLocalRepositoryHistory() {
    DefaultComboBoxModel model = new DefaultComboBoxModel();
    String[] repos = localRepositoryHistory.getValues();
    for (int i=0; i<repos.length; i++) {
      if (repos[i].trim().length() > 0) {
        model.addElement(repos[i]);
      }
    }
    return model;
  }
  
  public static void addPServerModuleHistoryItem(String item) {
    String[] newHist = Util.updateHistoryArray(pServerModuleHistory.getValues(),
                                                                    item, 16);
    pServerModuleHistory.setValues(newHist);
  }
  
  public static void addLocalModuleHistoryItem(String item) {
    String[] newHist = Util.updateHistoryArray(localModuleHistory.getValues(),
                                                                     item, 16);
    localModuleHistory.setValues(newHist);
  }
  
  public static ComboBoxModel getLocalModuleHistory() {
    return new DefaultComboBoxModel(localModuleHistory.getValues());
  }
  
  public static String getExtHistory() {
    return extHistory.getValue();
  }
  
  public static ComboBoxModel getPServerModuleHistory() {
    return new DefaultComboBoxModel(pServerModuleHistory.getValues());
  }
  
  /**
   * With this variant, messages go to the console whenever the message view is enabled.
   */
  public static boolean isFileUnderCVS(Url url) {
    return isFileUnderCVS(url, false);
  }
  
  static {
    // Runs once when the class loads, so every history accessor can assume its property object
    // exists.
    serverHistory = new GlobalArrayProperty("cvs", "server_history");
    localRepositoryHistory = new GlobalArrayProperty("cvs", 
                                                     "local_repository_history");
    pServerRepositoryHistory = new GlobalArrayProperty("cvs", 
                                                       "repository_history");
    pServerModuleHistory = new GlobalArrayProperty("cvs", "module_history");
    localModuleHistory = new GlobalArrayProperty("cvs", "local_module_history");
    branchHistory = new GlobalArrayProperty("cvs", "branch_history");
    usernameHistory = new GlobalArrayProperty("cvs", "username_history");
    extHistory = new GlobalProperty("cvs", "ext_history", "");

  }
  
  /**
   * Builds a CVSRoot from the project's "team" auto properties. A missing access method becomes
   * pserver, a missing port becomes 2401, and other missing values become empty strings.
   */
  public static CVSRoot getCVSRoot(Project activeProject) {
    String accessMethod = activeProject.getAutoProperty("team", "CvsAccessMethod");
    if (accessMethod == null) {
      accessMethod = "pserver";
    }
    String portString = activeProject.getAutoProperty("team", "CvsPServerPort");
    int port = 2401;
    CVSRoot cvsroot;
    if (portString != null) {
      // A non-numeric port value makes Integer.parseInt throw NumberFormatException out of this
      // method.
      port = Integer.parseInt(portString);
    }
    String serverName = activeProject.getAutoProperty("team", "CvsServer");
    if (serverName == null) {
      serverName = "";
    }
    String userName = activeProject.getAutoProperty("team", "CvsUsername");
    if (userName == null) {
      userName = "";
    }
    String repository = activeProject.getAutoProperty("team", "CvsRepository");
    if (repository == null) {
      repository = "";
    }
    String rsh = activeProject.getAutoProperty("team", "CvsRemoteShell");
    if (rsh == null) {
      rsh = "";
    }
    // ext roots carry the remote shell, pserver with a port other than 2401 carries the port, and
    // everything else (including pserver on 2401) uses the four-argument form. For example, a
    // pserver port property of "2402" takes the port constructor, while no port property falls to
    // the last branch.
    if (accessMethod.equals("ext")) {
      cvsroot = new CVSRoot(accessMethod, serverName, userName, repository, rsh);
    }
    else if (accessMethod.equals("pserver") && (port != 2401)) {
      cvsroot = new CVSRoot(accessMethod, serverName, userName, repository, port);
    }
    else {
      cvsroot = new CVSRoot(accessMethod, serverName, userName, repository);
    }
    return cvsroot;
  }

  public static CVSRoot getCVSRoot(Browser browser) {
    return getCVSRoot(browser.getActiveProject());
  }
  
  /**
   * Console messages are on for any stored value except "0", and off when the browser or the
   * property is missing. The code assumes the browser has an active project.
   */
  public static boolean isShowConsoleMessagesEnabled(Browser browser) {
    if (browser == null) {
      return false;
    }
    String propValue = browser.getActiveProject().getAutoProperty("team", "CvsShowConsole");
    if (propValue != null) {
      if (propValue.equals("0")) {
        return false;
      }
      else {
        return true;
      }
    }
    else {
      return false;
    }

  }
  
  /**
   * When the given or newly built state is incomplete, tries to derive the settings from CVS files
   * on disk and then checks a fresh state. The fresh state is needed because autoFillCVSProperties
   * writes to the project, not to the passed state object.
   */
  public static boolean checkForCvsProperties(Browser browser, CVSProjectState state) {
    if (state == null) {
      state = new CVSProjectState(browser.getActiveProject());
    }
    if (!state.isCvsSettingsComplete()) {
      autoFillCVSProperties(browser);
      CVSProjectState cvsState = new CVSProjectState(browser.getActiveProject());
      return cvsState.isCvsSettingsComplete();
    }
    else return true;
  }
   
  public static void autoFillCVSProperties(Browser browser) {
    Project activeProject = browser.getActiveProject();
    if (activeProject != null) {
      // A CVS directory beside the project file is tried first. Only when there is none are the
      // parents of the source roots searched.
      File projDir = activeProject.getUrl().getFileObject().getParentFile();
      File cvsRootDir = new File(projDir,"CVS");
      if (cvsRootDir.exists()) {
        String rootStr;
        File cvsRoot = new File(cvsRootDir,
                                    "Root");
        String moduleStr;
        File cvsRep = new File(cvsRootDir,
                                    "Repository");
        String branchStr;
        File cvsTag = new File(cvsRootDir,
                                    "Tag");
        if (cvsRoot.exists() && cvsRep.exists()) {
          try {
            BufferedReader rootReader = new BufferedReader(new FileReader(cvsRoot));
            // readLine returns null on an empty file, so the trim that follows throws. The catch
            // below turns that into a printed message, and no properties are written.
            rootStr = rootReader.readLine();
            rootReader.close();
            rootStr = rootStr.trim();
            BufferedReader repReader = new BufferedReader(new FileReader(cvsRep));
            moduleStr = repReader.readLine();
            repReader.close();
            moduleStr = moduleStr.trim();
            
            // Only the last path segment of CVS/Repository becomes the module; "proj/lib/core"
            // becomes "core".
            if (moduleStr.indexOf('/') != -1) {
              moduleStr = moduleStr.substring(moduleStr.lastIndexOf('/')+1);
            }
            repReader.close();  
            
            branchStr = "";
            if (cvsTag.exists()) {
              BufferedReader tagReader = new BufferedReader(new FileReader(cvsTag));
              branchStr = tagReader.readLine();
              tagReader.close();
              // The first character of the trimmed Tag line is dropped, so "Trel_1" becomes
              // "rel_1". When there is no Tag file the branch stays empty and the project's branch
              // is not set below.
              branchStr = branchStr.trim().substring(1);
            }
            
            if (rootStr != null) {
              // A root that names none of the three supported methods (checked case-insensitively)
              // is ignored, and the project properties stay as they were.
              if (rootStr.toLowerCase().indexOf(":local:") == -1 && 
                rootStr.toLowerCase().indexOf(":pserver:") == -1 &&
                rootStr.toLowerCase().indexOf(":ext:") == -1) 
              {
                return;
              }
              CVSRoot cvsroot = new CVSRoot(rootStr);
              CVSProjectState propState = new CVSProjectState(activeProject);
              // Only a non-default port is stored, matching getCVSRoot's fallback to 2401.
              if (cvsroot.getPortNumber() != 2401) 
                propState.setPServerPortNumber(cvsroot.getPortNumber()); 
              propState.setServer(cvsroot.getServerName());
              propState.setUsername(cvsroot.getUserName());
              propState.setRepository(cvsroot.getRepository());
              propState.setAccessMethod(cvsroot.getAccessMethod());
              propState.setModule(moduleStr);
              propState.setRemoteShell(cvsroot.getRsh());
              if (!branchStr.equals("")) {
                propState.setBranch(branchStr);
              }
              // Persists all the collected settings to the project in one step.
              propState.writeProperties();
            }
          }
          catch (Exception ex) {
            System.err.println("Problem reading CVS Root or Repository file");
          }
          
        }  
      }
      else {
        // if a CVS folder is not present in the project directory, check the
        // folders containing the source directories to see if any of them 
        // are under CVS control.
        Url[] sourceRoots = activeProject.getSourceDirectories();
        // The first source root whose parent holds a CVS directory decides the outcome. The method
        // returns after asking, whether or not the user agreed.
        for (int i=0; i<sourceRoots.length; i++) {
          // look in the parent of the source root
          File srcDir = sourceRoots[i].getParent().getFileObject();
          File curCvsDir = new File(srcDir,"CVS");
          if (curCvsDir.exists()) {
            // Moving the project file next to that CVS directory means the first branch of this
            // method will find it on later calls.
            int ret = JOptionPane.showConfirmDialog(browser, 
                                                    Strings.format(com.borland.primetime.teamdev.cvsimp.Res.moveProjectFilePromptFormat, Browser.getApplicationName(), srcDir.getAbsolutePath()), 
                                                         Res.moveProjectFileTitle, 
                                                         JOptionPane.YES_NO_OPTION);
            if (ret == JOptionPane.YES_OPTION) {
              Url movedURL = new Url(new File(srcDir,
                                              activeProject.getUrl().getName()));
              try {
                // If saving at the new location fails, the method stops without writing CVS
                // properties or reopening the project.
                activeProject.saveAs(movedURL);
              }
              catch (Exception ex) {
                ex.printStackTrace();
                return;
              }
              File cvsRoot = new File(curCvsDir,
                                          "Root");
              File cvsRep = new File(curCvsDir,
                                          "Repository");
              // This path reads Root and Repository but not Tag. It stores the whole trimmed
              // Repository line as the module and does not check the access method.
              if (cvsRoot.exists() && cvsRep.exists()) {
                try {
                  BufferedReader rootReader = new BufferedReader(new FileReader(cvsRoot));
                  String rootStr = rootReader.readLine();
                  rootReader.close();
                  rootStr = rootStr.trim();
                  BufferedReader repReader = new BufferedReader(new FileReader(cvsRep));
                  String moduleStr = repReader.readLine();
                  repReader.close();  
                  moduleStr = moduleStr.trim();
                  if (rootStr != null) {
                    CVSRoot cvsroot = new CVSRoot(rootStr);
                    CVSProjectState propState = new CVSProjectState(activeProject);
                    if (cvsroot.getPortNumber() != 2401) 
                      propState.setPServerPortNumber(cvsroot.getPortNumber()); 
                    propState.setServer(cvsroot.getServerName());
                    propState.setUsername(cvsroot.getUserName());
                    propState.setRepository(cvsroot.getRepository());
                    propState.setAccessMethod(cvsroot.getAccessMethod());
                    propState.setModule(moduleStr);
                    propState.setRemoteShell(cvsroot.getRsh());
                    propState.writeProperties();
                  }
                }
                catch (Exception ex) {
                  System.err.println("Problem reading CVS Root or Repository file");
                }
                  
              }
              try {
                // The project is closed and reopened from its new location so the browser works
                // with the moved file.
                browser.closeProject(activeProject);
                browser.doOpen(movedURL, browser.getProjectView().getActiveProject(), false);
              }
              catch (Exception ex) {
                ex.printStackTrace();
              }
            }
            return;
          }          
        }
      }
    }
  }
  
  public static boolean checkForCvsProperties(Browser browser) {
    return checkForCvsProperties(browser, null);
  }
  
  /**
   * True only when CVS/Entries under the directory is a regular file; a directory with that name
   * does not count.
   */
  public static boolean doesCvsEntriesFileExist(File directory) {
    File potentialDir = new File(directory, "CVS"+File.separator+"Entries");
    if (potentialDir.isFile()) {
      return true;
    }
    else {
      return false;
    }
  }
  /**
   * Two-second cache for the browser variant below. The starting time of 0 guarantees the first
   * call does a real check.
   */
  private static boolean entriesFileExists = true;
  private static long entriesCheckTime = 0L;
  public static boolean doesCvsEntriesFileExist(Browser browser) {
    // Within 2000 ms of the last check the cached answer is returned, whichever project is now
    // active.
    if ( ( System.currentTimeMillis() - entriesCheckTime )  < 2000L) {
      return entriesFileExists;
    }
    Project p = browser.getActiveProject();
    // A missing project or project file returns false without touching the cache.
    if (p == null) return false;
    String file = p.getUrl().getFile();
    if (file == null) return false;
    String parentDirec = new File(file).getParent();
    File potentialDir = new File(parentDirec+File.separatorChar+"CVS","Entries");
    entriesFileExists = potentialDir.exists();
    entriesCheckTime = System.currentTimeMillis();
    return entriesFileExists;

  }
  /**
   * A separate two-second cache for the source-path check.
   */
  private static boolean srcPathEntriesExist = true;
  private static long srcPathCheckTime = 0L;
  public static boolean doesEntriesFileInSrcPathExist(Browser browser) {
    if ( ( System.currentTimeMillis() - srcPathCheckTime )  < 2000L) {
      return srcPathEntriesExist;
    }
    // Assumes an active project. The parent of each source root is checked, and the first
    // CVS/Entries found ends the scan with true.
    Url[] srcPaths = browser.getActiveProject().getSourceDirectories();
    for (int i=0; i<srcPaths.length; i++) {
      String cvsPath = srcPaths[i].getParent().getFileObject().getAbsolutePath();
      File potentialDir = new File(cvsPath+File.separatorChar+"CVS","Entries");
      if (potentialDir.exists()) {
        srcPathCheckTime = System.currentTimeMillis();
        srcPathEntriesExist = true;
        return srcPathEntriesExist;
      }
    }
    srcPathCheckTime = System.currentTimeMillis();
    srcPathEntriesExist = false;
    return srcPathEntriesExist;
  }
 
  /**
   * Check if the specified module exists in the repository given the cvs root, 
   * the module name, and the branch. If the module does not exist, 
   * display a message to this effect and return false. Return true otherwise.
   *
   *  @param comp The CVS perspective component.
   *  @param state the CVS project state.
   *  @return true if the module exists, false otherwise.
   */
  public static boolean checkIfModuleExists(final Component comp, CVSProjectState state) {
    // Reset because the polling timer below sets this same flag to show that the output proved the
    // module exists.
    dialogAccepted = false;
    boolean abortedDetected = false;
    boolean doesNotExist = false;
    String branchString = "";
    String branch = state.getBranch();
    // Only a named branch other than the main one adds -r; an empty or main branch checks the
    // head.
    if (!branch.equals("") && !branch.equals(CVS.MAIN_BRANCH)) {
      branchString = " -r "+branch;
    }
    // co -lp prints the module's top-level files to stdout without writing them. Branch rel_1 and
    // module app give "-qd <root> co -r rel_1 -lp app".
    String runString = "-qd "+state.getCVSRoot().getCVSRootString()+" co"+branchString+" -lp "+state.getModule();
    final Runner modRunner = new CVSCommand();
    // new File(".") makes the process run in the JVM's current working directory.
    setRunOptions(modRunner, new File("."), state.getCVSRoot());

    // stop early once enough output shows that the module exists
    Timer t = new Timer();
    // Every 100 ms the task checks the captured stdout. More than 500 bytes means file contents
    // are streaming, so it sets the flag and kills the process rather than waiting for the whole
    // output.
    TimerTask task = new TimerTask() {
      private final Runner runner = modRunner;
      public void run() {
        if (runner.getRawStdout().length > 500 ) {
          setDialogAccepted(true);
          runner.destroy();
        }
      }
    };
    // The task is scheduled from now. run blocks until the process exits or is destroyed, and then
    // the timer is cancelled.
    t.schedule(task, new Date(), 100L);
    modRunner.run(runString);    
    t.cancel();

    if (dialogAccepted) {
      // cancel the checking and proceed
      return true;
    }
        
    String errorString = new String(modRunner.getRawStderr());

    if (errorString != null) {
      // "aborted" anywhere in stderr marks the module as missing and also sets abortedDetected.
      // That leads to the module-not-found message rather than a password prompt.
      if (errorString.indexOf("aborted") != -1) {
        abortedDetected = true;
        doesNotExist = true;
      }
    }
        
    if ( (errorString.indexOf("cannot find module") != -1)) {
      doesNotExist = true;
    }
    
    // By operator precedence this reads (exit code neither 0 nor 1) or doesNotExist, so an exit
    // code of 1 on its own counts as success.
    if (modRunner.getExitCode() != 0 && modRunner.getExitCode() != 1 || doesNotExist) {
      // this still may mean that the module is missing in the case that the repository 
      // walk was aborted.
      
      List output = modRunner.getStderr();
      // Stderr lines containing "cannot find module" also lead to the not-found message. So the
      // retry path below runs only for an unusual exit code when stderr held neither marker.
      for (int i=0; i<output.size(); i++) {
        if (((String)output.get(i)).indexOf("cannot find module") != -1) {
          abortedDetected = true;
        }
        
      }
      if (!abortedDetected) {
        // For a non-main branch the module is rechecked on the main branch with no component, so
        // that check cannot prompt. If the module exists there, the failure is reported as a
        // missing branch, after the original branch is restored on the state.
        if (!state.getBranch().equals(CVS.MAIN_BRANCH) && comp != null) {
          // check if main exists
          String originalBranch = state.getBranch();
          state.setBranch(CVS.MAIN_BRANCH);
          boolean moduleInMain = checkIfModuleExists(state);
          state.setBranch(originalBranch);
          if (moduleInMain) {
            JOptionPane.showMessageDialog(comp, Strings.format(Res.branchNotFoundMessageFormat, state.getBranch(), state.getModule()), Res.branchNotFoundTitle, JOptionPane.WARNING_MESSAGE);
            return false;
          }
        }

        // Any other failure is treated as a login problem. The password is asked for, stored in
        // encoded form, and the whole check repeats, which loops until the check passes, the user
        // cancels, or a not-found marker appears.
        if (comp != null) {
          String password = promptPassword(state.getUsername(), comp);
          if (password == null) {
            return false;
          }
          else {
            CVSRoot cvsRoot = state.getCVSRoot();
            if (cvsRoot.isUserLoggedIn()) {
              cvsRoot.changePassword(cvsRoot.encodePassword(password));
              return checkIfModuleExists(comp, state);
            }
            else {
              cvsRoot.savePassword(cvsRoot.encodePassword(password));
              return checkIfModuleExists(comp, state);
            }
          }
        }
        // Without a component nothing can be asked, so the failure is returned directly.
        return false;
      }
      else {
        if (comp != null) {
          JOptionPane.showMessageDialog(comp, Strings.format(Res.moduleNotFoundMessageFormat, state.getModule()), Res.moduleNotFoundTitle, JOptionPane.WARNING_MESSAGE);
        }
        return false;
      }
    }
    return true;
  }
  
  /**
   * Shows no dialogs; every failure simply returns false.
   */
  public static boolean checkIfModuleExists(CVSProjectState state) {
    return checkIfModuleExists(null, state);
  }
  
  /**
   * Lists the branch and tag names seen in the repository history for the state's module, using
   * "history -T -a" to get tag records for all users. comp is not used.
   */
  public static String[] getBranchList(CVSProjectState state, Component comp) { 
    CVSRoot cvsRoot = state.getCVSRoot();
    ArrayList branches = new ArrayList();
    String runString = "-d "+cvsRoot.getCVSRootString()+" history -T -a";
    Runner histRunner = new CVSCommand();
    setRunOptions(histRunner, new File("."), cvsRoot);
    histRunner.run(runString);
    String curLine;
    List output = histRunner.getStdout();
    String moduleStr = state.getModule();
    for (int i=0; i<output.size(); i++) {
      curLine = ((String)output.get(i)).trim();
      // Matches lines made of T, four non-space fields, the exact module name and one captured
      // field. Pattern.quote keeps regex characters in the module name literal.
      Pattern histLine = Pattern.compile("T \\S+ \\S+ \\S+ \\S+ "+Pattern.quote(moduleStr)+"\\s+(\\S+)");
      Matcher m = histLine.matcher(curLine);
      if (m.find()) {
        String temp = m.group(1);
        String branchName;
        // The captured field loses its first character, and then either everything from the first
        // colon or its last character when there is no colon. Both "[rel_1:A]" and "[rel_1]" give
        // "rel_1".
        if (temp.indexOf(":") != -1) {
          branchName = temp.substring(1, temp.indexOf(":"));
        }
        else {
          branchName = temp.substring(1, temp.length() - 1);
        }
        if (!branches.contains(branchName)) {
          branches.add(branchName);
        }
      }
      Collections.sort(branches);
    }
    // The main branch is inserted after sorting, so it is first even when no history line matched.
    // The result therefore always has at least one entry.
    branches.add(0, CVS.MAIN_BRANCH);
    String[] newBranches = (String[])branches.toArray(new String[0]);
    return newBranches;
  }
  
  /**
   * Returns module names for the root. Local repositories use the CVSROOT/modules file and the
   * directory listing; other methods check out CVSROOT/modules with a 30-second limit. An empty
   * array means nothing was found, the login failed, or the request timed out.
   */
  public static String[] getModuleList(CVSProjectState state, Component comp) {
    timedOut = false;
    CVSRoot cvsRoot = state.getCVSRoot();
    ArrayList modules = new ArrayList();
    String accessMethod = cvsRoot.getAccessMethod();
    if (accessMethod.equals("local")) {
      File repoDir = new File(cvsRoot.getRepository());
      if (repoDir.isDirectory()) {
        File[] repoFiles = repoDir.listFiles();
        boolean error = false;
        // Here the flag records that a CVSROOT directory exists (in any case), and modules are
        // collected only from such repositories.
        for (int i=0; i<repoFiles.length; i++) {
          if (repoFiles[i].getName().equalsIgnoreCase("cvsroot")) {
            error = true;
            break;
          }
        }
        if (error) {
          try {
            // Each non-blank, non-comment line with at least two tokens adds its first token, and
            // alias lines "name -a x y" become "name ( x y )". A line holding only a name is
            // skipped. Read errors are swallowed, leaving only the directory names.
            TextFile file = new TextFile(new File(cvsRoot.getRepository()+"/CVSROOT/modules"));
            String text = file.getContents();
            StringTokenizer st2 = new StringTokenizer(text,"\n");
            while (st2.hasMoreTokens()) {
              String line = st2.nextToken().trim();
              if (line.length() > 0 && !line.startsWith("#")) {
                StringTokenizer st3 = new StringTokenizer(line);
                StringBuffer mBuffer = new StringBuffer(st3.nextToken());
                if (st3.hasMoreTokens()) {
                  if (st3.nextToken().equalsIgnoreCase("-a")) {
                    if (st3.hasMoreTokens()) {
                      mBuffer.append(" ( ");
                      while (st3.hasMoreTokens()) {
                        mBuffer.append(st3.nextToken()).append(" ");
                      }
                      mBuffer.append(")");
                    }
                  }
                  if (!mBuffer.toString().equalsIgnoreCase("CVSROOT")) {
                    modules.add(mBuffer.toString());
                  }
                }
              }
            }
          }
          catch (Exception ex) {}
          // Every top-level directory except CVSROOT is added unless the modules file already
          // produced that exact string.
          for (int i=0; i<repoFiles.length; i++) {
            if (!( repoFiles[i].getName().equalsIgnoreCase("cvsroot"))) {
              if (repoFiles[i].isDirectory()) {
                String module = repoFiles[i].getName();
                if (!modules.contains(module)) {
                  modules.add(module);
                }
              }
            }
          }
        }
      // CVSROOT is appended after sorting, so it always comes last, and only when at least one
      // other module was found.
      Collections.sort(modules);
      if (modules.size() > 0) {
        modules.add("CVSROOT");
        return (String[])modules.toArray(new String[0]);
      }
      }
    }
    else {
      // For pserver, a failed first login returns an empty list at once. The cvsLogin call that
      // follows returns true straight away for an ext root or a logged-in root.
      if (state.getAccessMethod().equals("pserver")) {
        if (!cvsLogin(state, comp, false)) {
          return new String[0];
        }
      }
      if (cvsLogin(state, comp)) {
        String runString = "-qd "+cvsRoot.getCVSRootString()+" co -lp "+"CVSROOT/modules";
        final Runner listRunner = new CVSCommand();
        setRunOptions(listRunner, new File("."), cvsRoot);
        // The watchdog sets timedOut and destroys the process after 30 seconds. Interrupting it
        // once run returns ends the sleep, so a finished process is never destroyed.
        Thread timeoutThread = new Thread() { 
          private final Runner runner = listRunner;
          public void run() { 
            try {
              Thread.sleep(30000L);
              setTimedOut(true);
              runner.destroy();
              return;
            }
            catch (InterruptedException ex) {}
          }
        };
        timeoutThread.start();
        listRunner.run(runString);
        timeoutThread.interrupt();

        // A timed-out run discards any partial output.
        if (timedOut) {
          return new String[0];
        }
        boolean modSycle = false;
        String curLine;
        List output = listRunner.getStdout();
        // Lines are parsed with the same rules as the local modules file above.
        for (int i=0; i<output.size(); i++) {
          curLine = ((String)output.get(i)).trim();
          if (curLine.length() > 0 && !curLine.startsWith("#")) {
            StringTokenizer st3 = new StringTokenizer(curLine);
            StringBuffer mBuffer = new StringBuffer(st3.nextToken());
            if (st3.hasMoreTokens()) {
              if (st3.nextToken().equalsIgnoreCase("-a")) {
                if (st3.hasMoreTokens()) {
                  mBuffer.append(" ( ");
                  while (st3.hasMoreTokens()) {
                    mBuffer.append(st3.nextToken()).append(" ");
                  }
                  mBuffer.append(")");
                }
              }
              if (!mBuffer.toString().equalsIgnoreCase("CVSROOT")) {
                modules.add(mBuffer.toString());
              }
            }
          }
        }
        Collections.sort(modules);
        if (modules.size() > 0) {
          modules.add("CVSROOT");
          return (String[])modules.toArray(new String[0]);
        }
      }
    }
    // Reached for a local root with no repository directory or no modules, and for a remote
    // checkout that listed nothing.
    return new String[0];
  }
  
}
