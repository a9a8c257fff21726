package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAdapter;
import com.borland.primetime.ide.Message;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.teamdev.frontend.ProgressWindow;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.starteam.ui.ChangeRequestNode;
import com.borland.primetime.teamdev.starteam.ui.FolderPane;
import com.borland.primetime.teamdev.starteam.ui.ItemNode;
import com.borland.primetime.teamdev.starteam.ui.RequirementNode;
import com.borland.primetime.teamdev.starteam.ui.StarTeamFolderNodeViewer;
import com.borland.primetime.teamdev.starteam.ui.StarTeamNode;
import com.borland.primetime.teamdev.starteam.ui.TabbedItemsPane;
import com.borland.primetime.teamdev.starteam.ui.TaskNode;
import com.borland.primetime.teamdev.starteam.ui.TopicNode;
import com.borland.primetime.teamdev.starteam.utils.UI;
import com.borland.primetime.teamdev.starteam.wizard.placeproj.PlaceStProjectWizard;
import com.borland.primetime.teamdev.starteam.wizard.pullproj.PullStProjectWizard;
import com.borland.primetime.teamdev.vcs.VCS;
import com.borland.primetime.teamdev.vcs.VCSDeleteNotifier;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.teamdev.vcs.VCSRenameNotifier;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardHost;
import com.caltalix.starteam.ChangeRequest;
import com.caltalix.starteam.ConfigFiles;
import com.caltalix.starteam.File;
import com.caltalix.starteam.FileSyncInfo;
import com.caltalix.starteam.Folder;
import com.caltalix.starteam.Item;
import com.caltalix.starteam.ItemList;
import com.caltalix.starteam.Items;
import com.caltalix.starteam.Label;
import com.caltalix.starteam.MyUserAccount;
import com.caltalix.starteam.PromotionState;
import com.caltalix.starteam.SDKRuntimeException;
import com.caltalix.starteam.Server;
import com.caltalix.starteam.ServerException;
import com.caltalix.starteam.ServerInfo;
import com.caltalix.starteam.ServerList;
import com.caltalix.starteam.StarTeamFinder;
import com.caltalix.starteam.SyncInfoManager;
import com.caltalix.starteam.Task;
import com.caltalix.starteam.Topic;
import com.caltalix.starteam.TypeNames;
import com.caltalix.starteam.View;
import com.caltalix.starteam.ViewConfiguration;
import com.caltalix.starteam.gui.StarTeamFrame;
import com.caltalix.starteam.gui.ViewFrame;
import com.caltalix.starteam.gui.basic.FolderTree;
import com.caltalix.starteam.gui.basic.ItemsPane;
import com.caltalix.starteam.gui.basic.ProcessItemSupport;
import com.caltalix.starteam.gui.basic.ServerDisplayUtils;
import com.caltalix.starteam.vts.comm.CommandException;
import com.caltalix.util.OLEDate;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This class consists exclusively of static methods that operate on or return StarTeam related entities like Folders Projects, etc.
 */
public class StarTeamVCSUtils {
  /**
   * Class objects resolved by name on first use, then reused.
   */
  static Class folderNodeViewerClass;
  static Class projectGroupClass;

  static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private static final InfoBooleanProperty starTeamEnabledProperty =
      new InfoBooleanProperty("TeamDev", "starteam-enabled");

  public static void createShortCutNodes(Browser browser, Project project, TabbedItemsPane tabbedItemsPane) {
    ItemsPane itemsPane = tabbedItemsPane.getSelectedPane();
    Items incomingItems = itemsPane.getSelectedItems();

    StarTeamNode stNode = getStarTeamNode(project);

    for (int ii = 0; ii < incomingItems.size(); ii++) {
      Item item = incomingItems.getAt(ii);

      String newDisplayName = getDefaultItemNodeDisplayName(item);
      // An existing shortcut is kept as is. A warning appears only when the name would differ.
      LightweightNode foundItemNode = stNode.findShortCut(item);

      if (foundItemNode != null) {
        if (!newDisplayName.equals(foundItemNode.getDisplayName())) {
          showWarningMessage(browser,
              Strings.format(Res.shortCutExistsWarning,
                             newDisplayName,
                             foundItemNode.getDisplayName()));
        }
      } else
        createShortCutNode(item, project); // New node
    }
    // All shortcut nodes are written once, after the loop.
    writeItemNodes(browser.getActiveProject());
  }

  public static ItemNode createShortCutNode(Item item, String displayName, Project project) {
    ItemNode itemNode;
    String nodeComponentName = "";
    String componentName = item.getType().getName();
    itemNode = null;
    // Only change requests, tasks, topics and requirements get shortcut nodes. Any other type
    // returns null.
    if (componentName.equals(item.getTypeNames().CHANGEREQUEST)) {
      nodeComponentName = "ChangeRequest";
    } else if (componentName.equals(item.getTypeNames().TASK)) {
      nodeComponentName = "Task";
    } else if (componentName.equals(item.getTypeNames().TOPIC)) {
      nodeComponentName = "Topic";
    } else if (componentName.equals(Global.m_RequirementComponentName)) {
      nodeComponentName = "Requirement";
    } else {
      return null;
    }

    // The node is created with a null parent. getStItem maps it back to a type by its node class.
    itemNode = (ItemNode)LightweightNode.createLightweightNode(nodeComponentName, project, null, displayName);
    itemNode.init(item.getItemID());
    return itemNode;
  }

  public static ItemNode createShortCutNode(Item item, Project project) {
    return createShortCutNode(item, getDefaultItemNodeDisplayName(item), project);
  }

  public static void writeItemNodes(Project project) {
    getStarTeamNode(project).writeNodes(); // write them all!
  }

  public static void positionItemsPane(Node node) {
    Item item = null;
    if (node instanceof FileNode) {
      item = getStFile(node); // If node is a File get the file.
    } else if (node instanceof ItemNode) {
      item = getStItem((ItemNode)node);
    }
    if (item == null)
      return; // no item for this node.

    // The viewer class is resolved by name on first use and then cached. A missing class surfaces
    // as NoClassDefFoundError.
    StarTeamFolderNodeViewer nodeViewer = (StarTeamFolderNodeViewer)getActiveBrowser().
        getViewerOfType(getStarTeamNode(node.getProject()),
                        folderNodeViewerClass == null ? (folderNodeViewerClass =
                                                         classForName(
      "com.borland.primetime.teamdev.starteam.ui.StarTeamFolderNodeViewer")) : folderNodeViewerClass);

    TabbedItemsPane tabbedItemsPane = nodeViewer.getTabbedItemsPane();

    // The pane for the item's type and the parent folder are selected before the item itself, so
    // the item is expanded in the listing for its folder.
    ItemsPane itemsPane = tabbedItemsPane.getItemsPane(item.getType().getName());
    tabbedItemsPane.setCurrentItemsPane(itemsPane);
    tabbedItemsPane.setCurrentFolder(item.getParentFolder());
    FolderPane folderPane = nodeViewer.getFolderPane();
    FolderTree folderTree = folderPane.getFolderTree();
    folderTree.setSelectedFolder(item.getParentFolder());
    // The folder pane is told the tree selection changed, since setSelectedFolder was called
    // directly.
    folderPane.selectionChanged(folderTree);
    itemsPane.expandAndSelectItem(item); // This node's item
  }

  // Find a label in a view by its id and return it.
  private static Label findLabelByID(View view, int labelID) {
    Label[] labels = view.getLabels();
    for (int nTmp = 0; nTmp < labels.length; nTmp++) {
      if (labels[nTmp].getID() == labelID) {
        return labels[nTmp];
      }
    }
    return null;
  }

  // Find a promotion state in a view by its id and return it.
  private static PromotionState findPromotionStateByID(View view,
      int promotionStateID) {
    PromotionState[] promotionStates = view.getPromotionModel().
        getPromotionStates();
    for (int nTmp = 0; nTmp < promotionStates.length; nTmp++) {
      if (promotionStates[nTmp].getID() == promotionStateID) {
        return promotionStates[nTmp];
      }
    }
    return null;
  }

  /**
   * Return the title of the current view configuration, prefixed with the
   * (possibly truncated) folder hierarchy.
   */
  public static String getViewConfigTitle(ItemsPane itemsPane) {
    final int MAX_TITLE_LENGTH = 96;

    String viewConfigTitle;
    Folder folder = itemsPane.getCurrentFolder();
    View view = ( (Item) folder).getView();
    boolean isFullScope = itemsPane.isFullScope();
    String viewConfigDesc; // View Configuration Description

    ViewConfiguration viewConfig;
    viewConfig = view.getConfiguration();
    viewConfigDesc = viewConfig.toString();

    if (viewConfig.isTip()) {
      viewConfigDesc = Res.tipConfiguration;
    } else {
      String strVCDescription = Res.defaultConfiguration;
      if (viewConfig.isTimeBased()) {
        OLEDate date = viewConfig.getTime();
        strVCDescription = Strings.format(Res.timeBasedConfiguration, date.toString());
      } else if (viewConfig.isPromotionStateBased()) {
        PromotionState promotionState = findPromotionStateByID(view,
            viewConfig.getPromotionStateID());
        strVCDescription = Strings.format(Res.promotionStateConfiguration, promotionState.getName());
      } else if (viewConfig.isLabelBased()) {
        Label label = findLabelByID(view, viewConfig.getLabelID());
        strVCDescription = Strings.format(Res.labelConfiguration, label.getName());
      }
      viewConfigDesc = Strings.format(Res.viewConfigurationTitle, strVCDescription);
    }

    viewConfigTitle = (isFullScope ? Res.fullScopePrefix : "  ") + viewConfigDesc;
    int maxViewPathLen;

    // The folder path gets whatever is left of the 96 characters. For example, a 30-character
    // config title leaves at most 66 characters for the path.
    if (MAX_TITLE_LENGTH > viewConfigTitle.length()) {
      maxViewPathLen = MAX_TITLE_LENGTH - viewConfigTitle.length();
    } else {
      maxViewPathLen = 0;
    }

    String viewPath = folder.getFolderHierarchy();

    if (viewPath.length() > maxViewPathLen) {
      viewPath = viewPath.substring(0, maxViewPathLen);
    }
    viewConfigTitle = Res.folderTitlePrefix + viewPath +
        viewConfigTitle;

    return viewConfigTitle;
  }

