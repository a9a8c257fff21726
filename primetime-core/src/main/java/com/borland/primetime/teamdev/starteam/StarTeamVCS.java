/*
 * Plugs StarTeam into the IDE's version-control framework. initOpenTool is the entry point: it
 * constructs the VCS, which probes for the StarTeam library, loads the server list and publishes
 * file locations as system properties. It then adds the VCS to VCSFactory and, only when
 * successfullyInited holds, registers the wizard, node viewers, node classes and context-menu
 * providers. The instance queries resolve a Url to a StarTeam file in the active browser's
 * project, falling back to local data when there is none. Menu groups and the availability probe
 * live in static fields shared by every instance, so the constructor must run before
 * successfullyInited is read.
 */
package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.ContextActionProvider;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.teamdev.starteam.ui.ItemDetailNodeViewerFactory;
import com.borland.primetime.teamdev.starteam.ui.ItemNode;
import com.borland.primetime.teamdev.starteam.ui.ItemPropertiesNodeViewerFactory;
import com.borland.primetime.teamdev.starteam.ui.StarTeamFolderNodeViewerFactory;
import com.borland.primetime.teamdev.starteam.utils.VCSIcons;
import com.borland.primetime.teamdev.vcs.DeleteDialogInterface;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCS;
import com.borland.primetime.teamdev.vcs.VCSFactory;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardManager;
import com.caltalix.starteam.File;
import com.caltalix.starteam.Item;
import com.caltalix.starteam.Server;
import com.caltalix.starteam.gui.EliteAdapterImpl;
import com.caltalix.starteam.gui.StarTeamFrame;
import com.caltalix.starteam.gui.extensions.EditorUtils;
import com.caltalix.util.FileUtils;
import com.caltalix.util.OLEDate;
import com.caltalix.util.OSEnvironment;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class StarTeamVCS extends VCS {
  /**
   * Filled lazily by initOpenTool, so each node class is looked up through classForName only while
   * its field is still null.
   */
  static Class topicNodeClass;
  static Class taskNodeClass;
  static Class starTeamNodeClass;
  static Class requirementNodeClass;
  static Class changeRequestNodeClass;

  /**
   * Turns the checked ClassNotFoundException into an unchecked Error so lookups can sit inside the
   * conditional expressions in initOpenTool; only the message is carried over, not the cause.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  /**
   * When this is true and StarTeam is disabled, initOpenTool returns before any VCS is created or
   * registered.
   */
  private static final InfoBooleanProperty hideIfDisabledProperty =
          new InfoBooleanProperty("PrimeTime", "hide-if-disabled");

  /**
   * starTeamChecked records that isStarTeamAvailable has already probed; starTeamAvailable holds
   * that probe's result for later calls.
   */
  private static boolean starTeamAvailable;
  private static boolean starTeamChecked;

  /**
   * A new action is built on each call; running it checks out the urls into the active browser's
   * project, then notifies listener, which must be non-null.
   */
  public UpdateAction getRefactorCheckoutAction(
      final Url[] url, final Component parent, final ChangeListener listener){
    UpdateAction ua = new UpdateAction(Res.refactorCheckoutText) {
      public void actionPerformed(ActionEvent e) {
        StarTeamVCSOperations.checkout(
                url, StarTeamVCSUtils.getActiveBrowser().getActiveProject());
        listener.stateChanged(new ChangeEvent(this));
      }
      public void update(Object arg0) {
        // Re-applies the action's current enabled state; the urls are not consulted.
        super.setEnabled(isEnabled());
      }
    };
    ua.setSmallIcon(VCSIcons.VCS_CHECKOUT);
    return ua;
  }

  public WizardAction getNewProjectFromVCSWizardAction() {
    return Actions.ProjectPullWizard;
  }

  public DeleteDialogInterface getDeleteDialog() {
    return null;
  }

  /**
   * Built on first request and cached in a static field, so every instance shares the group and
   * its contents are fixed by that first call.
   */
  public ActionGroup getVCSContextMenuGroup() {
    if (contextMenuGroup == null) {
      contextMenuGroup = new ActionGroup(Global.m_productName,
                                         Res.productMnemonic.charAt(0), Res.contextMenuDescription,
                                         VCSIcons.VCS_STARTEAM_CLIENT_SMALL,
                                         true);
      contextMenuGroup.add(Actions.ACTION_StarTeamAdd);
      contextMenuGroup.add(Actions.ACTION_StarTeamRemove);
      contextMenuGroup.add(Actions.ACTION_StarTeamCheckout);
      contextMenuGroup.add(Actions.ACTION_StarTeamCheckin);
      contextMenuGroup.add(Actions.ACTION_StarTeamDiff);
      contextMenuGroup.add(Actions.ACTION_StarTeamLockUnlock);
    }
    return contextMenuGroup;
  }

  public ActionGroup getVCSFileMenuGroup() {
    if (fileMenuGroup == null) {
      fileMenuGroup = new ActionGroup();
      fileMenuGroup.add(Actions.ACTION_StarTeamFileAdd);
      fileMenuGroup.add(Actions.ACTION_StarTeamFileRemove);
      fileMenuGroup.add(Actions.ACTION_StarTeamFileCheckOut);
      fileMenuGroup.add(Actions.ACTION_StarTeamFileCheckIn);
      fileMenuGroup.add(Actions.ACTION_StarTeamFileDiff);
      fileMenuGroup.add(Actions.ACTION_StarTeamFileMyDiff);
      fileMenuGroup.add(Actions.ACTION_StarTeamFileLockUnLock);
    }
    return fileMenuGroup;
  }

  /**
   * The file and context groups are created on demand, while the project group is created when the
   * class loads.
   */
  private static ActionGroup fileMenuGroup;
  private static ActionGroup contextMenuGroup;
  private static StarTeamProjectGroup projectMenuGroup = new StarTeamProjectGroup();

  /**
   * Project menu: browse and commit entries, a pull/post subgroup, place, then a trailing group of
   * options, logon/logoff and about.
   */
  static class StarTeamProjectGroup
    extends ActionGroup {

    public StarTeamProjectGroup()  {
      // Enabled only while the active project is associated with StarTeam
      ActionGroup updatedActionGroup = new ActionGroup(
          Res.syncProjectSettingsText, Res.syncProjectSettingsMnemonic.charAt(0), Res.syncProjectSettingsDescription, BrowserIcons.ICON_PROJECT, true) {
        public void update(Object arg0) {
          Project project = StarTeamVCSUtils.getActiveBrowser().getActiveProject();
          if(StarTeamVCSUtils.isAssociatedWithStarTeam(project)) {
            setEnabled(true);
          }
          else {
            setEnabled(false);
          }
        }
      };
      updatedActionGroup.add(Actions.ProjectFilePull);
      updatedActionGroup.add(Actions.ProjectFilePost);
      add(Actions.ProjectBrowseChanges);
      add(Actions.ProjectCommitBrowser);
      add(updatedActionGroup);
      add(Actions.ProjectPlace);
      setHelpTopic(PrimetimeHelp.TOPIC_DVSSTeamMenu);
      // Kept as a separate group so these general entries stay apart from the project-specific
      // ones above.
      ActionGroup ag = new ActionGroup();
      ag.add(Actions.StarteamPersonalOptions);
      ag.add(Actions.ServerLogonLogoff);
      ag.add(Actions.StarteamAbout);
      add(ag);
    }
  } /* end of StarTeamProjectGroup */

  public ActionGroup getVCSProjectMenuGroup() {
    return projectMenuGroup;
  }


  /**
   * Unlike the other menu groups, this one is rebuilt on every call.
   */
  public ActionGroup getVCSGlobalMenuGroup() {
    ActionGroup ag= new ActionGroup(Res.productName, Res.productMnemonic.charAt(0),Res.globalMenuDescription,VCSIcons.VCS_STARTEAM_CLIENT_SMALL,true);
    UpdateAction[] uas={
      Actions.StarteamLaunch,
      Actions.DownloadServer
    };

    for(int i=0;i<uas.length;i++)
      ag.add(uas[i]);
    return ag;
  }

  public Icon getVCSIcon() {
    return VCSIcons.VCS_STARTEAM_CLIENT_SMALL;
  }

  public String getDescription() {
    return Global.m_productName;
  }

  public String getName() {
    return Global.m_productName;
  }

  /**
   * Checks in order: the StarTeam file's own flag, then the local file's content, then the file
   * type. Example: a url with no StarTeam file and nothing on disk is binary only if its FileType
   * maps to a binary node type. A read error is reported and the file treated as text.
   */
  public boolean isBinary(Url url) {
    Item item = StarTeamVCSUtils.getStFile(
        url, StarTeamVCSUtils.getActiveBrowser().getActiveProject());
    if (item != null) {
      return ( (File) item).isBinary();
    }
    java.io.File localFile = url.getFileObject();
    if (localFile.exists()) {
      try {
        return FileUtils.isBinary(localFile);
      }
      catch (IOException ioe) {
        StarTeamVCSUtils.showErrorMessage(ioe);
        return false;
      }
    } else {
      FileType fileType = FileType.getFileType(url.getFileObject());
      if (fileType != null) {
        if (VCSUtils.isBinaryFileNode(fileType.getNodeType())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Groups changed files by parent directory. Each key is a directory entry with status 0; each
   * value lists the diffs in that directory. Example: diffs a/x, a/y and b/z give keys a and b
   * with lists [x, y] and [z]. No diffs gives an empty map; any exception is reported and null
   * returned.
   */
  public Map getProjectStatus(Project project) {
    try {
      Map result = new HashMap();
      Vector dirs = new Vector();
      VCSFileInfo[] diffs = StarTeamVCSUtils.getDiffs(project);
      for (int i = 0; i < diffs.length; ++i) {
        boolean ok = true;
        // Linear scan keeps each directory path in dirs once.
        for (int j = 0; j < dirs.size(); ++j) {
          if ( ( (String) dirs.elementAt(j)).equals(diffs[i].getFile()
               .getParentFile().getAbsolutePath())) {
            ok = false;
            break;
          }
        }
        if (ok) {
          dirs.add(diffs[i].getFile().getParentFile().getAbsolutePath());
        }
      }
      for (int i = 0; i < dirs.size(); ++i) {
        java.io.File dir = new java.io.File( (String) dirs.elementAt(i));
        VCSFileInfo item = new VCSFileInfo(new Url(dir), new StFileStatus(0));
        ArrayList list = new ArrayList();
        for (int k = 0; k < diffs.length; ++k) {
          // The entry whose url is the project's own is left out of every list, although its
          // directory still gets a key.
          if (!diffs[k].getUrl().equals(project.getUrl())) {
            if (dir.getAbsolutePath().equals(diffs[k].getFile().getParentFile().getAbsolutePath())) {
              list.add(diffs[k]);
            }
          }
        }
        result.put(item, list);
      }
      return result;
    }
    catch (Exception e) {
      StarTeamVCSUtils.showErrorMessage(e);
    }
    return null;
  }

  /**
   * Checks the requested revision out into a temporary file and returns its bytes. Returns an
   * empty array when the url has no StarTeam file, when the checkout reports nothing written, or
   * on any error, including a revision string that is not an integer.
   */
  public byte[] getSource(Url url, RevisionInfo revisionInfo) {
    java.io.File oldFile = null;
    boolean changedEol = false;
    File file =
        (File) StarTeamVCSUtils.getStFile(
        url, StarTeamVCSUtils.getActiveBrowser().getActiveProject());
    byte[] result;
    if (file == null) {
      return new byte[0];
    }
    Item folder = file.getParentFolder();
    // Saved so the finally block can put back the server's EOL after a temporary override.
    String eol = folder.getServer().getClientContext().getEOL();
    try {
      int rev = Integer.parseInt(revisionInfo.getRevisionNumber().getRevisionString());
      oldFile = java.io.File.createTempFile("history", "tmp");
      boolean convertMacro = true;
      String autoEOL = FileMethods.getClientAutoEOL();
      // The override is applied only when an auto-EOL value is configured, and the same flag goes
      // to the checkout.
      changedEol = autoEOL != null;
      if (changedEol) {
        folder.getServer().getClientContext().setEOL(autoEOL);
      }

      // The timestamp argument is the inverse of the client's modified-timestamp setting.
      boolean changed = file.checkoutByVersion(oldFile, rev, 3,
                              !FileMethods.getClientUseModifiedTimeStamp(), changedEol, convertMacro);
      if (!changed) {
        return new byte[0];
      }

      BufferedInputStream bin = new BufferedInputStream(new FileInputStream(oldFile.getAbsolutePath()));
      byte[] buffer = new byte[bin.available()];
      bin.read(buffer);
      bin.close();
      result= buffer;
    }
    catch (Exception e) {
      StarTeamVCSUtils.showErrorMessage(e);
      result= new byte[0];
    }
    finally {
      if (oldFile != null && oldFile.exists()) {
        oldFile.delete();
      }
      if(changedEol) {
        folder.getServer().getClientContext().setEOL(eol);
      }
    }
    return result;
  }

  /**
   * Returns null when the url has no StarTeam file. Otherwise each non-null history entry becomes
   * a RevisionInfo tagged "StarTeam:" plus the server address, and the list is reversed from
   * getHistory's order.
   */
  public Vector getRevisions(Url url) {
    Item item = StarTeamVCSUtils.getStFile(
        url, StarTeamVCSUtils.getActiveBrowser().getActiveProject());
    if (item == null) {
      return null;
    }
    Server server = item.getServer();
    Item[] items = item.getHistory();
    Vector result = new Vector(items.length);
    for (int i=0; i < items.length; i++) {
      if (items[i] != null) {
        String revision = String.valueOf(items[i].getViewVersion());
        String log = items[i].getComment();
        String user = server.getUser(items[i].getModifiedBy()).getName();
        OLEDate date = items[i].getModifiedTime();
        String itemTag = "StarTeam:" + server.getAddress();
        RevisionInfo revisionInfo = new RevisionInfo(revision, date.getLongValue(), user, log, itemTag);
        // The history entry with the same revision number as the current item is marked as the
        // working revision.
        if ((items[i].getRevisionNumber() == item.getRevisionNumber())) {
          revisionInfo.setWorkingRevision(true);
        }
        result.add(revisionInfo);
      }
    }
    Collections.reverse(result);
     return result;
  }


  /**
   * Requires both the enabled setting and a loadable StarTeam library.
   */
  public boolean isSelectVCSMenuEnabled() {
    return StarTeamVCSUtils.isStarTeamEnabled() && isStarTeamAvailable();
  }

  public boolean isConfigureVCSMenuEnabled() {
    Project project = StarTeamVCSUtils.getActiveBrowser().getActiveProject();
    return StarTeamVCSUtils.isAssociatedWithStarTeam(project);
  }

  /**
   * Status 4 counts as not under version control and every other status as under it; a read error
   * is reported and gives false.
   */
  public boolean isUnderVCS(Url url) {
    try {
      Project project = StarTeamVCSUtils.getActiveBrowser().getActiveProject();
      return StarTeamVCSUtils.getNodeStatus(url, project) != 4;
    }
    catch (IOException ioe) {
      StarTeamVCSUtils.showErrorMessage(ioe);
      return false;
    }
  }

  /**
   * If the page is taller than the frame it is clamped to the frame; otherwise height becomes a
   * sixth of the frame and width half, with floors of 125 and 300. Example: frame 1200x900 and
   * page 400x200 give 600x150.
   */
  public PropertyPage getProjectConfigPageNew(Project project) {
    ConfigPage result = new ConfigPage(project, false);
    Dimension frame = StarTeamVCSUtils.getActiveBrowser().getSize();
    Dimension dlg = result.getSize();
    if (dlg.height > frame.height) {
      dlg.height = frame.height;
    }
    else {
      dlg.height = frame.height/6;
    }
    if (dlg.width > frame.width) {
      dlg.width = frame.width;
    }
    else {
      dlg.width = frame.width/2;
    }
    if (dlg.width < 300) {
      dlg.width = 300;
    }
    if (dlg.height < 125) {
      dlg.height = 125;
    }
    result.setPreferredSize(new Dimension(dlg.width, dlg.height));
    return result;
  }

  /**
   * Uses the STARTEAMAPP directory the constructor stored, else install root/templates/starteam,
   * and publishes its reports subdirectory as the starteam.reports.dir system property.
   */
  private void configureReportsDir() {
    String installRoot = "";
    java.io.File reportsDir;
    if (Global.m_sStarteamAppDir != null) {
      reportsDir = new java.io.File(Global.m_sStarteamAppDir, "reports");
    }
    else {
      Url url = PropertyManager.getInstallRootUrl();
      Url templateDir = url.getRelativeUrl("templates");
      Url starTeamDir = templateDir.getRelativeUrl("starteam");
      installRoot = starTeamDir.getFullName();
      reportsDir = new java.io.File(installRoot, "reports");
    }
    Properties ps = System.getProperties();
    ps.put("starteam.reports.dir", reportsDir.getAbsolutePath());
  }

  /**
   * Publishes the toolbar executable's path under the install root's bin directory as the
   * starteam.toolbar.exe system property.
   */
  private void configureToolbarExe() {
    Url installRoot = PropertyManager.getInstallRootUrl();
    Url binDir = installRoot.getRelativeUrl("bin");
    Url toolBarUrl = binDir.getRelativeUrl("SBToolbar.exe");
    Properties ps = System.getProperties();
    ps.put("starteam.toolbar.exe", toolBarUrl.getFullName());
  }

  /**
   * False when the constructor returned early because the library was missing, since the server
   * list then stays null.
   */
  public boolean successfullyInited() {
    return Global.m_stServerList != null && StarTeamVCSUtils.isStarTeamEnabled();
  }

  /**
   * Probes once by loading the StarTeam Server class; later calls return the stored result.
   */
  private static boolean isStarTeamAvailable() {
    if (!starTeamChecked)  {
      starTeamAvailable = true;
      try {
        Class.forName("com.caltalix.starteam.Server");
      }
      catch (ClassNotFoundException cnfe) {
        starTeamAvailable = false;
      }
      starTeamChecked = true;
    }
    return starTeamAvailable;
  }

  /**
   * The availability check comes first so no StarTeam calls are made when the library is missing.
   * STARTEAMAPP is read before configureReportsDir, which depends on it. Any exception is reported
   * and leaves the object constructed but possibly only partly configured.
   */
  public StarTeamVCS() {
    try  {
      if (!isStarTeamAvailable()) {
        return;
      }

      Global.m_stServerList = StarTeamVCSUtils.RetriveServerList();

    if (OSEnvironment.isAvailable()) {
      Global.m_sStarteamAppDir = OSEnvironment.getEnvironmentVariable("STARTEAMAPP");
    }

    StarTeamFrame.a(new byte[16] /* key placeholder */);
      configureReportsDir();
      configureToolbarExe();

      StarTeamVCSUtils.addStaticBrowserListeners();
    }
    catch (Exception e) {
      StarTeamVCSUtils.showErrorMessage(e);
    }
  }

  // OpenTool
  static byte openToolVersion;

  /**
   * Records the major version and does nothing below 4. The VCS is added to VCSFactory before
   * successfullyInited is checked, so it is listed even when initialisation failed; every later
   * registration happens only on success.
   */
  public static void initOpenTool(final byte major, final byte minor) throws
      Exception {
    openToolVersion = major;
    if (major < 4) {
      return;
    }
    try {
      if (!StarTeamVCSUtils.isStarTeamEnabled() && hideIfDisabledProperty.getBoolean()) {
        return;
      }

      StarTeamVCS vcs = new StarTeamVCS();
      VCSFactory.addVCS(vcs);
      if (!vcs.successfullyInited()) {
        return;
      }

      WizardManager.registerWizardAction(Actions.ProjectPullWizardForGallery);

      Browser.registerNodeViewerFactory(new StarTeamFolderNodeViewerFactory(),
                                        false);
      Browser.registerNodeViewerFactory(
          new ItemPropertiesNodeViewerFactory(), false);
      Browser.registerNodeViewerFactory(new ItemDetailNodeViewerFactory(),
                                        false);
      // A missing node class raises NoClassDefFoundError, an Error the catch block below does not
      // handle, so it propagates out of initOpenTool.
      LightweightNode.registerLightweightNodeClass(
          "ChangeRequest",
          changeRequestNodeClass == null ?
          (changeRequestNodeClass =
               classForName("com.borland.primetime.teamdev.starteam.ui.ChangeRequestNode"
               )) : changeRequestNodeClass);
      LightweightNode.registerLightweightNodeClass(
          "Requirement",
          requirementNodeClass == null ?
          (requirementNodeClass =
               classForName("com.borland.primetime.teamdev.starteam.ui.RequirementNode"
               )) : requirementNodeClass);
      LightweightNode.registerLightweightNodeClass("Task",
          taskNodeClass == null ?
          (taskNodeClass =
           classForName("com.borland.primetime.teamdev.starteam.ui.TaskNode")) :
          taskNodeClass);
      LightweightNode.registerLightweightNodeClass("Topic",
          topicNodeClass == null ?
          (topicNodeClass =
           classForName("com.borland.primetime.teamdev.starteam.ui.TopicNode")) :
          topicNodeClass);
      LightweightNode.registerLightweightNodeClass("StarTeam",
          starTeamNodeClass == null ?
          (starTeamNodeClass =
           classForName(
           "com.borland.primetime.teamdev.starteam.ui.StarTeamNode")) :
          starTeamNodeClass);

      // Offers removing shortcuts only with an active project and a non-empty selection made up
      // entirely of ItemNodes.
      ProjectView.registerContextActionProvider(new ContextActionProvider() {
        public Action getContextAction(Browser browser, Node[] nodes) {
          if (browser.getActiveProject() == null) {
            return null;
          }
          if (nodes == null || nodes.length == 0) {
            return null;
          }
          for (int i = 0; i < nodes.length; i++) {
            if (! (nodes[i] instanceof ItemNode)) {
              return null;
            }
          }
          return Actions.StarTeamRemoveShortCut;
        }
      });

      // For a single ItemNode while logged on, offers setting it as the active process item unless
      // it already is.
      ProjectView.registerContextActionProvider(new ContextActionProvider() {
        public Action getContextAction(Browser browser, Node[] nodes) {
          Project activeProject = browser.getActiveProject();
          if (activeProject != null && nodes != null && nodes.length == 1) {
            if (nodes[0] instanceof ItemNode &&
                StarTeamVCSUtils.isLogonToStServer(activeProject)) {
             ItemNode in = (ItemNode)nodes[0];

              if (in == null) {
                return null;
              }
              if (in.isActiveProcessItem()) {
                return null;
              }
              return Actions.StarTeamSetActivePI;
            }
            else {
              return null;
            }
          }
          else {
            return null;
          }
        }
      });
      // For a single ItemNode whose StarTeam item resolves, offers the edit dialog only when the
      // item's editor properties say use and EliteAdapterImpl.UEA is false.
      ProjectView.registerContextActionProvider(new ContextActionProvider() {
        public Action getContextAction(Browser browser, Node[] nodes) {
          Project activeProject = browser.getActiveProject();
          if (activeProject != null && nodes != null && nodes.length == 1) {
            if (nodes[0] instanceof ItemNode &&
                StarTeamVCSUtils.isLogonToStServer(activeProject)) {
              Item item = StarTeamVCSUtils.getStItem((ItemNode)nodes[0]);
              if (item== null) {
                return null;
              }
              item.getView().getProject().discard();
              if(EditorUtils.getEditorProperties(item).use && !EliteAdapterImpl.UEA)
                return Actions.EditItemUsingDialog;
              else
                return null;
            }
            else {
              return null;
            }
          }
          else {
            return null;
          }
        }
      });
      // Counterpart of the set provider: offers clearing only when the single selected item
      // already is the active process item.
      ProjectView.registerContextActionProvider(new ContextActionProvider() {
        public Action getContextAction(Browser browser, Node[] nodes) {
          Project activeProject = browser.getActiveProject();
          if (activeProject != null && nodes != null && nodes.length == 1) {
            if (nodes[0] instanceof ItemNode &&
                StarTeamVCSUtils.isLogonToStServer(activeProject)) {
              ItemNode in = (ItemNode)nodes[0];

              if (in.isActiveProcessItem()) {
                return Actions.StarTeamClearActivePI;
              }
              else {
                return null;
              }
            }
            else {
              return null;
            }
          }
          else {
            return null;
          }
        }
      });
    }
    catch (Exception e) {
      StarTeamVCSUtils.showErrorMessage(e);
    }

  }

}
