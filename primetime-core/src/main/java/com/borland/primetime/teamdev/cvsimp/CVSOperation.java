/*
 * Drives the cvs command-line client to query status, watchers, history and file contents, and to
 * update, commit, add, remove, tag, import and check out the files of the browser's active
 * project. Most operations build a cvs argument string from the CVSProjectState (root, module,
 * branch, prune option), point a CVSCommand runner at a working directory with
 * CVSUtils.setRunOptions, run it synchronously, and then read the exit code and the stdout and
 * stderr line lists. Update results are posted to the shared static messageView under
 * CVS_UPDATES_MESSAGE_CATEGORY as FileUpdatedMessage rows. Long checkouts and imports poll the
 * volatile operationCanceled flag from a Timer and destroy the cvs process. Static fields cache
 * the detected cvs version and recent watcher results across all instances.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.Message;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.NavigationDirectoryNode;
import com.borland.primetime.node.NavigationDirectoryPropertyGroup;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.node.RootNode;
import com.borland.primetime.teamdev.frontend.HistoryViewer;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vcs.ProjectFileMerger;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCSDeleteNotifier;
import com.borland.primetime.teamdev.vcs.VCSProjectException;
import com.borland.primetime.teamdev.vcs.VCSTaskFailureException;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.MessageLabel;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.TextFile;
import com.borland.primetime.util.runner.ConsoleView;
import com.borland.primetime.util.runner.Runner;
import com.borland.primetime.util.runner.RunnerListener;
import com.borland.primetime.util.runner.SimpleRunnerListener;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.AbstractTextNodeViewer;
import com.borland.primetime.viewer.TextNodeViewer;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * One instance wraps a browser and a CVSProjectState; methods that touch projects or dialogs hop
 * to the Swing event thread themselves, while the cvs commands run on the calling thread.
 */
public class CVSOperation {
  /**
   * These Class objects are loaded lazily through loadClass the first time FileUpdatedMessage or
   * getUpdatedRegisteredUrls needs them, and then reused.
   */
  static Class textNodeViewerClass;
  static Class historyViewerClass;
  static Class projectGroupClass;
  /**
   * Import and checkout read this from a Timer thread every 300 ms and destroy the running cvs
   * process once it is true; this class only reads it, so the caller sets it to cancel.
   */
  public volatile boolean operationCanceled;
  /**
   * Written by the polling TimerTask in isDirectoryEmptyOnRepo and read by the calling thread,
   * hence volatile; it is cleared before each probe.
   */
  volatile boolean stdoutSeen = false;
  boolean busy = false;
  /**
   * Maps a Url string to the Integer watch status computed by getWatchStatus; shared by every
   * instance.
   */
  private static HashMap watchCache;
  /**
   * Start of the current two-second cache window; null until the first getWatchStatus call.
   */
  private static Date watchCacheTime;
  /**
   * Watch status codes returned by getWatchStatus, chosen from the edit and tedit tokens in the
   * watchers output.
   */
  public static final int WATCH_STATUS_WATCH_AND_EDIT = 3;
  public static final int WATCH_STATUS_JUST_A_WATCH = 2;
  public static final int WATCH_STATUS_TEMPORARY_EDIT = 1;
  public static final int WATCH_STATUS_NO_WATCHES_NO_EDITS = 0;
  private Browser browser;
  /**
   * Detected client version, filled once per JVM by detectCvsVersion; -1 means not yet detected or
   * no matching version line.
   */
  private static int cvsMinorVersion;
  private static int cvsMajorVersion;
  /**
   * File status codes returned by getStatus, derived from cvs update -n output.
   */
  public static final int CHANGES_CONFLICT_WITH_REPOSITORY = 8;
  public static final int LOCALLY_AND_REPOSITORY_CHANGED = 7;
  public static final int NOT_UNDER_CVS = 6;
  public static final int NA = 5;
  public static final int UNCHANGED = 4;
  public static final int REMOVED = 3;
  public static final int REPOSITORY_CHANGED = 2;
  public static final int LOCALLY_CHANGED = 1;
  private static final int FLAG_EDIT = 2;
  private static final int FLAG_WATCH = 1;
  private static final int FLAG_NONE = 0;
  /**
   * Supplies the CVS root, module, branch, snapshot date, target directory and the prune, export
   * and alias options that shape every command.
   */
  private CVSProjectState projectState;
  /**
   * All update, conflict and warning rows go into this one message tab, which updateProject clears
   * before each project update.
   */
  public static final MessageCategory CVS_UPDATES_MESSAGE_CATEGORY = new MessageCategory(Res.projectUpdatesCategory);
  /**
   * Static and reassigned by every constructor, so all instances post to the message view of the
   * most recently constructed operation's browser.
   */
  public static MessageView messageView;

  static {
    // The -1 sentinel lets detectCvsVersion tell "not detected yet" from a real version number.
    cvsMajorVersion = -1;
    cvsMinorVersion = -1;
    watchCache = new HashMap();
  }

  /**
   * Static bridges that let Runnables posted to the event thread reach private members of a given
   * instance.
   */
  static void openProjectFor(CVSOperation op,
                             Url url,
                             boolean populateScan,
                             File dir,
                             Project project) {
    op.openProjectAndScan(url, populateScan, dir, project);
  }

  static void closeProjectFor(CVSOperation op, Browser browser,
                              Project project) {
    op.closeProjectQuietly(browser, project);
  }

  static Browser getBrowser(CVSOperation op) {
    return op.browser;
  }

  static void chooseProjectFor(CVSOperation op, Component c, Url[] projUrls,
                               Url[] regUrls, JPanel panel,
                               JComboBox comboBox) {
    op.chooseProjectToOpen(c, projUrls, regUrls, panel, comboBox);
  }

  /**
   * Turns the checked ClassNotFoundException into an Error so the lazy class lookups can sit
   * inside conditional expressions without try blocks.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Asks cvs what an update would do without changing anything (-n) and classifies the last output
   * line. Exit codes other than 0 and 1 give NA; no output with exit 0 gives UNCHANGED. With
   * stdout, the first character of its last line decides: C conflict, U or P repository changed, M
   * locally changed; for example "M Foo.java" yields LOCALLY_CHANGED. Removal phrases give
   * REMOVED, and everything else falls back to NOT_UNDER_CVS.
   */
  public int getStatus(Url fileUrl) {
    File file = fileUrl.getFileObject();
    // Only logs progress when the console message view is enabled; the status query itself runs
    // either way.
    if (Runner.isMessageViewEnabled()) {
      ConsoleView consoleView = new ConsoleView(Res.consoleTitle);
      consoleView.addMessage(Strings.format(Res.retrievingStatusFormat, file.getName()));
    }
    CVSRoot root = CVSUtils.getCVSRoot(this.browser);
    // The -P flag prunes empty directories; the quoted file name keeps names with spaces as one
    // argument, and the command runs in the file's own directory.
    String command = "-d " + root.getCVSRootString() + " -n -q update -P \"" +
        file.getName() + "\"";
    // When pruning is disabled the command is rebuilt without -P; the rest is identical.
    if (!this.projectState.isPruneEmptyDirsEnabled()) {
      command = "-d " + root.getCVSRootString() + " -n -q update \"" +
          file.getName() + "\"";
    }
    Runner runner = new CVSCommand();
    CVSUtils.setRunOptions(runner, file.getParentFile(), root);
    runner.run(command);
    List stdout = runner.getStdout();
    List stderr = runner.getStderr();
    int exitCode = runner.getExitCode();
    // Exit code 1 is still accepted because cvs reports some per-file states through it; anything
    // else is treated as an unknown status.
    if (exitCode != 0 && exitCode != 1) {
      return NA;
    }
    // Silence with exit 1 is an error without explanation, so only exit 0 counts as unchanged.
    if (stdout.size() == 0 && stderr.size() == 0) {
      if (exitCode == 0) {
        return UNCHANGED;
      }
      else {
        return NA;
      }
    }
    String line = null;
    if (stdout.size() > 0) {
      // Only the last stdout line is inspected, since the status letter for the single requested
      // file comes at the end.
      line = (String) stdout.get(stdout.size() - 1);
      // An empty last line cannot carry a status letter, so the file is reported as not under CVS.
      if (line.length() == 0) {
        return NOT_UNDER_CVS;
      }
      char ch = line.charAt(0);
      if (ch == 'C') {
        return CHANGES_CONFLICT_WITH_REPOSITORY;
      }
      else if (ch == 'U' || ch == 'P') {
        return REPOSITORY_CHANGED;
      }
      else if (ch == 'M') {
        return LOCALLY_CHANGED;
      }
      else {
        // These two endings are how different cvs clients say a file was removed from the
        // repository, so both map to REMOVED.
        if (line.endsWith("is not (any longer) pertinent") ||
            line.endsWith("is no longer in the repository")) {
          return REMOVED;
        }
        else if (line.indexOf("nothing known about") != -1) {
          return NOT_UNDER_CVS;
        }
        else {
          return NOT_UNDER_CVS;
        }
      }
    }
    else { // stdout size == 0
      // Only stderr has output here; return NOT_UNDER_CVS by default.
      line = (String) stderr.get(stderr.size() - 1);
      // The "use `cvs add'" hint appears for files that exist locally but were never added.
      if (line.indexOf("use `cvs add'") != -1) {
        return NOT_UNDER_CVS;
      }
      else if (line.indexOf("nothing known about") != -1) {
        return NOT_UNDER_CVS;
      }
      else if (line.endsWith("is not (any longer) pertinent") ||
               line.endsWith("is no longer in the repository")) {
        return REMOVED;
      }
      else {
        return NOT_UNDER_CVS;
      }
    }
  }

  // Note that this only checks for the present existence of files,
  // not the existence of files within a directory branch.
  public boolean isDirectoryEmptyOnRepo(String directory) {
    // Checks for files by checking out module/directory non-recursively (-l) straight to stdout
    // (-p) and quietly (-q); any stdout means at least one file exists. The branch flag is added
    // only for a named branch other than the main one; for module "app", directory "src" and
    // branch "rel" the command is "-qd ROOT checkout -r rel -lp app/src".
    CVSRoot root = CVSUtils.getCVSRoot(this.browser);
    String dir = this.projectState.getModule() + "/" + directory;
    String branchName = projectState.getBranch();
    String branch = "";
    if (!branchName.equals("") && !branchName.equals(CVS.MAIN_BRANCH)) {
      branch = " -r " + branchName;
    }
    String command = "-qd " + root.getCVSRootString() + " checkout" + branch +
        " -lp " + dir;
    Runner runner = new CVSCommand();
    // With -p the file contents go to stdout rather than to disk, so the current directory serves
    // as the working directory.
    CVSUtils.setRunOptions(runner, new File("."), projectState.getCVSRoot());
    // The timer fires immediately and then every 800 ms; as soon as any stdout has arrived it
    // kills the process, so a directory full of large files need not be streamed completely just
    // to answer yes.
    Timer timer = new Timer();
    stdoutSeen = false;
    // Stops the checkout as soon as any output shows up
    TimerTask task = new TimerTask() {
      public void run() {
        if (runner.getStdout().size() > 0) {
          runner.destroy();
          stdoutSeen = true;
        }
      }
    };
    timer.schedule(task,
                   new Date(),
                   800);
    runner.run(command);
    // Cancelling after run returns stops the polling thread; a final poll may still have set
    // stdoutSeen.
    timer.cancel();
    // Output counts whether the timer caught it or it arrived only after the process ended between
    // polls; in both cases the directory is not empty.
    if (stdoutSeen) {
      return false;
    }
    else {
      if (runner.getStdout().size() > 0) {
        return false;
      }
      else {
        return true;
      }
    }
  }

  /**
   * Only files of type ejbgrpx get their conflict markers handled by VCSUtils; any other
   * conflicted file is left as cvs wrote it.
   */
  private void fixEjbConflicts(File file) {
    if (VCSUtils.isFileType(file, "ejbgrpx")) {
      VCSUtils.fixConflictsForEjbGrpXmlSource(file,
                                              CVS_UPDATES_MESSAGE_CATEGORY);
    }
  }