  /**
   * Get the Folder in the given View that corresponds to the given Folder.
   */
  public static Folder findCorrespondingFolderWithNoDefault(Folder
      mirrorFolder, View view) {
    String folderHierarchy = mirrorFolder.getFolderHierarchy();
    String hierarchyNoRoot;
    Folder stFolder;
    int indxFirstFolderSeparator = folderHierarchy.indexOf(Global.
        m_StarTeamFolderSeparator);

    // The first segment of the hierarchy is the root folder and is dropped. A hierarchy that ends
    // right after its first separator maps to the root itself.
    if (folderHierarchy.length() == indxFirstFolderSeparator + 1) {
      hierarchyNoRoot = "";
    } else {
      hierarchyNoRoot = folderHierarchy.substring(indxFirstFolderSeparator + 1);
    }
    hierarchyNoRoot = hierarchyNoRoot.replace('\\', '/');
    stFolder = StarTeamFinder.findFolder(view.getRootFolder(), hierarchyNoRoot);

    return stFolder;
  }

  public static Folder findCorrespondingFolder(Folder mirrorFolder, View view) {
    Folder stFolder = findCorrespondingFolderWithNoDefault(mirrorFolder, view);

    if (stFolder == null) {
      stFolder = view.getRootFolder(); // Default Child Folder
    }

    return stFolder;
  }

  /**
   * This function recurses into the entire tree making a list of modified files.
   *
   * @param folder Folder where to start looking in.
   * @param modifiedFiles List of the modified items (found by this function) in the repository.
   *
   */
  public static void getModifiedItems(Folder folder, ItemList modifiedFiles) {
    int status;
    Item[] files = folder.getItems(((Item) folder).getTypeNames().FILE);

    for (int files_count = 0; files_count < files.length; files_count++) {
      File stFile = (File)files[files_count];
      // Project files are never collected. Status codes 3, 1 and 6 count as modified, the same set
      // getDiffs collects.
      if (isProjectFileName(stFile.getName())) {
        continue; // Ignore project files
      }
      try {
        status = stFile.getStatus();
        if (status == 3
            || status == 1
            || status == 6) {
          modifiedFiles.addItem(stFile);
        }
      } catch (IOException e) {
        showErrorMessage(e); // I/O Exception
      }
    }

    // Recurse on folders
    Folder[] folders = folder.getSubFolders();
    for (int folders_count = 0; folders_count < folders.length;
         folders_count++) {
      getModifiedItems(folders[folders_count], modifiedFiles);
    }
  }

  /**
   * Returns true if at least one file in the project does not reside in the StarTeam view.
   */
  public static boolean isAtLeastOneFileNotInView(Project project) {
    Url[] projIncludedFiles;
    File stFile;

    projIncludedFiles = StarTeamVCSOperations.getIncludeFiles(project);
    for (int iFileCount = 0; iFileCount < projIncludedFiles.length;
         iFileCount++) {
      // A renamed file is checked under the name it had before the rename.
      stFile = getLocalOrRenamedFile(projIncludedFiles[iFileCount], project);

      if (stFile == null) {
        return true; // at least one file is not in the repository
      }
    }
    return false; // no files that aren't in the repository.
  }

  /**
   * This returns a File from the repository.
   * If the file isn't found it checks if it's in the rename-to list,
   * if it finds it, it returns the corresponding File in the repository (by the name it had before the rename).
   */
  public static File getLocalOrRenamedFile(Url url, Project project) {
    File stFile = getStFile(url, project);
    if (stFile == null) {
      if (VCSRenameNotifier.isInToRenameList(project, url)) {
        Url originalUrl = VCSRenameNotifier.getRenameFromUrl(project, url);
        stFile = getStFile(originalUrl, project);
      }
    }
    return stFile;
  }

  /**
   * Refresh Item Nodes and their Items Panes.
   */
  public static void updateItemNodes(Project project) {
    StarTeamNode stNode = getStarTeamNode(project);
    if (stNode == null) {
      return;
    }
    stNode.refreshForProcessItem();
    StarTeamVCSUtils.refreshProjectTree(project);
  }

  /**
   * Create a StarTeam Node on the given Project if the Project is associated with StarTeam,
   * otherwise any StarTeam Node is removed.
   */
  public static void updateStarTeamNode(Project project) {
    LightweightNode lwStarTeam[] = project.findNodes(LightweightNode.
        findLightweightNodeClass("StarTeam"));
    boolean updateProjectTree = false;

    if (!StarTeamVCSUtils.
        isAssociatedWithStarTeam(project)) { // Project isn't associated with StarTeam
      if (lwStarTeam == null || lwStarTeam.length == 0) {
        return; // Project isn't associated with StarTeam and there is no StarTeam Node.
      }
      for (int ii = 0; ii < lwStarTeam.length; ii++) {
        lwStarTeam[ii].destroy();
        updateProjectTree = true;
      }
    } else {
      if (lwStarTeam == null || lwStarTeam.length == 0) {
        LightweightNode.createLightweightNode("StarTeam",
                                              project, project,
                                              Global.m_StarTeamNodeDisplayName);
        updateProjectTree = true;
      } else {
        // Remove duplicate StarTeam Nodes, keeping the first.
        for (int ii = 1; ii < lwStarTeam.length; ii++) {
          lwStarTeam[ii].destroy();
          updateProjectTree = true;
        }
      }
    }
    if (updateProjectTree) {
      refreshProjectTree(project);
    }
  }

  public static StarTeamNode getStarTeamNode(Project project) {
    Class classStarTeamNode = LightweightNode.findLightweightNodeClass(
        "StarTeam");

    if (classStarTeamNode == null) {
      return null;
    }
    LightweightNode lwStarTeam[] = project.findNodes(classStarTeamNode);
    if (lwStarTeam == null || lwStarTeam.length == 0) {
      return null;
    }
    // A node without a parent is treated as deleted. Only the first node is returned.
    if (lwStarTeam[0].getParent() == null) { // If StarTeam Node has been deleted
      return null;
    }
    return (StarTeamNode)lwStarTeam[0]; // There may be more than one but we only need the first.
  }

  public static void removeStarTeamNode(Project project) {
    try {
      LightweightNode[] lwStarTeam = project.findNodes(LightweightNode.
          findLightweightNodeClass("StarTeam"));
      if (lwStarTeam != null && lwStarTeam.length > 0) {
        for (int ii = 0; ii < lwStarTeam.length; ii++) {
          StarTeamNode stNode = (StarTeamNode)lwStarTeam[ii];
          // Shortcuts are removed before their StarTeam node is destroyed.
          stNode.removeShortCuts(); // Remove children first
          lwStarTeam[ii].
              destroy();
        }
      }
      refreshProjectTree(project);
    } catch (Exception e) {
      showErrorMessage(e);
    }
  }

  /**
   * @return true unless the user chose NO.
   */
  public static boolean showQuestion(Component owner, String title,
                                     String message) {
    // Closing the dialog without choosing counts as yes. Only an explicit NO returns false.
    if (JOptionPane.showConfirmDialog(owner, UI.wrapText(message),
                                      title,
                                      JOptionPane.YES_NO_OPTION)
        == JOptionPane.NO_OPTION) {
      return false;
    } else {
      return true;
    }

  }

  /**
   * Show Error Message pop up message if owner is set else put notification msg
   * in status bar.
   */
  public static void showErrorMessage(Component owner, String message) {
    if (!message.endsWith(".")) { // Add full stop if there isn't one
      message = message + ".";
    }
    // Nothing is shown when isCalledFromCommit returns true for the message. Errors go to the
    // status bar at level 2, warnings at 1, information at 0.
    if (!StarTeamVCSOperations.isCalledFromCommit(message)) {
      if (owner != null) {
        JOptionPane.showMessageDialog(owner, UI.wrapText(message),
                                      Global.m_errorMessageTitle,
                                      JOptionPane.ERROR_MESSAGE);
      } else
        VCSUtils.setStatusText(message, 2);
    }
  }

