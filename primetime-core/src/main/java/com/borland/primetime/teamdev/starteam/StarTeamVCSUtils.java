/*
 * Connects IDE projects to a StarTeam repository using static helpers. A project's server,
 * project, view, folder and user come from its "team" auto-properties. getStRootFolder(Project) is
 * the central path: it returns the root folder cached on the project's StarTeam node, or else logs
 * on through getStServer, resolves project, view and folder, and caches the result on that node.
 * If that fails, it marks the project off-line. Local file URLs are mapped onto repository folders
 * and files from that root. Errors go to dialogs, the status bar or the message view. The code
 * shares static state: the last logged-on server, a server-to-account map, the off-line project
 * list and the remembered browser.
 */
package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAdapter;
import com.borland.primetime.ide.Message;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.properties.InfoBooleanProperty;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class StarTeamVCSUtils
{

  /**
   * Global switch read by isStarTeamEnabled; while it is false, getStServer returns null before
   * any lookup or logon.
   */
  private  static final InfoBooleanProperty starTeamEnabled = new InfoBooleanProperty("TeamDev", "starteam-enabled");
  /**
   * Maps each logged-on Server to its user account, filled by getStServer through
   * addConnectedServer. getUserName, getUserId and sameServer read the account from here, so a
   * server passed to them needs an entry.
   */
  private static java.util.HashMap connectedAccounts = new java.util.HashMap();
  /**
   * Text used when a connection-type failure is recognised, and in place of an empty StarTeam
   * error message.
   */
  public static String m_cantConnectMsg = Res.cantConnect;
  /**
   * Set only through setStViewFrame; getStFrameServer returns null while it is unset.
   */
  private static ViewFrame stViewFrame = null;
  private static StarTeamFrame starTeamFrame = null;
  /**
   * Fallback browser, returned by getActiveBrowser whenever the IDE reports no active browser.
   */
  private static Browser activeBrowser = null;
  /**
   * Projects whose root-folder lookup failed. getStRootFolder and isLogonToStServer answer at once
   * for these projects instead of prompting again. removeProjectAsOffLine replaces this Vector, so
   * a reference taken earlier from getOffLineProjects stops seeing later changes.
   */
  private static java.util.Vector offLineProjects = new java.util.Vector(); 

  static Vector getOffLineProjects() {return offLineProjects;} 

  /**
   * Cached on first use by positionItemsPane, so Class.forName runs at most once while it stays
   * set.
   */
  static Class viewerClass;

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers can load a
   * class inside an expression without a try block.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


  /**
   * Takes the selected items of the current tab. For each item with no shortcut yet, it adds a
   * shortcut under the project. If a shortcut already exists under a different name, it warns
   * instead. Finally it persists the shortcut nodes of the browser's active project. The project
   * must have an attached StarTeam node.
   */
  public static void createShortCutNodes(Browser browser, Project project, TabbedItemsPane pnlMetaType)
  {
    ItemsPane itemsPane = pnlMetaType.getSelectedPane();
    Items items = itemsPane.getSelectedItems();
    StarTeamNode stNode = getStarTeamNode(project);
    String displayName;
    for (int i = 0; i  < items.size() ; i++)
    {
      Item item = items.getAt(i);
      displayName = getDefaultItemNodeDisplayName(item);
      LightweightNode itn = stNode.findShortCut(item);
      if (itn == null)
      {
        StarTeamVCSUtils.createShortCutNode(item, project);
      }
      else
      {
        // An existing shortcut is never replaced. A shortcut that still carries the default name
        // is kept silently. A renamed one, for example one whose user renamed it from the default,
        // only produces a warning naming both the default and the current name.
        if (!displayName.equals(itn.getDisplayName()))
        {
          String msg = Strings.format(com.borland.primetime.teamdev.starteam.Res.shortCutExistsWarning, displayName, itn.getDisplayName());
          StarTeamVCSUtils.showWarningMessage(browser, msg);
        }
      }
    }
    StarTeamVCSUtils.writeItemNodes(browser.getActiveProject());
  }


  /**
   * Chooses the lightweight node type from the item's type name: change request, task, topic or
   * requirement. Any other type returns null and creates nothing. The node keeps only the item ID;
   * getStItem later finds the item again from that ID and the node's class.
   */
  public static ItemNode createShortCutNode(Item item, String displayName, Project project)
  {
    String nodeTypeName = "";
    String itemTypeName = item.getType().getName();
    if (itemTypeName.equals(item.getTypeNames().CHANGEREQUEST))
      nodeTypeName = "ChangeRequest";
    else if (itemTypeName.equals(item.getTypeNames().TASK))
      nodeTypeName = "Task";
    else if (itemTypeName.equals(item.getTypeNames().TOPIC))
      nodeTypeName = "Topic";
    else if (itemTypeName.equals(Global.m_RequirementComponentName))
      nodeTypeName = "Requirement";
    else
      return null;

    // Created with a null parent node; the shortcut is tied to the project only through the
    // project argument.
    ItemNode itemNode = (ItemNode)LightweightNode.createLightweightNode(nodeTypeName, project, null, displayName);
    itemNode.init(item.getItemID());
    return itemNode;
  }

  public static ItemNode createShortCutNode(Item item, Project project)
  {
    String displayName = getDefaultItemNodeDisplayName(item);
    return createShortCutNode(item, displayName, project);
  }


  /**
   * Persists shortcut nodes through the project's StarTeam node, which has to exist.
   */
  public static void writeItemNodes(Project project)
  {
    StarTeamNode stNode = StarTeamVCSUtils.getStarTeamNode(project);
    stNode.writeNodes();
  }


  /**
   * Shows a file or shortcut node in the StarTeam folder viewer. It finds the repository item,
   * switches the tabbed pane to that item's type, and makes the item's parent folder current in
   * both the items pane and the folder tree. Only then does it expand and select the item in that
   * pane. Nodes with no matching repository item return without touching the viewer.
   */
  public static void positionItemsPane(Node node)
  {
    Item item = null;
    if (node instanceof FileNode)
      item = StarTeamVCSUtils.getStFile(node);
    else if (node instanceof ItemNode)
      item = StarTeamVCSUtils.getStItem((ItemNode)node);
    if (item == null) return;

    Browser browser = StarTeamVCSUtils.getActiveBrowser();
    StarTeamFolderNodeViewer viewer = (StarTeamFolderNodeViewer)
      browser.getViewerOfType(StarTeamVCSUtils.getStarTeamNode(node.getProject())
                            , (viewerClass == null ? (viewerClass = loadClass("com.borland.primetime.teamdev.starteam.ui.StarTeamFolderNodeViewer")) : viewerClass));

    TabbedItemsPane pnlMetaType = viewer.getTabbedItemsPane();
    ItemsPane pnlPerType = pnlMetaType.getItemsPane(item.getType().getName());
    pnlMetaType.setCurrentItemsPane(pnlPerType);
    pnlMetaType.setCurrentFolder(item.getParentFolder());
    FolderPane pnlFolder = viewer.getFolderPane();
    FolderTree tree = pnlFolder.getFolderTree();
    tree.setSelectedFolder(item.getParentFolder());
    // The folder tree selection is set programmatically, and the folder pane is then told about it
    // through selectionChanged.
    pnlFolder.selectionChanged(tree);
    pnlPerType.expandAndSelectItem(item);
  }


  /**
   * Linear search by ID over the view's labels; null when no label has that ID.
   */
  private static Label findLabelByID(View view, int labelID)
  {
    Label[] labels = view.getLabels();
    for (int i = 0; i < labels.length; i++)
      if (labels[i].getID() == labelID)
        return labels[i];
    return null;
  }

  /**
   * Linear search by ID over the promotion states of the view's promotion model; null when none
   * matches.
   */
  private static PromotionState findPromotionStateByID(View view, int promotionStateID)
  {
    PromotionState[] pss = view.getPromotionModel().getPromotionStates();
    for (int i = 0; i< pss.length; i++)
      if (pss[i].getID() == promotionStateID)
        return pss[i];
    return null;
  }

  /**
   * Builds the items-pane title from three parts: Res.folderTitlePrefix, then the folder hierarchy
   * cut to fit, then a postfix naming the view configuration. The configuration is tip, time-based
   * (with its date), promotion-state based (with the state's name), label based (with the label's
   * name), or a default one otherwise. Full-scope panes get Res.fullScopePrefix in the postfix;
   * other panes get two spaces.
   */
  public static String getViewConfigTitle(ItemsPane pnlImp)
  {
    int MAX_LEN = 96;
    Folder p = pnlImp.getCurrentFolder();
    View view = ((Item)p).getView();
    boolean isFullScope = pnlImp.isFullScope();
    ViewConfiguration viewCfg = view.getConfiguration();

    String viewCfgTitle = viewCfg.toString();
    if (viewCfg.isTip()) {
      viewCfgTitle = Res.tipConfiguration;
    } else {
      String scope = Res.defaultConfiguration;
      if (viewCfg.isTimeBased()) {
        OLEDate sbDate = viewCfg.getTime();
        scope = Strings.format(Res.timeBasedConfiguration, sbDate.toString());
      } else if (viewCfg.isPromotionStateBased()) {
        PromotionState ps = findPromotionStateByID( view, viewCfg.getPromotionStateID());
        scope = Strings.format(Res.promotionStateConfiguration, ps.getName());
      } else if (viewCfg.isLabelBased()) {
        Label l = findLabelByID( view, viewCfg.getLabelID());
        scope = Strings.format(Res.labelConfiguration, l.getName());
      }
      viewCfgTitle = Strings.format(Res.viewConfigurationTitle, scope);
    }
    // Worked example: with a 30-character postfix, the folder hierarchy is cut to its first 66
    // characters, so the title stays within MAX_LEN of 96 plus the Res.folderTitlePrefix prefix.
    String viewCfgTitlePostfix = (isFullScope ? Res.fullScopePrefix : "  ") + viewCfgTitle;
    int desiredFolderHierarchyLength = 0;
    // When the postfix alone is 96 characters or longer, the hierarchy length becomes 0. For a
    // 100-character postfix, the title is just prefix plus postfix, with no folder text.
    if( MAX_LEN > viewCfgTitlePostfix.length() ) {
      desiredFolderHierarchyLength = MAX_LEN - viewCfgTitlePostfix.length();
    } else {
      desiredFolderHierarchyLength = 0;
    }
    String subTitle = p.getFolderHierarchy();
    if (subTitle.length() > desiredFolderHierarchyLength) {
      subTitle = subTitle.substring(0, desiredFolderHierarchyLength);
    }

    subTitle = Res.folderTitlePrefix + subTitle + viewCfgTitlePostfix;
    return subTitle;
  }

  public static Folder findCorrespondingFolderWithNoDefault(com.caltalix.starteam.Folder F, View V)
  {

    // The first path segment is dropped, together with the first separator, and backslashes become
    // slashes. For example, "Root" + separator + "src" + separator + "a" becomes "src/a". A
    // hierarchy that ends right after its first separator, or the root's own name with no
    // separator, gives "", which findFolder treats relative to the view's root folder.
    String path = F.getFolderHierarchy();
    int index = path.indexOf(Global.m_StarTeamFolderSeparator);
    if (index == -1 || path.length() == (index + 1))
      path = "";
    else
      path = path.substring(index + 1);
    path = path.replace('\\','/');
    Folder folder = StarTeamFinder.findFolder(V.getRootFolder(), path);
    return folder;
  }

  /**
   * Same mapping as findCorrespondingFolderWithNoDefault, but a folder missing from V falls back
   * to V's root folder, so the result is never null unless the root itself is.
   */
  public static Folder findCorrespondingFolder(com.caltalix.starteam.Folder F, View V)
  {
    Folder stFolder = StarTeamVCSUtils.findCorrespondingFolderWithNoDefault(F, V);
    if (stFolder == null)
      stFolder = V.getRootFolder();
    return stFolder;
  }

  // collects the modified files of the folder tree into the given list
  public static void getModifiedItems(Folder currFolder, ItemList files)
  {
    // Walks the folder tree depth first, this folder's files before its subfolders. Files whose
    // extension is a registered project extension are skipped. Only status codes 3, 1 and 6 are
    // added. An IOException while reading one file's status is reported, and the walk continues
    // with the next file.
    Item[] items = currFolder.getItems(((Item)currFolder).getTypeNames().FILE);
    for (int i = 0; i < items.length; i++)
    {
      File file = (File)items[i];
      if (!StarTeamVCSUtils.isProjectFileName(file.getName())) {
        try
        {
          int status = file.getStatus();
          if (status == 3 || status == 1 || status == 6)
            files.addItem(file);
        }
        catch (IOException e)
        {
          StarTeamVCSUtils.showErrorMessage(e);
        }
      }
    }

    Folder[] folders = currFolder.getSubFolders();
    for (int i = 0; i < folders.length; i++)
      StarTeamVCSUtils.getModifiedItems(folders[i], files);
  }

  /**
   * Returns true at the first project file node that exists on disk, is absent from the
   * repository, and is not the target of a pending rename. It returns false when every file node
   * is already in the repository, or when the project has no root folder.
   */
  public static boolean isAtLeastOneFileNotInView(Project project)
  {
    Vector fileNodes = getFileNodes(project);
    for(int i = 0; i < fileNodes.size(); ++i){
      Url url = ((FileNode)fileNodes.get(i)).getUrl();
      if (isFileNotInRepository(url, project)) {
        if( !VCSRenameNotifier.isInToRenameList(StarTeamVCSUtils.getActiveBrowser().getActiveProject(), url)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Refreshes the shortcut nodes and then redraws the project tree; projects with no StarTeam node
   * are left alone.
   */
  public static void updateItemNodes(Project project)
  {
    StarTeamNode stNode = StarTeamVCSUtils.getStarTeamNode(project);
    if (stNode == null) return;
    stNode.refreshForProcessItem();
    StarTeamVCSUtils.refreshProjectTree(project);
  }

  /**
   * Makes sure the project has exactly one attached StarTeam node. If the first node found has a
   * parent, that first node is kept and every later one is destroyed. If no node exists, or the
   * first one is detached, a new node is created under the project and existing ones are left in
   * place. The project tree is redrawn either way.
   */
  public static void updateStarTeamNode(Project project)
  {
    LightweightNode[] nodes = project.findNodes(LightweightNode.findLightweightNodeClass("StarTeam"));
    StarTeamNode node = null;
    if (nodes != null && nodes.length != 0 && nodes[0].getParent() != null) {
      for (int i = 0; i < nodes.length; i++) {
        if (node != null)
          nodes[i].destroy();
        else
          node = (StarTeamNode)nodes[i];
      }
    } else {
      node =
          (StarTeamNode)LightweightNode.createLightweightNode("StarTeam", project, project, Global.m_StarTeamNodeDisplayName);

    }
    StarTeamVCSUtils.refreshProjectTree(project);
  }

  /**
   * Returns null if the StarTeam node class is not registered
   * or the project has no attached StarTeam node.
   */
  public static StarTeamNode getStarTeamNode(Project project)
  {
    Class stLightNodeClass = LightweightNode.findLightweightNodeClass("StarTeam");
    if (stLightNodeClass == null) return null;

    LightweightNode[] nodes = project.findNodes(stLightNodeClass);

    if (nodes != null && nodes.length != 0) {
      // Only the first node found is checked, so a detached first node gives null even if a later
      // one is attached.
      if (nodes[0].getParent() == null) {
        return null;
      } else {
        return (StarTeamNode)nodes[0];
      }
    } else {
      return null;
    }
  }

  /**
   * Removes every StarTeam node of the project. Each node's shortcuts are removed before the node
   * itself is destroyed. Any exception is shown through showErrorMessage, and nodes after the
   * failing one are not processed.
   */
  public static void removeStarTeamNode(Project project)
  {
    try
    {
      LightweightNode[] nodes = project.findNodes(LightweightNode.findLightweightNodeClass("StarTeam"));
      if (nodes != null && nodes.length > 0)
      for (int i = 0; i < nodes.length; i++)
      {
        StarTeamNode node = (StarTeamNode)nodes[i];
        node.removeShortCuts();
        node.destroy();
      }
      StarTeamVCSUtils.refreshProjectTree(project);
    }
    catch (java.lang.Exception e)
    {
      showErrorMessage(e);
    }
  }


  /**
   * Returns the JOptionPane result, YES_OPTION or NO_OPTION, or CLOSED_OPTION when the dialog is
   * dismissed. The question text is wrapped with UI.wrapText first.
   */
  public static int showQuestion(java.awt.Component parentComponent, String title, String question)
  {
    return
      javax.swing.JOptionPane.showConfirmDialog(parentComponent, UI.wrapText(question), title, javax.swing.JOptionPane.YES_NO_OPTION);
  }

  /**
   * Adds a final period when one is missing, for example "Login failed" becomes "Login failed.",
   * and an empty message becomes ".". Messages that StarTeamVCSOperations.isCalledFromCommit
   * accepts are dropped. With a null parent, the message goes to the status bar at level 2 instead
   * of a dialog.
   */
  public static void showErrorMessage(java.awt.Component parentComponent, String errorMessage)
  {
    if (!errorMessage.endsWith("."))
      errorMessage += '.';
    if (StarTeamVCSOperations.isCalledFromCommit(errorMessage)) return;
    if (parentComponent != null)
      JOptionPane.showMessageDialog(parentComponent, UI.wrapText(errorMessage), Global.m_errorMessageTitle, JOptionPane.ERROR_MESSAGE);
    else
      VCSUtils.setStatusText(errorMessage, 2);
  }

  /**
   * Uses getStarTeamError to classify the throwable. Unrecognised throwables fall back to their
   * toString text. A recognised StarTeam error with an empty message is replaced by
   * m_cantConnectMsg.
   */
  public static void showErrorMessage(java.awt.Component parent, Throwable ex)
  {
    String msg = getStarTeamError(ex);
    boolean fromStarTeam = msg != null ? true : false;
    if (msg == null)
      msg = ex.toString();
    if (msg.length() == 0 && fromStarTeam)
      msg = m_cantConnectMsg;
    if (StarTeamVCSOperations.isCalledFromCommit(msg)) return;
    // Only StarTeam errors with a parent open a dialog. Everything else goes to the status bar
    // through Res.errorStatusFormat.
    if (fromStarTeam && parent != null)
      StarTeamVCSUtils.showErrorMessage(parent, msg);
    else
      VCSUtils.setStatusText(Strings.format(Res.errorStatusFormat, msg), 2);
  }

  /**
   * Returns null for throwables it does not recognise; callers use that null to tell StarTeam
   * errors from others. A ServerException mentioning "is currently unavailable", any
   * CommandException, and any IllegalStateException all count as connection failures. For these it
   * returns m_cantConnectMsg and also logs every project on the active project's server off,
   * saving viewer changes. The unavailable test runs first, so other ServerExceptions fall through
   * to their own error message.
   */
  public static String getStarTeamError(Throwable ex)
  {
    String msg = null;
    boolean unavailable = false;
    if ((ex instanceof com.caltalix.starteam.ServerException) && ((ServerException)ex).getMessage().indexOf("is currently unavailable") != -1)
      unavailable = true;
    if (unavailable || (ex instanceof com.caltalix.starteam.vts.comm.CommandException) || (ex instanceof IllegalStateException))
    {
      msg = m_cantConnectMsg;
      Project activeProject = StarTeamVCSUtils.getActiveBrowser().getActiveProject();
      if (activeProject != null)
        StarTeamVCSUtils.logAllProjectsOffThisServer(activeProject, true);
    }
    else if (ex instanceof com.caltalix.starteam.SDKRuntimeException)
    {
      // SDKRuntimeException wraps another exception, and the wrapped exception's message is the
      // one reported.
      msg = ((SDKRuntimeException)ex).getException().getMessage();
    }
    else if (ex instanceof ServerException)
      msg = ((ServerException)ex).getErrorMessage();
    else if (ex instanceof CommandException)
      msg = ex.getMessage();
    else if (ex instanceof NullPointerException)
      msg = Res.nullPointerError;
    return msg;
  }

  /**
   * Uses the active browser as dialog parent; when there is no active browser, the message goes to
   * the status bar.
   */
  public static void showErrorMessage(String errorMessage)
  {
    StarTeamVCSUtils.showErrorMessage(StarTeamVCSUtils.getActiveBrowser(), errorMessage);
  }

  public static void showErrorMessage(Throwable e)
  {
    StarTeamVCSUtils.showErrorMessage(StarTeamVCSUtils.getActiveBrowser(), e);
  }

  /**
   * Compares the file's extension with every registered project extension, ignoring case.
   * getModifiedItems uses this to leave project definition files out of the modified list.
   */
  public static boolean isProjectFileName(String fileName)
  {
    String[] projectExtensions = Project.getRegisteredProjectExtensions();
    String fileExtension = FileMethods.getExtension(fileName);
    for (int i = 0; i < projectExtensions.length; i++)
      if (fileExtension.equalsIgnoreCase(projectExtensions[i]))
        return true;
    return false;
  }

  /**
   * Also dropped when isCalledFromCommit accepts the text. With a null parent, the message goes to
   * the status bar at level 1; showInformationMessage uses level 0 and showErrorMessage level 2.
   */
  public static void showWarningMessage(java.awt.Component parentComponent, String warningMessage)
  {
    if (StarTeamVCSOperations.isCalledFromCommit(warningMessage)) return;
    if (parentComponent != null)
      JOptionPane.showMessageDialog(parentComponent, UI.wrapText(warningMessage), Global.m_warningMessageTitle, JOptionPane.WARNING_MESSAGE);
    else
      VCSUtils.setStatusText(Strings.format(warningMessage, warningMessage), 1);
  }

  public static void showInformationMessage(java.awt.Component parentComponent, String infoMessage)
  {
    if (StarTeamVCSOperations.isCalledFromCommit(infoMessage)) return;
    if (parentComponent != null)
      JOptionPane.showMessageDialog(parentComponent, UI.wrapText(infoMessage), Global.m_infoMessageTitle, JOptionPane.INFORMATION_MESSAGE);
    else
      VCSUtils.setStatusText(Strings.format(infoMessage, infoMessage), 0);
  }

  /**
   * Derives the text the same way as showErrorMessage(Component, Throwable), including the
   * connection-failure log-off inside getStarTeamError. The result goes to the message view in red
   * under Global.m_StarTeamMsgCat instead of a dialog. The commit-suppression check is not applied
   * here.
   */
  public static void addErrorMessage(Throwable e)
  {
    String msg = getStarTeamError(e);
    boolean fromStarTeam = msg != null ? true : false;
    if (msg == null)
      msg = e.toString();
    if (msg.length() == 0 && fromStarTeam)
      msg = m_cantConnectMsg;
    // Newlines become spaces so each message stays on one line in the message view; "a\nb" becomes
    // "a b".
    String msgNoLF = StarTeamVCSUtils.replace(msg, "\n", " ");
    Message message = new Message(msgNoLF);
    message.setForeground(Color.red);
    StarTeamVCSUtils.getActiveBrowser().getMessageView().addMessage(Global.m_StarTeamMsgCat, null, message, true);
  }

  /**
   * Error text is shown in red, warnings in yellow and information in black, all in the same
   * message category.
   */
  public static void addErrorMessage(String error)
  {
    String msgNoLF = StarTeamVCSUtils.replace(error, "\n", " ");

    Message message = new Message(msgNoLF);
    message.setForeground(Color.red);

    StarTeamVCSUtils.getActiveBrowser().getMessageView().addMessage(Global.m_StarTeamMsgCat, null, message, true);
  }

  public static void addWarningMessage(String warning)
  {
    String msgNoLF = StarTeamVCSUtils.replace(warning, "\n", " ");

    Message message = new Message(msgNoLF);
    message.setForeground(Color.yellow);

    StarTeamVCSUtils.getActiveBrowser().getMessageView().addMessage(Global.m_StarTeamMsgCat, null, message, true);
  }

  public static void addInformationMessage(String info)
  {
    String msgNoLF = StarTeamVCSUtils.replace(info, "\n", " ");

    Message message = new Message(msgNoLF);
    message.setForeground(Color.black);

    StarTeamVCSUtils.getActiveBrowser().getMessageView().addMessage(Global.m_StarTeamMsgCat, null, message, true);
  }

  /**
   * Remember the last server logon that succeeded, together with its description and account name.
   * getStServer, isLogonToStServer and isCurrentServer reuse this server without prompting, as
   * long as it is still logged on.
   */
  private static Server connectedServer = null;
  private static String connectedServerDesc = null;
  private static String connectedUserName = null;

  /**
   * Tries sources in order. A disabled integration gives null. A missing server info gives an
   * error and null. Then come the server already held by a StarTeam node, and the last connected
   * server when its description and user match exactly and it is still logged on. Only then does
   * it open a logon dialog. Only logged-on results are cached. The returned server can be null, or
   * whatever loginToServer returned. Throwables during logon are reported and give null.
   */
  public static Server getStServer(ServerInfo stServerInfo, String userName, Project project)
  {
    if (!StarTeamVCSUtils.isStarTeamEnabled())
      return null;

    if (stServerInfo == null)
    {
      StarTeamVCSUtils.showErrorMessage(Res.missingServerInfo);
      return null;
    }

    Server server = StarTeamNode.getStServer(stServerInfo.getDescription(), userName);
    if (server != null)
      return server;
    else if (connectedServer != null && connectedServerDesc.equals(stServerInfo.getDescription()) && connectedUserName.equals(userName) && connectedServer.isLoggedOn())
      return connectedServer;
    else
    {
      server = null;
      try
      {
        String newUsername = ServerDisplayUtils.getDefaultUserName(stServerInfo);
        // A password prompt is forced when no default user is known for the server, or when the
        // default differs from the requested user, ignoring case.
        boolean loginPrompt = newUsername == null ? true : !newUsername.equalsIgnoreCase(
            userName); // If this is a different user we must prompt for password
        // The dialog parent is chosen in order: the place-project wizard, then the pull-project
        // wizard, then the active browser.
        java.awt.Window parent = null;
        WizardHost host = PlaceStProjectWizard.getWizardHost();
        if (host != null)
          parent = host.getDialogParent();
        if (parent == null)
        {
          host = PullStProjectWizard.getWizardHost();
          if (host != null)
            parent = host.getDialogParent();
        }
        if (parent == null)
          parent = StarTeamVCSUtils.getActiveBrowser();
        server = ServerDisplayUtils.loginToServer(parent, stServerInfo, loginPrompt, userName);
        if (server != null && server.isLoggedOn())
        {
          connectedServerDesc = stServerInfo.getDescription();
          MyUserAccount account = server.getMyUserAccount(); //last logged in user, which can be different from userName
          // The cached user comes from the account actually logged on, so a later match in
          // getStServer or isLogonToStServer compares against that name, not the requested one.
          connectedUserName = account.getLogOnName();
          connectedServer = server;
          StarTeamVCSUtils.addConnectedServer(server, account);
        }
        // Runs after every logon attempt that does not throw, whether or not the logon succeeded.
        StarTeamVCSUtils.refreshViewers(project);

      }
      catch (java.lang.Throwable e)
      {
        StarTeamVCSUtils.showErrorMessage(e);
      }
    }

    return server;
  }

  /**
   * Looks the name up in Global.m_stServerList. A null or empty name, or a name not in the list,
   * is reported and gives null before any logon is tried.
   */
  public static Server getStServer(String stServerName, String userName, Project project)
  {
    if (stServerName == null || stServerName.equals(""))
    {
      StarTeamVCSUtils.showErrorMessage(Res.noServerName);
      return null;
    }
    ServerInfo stServerInfo = Global.m_stServerList.find(stServerName);
    if (stServerInfo == null)
    {
      StarTeamVCSUtils.showErrorMessage(Strings.format(Res.serverNotFound, stServerName));
      return null;
    }

    return StarTeamVCSUtils.getStServer(stServerInfo, userName, project);
  }

  /**
   * Refreshes the viewers of every open file node whose project has the same server and user
   * property values as the given project, compared exactly. Afterwards, the active node, if it is
   * a file node, is closed and opened again. Nothing happens without an active browser, a project,
   * or both properties.
   */
  public static void refreshViewers(Project project)
  {
    Browser browser = StarTeamVCSUtils.getActiveBrowser();
    if (browser == null) return;
    if (project == null) return;

    String projPropertiesServer = project.getAutoProperty("team", "CaltalixVCS_Properties_Server");
    String projPropertiesUser = project.getAutoProperty("team", "CaltalixVCS_Properties_User");
    if (projPropertiesServer == null || projPropertiesUser == null) return;

    Node activeNode = browser.getActiveNode();
    Node[] openNodes = Browser.getAllOpenNodes();

    for (int i = 0; i < openNodes.length; i++)
    {
      Node node = openNodes[i];
      if (node instanceof FileNode)
      {
        Project tmpProject = node.getProject();
        String propertiesServer = tmpProject.getAutoProperty("team", "CaltalixVCS_Properties_Server");
        String propertiesUser = tmpProject.getAutoProperty("team", "CaltalixVCS_Properties_User");
        // Open files from projects without both team properties are skipped, not refreshed.
        if (propertiesServer == null || propertiesUser == null) continue;

        if (!(propertiesServer.equals(projPropertiesServer) && propertiesUser.equals(projPropertiesUser)))
          continue;

        browser.updateViewers(node);
      }
    }

    if (activeNode instanceof FileNode)
    {
      // we must close an reopen the active node to force a refresh.
      try
      {
        browser.closeNode(activeNode);
      }
      catch (Exception e)
      {
      }
      Node[] activeNodeCol = {activeNode};
      try
      {
        // The node is reopened even if closing it threw; failures of either step are ignored.
        browser.openNodes(activeNodeCol, activeNode);
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Closes the StarTeam nodes and viewers before disconnecting, so nothing is left showing data
   * from a closed connection. Open file viewers are refreshed afterwards.
   */
  public static void logProjectOffServer(Project project)
  {
    StarTeamNode stNode = StarTeamVCSUtils.getStarTeamNode(project);
    if (stNode == null) return;

    stNode.closeNodesandViewers();
    stNode.serverDisconnect();

    StarTeamVCSUtils.refreshViewers(project);
  }

  /**
   * Delegates to the StarTeam node, which decides which projects share the server, then refreshes
   * open file viewers. Projects with no StarTeam node are left alone.
   */
  public static void logAllProjectsOffThisServer(Project project, boolean saveViewerChanges)
  {
    StarTeamNode stNode = StarTeamVCSUtils.getStarTeamNode(project);

    if (stNode == null) return;
    stNode.logAllProjectsOffThisServer(saveViewerChanges);
    StarTeamVCSUtils.refreshViewers(project);
  }

  /**
   * True only when all five team properties (server, project, view, folder and user) are non-null
   * and non-empty. The server is checked first so most unassociated projects return early.
   */
  public static boolean isAssociatedWithStarTeam(Project project)
  {
    if (project == null) return false;
    String projPropertiesServer = project.getAutoProperty("team", "CaltalixVCS_Properties_Server");
    if (projPropertiesServer == null || projPropertiesServer.equals(""))
    {
      return false;
    }

    String projPropertiesProject = project.getAutoProperty("team", "CaltalixVCS_Properties_Project");
    String projPropertiesView = project.getAutoProperty("team", "CaltalixVCS_Properties_View");
    String projPropertiesFolder = project.getAutoProperty("team", "CaltalixVCS_Properties_Folder");
    String projPropertiesUser = project.getAutoProperty("team", "CaltalixVCS_Properties_User");
    return
        (!(projPropertiesServer == null || projPropertiesServer.equals("")))
        && (!(projPropertiesProject == null || projPropertiesProject.equals("")))
        && (!(projPropertiesView == null || projPropertiesView.equals("")))
        && (!(projPropertiesFolder == null || projPropertiesFolder.equals("")))
        && (!(projPropertiesUser == null || projPropertiesUser.equals("")));
  }

  /**
   * VCS used is StarTeam
   */
  public static boolean hasStarTeamVCSBeenSelected(Project project) {
    if (project == null) {
      return false;
    }
    // With no active browser, the stored server property decides. Otherwise the answer depends
    // only on the IDE's active VCS and not on this project's properties.
    if (Browser.getActiveBrowser() == null) {
      String server = project.getAutoProperty("team", "CaltalixVCS_Properties_Server");
      if (server == null || server.equals("")) { // The project has never been associated
        return false;
      }
      return true;
    }
    return VCSUtils.getActiveVCS() instanceof StarTeamVCS;
  }

  /**
   * Counts as logged on when the project's StarTeam node already holds a root folder. Otherwise an
   * off-line project is false. Any other project is true only when the last connected server is
   * still logged on and its description and user equal the project's server and user properties
   * exactly.
   */
  public static boolean isLogonToStServer(Project project)
  {
    StarTeamNode stNode = StarTeamVCSUtils.getStarTeamNode(project);
    if (stNode != null && stNode.getStRootFolder() != null)
      return true;
    else {
      String projPropertiesServer = project.getAutoProperty("team", "CaltalixVCS_Properties_Server");
      String projPropertiesUser = project.getAutoProperty("team", "CaltalixVCS_Properties_User");
      if (offLineProjects.contains(project))
        return false;
      else {
        boolean flag = (StarTeamVCSUtils.connectedServer != null && StarTeamVCSUtils.connectedServerDesc.equals(projPropertiesServer) && StarTeamVCSUtils.connectedUserName.equals(projPropertiesUser) && StarTeamVCSUtils.connectedServer.isLoggedOn()) ? true : false;
        return flag;
      }
    }
  }

  /**
   * Returns an empty list when the server configuration file does not exist. Returns null if
   * creating or loading the list throws anything.
   */
  public static ServerList RetriveServerList()
  {
    ServerList stList;
    try
    {
      stList = new ServerList();
      java.io.File starteamFile = ConfigFiles.getServerList();
      if (starteamFile.isFile())
        stList.loadFrom(starteamFile);
      return stList;
    }
    catch (Throwable t)
    {
    }
    return null;
  }

  /**
   * Resolves the chain server, then project by name, then view by full name (both names ignoring
   * case), then folder path. The first step that fails produces one message with
   * Res.rootFolderErrorSuffix appended, and null is returned. When no server is obtained, nothing
   * more is reported here, since getStServer already reported the failure.
   */
  public static Folder getStRootFolder(String projectServerName, String projectName, String projectViewName, String projectPath, String projectUserName, Project project)
  {
    String errMsg = null;
    Server server = StarTeamVCSUtils.getStServer(projectServerName, projectUserName, project);
    if (server != null)
    {

      com.caltalix.starteam.Project stProject = StarTeamVCSUtils.getProject(server, projectName);
      if (stProject == null)
        errMsg = Strings.format(Res.projectNotFound, projectServerName, projectName);
      else
      {
        View view = StarTeamVCSUtils.getView(stProject, projectViewName);
        if (view == null)
          errMsg = Strings.format(Res.viewNotFound, projectName, projectViewName);
        else
        {
          if ((projectPath == null) || (projectPath.length() == 0))
            errMsg = Strings.format(Res.noFolderName, projectViewName, projectName);
          else
          {
            Folder rootFolder = view.getRootFolder();
            // Unlike findCorrespondingFolderWithNoDefault, this keeps the leading separator and
            // everything after it; the root folder's name alone (no separator) is the root.
            int separator = projectPath.indexOf(Global.m_StarTeamFolderSeparator);
            // For example, "Root" + separator + "src" becomes separator + "src" before the lookup
            // under the view's root folder.
            projectPath = separator == -1 ? "" : projectPath.substring(separator);
            Folder stFolder = StarTeamFinder.findFolder(rootFolder, projectPath);
            if (stFolder != null)
              return stFolder;
            else
              errMsg = Strings.format(Res.folderNotFound, projectPath, projectViewName);
          }
        }

      }
    }
    if (errMsg != null) StarTeamVCSUtils.showErrorMessage(errMsg + Res.rootFolderErrorSuffix);
    return null;
  }


  /**
   * Returns the cached root folder when the project's StarTeam node has one. Otherwise it connects
   * using the five team properties. On success it creates or cleans up the StarTeam node and
   * caches the root folder there. It then points the folder's alternate path fragment at the
   * directory holding the project file, and refreshes shortcut nodes.
   */
  public static Folder getStRootFolder(Project project)
  {
    if (project == null) return null;
    // Off-line projects are never reconnected here; removeProjectAsOffLine has to run first.
    if (offLineProjects.contains(project))
      return null; 
    StarTeamNode stNode = getStarTeamNode(project);
    if (stNode != null && (stNode.getStRootFolder() != null))
      return stNode.getStRootFolder();
    String serverName = project.getAutoProperty("team", "CaltalixVCS_Properties_Server");
    String projectName = project.getAutoProperty("team", "CaltalixVCS_Properties_Project");
    String viewName = project.getAutoProperty("team", "CaltalixVCS_Properties_View");
    String folderName = project.getAutoProperty("team", "CaltalixVCS_Properties_Folder");
    String userName = project.getAutoProperty("team", "CaltalixVCS_Properties_User");
    Folder rootFolder =
        StarTeamVCSUtils.getStRootFolder(serverName, projectName, viewName, folderName, userName, project);

    if (rootFolder != null)
    {
      updateStarTeamNode(project);
      StarTeamNode newStNode = StarTeamVCSUtils.getStarTeamNode(project);
      if (newStNode != null)
        newStNode.setStRootFolder(rootFolder);
      rootFolder.setAlternatePathFragment(project.getUrl().getParent().getFullName());
      updateItemNodes(project);

    } else addProjectAsOffLine(project); 
    
    return rootFolder;
  }
  
  /**
   * Adds the project only if it is not already listed, so the list holds no duplicates.
   */
  public static void addProjectAsOffLine(Project project) {
    if (!offLineProjects.contains(project)) {
      offLineProjects.add(project);
    }
  }
  
  /**
   * Removes the project, and also every other off-line project with the same server and user,
   * ignoring case. For example, if projects A and B both use server S and user u, removing A
   * clears both. Listed projects lacking either property are kept. If this project lacks either
   * property, only the project itself is removed.
   */
  public static void removeProjectAsOffLine(Project project) {
    offLineProjects.remove(project);
    Vector newVec = new Vector();
    String serverName = project.getAutoProperty("team", "CaltalixVCS_Properties_Server");
    String userName = project.getAutoProperty("team", "CaltalixVCS_Properties_User");
    if(serverName == null || serverName.equals("")) return;
    if(userName == null || userName.equals("")) return;
    for (int i = 0; i < offLineProjects.size(); i++) {
      Project proj = (Project) offLineProjects.get(i);
      String propertiesServer = proj.getAutoProperty("team", "CaltalixVCS_Properties_Server");
      String propertiesUser = proj.getAutoProperty("team", "CaltalixVCS_Properties_User");
      if(propertiesServer == null || propertiesServer.equals("")) { newVec.add(proj); continue; }
      if(propertiesUser == null || propertiesUser.equals("")) { newVec.add(proj); continue; }
      if(!(serverName.equalsIgnoreCase(propertiesServer) && userName.equalsIgnoreCase(propertiesUser)))
        newVec.add(proj);
    }
    offLineProjects = newVec;
    
  }
  
  /**
   * A project counts as off-line when it is listed itself, or when a listed project has the same
   * non-empty server and user, ignoring case. This matches the grouping that
   * removeProjectAsOffLine uses.
   */
  public static boolean isProjectOffLine(Project project) {
    boolean isOffLine = offLineProjects.contains(project);
    if (!isOffLine) {
      String serverName = project.getAutoProperty("team", "CaltalixVCS_Properties_Server");
      String userName = project.getAutoProperty("team", "CaltalixVCS_Properties_User");
      if(serverName == null || serverName.equals("")) return isOffLine;
      if(userName == null || userName.equals("")) return isOffLine;
      for (int i = 0; i < offLineProjects.size(); i++) {
        Project proj = (Project) offLineProjects.get(i);
        String propertiesServer = proj.getAutoProperty("team", "CaltalixVCS_Properties_Server");
        String propertiesUser = proj.getAutoProperty("team", "CaltalixVCS_Properties_User");
        if(propertiesServer == null || propertiesServer.equals("")) continue;
        if(propertiesUser == null || propertiesUser.equals("")) continue;
        if(serverName.equalsIgnoreCase(propertiesServer) && userName.equalsIgnoreCase(propertiesUser)){
          isOffLine = true;
          break;
        }
      }
    }
    return isOffLine;
  }
  
  /**
   * Compares by identity with the IDE's open projects, not by equals.
   */
  public static boolean isThisProjectStillOpen(Project project) {
    Project[] p =ProjectView.getOpenProjects();
    for (int i = 0; i < p.length; i++) {
      if (project  == p[i]) {
        return true;
      }
    }
    return false;
  }

  /**
   * Walks the separator-delimited path from pfolder. Each existing subfolder is reused; a missing
   * one is created and saved with update(). For example, under a root that has only "a", the path
   * "a" + separator + "b" finds "a" and creates "b" inside it. Returns the deepest folder, or null
   * when the path has no tokens.
   */
  public static Folder stFolderBuilder(Folder pfolder, String path) {
    Folder rfolder = null, folder = pfolder;
    StringTokenizer st = new StringTokenizer(path, Global.m_StarTeamFolderSeparator);
    while (st.hasMoreTokens()) {
      String current = st.nextToken();
      rfolder = StarTeamFinder.findSubFolder(folder, current);
      if (rfolder == null) {
        rfolder = new Folder(folder);
        rfolder.setName(current);
        rfolder.setDefaultPathFragment(current);
        rfolder.update();
        java.io.File ijFolder = new java.io.File(rfolder.getPath());
        Url folderUrl = new Url(ijFolder);
      }
      folder = rfolder;
    }
    return rfolder;
  }

  /**
   * Uses the canonical path of the file's directory, or of the file itself when it is a directory.
   * When that path is inside the project directory, the rest is returned, beginning with a
   * separator, or "" for the project directory itself. For example, project /w/p and file
   * /w/p/src/A.java give "/src". Other files fall back to the node's stored relative-path
   * property. Exceptions are reported and give null.
   */
  public static String getRelativePath(java.io.File ijFile, Project project)
  {
    try{
      String Result = null;
      String projPath = StarTeamVCSUtils.getProjectPath(project);
      String fileDirOrPath = null;
      if (ijFile.isDirectory())
        fileDirOrPath = ijFile.getCanonicalPath();
      else
        fileDirOrPath = ijFile.getParentFile().getCanonicalPath();
      if (fileDirOrPath.equals(projPath) || fileDirOrPath.startsWith(projPath + java.io.File.separator))
        Result = fileDirOrPath.substring(projPath.length());
      if (Result == null || Result.startsWith("..")) {
        String relativePath = getNodeRelativePath(new Url(ijFile));
        if (relativePath == null) return null;
        return relativePath;
      }
      else
        return Result;
    } catch (Exception e) {
      StarTeamVCSUtils.showErrorMessage(e);
      return null;
    }
  }

  /**
   * Canonical path of the project's directory; null for a null project or when resolving the path
   * throws.
   */
  public static String getProjectPath(Project project)
  {
    try
    {
      if (project == null ) return null;
      return project.getProjectPath().getFileObject().getCanonicalPath();
    }
    catch (Exception e)
    {
      return null;
    }

  }

  /**
   * Records this product's name as the project's active VCS in its "team" auto-properties.
   */
  public static void setActiveVCS(Project project) {
    if (project == null) return;
    project.setAutoProperty("team", "ActiveVCS", Global.m_productName);
  }

  /**
   * Returns the first view whose full name matches ignoring case, or null.
   */
  public static View getView(com.caltalix.starteam.Project stProject, String viewName)
  {
    View stView = null;
    View[] views = stProject.getViews();
    for (int i = 0; i < views.length; i++)
    {
      if (views[i].getFullName().equalsIgnoreCase(viewName))
      {
        stView = views[i];
        break;
      }
    }
    return stView;
  }

  /**
   * Returns the first server project whose name matches ignoring case, or null.
   */
  public static com.caltalix.starteam.Project getProject(Server server, String projectName)
  {
    com.caltalix.starteam.Project stProject = null;
    com.caltalix.starteam.Project[] projects = server.getProjects();
    for (int i = 0; i < projects.length; i++)
    {
      if (projects[i].getName().equalsIgnoreCase(projectName))
      {
        stProject = projects[i];
        break;
      }
    }
    return stProject;
  }

  /**
   * Looks the process item up again by type and ID in the given view, so the returned item belongs
   * to that view. Exceptions are reported and give null.
   */
  public static Item getProcessItem(View view)
  {
    Item item = null;
    try{
      item = ProcessItemSupport.getProcessItem(view);
      if (item != null)
        item = view.findItem(item.getType(), item.getItemID());
    } catch (Exception e) {
      StarTeamVCSUtils.showErrorMessage(e);
      return null;
    }
    return item;
  }

  public static Item getProcessItem(Project project)
  {
    Folder stFolder = StarTeamVCSUtils.getStRootFolder(project);
    if (stFolder == null)
      return null;
    View view = stFolder.getView();
    return StarTeamVCSUtils.getProcessItem(view);
  }

  /**
   * Replaces every literal occurrence of pattern (not a regular expression) from left to right.
   * Each pass cuts the consumed text off str, so s stays 0. For example, "a\nb\nc" with "\n" and "
   * " gives "a b c". If an exception occurs, it is reported and the original string is returned.
   */
  public static String replace(String str, String pattern, String replace)
  {
    int s = 0;
    int e = 0;
    String result = "";
    String oldstr = str;
    try
    {
      while ((e = str.indexOf(pattern)) >= 0)
      {
        result += str.substring(s, e);
        result = (result + replace);
        str = str.substring(e + pattern.length());
      }
    }
    catch (Exception ex)
    {
      showErrorMessage(ex);
      return oldstr; // just ignore and return the original string instead
    }
    return (result + str);
  }

  /**
   * Copies in 1024-byte blocks, overwriting the destination. Failures are reported through
   * showErrorMessage. The finally block closes both streams whatever happened, ignoring close
   * errors.
   */
  public static void copyFile(java.io.File srcFile, java.io.File destFile)
  {
    FileInputStream in = null;
    FileOutputStream out = null;
    try
    {
      in = new FileInputStream(srcFile);
      out = new FileOutputStream(destFile);

      byte[] buffer = new byte[1024];
      int n = 0;
      while ((n = in.read(buffer)) != -1)
        out.write(buffer, 0, n);
      in.close();
      out.close();
    }
    catch (Exception ex)
    {
      StarTeamVCSUtils.showErrorMessage(ex);
    }
    finally
    {
      try { if (in != null) in.close(); } catch (IOException ex) {}
      try { if (out != null) out.close(); } catch (IOException ex) {}
    }
  }

  /**
   * Rewrites the file in place with its own bytes, leaving its content the same. The whole file is
   * held in memory, with its length cast to int.
   */
  public static void fileSelfcopy(java.io.File srcFile)
  {
    try
    {
      byte[] data = new byte[(int)srcFile.length()];
      java.io.DataInputStream in = new java.io.DataInputStream(new FileInputStream(srcFile));
      try { in.readFully(data); } finally { in.close(); }
      // Reading has to finish and close first, because opening a FileOutputStream on the same file
      // truncates it.
      FileOutputStream out = new FileOutputStream(srcFile);
      try { out.write(data); } finally { out.close(); }
    }
    catch (Exception ex)
    {
      StarTeamVCSUtils.showErrorMessage(ex);
    }
  }

  /**
   * Clears the stored relative path of the project's direct file children and of the project
   * itself, then all five team properties. Nested file nodes below the direct children are not
   * cleared.
   */
  public static void clearProjectNodesProperties(Project project)
  {
    Node[] projNodes = project.getChildren();
    for (int i = 0; i < projNodes.length; i++)
      if (projNodes[i] instanceof FileNode)
        StarTeamVCSUtils.clearUrlRelativePath(((FileNode)projNodes[i]).getUrl());
    StarTeamVCSUtils.clearUrlRelativePath(project.getUrl());
    project.setAutoProperty("team", "CaltalixVCS_Properties_Server", null);
    project.setAutoProperty("team", "CaltalixVCS_Properties_Project", null);
    project.setAutoProperty("team", "CaltalixVCS_Properties_View", null);
    project.setAutoProperty("team", "CaltalixVCS_Properties_Folder", null);
    project.setAutoProperty("team", "CaltalixVCS_Properties_User", null);
  }

  public static void clearUrlRelativePath(Url url)
  {
    StarTeamVCSUtils.setNodeRelativePath(url, null);
  }

  /**
   * Returns 4 when no matching repository file is found, otherwise the file's own status code. An
   * IOException from reading the status propagates to the caller.
   */
  public static int getNodeStatus(Url url, Project project) throws java.io.IOException {
    File stFile = StarTeamVCSUtils.getStFile(url, project);
    if (stFile == null)
      return 4;
    return stFile.getStatus();
  }

  /**
   * Looks the node up in the active browser's active project, not in a project derived from the
   * URL. A null value clears the property, as clearUrlRelativePath relies on.
   */
  public static void setNodeRelativePath(Url url, String value)
  {
    if (url == null) return;
    Node node = StarTeamVCSUtils.getActiveBrowser().getActiveProject().findNode(url);
    if (node == null) return;
    node.setProperty("CaltalixVCS_Properties_FileRelativePath", value);
  }

  public static String getNodeRelativePath(Url url)
  {
    if (url == null) return null;
    Node node = StarTeamVCSUtils.getActiveBrowser().getActiveProject().findNode(url);
    if (node == null) return null;
    return node.getProperty("CaltalixVCS_Properties_FileRelativePath");
  }

  /**
   * Saves the project file first and stops if that fails. Then it saves the active project's open
   * modified file nodes.
   */
  public static boolean saveAllModifiedFiles()
  {
    boolean okToContinue = saveProjectFile();
    if(!okToContinue) return false;
    return saveFiles(Browser.getAllOpenNodes(StarTeamVCSUtils.getActiveBrowser().getActiveProject()));
  }

  public static boolean saveFile(Node node)
  {
    return saveFiles(new Node[]{node});
  }

  /**
   * A save failure is shown in red in the status bar with the project's path, and false is
   * returned instead of the exception being thrown.
   */
  public static boolean saveProjectFile()
  {
    Browser browser = StarTeamVCSUtils.getActiveBrowser();
    Project p = browser.getActiveProject();
    try
    {
      browser.doSave(p);
    }
    catch (Exception ex)
    {
      VCSUtils.setStatusText(Strings.format(Res.projectSaveFailed, p.getUrl().getFullName(), ex.getMessage()), Color.red);
      return false;
    }
    return true;
  }

  /**
   * Skips nodes that are not file nodes and file nodes that are not modified. It stops at the
   * first failing save, so later nodes stay unsaved. An empty array gives true.
   */
  public static boolean saveFiles(Node[] nodes)
  {
    for (int i = 0; i < nodes.length; i++)
    {
      if (nodes[i] instanceof FileNode)
      {
        Node node = nodes[i];
        if (!node.isModified()) continue;
        FileNode fileNode = (FileNode)node;
        try
        {
          fileNode.save();
        }
        catch (Exception ex)
        {
          VCSUtils.setStatusText(Strings.format(Res.fileSaveFailed, ((FileNode)node).getDisplayName(), ex.getMessage()), Color.red);
          return false;
        }
      }
    }
    return true;
  }

  public static boolean saveSelectedModifiedFiles()
  {
    return StarTeamVCSUtils.saveFiles(StarTeamVCSUtils.getActiveBrowser().getProjectView().getSelectedNodes());
  }

  /**
   * Any node that is not a UrlNode makes the whole call report an error and return an empty array,
   * discarding URLs already collected.
   */
  public static Url[] getNodesUrl(Node[] nodes)
  {
    Url[] urls = null;
    try
    {
      urls = new Url[nodes.length];
      for (int i = 0; i < urls.length; i++)
        urls[i] = ((UrlNode)nodes[i]).getUrl();
    }
    catch (Exception e)
    {
      StarTeamVCSUtils.showErrorMessage(e);
      return new Url[0];
    }
    return urls;
  }

  public static boolean isStarTeamEnabled()
  {
    return starTeamEnabled.getBoolean();
  }

  /**
   * Two servers count as the same when the logged-on user ID, the address (ignoring case) and the
   * port all match. Both servers need entries in connectedAccounts.
   */
  public static boolean sameServer(Server server1, Server server2)
  {
    int id1 = getUserId(server1);
    String address1 = server1.getAddress();
    int port1 = server1.getPort();
    int id2 = getUserId(server2);
    String address2 = server2.getAddress();
    int port2 = server2.getPort();
    return id1 == id2 && address1.equalsIgnoreCase(address2) && port1 == port2;   }

  /**
   * Finds the repository folder for the URL's directory, then the file by name, using that
   * folder's case-sensitivity setting. A message is added to the message view only when
   * addErrorOnFail is set and the file is missing. Failures in getStFolder report on their own
   * terms.
   */
  public static File getStFile(Url url, Project project, boolean addErrorOnFail)
  {
    if (url == null) return null;
    Folder stFolder = StarTeamVCSUtils.getStFolder(url, project, addErrorOnFail);
    if (stFolder == null) return null;
    boolean caseSensitive = stFolder.getCaseSensitiveFileNames();
    File stFile = FileMethods.findFile(stFolder, url.getName(), caseSensitive);
    if (stFile == null && addErrorOnFail)
    {
      String msg = Strings.format(Res.fileNotInRepository, url.getName(), url.getFullName());
      StarTeamVCSUtils.addErrorMessage(msg);
    }
    return stFile;
  }

  public static Folder getStFolder(Url url, Project project, boolean addErrorOnFail)
  {
    if (url == null) return null;
    Folder rootFolder = StarTeamVCSUtils.getStRootFolder(project);
    if (rootFolder == null)
    {
      // A missing root folder is reported only for projects that count as logged on, so off-line
      // projects fail quietly.
      if (StarTeamVCSUtils.isLogonToStServer(project) && addErrorOnFail)
        StarTeamVCSUtils.addErrorMessage(Strings.format(Res.noRootFolderForFile, url.getFullName()));
      return null;
    }

    java.io.File abstractFile = url.getFileObject();
    String relativePath = StarTeamVCSUtils.getRelativePath(abstractFile, project);
    // A file whose relative path cannot be found fails without any message, even with
    // addErrorOnFail set.
    if (relativePath == null) return null;
    Folder stFolder = StarTeamFinder.findFolder(rootFolder, relativePath);
    if (stFolder == null)
    {
      if (addErrorOnFail)
        StarTeamVCSUtils.addErrorMessage(Strings.format(Res.folderNotInRepository, relativePath, url.getFullName()));
      return null;
    }
    return stFolder;

  }

  public static Folder getStFolder(Url url, Project project)
  {
    return getStFolder(url, project, false);
  }

  public static File getStFile(Url url, Project project)
  {
    return getStFile(url, project, false);
  }

  public static File getStFile(Node node)
  {
    if (node == null)
      return null;
    if (!(node instanceof FileNode))
      return null;
    Url url = ((FileNode)node).getUrl();
    return getStFile(url, node.getProject(), false);
  }

  /**
   * Expects a FileNode and always reports a missing repository file or folder to the message view.
   */
  public static File getStFileWithError(Node node)
  {
    Url url = ((FileNode)node).getUrl();
    return getStFile(url, node.getProject(), true);
  }

  /**
   * Returns null for an empty URL array or a missing root folder; otherwise a list that may be
   * empty. Each file found is discarded before being added, and per-URL exceptions are reported to
   * the message view and skipped. Null URLs are passed over.
   */
  public static ItemList getFilesInRepositoryWithError(Url[] urls, Project project)
  {
    if (urls.length == 0) return null;
    ItemList filesItems = new ItemList();
    Folder rootFolder = StarTeamVCSUtils.getStRootFolder(project);
    if (rootFolder == null) return null;
    for (int i = 0; i < urls.length; i++)
    {
      try
      {
        if (urls[i] == null) continue;
        com.caltalix.starteam.File stFile = StarTeamVCSUtils.getStFile(urls[i], project, true);
        if (stFile != null) {
          stFile.discard();
          if (stFile.getName() == null) {
            stFile = null;
            // A file whose name is null after discard is never added: dereferencing null here
            // throws a NullPointerException, which the catch below reports through
            // addErrorMessage, and getStarTeamError maps it to Res.nullPointerError.
            stFile.getName();
          }
          filesItems.addItem(stFile);
        }
      }
      catch (java.lang.Exception e)
      {
        StarTeamVCSUtils.addErrorMessage(e);
      }
    }

    return filesItems;
  }

  /**
   * The ping runs only on a logged-on server. A failed check throws a CommandException, which
   * getStarTeamError treats as a connection failure.
   */
  public static void verifyServerConnection(Server server) throws CommandException
  {
    if (!(server.isLoggedOn() && server.ping()))
      throw new CommandException(new IOException((String)null));
  }

  public static void verifyServerConnection(Project project) throws CommandException
  {
    // Projects without a root folder are not checked and throw nothing.
    Item item = StarTeamVCSUtils.getStRootFolder(project);
    if (item != null)
      verifyServerConnection(item.getServer());
  }

  /**
   * Builds an unsaved repository File object for a local file not yet in the repository. Missing
   * repository folders along its path are created first. Returns null when the local file does not
   * exist, has no relative path, the project has no root, or the file is already in the
   * repository.
   */
  public static com.caltalix.starteam.File getFileNotInRepository(Url url, Project project)
  {
    if (url == null) return null;
    java.io.File abstractFile = url.getFileObject();
    if (!abstractFile.exists()) return null;
    
    String relativePath = StarTeamVCSUtils.getRelativePath(abstractFile, project);
    if (relativePath == null) return null;
    
    Folder rootFolder = StarTeamVCSUtils.getStRootFolder(project);
    if (rootFolder == null) return null;

    Folder stFolder = StarTeamFinder.findFolder(rootFolder, relativePath);
    if (stFolder == null) {
      // This creates any missing repository folders on the server as a side effect; the status
      // queries use isFileNotInRepository instead.
      stFolder = StarTeamVCSUtils.stFolderBuilder(rootFolder, relativePath);
    }
    if (stFolder == null) return null;
    String status =  StarTeamVCSUtils.getNodeRelativePath(url);
    // For files with a stored relative path, the folder's alternate path fragment is pointed at
    // the file's local parent directory, so the name lookup and the new File use that location.
    if (status != null)
    stFolder.setAlternatePathFragment(url.getParent().getFullName());
    boolean caseSensitive = stFolder.getCaseSensitiveFileNames();
    File stFile = FileMethods.findFile(stFolder, abstractFile.getName(),caseSensitive);
    if (stFile == null) {
      stFile = new File(stFolder);
      stFile.setName(abstractFile.getName());
      return stFile;
    }
    return null;
  }

  /**
   * Read-only counterpart of getFileNotInRepository: it creates nothing on the server. A missing
   * repository folder counts as not in the repository (true). A missing local file, relative path
   * or root folder gives false.
   */
  private static boolean isFileNotInRepository(Url url, Project project)
  {
    java.io.File abstractFile = url.getFileObject();
    if (!abstractFile.exists()) return false;
    String relativePath = StarTeamVCSUtils.getRelativePath(abstractFile, project);
    Folder rootFolder = StarTeamVCSUtils.getStRootFolder(project);
    if (relativePath == null || rootFolder == null) return false;
    Folder stFolder = StarTeamFinder.findFolder(rootFolder, relativePath);
    if (stFolder == null) return true;
    if (StarTeamVCSUtils.getNodeRelativePath(url) != null)
      stFolder.setAlternatePathFragment(url.getParent().getFullName());
    return FileMethods.findFile(stFolder, abstractFile.getName(), stFolder.getCaseSensitiveFileNames()) == null;
  }

  /**
   * Returns an empty array when the project has no root folder. Otherwise it refreshes the
   * repository folders and saves modified files before reading statuses, so statuses reflect what
   * is on disk. It reports one entry per repository file with status code 1, 2, 3, 5 or 6. It then
   * appends a code-4 entry for each local file node missing from the repository that is not a
   * pending rename target. Per-file exceptions are added to the message view and skipped.
   */
  public static VCSFileInfo[] getDiffs(Project project)
  {
    Folder stFolder = StarTeamVCSUtils.getStRootFolder(project);
    if (stFolder == null)
      return new VCSFileInfo[0];

    StarTeamNode node = StarTeamVCSUtils.getStarTeamNode(project);
    node.refreshFolders();
    saveAllModifiedFiles();
    ArrayList fileItems = new ArrayList();
    StarTeamVCSUtils.getStFolderFiles(stFolder, fileItems);

    Vector vec = new Vector();
    for (int i = 0; i < fileItems.size(); i++)
    {
      try{
        File stFile = (File)fileItems.get(i);
        java.io.File jFile = new java.io.File(stFile.getFullName());
        String strName = jFile.getName();
        int status = stFile.getStatus();
        switch(status) {
            // A file with status 6 has its status updated first and is then classified by its new
            // status.
            case 6:
                FileMethods.updateStatus(stFile);
                status = stFile.getStatus();
                break;
        }
        
        
        switch (status)
        {
          // Files with status 0, and any code not listed below, produce no entry.
          case 0:
            continue;
          case 1:
            vec.add(new VCSFileInfo(new Url(jFile), new StFileStatus(1)));
            continue;
          
          case 2:
            Url url = new Url(jFile);
            boolean isInDeleteList = VCSDeleteNotifier.isInDeleteList(project, url);
            boolean isInRenameList = VCSRenameNotifier.isInFromRenameList(project, url); 
            // A status-2 file with a pending rename is reported once, at its new URL, with code 7
            // carrying both URLs. Otherwise code 2 is used, with the delete-list flag when the
            // file is pending deletion.
            if (isInRenameList) {
              Url newUrl = VCSRenameNotifier.getRenameToUrl(project, url);
              vec.addElement(new VCSFileInfo(newUrl, new StFileStatus(7, url, newUrl)));
            }
            else {
              
            if (isInDeleteList)
              vec.add(new VCSFileInfo(url, new StFileStatus(2, isInDeleteList)));
            else
              vec.add(new VCSFileInfo(url, new StFileStatus(2)));
            }
            break;
          case 3:
            vec.add(new VCSFileInfo(new Url(jFile), new StFileStatus(3)));
            continue;
          case 5:
            vec.add(new VCSFileInfo(new Url(jFile), new StFileStatus(5)));
            continue;
          case 6:
            vec.add(new VCSFileInfo(new Url(jFile), new StFileStatus(6)));
            continue;

          default:
            continue;
        }

      } catch (Exception e){ addErrorMessage(e); }
    }

    // Appends local-only files separately, because the repository walk above only sees files the
    // server already has.
    Vector newFiles = StarTeamVCSUtils.getFileNodes(project);
    for (int i = 0; i < newFiles.size(); i++)
    {
      Url url = ((FileNode)newFiles.get(i)).getUrl();
      if (isFileNotInRepository(url, project))
      {
          if (!VCSRenameNotifier.isInToRenameList(StarTeamVCSUtils.getActiveBrowser().getActiveProject(), url)) {
        vec.addElement(new VCSFileInfo(url, new StFileStatus(4)));
      }
    }
    }

    VCSFileInfo[] vcsDiffs = new VCSFileInfo[vec.size()];
    vec.copyInto(vcsDiffs);
    return vcsDiffs;
  }

  /**
   * Discards the cached file items of the files tab's current folder, over the full scope (-1) or
   * only that folder (0), then redraws the pane. It returns early when no viewer is active for the
   * StarTeam node.
   */
  public static void refreshFilesItemsPane(Browser browser)
  {
    StarTeamNode stProjectNode = StarTeamVCSUtils.getStarTeamNode(browser.getActiveProject());
    Item stRootFolder = stProjectNode.getStRootFolder();
    NodeViewer viewer = browser.getActiveViewer(stProjectNode);
    if (viewer == null) return;
    ItemsPane pnlImp = ((StarTeamFolderNodeViewer)viewer).getTabbedItemsPane().getItemsPane(stRootFolder.getServer().getTypeNames().FILE);
    Folder p = pnlImp.getCurrentFolder();
    p.discardItems(((Item)p).getTypeNames().FILE, (pnlImp.isFullScope() ? -1 : 0));
    pnlImp.refresh(false);
  }

  /**
   * Depth first, with each folder's own files added before its subfolders. A null folder or list
   * adds nothing.
   */
  public static void getStFolderFiles(Folder stFolder, ArrayList fileItems)
  {
    if (stFolder == null || fileItems == null)
      return;

    Item[] files = stFolder.getItems(((Item)stFolder).getTypeNames().FILE);
    for (int i = 0; i < files.length; i++)
      fileItems.add(files[i]);

    Folder[] subFolders = stFolder.getSubFolders();
    if (subFolders == null) return;

    for (int i = 0; i < subFolders.length; i++)
      getStFolderFiles(subFolders[i], fileItems);
  }

  /**
   * Matches by compareTo returning 0; a null list gives false.
   */
  public static boolean isInUrlList(Url iFile, Url[] fileList)
  {
    if (fileList != null)
    {
      for (int i = 0; i < fileList.length; i++)
      {
        if (iFile.compareTo(fileList[i]) == 0)
          return true;
      }
    }
    return false;
  }

  /**
   * Same test as isInUrlList, for java.io.File arrays.
   */
  public static boolean isInFileList(java.io.File file, java.io.File[] fileList)
  {
    if (fileList != null)
    {
      for (int i = 0; i < fileList.length; i++)
      {
        if (file.compareTo(fileList[i]) == 0)
          return true;
      }
    }
    return false;
  }

  /**
   * Each call registers a new listener, so calling this twice doubles every callback. On
   * activation, the browser is remembered, and a project associated with StarTeam but lacking a
   * StarTeam node gets one.
   */
  public static void addStaticBrowserListeners()
  {
    Browser.addStaticBrowserListener(new BrowserAdapter()
    {

      public void browserProjectClosed(Browser browser, Project project)
      {
        // Runs after the current close processing has finished.
        SwingUtilities.invokeLater(new ProjectDisconnectRunnable(project));
      }

      public void browserProjectActivated(Browser browser, Project project)
      {
        setActiveBrowser(browser);
        if (StarTeamVCSUtils.isAssociatedWithStarTeam(project))
        {
          if (StarTeamVCSUtils.getStarTeamNode(project) == null)
          {
            StarTeamVCSUtils.updateStarTeamNode(project);
          }
        }
      }

      public void browserNodeActivated(Browser sender, Node node)
      {
        setActiveBrowser(sender);
      }
    });
  }


  /**
   * The IDE's active browser, when there is one, overrides the argument; the argument is kept only
   * when the IDE has none.
   */
  public static void setActiveBrowser(Browser browser)
  {
    if (browser != null)
      activeBrowser = browser;
    if (Browser.getActiveBrowser() != null)
      activeBrowser = Browser.getActiveBrowser();
  }


  /**
   * Prefers the IDE's current active browser and falls back
   * to the last browser that was remembered.
   */
  public static Browser getActiveBrowser()
  {

    if (Browser.getActiveBrowser() != null)
      activeBrowser = Browser.getActiveBrowser();
    return activeBrowser;
  }

  /**
   * Chooses the repository type from the shortcut node's class and looks up the stored item ID in
   * the project's root-folder view. Returns null for an unknown node class or when the project has
   * no root folder.
   */
  public static com.caltalix.starteam.Item getStItem(ItemNode itemNode)
  {
    int itemID = itemNode.getItemID();
    Item rootFolder = StarTeamVCSUtils.getStRootFolder(itemNode.getProject());
    if (rootFolder == null) return null;
    TypeNames names = rootFolder.getTypeNames();
    String strTypeName;
    if (itemNode instanceof ChangeRequestNode)
      strTypeName = names.CHANGEREQUEST;
    else if (itemNode instanceof RequirementNode)
      strTypeName = Global.m_RequirementComponentName;
    else if (itemNode instanceof TopicNode)
      strTypeName = names.TOPIC;
    else if (itemNode instanceof TaskNode)
      strTypeName = names.TASK;
    else
      return null;
    View v = rootFolder.getView();
    Item item = v.findItem(v.getServer().typeForName(strTypeName), itemID);
    return item;
  }

  /**
   * Builds the type's display name plus a space and the item number; for a task numbered 42, the
   * result is Global.m_TaskNodeDisplayName + " 42". Requirements read their number from the
   * "RequirementNumber" property. Any other type gives "".
   */
  public static String getDefaultItemNodeDisplayName(Item item)
  {
    String displayName = "";
    String itemTypeName = item.getType().getName();

    if (itemTypeName.equals(item.getTypeNames().CHANGEREQUEST))
      displayName = Global.m_ChangeRequestNodeDisplayName + " " + ((ChangeRequest)item).getNumber();
    else if (itemTypeName.equals(item.getTypeNames().TASK))
      displayName = Global.m_TaskNodeDisplayName + " " + ((Task)item).getNumber();
    else if (itemTypeName.equals(item.getTypeNames().TOPIC))
      displayName = Global.m_TopicNodeDisplayName + " " + ((Topic)item).getNumber();
    else if (itemTypeName.equals(Global.m_RequirementComponentName))
      displayName = Global.m_RequirementNodeDisplayName + " " + item.get("RequirementNumber");
    else
      return "";

    // Every occurrence of the first character of StarTeamNode.getDelim() is turned into a space,
    // so the display name never holds that character.
    displayName = displayName.replace(StarTeamNode.getDelim().charAt(0), ' ');
    return displayName;
  }

  /**
   * Recurses into every child whenever currNode has display children. File nodes are keyed by long
   * display name, so a node reached twice appears only once, and a later node with the same long
   * name replaces an earlier one.
   */
  private static void collectFileNodes(Node currNode, java.util.Hashtable fileNodes)
  {

    Node[] nodes = currNode.getDisplayChildren();
    for (int i = 0; i < nodes.length; i++)
    {
      Node node = nodes[i];
      if (node instanceof FileNode && !fileNodes.contains(node.getDisplayName()))
      {
        fileNodes.put(node.getLongDisplayName(), node);
      }
      if (currNode.hasDisplayChildren())
        collectFileNodes(node, fileNodes);
    }
  }

  /**
   * The order of the returned nodes follows the Hashtable and is not guaranteed.
   */
  public static Vector getFileNodes(Project project)
  {
    java.util.Hashtable fileNodes = new java.util.Hashtable(200);
    StarTeamVCSUtils.collectFileNodes(project, fileNodes);

    Iterator nodesIter = fileNodes.values().iterator();
    Vector nodes = new Vector(fileNodes.size());
    while (nodesIter.hasNext()) nodes.add(nodesIter.next());
    return nodes;
  }

  /**
   * Does nothing for a null project or when no browser is known.
   */
  public static void refreshProjectTree(Project project)
  {
    if(project == null) return;
    if (StarTeamVCSUtils.getActiveBrowser() == null) return;
    StarTeamVCSUtils.getActiveBrowser().getProjectView().refreshTree(project);
  }

  public static Server getStFrameServer() {
    if (stViewFrame == null) return null;
    return ((Item)stViewFrame.getCurrentFolder()).getServer();
  }

  public static void setStViewFrame(ViewFrame theViewFrame) {
    stViewFrame = theViewFrame;
  }

  public static ViewFrame getStViewFrame() {
    return stViewFrame;
  }

  /**
   * Created on first request and reused afterwards.
   */
  public static StarTeamFrame getStarTeamFrame() {
    if (starTeamFrame == null) {
      starTeamFrame = new StarTeamFrame();
     }
    return starTeamFrame;
  }

  public static String getUserName(Server server) {
    MyUserAccount myUserAccount = (MyUserAccount)connectedAccounts.get(server);
    return myUserAccount.getLogOnName();
  }

  public static int getUserId(Server server) {
      MyUserAccount account =(MyUserAccount)connectedAccounts.get(server);
    return account.getID();
  }

  public static void removeConnectedServer(Server server) {
    connectedAccounts.remove(server);
  }

  public static void addConnectedServer(Server server, MyUserAccount account) {
    connectedAccounts.put(server, account);
  }

  /**
   * True only when a logged-on server is cached and both the description and the user name match
   * it exactly, case-sensitively.
   */
  public static boolean isCurrentServer (String desc, String username) {
      return (connectedServerDesc != null && connectedUserName != null && connectedServer != null && connectedServer.isLoggedOn() && desc.equals(connectedServerDesc) && username.equals(connectedUserName));
  }

  /**
   * Private so the class, which has only static members, is never instantiated.
   */
  private StarTeamVCSUtils()
  {
  }
}
