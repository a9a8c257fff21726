/*
 * Implements the VCS plug-in that drives cleartool through CommandRunnerThread and exposes its
 * operations as IDE menu actions. A static initializer builds every action as an anonymous
 * FileAction, NodeAction or WizardAction, then nests them into the context, project, global and
 * file ActionGroups that the getVCS...MenuGroup methods hand to the IDE; the groups come last
 * because their constructors read the action fields. Each action narrows its enabled state in
 * update and rechecks it in actionPerformed, beeping and showing a message when the check fails.
 * File state comes from one shared ClearCaseStatusCache, and the static available flag, set once
 * by checkVersionAvailable, gates most actions.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.properties.ProjectAutoProperty;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.teamdev.frontend.ProgressWindow;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vcs.DeleteDialogInterface;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCS;
import com.borland.primetime.teamdev.vcs.VCSFactory;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.runner.ConsoleView;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardManager;

import java.awt.Component;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

public class ClearCase
    extends VCS {
  /**
   * Menu groups returned by the getVCS...MenuGroup methods or nested inside them; all of them are
   * assigned in the static initializer.
   */
  private static ActionGroup contextGroup;
  private static ActionGroup projectGroup;
  private static ActionGroup globalGroup;
  private static ActionGroup fileGroup;
  private static ActionGroup directoryGroup;
  private static ActionGroup browserGroup;
  private static ActionGroup fileActionGroup;
  private static ActionGroup clearCaseProjectGroup;

  /**
   * Built from ProjectForClearCaseWizardAction with showDialog true and registered with
   * WizardManager by initOpenTool unless the hide-if-disabled property is set.
   */
  private final static WizardAction importProjectWizardAction;

  /**
   * Base for single-file and project actions. On top of BrowserAction's own state it requires both
   * the cleartool availability flag and the clearcase-enabled property, so subclasses that call
   * super.update first only need to narrow the result further.
   */
  private static abstract class FileAction
      extends BrowserAction {
    public void update(Browser browser) {
      super.update(browser);
      setEnabled(isEnabled() &&
                 ClearCase.available && ClearCase.enabledProperty.getBoolean());
    }

    public FileAction(String name,
                      char mnemonic, String longText) {
      super(name, mnemonic, longText);
    }

    public FileAction(String name,
                      char mnemonic, String longText,
                      Icon icon) {
      super(name, mnemonic, longText, icon);
    }

  }

  /**
   * Base for context-menu actions on the project-pane selection, with the same availability gate
   * as FileAction plus helpers that label the item by selection size.
   */
  abstract static class NodeAction
      extends BrowserAction {
    /**
     * Chooses the short text by count: one entry fills singleFormat with that Url's name, more
     * than one uses multipleText, and an empty array uses noneText. For a single Url named a.java,
     * the label is singleFormat formatted with a.java.
     */
    protected void setVariableText(Url[] urls, String noneText,
                                   String singleFormat, String multipleText) {
      if (urls.length == 1) {
        setShortText(Strings.format(singleFormat, urls[0].getName()));
      }
      else if (urls.length > 1) {
        setShortText(multipleText);
      }
      else {
        setShortText(noneText);
      }
    }

    /**
     * Same count rule as the Url overload, but a single node is labelled by its display name
     * instead of its Url name.
     */
    protected void setVariableText(FileNode[] nodes, String noneText,
                                   String singleFormat, String multipleText) {
      if (nodes.length == 1) {
        setShortText(Strings.format(singleFormat, nodes[0].getDisplayName()));
      }
      else if (nodes.length > 1) {
        setShortText(multipleText);
      }
      else {
        setShortText(noneText);
      }
    }

    public void update(Browser browser) {
      super.update(browser);
      setEnabled(isEnabled() &&
                 ClearCase.available && ClearCase.enabledProperty.getBoolean());
    }

    public NodeAction(String name, char mnemonic, String longText, Icon icon) {
      super(name, mnemonic, longText, icon);
    }
  }

  /**
   * Returned by getNewProjectFromVCSWizardAction; unlike the import action it is built with
   * showDialog false and no status text.
   */
  private final static WizardAction newProjectWizardAction;
  /**
   * Context-menu actions working on the project-pane selection; four of them are exposed through
   * the getters below so ContextActionGroup can nest them.
   */
  private static NodeAction undoNodeAction;
  private static NodeAction checkoutNodeAction;
  private static NodeAction unlockNodeAction;
  private static NodeAction checkinNodeAction;
  private static NodeAction addNodeAction;
  private static BrowserAction mainNodeAction;
  private static NodeAction uncheckoutNodeAction;
  private static NodeAction lockNodeAction;
  private static NodeAction editNodeAction;
  /**
   * Actions working on the browser's active node or active project, placed in the file, browser,
   * directory and ClearCase menu groups.
   */
  private static BrowserAction refreshBrowserAction;
  private static BrowserAction refreshProjectAction;
  private static BrowserAction removeProjectAction;
  private static BrowserAction projectStatusAction;
  private static BrowserAction uncheckoutFileAction;
  private static BrowserAction addFileAction;
  private static BrowserAction undoFileAction;
  private static BrowserAction checkoutFileAction;
  private static BrowserAction checkinFileAction;
  private static BrowserAction hijackFileAction;
  private static BrowserAction configProjectAction;
  private static BrowserAction serverAction;
  private static BrowserAction ccProjectAction;
  private static BrowserAction projectCheckoutAction;
  private static BrowserAction lockFileAction;
  private static BrowserAction diffFileAction;
  private static BrowserAction unlockFileAction;
  private static BrowserAction propertiesFileAction;
  private static BrowserAction viewFileAction;
  private static BrowserAction editFileAction;
  private static BrowserAction mainFileAction;
  private static BrowserAction viewCCAction;
  private static BrowserAction registerAction;
  private static BrowserAction browseDirectoryAction;
  private static BrowserAction browseViewAction;
  private static BrowserAction viewProjectAction;
  private static final BrowserAction browseProjectAction;
  private static final BrowserAction commitProjectAction;
  private static WizardAction placeProjectWizardAction;
  private static BrowserAction updateProjectAction;
  private static BrowserAction pullProjectAction;
  /**
   * Set by checkVersionAvailable so cleartool -version runs at most once per session; available
   * keeps that result.
   */
  private static boolean versionChecked;
  /**
   * Read from a system property in the static initializer; when true the ClearCase submenu also
   * contains directoryGroup.
   */
  private static boolean useCleartoolRunner;
  /**
   * Returned by getCheckedOutVersion when nothing can be parsed, used as the lock object in
   * getSource, and compared against labels in getRevisions.
   */
  private final String defaultText = "";

  /**
   * Created on first request by getProjectConfigPageNew and then shared by every project.
   */
  private static ClearCaseConfigPage projectConfigPage;

  // Indicates whether cleartool tool is available. Calling checkVersionAvailable() method initializes this variable.
  private static boolean available;

  /**
   * Created lazily by getInstance; the static helpers reach isUnderVCS through it.
   */
  private static ClearCase instance;

  /**
   * Shared status cache answering checked-in, checked-out and under-VCS queries; created first in
   * the static initializer, before any action exists.
   */
  private static ClearCaseStatusCache fileCache;

  public static final String CLEARCASE_CONSOLE = Res.consoleName;

  /**
   * Default: 1
   */
  public static ProjectAutoProperty CLEARCASE_FAST_MENUS =
      new ProjectAutoProperty("team", "ClearCaseFastMenus", "1");
  /**
   * Default: 0
   */
  public static ProjectAutoProperty CLEARCASE_USE_CHECKOUT_COMMENTS =
      new ProjectAutoProperty("team", "ClearCaseUseCheckOutComments", "0");

  /**
   * Default: 0
   */
  public static ProjectAutoProperty CLEARCASE_SHOW_CONSOLE =
      new ProjectAutoProperty("team", "ClearCaseConsole", "0");

  /**
   * Default: 1
   */
  public static ProjectAutoProperty CLEARCASE_PROJECT_AUTOSAVE =
      new ProjectAutoProperty("team", "ClearCaseAutoSave", "1");

  /**
   * Global property: names of views used for this system
   */
  static public GlobalArrayProperty CLEARCASE_GLOBAL_VIEW =
      new GlobalArrayProperty("team", "ClearCaseView");
  /**
   * Global property: mounts used for this system
   */
  static public GlobalArrayProperty CLEARCASE_GLOBAL_MOUNT =
      new GlobalArrayProperty("team", "ClearCaseMount");

  public final static String CLEARCASE_NAME = "ClearCase";
  static final Icon dynamicViewIcon = VCSIcons.VCS_CLEARCASE_DYNAMIC_VIEW;
  static final Icon staticViewIcon = VCSIcons.VCS_CLEARCASE_STATIC_VIEW;
  private static final Icon hijackIcon = VCSIcons.VCS_CLEARCASE_HIJACK;
  /**
   * The clearcase-enabled switch: actions read getBoolean, and ProjectForClearCaseWizardAction
   * reports getState as the disabled reason.
   */
  private static final InfoBooleanProperty enabledProperty =
      new InfoBooleanProperty("TeamDev", "clearcase-enabled");
  /**
   * When set, initOpenTool registers neither this VCS nor the import wizard.
   */
  private static final InfoBooleanProperty hideIfDisabledProperty =
      new InfoBooleanProperty("PrimeTime", "hide-if-disabled");

  /**
   * ClearCase submenu of the global menu. It adds fields the static initializer has already
   * assigned, so it can only be built after them; directoryGroup is added only when
   * useCleartoolRunner is on.
   */
  private static class CCClearCaseGroup
      extends ActionGroup {
    CCClearCaseGroup() {
      super(Res.clearCaseMenuText, Res.clearCaseMenuMnemonic.charAt(0),
            Res.clearCaseMenuDescription,
            VCSIcons.VCS_CLEARCASE, true);
      this.add(registerAction);
      this.add(viewCCAction);
      this.add(projectCheckoutAction);
      this.add(browseViewAction);
      this.add(configProjectAction);
      this.add(serverAction);
      this.add(ccProjectAction);
      this.add(viewProjectAction);
      this.add(fileActionGroup);
      this.add(browserGroup);
      if(useCleartoolRunner) {
        this.add(directoryGroup);
      }
    }
  }

  /**
   * Global menu group holding only a freshly built ClearCase submenu.
   */
  private static class CCGlobalGroup
      extends ActionGroup {
    CCGlobalGroup() {
      this.add(new ClearCase.CCClearCaseGroup());
    }
  }

  /**
   * Project menu group: place, browse and commit actions followed by the project submenu with the
   * pull and update actions.
   */
  private static class CCProjectGroup
      extends ActionGroup {
    CCProjectGroup() {
      this.add(placeProjectWizardAction);
      this.add(browseProjectAction);
      this.add(commitProjectAction);
      this.add(clearCaseProjectGroup);
    }
  }

  /**
   * Context-menu group for project-pane selections. It keeps one under-VCS flag per selected node
   * in selectionStates, in selection order, and the node actions filter the selection through
   * getNodesByState.
   */
  private static class CCContextGroup
      extends ActionGroup {

    /**
     * Indexed like getSelectedNodes at the time of the last refresh; it stays null until
     * refreshSelectionState first runs.
     */
    private static boolean[] selectionStates;

    /**
     * Returns the selected nodes whose flag equals state, so true gives the nodes under VCS and
     * false gives the rest. If the selection size changed since the last refresh, the flags no
     * longer line up, so it prints a stack trace and returns an empty array. With flags {true,
     * false, true} and nodes {A, B, C}, state true yields {A, C}. Expects refreshSelectionState to
     * have run at least once.
     */
    private static FileNode[] getNodesByState(boolean state) {
      FileNode[] nodes = getSelectedNodes();
      ArrayList listOut = new ArrayList();
      if (selectionStates.length == nodes.length) {
        for (int i = 0; i < selectionStates.length; ++i) {
          if (selectionStates[i] == state) {
            listOut.add(nodes[i]);
          }
        }
      }
      else {
        Thread.dumpStack();
      }
      return (FileNode[])listOut.toArray(new FileNode[0]);
    }

    private static FileNode[] getSelectedNodes() {
      return VCSUtils.getSelectedNodesInProjectPane();
    }

    /**
     * Urls of the current selection in pane order; within this class only the fast-menu label of
     * the checkout node action uses it.
     */
    private static Url[] getSelectedUrls() {
      FileNode[] nodes = VCSUtils.getSelectedNodesInProjectPane();
      ArrayList listOut = new ArrayList();
      for (int i = 0; i < nodes.length; ++i) {
        if (nodes[i] instanceof FileNode) {
          listOut.add( ( (FileNode) nodes[i]).getUrl());
        }
      }
      return (Url[])listOut.toArray(new Url[0]);
    }

    /**
     * Asks isUnderVCS, backed by the shared status cache, for each selected node and stores the
     * answers in selection order.
     */
    private static void refreshSelectionState() {
      FileNode[] nodes = getSelectedNodes();
      selectionStates = new boolean[nodes.length];
      VCS cVcs = ClearCase.getInstance();
      for (int i = 0; i < nodes.length; ++i) {
        selectionStates[i] = cVcs.isUnderVCS(nodes[i].getUrl());
      }
    }

    /**
     * With fast menus off, the flags are refreshed each time the menu is asked for its actions, so
     * the node actions' update calls see the current selection. With fast menus on, the lookup is
     * skipped and those actions enable themselves without it.
     */
    public Action[] getActions() {
      if (!ClearCase.isFastMenusEnabled(Browser.getActiveBrowser())) {
        CCContextGroup.refreshSelectionState();
      }
      return super.getActions();
    }

    CCContextGroup() {
      super(CLEARCASE_NAME, (char)0, Res.contextMenuDescription, VCSIcons.VCS_CLEARCASE, true);
      this.add(checkinNodeAction);
      this.add(checkoutNodeAction);
      this.add(undoNodeAction);
      this.add(addNodeAction);
      this.add(unlockNodeAction);
      // Nested group holding the edit, lock, uncheckout and main node actions, which must already
      // be assigned when this constructor runs.
      this.add(new ContextActionGroup(""));
    }
  }

  /**
   * File-menu group. Its static flags describe the browser's active file node and are shared by
   * every single-file action; refreshState recomputes them. Most actions read them in update
   * without refreshing, so update sees the state from the last refresh.
   */
  private static class CCTeamFileGroup
      extends ActionGroup {

    static boolean projectHasView;
    static boolean checkedIn;
    static boolean checkedOut;
    static boolean canCheckout;
    static boolean inScope;
    static boolean underVcs;
    static boolean inView;

    /**
     * inView needs the url under one of the project's VCS roots and present on disk; underVcs also
     * needs the cache to know the file. fdesc is looked up only when underVcs, and each later use
     * sits behind underVcs, so a null fdesc is never dereferenced. inScope always equals inView
     * because underVcs already implies inView. Without an active file node every file flag is
     * false; projectHasView is computed in both cases.
     */
    private static void refreshState() {
      FileNode node = ClearCase.findActiveFileNode();
      if (node != null) {
        Url url = node.getUrl();
        inView = (ClearCase.isInProjectViews(url) && VFS.exists(url));
        underVcs = (inView && ClearCase.getInstance().isUnderVCS(url));
        inScope = (underVcs ? true : inView);
        FileDesc fdesc = underVcs ? ClearCase.getFileDesc(url) : null;
        // canCheckout already rules out checked-out files, so checkedOut reduces to underVcs and
        // fdesc.checkedout, and checkedIn can hold only for files that are not checked out.
        canCheckout = (underVcs && !fdesc.checkedout && !VFS.isReadOnly(url));
        checkedOut = (underVcs && !canCheckout && fdesc.checkedout);
        checkedIn = (underVcs && !checkedOut && fdesc.checkedin);
      }
      else {
        inView = false;
        underVcs = false;
        inScope = false;
        canCheckout = false;
        checkedOut = false;
        checkedIn = false;
      }
      Project project = ClearCase.findActiveProject();
      projectHasView = (project != null &&
                        ClearCaseHelper.hasViewRoot(project));
    }

    CCTeamFileGroup() {
      this.add(checkinFileAction);
      this.add(checkoutFileAction);
      this.add(undoFileAction);
      this.add(addFileAction);
      this.add(hijackFileAction);
    }
  }

  /**
   * Wizard action that opens ClearCaseProjectWizard; both the import and the new-project actions
   * are built from it.
   */
  private static final class ProjectForClearCaseWizardAction
      extends WizardAction {
    protected Wizard createWizard() {
      return new ClearCaseProjectWizard();
    }

    /**
     * Only narrows an already enabled action: with clearcase-enabled off it disables itself and
     * records the property's state as the disabled reason.
     */
    public void update(Object target) {
      super.update(target);
      if (isEnabled()) {
        setEnabled(ClearCase.enabledProperty.getBoolean());
        if (!isEnabled()) {
          setDisabledReason(ClearCase.enabledProperty.getState());
        }
      }
    }

    public ProjectForClearCaseWizardAction(String name, char mnemonic,
                                           boolean showDialog,
                                           String statusText) {
      // The long text is the description format filled with the application name.
      super(name, mnemonic, Strings.format(Res.projectWizardDescriptionFormat,
                                           Browser.getApplicationName()),
            VCSIcons.VCS_PULL_PRJ,
            Icons.getIcon(VCSIcons.class, "image/clearcase32.png"), showDialog, statusText);
    }

  }

  /**
   * Builds the refactoring checkout action over urls with a blank name and no mnemonic, and
   * returns null when clearcase-enabled is off, so callers must handle null. parent is not used.
   */
  public UpdateAction getRefactorCheckoutAction(Url[] urls,
      Component parent, ChangeListener listener) {
    CheckoutRefactorAction refactor = new CheckoutRefactorAction(urls, listener,
        Res.refactorCheckoutText, (char)0,
        "", VCSIcons.VCS_CHECKOUT);
    return enabledProperty.getBoolean() ? refactor : null;
  }

  /**
   * Saves the active project, then every open, modified file node lying under a project VCS root.
   * It returns false at the first node that canSaveNode rejects, or whose save throws after a
   * status message is posted; remaining nodes are then left unsaved. The open-node list is taken
   * before the project save, and a failing project save is only printed and does not stop the
   * loop.
   */
  private static boolean saveAllOpenNodes(Browser browser) {
    Node[] nodes = Browser.getAllOpenNodes(browser.getActiveProject());
    try {
      browser.doSave(browser.getActiveProject());
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    for (int i = 0; i < nodes.length; ++i) {
      // Project nodes are FileNodes too, so they are excluded explicitly; the project itself was
      // saved above.
      if ( (nodes[i] instanceof FileNode) &&
          (!(nodes[i] instanceof Project))
          && isInProjectViews( ( (FileNode) nodes[i]).getUrl())) {
        if (nodes[i].isModified()) {
          if (!canSaveNode(browser, (FileNode)nodes[i])) {
            return false;
          }
          try {
            ( (FileNode) nodes[i]).save();
          }
          catch (Exception ex) {
            ex.printStackTrace();
            String message = Strings.format(
                Res.saveFailedFormat, ( (FileNode) nodes[i]).getDisplayName(), ex.toString());
            VCSUtils.setStatusText(message, 2);
            return false;
          }
        }
      }
    }
    return true;
  }

  private static boolean canSaveNode(Browser browser, FileNode node) {
    return ClearCaseHelper.saveNodeIfModified(browser, node);
  }

  /**
   * Runs cleartool ls on the file and returns true when any output line contains both Rule: and
   * LATEST.
   */
  private static boolean hasLatestRule(Url url) {
    String[] result = CommandRunnerThread.runCommand("ls",
        ClearCaseHelper.quoteIfNeeded(url.getFileObject().getPath()));
    for (int i =0; i < result.length; ++i) {
      if ( (result[i].lastIndexOf("Rule: ") != -1) &&
          (result[i].lastIndexOf("LATEST") != -1)) return true;
    }
    return false;
  }

  /**
   * True when the cache reports the file as checked in; checkoutNodeAction uses it to offer only
   * checked-in files.
   */
  private static boolean isFileInFileCache(Url url) {
    return fileCache.isCheckedIn(url.getFileObject());
  }

  /**
   * Keeps, in order, the nodes whose file exists and is checked out according to the cache.
   */
  private static FileNode[] filterCheckedOut(FileNode[] nodes) {
    ArrayList list = new ArrayList();
    for (int i = 0; i < nodes.length; ++i) {
      if (existsAndCached(nodes[i].getUrl())) {
        list.add(nodes[i]);
      }
    }
    return (FileNode[])list.toArray(new FileNode[0]);
  }

  /**
   * Same test as filterCheckedOut, stopping at the first match.
   */
  private static boolean containsCheckedOut(FileNode[] nodes) {
    for (int i = 0; i < nodes.length; ++i) {
      if (existsAndCached(nodes[i].getUrl())) return true;
    }
    return false;
  }

  /**
   * Existence is checked first, so the cache is never asked about a file missing from disk.
   */
  private static boolean existsAndCached(Url url) {
    if (!VFS.exists(url)) return false;
    return fileCache.isCheckedOut(url.getFileObject());
  }

  /**
   * Cache lookup by file object; CCTeamFileGroup and unlockNodeAction read its checkedout,
   * checkedin and underVCS fields from the result.
   */
  static FileDesc getFileDesc(Url url) {
    return fileCache.lookupFile(url.getFileObject());
  }

  /**
   * Expects FileNode elements; any other element raises ClassCastException.
   */
  private static Url[] toUrls(ArrayList list) {
    Url[] out = new Url[list.size()];
    for (int i = 0; i < out.length; ++i) {
      out[i] = ( (FileNode) list.get(i)).getUrl();
    }
    return out;
  }

  private static Url[] nodesToUrls(FileNode[] nodes) {
    int len = nodes.length;
    Url[] urls = new Url[len];
    for (int i = 0; i < len; ++i) {
      urls[i] = nodes[i].getUrl();
    }
    return urls;
  }

  /**
   * Returns null when there is no active browser, so callers need not check the browser
   * themselves.
   */
  private static Project findActiveProject() {
    Browser browser = Browser.getActiveBrowser();
    if (browser == null) return null;
    return browser.getActiveProject();
  }

  private static FileNode findActiveFileNode() {
    Browser browser = Browser.getActiveBrowser();
    if (browser == null) return null;
    Node node = browser.getActiveNode();
    if (node instanceof FileNode) {
      return (FileNode)node;
    }
    return null;
  }

  /**
   * Unlike findActiveFileNode, this needs a non-null browser.
   */
  private static FileNode getActiveFileNode(Browser browser) {
    Node node = browser.getActiveNode();
    if (node instanceof FileNode) return (FileNode)node;
    return null;
  }

  /**
   * Returns a fixed-name file in the user home, deleting any leftover copy and scheduling deletion
   * at exit. The file is recreated by cleartool get, and the fixed name is why getSource holds a
   * lock while using it.
   */
  private File createTempFile() {
    File tempFile = Project.getApplicationUserHome().getRelativeUrl("ccTempSource.tmp").getFileObject();
    if (tempFile.exists()) tempFile.delete();
    tempFile.deleteOnExit();
    return tempFile;
  }

  /**
   * Runs cleartool ls in the file's parent directory and parses only the first output line. It
   * returns the version path, or defaultText when the command fails, prints nothing, or neither
   * pattern matches.
   */
  private String getCheckedOutVersion(Url url) {
    CommandRunnerThread.setWorkingDirectory(url.getParent().getFileObject());
    String[] res = CommandRunnerThread.runCommand("ls", ClearCaseHelper.quoteIfNeeded(url.getName()));
    if (CommandRunnerThread.getCurrentExitCode() != 0 || res.length == 0) {
      return defaultText;
    }
    try {
      Pattern p;
      Pattern p1;
      // On Windows the regex separator is an escaped backslash, so it matches one literal
      // backslash in output such as Foo.java@@\main\3.
      String separator = Platform.WIN32 ? "\\\\" : "/";
      // Matches a checked-in element: for "Foo.java@@/main/3  Rule: ..." group 1 is "/main/3". The
      // file name is matched literally.
      p = Pattern.compile("^" + Pattern.quote(url.getName()) + "@@(" + separator +
                          "\\S+" +
                          separator + "\\d+)\\s");
      // Matches a checked-out element: for Foo.java@@/main/CHECKEDOUT from /main/3 followed by
      // whitespace, group 1 is /main/3, the version the checkout started from.
      p1 = Pattern.compile("^" + Pattern.quote(url.getName()) + "@@" +
                           separator + "\\S+" +
                           separator + "CHECKEDOUT\\s+from\\s+(" +
                           separator + "\\S+)\\s");
      Matcher m;
      // The checked-in pattern is tried first; it cannot match a CHECKEDOUT line because it needs
      // a numeric last path segment before the whitespace.
      if ( ( (m = p.matcher(res[0])).find()) ||
          ( (m = p1.matcher(res[0])).find())) {
        return m.group(1);
      }
    }
    catch (PatternSyntaxException ex) {
      ex.printStackTrace();
    }
    return defaultText;
  }

  /**
   * Runs cleartool -version the first time it is called with clearcase-enabled on, and records
   * exit code 0 as available. While the property is off it returns false without running anything
   * or marking the check done, so a later call with the property on still performs it.
   */
  static final boolean checkVersionAvailable() {
    if (enabledProperty.getBoolean()) {
      if (versionChecked == false) {
        versionChecked = true;
        CommandRunnerThread.runCommand("-version", "");
        available = (CommandRunnerThread.getCurrentExitCode() == 0);
      }
      return available;
    }
    return false;
  }

  static Icon getHijackIcon() {
    return hijackIcon;
  }

  static InfoBooleanProperty getEnabledProperty() {
    return enabledProperty;
  }

  static NodeAction getEditNodeAction() {
    return editNodeAction;
  }

  static NodeAction getLockNodeAction() {
    return lockNodeAction;
  }

  static NodeAction getUncheckoutNodeAction() {
    return uncheckoutNodeAction;
  }

  static BrowserAction getMainNodeAction() {
    return mainNodeAction;
  }

  /**
   * If the class named here can be loaded, the info dialog is scheduled on the event thread
   * through ShowInfoRunnable; any loading failure leaves the flag false and shows nothing.
   */
  public void notifyVCSSelected(Project prj) {
    boolean isJBC45present = false;
    try {
      Class.forName("com.rational.ClearCaseJBFAddin.ClearCaseConnection");
      isJBC45present = true;
    }
    catch (Exception e) {
    }
    if (isJBC45present) {
      SwingUtilities.invokeLater(new ShowInfoRunnable());
    }
  }

  /**
   * Extracts one revision into the temp file with cleartool get and returns its bytes. The version
   * path is the full file name, @@, the main branch, the project's stream when there is one, then
   * the revision: for A.java, stream dev and revision 4 on Unix it is A.java@@/main/dev/4, and
   * with no stream A.java@@/main/4. A nonzero exit returns an empty array; read errors are printed
   * and return the array as filled so far.
   */
  public byte[] getSource(Url url,
      RevisionInfo ri) {
    String viewName = null;
    logToConsole(Strings.format(Res.gettingSourceFormat, ri.getRevisionNumber().
        getRevisionString()));
    // The temp file has a fixed name, so the whole recreate, get and read sequence runs under the
    // defaultText lock to keep two calls from sharing the file at once.
    synchronized(defaultText) {
      viewName = ClearCaseHelper.getStreamOfProject(Browser.getActiveBrowser()
                                  .getActiveProject());
      File tempFile = createTempFile();
      StringBuffer buf = new StringBuffer();
      buf.append("-to ");
      buf.append(ClearCaseHelper.quoteIfNeeded(tempFile.getPath()) + " ");
      if (Platform.UNIX) {
        buf.append(ClearCaseHelper.quoteIfNeeded(url.getFullName() +
                                 "@@/main/" +
                                 (viewName != null ? viewName + "/" :
                                  defaultText) +
                                 ri.getRevisionNumber().getRevisionString()));
      }
      else {
        buf.append(ClearCaseHelper.quoteIfNeeded(url.getFullName() +
                                 "@@\\main\\" +
                                 (viewName != null ? viewName + "\\" :
                                  defaultText) +
                                 ri.getRevisionNumber().getRevisionString()));
      }
      byte[] out = new byte[0];
      CommandRunnerThread.runRawCommand("get", buf.toString(), (byte)0);
      if (CommandRunnerThread.getCurrentExitCode() == 0) {
        try {
          // The buffer is sized to the file cleartool just wrote, which only happens on a zero
          // exit code.
          out = new byte[(int)tempFile.length()];
          BufferedInputStream br = new BufferedInputStream(new FileInputStream(
              tempFile));
          br.read(out);
          br.close();
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      return out;
    }
  }

  /**
   * Lists history with lshistory -nco and a semicolon format of date, event, version, user, label
   * and comment, then builds one RevisionInfo per create-version record on the project's stream.
   * Lines that do not begin a record are appended to the previous record's comment, version 0 of
   * each branch is skipped, a parenthesized label loses its parentheses, and the entry equal to
   * getCheckedOutVersion is marked as the working revision.
   */
  public Vector getRevisions(Url url) {
    logToConsole(Strings.format(Res.gettingRevisionsFormat, url.getName()));

    Vector rVect = new Vector();
    Pattern pRev = null;
    Pattern pWsp = null;
    try {
      // Groups 1 to 6 split the %Nd stamp into year, month, day, hour, minute and second; groups 7
      // to 10 are version path, user, label and the comment's first line. Only records whose event
      // text is create version match.
      pRev = Pattern.compile(
          "^(\\d\\d\\d\\d)(\\d\\d)(\\d\\d)\\.(\\d\\d)(\\d\\d)(\\d\\d);create version;([^;]*);([^;]+);([^;]*);(.*)");
      if (Platform.WIN32) {
        // Captures the last numeric segment of the version path, so /main/dev/5 gives 5, or the
        // same with backslashes on Windows.
        pWsp = Pattern.compile("^\\\\.+\\\\(\\d+)");
      }
      else {
        pWsp = Pattern.compile("^/.+/(\\d+)");
      }
    }
    catch (PatternSyntaxException ex) {
      ex.printStackTrace();
    }
    // Stream of the file's project; when it is null, revisions on every branch are kept.
    String activity = ClearCaseHelper.getStreamOfUrl(url);
    Matcher m;
    String checkedout = getCheckedOutVersion(url);
    String[] hist = CommandRunnerThread.runCommand("lshistory",
                                        "-nco -fmt \"%Nd;%e;%Sn;%u;%l;%Nc\\n\" " +
                                        ClearCaseHelper.quoteIfNeeded(url.getFullName()));
    String revWorkspace, revString, revAuthor, revLabel, revComment;
    int size = hist.length;
    int day, month, year, hour, minute, second;
    for (int i = 0; i < size; ++i) {
      if ( (m = pRev.matcher(hist[i])).find()) {
        year = Integer.parseInt(m.group(1));
        month = Integer.parseInt(m.group(2));
        day = Integer.parseInt(m.group(3));
        hour = Integer.parseInt(m.group(4));
        minute = Integer.parseInt(m.group(5));
        second = Integer.parseInt(m.group(6));
        revString = m.group(7);
        revAuthor = m.group(8);
        revLabel = m.group(9);
        revComment = m.group(10);
        // Keeps a revision only if its path contains the stream as a whole segment: stream dev
        // keeps /main/dev/5 but not /main/devx/5.
        if (activity == null ||
            revString.indexOf( (Platform.UNIX ? "/" : "\\") +
                               activity +
                               (Platform.UNIX ? "/" : "\\"))
            != -1) {
          // Continuation lines of a multi-line comment do not match pRev; they are folded into
          // this comment here, and the outer loop passes over them because they fail pRev there
          // too.
          for (int j = (i + 1);
               (j < size) && !pRev.matcher(hist[j]).find(); ++j) {
            revComment += ("\n" + hist[j]);
          }
          if ( (m = pWsp.matcher(revString)).find()) {
            revWorkspace = m.group(1);

            // Version 0 of a branch is not reported as a revision.
            if (revWorkspace.equals("0")) {
              continue;
            }
            Calendar cal = new GregorianCalendar();
            cal.setTimeZone(TimeZone.getDefault());
            // Calendar months count from 0, so a stamp month of 3 is stored as 2; the stamp is
            // read in the default time zone.
            --month;
            cal.set(year, month, day, hour, minute, second);
            // A label wrapped in parentheses, such as (REL1), is reduced to REL1.
            if (!revLabel.equals(defaultText) && revLabel.charAt(0) == '(') {
              revLabel = revLabel.substring(1, revLabel.length() - 1);
            }
            RevisionInfo info = new RevisionInfo(revWorkspace,
                                                    cal.getTime().getTime(),
                                                    revAuthor,
                                                    revComment, revLabel);
            // Both strings use the same path form, such as /main/dev/5, so equality marks the
            // version the working file is based on.
            if (revString.equals(checkedout)) {
              info.setWorkingRevision(true);
            }
            rVect.add(info);
          }
        }
      }
    }
    return rVect;
  }

  /**
   * Only the first line of cleartool file output decides. Anything not ending in " text_file", "
   * html" or " xml", an error message or no output included, counts as binary.
   */
  public boolean isBinary(Url url) {
    // Runs cleartool file on the bare name, with the working directory set to the file's parent.
    CommandRunnerThread.setWorkingDirectory(url.getParent().getFileObject());
    String[] fileProperties = CommandRunnerThread.runWithErrorFlag("file",
        ClearCaseHelper.quoteIfNeeded(url.getName()), false);
    return fileProperties.length == 0 || ! (fileProperties[0].endsWith(" text_file") ||
              fileProperties[0].endsWith(" html") ||
              fileProperties[0].endsWith(" xml"));
  }

  /**
   * True when the active project's path is a view root or the project has at least one VCS root,
   * false without an active project. The add action and several node actions use it as an extra
   * gate.
   */
  public boolean isConfigureVCSMenuEnabled() {
    boolean enabled = false;
    Project project = Browser.getActiveBrowser().getActiveProject();
    if (project != null) {
      enabled = (ClearCaseHelper.isViewRoot(project.getProjectPath()) ||
                 (ClearCaseActionRunner.getVcsRootUrls(project, false).length > 0));
    }
    return enabled;
  }

  /**
   * The VCS is offered for selection only when the cleartool version check succeeded.
   */
  public boolean isSelectVCSMenuEnabled() {
    return available;
  }

  public ActionGroup getVCSContextMenuGroup() {
    return contextGroup;
  }

  public ActionGroup getVCSProjectMenuGroup() {
    // The help topic is set on each request, before the shared group is returned.
    projectGroup.setHelpTopic(PrimetimeHelp.TOPIC_DCCTeamMenu);
    return projectGroup;
  }

  public ActionGroup getVCSGlobalMenuGroup() {
    globalGroup.setHelpTopic(PrimetimeHelp.TOPIC_DCCTeamMenu);
    return globalGroup;
  }

  public ActionGroup getVCSFileMenuGroup() {
    fileGroup.setHelpTopic(PrimetimeHelp.TOPIC_DCCTeamMenu);
    return fileGroup;
  }

  public boolean isUnderVCS(Url url) {
    return (fileCache.isUnderVCS(url.getFileObject()));
  }

  public Icon getVCSIcon() {
    return VCSIcons.VCS_CLEARCASE;
  }

  /**
   * Shows a progress window, logs the message, and delegates to
   * ClearCaseActionRunner.getFileStatuses for the result. An IOException while resolving the
   * canonical path is printed and yields an empty map; the window is hidden and disposed after the
   * call or that exception.
   */
  public Map getProjectStatus(Project project) {
    Map resultMap = new HashMap();
    Map cache = new HashMap();
    ProgressWindow pwin = new ProgressWindow(Browser.getActiveBrowser());
    try {
      File projectPath = project.getProjectPath().getFileObject();
      VCSUtils.getExcludedPaths(project);
      String message = Strings.format(Res.gettingStatusFormat,
                                      projectPath.getCanonicalPath());
      pwin.setIcon(VCSIcons.BUSY_ANIMATION);
      pwin.setOperationText(message);
      pwin.setText(Res.pleaseWaitText);
      pwin.setVisible(true);
      logToConsole(message);
      resultMap = ClearCaseActionRunner.getFileStatuses(project);
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
    pwin.setVisible(false);
    pwin.dispose();
    return resultMap;
  }

  /**
   * project is ignored: one page is created on first use and returned for every project.
   */
  public PropertyPage getProjectConfigPageNew(Project project) {
    if (projectConfigPage == null) {
      projectConfigPage = new ClearCaseConfigPage();
    }
    return projectConfigPage;
  }

  public WizardAction getNewProjectFromVCSWizardAction() {
    return newProjectWizardAction;
  }

  public String getDescription() {
    return "Rational ClearCase";
  }

  public String getName() {
    return CLEARCASE_NAME;
  }

  /**
   * True when prj's project path is under VCS; otherwise each source directory of the active
   * browser's active project is checked.
   */
  static boolean isProjectUnderVCS(Project prj) {
    if (ClearCase.getInstance().isUnderVCS(prj.getProjectPath())) {
      return true;
    }
    Browser browser = Browser.getActiveBrowser();
    Project project = browser.getActiveProject();
    Url[] urls = project.getSourceDirectories();
    for (int i = 0; i < urls.length; ++i) {
      if (ClearCase.getInstance().isUnderVCS(urls[i])) {
        return true;
      }
    }
    return false;
  }

  /**
   * True when url is one of the active project's VCS roots or a child of one; needs an active
   * browser.
   */
  static boolean isInProjectViews(Url url) {
    Project project = Browser.getActiveBrowser().getActiveProject();
    Url[] urls = ClearCaseActionRunner.getVcsRootUrls(project, false);
    Url url2;
    for (int i = 0; i < urls.length; ++i) {
      url2 = urls[i];
      if (url2.equals(url) || url2.isChild(url)) return true;
    }
    return false;
  }

  /**
   * Writes msg to a ConsoleView named by CLEARCASE_CONSOLE only when the active project's console
   * property is 1; without a browser or project nothing happens.
   */
  static void logToConsole(String msg) {
    Browser b = Browser.getActiveBrowser();
    if (b != null) {
      Project p = b.getActiveProject();
      if (p != null) {
        if (CLEARCASE_SHOW_CONSOLE.getValue(p).equals("1")) {
          ConsoleView console = new ConsoleView(CLEARCASE_CONSOLE);
          console.addMessage(msg);
        }
      }
    }
  }

  /**
   * Reports cleartool availability, not the clearcase-enabled property; CheckoutRefactorAction
   * relies on that difference to choose between hijacking and checking out.
   */
  public static boolean isEnabled() {
    return available;
  }

  public DeleteDialogInterface getDeleteDialog() {
    return null;
  }

  /**
   * On Unix the file is /view/<view>/<relPath>, so view dev and relPath src/A.java give
   * /view/dev/src/A.java. On Windows it is <relPath> under the view directory inside the root that
   * findRootWithDir returns; any other platform yields null.
   */
  static File getViewFile(String fileName, String viewName) {
    String relPath = ClearCaseHelper.stripLeadingSeparator(fileName);
    if (Platform.UNIX) {
      return new File("/view/" + viewName + "/" + relPath);
    }
    if (Platform.WIN32) {
      return new File(new File(ClearCaseHelper.findRootWithDir(viewName),
                               viewName), relPath);
    }
    return null;
  }

  /**
   * Appends mount to the global list unless it is null or already present, keeping the existing
   * order.
   */
  static void addGlobalMount(String mount) {
    if (mount != null) {
      List mounts = Arrays.asList(CLEARCASE_GLOBAL_MOUNT.getValues());
      if (!mounts.contains(mount)) {
        ArrayList out = new ArrayList(mounts);
        out.add(mount);
        CLEARCASE_GLOBAL_MOUNT.setValues( (String[])out.toArray(new String[0]));
      }
    }
  }

  /**
   * Same append-if-absent rule as addGlobalMount, for view names.
   */
  static void addGlobalView(String view) {
    if (view != null) {
      List views = Arrays.asList(CLEARCASE_GLOBAL_VIEW.getValues());
      if (!views.contains(view)) {
        ArrayList out = new ArrayList(views);
        out.add(view);
        CLEARCASE_GLOBAL_VIEW.setValues( (String[])out.toArray(new String[0]));
      }
    }
  }

  static ClearCaseStatusCache getFileCache() {
    return fileCache;
  }

  /**
   * Created on the first call and reused afterwards.
   */
  static ClearCase getInstance() {
    if (instance == null) {
      instance = new ClearCase();
    }
    return instance;
  }

  private static void showDisabledMessage(Browser browser) {
    JOptionPane.showMessageDialog(browser, Res.disabledMessage, CLEARCASE_NAME,
                                  JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Fast menus are on when the active project's property is 1, its default; update methods then
   * enable actions without querying cleartool or the cache.
   */
  private static boolean isFastMenusEnabled(Browser browser) {
    ProjectAutoProperty property = CLEARCASE_FAST_MENUS;
    boolean enabled = (property.getValue(browser.getActiveProject()).equals("1"));
    return enabled;
  }

  /**
   * Does nothing on Mac. Elsewhere it runs the cleartool check and then registers this VCS and the
   * import wizard unless hide-if-disabled is set; registration does not depend on whether
   * cleartool was found.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    if (!Platform.MAC) {
      checkVersionAvailable();
      boolean isHidden = ClearCase.hideIfDisabledProperty.getBoolean();
      if (!isHidden) {
        VCSFactory.addVCS(getInstance());
        WizardManager.registerWizardAction(importProjectWizardAction);
      }
    }
  }

  static {
    // The cache is created before the actions because their checks read it.
    fileCache = new ClearCaseStatusCache();
    // Only the exact value 1 turns the runner on; a missing property counts as 0.
    useCleartoolRunner = System.getProperties().getProperty(
        "primetime.clearcase.cleartool.runner", "0").equals("1");

    // Each action built below follows one pattern: update calls super.update and then narrows with
    // isActionEnabled(browser, true), which is quiet and returns true at once when fast menus are
    // on; actionPerformed calls isActionEnabled(browser, false), which does the full check and
    // beeps and shows the disabled message when it fails. This one needs the project file under
    // VCS and checked out, and opens PullPostWizard.
    pullProjectAction = new FileAction("", Res.pullProjectMnemonic.charAt(0),
                                       Res.pullProjectDescription,
                                       VCSIcons.VCS_VSS_PULL_LATEST) {
      public void actionPerformed(Browser browser) {
        // Short-circuit order matters: no open node is saved unless the project check passes
        // first, and a failed save stops the wizard from opening.
        if (isActionEnabled(browser, false) &&
            ClearCase.saveAllOpenNodes(browser)) {
          Project project = browser.getActiveProject();
          new PullPostWizard(project).show();
        }
      }

      public void update(Browser browser) {
        Project project = browser.getActiveProject();
        if (project != null) {
          setShortText(Strings.format(Res.pullProjectFormat,
                                      project.getUrl().getName()));
        }
        super.update(browser);
        if (isEnabled()) {
          setEnabled(isActionEnabled(browser, true));
        }
      }

      private boolean isActionEnabled(Browser browser, boolean hideIfNotEnabled) {
        Project project = browser.getActiveProject();
        if (project == null) {
          return false;
        }
        if (hideIfNotEnabled && ClearCase.isFastMenusEnabled(browser)) {
          return true;
        }
        Url url = project.getUrl();
        boolean enabled = ClearCase.getInstance().isUnderVCS(url) &&
            ClearCase.existsAndCached(url);
        if (!hideIfNotEnabled && !enabled) {
          Toolkit.getDefaultToolkit().beep();
          ClearCase.showDisabledMessage(browser);
        }
        return enabled;
      }
    };
    // Acts as update or add depending on projectUnderVcs, which isActionEnabled sets as a side
    // effect. Under VCS it needs the project file checked out and opens ProjectPullWizard;
    // otherwise it needs the parent directory under VCS and not itself a view root, and opens
    // ProjectUpdateWizard.
    updateProjectAction = new FileAction("", Res.updateProjectMnemonic.charAt(0),
                                         "", VCSIcons.VCS_VSS_POST_CURRENT) {
      private boolean projectUnderVcs;

      public void actionPerformed(Browser browser) {
        if (isActionEnabled(browser, false)) {
          Project project = browser.getActiveProject();
          if (projectUnderVcs) {
            new ProjectPullWizard(project).show();
          }
          else {
            new ProjectUpdateWizard(project).show();
          }
        }
      }

      public void update(Browser browser) {
        if (browser.getActiveProject() == null) {
          setEnabled(false);
          return;
        }
        super.update(browser);
        if (isEnabled()) {
          setEnabled(isActionEnabled(browser, true));
        }
        // The label reflects projectUnderVcs from the last isActionEnabled call; with fast menus
        // on that call forces it true, so the update wording is shown.
        Url url = browser.getActiveProject().getUrl();
        if (projectUnderVcs) {
          setShortText(Strings.format(Res.updateProjectFormat, url.getName()));
          setLongText(Res.updateProjectDescription);
        }
        else {
          setShortText(Strings.format(Res.addProjectFormat, url.getName()));
          setLongText(Res.addProjectDescription);
        }
      }

      private boolean isActionEnabled(Browser browser, boolean hideIfNotEnabled) {
        if (hideIfNotEnabled && ClearCase.isFastMenusEnabled(browser)) {
          projectUnderVcs = true;
          return true;
        }
        Url url = browser.getActiveProject().getUrl();
        projectUnderVcs = ClearCase.getInstance().isUnderVCS(url);
        boolean enabled = projectUnderVcs ? ClearCase.existsAndCached(url) :
            !ClearCaseHelper.isViewRoot(url.getParent()) &&
            ClearCase.getInstance().isUnderVCS(url.getParent());
        if (!hideIfNotEnabled && !enabled) {
          Toolkit.getDefaultToolkit().beep();
          ClearCase.showDisabledMessage(browser);
        }
        return enabled;
      }
    };
    // Offers ProjectCopyWizard only for a project without a view root whose directory is not under
    // VCS, with cleartool available and the property on. createWizard returns null when the check
    // fails.
    placeProjectWizardAction = new WizardAction(Res.placeProjectText,
                                                Res.placeProjectMnemonic.charAt(0),
                                                Res.placeProjectDescription,
                                                VCSIcons.VCS_PLACE_PRJ) {
      protected Wizard createWizard() {
        if (isActionEnabled(false)) {
          return new ProjectCopyWizard();
        }
        return null;
      }

      public void update(Object target) {
        super.update(target);
        if (isEnabled()) {
          setEnabled(isActionEnabled(true));
        }
      }

      private boolean isActionEnabled(boolean hideIfNotEnabled) {
        Project project = ClearCase.findActiveProject();
        if (project == null) {
          return false;
        }
        Browser browser = Browser.getActiveBrowser();
        if (hideIfNotEnabled && ClearCase.isFastMenusEnabled(browser)) {
          return true;
        }
        // The project directory itself is tested through a . child of the project path.
        Url url = new Url(new File(project.getProjectPath().getFileObject(), "."));
        boolean enabled = ClearCase.available &&
            !ClearCaseHelper.hasViewRoot(project) &&
            !ClearCase.getInstance().isUnderVCS(url) &&
            ClearCase.enabledProperty.getBoolean();
        if (!hideIfNotEnabled && !enabled) {
          Toolkit.getDefaultToolkit().beep();
          ClearCase.showDisabledMessage(browser);
        }
        return enabled;
      }
    };
    browseProjectAction = new FileAction(Res.browseProjectText,
                                         Res.browseProjectMnemonic.charAt(0),
                                         Res.browseProjectDescription,
                                         VCSIcons.VCS_BROWSE_PRJ) {
      // Saves every file of the active project and then starts ProjectStatusThread; an exception
      // while saving aborts without starting it.
      public void actionPerformed(Browser browser) {
        try {
          browser.doSaveAll(new Project[] {browser.getActiveProject()}, false);
        }
        catch (Exception ex) {
          ex.printStackTrace();
          return;
        }
        new ProjectStatusThread(browser).start();
      }

      public void update(Browser browser) {
        super.update(browser);
        if (isEnabled()) {
          setEnabled(ClearCase.getInstance().isConfigureVCSMenuEnabled());
        }
      }
    };
    commitProjectAction = new FileAction(Res.commitProjectText,
                                         Res.commitProjectMnemonic.charAt(0),
                                         Res.commitProjectDescription,
                                         VCSIcons.VCS_COMMIT_PRJ) {
      // Same save-then-start sequence as the browse action, but the thread also receives a fresh
      // ClearCaseCommitAction.
      public void actionPerformed(Browser browser) {
        ClearCaseCommitAction options = new ClearCaseCommitAction();
        try {
          browser.doSaveAll(new Project[] {browser.getActiveProject()}, false);
        }
        catch (Exception ex) {
          ex.printStackTrace();
          return;
        }
        new ProjectStatusThread2(browser, options).start();
      }

      public void update(Browser browser) {
        super.update(browser);
        if (isEnabled()) {
          setEnabled(ClearCase.getInstance().isConfigureVCSMenuEnabled());
        }
      }
    };
    browseDirectoryAction = new FileAction(Res.browseDirectoryText,
                                           Res.browseDirectoryMnemonic.charAt(0),
                                           Res.browseDirectoryDescription) {
      // Starts from the project path; when the last refreshState found a view root for the
      // project, it moves to the first child returned that is not named bak.
      public void actionPerformed(Browser browser) {
        Url projectPath = browser.getActiveProject().getProjectPath();
        if (CCTeamFileGroup.projectHasView) {
          Url[] children = VFS.getChildren(projectPath, 1);
          for (int i = 0; i < children.length; ++i) {
            // the first child that is not the backup folder
            if (!children[i].getName().equals("bak")) {
              projectPath = children[i];
              break;
            }
          }
        }
        ClearCaseHelper.runCommandDialog(projectPath);
      }
    };
    browseViewAction = new FileAction(Res.browseViewText,
                                      Res.browseViewMnemonic.charAt(0),
                                      Res.browseViewDescription) {
      // Rebases from the project's default source directory; update enables it only on Windows.
      public void actionPerformed(Browser browser) {
        ClearCaseHelper.rebaseFromUrl(browser.getActiveProject().getSourceDefaultDirectory());
      }

      public void update(Browser browser) {
        super.update(browser);
        if (isEnabled()) {
          setEnabled(Platform.WIN32);
        }
      }
    };
    registerAction = new FileAction(Res.registerText,
                                    Res.registerMnemonic.charAt(0),
                                    Res.registerDescription) {
      public void actionPerformed(Browser browser) {
        ClearCaseHelper.showOptions();
      }
    };
    viewCCAction = new FileAction(Res.viewClearCaseText,
                                  Res.viewClearCaseMnemonic.charAt(0),
                                  Res.viewClearCaseDescription) {
      public void actionPerformed(Browser browser) {
        ClearCaseHelper.launchExplorer();
      }
    };
    editFileAction = new FileAction("", Res.editMnemonic.charAt(0),
                                    Res.editDescription) {
      // Shows the version tree of the active file; enabled when the file is under VCS.
      public void actionPerformed(Browser browser) {
        if (isActionEnabled(browser, false)) {
          ClearCaseHelper.showVersionTree(ClearCase.getActiveFileNode(browser).getUrl());
        }
      }

      public void update(Browser browser) {
        FileNode node = ClearCase.getActiveFileNode(browser);
        if (node != null) {
          setShortText(Strings.format(Res.editFormat, node.getDisplayName()));
        }
        else {
          setShortText(Res.editNoFileText);
        }
        super.update(browser);
        if (isEnabled()) {
          setEnabled(isActionEnabled(browser, true));
        }
      }

      private boolean isActionEnabled(Browser browser, boolean hideIfNotEnabled) {
        if (ClearCase.getActiveFileNode(browser) == null) {
          return false;
        }
        if (hideIfNotEnabled && ClearCase.isFastMenusEnabled(browser)) {
          return true;
        }
        // Only the explicit invocation refreshes the shared flags; update reuses the last refresh.
        if (!hideIfNotEnabled) {
          CCTeamFileGroup.refreshState();
        }
        boolean enabled = CCTeamFileGroup.underVcs;
        if (!hideIfNotEnabled && !enabled) {
          Toolkit.getDefaultToolkit().beep();
          ClearCase.showDisabledMessage(browser);
        }
        return enabled;
      }
    };
    viewFileAction = new FileAction("", Res.viewFileMnemonic.charAt(0),
                                    Res.viewFileDescription) {
      // Calls launchAddToSourceGui; enabled for a file inside a project view that the cache does
      // not report as under VCS.
      public void actionPerformed(Browser browser) {
        if (isActionEnabled(browser, false)) {
          ClearCaseHelper.launchAddToSourceGui(ClearCase.getActiveFileNode(browser).getUrl());
        }
      }

      public void update(Browser browser) {
        FileNode node = ClearCase.getActiveFileNode(browser);
        if (node != null) {
          setShortText(Strings.format(Res.viewFileFormat, node.getDisplayName()));
        }
        else {
          setShortText(Res.viewFileNoFileText);
        }
        super.update(browser);
        if (isEnabled()) {
          setEnabled(isActionEnabled(browser, true));
        }
      }

      private boolean isActionEnabled(Browser browser, boolean hideIfNotEnabled) {
        if (ClearCase.getActiveFileNode(browser) == null) {
          return false;
        }
        if (hideIfNotEnabled && ClearCase.isFastMenusEnabled(browser)) {
          return true;
        }
        if (!hideIfNotEnabled) {
          CCTeamFileGroup.refreshState();
        }
        boolean enabled = CCTeamFileGroup.inView && !CCTeamFileGroup.underVcs &&
            CCTeamFileGroup.inScope;
        if (!hideIfNotEnabled && !enabled) {
          Toolkit.getDefaultToolkit().beep();
          ClearCase.showDisabledMessage(browser);
        }
        return enabled;
      }
    };
    diffFileAction = new FileAction("", Res.diffFileMnemonic.charAt(0),
                                    Res.diffFileDescription) {
      // Diffs the active file with its predecessor; enabled only while the file is checked out.
      public void actionPerformed(Browser browser) {
        if (isActionEnabled(browser, false)) {
          ClearCaseHelper.diffWithPredecessor(ClearCase.getActiveFileNode(browser).getUrl());
        }
      }

      public void update(Browser browser) {
        FileNode node = ClearCase.getActiveFileNode(browser);
        if (node != null) {
          setShortText(Strings.format(Res.diffFileFormat, node.getDisplayName()));
        }
        else {
          setShortText(Res.diffFileNoFileText);
        }
        super.update(browser);
        if (isEnabled()) {
          setEnabled(isActionEnabled(browser, true));
        }
      }

      private boolean isActionEnabled(Browser browser, boolean hideIfNotEnabled) {
        if (ClearCase.getActiveFileNode(browser) == null) {
          return false;
        }
        if (hideIfNotEnabled && ClearCase.isFastMenusEnabled(browser)) {
          return true;
        }
        if (!hideIfNotEnabled) {
          CCTeamFileGroup.refreshState();
        }
        boolean enabled = CCTeamFileGroup.checkedOut;
        if (!hideIfNotEnabled && !enabled) {
          Toolkit.getDefaultToolkit().beep();
          ClearCase.showDisabledMessage(browser);
        }
        return enabled;
      }
    };
    unlockFileAction = new FileAction("", Res.unlockFileMnemonic.charAt(0),
                                      Res.unlockFileDescription) {
      // Calls launchCheckoutGui; enabled for a checked-in file under VCS that exists and is
      // read-only.
      public void actionPerformed(Browser browser) {
        if (isActionEnabled(browser, false)) {
          ClearCaseHelper.launchCheckoutGui(ClearCase.getActiveFileNode(browser).getUrl());
        }
      }

      public void update(Browser browser) {
        FileNode node = ClearCase.getActiveFileNode(browser);
        if (node != null) {
          setShortText(Strings.format(Res.unlockFileFormat, node.getDisplayName()));
        }
        else {
          setShortText(Res.unlockFileNoFileText);
        }
        super.update(browser);
        if (isEnabled()) {
          setEnabled(isActionEnabled(browser, true));
        }
      }

      private boolean isActionEnabled(Browser browser, boolean hideIfNotEnabled) {
        FileNode node = ClearCase.getActiveFileNode(browser);
        if (node == null) {
          return false;
        }
        if (hideIfNotEnabled && ClearCase.isFastMenusEnabled(browser)) {
          return true;
        }
        if (!hideIfNotEnabled) {
          CCTeamFileGroup.refreshState();
        }
        boolean enabled = CCTeamFileGroup.underVcs && CCTeamFileGroup.checkedIn &&
            VFS.exists(node.getUrl()) && VFS.isReadOnly(node.getUrl());
        if (!hideIfNotEnabled && !enabled) {
          Toolkit.getDefaultToolkit().beep();
          ClearCase.showDisabledMessage(browser);
        }
        return enabled;
      }
    };
    propertiesFileAction = new FileAction("", Res.propertiesMnemonic.charAt(0),
                                          Res.propertiesDescription) {
      // Describes the active file; enabled only while it is checked out.
      public void actionPerformed(Browser browser) {
        if (isActionEnabled(browser, false)) {
          ClearCaseHelper.describeUrl(ClearCase.getActiveFileNode(browser).getUrl());
        }
      }

      public void update(Browser browser) {
        FileNode node = ClearCase.getActiveFileNode(browser);
        if (node != null) {
          setShortText(Strings.format(Res.propertiesFormat, node.getDisplayName()));
        }
        else {
          setShortText(Res.propertiesNoFileText);
        }
        super.update(browser);
        if (isEnabled()) {
          setEnabled(isActionEnabled(browser, true));
        }
      }

      private boolean isActionEnabled(Browser browser, boolean hideIfNotEnabled) {
        if (ClearCase.getActiveFileNode(browser) == null) {
          return false;
        }
        if (hideIfNotEnabled && ClearCase.isFastMenusEnabled(browser)) {
          return true;
        }
        if (!hideIfNotEnabled) {
          CCTeamFileGroup.refreshState();
        }
        boolean enabled = CCTeamFileGroup.checkedOut;
        if (!hideIfNotEnabled && !enabled) {
          Toolkit.getDefaultToolkit().beep();
          ClearCase.showDisabledMessage(browser);
        }
        return enabled;
      }
    };
    lockFileAction = new FileAction("", Res.lockMnemonic.charAt(0),
                                    Res.lockDescription) {
      // Calls launchCheckinGui on the active file; enabled whenever the file is under VCS.
      public void actionPerformed(Browser browser) {
        if (isActionEnabled(browser, false)) {
          ClearCaseHelper.launchCheckinGui(ClearCase.getActiveFileNode(browser).getUrl());
        }
      }

      public void update(Browser browser) {
        FileNode node = ClearCase.getActiveFileNode(browser);
        if (node != null) {
          setShortText(Strings.format(Res.lockFormat, node.getDisplayName()));
        }
        else {
          setShortText(Res.lockNoFileText);
        }
        super.update(browser);
        if (isEnabled()) {
          setEnabled(isActionEnabled(browser, true));
        }
      }

      private boolean isActionEnabled(Browser browser, boolean hideIfNotEnabled) {
        if (ClearCase.getActiveFileNode(browser) == null) {
          return false;
        }
        if (hideIfNotEnabled && ClearCase.isFastMenusEnabled(browser)) {
          return true;
        }
        if (!hideIfNotEnabled) {
          CCTeamFileGroup.refreshState();
        }
        boolean enabled = CCTeamFileGroup.underVcs;
        if (!hideIfNotEnabled && !enabled) {
          Toolkit.getDefaultToolkit().beep();
          ClearCase.showDisabledMessage(browser);
        }
        return enabled;
      }
    };
    uncheckoutFileAction = new FileAction("", Res.uncheckoutMnemonic.charAt(0),
                                          Res.uncheckoutDescription) {
      // Calls launchUncheckoutGui on the active file; enabled whenever the file is under VCS.
      public void actionPerformed(Browser browser) {
        if (isActionEnabled(browser, false)) {
          ClearCaseHelper.launchUncheckoutGui(ClearCase.getActiveFileNode(browser).getUrl());
        }
      }

      public void update(Browser browser) {
        FileNode node = ClearCase.getActiveFileNode(browser);
        if (node != null) {
          setShortText(Strings.format(Res.uncheckoutFormat, node.getDisplayName()));
        }
        else {
          setShortText(Res.uncheckoutNoFileText);
        }
        super.update(browser);
        if (isEnabled()) {
          setEnabled(isActionEnabled(browser, true));
        }
      }

      private boolean isActionEnabled(Browser browser, boolean hideIfNotEnabled) {
        if (ClearCase.getActiveFileNode(browser) == null) {
          return false;
        }
        if (hideIfNotEnabled && ClearCase.isFastMenusEnabled(browser)) {
          return true;
        }
        if (!hideIfNotEnabled) {
          CCTeamFileGroup.refreshState();
        }
        boolean enabled = CCTeamFileGroup.underVcs;
        if (!hideIfNotEnabled && !enabled) {
          Toolkit.getDefaultToolkit().beep();
          ClearCase.showDisabledMessage(browser);
        }
        return enabled;
      }
    };
    projectCheckoutAction = new FileAction(Res.projectCheckoutText,
                                           Res.projectCheckoutMnemonic.charAt(0),
                                           Res.projectCheckoutDescription) {
      public void actionPerformed(Browser browser) {
        // The project actions from here to configProjectAction run their launcher with no check
        // beyond the FileAction gate.
        ClearCaseHelper.launchMergeManager(browser.getActiveProject());
      }
    };
    ccProjectAction = new FileAction(Res.clearCaseProjectText,
                                     Res.clearCaseProjectMnemonic.charAt(0),
                                     Res.clearCaseProjectDescription) {
      public void actionPerformed(Browser browser) {
        ClearCaseHelper.launchProjectExplorer();
      }
    };
    viewProjectAction = new FileAction(Res.viewProjectText,
                                       Res.viewProjectMnemonic.charAt(0),
                                       Res.viewProjectDescription) {
      public void actionPerformed(Browser browser) {
        ClearCaseHelper.joinProject(browser.getActiveProject());
      }
    };
    serverAction = new FileAction(Res.serverText,
                                  Res.serverMnemonic.charAt(0),
                                  Res.serverDescription) {
      // On Windows it starts the external tool; elsewhere it shows a modal CreateVobDialog.
      public void actionPerformed(Browser browser) {
        if (Platform.WIN32) {
          ClearCaseHelper.launchVobTool();
        }
        else {
          new CreateVobDialog(browser, Res.createVobTitle, true).show();
        }
      }
    };
    configProjectAction = new FileAction(Res.configProjectText,
                                         Res.configProjectMnemonic.charAt(0),
                                         Res.configProjectDescription) {
      public void actionPerformed(Browser browser) {
        ClearCaseHelper.launchApplyWizard(browser.getActiveProject());
      }
    };
    mainFileAction = new FileAction("", Res.mainMnemonic.charAt(0),
                                    Res.mainDescription) {
      // Shows the history of the active file; enabled whenever the file is under VCS.
      public void actionPerformed(Browser browser) {
        if (isActionEnabled(browser, false)) {
          ClearCaseHelper.showHistory(ClearCase.getActiveFileNode(browser).getUrl());
        }
      }

      public void update(Browser browser) {
        FileNode node = ClearCase.getActiveFileNode(browser);
        if (node != null) {
          setShortText(Strings.format(Res.mainFormat, node.getDisplayName()));
        }
        else {
          setShortText(Res.mainNoFileText);
        }
        super.update(browser);
        if (isEnabled()) {
          setEnabled(isActionEnabled(browser, true));
        }
      }

      private boolean isActionEnabled(Browser browser, boolean hideIfNotEnabled) {
        if (ClearCase.getActiveFileNode(browser) == null) {
          return false;
        }
        if (hideIfNotEnabled && ClearCase.isFastMenusEnabled(browser)) {
          return true;
        }
        if (!hideIfNotEnabled) {
          CCTeamFileGroup.refreshState();
        }
        boolean enabled = CCTeamFileGroup.underVcs;
        if (!hideIfNotEnabled && !enabled) {
          Toolkit.getDefaultToolkit().beep();
          ClearCase.showDisabledMessage(browser);
        }
        return enabled;
      }
    };
    checkinFileAction = new FileAction("", Res.checkinMnemonic.charAt(0),
                                       Res.checkinDescription,
                                       VCSIcons.VCS_CHECKIN) {
      // Saves the active file through canSaveNode before calling showMergeDialog; a refused save
      // cancels.
      public void actionPerformed(Browser browser) {
        if (isActionEnabled(browser, false)) {
          FileNode node = ClearCase.getActiveFileNode(browser);
          Url[] urls = new Url[1];
          urls[0] = node.getUrl();
          if (!ClearCase.canSaveNode(browser, node)) {
            return;
          }
          ClearCaseHelper.showMergeDialog(urls);
        }
      }

      public void update(Browser browser) {
        FileNode node = ClearCase.getActiveFileNode(browser);
        if (node != null) {
          setShortText(Strings.format(Res.checkinFormat, node.getDisplayName()));
          setHelpTopic(PrimetimeHelp.TOPIC_DCC_CheckinFiles);
        }
        else {
          setShortText(Res.checkinNoFileText);
        }
        super.update(browser);
        if (isEnabled()) {
          setEnabled(isActionEnabled(browser, true));
        }
      }

      private boolean isActionEnabled(Browser browser, boolean hideIfNotEnabled) {
        if (ClearCase.getActiveFileNode(browser) == null) {
          return false;
        }
        if (hideIfNotEnabled && ClearCase.isFastMenusEnabled(browser)) {
          return true;
        }
        // Unlike the other file actions, this one refreshes the shared flags in update as well as
        // on invocation.
        CCTeamFileGroup.refreshState();
        boolean enabled = CCTeamFileGroup.checkedOut;
        if (!hideIfNotEnabled && !enabled) {
          Toolkit.getDefaultToolkit().beep();
          ClearCase.showDisabledMessage(browser);
        }
        return enabled;
      }
    };
    checkoutFileAction = new FileAction("", Res.checkoutMnemonic.charAt(0),
                                        Res.checkoutDescription,
                                        VCSIcons.VCS_CHECKOUT) {
      // Calls showUncheckoutDialog on the active file; enabled under the same checked-in, existing
      // and read-only rule as unlockFileAction.
      public void actionPerformed(Browser browser) {
        if (isActionEnabled(browser, false)) {
          Url[] urls = new Url[1];
          urls[0] = ClearCase.getActiveFileNode(browser).getUrl();
          ClearCaseHelper.showUncheckoutDialog(urls);
        }
      }

      public void update(Browser browser) {
        FileNode node = ClearCase.getActiveFileNode(browser);
        if (node != null) {
          setShortText(Strings.format(Res.checkoutFormat, node.getDisplayName()));
        }
        else {
          setShortText(Res.checkoutNoFileText);
        }
        super.update(browser);
        if (isEnabled()) {
          setEnabled(isActionEnabled(browser, true));
        }
      }

      private boolean isActionEnabled(Browser browser, boolean hideIfNotEnabled) {
        FileNode node = ClearCase.getActiveFileNode(browser);
        if (node == null) {
          return false;
        }
        if (hideIfNotEnabled && ClearCase.isFastMenusEnabled(browser)) {
          return true;
        }
        if (!hideIfNotEnabled) {
          CCTeamFileGroup.refreshState();
        }
        boolean enabled = CCTeamFileGroup.underVcs && CCTeamFileGroup.checkedIn &&
            VFS.exists(node.getUrl()) && VFS.isReadOnly(node.getUrl());
        if (!hideIfNotEnabled && !enabled) {
          Toolkit.getDefaultToolkit().beep();
          ClearCase.showDisabledMessage(browser);
        }
        return enabled;
      }
    };
    undoFileAction = new FileAction("", Res.undoMnemonic.charAt(0),
                                    Res.undoDescription, VCSIcons.VCS_UNDO) {
      // Enabled only for a checked-out file; the file is saved through canSaveNode and then
      // showCheckinDialog is called on it.
      public void actionPerformed(Browser browser) {
        if (isActionEnabled(browser, false)) {
          FileNode node = ClearCase.getActiveFileNode(browser);
          if (!ClearCase.canSaveNode(browser, node)) {
            return;
          }
          Url[] urls = new Url[1];
          urls[0] = node.getUrl();
          ClearCaseHelper.showCheckinDialog(urls);
        }
      }

      public void update(Browser browser) {
        FileNode node = ClearCase.getActiveFileNode(browser);
        if (node != null) {
          setShortText(Strings.format(Res.undoFormat, node.getDisplayName()));
        }
        else {
          setShortText(Res.undoNoFileText);
        }
        super.update(browser);
        if (isEnabled()) {
          setEnabled(isActionEnabled(browser, true));
        }
      }

      private boolean isActionEnabled(Browser browser, boolean hideIfNotEnabled) {
        if (ClearCase.getActiveFileNode(browser) == null) {
          return false;
        }
        if (hideIfNotEnabled && ClearCase.isFastMenusEnabled(browser)) {
          return true;
        }
        if (!hideIfNotEnabled) {
          CCTeamFileGroup.refreshState();
        }
        boolean enabled = CCTeamFileGroup.checkedOut;
        if (!hideIfNotEnabled && !enabled) {
          Toolkit.getDefaultToolkit().beep();
          ClearCase.showDisabledMessage(browser);
        }
        return enabled;
      }
    };
    addFileAction = new FileAction("", Res.addMnemonic.charAt(0),
                                   Res.addDescription, VCSIcons.VCS_ADD) {
      // Enabled for a file in a project view not under VCS; it is saved through canSaveNode and
      // then showCheckoutDialog is called on it.
      public void actionPerformed(Browser browser) {
        if (isActionEnabled(browser, false)) {
          FileNode node = ClearCase.getActiveFileNode(browser);
          Url[] urls = {node.getUrl()};
          if (!ClearCase.canSaveNode(browser, node)) {
            return;
          }
          ClearCaseHelper.showCheckoutDialog(urls);
        }
      }

      public void update(Browser browser) {
        FileNode node = ClearCase.getActiveFileNode(browser);
        if (node != null) {
          setShortText(Strings.format(Res.addFormat, node.getDisplayName()));
        }
        else {
          setShortText(Res.addNoFileText);
        }
        // This gate runs before super.update, so a project without a view root or VCS root
        // disables the action immediately.
        if (!ClearCase.getInstance().isConfigureVCSMenuEnabled()) {
          setEnabled(false);
          return;
        }
        super.update(browser);
        if (isEnabled()) {
          setEnabled(isActionEnabled(browser, true));
        }
      }

      private boolean isActionEnabled(Browser browser, boolean hideIfNotEnabled) {
        if (ClearCase.getActiveFileNode(browser) == null) {
          return false;
        }
        if (hideIfNotEnabled && ClearCase.isFastMenusEnabled(browser)) {
          return true;
        }
        if (!hideIfNotEnabled) {
          CCTeamFileGroup.refreshState();
        }
        boolean enabled = CCTeamFileGroup.inView && !CCTeamFileGroup.underVcs &&
            CCTeamFileGroup.inScope;
        if (!hideIfNotEnabled && !enabled) {
          Toolkit.getDefaultToolkit().beep();
          ClearCase.showDisabledMessage(browser);
        }
        return enabled;
      }
    };
    hijackFileAction = new FileAction("", Res.hijackMnemonic.charAt(0),
                                      Res.hijackDescription, hijackIcon) {
      // Skips isActionEnabled and needs only an active read-only file; it saves the node, sorts
      // the Url and runs HijackFilesWizard, beeping otherwise.
      public void actionPerformed(Browser browser) {
        FileNode node = ClearCase.getActiveFileNode(browser);
        if (node != null && VFS.isReadOnly(node.getUrl())) {
          if (!ClearCase.canSaveNode(browser, node)) {
            return;
          }
          Url[] urls = {node.getUrl()};
          ClearCaseHelper.sortUrls(urls);
          HijackFilesWizard hfw = new HijackFilesWizard(urls);
          hfw.show();
          hfw.dispose();
        }
        else {
          Toolkit.getDefaultToolkit().beep();
          ClearCase.showDisabledMessage(browser);
        }
      }

      public void update(Browser browser) {
        FileNode node = ClearCase.getActiveFileNode(browser);
        if (node != null) {
          setShortText(Strings.format(Res.hijackFormat, node.getDisplayName()));
        }
        else {
          setShortText(Res.hijackNoFileText);
        }
        // Three cases: the normal check when the base gate passes; with fast menus on, any active
        // file node; and with the property on but cleartool missing, a read-only file in a project
        // with a view root, judged from the flags of the last refresh.
        super.update(browser);
        if (isEnabled()) {
          setEnabled(isActionEnabled(browser, true));
        }
        else if (ClearCase.isFastMenusEnabled(browser)) {
          setEnabled(node != null);
        }
        else if (ClearCase.enabledProperty.getBoolean() && !ClearCase.available) {
          setEnabled(CCTeamFileGroup.inView && CCTeamFileGroup.projectHasView &&
                     (node != null ? VFS.isReadOnly(node.getUrl()) : false));
        }
      }

      private boolean isActionEnabled(Browser browser, boolean hideIfNotEnabled) {
        FileNode node = ClearCase.getActiveFileNode(browser);
        if (node == null) {
          return false;
        }
        if (hideIfNotEnabled && ClearCase.isFastMenusEnabled(browser)) {
          return true;
        }
        if (!hideIfNotEnabled) {
          CCTeamFileGroup.refreshState();
        }
        // Hijacking needs the file in a view, under VCS, not checked out, in a project with a view
        // root, and read-only.
        return CCTeamFileGroup.inView && CCTeamFileGroup.underVcs &&
            CCTeamFileGroup.projectHasView && !CCTeamFileGroup.checkedOut &&
            (node != null ? VFS.isReadOnly(node.getUrl()) : false);
      }
    };
    refreshBrowserAction = new FileAction(Res.refreshBrowserText,
                                          Res.refreshBrowserMnemonic.charAt(0),
                                          Res.refreshBrowserDescription) {
      // Clears the helper's caches; no enabled check beyond the FileAction gate.
      public void actionPerformed(Browser browser) {
        ClearCaseHelper.resetCaches();
      }
    };
    removeProjectAction = new FileAction(Res.removeProjectText,
                                         Res.removeProjectMnemonic.charAt(0),
                                         Res.removeProjectDescription) {
      public void actionPerformed(Browser browser) {
        ClearCaseHelper.launchDeliverMergeManager(browser.getActiveProject());
      }
    };
    refreshProjectAction = new FileAction(Res.refreshProjectText,
                                          Res.refreshProjectMnemonic.charAt(0),
                                          Res.refreshProjectDescription) {
      // Updates the view of the active project; it needs an active file node as well as the
      // project being in a view.
      public void actionPerformed(Browser browser) {
        if (isActionEnabled(browser, false)) {
          ClearCaseHelper.updateView(browser.getActiveProject());
        }
      }

      public void update(Browser browser) {
        super.update(browser);
        if (isEnabled()) {
          setEnabled(isActionEnabled(browser, true));
        }
      }

      private boolean isActionEnabled(Browser browser, boolean hideIfNotEnabled) {
        if (ClearCase.getActiveFileNode(browser) == null) {
          return false;
        }
        if (hideIfNotEnabled && ClearCase.isFastMenusEnabled(browser)) {
          return true;
        }
        boolean enabled = ClearCaseHelper.isProjectInView(browser.getActiveProject());
        if (!hideIfNotEnabled && !enabled) {
          Toolkit.getDefaultToolkit().beep();
          ClearCase.showDisabledMessage(browser);
        }
        return enabled;
      }
    };
    projectStatusAction = new FileAction(Res.projectStatusText,
                                         Res.projectStatusMnemonic.charAt(0),
                                         Res.projectStatusDescription) {
      public void actionPerformed(Browser browser) {
        ClearCaseHelper.listCheckoutStatus(browser.getActiveProject().getUrl());
      }

      // Copies refreshProjectAction's enabled state without calling super.update, so that action
      // must be updated first for this to be current.
      public void update(Browser browser) {
        setEnabled(ClearCase.refreshProjectAction.isEnabled());
      }
    };

    // initialize the ContextMenu items which work with files
    checkinNodeAction = new NodeAction("", (char)0, Res.checkinNodesDescription, VCSIcons.VCS_CHECKIN) {
      // Checks in the selected nodes that are under VCS and checked out, keeping only those
      // canSaveNode accepts, via showMergeDialog; nothing opens if none remain.
      public void actionPerformed(Browser browser) {
        if (isActionEnabled(browser, false)) {
          ArrayList nodeList = new ArrayList();
          FileNode[] nodes = ClearCase.filterCheckedOut(ClearCase.CCContextGroup.getNodesByState(true));
          for (int i =0; i < nodes.length; ++i) {
            if (ClearCase.canSaveNode(browser, nodes[i])) {
              nodeList.add(nodes[i]);
            }
          }
          if (nodeList.size() > 0) {
            ClearCaseHelper.showMergeDialog(ClearCase.toUrls(nodeList));
          }
        }
      }

      // With fast menus on, the label counts the whole selection; otherwise only the selected
      // nodes under VCS.
      public void update(Browser browser) {
        boolean useProjectAllFiles = ClearCase.isFastMenusEnabled(browser);
        setVariableText( (useProjectAllFiles ?
                          CCContextGroup.getSelectedNodes() : CCContextGroup.getNodesByState(true)),
                        Res.checkinNoFileText,
                        Res.checkinNodeFormat, Res.checkinMultipleText);
        super.update(browser);
        if (isEnabled()) {
          setEnabled(isActionEnabled(browser, true));
        }
      }

      private boolean isActionEnabled(Browser browser, boolean hideIfNotEnabled) {
        if (hideIfNotEnabled && ClearCase.isFastMenusEnabled(browser)) {
          return true;
        }
        if (!hideIfNotEnabled) {
          CCContextGroup.refreshSelectionState();
        }
        boolean enabled = ClearCase.containsCheckedOut(
          CCContextGroup.getNodesByState(true));
        if (!hideIfNotEnabled && !enabled) {
          Toolkit.getDefaultToolkit().beep();
          ClearCase.showDisabledMessage(browser);
        }
        return enabled;
      }
    };
    unlockNodeAction = new NodeAction("", (char)0, Res.hijackNodesDescription, hijackIcon) {

      // A node qualifies when it is inside a project view and read-only. With cleartool available
      // it must also be under VCS and not checked out; without cleartool every such read-only file
      // qualifies, since the cache cannot be asked.
      private Url[] getUnlockableUrls(FileNode[] nodes) {
        ArrayList out = new ArrayList();
        for (int i = 0; i < nodes.length; ++i) {
          Url url = nodes[i].getUrl();
          if (ClearCase.isInProjectViews(url)) {
            if (VFS.isReadOnly(url)) {
              if (ClearCase.available) {
                FileDesc desc = ClearCase.getFileDesc(url);
                if (desc.underVCS && !desc.checkedout) {
                  out.add(url);
                }
              }
              else {
                out.add(url);
              }
            }
          }
        }
        return (Url[])out.toArray(new Url[0]);
      }

      public void actionPerformed(Browser browser) {
        if (isActionEnabled(browser, false)) {
          Url[] urls = getUnlockableUrls(ClearCase.CCContextGroup.getNodesByState(true));
          if (urls.length > 0) {
            ClearCaseHelper.sortUrls(urls);
            HijackFilesWizard hfw = new HijackFilesWizard(urls);
            hfw.show();
            hfw.dispose();
          }
        }
      }

      // Same three enabling cases as hijackFileAction, but the fallback without cleartool needs a
      // project view root and at least one unlockable node among those flagged true.
      public void update(Browser browser) {
        boolean useProjectAllFiles = ClearCase.isFastMenusEnabled(browser);
        FileNode[] nodes = useProjectAllFiles ? CCContextGroup.
                           getSelectedNodes() : CCContextGroup.
                           getNodesByState(true);
        setVariableText(nodes, Res.hijackNoneText, Res.hijackNodeFormat, Res.hijackMultipleText);
        super.update(browser);
        if (isEnabled()) {
          setEnabled(isActionEnabled(browser, true));
        }
        else if (ClearCase.isFastMenusEnabled(browser)) {
          setEnabled(ClearCase.getActiveFileNode(browser) != null);
        }
        else {
          if (ClearCase.enabledProperty.getBoolean() && !ClearCase.available) {
            if (ClearCaseHelper.hasViewRoot(browser.getActiveProject())) {
              setEnabled(getUnlockableUrls(nodes).length > 0);
            }
          }
        }
      }

      private boolean isActionEnabled(Browser browser, boolean hideIfNotEnabled) {
        if (hideIfNotEnabled && ClearCase.isFastMenusEnabled(browser)) {
          return true;
        }
        if (!hideIfNotEnabled) {
          CCContextGroup.refreshSelectionState();
        }
        // Beyond unlockable nodes, the project must have a view root.
        boolean enabled = getUnlockableUrls(CCContextGroup.getNodesByState(true)).length > 0 &&
            ClearCaseHelper.hasViewRoot(browser.getActiveProject());
        if (!hideIfNotEnabled && !enabled) {
          Toolkit.getDefaultToolkit().beep();
          ClearCase.showDisabledMessage(browser);
        }
        return enabled;
      }
    };
    checkoutNodeAction = new NodeAction("", (char)0, Res.checkoutNodesDescription, VCSIcons.VCS_CHECKOUT) {

      // A selected node qualifies when it is flagged under VCS, lies inside a project view,
      // exists, is read-only and is checked in according to the cache.
      private Url[] getCheckoutableUrls() {
        ArrayList out = new ArrayList();
        FileNode[] nodes = ClearCase.CCContextGroup.getNodesByState(true);
        Url url;
        for (int i = 0; i < nodes.length; ++i) {
          url = nodes[i].getUrl();
          if (ClearCase.isInProjectViews(url)) {
            if (VFS.exists(url) && VFS.isReadOnly(url) && ClearCase.isFileInFileCache(url)) {
              out.add(url);
            }
          }
        }
        return (Url[])out.toArray(new Url[0]);
      }

      public void actionPerformed(Browser browser) {
        if (isActionEnabled(browser, false)) {
          ClearCaseHelper.showUncheckoutDialog(getCheckoutableUrls());
        }
      }

      public void update(Browser browser) {
        boolean useProjectAllFiles = ClearCase.isFastMenusEnabled(browser);
        // With fast menus on, the label counts all selected Urls; otherwise only the checkoutable
        // ones.
        setVariableText(useProjectAllFiles ? CCContextGroup.getSelectedUrls() :
                        getCheckoutableUrls(), Res.checkoutNoneText,
                        Res.checkoutFormat, Res.checkoutMultipleText);
        super.update(browser);
        if (isEnabled()) {
          setEnabled(isActionEnabled(browser, true));
        }
      }

      private boolean isActionEnabled(Browser browser, boolean hideIfNotEnabled) {
        if (hideIfNotEnabled && ClearCase.isFastMenusEnabled(browser)) {
          return true;
        }
        if (!hideIfNotEnabled) {
          CCContextGroup.refreshSelectionState();
        }
        boolean enabled = getCheckoutableUrls().length > 0;
        if (!hideIfNotEnabled && !enabled) {
          Toolkit.getDefaultToolkit().beep();
          ClearCase.showDisabledMessage(browser);
        }
        return enabled;
      }
    };
    undoNodeAction = new NodeAction("", (char)0, Res.undoNodesDescription, VCSIcons.VCS_UNDO) {
      // Works on the selected checked-out nodes, keeps those canSaveNode accepts, and passes them
      // to showCheckinDialog.
      public void actionPerformed(Browser browser) {
        if (isActionEnabled(browser, false)) {
          ArrayList nodeList = new ArrayList();
          FileNode[] nodes = ClearCase.filterCheckedOut(ClearCase.CCContextGroup.getNodesByState(true));
          for (int i = 0, len = nodes.length; i < len; ++i ) {
            if (ClearCase.canSaveNode(browser, nodes[i])) {
              nodeList.add(nodes[i]);
            }
          }
          if (nodeList.size() > 0) {
            ClearCaseHelper.showCheckinDialog(ClearCase.toUrls(nodeList));
          }
        }
      }

      public void update(Browser browser) {
        boolean useProjectAllFiles = ClearCase.isFastMenusEnabled(browser);
        FileNode[] nodes = useProjectAllFiles ? CCContextGroup.
                           getSelectedNodes() :
                           ClearCase.filterCheckedOut(CCContextGroup.getNodesByState(true));
        setVariableText(nodes, Res.undoNoneText, Res.undoNodeFormat, Res.undoMultipleText);
        super.update(browser);
        if (isEnabled()) {
          setEnabled(isActionEnabled(browser, true));
        }
      }

      private boolean isActionEnabled(Browser browser, boolean hideIfNotEnabled) {
        if (hideIfNotEnabled && ClearCase.isFastMenusEnabled(browser)) {
          return true;
        }
        if (!hideIfNotEnabled) {
          CCContextGroup.refreshSelectionState();
        }
        boolean enabled = ClearCase.filterCheckedOut(CCContextGroup.getNodesByState(true)).length > 0;
        if (!hideIfNotEnabled && !enabled) {
          Toolkit.getDefaultToolkit().beep();
          ClearCase.showDisabledMessage(browser);
        }
        return enabled;
      }
    };
    addNodeAction = new NodeAction("", (char)0, Res.addNodesDescription, VCSIcons.VCS_ADD) {
      // Nodes not flagged under VCS that lie inside a project view.
      private FileNode[] getAddableNodes() {
        ArrayList out = new ArrayList();
        FileNode[] nodes = CCContextGroup.getNodesByState(false);
        for (int i =0 ; i < nodes.length; ++i) {
          if (ClearCase.isInProjectViews(nodes[i].getUrl())) {
            out.add(nodes[i]);
          }
        }
        return (FileNode[])out.toArray(new FileNode[0]);
      }

      // The addable nodes that canSaveNode accepts are passed to showCheckoutDialog; nothing opens
      // if none remain.
      public void actionPerformed(Browser browser) {
        if (isActionEnabled(browser, false)) {
          ArrayList checkedNodes = new ArrayList();
          FileNode[] nodes = getAddableNodes();
          for (int i = 0, len = nodes.length; i < len; ++i) {
            if (ClearCase.canSaveNode(browser, nodes[i])) {
              checkedNodes.add(nodes[i]);
            }
          }
          if (checkedNodes.size() > 0) {
            ClearCaseHelper.showCheckoutDialog(ClearCase.toUrls(checkedNodes));
          }
        }
      }

      public void update(Browser browser) {
        boolean useProjectAllFiles = ClearCase.isFastMenusEnabled(browser);
        FileNode[] nodes = useProjectAllFiles ? CCContextGroup.
                           getSelectedNodes()
                           : getAddableNodes();
        setVariableText(nodes, Res.addNoneText, Res.addNodeFormat, Res.addMultipleText);
        super.update(browser);
        // Disabled outright unless the project has a view root or VCS root, before the selection
        // check.
        if (!ClearCase.getInstance().isConfigureVCSMenuEnabled()) {
          setEnabled(false);
        }
        if (isEnabled()) {
          setEnabled(isActionEnabled(browser, true));
        }
      }

      private boolean isActionEnabled(Browser browser, boolean hideIfNotEnabled) {
        if (hideIfNotEnabled && ClearCase.isFastMenusEnabled(browser)) {
          return true;
        }
        if (!hideIfNotEnabled) {
          CCContextGroup.refreshSelectionState();
        }
        boolean enabled = getAddableNodes().length > 0;
        if (!hideIfNotEnabled && !enabled) {
          Toolkit.getDefaultToolkit().beep();
          ClearCase.showDisabledMessage(browser);
        }
        return enabled;
      }
    };
    lockNodeAction = new NodeAction("", (char)0, Res.lockDescription, VCSIcons.VCS_CLEARCASE) {
      // This and the edit, uncheckout and main node actions act on the single selected node under
      // VCS; exactly one such node must be selected, so index 0 is present whenever the check
      // passes.
      public void actionPerformed(Browser browser) {
        if (isActionEnabled(browser, false)) {
          ClearCaseHelper.launchCheckinGui(ClearCase.CCContextGroup.getNodesByState(true)[0].getUrl());
        }
      }

      public void update(Browser browser) {
        boolean useProjectAllFiles = ClearCase.isFastMenusEnabled(browser);
        setVariableText( (useProjectAllFiles ?
                          CCContextGroup.getSelectedNodes() : CCContextGroup.getNodesByState(true)),
                        Res.lockText, Res.lockFormat, Res.lockText);
        super.update(browser);
        if (!ClearCase.getInstance().isConfigureVCSMenuEnabled()) {
          setEnabled(false);
        }
        if (isEnabled()) {
          setEnabled(isActionEnabled(browser, true));
        }
      }

      private boolean isActionEnabled(Browser browser, boolean hideIfNotEnabled) {
        if (hideIfNotEnabled && ClearCase.isFastMenusEnabled(browser)) {
          return true;
        }
        if (!hideIfNotEnabled) {
          CCContextGroup.refreshSelectionState();
        }
        boolean enabled = CCContextGroup.getNodesByState(true).length ==
            1;
        if (!hideIfNotEnabled && !enabled) {
          Toolkit.getDefaultToolkit().beep();
          ClearCase.showDisabledMessage(browser);
        }
        return enabled;
      }
    };
    editNodeAction = new NodeAction("", (char)0, Res.editDescription, VCSIcons.VCS_CLEARCASE) {
      // Shows the version tree of the one selected node under VCS.
      public void actionPerformed(Browser browser) {
        if (isActionEnabled(browser, false)) {
          ClearCaseHelper.showVersionTree(ClearCase.CCContextGroup.getNodesByState(true)[0].getUrl());
        }
      }

      public void update(Browser browser) {
        boolean useProjectAllFiles = ClearCase.isFastMenusEnabled(browser);
        setVariableText( (useProjectAllFiles ?
                          CCContextGroup.getSelectedNodes() : CCContextGroup.getNodesByState(true)),
                        Res.editNoneText, Res.editNodeFormat, Res.editMultipleText);
        super.update(browser);
        if (!ClearCase.getInstance().isConfigureVCSMenuEnabled()) {
          setEnabled(false);
        }
        if (isEnabled()) {
          setEnabled(isActionEnabled(browser, true));
        }
      }

      private boolean isActionEnabled(Browser browser, boolean hideIfNotEnabled) {
        if (hideIfNotEnabled && ClearCase.isFastMenusEnabled(browser)) {
          return true;
        }
        if (!hideIfNotEnabled) {
          CCContextGroup.refreshSelectionState();
        }
        boolean enabled = CCContextGroup.getNodesByState(true).length ==
            1;
        if (!hideIfNotEnabled && !enabled) {
          Toolkit.getDefaultToolkit().beep();
          ClearCase.showDisabledMessage(browser);
        }
        return enabled;
      }
    };
    uncheckoutNodeAction = new NodeAction("", (char)0, Res.uncheckoutDescription,
                                          VCSIcons.VCS_CLEARCASE) {
      // Calls launchUncheckoutGui on the one selected node under VCS.
      public void actionPerformed(Browser browser) {
        if (isActionEnabled(browser, false)) {
          ClearCaseHelper.launchUncheckoutGui(ClearCase.CCContextGroup.getNodesByState(true)[0].getUrl());
        }
      }

      public void update(Browser browser) {
        boolean useProjectAllFiles = ClearCase.isFastMenusEnabled(browser);
        setVariableText( (useProjectAllFiles ?
                          CCContextGroup.getSelectedNodes() :
                          CCContextGroup.getNodesByState(true)),
                        Res.uncheckoutText, Res.uncheckoutFormat, Res.uncheckoutText);
        super.update(browser);
        if (!ClearCase.getInstance().isConfigureVCSMenuEnabled()) {
          setEnabled(false);
        }
        if (isEnabled()) {
          setEnabled(isActionEnabled(browser, true));
        }
      }

      private boolean isActionEnabled(Browser browser, boolean hideIfNotEnabled) {
        if (hideIfNotEnabled && ClearCase.isFastMenusEnabled(browser)) {
          return true;
        }
        if (!hideIfNotEnabled) {
          CCContextGroup.refreshSelectionState();
        }
        boolean enabled = CCContextGroup.getNodesByState(true).length ==
            1;
        if (!hideIfNotEnabled && !enabled) {
          Toolkit.getDefaultToolkit().beep();
          ClearCase.showDisabledMessage(browser);
        }
        return enabled;
      }
    };

    mainNodeAction = new NodeAction("", (char)0, Res.mainDescription, VCSIcons.VCS_CLEARCASE) {
      // Shows the history of the one selected node under VCS.
      public void actionPerformed(Browser browser) {
        if (isActionEnabled(browser, false)) {
          ClearCaseHelper.showHistory(ClearCase.CCContextGroup.getNodesByState(true)[0].getUrl());
        }
      }

      public void update(Browser browser) {
        boolean useProjectAllFiles = ClearCase.isFastMenusEnabled(browser);
        setVariableText( (useProjectAllFiles ?
                          CCContextGroup.getSelectedNodes() : CCContextGroup.getNodesByState(true)),
                        Res.mainText, Res.mainFormat, Res.mainText);
        super.update(browser);
        if (!ClearCase.getInstance().isConfigureVCSMenuEnabled()) {
          setEnabled(false);
        }
        if (isEnabled()) {
          setEnabled(isActionEnabled(browser, true));
        }
      }

      private boolean isActionEnabled(Browser browser, boolean hideIfNotEnabled) {
        if (hideIfNotEnabled && ClearCase.isFastMenusEnabled(browser)) {
          return true;
        }
        if (!hideIfNotEnabled) {
          CCContextGroup.refreshSelectionState();
        }
        boolean enabled = CCContextGroup.getNodesByState(true).length ==
            1;
        if (!hideIfNotEnabled && !enabled) {
          Toolkit.getDefaultToolkit().beep();
          ClearCase.showDisabledMessage(browser);
        }
        return enabled;
      }
    };
    // Import and new-project actions share one class and differ in mnemonic, showDialog and status
    // text.
    importProjectWizardAction = new ProjectForClearCaseWizardAction(Res.importProjectText, (char)0, true,
                                                                    Res.importProjectStatusText);
    newProjectWizardAction = new ProjectForClearCaseWizardAction(
        Res.newProjectText, Res.newProjectMnemonic.charAt(0), false, null);

    clearCaseProjectGroup = new ActionGroup(Res.projectMenuText, Res.projectMenuMnemonic.charAt(0),
                                            Res.projectMenuDescription,
                                            BrowserIcons.ICON_PROJECT, true) {
      {
        this.add(pullProjectAction);
        this.add(updateProjectAction);
      }

      // Once the base update leaves it enabled, enablement follows only cleartool availability.
      public void update(Object target) {
        super.update(target);
        if (isEnabled()) {
          Project project = Browser.findBrowser(target).getActiveProject();
          setEnabled(ClearCase.available);
        }
      }
    };

    // Per-file submenu of the ClearCase menu.
    fileActionGroup = new ActionGroup();
    fileActionGroup.add(diffFileAction);
    fileActionGroup.add(unlockFileAction);
    fileActionGroup.add(propertiesFileAction);
    fileActionGroup.add(viewFileAction);
    fileActionGroup.add(mainFileAction);
    fileActionGroup.add(editFileAction);
    fileActionGroup.add(lockFileAction);
    fileActionGroup.add(uncheckoutFileAction);

    // Project-wide browser submenu; projectStatusAction follows refreshProjectAction, which is
    // added before it.
    browserGroup = new ActionGroup();
    browserGroup.add(refreshBrowserAction);
    browserGroup.add(removeProjectAction);
    browserGroup.add(refreshProjectAction);
    browserGroup.add(projectStatusAction);

    directoryGroup = new ActionGroup();
    directoryGroup.add(browseDirectoryAction);

    // Built last because their constructors read the action and subgroup fields assigned above;
    // clearCaseProjectGroup, fileActionGroup, browserGroup and directoryGroup must exist before
    // the global and project groups.
    fileGroup = new ClearCase.CCTeamFileGroup();
    globalGroup = new CCGlobalGroup();
    projectGroup = new CCProjectGroup();
    contextGroup = new CCContextGroup();

  }

}