  /**
   * Show Error Message for the supplied exception.
   * Unknown exceptions are only reported in the status bar.
   */
  public static void showErrorMessage(Component owner, Throwable t) {
    String message = getStarTeamError(t);

    boolean knownException;
    if (message == null) {
      message = t.toString();
      knownException = false;
    } else {
      knownException = true;
    }

    // A known exception with an empty message is reported as the cannot-connect text.
    if (message.length() == 0 && knownException) {
      message = m_cantConnectMsg;
    }

    if (!StarTeamVCSOperations.isCalledFromCommit(message)) {
      // Unknown exceptions never open a dialog, even when an owner is given.
      if (knownException && owner != null) {
        showErrorMessage(owner, message);
      } else {
        VCSUtils.setStatusText(Strings.format(Res.errorStatusFormat, message), 2);
      }
    }
  }

  public static String getStarTeamError(Throwable t) { // Don't show unknown errors to end User
    String text = null;
    boolean showMsg = false;
    if (t instanceof ServerException) {
      text = ( (ServerException)t).getMessage();
      // A server that reports itself unavailable is treated as a lost connection, the same as
      // CommandException and IllegalStateException.
      if (text.indexOf("is currently unavailable") != -1) { // Server connection has been lost
        showMsg = true;
      }
    }
    if (showMsg || t instanceof CommandException || // Couldn't connect to server
        t instanceof IllegalStateException) {
      text = m_cantConnectMsg;
      Project project = getActiveBrowser().getActiveProject();
      if (project != null) {
        // After a lost connection, every project on this server is logged off, not just the one
        // that failed.
        logAllProjectsOffThisServer(project, true);
      }
    } else {
      if (t instanceof SDKRuntimeException) {
        text = ( (SDKRuntimeException)t).getException().getMessage();
      } else if (t instanceof ServerException) {
        text = ( (ServerException)t).getErrorMessage();
      } else if (t instanceof CommandException) {
        text = ( (CommandException)t).getMessage();
      } else if (t instanceof NullPointerException) {
        t.printStackTrace();
        text = Res.nullPointerError;
      }
    }
    // Null for exception types not listed here. Callers then report those only in the status bar.
    return text;
  }

  public static void showErrorMessage(String message) {
    showErrorMessage(getActiveBrowser(), message);
  }

  public static void showErrorMessage(Throwable t) {
    showErrorMessage(getActiveBrowser(), t);
  }

  /**
   * Is the supplied String a project group filename.
   */
  public static boolean isProjectGroupFileName(String filename) {
    Class groupClass = projectGroupClass == null
        ? (projectGroupClass = classForName(
            "com.borland.primetime.node.ProjectGroup")) : projectGroupClass;
    String[] extensions = FileType.getRegisteredExtensions(groupClass);
    String extension = FileMethods.getExtension(filename);

    for (int ii = 0; ii < extensions.length; ii++) {
      // Extensions are compared ignoring case.
      if (extension.equalsIgnoreCase(extensions[ii])) {
        return true;
      }
    }
    return false;
  }

  /**
   * Is the supplied String a project filename.
   */
  public static boolean isProjectFileName(String filename) {
    String[] extensions = Project.getRegisteredProjectExtensions();
    String extension = FileMethods.getExtension(filename);

    for (int ii = 0; ii < extensions.length; ii++) {
      if (extension.equalsIgnoreCase(extensions[ii])) {
        return true;
      }
    }
    return false;
  }

  /**
   * Show Warning Message pop up message if owner is set else put notification msg
   * in status bar.
   */
  public static void showWarningMessage(Component owner, String message) {
    if (!StarTeamVCSOperations.isCalledFromCommit(message)) {
      if (owner != null) {
        JOptionPane.showMessageDialog(owner, UI.wrapText(message),
                                      Global.m_warningMessageTitle,
                                      JOptionPane.WARNING_MESSAGE);
      } else
        VCSUtils.setStatusText(Strings.format(message, message), 1);
    }
  }

  /**
   * Show Information Message pop up message if owner is set else put notification msg
   * in status bar.
   */
  public static void showInformationMessage(Component owner, String message) {
    if (!StarTeamVCSOperations.isCalledFromCommit(message)) {
      if (owner != null) {
        JOptionPane.showMessageDialog(owner, UI.wrapText(message),
                                      Global.m_infoMessageTitle,
                                      JOptionPane.INFORMATION_MESSAGE);
      } else {
        VCSUtils.setStatusText(Strings.format(message, message), 0);
      }
    }
  }

  /**
   * Add an error message for the supplied exception to the message view.
   */
  public static void addErrorMessage(Throwable t) {
    String message = getStarTeamError(t);

    boolean knownException;
    if (message == null) {
      message = t.toString();
      knownException = false;
    } else {
      knownException = true;
    }
    if (message.length() == 0 && knownException) {
      message = m_cantConnectMsg;
    }

    // Newlines become spaces, so each entry is a single line in the message view. For example,
    // "a\nb" becomes "a b".
    message = replace(message, "\n", " ");

    Message msg = new Message(message);
    msg.setForeground(Color.red);
    Browser browser = getActiveBrowser();
    browser.getMessageView().addMessage(Global.m_StarTeamMsgCat,
                                        null, msg, true);
  }

  public static void addErrorMessage(String message) {
    message = replace(message, "\n", " ");

    Message msg = new Message(message);
    msg.setForeground(Color.red);
    Browser browser = getActiveBrowser();
    browser.getMessageView().addMessage(Global.m_StarTeamMsgCat,
                                        null, msg, true);
  }

  public static void addWarningMessage(String message) {
    message = replace(message, "\n", " ");

    Message msg = new Message(message);
    msg.setForeground(Color.yellow);
    Browser browser = getActiveBrowser();
    browser.getMessageView().addMessage(Global.m_StarTeamMsgCat,
                                        null, msg, true);
  }

  public static void addInformationMessage(String message) {
    message = replace(message, "\n", " ");

    Message msg = new Message(message);
    msg.setForeground(Color.black);
    Browser browser = getActiveBrowser();
    browser.getMessageView().addMessage(Global.m_StarTeamMsgCat,
                                        null, msg, true);
  }

  public final static String oneAtTheTime = ""; // Lock serializing getDiffs calls.

  public static ArrayList projectStatusModifiedItems = new ArrayList(100);
  public static boolean projectStatusNotInViewFile;
  public static Url projectStatusUrl;

  /**
   * Projects whose root folder could not be reached. getStRootFolder skips these without
   * connecting.
   */
  private static Vector offLineProjects = new Vector();
  /**
   * Maps each logged-on Server to its user account, for getUserName, getUserId and sameServer.
   */
  private static HashMap connectedAccounts = new HashMap();

  static Vector getOffLineProjects() {
    return offLineProjects;
  }

  // Message shown when the server can't be reached.
  public static String m_cantConnectMsg = Res.cantConnect;

  /**
   * Connect to the supplied Server on behalf of the supplied user.
   * @param serverInfo ServerInfo to connect to.
   * @param user User name for login.
   * @return Corresponding StarTeam server instance, or <code>null</code>.
   */

  public static Server getStServer(ServerInfo serverInfo, String user, Project project) {
    // With StarTeam disabled, this returns null without any message.
    if (!starTeamEnabledProperty.getBoolean()) {
      return null;
    }

    if (serverInfo == null) {
      showErrorMessage(Res.missingServerInfo);
      return null;
    }

    // 1 - Check sequence list
    Server server = StarTeamNode.getStServer(serverInfo.getDescription(), user);
    if (server != null) {
      return server;
    }
    // 2 - Check cache
    if (connectedServer != null &&
        connectedServerName.equals(serverInfo.getDescription()) &&
        connectedUserName.equals(user) &&
        connectedServer.isLoggedOn()) {
      return connectedServer;
    }

    // 3 - Log on
    server = null;
    try {
      String defUser = ServerDisplayUtils.getDefaultUserName(serverInfo);
      // A password prompt is shown when the server has no default user, or when its default user
      // differs from the requested one (ignoring case).
      boolean promptPass = (defUser == null || (!defUser.equalsIgnoreCase(user)));

      Window owner = null;

      // The login dialog is parented on an open place or pull wizard if there is one, and
      // otherwise on the active browser.
      WizardHost wizardHost = PlaceStProjectWizard.getWizardHost();
      if (wizardHost != null) {
        owner = wizardHost.getDialogParent();
      }
      if (owner == null) {
        wizardHost = PullStProjectWizard.getWizardHost();
        if (wizardHost != null) {
          owner = wizardHost.getDialogParent();
        }
      }
      if (owner == null) {
        owner = getActiveBrowser();
      }

      server = ServerDisplayUtils.loginToServer(owner, serverInfo,
                                                promptPass, user);
      // Only a logged-on server replaces the single cached connection. A server that isn't logged
      // on is returned without being cached.
      if (server != null &&
          server.isLoggedOn()) {
        connectedServerName = serverInfo.getDescription();
        MyUserAccount usrAcc = server.getMyUserAccount();
        // The cache stores the account's logon name, not the user argument, so later cache hits
        // compare against the server's spelling.
        connectedUserName = usrAcc.getLogOnName();
        connectedServer = server;
        addConnectedServer(server, usrAcc);
      }
    } catch (Throwable t) {
      showErrorMessage(t);
    }

    return server;
  }

  /**
   * Get the StarTeam Server with the supplied name.
   * This function also tries to connect to the specified server.
   */