  /**
   * Runs "cvs --version" once per JVM and pulls major and minor numbers from the first matching
   * line; for "Concurrent Versions System (CVS) 1.12.13" the groups give major 1 and minor 12. If
   * no line matches, both stay -1 and the next call tries again.
   */
  private void detectCvsVersion() {
    if (cvsMajorVersion != -1) {
      return;
    }
    if (Runner.isMessageViewEnabled()) {
      ConsoleView consoleView = new ConsoleView(Res.consoleTitle);
      consoleView.addMessage(Res.retrievingVersionMessage);
    }
    Runner runner = new CVSCommand();
    runner.run("--version");
    Iterator iterator = runner.getStdout().iterator();
    try {
      String patternString = "Concurrent\\sVersions\\sSystem\\s\\(CVS\\)\\s(\\d+)\\.(\\d+)*";
      Pattern pattern = Pattern.compile(patternString);
      Matcher matcher;
      while (iterator.hasNext()) {
        if ( (matcher = pattern.matcher( (String) iterator.next())).find()) {
          cvsMajorVersion = Integer.parseInt(matcher.group(1));
          cvsMinorVersion = Integer.parseInt(matcher.group(2));
          break;
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Returns a fresh array of {major, minor}, either of which may still be -1.
   */
  private int[] getCvsVersion() {
    return new int[] {cvsMajorVersion, cvsMinorVersion};
  }

  /**
   * Uses a throwaway operation to detect the client version. A missing client queues the not-found
   * dialog with invokeLater and returns false at once without waiting for the user; a 1.x client
   * older than 1.11 shows a blocking modal dialog and returns false. Versions 1.11 and later, or
   * any major version other than 1, pass; 1.10 is rejected, while 1.11 and 2.0 are accepted.
   */
  public static boolean isCvsVersionOK(Browser browser, Component sourceComp) {
    CVSOperation op = new CVSOperation(browser);
    op.detectCvsVersion();
    int[] cvsVersion = op.getCvsVersion();
    String msg = null;
    if (cvsVersion[0] == -1) {
      msg = Res.cvsNotFoundMessage;
      // The panel is captured by the Runnable, so it is laid out here before the dialog is queued.
      JPanel panel = new JPanel(); // Use a local variable for laying out message dialog.
      panel.setLayout(new GridBagLayout());
      MessageLabel messageLabel = new MessageLabel(false);
      messageLabel.setText(msg);
      panel.add(messageLabel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.NONE,
                                       new Insets(20, 20, 20, 20), 0, 0));
      final Component c = sourceComp;
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          DefaultDialog.showSimpleModalDialog(c, Res.cvsNotFoundTitle, panel,
                                              PrimetimeHelp.
                                              TOPIC_DCVS_CVSNotFound);
        }
      });
      return false;
    }
    else {
      // Only major version 1 is compared against the minimum minor version; other major numbers
      // are accepted as they are.
      if (cvsVersion[0] == 1 && cvsVersion[1] < 11) {
        msg = Res.versionNotSupportedMessage;
        JPanel panel = new JPanel(); // Use a local variable for laying out message dialog.
        panel.setLayout(new GridBagLayout());
        MessageLabel messageLabel = new MessageLabel(false);
        messageLabel.setText(msg);
        panel.add(messageLabel,
                  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.NONE,
                                         new Insets(20, 20, 20, 20), 0, 0));
        DefaultDialog.showSimpleModalDialog(sourceComp, Res.versionNotSupportedTitle, panel,
                                            PrimetimeHelp.
                                            TOPIC_DCVS_InstallInstructions);
        return false;
      }
    }
    return true;
  }

  /**
   * A null tag returns false without running cvs. Otherwise "tag" runs without -l in the active
   * project file's directory, so the whole tree below it is tagged, and the result is true only
   * for exit code 0.
   */
  public boolean tagFiles(String tagString) {
    if (tagString == null) {
      return false;
    }
    String command;
    command = "-d " + projectState.getCVSRoot().getCVSRootString() + " tag " +
        tagString;
    Runner runner = new CVSCommand();
    CVSUtils.setRunOptions(runner,
                           browser.getActiveProject().getUrl().getFileObject().
                           getParentFile(),
                           projectState.getCVSRoot());
    runner.run(command);
    if (runner.getExitCode() == 0) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Answers from the static cache when the same Url was asked within the last 2000 ms; otherwise,
   * once the window has expired, the cache is emptied and a new window begins. A miss inside a
   * live window falls through to cvs and its result joins that same window.
   */
  public int getWatchStatus(Url fileUrl) {
    // Results are cached for two seconds
    if (watchCacheTime == null) {
      watchCacheTime = new Date();
      watchCache = new HashMap();
    }
    else {
      if ( (new Date()).getTime() - watchCacheTime.getTime() < 2000) {
        if (watchCache.containsKey(fileUrl.toString())) {
          return ( (Integer) watchCache.get(fileUrl.toString())).intValue();
        }
      }
      else {
        watchCache = new HashMap();
        watchCacheTime = new Date();
      }
    }
    // Watcher lines are matched against the user name stored in the CVS root, ignoring case.
    String ourName = this.projectState.getCVSRoot().getUserName();
    // Runs "cvs watchers" on the bare file name from the file's own directory, so the name needs
    // no path.
    String command = "watchers " + fileUrl.getFileObject().getName();
    Runner runner = new CVSCommand();
    CVSUtils.setRunOptions(runner, fileUrl.getFileObject().getParentFile(),
                           this.projectState.getCVSRoot());
    runner.run(command);
    List stdout = runner.getStdout();
    for (int i = 0; i < stdout.size(); i++) {
      String line = (String) stdout.get(i);
      // Each line is split on whitespace and token 1 is the user; for "Foo.java USER tedit tunedit
      // tcommit" the tokens contain tedit but not edit, giving WATCH_STATUS_TEMPORARY_EDIT.
      StringTokenizer stok = new StringTokenizer(line);
      ArrayList tokens = new ArrayList();
      while (stok.hasMoreTokens()) {
        tokens.add(stok.nextToken());
      }
      if (tokens.size() > 1 &&
          ( (String) tokens.get(1)).trim().equalsIgnoreCase(ourName)) {
        // Order matters: tedit alone gives a temporary edit, tedit together with edit gives
        // watch-and-edit, and edit alone gives just a watch; a line for our user with neither
        // token is skipped.
        if (tokens.contains("tedit") && !tokens.contains("edit")) {
          watchCache.put(fileUrl.toString(), new Integer(WATCH_STATUS_TEMPORARY_EDIT));
          return WATCH_STATUS_TEMPORARY_EDIT;
        }
        else if (tokens.contains("tedit") && tokens.contains("edit")) {
          watchCache.put(fileUrl.toString(), new Integer(WATCH_STATUS_WATCH_AND_EDIT));
          return WATCH_STATUS_WATCH_AND_EDIT;
        }
        else if (tokens.contains("edit")) {
          watchCache.put(fileUrl.toString(), new Integer(WATCH_STATUS_JUST_A_WATCH));
          return WATCH_STATUS_JUST_A_WATCH;
        }
      }
    }
    // When no line matches our user, the "none" result is cached too, so repeated queries inside
    // the window skip cvs.
    watchCache.put(fileUrl.toString(), new Integer(WATCH_STATUS_NO_WATCHES_NO_EDITS));
    return WATCH_STATUS_NO_WATCHES_NO_EDITS;
  }

  /**
   * Fetches one revision's contents with "update -p -r REV", which prints the file to stdout and
   * leaves the working copy untouched; -P is dropped when pruning is disabled. The raw stdout
   * bytes are returned rather than the line list, so binary contents and line endings pass through
   * unchanged.
   */
  public byte[] getSource(Url fileUrl, RevisionInfo revInfo) {
    String command = "-q update -p -P -r " + revInfo.getRevisionNumber().
        getRevisionString() + " \"" + fileUrl.getFileObject().getName() + "\"";
    if (!this.projectState.isPruneEmptyDirsEnabled()) {
      command = "-q update -p -r " + revInfo.getRevisionNumber().
          getRevisionString() + " \"" + fileUrl.getFileObject().getName() +
          "\"";
    }
    Runner runner = new CVSCommand();
    // For files the active VCS reports as binary, the runner is given Res.binaryNotShownMessage
    // through setReplacementMessage.
    if (VCSUtils.getActiveVCS().isBinary(fileUrl)) {
      runner.setReplacementMessage(Res.binaryNotShownMessage);
    }
    CVSUtils.setRunOptions(runner, fileUrl.getFileObject().getParentFile(),
                           CVSUtils.getCVSRoot(this.browser));
    runner.run(command);
    return runner.getRawStdout();
  }

  public byte[] getSource(FileNode node, RevisionInfo revInfo) {
    return getSource(node.getUrl(), revInfo);
  }

  // Returns a vector of RevisionInfo objects
  public Vector getRevisions(Url fileUrl) {
    // Parses "cvs log" with a three-state machine. State 0 gathers symbolic names into
    // revisionToLabelsTable, sizes the Vector from the "total revisions" line, and starts a new
    // RevisionInfo on each "revision N" line; state 1 waits for the date and author line; state 2
    // gathers comment lines until a separator and then goes back to state 0.
    Vector revisions = null;
    RevisionInfo info = null;
    // The revision from CVS/Entries marks which history entry is the checked-out one; an empty
    // string matches no revision.
    String workingRevision = getEntryRevision(fileUrl.getFileObject());
    try {
      String command = "-d " + projectState.getCVSRoot().getCVSRootString() +
          " log \"" + fileUrl.getFileObject().getName() + "\"";
      Runner runner = new CVSCommand();
      CVSUtils.setRunOptions(runner, fileUrl.getFileObject().getParentFile(),
                             CVSUtils.getCVSRoot(this.browser));
      runner.run(command);
      List stdout = runner.getStdout();
      StringBuffer wholeFile = new StringBuffer();
      stdout.iterator();
      Iterator i = runner.getStdout().iterator();
      // Symbolic name lines are tab-indented "name: revision" pairs, such as "\tREL_1: 1.4", which
      // gives label REL_1 for 1.4; cvs log prints them before any revision block, so the table is
      // complete when revisions are read.
      Pattern tagsPattern = Pattern.compile("^\\t(\\S+):\\s(\\S+)$");
      // The total is only a capacity hint for the Vector; the revisions are added as they are
      // parsed.
      Pattern totalPattern = Pattern.compile("^total revisions: (\\d+)");
      // The character class accepts digits and dots, so "revision 1.3" captures "1.3".
      Pattern revisionPattern = Pattern.compile("^revision\\s([\\d+\\.]+)");
      // cvs 1.12 writes "date: 2004-03-05 10:20:30 +0000;", older clients "date: 2004/03/05 10:20:30;"
      Pattern datePattern = Pattern.compile(
          "^date: (\\d+)[/-](\\d+)[/-](\\d+) (\\d\\d):(\\d\\d):(\\d\\d)(?: ([-+]\\d\\d)(\\d\\d))?;\\s+author: ([^;]+);");
      // cvs log separates revisions with a dashed line and ends the file with a line of equals
      // signs; either one closes the current comment.
      Pattern separatorPattern = Pattern.compile("^(-----|=====)");
      Matcher tagsMatcher = null;
      Matcher totalsMatcher = null;
      Matcher revisionMatcher = null;
      Matcher separatorMatcher = null;
      Matcher dateMatcher = null;
      StringBuffer comment = null;
      HashMap revisionToLabelsTable = new HashMap();
      // 0 means looking for tags, totals or a revision line, 1 means looking for date and author,
      // and 2 means collecting the comment.
      int state = 0;
      String line = null;
      int index = -1;
      while (i.hasNext()) {
        line = (String) i.next();
        if (state == 0) {
          if ( (tagsMatcher = tagsPattern.matcher(line)).find()) {
            String name = (String) tagsMatcher.group(1);
            String version = (String) tagsMatcher.group(2);
            ArrayList labelList = (ArrayList) revisionToLabelsTable.get(
                version);
            if (labelList == null) {
              labelList = new ArrayList();
              labelList.add(name);
              revisionToLabelsTable.put(version, labelList);
            }
            else {
              labelList.add(name);
            }
          }
          else if ( (totalsMatcher = totalPattern.matcher(line)).find()) {
            int revisionTotals = Integer.parseInt( (String) totalsMatcher.
                                                  group(1));
            revisions = new Vector(revisionTotals);
          }
          else if ( (revisionMatcher = revisionPattern.matcher(line)).find()) {
            // A revision is only complete once the next one starts, so the previous RevisionInfo
            // is stored at that point.
            if (info != null) {
              revisions.add(info);
            }
            info = new RevisionInfo();
            String revision = (String) revisionMatcher.group(1);
            state = 1;
            // The working copy's revision is flagged so viewers can mark it.
            if (revision.equals(workingRevision)) {
              info.setWorkingRevision(true);
            }
            info.setRevisionNumber(revision);
            comment = new StringBuffer();
            ArrayList labelList = null;
            // Labels are attached by exact revision string; a revision with no symbolic names
            // keeps none.
            if ( (labelList = (ArrayList) revisionToLabelsTable.get(revision)) !=
                null) {
              String[] labelStrings = (String[]) labelList.toArray(new String[
                  0]);
              if (labelStrings != null) {
                info.setLabels(labelStrings);
              }
            }
          }
        }
        else if (state == 1) { // Looking for date and author
          dateMatcher = null;
          // Groups 1 to 6 are year, month, day, hour, minute and second, groups 7 and 8 the
          // optional offset hours and minutes, and group 9 the author.
          if ( (dateMatcher = datePattern.matcher(line)).find()) {
            state = 2; // Switch to searching for a comment
            String year = dateMatcher.group(1);
            String month = dateMatcher.group(2);
            String author = dateMatcher.group(9);
            int yearNum = Integer.parseInt(dateMatcher.group(1));
            // Calendar months are zero-based, hence the minus one.
            int monthNum = Integer.parseInt(dateMatcher.group(2)) - 1;
            int dayNum = Integer.parseInt(dateMatcher.group(3));
            int hourNum = Integer.parseInt(dateMatcher.group(4));
            int minuteNum = Integer.parseInt(dateMatcher.group(5));
            int secondNum = Integer.parseInt(dateMatcher.group(6));
            // Without an offset the time is read as GMT; offset "+01" and "00" give the zone
            // "GMT+01:00".
            GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(
                dateMatcher.group(7) == null ? "GMT" :
                "GMT" + dateMatcher.group(7) + ":" + dateMatcher.group(8)));
            gc.set(yearNum, monthNum, dayNum, hourNum, minuteNum, secondNum);
            gc.set(GregorianCalendar.MILLISECOND, 0);
            String revision = info.getRevisionNumber().getRevisionString();
            if (revision.equals("1.1.1.1")) {
              gc.add(GregorianCalendar.SECOND, 1); // Place revision 1.1.1.1 one second later
            }
            Date date = gc.getTime();
            info.setDate(date.getTime());
            info.setAuthor(author);
          }
        }
        else if (state == 2) { // Looking for the comment
          separatorMatcher = null;
          if ( (separatorMatcher = separatorPattern.matcher(line)).find()) {
            state = 0; // Switch back to searching for '^revision'
            info.setComment(comment.toString());
          }
          else if (comment.length() == 0 && line.startsWith("branches:")) {
            // the branches of this revision come before its comment
          }
          else if (comment.length() > 0) {
            // Lines after the first are joined with a newline, so the comment has no leading or
            // trailing line break.
            comment.append("\n" + line);
          }
          else {
            comment.append(line);
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // The last revision has no following "revision" line to store it, so it is added here.
    if (info != null) {
      revisions.add(info);
    }
    // Without a "total revisions" line the Vector was never created; an empty one is returned
    // instead of null.
    if (revisions == null) {
      revisions = new Vector();
    }
    return revisions;
  }

  /**
   * Reads the CVS/Entries file beside the file and returns the revision of the entry whose name
   * matches; "/Foo.java/1.5/..." gives "1.5". Directory entries start with "D/" and fail the
   * pattern. An empty string means no Entries file, no matching entry or a read error.
   */
  private String getEntryRevision(File file) {
    File entriesFile = new File(file.getParentFile(),
                                "CVS" + File.separator + "Entries");
    if (!entriesFile.isFile()) {
      return "";
    }
    try {
      BufferedReader br = null;
      String lang = Locale.getDefault().getLanguage();
      // On Mac, with a default language of fr, it, es, de, jp or ja, Entries is read as UTF-8;
      // everywhere else the platform default encoding is used.
      if ( (lang.equals("fr") || lang.equals("it") || lang.equals("es")
            || lang.equals("de") || lang.equals("jp") || lang.equals("ja")) &&
          Platform.MAC) {
        br = new BufferedReader(new InputStreamReader(new FileInputStream(
            entriesFile),
            "UTF8"));
      }
      else {
        br = new BufferedReader(new FileReader(entriesFile));
      }
      String line = null;
      String patternString = "^/([^/]+)/([\\d\\.]+)";
      Pattern pattern = Pattern.compile(patternString);
      while ( (line = br.readLine()) != null) {
        Matcher matcher = pattern.matcher(line);
        if (matcher.find()) {
          String filename = matcher.group(1);
          String revision = matcher.group(2);
          if (filename.equals(file.getName())) {
            // The reader is closed before the early return, since the loop is left at the first
            // match.
            br.close();
            return revision;
          }
        }
      }
      br.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return "";
  }

  /**
   * Turns "cvs update" output into the array of touched files and posts one message row per file.
   * A line ending in the project file's name writes projectContent back into the project file, so
   * the local copy saved before the update replaces whatever cvs fetched. "C" lines are conflicts,
   * "U" and "P" lines updates, and pertinence lines removals; stderr removal notices go under a
   * warnings group. Group rows are created on first use, so empty groups never appear.
   */
  public File[] getUpdateFiles(Project project, List parseStdout,
                               List parseStderr, String projectContent) {
    Message messageConflicts = null;
    Message messageNeedMerge = null;
    Message messageWarnings = null;
    File dir = project.getUrl().getFileObject().getParentFile();
    Vector updates = new Vector();
    Url projectUrlParent = project.getUrl().getParent();
    String projectName = project.getUrl().getName();
    File tempUpdate = null;
    for (int i = 0; i < parseStdout.size(); i++) {
      if ( ( (String) parseStdout.get(i)).trim().endsWith(projectName)) {
        try {
          TextFile tf = new TextFile(project.getUrl(), "UTF-8");
          tf.setContents(projectContent);
        } catch (Exception e) {
          System.err.println("Problem saving project file");
        }
      }
      else {
        boolean updated = true;
        String relPath = null;
        String messageLabel = null;
        boolean deleted = false;
        boolean syncedForConflict = false;
        if ( ( (String) parseStdout.get(i)).startsWith("C ")) {
          // substring(2) strips the status letter and space; "C src/A.java" becomes
          // dir/src/A.java.
          tempUpdate = new File(dir, ( (String) parseStdout.get(i)).substring(2));
          updates.add(tempUpdate);
          relPath = VCSUtils.getRelativePath(projectUrlParent,
                                             new Url(tempUpdate));
          messageLabel = Strings.format(Res.fileConflictedMessageFormat, relPath);
          syncedForConflict = true;
        }
        if ( ( (String) parseStdout.get(i)).startsWith("U ") ||
            ( (String) parseStdout.get(i)).startsWith("P ")) {
          tempUpdate = new File(dir, ( (String) parseStdout.get(i)).substring(2));
          updates.add(tempUpdate);
          relPath = VCSUtils.getRelativePath(projectUrlParent,
                                             new Url(tempUpdate));
          // A fetched file that the user already deleted locally and queued for deletion is
          // deleted again and gets no message row.
          if (VCSDeleteNotifier.isInDeleteList(project, new Url(tempUpdate))) {
            tempUpdate.delete();
            deleted = true;
          }
          else {
            messageLabel = Strings.format(Res.fileUpdatedMessageFormat, relPath);
          }
        }
        if ( ( (String) parseStdout.get(i)).endsWith(
            "is not (any longer) pertinent")) {
          tempUpdate = new File(dir, ( (String) parseStdout.get(i)).substring(2));
          updates.add(tempUpdate);
          // Removed files are marked not updated, so their message rows do not open the file when
          // clicked.
          updated = false;
          relPath = VCSUtils.getRelativePath(projectUrlParent,
                                             new Url(tempUpdate));
          messageLabel = Strings.format(Res.fileNotPertinentMessageFormat, relPath);
        }
        // Lines that matched none of the patterns leave tempUpdate null and are skipped, as are
        // files just deleted again.
        if (tempUpdate != null && !deleted) {
          FileUpdatedMessage message = new FileUpdatedMessage(this.browser.
              getActiveProject(), new Url(tempUpdate), messageLabel,
              updated, syncedForConflict);
          if (syncedForConflict) { // The file has conflicts
            if (messageConflicts == null) {
              messageConflicts = new Message(Res.conflictsText,
                                             VCSIcons.FILE_HAS_CONFLICTS);
              messageView.addMessage(
                  CVS_UPDATES_MESSAGE_CATEGORY, messageConflicts);
            }
            messageView.addMessage(CVS_UPDATES_MESSAGE_CATEGORY,
                                   messageConflicts, message);
          }
          else {
            if (messageNeedMerge == null) {
              messageNeedMerge = new Message(Res.updatesText,
                                             VCSIcons.FILE_NEEDS_MERGE);
              messageView.addMessage(
                  CVS_UPDATES_MESSAGE_CATEGORY, messageNeedMerge);
            }
            messageView.addMessage(CVS_UPDATES_MESSAGE_CATEGORY,
                                   messageNeedMerge, message);
          }
        }
        // Reset for the next line so a file is never reported twice.
        tempUpdate = null;
      }
    }
    for (int i = 0; i < parseStderr.size(); i++) {
      String tempstr = (String) parseStderr.get(i);
      if (tempstr.endsWith("is not (any longer) pertinent") ||
          tempstr.endsWith("is no longer in the repository")) {
        // cvs 1.12 writes "cvs update: `sub/B.java' is no longer in the repository"
        String filename = tempstr.endsWith("is no longer in the repository") ?
            tempstr.substring(tempstr.indexOf('`') + 1, tempstr.lastIndexOf('\'')) :
            tempstr.substring(new String(
            "cvs server:warning:").length() + 1, tempstr.indexOf(
            "is not (any longer) pertinent")).trim();
        tempUpdate = new File(dir, filename);
        updates.add(tempUpdate);
        boolean updated = false;
        String relPath = VCSUtils.getRelativePath(projectUrlParent,
            new Url(tempUpdate));
        String messageLabel = Strings.format(Res.fileNotPertinentMessageFormat, relPath);
        FileUpdatedMessage message = new FileUpdatedMessage(this.browser.
            getActiveProject(), new Url(tempUpdate), messageLabel, updated);
        if (messageWarnings == null) {
          messageWarnings = new Message(Res.warningsText, BrowserIcons.ICON_WARNING);
          messageView.addMessage(CVS_UPDATES_MESSAGE_CATEGORY,
                                 messageWarnings);
        }
        messageView.addMessage(CVS_UPDATES_MESSAGE_CATEGORY, messageWarnings,
                               message);
      }
    }
    // The Vector holds updated, conflicted and removed files in the order they were reported.
    File[] temp = new File[updates.size()];
    for (int i = 0; i < temp.length; i++) {
      temp[i] = (File) updates.elementAt(i);
    }
    return temp;
  }

  /**
   * Collects the paths from "C " lines and resolves them against dir; no such lines give an empty
   * array, never null.
   */
  private File[] getConflictFiles(File dir, List parseStdout) {
    Vector conflicts = new Vector();
    for (int i = 0; i < parseStdout.size(); i++) {
      if ( ( (String) parseStdout.get(i)).startsWith("C ")) {
        conflicts.add( ( (String) parseStdout.get(i)).substring(2));
      }
    }
    File[] temp = new File[conflicts.size()];
    for (int i = 0; i < temp.length; i++) {
      temp[i] = new File(dir, (String) conflicts.elementAt(i));
    }
    return temp;
  }

  /**
   * Finds the files fetched by a checkout whose extension is registered for ProjectGroup and that
   * sit directly in the checked-out directory. Callers pass the target directory, and checkout
   * output names files relative to its parent; with target /w/mod, "U mod/g.ext" becomes
   * /w/mod/g.ext and is kept, while "U mod/sub/g.ext" is dropped. Returns null rather than an
   * empty array when nothing qualifies.
   */
  private Url[] getUpdatedRegisteredUrls(List parseStdout, File projectFile) {
    Vector v = new Vector();
    String[] extensions = FileType.getRegisteredExtensions(projectGroupClass ==
        null ?
        (projectGroupClass = loadClass(
            "com.borland.primetime.node.ProjectGroup")) : projectGroupClass);
    for (int i = 0; i < parseStdout.size(); i++) {
      if ( ( (String) parseStdout.get(i)).startsWith("U ")) {
        String fname = ( (String) parseStdout.get(i)).substring(2).trim();
        for (int j = 0; j < extensions.length; j++) {
          if (fname.endsWith(extensions[j])) {
            File f = new File(projectFile.getParentFile(), fname);
            if (f.getParentFile().equals(projectFile)) {
              v.addElement(new Url(f));
            }
            // Stops at the first matching extension, so a file is counted once even if several
            // extensions match.
            break;
          }
        }
      }
    }
    if (v.size() == 0) {
      return null;
    }
    else {
      return (Url[]) v.toArray(new Url[0]);
    }
  }

  /**
   * Same selection as getUpdatedRegisteredUrls, but keyed on the default project extension with
   * its leading dot; returns null when no top-level project file was fetched.
   */
  private Url[] getUpdatedProjectUrls(List parseStdout, File projectFile) {
    Vector v = new Vector();
    StringBuffer projectExt = new StringBuffer("");
    projectExt.append(".");
    projectExt.append(Project.getDefaultProjectExtension());
    String pe = projectExt.toString();
    for (int i = 0; i < parseStdout.size(); i++) {
      if ( ( (String) parseStdout.get(i)).startsWith("U ")) {
        String fname = ( (String) parseStdout.get(i)).substring(2).trim();
        if (fname.endsWith(pe)) {
          File f = new File(projectFile.getParentFile(), fname);
          if (f.getParentFile().equals(projectFile)) {
            v.addElement(new Url(f));
          }
        }
      }
    }
    if (v.size() == 0) {
      return null;
    }
    else {
      return (Url[]) v.toArray(new Url[0]);
    }
  }

  /**
   * Updates each URL's file with a local, directory-creating "update -d -l" run in its parent
   * directory. Conflicts from every run are collected and thrown together as a
   * CVSConflictException after the loop, which takes precedence over the return value. A failed
   * run stops the loop; before that its stderr is scanned for a rename failure, which becomes an
   * IOException naming the locked file.
   */
  public boolean update(Url[] urls) throws CVSConflictException, IOException {
    Message messageConflicts = null;
    if (Runner.isMessageViewEnabled()) {
      ConsoleView consoleView = new ConsoleView(Res.consoleTitle);
      consoleView.addMessage(Res.updatingGroupMessage);
    }
    // Arrays.asList is backed by the array, so sorting the list also reorders the caller's array.
    // An empty array returns false before any cvs run.
    List urlList = Arrays.asList(urls);
    Collections.sort(urlList);
    ListIterator i = urlList.listIterator();
    if (!i.hasNext()) {
      return false;
    }
    String lastDir = ( (Url) i.next()).getFileObject().getAbsolutePath();
    // Stepping back puts the first URL in front of the iterator again, so the loop processes it as
    // well.
    i.previous();
    String currentDir = lastDir;
    boolean success = false;
    boolean hasConflicts = false;
    boolean uppercaseClash = false;
    ArrayList conflicts = new ArrayList();
    while (i.hasNext()) {
      Url uu = (Url) i.next();
      File f = uu.getFileObject();
      currentDir = f.getParent();
      // A URL is skipped when its parent directory equals the first URL's absolute path, as for
      // files inside a directory given first.
      if (currentDir.equals(lastDir)) {
        continue;
      }
      StringBuffer sb = new StringBuffer("update -d -l ");
      if (this.projectState.isPruneEmptyDirsEnabled()) {
        sb.append("-P ");
      }
      sb.append(" \"" + f.getName() + "\"");
      Runner runner = new CVSCommand();
      CVSUtils.setRunOptions(runner, new File(currentDir),
                             this.projectState.getCVSRoot());
      runner.run(sb.toString());
      success = runner.getExitCode() == 0;
      VCSUtils.refreshHistoryPane(uu);
      // cvs asks to "move away" a file standing in the way of a fetched one; this is recorded as
      // an upper/lower case clash on the conflict exception.
      if (runner.getExitCode() == 1 && runner.getStderr().size() > 0) {
        List stderrList = runner.getStderr();
        for (int j = 0; j < stderrList.size(); j++) {
          String line = (String) stderrList.get(j);
          if (line.indexOf("move away") != -1) {
            uppercaseClash = true;
          }
        }
      }
      File[] changedFiles = null;
      // When cvs printed nothing on stdout, the C lines are looked for on stderr instead.
      if (runner.getStdout().size() == 0) {
        changedFiles = getConflictFiles(new File(currentDir),
                                        runner.getStderr());
      }
      else {
        changedFiles = getConflictFiles(new File(currentDir),
                                        runner.getStdout());
      }
      // With a case clash only the first conflicted file is reported, using the case-conflict
      // text; otherwise each conflicted file gets a row and its ejbgrpx markers handled.
      if (uppercaseClash == true && changedFiles.length > 0) {
        if (messageConflicts == null) {
          messageConflicts = new Message(Res.conflictsText, VCSIcons.FILE_HAS_CONFLICTS);
          messageView.addMessage(CVS_UPDATES_MESSAGE_CATEGORY, messageConflicts);
        }
        String messageLabel = Strings.format(Res.caseConflictMessageFormat, changedFiles[0]);
        FileUpdatedMessage message = new FileUpdatedMessage(this.browser.getActiveProject(),
                                                            new Url(changedFiles[0]),
                                                            messageLabel, true, true);
        messageView.addMessage(CVS_UPDATES_MESSAGE_CATEGORY, messageConflicts,
                               message);
      }
      else {
        for (int j = 0; j < changedFiles.length; j++) {
          if (messageConflicts == null) {
            messageConflicts = new Message(Res.conflictsText, VCSIcons.FILE_HAS_CONFLICTS);
            messageView.addMessage(CVS_UPDATES_MESSAGE_CATEGORY, messageConflicts);
          }
          fixEjbConflicts(changedFiles[j]);
          String messageLabel = Strings.format(Res.fileConflictedMessageFormat, changedFiles[j]);
          FileUpdatedMessage message = new FileUpdatedMessage(this.browser.getActiveProject(),
                                                              new Url(changedFiles[j]),
                                                              messageLabel, true, true);
          messageView.addMessage(CVS_UPDATES_MESSAGE_CATEGORY, messageConflicts,
                                 message);
        }
      }
      if (changedFiles.length > 0) {
        for (int j = 0; j < changedFiles.length; j++) {
          conflicts.add(changedFiles[j]);
        }
        hasConflicts = true;
      }
      // A successful run moves on to the next URL; a failed one scans stderr and then stops the
      // loop.
      if (success) {
        continue;
      }
      String line = null;
      List stderrList = runner.getStderr();
      for (Iterator iter = stderrList.iterator(); iter.hasNext(); ) {
        line = (String) iter.next();
        try {
          // Matches "cannot rename file .new.A.java to A.java: ..." and captures "A.java", since
          // the greedy \S+ backs off to leave the colon for the pattern.
          Pattern umlautPattern =
              Pattern.compile("cannot rename file .new.\\S+ to (\\S+):");
          Matcher umlautMatcher = umlautPattern.matcher(line);
          if (umlautMatcher.find()) {
            String filename = umlautMatcher.group(1);
            throw new IOException(Strings.format(Res.fileLockedMessageFormat, filename));
          }
        } catch (PatternSyntaxException ex) {
          ex.printStackTrace();
        }
      }
      break; // Don't allow progressing to the next iteration
    }
    if (hasConflicts) {
      CVSConflictException conflictException = new CVSConflictException((File[])
          conflicts.
          toArray(new File[0]));
      if (uppercaseClash) {
        conflictException.setUppercaseLowercaseConflict(true);
      }
      throw conflictException;
    }
    return success;
  }

  /**
   * Updates the whole project directory recursively with "update -d", adding -P when pruning is
   * enabled. The project file is read and deleted first, so cvs brings down the repository copy
   * instead of merging into the local one, and the saved content is written back either by
   * getUpdateFiles or by the existence check after the run. Conflicted files get ejbgrpx fixes and
   * raise CVSConflictException before the tree is refreshed; a rename failure becomes an
   * IOException.
   */
  public boolean updateProject(Project project) throws CVSConflictException,
      IOException {
    File dir = project.getUrl().getFileObject().getParentFile();
    String projectFilename = project.getUrl().getName();
    TextFile tf = new TextFile(project.getUrl(), "UTF-8");
    String projectContent = tf.getContents();
    tf.delete();
    try {
      // Clears the previous update results; failing to remove the tab is only printed.
      messageView.removeTab(CVS_UPDATES_MESSAGE_CATEGORY);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    Runner runner = new CVSCommand();
    // When the project's parent is not a directory, cvs is not run and only a console message is
    // written.
    if (dir.isDirectory()) {
      if (Runner.isMessageViewEnabled()) {
        ConsoleView consoleView = new ConsoleView(Res.consoleTitle);
        consoleView.addMessage(Strings.format(Res.updatingProjectDirFormat,
                                              dir.getAbsolutePath()));
      }
      CVSUtils.setRunOptions(runner, dir, CVSUtils.getCVSRoot(this.browser));
      if (this.projectState.isPruneEmptyDirsEnabled()) {
        runner.run("update -d -P");
      }
      else {
        runner.run("update -d");
      }
    }
    else {
      ConsoleView consoleView = new ConsoleView(Res.consoleTitle);
      consoleView.addMessage(Strings.format(Res.updateNotDirMessageFormat,
                                            dir.getAbsolutePath()));
    }
    File[] changedFiles = null;
    File[] updateFiles = null;
    boolean success = runner.getExitCode() == 0;
    // If stdout is empty, stderr serves as both streams for conflict and update parsing.
    if (runner.getStdout().size() == 0) {
      changedFiles = getConflictFiles(dir, runner.getStderr());
      updateFiles = getUpdateFiles(project, runner.getStderr(),
                                   runner.getStderr(), projectContent);
    }
    else {
      changedFiles = getConflictFiles(dir, runner.getStdout());
      updateFiles = getUpdateFiles(project, runner.getStdout(),
                                   runner.getStderr(), projectContent);
    }
    for (int i = 0; i < changedFiles.length; i++) {
      VCSUtils.refreshHistoryPane(new Url(changedFiles[i]));
    }
    for (int i = 0; i < updateFiles.length; i++) {
      VCSUtils.refreshHistoryPane(new Url(updateFiles[i]));
    }
    // Restores the project file only if no update line already rewrote it.
    if (!tf.exists()) {
      tf.setContents(projectContent);
    }
    if (!success) {
      String line = null;
      List _stderr = runner.getStderr();
      for (Iterator iter = _stderr.iterator(); iter.hasNext(); ) {
        line = (String) iter.next();
        try {
          Pattern umlautPattern = Pattern.
              compile("cannot rename file .new.\\S+ to (\\S+):");
          Matcher umlautMatcher = umlautPattern.matcher(line);
          if (umlautMatcher.find()) {
            String filename = umlautMatcher.group(1);
            throw new IOException(Strings.format(Res.fileLockedMessageFormat, filename));
          }
        } catch (PatternSyntaxException ex) {
          ex.printStackTrace();
        }
      }
    }
    for (int i = 0; i < changedFiles.length; i++) {
      fixEjbConflicts(changedFiles[i]);
    }
    if (changedFiles.length > 0) {
      // Raised after the project file was restored and history panes refreshed, but before the
      // project tree is refreshed.
      throw new CVSConflictException(changedFiles);
    }
    this.browser.getProjectView().refreshTree(project);
    return success;
  }

  /**
   * Brings repository project settings into the workspace. It saves and closes the project group,
   * or the project when there is none, waits on the event thread, then backs up the project file,
   * deletes it, updates to get the repository copy, merges with
   * updateWorkspaceWithRepositorySettings, writes the result and reopens on the event thread. It
   * must run off the event thread because invokeAndWait cannot be called from it. Any failure,
   * including update conflicts, restores the backup and rethrows a plain Exception carrying only
   * the message.
   */
  public void pullProjectSettings(final Project project) throws Exception {
    final ProjectGroup activeProjectGroup = this.browser.getActiveProjectGroup();
    TextFile tf = null;
    String bakProjectFile = null;
    try {
      project.save();
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          RootNode rootNode[] = new RootNode [1];
          try {
            if (activeProjectGroup != null) {
              rootNode[0] = activeProjectGroup;
            }
            else {
              rootNode[0] = project;
            }
            CVSOperation.getBrowser(CVSOperation.this).getProjectView().closeRoots(
                rootNode);
            // Requests garbage collection after closing the roots, before the project file is read
            // and replaced.
            System.gc();
          } catch (Exception e2) {
            e2.printStackTrace();
          }
        }
      });
      tf = new TextFile(project.getUrl(),
                        "UTF-8");
      bakProjectFile = tf.getContents();
      // Deleting the file makes the following update fetch the repository version rather than
      // merge into the local one.
      tf.delete();
      update(new Url [] {project.getUrl()});
      String localProjectFile = tf.getContents();
      ProjectFileMerger projFileMerger = new ProjectFileMerger(bakProjectFile,
          localProjectFile);
      String updatedProjectFile = projFileMerger.updateWorkspaceWithRepositorySettings();
      tf.setContents(updatedProjectFile);
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() { // either projectGroup ...
          if (activeProjectGroup != null) {
            (CVSOperation.getBrowser(CVSOperation.this)).doOpen(activeProjectGroup.getUrl(),
                Browser.getActiveBrowser().getActiveProject(), false);
          }

          // ... or just project ...
          else {
            (CVSOperation.getBrowser(CVSOperation.this)).doOpen(project.getUrl(),
                (CVSOperation.getBrowser(CVSOperation.this)).getProjectView().
                getActiveProject(), false);
          }
        }
      });
    } catch (Exception ex) {
      ex.printStackTrace();
      if (tf != null && bakProjectFile != null) {
        tf.setContents(bakProjectFile);
      }
      throw new Exception(ex.getMessage());
    }
  }

  /**
   * Pushes workspace settings to the repository. The local project file is backed up and deleted,
   * the repository copy is fetched by update, merged with updateRepositoryWithWorkspaceSettings,
   * written and committed, and then the backup is written back so the workspace keeps its own file
   * while the repository holds the merged one. A failure restores the backup and rethrows the
   * message only.
   */
  public void postProjectSettings(Project project) throws Exception {
    TextFile tf = null;
    String bakProjectFile = null;
    try {
      project.save();
      tf = new TextFile(project.getUrl(),
                        "UTF-8");
      bakProjectFile = tf.getContents();
      tf.delete();
      Url[] urls = {project.getUrl()};
      update(urls);
      String remoteProjectFile = tf.getContents();
      ProjectFileMerger projFileMerger = new ProjectFileMerger(
          bakProjectFile, remoteProjectFile);
      String updatedProjectFile = projFileMerger.
          updateRepositoryWithWorkspaceSettings();
      tf.setContents(updatedProjectFile);
      String s = Strings.format(Res.projectFileUpdateCommentFormat, Browser.getApplicationName());
      commit(urls, s);
      tf.setContents(bakProjectFile);
    } catch (Exception ex) {
      ex.printStackTrace();
      if (tf != null && bakProjectFile != null) {
        tf.setContents(bakProjectFile);
      }
      throw new Exception(ex.getMessage());
    }
  }

  /**
   * Like postProjectSettings, but for a project file not yet in the repository: the workspace
   * settings are merged against empty remote content, the result is added and committed, and then
   * the local backup is written back.
   */
  public void addProjectSettings(Project project) throws Exception {
    TextFile tf = null;
    String bakProjectFile = null;
    try {
      project.save();
      tf = new TextFile(project.getUrl(),
                        "UTF-8");
      bakProjectFile = tf.getContents();
      String remoteProjectFile = "";
      ProjectFileMerger projFileMerger = new ProjectFileMerger(
          bakProjectFile, remoteProjectFile);
      String updatedProjectFile = projFileMerger.
          updateRepositoryWithWorkspaceSettings();
      tf.setContents(updatedProjectFile);
      String s = Strings.format(Res.projectFileAddCommentFormat, Browser.getApplicationName());
      add(project.getUrl(), s);
      commit(new Url[] {project.getUrl()}, s);
      tf.setContents(bakProjectFile);
    } catch (Exception ex) {
      ex.printStackTrace();
      if (tf != null && bakProjectFile != null) {
        tf.setContents(bakProjectFile);
      }
      throw new Exception(ex.getMessage());
    }
  }

  /**
   * Schedules the file for removal with "cvs remove" in its directory and commits it with the
   * given log; a non-zero remove exit returns false without committing.
   */
  public boolean remove(Url url, String log) {
    if (Runner.isMessageViewEnabled()) {
      ConsoleView consoleView = new ConsoleView(Res.consoleTitle);
      consoleView.addMessage(Strings.format(Res.removingFileFormat,
                                            url.getFileObject().getAbsolutePath()));
    }
    Runner runner = new CVSCommand();
    CVSUtils.setRunOptions(runner, url.getFileObject().getParentFile(),
                           CVSUtils.getCVSRoot(this.browser));
    runner.run("remove \"" + url.getFileObject().getName() + "\"");
    if (runner.getExitCode() != 0) {
      return false;
    }
    Url[] urls = new Url[1];
    urls[0] = url;
    return commit(urls, log);
  }

  /**
   * Adds and commits one file or directory. When the parent directory has no CVS entries file, the
   * method first calls itself on the parent, so missing ancestors are added top-down; for example,
   * adding b/C.java under an unmanaged b adds and commits b first. A target for which CVSUtils
   * reports an existing entries file returns false at once. The parent call's result is not
   * checked.
   */
  public boolean add(Url urlObject, String log, RunnerListener listener) {
    if (urlObject.getFileObject().isDirectory()) {
      if (CVSUtils.doesCvsEntriesFileExist(urlObject.getFileObject())) {
        return false;
      }
      else if (!CVSUtils.doesCvsEntriesFileExist(urlObject.getFileObject().
                                                 getParentFile())) {
        add(urlObject.getParent(), log, listener); // Add the parent if it is not under CVS yet
      }
    }
    else {
      if (CVSUtils.doesCvsEntriesFileExist(urlObject.getFileObject())) {
        return false;
      }
      else if (!CVSUtils.doesCvsEntriesFileExist(urlObject.getFileObject().
                                                 getParentFile())) {
        add(urlObject.getParent(), log, listener); // Add the parent if it is not under CVS yet
      }
    }
    if (Runner.isMessageViewEnabled()) {
      ConsoleView consoleView = new ConsoleView(Res.consoleTitle);
      consoleView.addMessage(Strings.format(Res.addingFileFormat,
                                            urlObject.getFileObject().getAbsolutePath()));
    }
    Runner runner = new CVSCommand();
    CVSRoot root = CVSUtils.getCVSRoot(this.browser);
    CVSUtils.setRunOptions(runner, urlObject.getFileObject().getParentFile(),
                           root);
    // The listener, when given, streams cvs output for both the add and the commit that follows.
    if (listener != null) {
      runner.setListener(listener);
    }
    // A non-zero add exit returns false and skips the commit, but the history pane is refreshed
    // either way.
    runner.run("-d " + root.getCVSRootString() + " add " + "\"" +
               urlObject.getFileObject().getName() + "\"");
    if (runner.getExitCode() != 0) {
      VCSUtils.refreshHistoryPane(urlObject);
      return false;
    }
    Url[] urls = new Url[1];
    urls[0] = urlObject;
    boolean result = commit(urls, log, listener);
    VCSUtils.refreshHistoryPane(urlObject);
    return result;
  }

  public boolean add(Url urlObject, String log) {
    return add(urlObject, log, null);
  }

  /**
   * Commits the given files with one cvs run per parent directory, each run non-recursive (-l) and
   * reading its log from a temporary file written by CVSUtils.writeCommentFile. The first failing
   * run stops the loop, so the result is the exit status of the last run made. The array must not
   * be empty, because its first element is read before the loop, and it is sorted in place.
   */
  public boolean commit(Url[] urls, String log, RunnerListener listener) {
    if (Runner.isMessageViewEnabled()) {
      ConsoleView consoleView = new ConsoleView(Res.consoleTitle);
      String checkin = null;
      if (urls.length == 1) {
        checkin = Strings.format(Res.committingFileMessageFormat,
                                 urls[0].getFileObject().getName());
      }
      else {
        checkin = Res.committingGroupMessage;
      }
      consoleView.addMessage(checkin);
    }
    File commentFile = new File(System.getProperties().getProperty("user.home") +
                                File.separator + "comments.txt");
    List urlsList = Arrays.asList(urls);
    Collections.sort(urlsList);
    ListIterator i = urlsList.listIterator();
    String lastDir = ( (Url) urlsList.get(0)).getFileObject().getAbsolutePath();
    String currentDir = "";
    HashMap namesMap = new HashMap();
    boolean success = false;
    // Groups file names by parent directory; since a HashMap holds the groups, directories are
    // committed in no fixed order.
    while (i.hasNext()) {
      File f = ( (Url) i.next()).getFileObject();
      currentDir = f.getParent();
      if (namesMap.containsKey(currentDir) == false) {
        namesMap.put(currentDir, new ArrayList());
      } // Group the file names by directory
      ( (ArrayList) namesMap.get(currentDir)).add(f.getName());
    }
    Iterator keys = namesMap.entrySet().iterator();
    while (keys.hasNext()) {
      currentDir = (String) ( (Map.Entry) keys.next()).getKey();
      ListIterator l = ( (List) namesMap.get(currentDir)).listIterator();
      File tempCommentFile = CVSUtils.writeCommentFile(log);
      StringBuffer sb = new StringBuffer("commit -l -F \"" +
                                         tempCommentFile.getAbsolutePath() +
                                         "\" ");
      while (l.hasNext()) {
        String name = (String) l.next();
        sb.append(" \"" + name + "\"");
      }
      Runner runner = new CVSCommand();
      CVSUtils.setRunOptions(runner, new File(currentDir),
                             this.projectState.getCVSRoot());
      try {
        if (listener != null) {
          runner.setListener(listener);
        }
        runner.run(sb.toString());
        success = runner.getExitCode() == 0;
        if (!success) {
          break;
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    // History panes are refreshed for every URL, including those whose directory was never
    // committed because of an earlier failure.
    for (int i2 = 0; i2 < urls.length; i2++) {
      VCSUtils.refreshHistoryPane(urls[i2]);
    }
    return success;
  }

  public boolean commit(Url urlObject, String log) {
    return commit(new Url[] {urlObject}, log, null);
  }

  public boolean commit(Url[] urls, String log) {
    return commit(urls, log, null);
  }

  /**
   * Commits everything below dir recursively with "commit -F", the log written first to
   * comments.txt in the user's home directory, replacing any earlier copy. When dir is not a
   * directory only a console message is written. Returns true only for exit code 0.
   */
  public boolean checkinProject(File dir, String log,
                                RunnerListener listener) {
    ConsoleView consoleView;
    if (Runner.isMessageViewEnabled()) {
      consoleView = new ConsoleView(Res.consoleTitle);
      consoleView.addMessage(Strings.format(Res.checkingInProjectFormat,
                                            dir.getAbsolutePath()));
    }
    File commentFile = new File(System.getProperties().getProperty("user.home") +
                                File.separator + "comments.txt");
    Runner runner = new CVSCommand();
    if (dir.isDirectory()) {
      String command = "commit -F \"" + commentFile.getAbsolutePath() +
          "\"";
      CVSUtils.setRunOptions(runner, dir, CVSUtils.getCVSRoot(this.browser));
      if (commentFile.exists()) {
        commentFile.delete();
      }
      try {
        FileWriter fw = new FileWriter(commentFile);
        fw.write(log);
        fw.close();
        if (listener != null) {
          runner.setListener(listener);
        }
        runner.run(command);
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
    else {
      consoleView = new ConsoleView(Res.consoleTitle);
      consoleView.addMessage(Strings.format(Res.commitNotDirMessageFormat,
                                            dir.getAbsolutePath()));
    }
    return runner.getExitCode() == 0;
  }

  public boolean checkinProject(File file, String log) {
    return checkinProject(file, log, null);
  }

  /**
   * Deletes recursively this file. If this file is directory all descendant
   * files and directories will be deleted too.
   *
   * @param f File
   */
  private static void deleteRecursively(File f) {
    if (f.exists()) {
      if (f.isDirectory()) {
        File[] list = f.listFiles();
        int length = list.length;
        for (int i = 0; i < length; i++) {
          if (list[i].isDirectory()) {
            deleteRecursively(list[i]);
          }
          list[i].delete();
        }
        f.delete();
      }
    }
    else {
      return;
    }
  }

  /**
   * Ensures the repository's CVSROOT/cvswrappers marks every binary file type as -k 'b'. It
   * gathers extensions whose node type VCSUtils calls binary, plus "library", checks out
   * cvswrappers into a #cvstemp# folder in the user's home, drops extensions already listed,
   * appends the rest and commits. A missing temp folder that cannot be created, or a failed
   * checkout, throws; later errors are only printed.
   */
  private void prepareCvsWrappers(CVSRoot cvsroot) throws
      VCSTaskFailureException {
    Iterator it = FileType.getFileTypes().keySet().iterator();
    Map binExtensions = new HashMap();
    while (it.hasNext()) {
      String ext = (String) it.next();
      Class type = FileType.getFileType(ext).getNodeType();
      if (VCSUtils.isBinaryFileNode(type)) {
        binExtensions.put(ext, Boolean.TRUE);
      }
    }
    binExtensions.put("library", Boolean.TRUE);
    File cvsTempDir = new File(System.getProperty("user.home") +
                               File.separator + "#cvstemp#");
    if (!cvsTempDir.isDirectory()) {
      if (!cvsTempDir.mkdir()) {
        String err = Strings.format(Res.tempDirNotCreatedMessageFormat,
                                    cvsTempDir.getAbsolutePath(),
                                    Browser.getApplicationName());
        throw new VCSTaskFailureException(err);
      }
    }
    String command = "-d " + cvsroot.getCVSRootString() + " co CVSROOT/cvswrappers";
    Runner runner = new CVSCommand();
    CVSUtils.setRunOptions(runner, cvsTempDir, cvsroot);
    runner.run(command);
    int exitCode = runner.getExitCode();
    if (exitCode != 0) {
      String message = Res.wrappersNotCheckedOutMessage;
      throw new VCSProjectException(message);
    }
    try {
      File cvsRootDir = new File(cvsTempDir, "CVSROOT");
      File cvswrappers = new File(cvsRootDir, "cvswrappers");
      BufferedReader br = new BufferedReader(new FileReader(cvswrappers));
      String line;
      while ( (line = br.readLine()) != null) {
        if (line.length() == 0 || line.charAt(0) == '#' ||
            line.indexOf("*.") == -1) {
          continue;
        }
        // The extension runs from after "*." to the first space; "*.gif -k 'b'" yields "gif".
        String extension = line.substring(2, line.indexOf(' '));
        if (binExtensions.get(extension) != null) {
          binExtensions.remove(extension);
        }
      }
      br.close();
      // A read-only wrappers file is left unchanged and nothing is committed.
      if (!cvswrappers.canWrite()) {
        return;
      }
      if (binExtensions.size() > 0) {
        RandomAccessFile file = new RandomAccessFile(cvswrappers, "rw");
        try {
          // Checks the last byte so appended entries start on a new line when the file lacks a
          // trailing newline.
          file.seek(file.length() - 1);
          char ch = (char) file.read();
          if (ch != '\n') {
            file.write('\n');
          }
          String label = Strings.format(Res.fileTypesAddedFormat,
                                        Browser.getApplicationName());
          file.writeBytes("# " + label + " \n");
          Iterator iter = binExtensions.keySet().iterator();
          while (iter.hasNext()) {
            String ext = (String) iter.next();
            file.writeBytes("*." + ext + " -k 'b'\n");
          }
        } catch (IOException ex) {
          ex.printStackTrace();
        } finally {
          file.close();
        }
        // Commit
        {
          runner = new CVSCommand();
          command = "commit -m\"" + Res.binaryExtensionsComment +
              "\"";
          CVSUtils.setRunOptions(runner, new File(cvsTempDir, "CVSROOT"),
                                 cvsroot);
          runner.run(command);
          exitCode = runner.getExitCode();
          if (exitCode != 0) {
            // A failed wrappers commit is only reported on the console; the import goes on.
            if (Runner.isMessageViewEnabled()) {
              ConsoleView consoleView = new ConsoleView(Res.consoleTitle);
              consoleView.addMessage(Res.wrappersNotCommittedMessage);
            }
          }
        }
      }
      deleteRecursively(cvsTempDir);
    } catch (Exception ex) {
      // ignore but print stack trace
      ex.printStackTrace();
    }
  }

  /**
   * Imports the active project as a new module and then checks it back out. Excluded paths go into
   * .cvsignore files and team ignore files, a local repository is validated, and binary wrappers
   * are prepared. A quiet "co -lp" then probes whether the module exists and throws if so; "cvs
   * import" follows, and checkoutProjectAfterImport replaces the workspace with a fresh checkout.
   * The listener must not be null, and it must be a SimpleRunnerListener when wrappers preparation
   * fails.
   */
  public void importModule(RunnerListener listener) throws
      VCSTaskFailureException {
    Runner.setMessageViewEnabled(false);
    ignoreExcludedPaths();
    if (this.projectState.getAccessMethod().equals("local")) {
      // For the local access method the repository is checked first; result 0 raises the
      // directory-not-found message and 2 the invalid-repository message, while any other value
      // continues.
      switch (CVSUtils.checkLocalRepositoryInfo(this.projectState.getCVSRoot())) {
        case 0: {
          String msg = Strings.format(Res.dirNotFoundMessageFormat + Res.createRepositoryHint + Res.initCommandFormat,
                                      this.projectState.getRepository());
          throw new VCSProjectException(msg);
        }
        case 2: {
          String msg = Strings.format(Res.invalidRepositoryMessageFormat + Res.createRepositoryHint + Res.initCommandFormat,
                                      this.projectState.getRepository());
          throw new VCSProjectException(msg);
        }
        default:
          // continue
      }
    }
    try {
      prepareCvsWrappers(this.projectState.getCVSRoot());
    } catch (VCSTaskFailureException ex) {
      // A wrappers failure is shown to the user through the listener's stderr and does not stop
      // the import.
      SimpleRunnerListener simpleRunnerListener = (SimpleRunnerListener)
          listener;
      simpleRunnerListener.stderrText(ex.getMessage());
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    Project project = this.browser.getActiveProject();
    final File[] excludeDirs = this.projectState.getExcludeDirs();
    Url[] urls = new Url[excludeDirs.length];
    for (int i = 0; i < excludeDirs.length; i++) {
      urls[i] = new Url(excludeDirs[i]);
    }
    VCSUtils.addTeamIgnoreFiles(urls, true);
    try {
      project.save();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    File _localFile;
    _localFile = this.browser.getActiveProject().getUrl().getFileObject();
    File dir = _localFile.getParentFile();
    String localFileName = _localFile.getAbsolutePath();
    // Swaps the project extension for .html; /w/app/app.jpr gives /w/app/app.html, the companion
    // file that is kept out of the import together with *.jpr.
    String _jprPath = localFileName.substring(0, localFileName.lastIndexOf('.')) + ".html";
    String command = "-qd " + this.projectState.getCVSRoot().getCVSRootString() +
        " co -lp " + this.projectState.getModule();
    Runner runner = new CVSCommand();
    CVSUtils.setRunOptions(runner, dir, this.projectState.getCVSRoot());
    // Write message so the log can catch checkout time interval only.
    String message = Strings.format(Res.checkingModuleExistsFormat,
                                    this.projectState.getModule());
    listener.stdoutData(message.getBytes(), message.getBytes().length);
    // Polls every 300 ms, starting after 1 ms, and kills the probe when the user cancels.
    TimerTask cancelTask = new TimerTask() {
      public void run() {
        if (CVSOperation.this.operationCanceled) {
          runner.destroy();
        }
      }
    };
    Timer cancelTimer = new Timer();
    cancelTimer.schedule(cancelTask, 1, 300);
    runner.run(command);
    cancelTimer.cancel();
    if (operationCanceled) {
      throw new VCSProjectException(Res.cancelledMessage);
    }
    // On Windows a zero exit of the probe means the module exists; elsewhere the module counts as
    // existing unless "cannot find module" appears in stdout or stderr.
    if (Platform.WIN32) {
      if (runner.getExitCode() == 0) {
        throw new VCSProjectException(Strings.format(Res.moduleExistsMessageFormat,
            this.projectState.getModule()));
      }
    }
    else {
      if ( (new String(runner.getRawStdout())).indexOf("cannot find module") ==
          -1) {
        if ( (new String(runner.getRawStderr())).indexOf("cannot find module") ==
            -1) {
          throw new VCSProjectException(Strings.format(Res.moduleExistsMessageFormat,
              this.projectState.getModule()));
        }
      }
    }
    StringBuffer cmd = new StringBuffer("-d " +
                                        this.projectState.getCVSRoot().
                                        getCVSRootString() + " import");
    if (_localFile.getName().endsWith(".jpr")) {
      cmd.append(" -I \"" + new File(_jprPath).getName() + "\" -I \"*.jpr\" ");
    }
    String projectExt = Project.getDefaultProjectExtension();
    // The local project settings file and editor backups ending in ~ are always kept out of the
    // import.
    cmd.append(" -I \"*." + projectExt + ".local\" -I \"*~\" ");
    // "start" and "init" are the vendor tag and release tag that cvs import requires after the
    // module name.
    cmd.append(" -m\"" + this.projectState.getDescription() + "\" " +
               this.projectState.getModule() + " start init");
    // The same runner is reused for the import, so its run options are applied again.
    CVSUtils.setRunOptions(runner, dir, this.projectState.getCVSRoot());
    // Cancel the operation from message view
    cancelTask = new TimerTask() {
      public void run() {
        if (CVSOperation.this.operationCanceled) {
          runner.destroy();
        }
      }
    };
    cancelTimer = new Timer();
    cancelTimer.schedule(cancelTask, 1, 300);
    runner.run(cmd.toString());
    cancelTimer.cancel();
    if (operationCanceled) {
      throw new VCSProjectException(Res.cancelledMessage);
    }
    int exitCode = runner.getExitCode();
    if (exitCode != 0) {
      // On failure every stderr line is appended to the message pattern before the module name is
      // formatted in.
      StringBuffer stringBuffer = new StringBuffer(Res.moduleNotCreatedMessageFormat);
      String line = null;
      for (Iterator iterator = runner.getStderr().iterator(); iterator.hasNext(); ) {
        line = (String) iterator.next();
        stringBuffer.append(line + "\n");
      }
      throw new VCSProjectException(Strings.format(stringBuffer.toString(),
          this.projectState.getModule()));
    }
    checkoutProjectAfterImport(listener);
  }

  /**
   * Adds all excluded directories and files to their .cvsignore files.
   */
  private void ignoreExcludedPaths() {
    // Excluded directories and files are merged into one array, and each name is written into the
    // .cvsignore of its own parent directory.
    File[] excludeDirs = this.projectState.getExcludeDirs();
    File[] excludeFiles = this.projectState.getExcludeFiles();
    File[] paths = new File[excludeDirs.length + excludeFiles.length];
    System.arraycopy(excludeDirs, 0, paths, 0, excludeDirs.length);
    System.arraycopy(excludeFiles, 0, paths, excludeDirs.length, excludeFiles.length);

    for (int i = 0; i < paths.length; ++i) {
      ignoreFileOrDirectory(paths[i]);
    }
  }

  /**
   * Adds item's name to the .cvsignore in its parent directory. A new file gets just the name with
   * no newline; an existing file is rewritten without its blank lines and with the name appended,
   * but only when no line equals the name exactly, so repeated calls do not duplicate it.
   */
  public void ignoreFileOrDirectory(File item) {
    File cvsCommandFile = new File(item.getParentFile(), ".cvsignore");
    try {
      if (!cvsCommandFile.exists()) {
        FileWriter fw = new FileWriter(cvsCommandFile);
        fw.write(item.getName());
        fw.close();
      }
      else {
        ArrayList list = new ArrayList();
        InputStreamReader reader = new FileReader(cvsCommandFile);
        LineNumberReader lineReader = new LineNumberReader(reader);
        String line = lineReader.readLine();
        while (line != null) {
          if (line.trim().length() != 0) {
            list.add(line);
          }
          line = lineReader.readLine();
        }
        reader.close();
        if (!list.contains(item.getName())) {
          list.add(item.getName());
          FileWriter fw = new FileWriter(cvsCommandFile);
          for (int i = 0; i < list.size(); ++i) {
            fw.write( (String) list.get(i));
            fw.write("\n");
          }
          fw.close();
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Removes the first line equal to item's name from its parent's .cvsignore and rewrites the file
   * without blank lines; a missing file or a name not listed leaves everything untouched.
   */
  public void dontIgnoreFileOrDirectory(File item) {
    File cvsCommandFile = new File(item.getParentFile(), ".cvsignore");
    try {
      if (!cvsCommandFile.exists()) {
        return;
      }
      else {
        ArrayList list = new ArrayList();
        InputStreamReader reader = new FileReader(cvsCommandFile);
        LineNumberReader lineReader = new LineNumberReader(reader);
        String line = lineReader.readLine();
        while (line != null) {
          if (line.trim().length() != 0) {
            list.add(line);
          }
          line = lineReader.readLine();
        }
        reader.close();
        if (!list.contains(item.getName())) {
          return;
        }
        else {
          list.remove(item.getName());
          FileWriter fw = new FileWriter(cvsCommandFile);
          for (int i = 0; i < list.size(); ++i) {
            fw.write( (String) list.get(i));
            fw.write("\n");
          }
          fw.close();
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Same removal as dontIgnoreFileOrDirectory, except that blank lines are kept when the file is
   * rewritten.
   */
  public void acceptFileOrDirectory(File item) {
    File cvsCommandFile = new File(item.getParentFile(), ".cvsignore");
    try {
      if (!cvsCommandFile.exists()) {
        return;
      }
      else {
        ArrayList list = new ArrayList();
        InputStreamReader reader = new FileReader(cvsCommandFile);
        LineNumberReader lineReader = new LineNumberReader(reader);
        String line = lineReader.readLine();
        while (line != null) {
          list.add(line);
          line = lineReader.readLine();
        }
        reader.close();
        if (list.contains(item.getName())) {
          list.remove(item.getName());
          FileWriter fw = new FileWriter(cvsCommandFile);
          for (int i = 0; i < list.size(); ++i) {
            fw.write( (String) list.get(i));
            fw.write("\n");
          }
          fw.close();
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Un-ignores each URL, collects each affected .cvsignore once, optionally adds the active
   * project file, and commits them all with one log; nothing is committed when the list stays
   * empty.
   */
  public void removeFromIgnoreList(Url[] urls, boolean removeCurrentProject) {
    ArrayList arrayList = new ArrayList();
    for (int i = 0; i < urls.length; ++i) {
      dontIgnoreFileOrDirectory(urls[i].getFileObject());
      File commandFile = new File(urls[i].getFileObject().getParentFile(), ".cvsignore");
      if (!arrayList.contains(commandFile)) {
        arrayList.add(commandFile);
      }
    }
    if (removeCurrentProject == true) {
      Project p = this.browser.getActiveProject();
      arrayList.add(p.getUrl().getFileObject());
    }
    Url[] al = null;
    al = new Url[arrayList.size()];
    for (int i = 0; i < al.length; ++i) {
      al[i] = new Url( (File) arrayList.get(i));
    }
    if (al.length > 0) {
      commit(al, Res.ignoreItemRemovedComment);
    }
  }

  /**
   * Ignores each URL, collects each affected .cvsignore once, optionally adds the active project
   * file, and commits them. A collected file that CVSUtils says is not under CVS is added first,
   * and add itself commits it.
   */
  public void addToIgnoreList(Url[] urls, boolean addCurrentProject) {
    ArrayList arrayList = new ArrayList();
    for (int i = 0; i < urls.length; ++i) {
      ignoreFileOrDirectory(urls[i].getFileObject());
      File commandFile = new File(urls[i].getFileObject().getParentFile(), ".cvsignore");
      if (!arrayList.contains(commandFile)) {
        arrayList.add(commandFile);
      }
    }
    if (addCurrentProject == true) {
      Project p = this.browser.getActiveProject();
      arrayList.add(p.getUrl().getFileObject());
    }
    Url[] al = null;
    al = new Url[arrayList.size()];
    for (int i = 0; i < al.length; ++i) {
      al[i] = new Url( (File) arrayList.get(i));
      if (!CVSUtils.isFileUnderCVS(al[i])) {
        this.add(al[i], Res.ignoreListCreatedComment);
      }
    }
    if (al.length > 0) {
      commit(al, Res.ignoreItemAddedComment);
    }
  }

  /**
   * Reads "<project file>.local" whole; returns null when that file does not exist, and read
   * errors are swallowed.
   */
  private byte[] readLocalFile(File projectFile) {
    byte[] content = null;
    File localFile = new File(projectFile + ".local");
    if (localFile.exists()) {
      FileInputStream fi;
      try {
        fi = new FileInputStream(localFile);
        content = new byte[fi.available()];
        fi.read(content);
        fi.close();
      } catch (IOException ex1) {
      }
    }
    return content;
  }

  /**
   * Returns null for a missing file; a read error becomes a VCSProjectException naming the file.
   */
  private byte[] readFileIfExists(String filename) throws VCSProjectException {
    FileInputStream fi;
    byte[] content = null;
    try {
      File localFile = new File(filename);
      if (localFile.exists()) {
        fi = new FileInputStream(filename);
        content = new byte[fi.available()];
        fi.read(content);
        fi.close();
      }
    } catch (Exception ex1) {
      ex1.printStackTrace();
      throw new VCSProjectException(Strings.format(Res.cannotReadFileMessageFormat, filename));
    }
    return content;
  }

  /**
   * Unlike readFileIfExists, a missing file is an error here, reported as a VCSProjectException.
   */
  private byte[] readFileBytes(File file) throws VCSProjectException {
    FileInputStream fi;
    byte[] content = null;
    try {
      fi = new FileInputStream(file);
      content = new byte[fi.available()];
      fi.read(content);
      fi.close();
    } catch (Exception ex1) {
      ex1.printStackTrace();
      throw new VCSProjectException(Strings.format(Res.cannotReadFileMessageFormat,
          file));
    }
    return content;
  }

  /**
   * Save failures are ignored, so callers carry on with whatever is on disk.
   */
  private void saveProjectQuietly(Project project) {
    try {
      project.save();
    } catch (IOException io) {}
  }

  private void closeProjectQuietly(Browser browser, Project project) {
    try {
      browser.closeProject(project);
    } catch (Exception io) {}
  }

  /**
   * Overwrites filename with content; any failure becomes a VCSProjectException using the HTML
   * write message.
   */
  private void writeBytes(String filename, byte[] content) throws
      VCSProjectException {
    try {
      FileOutputStream fo = new FileOutputStream(filename);
      fo.write(content);
      fo.close();
    } catch (Exception ex1) {
      ex1.printStackTrace();
      throw new VCSProjectException(Strings.format(Res.cannotWriteHtmlMessageFormat, filename));
    }
  }

  /**
   * Brings excluded items back from the pre-checkout backup: each item's path relative to the
   * target directory is looked up under backupDir and renamed to its original place. With target
   * /w/app and excluded /w/app/build, /w/app.precvs/build is moved back to /w/app/build. Each
   * failed rename shows its own error dialog.
   */
  private void moveFilesToTarget(File backupDir, File[] excludedFiles) {
    File moduleDir = this.projectState.getTargetDirectoryFileObject();
    for (int i = 0; i < excludedFiles.length; i++) {
      String s = relativePathOf(moduleDir, excludedFiles[i]);
      File f = new File(backupDir.getAbsolutePath() + File.separatorChar + s);
      if (!f.renameTo(excludedFiles[i])) {
        JOptionPane.showMessageDialog(this.browser,
                                      Res.excludeDirsNotRestoredMessage, Res.warningTitle,
                                      JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Strips the module path prefix and one leading separator; /w/app/build relative to /w/app gives
   * "build". A path outside the module gives an empty string.
   */
  private String relativePathOf(File module, File excludedFile) {
    String moduleAbsPath = module.getAbsolutePath();
    String excludedPath = excludedFile.getAbsolutePath();
    if (excludedPath.startsWith(moduleAbsPath)) {
      excludedPath = excludedPath.substring(moduleAbsPath.length());
      if (excludedPath.charAt(0) == File.separatorChar) {
        excludedPath = excludedPath.substring(1);
      }
    }
    else {
      excludedPath = "";
    }
    return excludedPath;
  }

  /**
   * Must run on the event thread; callers ensure that. Opens the project, scans its directory only
   * when populateScan is false, marks CVS as its active VCS, stores it in projectState, writes the
   * CVS properties, saves the project and refreshes the tree.
   */
  private void openProjectAndScan(Url url, boolean populateScan, File dir,
                                  Project project) {
    // Open the project
    this.browser.doOpen(url, this.browser.getProjectView().getActiveProject(),
                        false);
    if (!populateScan) {
      project.populateScan();
    }
    project.setAutoProperty("team", "ActiveVCS", "CVS");
    this.projectState.setProject(project);
    this.projectState.writeProperties();
    try {
      project.save();
    } catch (IOException ex) {}
    this.browser.getProjectView().refreshTree();
  }

  /**
   * Loads and reverts the Project for url, then opens it on the event thread, directly or through
   * invokeAndWait. An invalid URL returns null; errors while opening are printed and the project
   * is still returned.
   */
  private Project openProjectFromUrl(Url url, Project project,
                                     boolean populateScan) {
    File dir = this.projectState.getTargetDirectoryFileObject();
    final Url _url = url;
    final boolean _populateScan = populateScan;
    final File _dir = dir;
    Project _project = null;
    try {
      _project = Project.getProject(url);
      _project.revert();
    }
    catch (InvalidUrlException ex) {
      return null;
    }
    final Project __project = _project;
    if (SwingUtilities.isEventDispatchThread()) {
      openProjectAndScan(_url, _populateScan, _dir, __project);
    }
    else {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            CVSOperation.
                openProjectFor(CVSOperation.this, _url, _populateScan,
                               _dir, __project);
          }
        }); // Do this as the Swing thread
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    return __project;
  }

  /**
   * Replaces the imported workspace with a fresh checkout. The project is saved and closed, the
   * code waits two seconds, and the project directory is renamed to "<dir>.precvs". The module is
   * checked out under the old directory name from the parent, excluded items are moved back from
   * the backup, the project is reopened and excluded directories are added to the ignore list.
   * With project /w/app/app.jpx the backup is /w/app.precvs and checkout runs in /w with -d "app".
   * The backup directory is left on disk afterwards.
   */
  public void checkoutProjectAfterImport(RunnerListener listener) throws
      VCSProjectException {
    File _localFile, _localFileParent;
    _localFile = this.browser.getActiveProject().getUrl().getFileObject();
    _localFileParent = _localFile.getParentFile();
    if (this.projectState.getAccessMethod().equals("local")) {
      switch (CVSUtils.checkLocalRepositoryInfo(this.projectState.getCVSRoot())) {
        case 0: {
          String msg = Strings.format(Res.dirNotFoundMessageFormat + Res.createRepositoryHint + Res.initCommandFormat,
                                      this.projectState.getRepository());
          throw new VCSProjectException(msg);
        }
        case 2: {
          String msg = Strings.format(Res.invalidRepositoryMessageFormat + Res.createRepositoryHint + Res.initCommandFormat,
                                      this.projectState.getRepository());
          throw new VCSProjectException(msg);
        }
        default:
          // continue
      }
    }
    String localFileName = _localFile.getAbsolutePath();
    String _jprPath = localFileName.substring(0, localFileName.lastIndexOf('.')) + ".html";
    Project activeProject = this.browser.getActiveProject();
    byte[] jprContent = null;
    byte[] htmlContent = null;
    byte[] localContent = null;
    saveProjectQuietly(activeProject);
    if (Runner.isMessageViewEnabled()) {
      ConsoleView consoleView = new ConsoleView(Res.consoleTitle);
      consoleView.addMessage(Strings.format(Res.checkingOutProjectFormat,
                                            _localFile.getParent()));
    }
    String _localFileParent_name = _localFileParent.getName();
    // The .local settings, and for .jpr projects the .jpr and .html files, are read into memory
    // before the directory is renamed away.
    localContent = readLocalFile(_localFile); // xxx.jpr.local as a byte array
    if (localFileName.endsWith(".jpr")) {
      jprContent = readFileBytes(_localFile); // .jpr file as a byte array
      htmlContent = readFileIfExists(_jprPath); // .html file as a byte array
    }
    saveProjectQuietly(activeProject);
    if (SwingUtilities.isEventDispatchThread()) {
      closeProjectQuietly(this.browser, activeProject);
    }
    else {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            CVSOperation.closeProjectFor(CVSOperation.this,
                                         CVSOperation.
                                         getBrowser(CVSOperation.this),
                                         activeProject);
          }
        });
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    try {
      // Gives the browser time to finish closing the project before its directory is renamed.
      Thread.sleep(2000);
    } // wait for the project to close
    catch (Exception x) {}
    File _bakupDir = new File(_localFileParent.getAbsolutePath() + ".precvs");
    // A failed rename aborts before cvs runs, so the workspace stays as it was.
    if (!_localFileParent.renameTo(_bakupDir)) {
      throw new VCSProjectException(Strings.format(Res.renameDirFailedMessageFormat,
          _localFileParent.getAbsolutePath(), _bakupDir.getAbsolutePath()));
    }
    String command = "-d " + this.projectState.getCVSRoot().getCVSRootString() +
        " -z3 co -d \"" + _localFileParent_name + "\" " +
        this.projectState.getModule();
    Runner runner = new CVSCommand();
    if (listener != null) {
      runner.setListener(listener);
    }
    CVSUtils.setRunOptions(runner, _localFileParent.getParentFile(),
                           this.projectState.getCVSRoot());
    // Cancel the operation from message view
    TimerTask cancelTask = new TimerTask() {
      public void run() {
        if (CVSOperation.this.operationCanceled) {
          runner.destroy();
        }
      }
    };
    Timer cancelTimer = new Timer();
    cancelTimer.schedule(cancelTask, 1, 300);
    runner.run(command);
    cancelTimer.cancel();
    if (operationCanceled) {
      throw new VCSProjectException(Res.cancelledMessage);
    }
    int exitCode = runner.getExitCode();
    // On a failed checkout the directory is recreated and the backup's top-level entries are moved
    // back into it before the exception is thrown.
    if (exitCode != 0) {
      _localFileParent.mkdirs();
      File _bacupFiles[] = _bakupDir.listFiles();
      for (int i = 0; i < _bacupFiles.length; i++) {
        try {
          _bacupFiles[i].renameTo(new File(_localFileParent, _bacupFiles[i].getName()));
        } // restore the workspace
        catch (Exception x) {}
      }
      throw new VCSProjectException(Strings.format(Res.checkoutFailedMessageFormat,
          this.projectState.getModule()));
    }
    moveFilesToTarget(_bakupDir, this.projectState.getExcludeDirs());
    moveFilesToTarget(_bakupDir, this.projectState.getExcludeFiles());
    openProjectFromUrl(activeProject.getUrl(), activeProject, true);
    final File[] excludeDirs = this.projectState.getExcludeDirs();
    Url[] urls = new Url[excludeDirs.length];
    for (int i = 0; i < excludeDirs.length; i++) {
      urls[i] = new Url(excludeDirs[i]);
    }
    addToIgnoreList(urls, false);
    this.projectState.writeProperties();
  }

  /**
   * Runs on the event thread. Places the project combo box at grid cell (1,1) of the prepared
   * panel, shows the modal chooser, and opens the selected URL; the combo items were added in the
   * same order as urls, so the index lines up. A navigation node for the module directory is then
   * attached. When group files were also fetched, the project is saved and closed so the group can
   * be opened in its place.
   */
  private void chooseProjectToOpen(Component sourceComponent, Url[] urls,
                                   Url[] regUrls, JPanel panel,
                                   JComboBox comboBox) {
    panel.add(comboBox,
              new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.HORIZONTAL,
                                     new Insets(4, 1, 0, 4), 0, 0));
    DefaultDialog.showSimpleModalDialog(sourceComponent,
                                        Res.multipleProjectFilesTitle, panel,
                                        PrimetimeHelp.
                                        TOPIC_DCVSPullProject);
    Project project = openProjectFromUrl(
        urls[comboBox.getSelectedIndex()], null, true);
    NavigationDirectoryNode node = new NavigationDirectoryNode(project, null,
        this.projectState.getModule());
    node.setDirectory(new Url(this.projectState.getTargetDirectoryFileObject()), true);
    node.setName(this.projectState.getModule());
    node.setParent(project);
    NavigationDirectoryPropertyGroup.SHOW_SUBDIRECTORIES.setBoolean(node, true);
    NavigationDirectoryPropertyGroup.IGNORE_VCS_SUBDIRECTORIES.setBoolean(node,
        true);
    if (regUrls != null) {
      try {
        project.save();
        this.browser.closeProject(project);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Checks out or exports the module into the target directory and then opens a project for it.
   * The command combines an optional -r branch, an optional -D snapshot date, and flags for
   * export, pruning and alias modules, with -z3 compression. For module "app", target /w/app, no
   * branch, pruning on and no alias, the command "-q -d ROOT -z3 checkout -Pd \"app\" app" runs in
   * /w. A cancelled run returns without error; a failed one throws with the exit code and cvs
   * output.
   */
  public void checkoutProject(RunnerListener listener, String branchString,
                              Component sourceComponent) throws
      VCSProjectException {
    if (this.projectState.getTargetDirectoryFileObject().exists()) {
      // File.delete only removes a file or an empty directory, so a populated target directory
      // stays in place.
      this.projectState.getTargetDirectoryFileObject().delete();
    }
    String moduleDirString = this.projectState.getTargetDirectoryFileObject().
        getName();
    String branch = "";
    if (!branchString.equals("") && !branchString.equals(CVS.MAIN_BRANCH)) {
      branch = " -r " + branchString;
    }
    String snapshot = "";
    if (this.projectState.getSnapshotDate() != null) {
      snapshot = " -D \"" + this.projectState.getSnapshotDate() + "\"";
    }
    Runner runner = new CVSCommand();
    String flags = " ";
    // Alias modules cannot be renamed with -d, so cvs runs inside the target directory itself; the
    // others run in its parent and name the directory with -d.
    if (this.projectState.isExportEnabled()) {
      flags = " -d \"" + moduleDirString + "\" ";
    }
    else if (this.projectState.isPruneEmptyDirsEnabled()) {
      if (this.projectState.isAliasModule()) {
        runner.setDirectory(this.projectState.getTargetDirectoryFileObject());
        flags = " -P ";
      }
      else {
        flags = " -Pd \"" + moduleDirString + "\" ";
      }
    }
    else if (this.projectState.isAliasModule()) {
      runner.setDirectory(this.projectState.getTargetDirectoryFileObject());
      flags = " ";
    }
    else {
      flags = " -d \"" + moduleDirString + "\" ";
    }
    String command = "checkout";
    if (this.projectState.isExportEnabled()) {
      command = "export";
      // cvs export needs a tag or date, so "-r main" is supplied when neither a branch nor a
      // snapshot date was given.
      if (branch.equals("") && this.projectState.getSnapshotDate() == null) {
        branch = " -r main";
      }
    }
    String checkoutCommand = "-q -d " + this.projectState.getCVSRoot().
        getCVSRootString() +
        " -z3 " + command + branch + snapshot + flags +
        this.projectState.getModule();
    // The console view follows the user's choice for this checkout and stays set that way
    // afterwards.
    Runner.setMessageViewEnabled(this.projectState.isShowConsoleEnabled());
    if (listener != null) {
      runner.setListener(listener);
      runner.setStorageEnabled(true);
    }
    if (this.projectState.isAliasModule()) {
      CVSUtils.setRunOptions(runner,
                             this.projectState.getTargetDirectoryFileObject(),
                             this.projectState.getCVSRoot());
    }
    else {
      CVSUtils.setRunOptions(runner,
                             this.projectState.getTargetDirectoryFileObject().
                             getParentFile(),
                             this.projectState.getCVSRoot());
    }
    // Cancel the operation from message view
    TimerTask cancelTask = new TimerTask() {
      public void run() {
        if (CVSOperation.this.operationCanceled) {
          runner.destroy();
        }
      }
    };
    Timer cancelTimer = new Timer();
    cancelTimer.schedule(cancelTask, 1, 300);
    runner.run(checkoutCommand);
    cancelTimer.cancel();
    // Cancellation returns quietly here, unlike import, which throws.
    if (operationCanceled) {
      return;
    }
    int exitCode = runner.getExitCode();
    if (exitCode != 0) {
      StringBuffer stringBuffer = new StringBuffer(Res.exitCodeText);
      stringBuffer.append(exitCode + "\n");
      boolean firstLine = true;
      for (Iterator iterator = runner.getStdout().iterator(); iterator.hasNext(); ) {
        String line = (String) iterator.next();
        if (firstLine) {
          stringBuffer.append(Res.cvsOutputHeader);
          firstLine = false;
        }
        stringBuffer.append(line + "\n");
      }
      firstLine = true;
      for (Iterator iterator = runner.getStderr().iterator(); iterator.hasNext(); ) {
        String line = (String) iterator.next();
        if (firstLine) {
          stringBuffer.append(Res.cvsErrorsHeader);
          firstLine = false;
        }
        stringBuffer.append(line + "\n");
      }
      StringBuffer errorDetails = new StringBuffer(stringBuffer.toString());
      // The cvs output is appended to the format pattern itself, so quote and brace characters in
      // it are replaced before formatting.
      String _errorDetails = errorDetails.toString();
      _errorDetails = _errorDetails.replace('\'', ' ');
      _errorDetails = _errorDetails.replace('"', ' ');
      _errorDetails = _errorDetails.replace('{', '[');
      _errorDetails = _errorDetails.replace('}', ']');
      throw new VCSProjectException(Strings.format(Res.checkoutFailedDetailsFormat +
          _errorDetails,
          this.projectState.getModule()));
    }
    // Let's check whether there are some .jpr or other files on the top level.
    // If there are then check if they belong to some project type.
    // If they do then offer user to open it.
    // We only open project files which are in the top level and are not in
    // subdirectories. There is nothing wrong when user put some .jpr or some
    // other files in e.g. test folder and those files are not offered to load.

    Url[] projectUrls = this.getUpdatedProjectUrls(runner.getStdout(),
        this.projectState.getTargetDirectoryFileObject());
    // Both lookups read the same checkout output; only files directly in the target directory
    // qualify.
    Url[] registeredUrls = this.getUpdatedRegisteredUrls(runner.getStdout(),
        this.projectState.getTargetDirectoryFileObject());
    if (projectUrls != null) {
      // A single project file opens directly; several bring up a chooser dialog listing them by
      // file name.
      if (projectUrls.length == 1) {
        this.openProjectFromUrl(projectUrls[0], null, true);
      }
      else {
        JPanel panel = new JPanel();
        JLabel comboDescription = new JLabel(Res.projectFileText);
        JButton openButton = new JButton(Res.openText);
        JComboBox comboBox = new JComboBox();
        comboBox.setEditable(false);
        JLabel label = new JLabel();
        label.setText(Strings.format(Res.multipleProjectFilesMessageFormat,
                                     Browser.getApplicationName()));
        for (int i = 0; i < projectUrls.length; i++) {
          comboBox.addItem(projectUrls[i].getFileObject().getName());
        }
        panel.setLayout(new GridBagLayout());
        panel.add(label,
                  new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                                         GridBagConstraints.NORTHWEST,
                                         GridBagConstraints.NONE,
                                         new Insets(4, 4, 8, 4), 0, 0));
        panel.add(comboDescription,
                  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.SOUTHWEST,
                                         GridBagConstraints.NONE,
                                         new Insets(4, 4, 0, 0), 0, 0));
        if (SwingUtilities.isEventDispatchThread()) {
          chooseProjectToOpen(sourceComponent, projectUrls, registeredUrls,
                              panel, comboBox);
        }
        else {
          try {
            SwingUtilities.invokeAndWait(new Runnable() {
              public void run() {
                CVSOperation.
                    chooseProjectFor(CVSOperation.this, sourceComponent,
                                     projectUrls, registeredUrls, panel, comboBox);
              }
            }); // Do this as the Swing thread
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        } // Bring up the dialog box to choose the project to open

      }
      // The first group file found is opened after the project; its position is the order cvs
      // reported it.
      if (registeredUrls != null) {
        if (SwingUtilities.isEventDispatchThread()) {
          this.browser.doOpen(registeredUrls[0],
                              this.browser.getProjectView().getActiveProject(),
                              false);
        }
        else {
          try {
            if (SwingUtilities.isEventDispatchThread()) {
              this.browser.doOpen(registeredUrls[0],
                                  this.browser.getProjectView().
                                  getActiveProject(),
                                  false);
            }
            else {
              SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                  (CVSOperation.getBrowser(CVSOperation.this)).doOpen(registeredUrls[0],
                      CVSOperation.getBrowser(CVSOperation.this).getProjectView().
                      getActiveProject(),
                      false);
                }
              }); // Run on the event-dispatch thread if need be
            }

          }
          catch (InvocationTargetException e) {
            e.printStackTrace();
          }
          catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }
      return; // Found a project. Return NOW.
    }
    // If there is not a project in the root directory of this checkout,
    // create one with a directory node for the module, then report it.
    File dir = this.projectState.getTargetDirectoryFileObject();
    // With no project file at the top level, a new one named after the target directory is created
    // there, for example /w/app/app plus the default extension, and a navigation node for the
    // module is attached.
    final String extension = "." + Project.getDefaultProjectExtension();
    String projectFileName = dir.getName() + extension;
    File projectFile = new File(dir, projectFileName);
    Url projectUrl = new Url(projectFile);
    Project project = openProjectFromUrl(projectUrl, null, false);
    NavigationDirectoryNode node = new NavigationDirectoryNode(project, null,
        this.projectState.
        getModule());
    node.setDirectory(new Url(this.projectState.getTargetDirectoryFileObject()), true);
    node.setName(this.projectState.getModule());
    node.setParent(project);
    NavigationDirectoryPropertyGroup.SHOW_SUBDIRECTORIES.setBoolean(node, true);
    NavigationDirectoryPropertyGroup.IGNORE_VCS_SUBDIRECTORIES.setBoolean(node,
        true);
    String noProjectMessage = Strings.format(Res.projectFileCreatedMessageFormat, extension, projectFileName);
    // The exception carries a report rather than a checkout failure: the files are on disk and the
    // new project has been opened.
    throw new VCSProjectException(noProjectMessage);
  }

  /**
   * Checks out the main line with no listener and no parent component for dialogs.
   */
  public void checkoutProject() throws VCSProjectException {
    checkoutProject(null, "", null);
  }

  /**
   * Also rebinds the shared static messageView to this browser's view.
   */
  public CVSOperation(Browser browser, CVSProjectState projectState) {
    messageView = browser.getMessageView();
    this.browser = browser;
    this.projectState = projectState;
  }

  /**
   * Builds the project state from the browser's active project.
   */
  public CVSOperation(Browser browser) {
    this(browser, new CVSProjectState(browser.getActiveProject()));
  }

  /**
   * A message row tied to one project file; double-clicking opens it with focus, selecting it
   * shows it only if already open, and rows for files not marked updated do nothing.
   */
  public static class FileUpdatedMessage extends Message {
    private boolean conflict = false;

    public void messageAction(Browser browser) {
      if (updated) {
        openFile(browser, true);
      }
    }

    public void selectAction(Browser browser) {
      if (updated) {
        openFile(browser, false);
      }
    }

    /**
     * Without focus, a node that is not already open is left closed. Conflicted files open in the
     * history viewer; others open in the text viewer, whose editor then takes focus.
     */
    private void openFile(Browser browser, boolean focus) {
      try {
        if (focus || browser.isOpenNode(node)) {
          KeyboardFocusManager.getCurrentKeyboardFocusManager().
              clearGlobalFocusOwner();
          browser.setActiveNode(node, focus);
          if (conflict) {
            HistoryViewer viewer = (HistoryViewer) browser.getViewerOfType(
                node,
                historyViewerClass == null ?
                (historyViewerClass = (Class) loadClass(
                    "com.borland.primetime.teamdev.frontend.HistoryViewer"))
                : historyViewerClass);
            browser.setActiveViewer(node, viewer, focus);
          }
          else {
            AbstractTextNodeViewer viewer = (TextNodeViewer) browser.getViewerOfType(
                node,
                textNodeViewerClass == null ?
                (textNodeViewerClass = (Class) loadClass(
                    "com.borland.primetime.viewer.TextNodeViewer"))
                : textNodeViewerClass);
            browser.setActiveViewer(node, viewer, focus);
            if (viewer != null) {
              JComponent comp = viewer.getEditor();
              if (focus) {
                comp.requestFocus();
              }
            }
          }
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }

    private FileNode node;
    private String text;
    private boolean updated;

    /**
     * The node is looked up in the given project by url; the conflict flag picks the
     * merge-conflict icon, and only updated files get the go-to tooltip.
     */
    public FileUpdatedMessage(Project project, Url url, String msg,
                              boolean updated, boolean conflict) {
      this.text = msg;
      this.updated = updated;
      this.conflict = conflict;
      this.node = project.getNode(url);
      setText(msg);
      if (conflict) {
        setIcon(VCSIcons.VCS_MERGE_CONFLICT);
      }
      else {
        setIcon(VCSIcons.VCS_UPDATE);
      }
      if (updated) {
        setToolTipText(Res.gotoUpdatedFileTip);
      }
    }

    /**
     * Builds a row for a file without a conflict.
     */
    public FileUpdatedMessage(Project project, Url url, String msg,
                              boolean updated) {
      this(project, url, msg, updated, false);
    }
  }
}