  public static Server getStServer(String zeServerName, String user, Project project) {
    if (zeServerName == null || zeServerName.equals("")) {
      showErrorMessage(Res.noServerName);
      return null;
    }

    ServerInfo serverInfo = Global.m_stServerList.find(zeServerName);
    if (serverInfo == null) { // User removed this server's cfg information
      showErrorMessage(Strings.format(Res.serverNotFound, zeServerName));
      return null;
    }

    return getStServer(serverInfo, user, project);
  }

  /**
   * stop using the server if the project is going to be closed.
   */

  public static void logProjectOffServer(Project project) {
    StarTeamNode stNode = getStarTeamNode(project);
    if (stNode == null) {
      return;
    }
    // Nodes and viewers are closed before the server is disconnected.
    stNode.closeNodesandViewers();
    stNode.serverDisconnect();
  }

  public static void logAllProjectsOffThisServer(Project project, boolean displayMessage) {
    StarTeamNode stNode = getStarTeamNode(project);
    if (stNode == null) {
      return;
    }
    stNode.logAllProjectsOffThisServer(displayMessage);
  }

  /**
   * Did the user select for this Project to be placed under StarTeam Version Control?
   */

  public static boolean isAssociatedWithStarTeam(Project project) {
    String server, projName, view, relpath, user;
    boolean logged_on;

    if (!hasStarTeamVCSBeenSelected(project)) {
      return false; // StarTeam wasn't selected as a VCS
    }

    server = project.getAutoProperty("team", "CaltalixVCS_Properties_Server");
    if (server == null || server.equals("")) { // The project has never been associated
      return false;
    }

    projName = project.getAutoProperty("team", "CaltalixVCS_Properties_Project");
    view = project.getAutoProperty("team", "CaltalixVCS_Properties_View");
    relpath = project.getAutoProperty("team", "CaltalixVCS_Properties_Folder");
    user = project.getAutoProperty("team", "CaltalixVCS_Properties_User");

    // All five association properties must be non-empty.
    logged_on = server != null && !server.equals("") &&
        projName != null && !projName.equals("") &&
        view != null && !view.equals("") &&
        relpath != null && !relpath.equals("") &&
        user != null && !user.equals("");

    return logged_on;
  }

  /**
   * VCS used is StarTeam
   */

  public static boolean hasStarTeamVCSBeenSelected(Project project) {
    if (project == null) {
      return false;
    }
    // With no active browser, a stored server name alone is enough. Otherwise the active VCS must
    // be StarTeamVCS.
    if (Browser.getActiveBrowser() == null) {
      String server = project.getAutoProperty("team", "CaltalixVCS_Properties_Server");
      if (server == null || server.equals("")) { // The project has never been associated
        return false;
      }
      return true;
    }
    VCS vcs = VCSUtils.getActiveVCS();
    return (vcs != null && vcs instanceof StarTeamVCS);
  }

  /**
   * The one cached connection. Its server name and user name are always set along with it in
   * getStServer.
   */
  private static Server connectedServer = null;
  private static String connectedUserName = null;
  private static String connectedServerName = null;

  public static boolean isLogonToStServer(Project project) {
    // If we have a root Folder then we must be connected.
    StarTeamNode stNode = getStarTeamNode(project);
    // A root folder held by the node counts as logged on, even if the project is in the offline
    // list.
    if (stNode != null && stNode.getStRootFolder() != null) {
      return true;
    }

    String server = project.getAutoProperty("team",
                                            "CaltalixVCS_Properties_Server"),
        user = project.getAutoProperty("team",
                                       "CaltalixVCS_Properties_User");

    if (offLineProjects.contains(project)) {
      return false;
    }

    // Only the single cached connection is checked. Server and user are compared with case, unlike
    // the offline checks.
    return (connectedServer != null &&
            connectedServerName.equals(server) &&
            connectedUserName.equals(user) &&
            connectedServer.isLoggedOn());
  }

  public static ServerList RetriveServerList() {
    try { // in case there isn't a list of servers defined
      ServerList serverList = new ServerList(); // the list
      java.io.File listFile = ConfigFiles.getServerList(); // file that has the list
      // A missing server list file gives an empty list. Any other failure returns null.
      if (listFile.isFile()) {
        serverList.loadFrom(listFile);
      }
      return serverList;
    } catch (Throwable t) {
      return null;
    }
  }

  /**
   * Return the StarTeam folder for the supplied server, project, view and folder names,
   * logging on to the server if needed. Shows an error message and returns null
   * if any of them can't be found.
   */

  public static Folder getStRootFolder(String serverName, String proName,
                                       String viewName, String rootFolderName, String user, Project project) {
    String projectName = proName;
    String folderName = rootFolderName;
    String errorMessage = null;

    // 1 - Make sure we are logged on
    Server server = StarTeamVCSUtils.getStServer(serverName, user, project);
    if (server != null) {
      // 2 - Project
      com.caltalix.starteam.Project stProject = getProject(server, projectName);
      if (stProject == null) {
        errorMessage = Strings.format(Res.projectNotFound, serverName, projectName);
      } else {
        // 3 - View
        View view = getView(stProject, viewName);
        if (view == null) {
          errorMessage = Strings.format(Res.viewNotFound, projectName, viewName);
        } else if (folderName == null || folderName.length() == 0) { // No folder associated with the project
          errorMessage = Strings.format(Res.noFolderName, viewName, projectName);
        } else {
          // 4 - Folder
          Folder rootFolder = view.getRootFolder();
          // Unlike findCorrespondingFolderWithNoDefault, the separator is kept. "Proj\src" becomes
          // "\src". folderName must contain the separator, because substring(-1) would throw.
          folderName = folderName.substring(folderName.indexOf(Global.
              m_StarTeamFolderSeparator)); // Remove the location the project was located under
          Folder stFolder = StarTeamFinder.findFolder(rootFolder, folderName);
          if (stFolder != null) { // The Path was valid, simple return.
            return stFolder;
          }
          errorMessage = Strings.format(Res.folderNotFound, folderName, viewName);
        }
      }
    }

    if (errorMessage != null) {
      showErrorMessage(errorMessage + Res.rootFolderErrorSuffix);
    }
    return null;
  }

  /**
   * Get the root folder in StarTeam where the project is located, using the
   * server, project, view and folder information stored in the project file.
   */

  public static Folder getStRootFolder(Project project) {
    if (project == null) {
      return null;
    }
    // An offline project returns null without trying to connect. It keeps doing so until
    // removeProjectAsOffLine is called.
    if (offLineProjects.contains(project)) {
      return null;
    }

    StarTeamNode stNode = getStarTeamNode(project);
    Folder rootFolder;
    // A root folder cached on the StarTeam node is reused, so no new connection or lookup is made.
    if (stNode != null && stNode.getStRootFolder() != null) {
      return stNode.getStRootFolder(); // Already using this folder
    }

    String server = project.getAutoProperty("team", "CaltalixVCS_Properties_Server"),
        projectName = project.getAutoProperty("team", "CaltalixVCS_Properties_Project"),
        viewName = project.getAutoProperty("team", "CaltalixVCS_Properties_View"),
        folderName = project.getAutoProperty("team", "CaltalixVCS_Properties_Folder"),
        user = project.getAutoProperty("team", "CaltalixVCS_Properties_User");
    rootFolder = getStRootFolder(server, projectName, viewName,
                                 folderName, user, project);
    if (rootFolder != null) {
      // The StarTeam node is created or deduplicated first, so there is a node to cache the folder
      // on.
      StarTeamVCSUtils.updateStarTeamNode(project);
      stNode = getStarTeamNode(project);
      if (stNode != null) {
        stNode.setStRootFolder(rootFolder);
      }
      // The working path of the StarTeam root is pointed at the directory that holds the project
      // file.
      rootFolder.setAlternatePathFragment(
                                          project.getUrl().
                                          getParent().getFullName());
      updateItemNodes(project);
    } else {
      // Any failure to reach the root folder marks the project offline, so later calls stop
      // retrying.
      addProjectAsOffLine(project);
    }
    return rootFolder;
  }

  public static void addProjectAsOffLine(Project project) {
    if (!offLineProjects.contains(project)) {
      offLineProjects.add(project);
    }
  }

  public static void removeProjectAsOffLine(Project project) {
    offLineProjects.remove(project);
    Vector tmpList = new Vector();
    String server = project.getAutoProperty("team", "CaltalixVCS_Properties_Server"),
        user = project.getAutoProperty("team", "CaltalixVCS_Properties_User");
    if (server == null || server.equals("") ||
        user == null || user.equals("")) {
      return;
    }
    // Keep only the offline projects that are on another server or for another user.
    for (int ii = 0; ii < offLineProjects.size(); ii++) {
      Project projectTmp = (Project)offLineProjects.get(ii);
      String serverTmp = projectTmp.getAutoProperty("team",
          "CaltalixVCS_Properties_Server"),
          userTmp = projectTmp.getAutoProperty("team",
          "CaltalixVCS_Properties_User");
      if (serverTmp == null || serverTmp.equals("") ||
          userTmp == null || userTmp.equals("") ||
          !server.equalsIgnoreCase(serverTmp) || !user.equalsIgnoreCase(userTmp)) {
        tmpList.add(projectTmp);
      }
    }
    offLineProjects = tmpList;
  }

  public static boolean isProjectOffLine(Project project) {
    if (offLineProjects.contains(project)) {
      return true;
    }
    String server = project.getAutoProperty("team", "CaltalixVCS_Properties_Server"),
        user = project.getAutoProperty("team", "CaltalixVCS_Properties_User");
    if (server == null || server.equals("") ||
        user == null || user.equals("")) {
      return false;
    }
    for (int ii = 0; ii < offLineProjects.size(); ii++) {
      Project projectTmp = (Project)offLineProjects.get(ii);
      String serverTmp = projectTmp.getAutoProperty("team",
          "CaltalixVCS_Properties_Server"),
          userTmp = projectTmp.getAutoProperty("team",
          "CaltalixVCS_Properties_User");
      if (serverTmp == null || serverTmp.equals("") ||
          userTmp == null || userTmp.equals("")) {
        continue;
      }

      // One offline project on the same server and user, compared without case, makes this project
      // offline too.
      if (server.equalsIgnoreCase(serverTmp) && user.equalsIgnoreCase(userTmp)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Return True If The Project Is Still Open.
   */

  public static boolean isThisProjectStillOpen(Project project) {
    Project projects[] = ProjectView.getOpenProjects();

    for (int projects_count = 0; projects_count < projects.length;
         projects_count++) {
      if (project == projects[projects_count]) {
        return true;
      }
    }

    return false;
  }

  public static Folder stFolderBuilder(Folder parentFolder, String folderName) {
    Folder subFolder = null;
    java.io.File mirrorFile;
    StringTokenizer st;
    String directory;

    // Build Folder path in Repository
    Folder tempParent = parentFolder;
    // Each missing level is created on the server through update() before the next level is looked
    // up. Returns the deepest folder, or null when folderName has no segments.
    st = new StringTokenizer(folderName, Global.m_StarTeamFolderSeparator);
    while (st.hasMoreTokens()) {
      directory = st.nextToken();
      subFolder = StarTeamFinder.findSubFolder(tempParent, directory);
      if (subFolder == null) {
        subFolder = new Folder(tempParent);
        subFolder.setName(directory);
        subFolder.setDefaultPathFragment(directory);
        subFolder.update(); // Create Folder on Repository
        mirrorFile = new java.io.File(subFolder.getPath());
        new Url(mirrorFile);
      }
      tempParent = subFolder;
    }
    return subFolder;
  }

  /**
   * Get the path of the supplied file relative to the project.
   */

  public static String getRelativePath(java.io.File path, Project project) {
    try {
      String result = null, canonicalPath = getProjectPath(project),
          folderName = null;
      java.io.File urlFrom = null;

      // For a file, its parent directory is used. For example, project "C:\p" and file
      // "C:\p\src\A.java" give "\src". A file directly in the project directory gives "".
      if (path.isDirectory()) {
        folderName = path.getCanonicalPath();
      } else {
        urlFrom = path.getParentFile();
        folderName = urlFrom.getCanonicalPath();
      }

      if (folderName.equals(canonicalPath) || folderName.startsWith(canonicalPath + java.io.File.separator)) { // Convert to a path that StarTeam understand
        result = folderName.substring(canonicalPath.length());
      }
      if (result == null || result.startsWith("..")) { // Not a child of the project
        // Paths outside the project directory fall back on the relative path stored on the file
        // node.
        result = getNodeRelativePath(new Url(path));
      } // Return the path from the File Node property.

      return result;
    } catch (Exception e) {
      showErrorMessage(e);
      return null;
    }
  }

  /**
   * Get the System Path for the supplied project
   */

  public static String getProjectPath(Project project) {
    try {
      if (project == null) {
        return null;
      }
      return project.getProjectPath().getFileObject().getCanonicalPath();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Set the StarTeam VCS as being the active VCS for the supplied project.
   */

  public static void setActiveVCS(Project project) {
    if (project == null) {
      return;
    }
    project.
        setAutoProperty("team", "ActiveVCS", Global.m_productName);
  }

  /* ---------------------------- Static Findxxx() Methods ----------------------------------- */

  /**
   * Return a View from the specified StarTeam Project.
   */

  public static View getView(com.caltalix.starteam.Project project,
                             String viewName) {
    View[] views = project.getViews();

    for (int views_count = 0; views_count < views.length; views_count++) {
      // The view full name is matched ignoring case, and the first match wins.
      if (views[views_count].getFullName().equalsIgnoreCase(viewName)) {
        return views[views_count];
      }
    }

    return null; // Can't find the view by the supplied name
  }

  /**
   * Return a StarTeam Project From the specified StarTeam Server.
   */

  public static com.caltalix.starteam.Project getProject(Server server,
      String projectName) {
    com.caltalix.starteam.Project[] projects = server.getProjects();

    for (int projects_count = 0; projects_count < projects.length;
         projects_count++) {
      // The project name is matched ignoring case, and the first match wins.
      if (projects[projects_count].getName().equalsIgnoreCase(projectName)) {
        return projects[projects_count];
      }
    }

    return null; // Can't find the project by the supplied name.
  }

  public static Item getProcessItem(View view) {
    try {
      Item processItem = ProcessItemSupport.getProcessItem(view);
      if (processItem != null) {
        // The process item is fetched again by type and ID from this view, so the item returned
        // belongs to the given view.
        processItem = view.findItem(processItem.getType(),
                                    processItem.getItemID());
      }

      return processItem;
    } catch (Exception e) {
      showErrorMessage(e);
      return null;
    }
  }

  public static Item getProcessItem(Project project) {
    Item rootFolder = getStRootFolder(project);
    if (rootFolder == null) {
      return null;
    }
    return getProcessItem(rootFolder.getView());
  }

  /**
   * Misc. Utilities
   */

  /**
   * Search and replace every occurrence of a substring of a string.
   *
   * @param string String the string to be searched
   * @param subString String the substring to be searched for and replaced
   * @param replacement String what to replace the subString with.
   *
   * @return String the search and replaced string or the original string if it failed.
   */

  public static String replace(String string, String subString,
                               String replacement) {
    String replaced = string, restOf = "";

    int indx;

    try {
      // Each pass moves the text before the match, plus the replacement, into restOf. For example,
      // replacing "\n" in "a\nb\nc" with " " gives "a b c".
      while ( ( indx = replaced.indexOf(subString) ) >= 0) {
        restOf = restOf + replaced.substring(0, indx) + replacement;
        replaced = replaced.substring(indx + subString.length());
      }
    } catch (Exception e) {
      showErrorMessage(e);
      return string;
    } // Failed do nothing
    return restOf + replaced; // What's left is after a(ny) replacement(s)
  }

  /**
   * Copy a file.
   */

  public static void copyFile(java.io.File src, java.io.File des) {
    FileInputStream fis = null;
    FileOutputStream fos = null;
    try {
      fis = new FileInputStream(src);
      fos = new FileOutputStream(des);
      byte[] buffer = new byte[1024];
      int bytesRead = 0;

      while ( (bytesRead = fis.read(buffer)) != -1) {
        fos.write(buffer, 0, bytesRead);
      }

      // Close the streams
      fis.close();
      fos.close();
    } catch (Exception e) {
      showErrorMessage(e);
    } finally {
      try {
        if (fis != null) {
          fis.close();
        }
      } catch (IOException e) {}
      try {
        if (fos != null) {
          fos.close();
        }
      } catch (IOException e) {}
    }
  }

  /**
   * Copy a file onto itself.
   */

  public static void fileSelfcopy(java.io.File fileName) {
    try {
      byte[] data = new byte[(int)fileName.length()];
      java.io.DataInputStream dis = new java.io.DataInputStream(new FileInputStream(fileName));
      try {
        dis.readFully(data);
      } finally {
        dis.close();
      }
      FileOutputStream fos = new FileOutputStream(fileName);
      try {
        fos.write(data);
      } finally {
        fos.close();
      }
    } catch (Exception e) {
      showErrorMessage(e);
    }
  }

  /**
   * Project Utilities to prepare files for this VCS.
   */

  /**
   * Clear the Relative Path Properties of the project's file nodes and
   * the project's StarTeam association properties.
   */

  public static void clearProjectNodesProperties(Project project) {
    // Only direct children of the project are cleared. Nested nodes keep their relative path.
    Node[] nodes = ( (Node)project).getChildren();

    // Delete Project nodes File Properties
    for (int nodes_count = 0; nodes_count < nodes.length; nodes_count++) {
      if (nodes[nodes_count] instanceof FileNode) {
        clearUrlRelativePath( ( (FileNode)nodes[nodes_count]).getUrl());
      }
    }
    clearUrlRelativePath(project.getUrl());

    // Delete Project Associated Properties
    project.setAutoProperty("team", "CaltalixVCS_Properties_Server",
                            (String)null);
    project.setAutoProperty("team", "CaltalixVCS_Properties_Project",
                            (String)null);
    project.setAutoProperty("team", "CaltalixVCS_Properties_View", (String)null);
    project.setAutoProperty("team", "CaltalixVCS_Properties_Folder", (String)null);
    project.setAutoProperty("team", "CaltalixVCS_Properties_User", (String)null);
  }

  /**
   * Set File Location Path to null.
   */

  public static void clearUrlRelativePath(Url url) {
    setNodeRelativePath(url, null);
  }

  /**
   * Get the StarTeam status of the file at the supplied Url, 4 if it isn't in the repository.
   */

  public static int getNodeStatus(Url url, Project project) throws IOException {
    File stFile = getStFile(url, project);
    if (stFile == null) {
      // 4 is returned for a file not in the repository. getDiffs also uses 4 for new files without
      // a sync record.
      return 4;
    }
    return stFile.getStatus();
  }

  /**
   * Set File Location Path
   */

  public static void setNodeRelativePath(Url url, String relativePath) {
    if (url == null) {
      return;
    }
    // Looks the node up in the active browser's active project, not in any project passed by the
    // caller.
    Node node = getActiveBrowser().getActiveProject().findNode(url);
    if (node == null) {
      return;
    }
    node.setProperty("CaltalixVCS_Properties_FileRelativePath", relativePath);
  }

  /**
   * Get File Location Path.
   */

  public static String getNodeRelativePath(Url url) {
    if (url == null) {
      return null;
    }
    Node node = getActiveBrowser().getActiveProject().findNode(url);
    if (node == null) {
      return null;
    }
    return node.getProperty("CaltalixVCS_Properties_FileRelativePath");
  }

  /**
   * Action Utilities
   */

  /**
   * Save the project and all other open nodes (Files in the open project) that have been modified.
   */

  public static boolean saveAllModifiedFiles() {
    // The project is saved first. Any failure stops the save and returns false, with the reason in
    // the status bar.
    if (!saveProjectFile()) {
      return false;
    }
    return saveFiles(Browser.getAllOpenNodes(getActiveBrowser().getActiveProject()));
  }

  /**
   * Save a Modified File.
   */

  public static boolean saveFile(Node file) {
    Node[] nodes = new Node[1];
    nodes[0] = file;

    return saveFiles(nodes);
  }

  public static boolean saveProjectFile() {
    Browser browser = getActiveBrowser();
    Project project = browser.getActiveProject();
    try {
      browser.doSave(project); // Save Project
    } catch (Exception e) {
      VCSUtils.setStatusText(Strings.format(Res.projectSaveFailed,
                                            project.getUrl().getFullName(),
                                            e.getMessage()), 2); // Error
      return false;
    }
    return true;
  }

  /**
   * Save Modified Project Files. FileNodes
   */

  public static boolean saveFiles(Node[] files) {
    // Only modified FileNodes are saved. The first failure returns at once, so later files stay
    // unsaved.
    for (int files_count = 0; files_count < files.length; files_count++) {
      if (files[files_count] instanceof FileNode) {
        Node file = files[files_count];

        if (file.isModified()) {
          FileNode fileNode = (FileNode)file;

          try {
            fileNode.save(); // Save File
          } catch (Exception e) {
            VCSUtils.setStatusText(Strings.format(Res.fileSaveFailed,
                file.getDisplayName(), e.getMessage()), 2);
            return false;
          }
        }
      }
    }

    return true;
  }

  /**
   * Save all selected modified Project Files. FileNodes.
   */

  public static boolean saveSelectedModifiedFiles() {
    return saveFiles(getActiveBrowser().getProjectView().getSelectedNodes());
  }

  /**
   * FileNode Utilities
   */

  /**
   * Get File Locations Url From the specified FileNodes.
   */

  public static Url[] getNodesUrl(Node[] nodes) {
    try {
      int ii, nodes_size = nodes.length;
      Url[] urlList = new Url[nodes_size]; // file list
      for (ii = 0; ii < nodes_size; ii++) {
        // A node that isn't a UrlNode makes the whole call report an error and return an empty
        // array.
        urlList[ii] = ( (UrlNode)nodes[ii]).getUrl();
      }
      return urlList;
    } catch (Exception e) {
      showErrorMessage(e);
      return new Url[0];
    }
  }

  /**
   * Return the corresponding File in the StarTeam server for the supplied Url.
   * If there is no File by that name then notify user (if requested) and return null.
   */

  public static File getStFile(Url url, Project project, boolean showErrors) {
    if (url == null) {
      return null;
    }
    Folder stFolder = getStFolder(url, project, showErrors);
    if (stFolder == null) {
      return null; // Couldn't get the folder, notification done already if necessary
    }

    // File names are matched with or without case, following the folder's setting.
    boolean caseSensitive = stFolder.getCaseSensitiveFileNames();

    File file = FileMethods.findFile(stFolder, url.getName(), caseSensitive);
    if (file == null && showErrors) {
      addErrorMessage(Strings.format(Res.fileNotInRepository,
                                     url.getName(),
                                     url.getFullName()));
    }
    return file;
  }

  // Get the StarTeam folder that corresponds to the supplied Url, null if it doesn't exist
  public static Folder getStFolder(Url url, Project project, boolean showErrors) {
    if (url == null) {
      return null;
    }

    Folder rootStFolder = getStRootFolder(project);
    if (rootStFolder == null) {
      // Without a root folder, the error is added only when logged on, so offline projects produce
      // no messages.
      if (isLogonToStServer(project)) {
        if (showErrors) {
          addErrorMessage(Strings.format(Res.noRootFolderForFile, url.getFullName()));
        }
      }
      return null;
    }
    String relativePath = getRelativePath(url.getFileObject(), project);

    if (relativePath == null) {
      return null;
    }

    Folder stFolder = StarTeamFinder.findFolder(rootStFolder,
                                                relativePath);

    if (stFolder == null) {
      if (showErrors) {
        addErrorMessage(Strings.format(Res.folderNotInRepository, relativePath,
                                       url.getFullName()));
      }
      return null;
    }
    return stFolder;
  }

  public static Folder getStFolder(Url url, Project project) {
    return getStFolder(url, project, false);
  }

  public static File getStFile(Url url, Project project) {
    return getStFile(url, project, false);
  }

  public static File getStFile(Node node) {
    if (node == null) {
      return null;
    }
    if ( (node instanceof FileNode) == false) {
      return null;
    }
    return getStFile( ( (FileNode)node).getUrl(), node.getProject(), false);
  }

  public static File getStFileWithError(Node node) {
    return getStFile( ( (FileNode)node).getUrl(), node.getProject(), true);
  }

  /**
   * Return the corresponding ItemList of Stfiles for the supplied list of Urls.
   */

  public static ItemList getFilesInRepositoryWithError(Url[] urlList,
      Project project) {
    // Both an empty list and a missing root folder return null. Files not in the repository and
    // failing files are left out of the list.
    if (urlList.length == 0) {
      return null;
    }
    ItemList stFiles = new ItemList();
    File stFile;

    if (getStRootFolder(project) == null) {
      return null; // Error message already shown
    }

    for (int ii = 0; ii < urlList.length; ii++) {
      try {
        if (urlList[ii] == null) {
          continue;
        }
        stFile = StarTeamVCSUtils.getStFile(urlList[ii], project, true);
        if (stFile == null) { // File not in StarTeam
          continue;
        }
        // The cached copy is discarded before the name is read. A null name afterwards is taken as
        // a deleted or renamed file.
        stFile.discard();
        // Dereferencing null here throws a NullPointerException. The catch below reports it
        // through addErrorMessage, which maps it to Res.nullPointerError, and the file is not
        // added to the list.
        if (stFile.getName() == null) {
          stFile = null;
          stFile.getName(); // Deleted or renamed file
        }
        stFiles.addItem(stFile); // Add to list of Files to be processed
      } catch (Exception e) {
        addErrorMessage(e);
      }
    } // Continue processing other Files

    return stFiles;
  }

  /**
   * Throw a CommandException if the server is not logged on or doesn't respond.
   */

  public static void verifyServerConnection(Server server) throws
      CommandException {
    // Requires both a logged-on state and a successful ping.
    if (server.isLoggedOn() && server.ping()) {
      return; // We are logged on continue
    }
    throw new CommandException(new IOException( (String)null));
  }

  public static void verifyServerConnection(Project project) throws
      CommandException {
    Item rootFolder = getStRootFolder(project);
    // A project with no root folder passes without throwing.
    if (rootFolder == null) {
      return;
    }
    verifyServerConnection(rootFolder.getServer());
  }

  /**
   * Return a new Stfile for the supplied Url if it isn't in the repository yet,
   * creating its folder in the repository if needed; null otherwise.
   */

  public static File getFileNotInRepository(Url url, Project project) {
    if (url == null) {
      return null;
    }
    File stFile;
    java.io.File mirrorFile = url.getFileObject();
    if (!mirrorFile.exists()) {
      return null;
    }
    String relativePath = getRelativePath(mirrorFile, project);
    if (relativePath == null) {
      return null;
    }

    Folder rootStFolder = getStRootFolder(project);
    if (rootStFolder == null) {
      return null; // Didn't connect to server
    }

    Folder stFolder = StarTeamFinder.findFolder(rootStFolder, relativePath);
    if (stFolder == null) {
      // Folder doesn't exist in the repository. Create it
      stFolder = stFolderBuilder(rootStFolder, relativePath);
    }

    if (stFolder == null) {
      return null;
    }

    // Only when the node carries a stored relative path is the folder's working path set to the
    // file's own directory.
    if (getNodeRelativePath(url) != null) {
      stFolder.setAlternatePathFragment(
                                        url.getParent().getFullName());
    }

    boolean caseSensitive = stFolder.getCaseSensitiveFileNames();

    // If File Exists then return null
    if (FileMethods.findFile(stFolder,
                             mirrorFile.getName(), caseSensitive) == null) { // Create the file under this parent folder
      stFile = new File(stFolder);
      stFile.setName(mirrorFile.getName());
      return stFile;
    }
    return null;
  }

  private static boolean isFileNotInRepository(Url url, Project project) {
    java.io.File mirrorFile = url.getFileObject();
    if (!mirrorFile.exists()) {
      return false;
    }
    String relativePath = getRelativePath(mirrorFile, project);
    Folder rootStFolder = getStRootFolder(project);
    if (relativePath == null || rootStFolder == null) {
      return false;
    }
    Folder stFolder = StarTeamFinder.findFolder(rootStFolder, relativePath);
    if (stFolder == null) {
      return true;
    }
    if (getNodeRelativePath(url) != null) {
      stFolder.setAlternatePathFragment(url.getParent().getFullName());
    }
    return FileMethods.findFile(stFolder, mirrorFile.getName(),
                                stFolder.getCaseSensitiveFileNames()) == null;
  }

  /**
   * Get the list of modified, out of date and new files of the project.
   */

  public static VCSFileInfo[] getDiffs(Project project) {
    // Calls run one at a time, so no run clears or fills the shared projectStatus fields while
    // another is still using them.
    synchronized (oneAtTheTime) {
      projectStatusUrl = null;
      projectStatusModifiedItems.clear();
      projectStatusNotInViewFile = false;

      ProgressWindow progWin = new ProgressWindow(Browser.getActiveBrowser());
      Vector modified = new Vector();

      try {
        Folder rootFolder = getStRootFolder(project);
        if (rootFolder == null) {
          return new VCSFileInfo[0];
        }

        // Populate entire tree
        progWin.setIcon(VCSIcons.BUSY_ANIMATION);
        progWin.setOperationText(Res.refreshingOperation);
        progWin.setText(Res.refreshingText);
        progWin.setVisible(true);

        StarTeamNode stNode = getStarTeamNode(project);
        stNode.refreshFolders();
        // Read again after refreshFolders, so the folder below is the one the StarTeam node holds
        // now.
        rootFolder = getStRootFolder(project);

        // Depth -1 loads file items for the whole tree in one call before the per-file status
        // loop. This is the same depth refreshFilesItemsPane uses for full scope.
        rootFolder.populateNow(((Item) rootFolder).getServer().
                               getTypeNames().
            FILE, null, -1);

        // save all open modified files before obtaining their states
        progWin.setOperationText(Res.savingFilesOperation);
        progWin.setText("");

        // Editor buffers are written to disk before statuses are computed, so unsaved edits count.
        saveAllModifiedFiles();

        // Load All Files In Tree
        ArrayList fileList = new ArrayList();
        getStFolderFiles(rootFolder, fileList);

        progWin.setOperationText(Res.checkingStatusOperation);
        HashSet foundFiles = new HashSet(fileList.size());
        for (int iX = 0; iX < fileList.size(); iX++) {
          try {
            progWin.setText(Strings.format(Res.progressCountFormat, new Integer(iX), new Integer(fileList.size())));
            File stFile = (File)fileList.get(iX);
            foundFiles.add(stFile.getFullName());
            int status = stFile.getStatus();

            if (status != 0) {
              if (status == 3 ||
                  status == 1 ||
                  status == 6) {
                projectStatusModifiedItems.add(stFile);
              }
              // Status 6 is re-read after refreshing from the server. The file may already have
              // been counted as modified above.
              if (status == 6) {
                FileMethods.updateStatus(stFile); // Refresh with information from the server
                status = stFile.getStatus();
              }

              if (status != 0) {
                java.io.File file = new java.io.File(stFile.getFullName());
                if (status == 1) {
                  modified.add(new VCSFileInfo(new Url(file),
                                               new StFileStatus(1)));
                } else if (status == 2) {
                  Url url = new Url(file);
                  boolean isInDeleteList = VCSDeleteNotifier.isInDeleteList(project,
                      url);
                  // For a renamed file the entry shows the new Url, with status 7 holding both the
                  // old and the new Url.
                  if (VCSRenameNotifier.isInFromRenameList(project,
                                                           url)) { // Display the name of the new file not the old one
                    Url renamedUrl = VCSRenameNotifier.getRenameToUrl(project, url);
                    modified.addElement(new VCSFileInfo(renamedUrl,
                        new StFileStatus(7, url,
                                         renamedUrl)));
                  } else if (isInDeleteList)
                  {
                    modified.add(new VCSFileInfo(url,
                        new StFileStatus(2, isInDeleteList)));
                  }

                  else
                   {
                    modified.add(new VCSFileInfo(url,
                                                 new StFileStatus(2)));
                  }
                }
                else if (status == 3) {
                  modified.add(new VCSFileInfo(new Url(file),
                                               new StFileStatus(3)));
                }
                else if (status == 5) {
                  modified.add(new VCSFileInfo(new Url(file),
                                               new StFileStatus(5)));
                }
                else if (status == 6) {
                  modified.add(new VCSFileInfo(new Url(file),
                                               new StFileStatus(6)));
                }
              }
            }
          } catch (Exception e) {
            addErrorMessage(e);
          }
        }
        // Check for New Files
        progWin.setOperationText(Res.checkingNewFilesOperation);
        Url[] files = StarTeamVCSOperations.getIncludeFiles(project);
        String SBASDir = ".sbas";
        for (int nX = 0; nX < files.length; nX++) {
          progWin.setText(Strings.format(Res.progressCountFormat, new Integer(nX), new Integer(files.length)));
          Url url = files[nX];
          // Files already found in the repository, and files whose parent directory is named .sbas
          // in any letter case, are never reported as new.
          if (!foundFiles.contains(url.getFullName()) &&
              !url.getFileObject().getParentFile().getName().equalsIgnoreCase(SBASDir) &&
              isFileNotInRepository(url, project)) {
            // Set before the rename check, so a file that is only renamed still marks the project
            // as having files outside the view.
            projectStatusNotInViewFile = true;
            if (VCSRenameNotifier.isInToRenameList(getActiveBrowser().
                getActiveProject(), url)) { // Ignore renamed files
              continue;
            }
            java.io.File file = url.getFileObject();
            FileSyncInfo localFileInfo = SyncInfoManager.getFileSyncInfo(( (
                Item)rootFolder).getView(), file);
            StFileStatus fStatus;
            if (localFileInfo != null) {
              // The cheap timestamp check runs first. The MD5 comparison runs only when the
              // timestamps differ. Status 9 means the content changed, 8 means it is in sync, and
              // 4 means there is no sync record.
              boolean fileInfo = !SyncInfoManager.isInSyncByTime(localFileInfo, file);
              if (fileInfo) { // Check for MD5 only if the timestamp has changed.
                fileInfo = !SyncInfoManager.isInSyncByMD5(localFileInfo, file);
              }
              if (fileInfo) {
                fStatus = new StFileStatus(9);
              } else {
                fStatus = new StFileStatus(8);
              }
            }
            else {
              fStatus = new StFileStatus(4);
            }
            modified.addElement(new VCSFileInfo(url, fStatus));
          }
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
      progWin.setVisible(false);
      progWin.dispose();
      VCSFileInfo[] diffs = new VCSFileInfo[modified.size()];
      modified.copyInto(diffs);
      // Set only after the list is complete, and also after a caught exception. On the early
      // return for a missing root folder it stays null.
      projectStatusUrl = project.getUrl();
      return diffs;

    }
  }

  /**
   * Refresh the file items pane
   */

  public static void refreshFilesItemsPane(Browser browser) {
    Project project = browser.getActiveProject();
    NodeViewer nodeViewer = browser.getActiveViewer(getStarTeamNode(project));
    if (nodeViewer == null) {
      return;
    }
    Folder rootFolder = getStRootFolder(project);
    ItemsPane filesPane = ( (StarTeamFolderNodeViewer)nodeViewer).
        getTabbedItemsPane().getItemsPane( ( (Item)rootFolder).getServer().
                                          getTypeNames().FILE);
    Folder selectedFolder = filesPane.getCurrentFolder();

    // Force items panel to refresh and list items.
    selectedFolder.discardItems(( (Item)selectedFolder).getTypeNames().FILE,
                                filesPane.isFullScope() ? -1 : 1);
    filesPane.refresh(false);
  }

  /**
   * Load Folder Files
   */

  public static void getStFolderFiles(Folder filesFolder, ArrayList fileList) {
    // Null arguments are ignored. Files of a folder are added before those of its subfolders.
    if (filesFolder == null || fileList == null) {
      return;
    }
    Item items[] = filesFolder.getItems( ( (Item)filesFolder).getTypeNames().
                                        FILE);

    for (int items_count = 0; items_count < items.length; items_count++) {
      fileList.add(items[items_count]);
    }

    Folder subFolders[] = filesFolder.getSubFolders();
    if (subFolders == null) {
      return;
    }
    for (int s_count = 0; s_count < subFolders.length; s_count++) {
      getStFolderFiles(subFolders[s_count], fileList); // Recurse
    }
  }

  /**
   * Does the url list contain this Url.
   * If the list is <code>null</code> return <code>false</code>.
   *
   * @param url the Url to check for
   * @param inUrlList the List of Url to check this Url within
   * @return boolean True if supplied Url exists in supplied list of Urls, False otherwise.
   */

  public static boolean isInUrlList(Url url, Url[] inUrlList) {
    if (inUrlList != null) {
      for (int count = 0; count < inUrlList.length; count++) {
        if (url.compareTo(inUrlList[count]) == 0) {
          return true; // File exists in list
        }
      }
    }
    return false;
  }

  /**
   * Does the file list contain this file.
   * If the list is <code>null</code> return <code>false</code>.
   * @param file the File to check for
   * @param fileList the array of java.io.File to check this file within
   * @return boolean True if supplied File exists in supplied list of files, False otherwise.
   */

  public static boolean isInFileList(java.io.File file, java.io.File[] fileList) {
    if (fileList != null) {
      for (int count = 0; count < fileList.length; count++) {
        if (file.compareTo(fileList[count]) == 0) {
          return true; // File exists in list
        }
      }
    }
    return false;
  }

  /**
   * StarTeam Listeners
   */

  /**
   * Listen for project and node events to keep the active browser and StarTeam Node up to date.
   */

  public static void addStaticBrowserListeners() {
    Browser.addStaticBrowserListener(new BrowserAdapter() {
      public void browserProjectClosed(Browser browser, Project project) {
        // Cleanup is queued on the Swing event queue rather than run inside the close
        // notification.
        SwingUtilities.invokeLater(new ProjectClosedRunnable(project));
      }

      /**
       * Update Project View Lightweight Node
       */

      public void browserProjectActivated(Browser browser, Project project) {
        StarTeamVCSUtils.setActiveBrowser(browser);
        if (project != null) {
          StarTeamVCSUtils.updateStarTeamNode(project);
        }

      }

      //This method is called each time a node in a project is activated.
      public void browserNodeActivated(Browser browser, Node node) {
        StarTeamVCSUtils.setActiveBrowser(browser);
      }
    });
  }

  /**
   * GUI Utilities
   */

  private static Browser activeBrowser;

  public static void setActiveBrowser(Browser browser) {
    if (browser != null) {
      activeBrowser = browser;
    }
    // The global active browser always wins. The argument is kept only when there is none.
    if (Browser.getActiveBrowser() != null) {
      activeBrowser = Browser.getActiveBrowser();
    }
  }

  public static Browser getActiveBrowser() {
    // Falls back on the last remembered browser when no browser is active.
    if (Browser.getActiveBrowser() != null) {
      activeBrowser = Browser.getActiveBrowser();
    }
    return activeBrowser;
  }

  /**
   * Get StarTeam Item object associated with supplied ItemNode
   */

  public static Item getStItem(ItemNode node) {
    int nodeID = node.getItemID();

    // The item is looked up in the view of the project's root folder. The node's class decides the
    // item type.
    Item rootFolder = getStRootFolder(node.getProject());
    if (rootFolder == null) {
      return null;
    }

    Item item;
    TypeNames typeNames = rootFolder.getTypeNames();
    String componentName;
    if (node instanceof ChangeRequestNode) {
      componentName = typeNames.CHANGEREQUEST;
    } else if (node instanceof RequirementNode) {
      componentName = Global.m_RequirementComponentName;
    } else if (node instanceof TopicNode) {
      componentName = typeNames.TOPIC;
    } else if (node instanceof TaskNode) {
      componentName = typeNames.TASK;
    } else {
      return null; // Not One of my Item Nodes
    }

    View view = rootFolder.getView();
    Server server = view.getServer();

    item = view.findItem(server.typeForName(componentName), nodeID);

    return item;
  }

  /**
   * Get the Display Name for ItemNode from the supplied Item
   */

  public static String getDefaultItemNodeDisplayName(Item item) {
    String defaultName;
    String componentName = item.getType().getName();

    if (componentName.equals(item.getTypeNames().CHANGEREQUEST)) {
      defaultName = Global.m_ChangeRequestNodeDisplayName + " " +
          ( (ChangeRequest)item).getNumber();
    } else if (componentName.equals(item.getTypeNames().TASK)) {
      defaultName = Global.m_TaskNodeDisplayName + " " +
          ( (Task)item).getNumber();
    } else if (componentName.equals(item.getTypeNames().TOPIC)) {
      defaultName = Global.m_TopicNodeDisplayName + " " +
          ( (Topic)item).getNumber();
    } else if (componentName.equals(Global.m_RequirementComponentName)) {
      defaultName = Global.m_RequirementNodeDisplayName + " " +
          item.get("RequirementNumber");
    } else {
      // Other item types get an empty name. createShortCutNode returns null for the same types.
      return "";
    }

    // The first character of StarTeamNode's delimiter becomes a space, so a display name never
    // contains it. For example, a Task number 42 becomes the Task display name plus " 42".
    return defaultName.replace(StarTeamNode.getDelim().charAt(0), ' ');
  }

  /**
   * Get ProjectTree Nodes
   */

  private static void collectFileNodes(Node node, Hashtable fileNodes) { // To Hashtable
    Node[] nodeList = node.getDisplayChildren();
    for (int ii = 0; ii < nodeList.length; ii++) {
      Node nextNode = nodeList[ii];
      if (nextNode instanceof FileNode &&
          !fileNodes.contains(nextNode.getDisplayName())) {
        // Keyed by long display name, so nodes with the same long name count once. The order of
        // the result is not defined.
        fileNodes.put(nextNode.getLongDisplayName(), nextNode);
      }

      if (node.hasDisplayChildren()) {
        collectFileNodes(nextNode, fileNodes);
      } // Recurse
    }
  }

  public static Vector getFileNodes(Project project) {
    Hashtable fileNodes = new Hashtable(200);
    collectFileNodes(project, fileNodes);
    Iterator iter = fileNodes.values().iterator();
    Vector result = new Vector(fileNodes.size());

    while (iter.hasNext()) {
      result.add(iter.next());
    }
    return result;
  }

  /**
   * Refresh ProjectTree Nodes
   */

  public static void refreshProjectTree(Project project) {
    if (project == null) {
      return;
    }
    if (getActiveBrowser() == null) {
      return;
    }

    getActiveBrowser().getProjectView().refreshTree(project);
  }

  /**
   * StarTeamEnabled GUI display of StarTeam related functionality.
   *
   * @return boolean    indicates whether StarTeam is enabled.
   */

  public static boolean isStarTeamEnabled() {
    return starTeamEnabledProperty.getBoolean();
  }

  /**
   * Do the supplied Servers represent the same Server and user.
   */

  public static boolean sameServer(Server server1, Server server2) {
    // Both servers must have been registered with addConnectedServer. getUserId reads the account
    // without a null check.
    int user1 = StarTeamVCSUtils.getUserId(server1),
        user2 = StarTeamVCSUtils.getUserId(server2);
    String address = server1.getAddress(),
        address2 = server2.getAddress();
    int port = server1.getPort(), port2 = server2.getPort();

    return (user1 == user2 && address.equalsIgnoreCase(address2) &&
            port == port2);
  }

  /**
   * Return the Server of the current folder of the StarTeam view frame.
   */

  public static Server getStFrameServer() {
    if (stViewFrame == null) {
      return null; // Frame hasn't been opened yet
    }

    return ( (Item)stViewFrame.getCurrentFolder()).getServer();
  }

  /**
   * stViewFrame references the StarTeam ViewFrame.
   */

  private static ViewFrame stViewFrame;

  public static void setStViewFrame(ViewFrame stViewFrameIn) {
    stViewFrame = stViewFrameIn;
  }

  public static ViewFrame getStViewFrame() {
    return stViewFrame;
  }

  /**
   * Shared StarTeamFrame, created on first use.
   */
  private static StarTeamFrame starTeamFrame;

  public static StarTeamFrame getStarTeamFrame() {
    if (starTeamFrame == null) {
      starTeamFrame = new StarTeamFrame();
    }

    return starTeamFrame;
  }

  /**
   * Return the logon name of the user connected to the supplied server.
   */

  public static String getUserName(Server server) {
    // The server must be registered with addConnectedServer, or the account here is null.
    MyUserAccount usrAcc = (MyUserAccount)connectedAccounts.get(server);

    return usrAcc.getLogOnName();
  }

  /**
   * Return The User ID for this Server
   */

  public static int getUserId(Server server) {
    MyUserAccount usrAcc = (MyUserAccount)connectedAccounts.get(server);

    return usrAcc.getID();
  }

  public static void removeConnectedServer(Server server) {
    connectedAccounts.remove(server);
  }

  public static void addConnectedServer(Server server, MyUserAccount usrAcc) {
    connectedAccounts.put(server, usrAcc);
  }

  public static boolean isCurrentServer(String serverName, String userName) {
    // Matches only the single cached connection. Server and user names are compared with case.
    return (connectedServerName != null && connectedUserName != null &&
            connectedServer != null && connectedServer.isLoggedOn() &&
            serverName.equals(connectedServerName) &&
            userName.equals(connectedUserName));
  }

  /**
   * Static methods only, so no instances are made.
   */
  private StarTeamVCSUtils() {
  }
}
