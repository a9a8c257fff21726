/*
 * Plugs a StarTeam-backed provider into the IDE's version-control framework: menus, per-file
 * queries, revision history and project status. The IDE calls initOpenTool first. It records the
 * IDE version, constructs the provider (the constructor loads the server list and sets system
 * properties) and adds it to VCSFactory. Only if that setup succeeded does it register node
 * viewers, lightweight node classes and context providers. Every per-file query resolves its Url
 * through getLocalOrRenamedFile against the active browser's project. Menu groups and the API
 * probe result are cached in static fields shared by all instances, and setup state lives in
 * Global.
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
import com.caltalix.starteam.Label;
import com.caltalix.starteam.Server;
import com.caltalix.starteam.gui.StarTeamFrame;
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
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class StarTeamVCS extends VCS {
  /**
   * Node classes are loaded by loadClassByName on first registration in initOpenTool, then reused
   * from these fields.
   */
  static Class topicNodeClass;
  static Class taskNodeClass;
  static Class starTeamNodeClass;
  static Class requirementNodeClass;
  static Class changeRequestNodeClass;
  /**
   * Read only in initOpenTool: when the integration is disabled and this is true, nothing at all
   * is registered, not even the wizard or the provider.
   */
  private static final InfoBooleanProperty hideIfDisabledProperty = new InfoBooleanProperty("PrimeTime", "hide-if-disabled");
  /**
   * Holds the outcome of the class-loading probe in isStarTeamApiAvailable; it is meaningful only
   * once starTeamApiChecked is true.
   */
  private static boolean starTeamApiAvailable;
  private static boolean starTeamApiChecked;
  /**
   * Both groups start null and are filled on the first call to their getter, so every later call
   * returns the same instance.
   */
  private static ActionGroup fileMenuGroup;
  private static ActionGroup contextMenuGroup;
  /**
   * Unlike the lazily built groups, this one is created once in the static initializer below and
   * shared by every instance.
   */
  private static StarTeamProjectMenuGroup projectMenuGroup;
  /**
   * Set to the major version passed to initOpenTool, even when that version is too old and
   * registration stops.
   */
  static byte ideVersion;
  
  static {
    StarTeamVCS.projectMenuGroup = new StarTeamProjectMenuGroup();
  }
  
  /**
   * Converts the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the catch
   * (Exception) in initOpenTool does not swallow a missing node class.
   */
  static Class loadClassByName(final String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  @Override
  public UpdateAction getRefactorCheckoutAction(final Url[] sources, final Component fileTypeCanvas, final ChangeListener changeListener) {
    final UpdateAction action = new UpdateAction(Res.refactorCheckoutText) {
      public void actionPerformed(final ActionEvent e) {
        final Project project = StarTeamVCSUtils.getActiveBrowser().getActiveProject();
        final List<Url> canBeLocked = new ArrayList<Url>();
        final List<Url> canBeCheckedOuted = new ArrayList<Url>();
        for (int i = 0; i < sources.length; ++i) {
          final Url url = sources[i];
          if (!url.getFileObject().canWrite()) {
            // Status is looked up against the active project at the moment the action runs, not
            // when the action was created.
            if (FileMethods.getStatus(StarTeamVCSUtils.getStFile(url, project)) == 0) {
              canBeLocked.add(url);
            }
            else {
              canBeCheckedOuted.add(url);
            }
          }
        }
        final Url[] locks = canBeLocked.toArray(new Url[canBeLocked.size()]);
        final Url[] checks = canBeCheckedOuted.toArray(new Url[canBeCheckedOuted.size()]);
        // Locks go before checkouts. Both calls receive arrays that may be empty.
        StarTeamVCSOperations.lockUnLock(locks, project);
        StarTeamVCSOperations.checkout(checks, project);
        changeListener.stateChanged(new ChangeEvent(this));
      }
      
      @Override
      public void update(final Object component) {
        super.setEnabled(this.isEnabled());
      }
    };
    action.setSmallIcon(VCSIcons.VCS_CHECKOUT);
    return action;
  }
  
  @Override
  public WizardAction getNewProjectFromVCSWizardAction() {
    return Actions.ProjectPullWizard;
  }
  
  @Override
  public DeleteDialogInterface getDeleteDialog() {
    return null;
  }
  
  @Override
  public ActionGroup getVCSContextMenuGroup() {
    if (StarTeamVCS.contextMenuGroup == null) {
      (StarTeamVCS.contextMenuGroup = new ActionGroup(Global.m_productName, Res.productMnemonic.charAt(0), Res.contextMenuDescription, VCSIcons.VCS_STARTEAM_CLIENT_SMALL, true)).add(Actions.ACTION_StarTeamAdd);
      StarTeamVCS.contextMenuGroup.add(Actions.ACTION_StarTeamRemove);
      StarTeamVCS.contextMenuGroup.add(Actions.ACTION_StarTeamCheckout);
      StarTeamVCS.contextMenuGroup.add(Actions.ACTION_StarTeamCheckin);
      StarTeamVCS.contextMenuGroup.add(Actions.ACTION_StarTeamDiff);
      StarTeamVCS.contextMenuGroup.add(Actions.ACTION_StarTeamLockUnlock);
    }
    return StarTeamVCS.contextMenuGroup;
  }
  
  @Override
  public ActionGroup getVCSFileMenuGroup() {
    if (StarTeamVCS.fileMenuGroup == null) {
      (StarTeamVCS.fileMenuGroup = new ActionGroup()).add(Actions.ACTION_StarTeamFileAdd);
      StarTeamVCS.fileMenuGroup.add(Actions.ACTION_StarTeamFileRemove);
      StarTeamVCS.fileMenuGroup.add(Actions.ACTION_StarTeamFileCheckOut);
      StarTeamVCS.fileMenuGroup.add(Actions.ACTION_StarTeamFileCheckIn);
      StarTeamVCS.fileMenuGroup.add(Actions.ACTION_StarTeamFileDiff);
      StarTeamVCS.fileMenuGroup.add(Actions.ACTION_StarTeamFileMyDiff);
      StarTeamVCS.fileMenuGroup.add(Actions.ACTION_StarTeamFileLockUnLock);
    }
    return StarTeamVCS.fileMenuGroup;
  }
  
  @Override
  public ActionGroup getVCSProjectMenuGroup() {
    return StarTeamVCS.projectMenuGroup;
  }
  
  @Override
  public ActionGroup getVCSGlobalMenuGroup() {
    // Built anew on every call, so no instance is cached for the global menu.
    final ActionGroup group = new ActionGroup(Res.productName, Res.productMnemonic.charAt(0), Res.globalMenuDescription, VCSIcons.VCS_STARTEAM_CLIENT_SMALL, true);
    final UpdateAction[] actions = { Actions.StarteamLaunch, Actions.DownloadServer };
    for (int i = 0; i < actions.length; ++i) {
      group.add(actions[i]);
    }
    return group;
  }
  
  @Override
  public Icon getVCSIcon() {
    return VCSIcons.VCS_STARTEAM_CLIENT_SMALL;
  }
  
  @Override
  public String getDescription() {
    return Global.m_productName;
  }
  
  @Override
  public String getName() {
    return Global.m_productName;
  }
  
  @Override
  public boolean isBinary(final Url url) {
    final File file = this.getLocalOrRenamedFile(url);
    if (file != null) {
      return file.isBinary();
    }
    final java.io.File fileObject = url.getFileObject();
    if (fileObject.exists()) {
      try {
        return FileUtils.isBinary(fileObject);
      }
      catch (IOException e) {
        StarTeamVCSUtils.showErrorMessage(e);
        return false;
      }
    }
    final FileType ft = FileType.getFileType(url.getFileObject());
    // A file that is neither tracked nor on disk counts as binary only if its file type is known
    // and maps to a binary node type; a null type gives false.
    return ft != null && VCSUtils.isBinaryFileNode(ft.getNodeType());
  }
  
  @Override
  public Map getProjectStatus(final Project project) {
    try {
      final Map result = new HashMap();
      // Collects distinct parent paths in first-seen order, deduplicating by a linear scan of the
      // paths gathered so far.
      final Vector ufr = new Vector();
      final VCSFileInfo[] diffs = StarTeamVCSUtils.getDiffs(project);
      for (int i = 0; i < diffs.length; ++i) {
        boolean toAdd = true;
        for (int j = 0; j < ufr.size(); ++j) {
          if (((String)ufr.elementAt(j)).equals(diffs[i].getFile().getParentFile().getAbsolutePath())) {
            toAdd = false;
            break;
          }
        }
        if (toAdd) {
          ufr.add(diffs[i].getFile().getParentFile().getAbsolutePath());
        }
      }
      for (int i = 0; i < ufr.size(); ++i) {
        final java.io.File directory = new java.io.File((String)ufr.elementAt(i));
        final VCSFileInfo vcsFileInfo = new VCSFileInfo(new Url(directory), new StFileStatus(0));
        final ArrayList statusVector = new ArrayList();
        for (int k = 0; k < diffs.length; ++k) {
          // The entry whose Url equals the project's own Url is left out. A directory whose only
          // change is the project file therefore still gets a key, with an empty list.
          if (!diffs[k].getUrl().equals(project.getUrl()) && directory.getAbsolutePath().equals(diffs[k].getFile().getParentFile().getAbsolutePath())) {
            statusVector.add(diffs[k]);
          }
        }
        result.put(vcsFileInfo, statusVector);
      }
      return result;
    }
    catch (Exception e) {
      StarTeamVCSUtils.showErrorMessage(e);
      return null;
    }
  }
  
  @Override
  public byte[] getSource(final Url url, final RevisionInfo revInfo) {
    java.io.File tempFile = null;
    final File file = this.getLocalOrRenamedFile(url);
    if (file == null) {
      return new byte[0];
    }
    // Records whether the client EOL was overridden, so the finally block restores it only in that
    // case.
    boolean changedEol = false;
    final Item parentFolder = file.getParentFolder();
    // Captured before the try so the finally block can always put back the value that was in
    // effect before the call.
    final String origEol = parentFolder.getServer().getClientContext().getEOL();
    try {
      final int version = Integer.parseInt(revInfo.getRevisionNumber().getRevisionString());
      tempFile = java.io.File.createTempFile("history", "tmp");
      final boolean convertEol = true;
      final String eolSep = FileMethods.getClientAutoEOL();
      // A null auto-EOL leaves the client setting untouched and passes false as the EOL-change
      // flag to the checkout.
      changedEol = (eolSep != null);
      if (changedEol) {
        parentFolder.getServer().getClientContext().setEOL(eolSep);
      }
      // The temporary copy is marked read-only only when the client is not set to use modified
      // timestamps.
      final boolean setReadOnly = !FileMethods.getClientUseModifiedTimeStamp();
      final boolean result = file.checkoutByVersion(tempFile, version, 3, setReadOnly, changedEol, convertEol);
      if (result) {
        final BufferedInputStream bin = new BufferedInputStream(new FileInputStream(tempFile.getAbsolutePath()));
        final byte[] data = new byte[bin.available()];
        bin.read(data);
        bin.close();
        return data;
      }
      return new byte[0];
    }
    catch (Exception e) {
      StarTeamVCSUtils.showErrorMessage(e);
      return new byte[0];
    }
    finally {
      // remove the temporary copy and restore the client's original line endings
      if (tempFile != null && tempFile.exists()) {
        tempFile.delete();
      }
      if (changedEol) {
        parentFolder.getServer().getClientContext().setEOL(origEol);
      }
    }
  }
  
  @Override
  public Vector getRevisions(final Url url) {
    final File file = this.getLocalOrRenamedFile(url);
    if (file == null) {
      return null;
    }
    final Server server = file.getServer();
    // Entry j-1 is treated as the next-later revision, so labels are matched on the premise that
    // history runs newest first. The reverse at the end hands callers the opposite order.
    final Item[] historyData = file.getHistory();
    final Vector fileInfos = new Vector(historyData.length);
    final Label[] labels = file.getAttachedLabels();
    // Compared with each history item's view version to flag the revision currently on disk.
    final int workingVersion = file.getLastKnownVersionOnDisk();
    for (int j = 0; j < historyData.length; ++j) {
      final Item currentRevision = historyData[j];
      final int version = currentRevision.getViewVersion();
      final String recordNumber = String.valueOf(version);
      final String revisionNumber = currentRevision.getComment();
      // The user name is looked up on the server for each revision from its modified-by id.
      final String username = server.getUser(currentRevision.getModifiedBy()).getName();
      final OLEDate date = currentRevision.getModifiedTime();
      String changeNumbers = "";
      String viewLabels = "";
      String nonViewLabels = "";
      for (int k = 0; k < labels.length; ++k) {
        final Label label = labels[k];
        final double currentLabelDateD = label.getRevisionTime().getDoubleValue();
        final double currentRevisionDateD = currentRevision.getModifiedTime().getDoubleValue();
        // a label belongs to this revision if it was set at or after it and before the preceding history entry
        boolean labelBelongsToRevision = currentLabelDateD >= currentRevisionDateD;
        // Example: revision j modified at 10 and entry j-1 at 20. A label at 15 belongs to j,
        // while a label at 20 fails the upper bound and falls to j-1. For j == 0 there is no upper
        // bound, so any label at or after that time matches.
        if (labelBelongsToRevision && j > 0) {
          final Item nextRevision = historyData[j - 1];
          final double nextRevisionDateD = nextRevision.getModifiedTime().getDoubleValue();
          labelBelongsToRevision = (currentLabelDateD < nextRevisionDateD);
        }
        if (labelBelongsToRevision) {
          if (label.isViewLabel()) {
            // Names of matching labels are joined with ", ", with view labels and other labels
            // kept in separate lists.
            if (viewLabels.equals("")) {
              viewLabels = label.getName();
            }
            else {
              viewLabels = String.valueOf(viewLabels) + ", " + label.getName();
            }
          }
          else if (nonViewLabels.equals("")) {
            nonViewLabels = label.getName();
          }
          else {
            nonViewLabels = String.valueOf(nonViewLabels) + ", " + label.getName();
          }
        }
      }
      final String labelsSep = Res.jm;
      final String nonViewLblsSep = Res.nm;
      // The change text is view labels prefixed by Res.jm, then other labels prefixed by Res.nm,
      // separated by a space. View "A, B" and other "C" give jm+"A, B"+" "+nm+"C", and with no
      // labels the text stays empty.
      if (!viewLabels.equals("")) {
        changeNumbers = String.valueOf(labelsSep) + viewLabels;
      }
      if (!nonViewLabels.equals("")) {
        if (!changeNumbers.equals("")) {
          changeNumbers = String.valueOf(changeNumbers) + " " + nonViewLblsSep + nonViewLabels;
        }
        else {
          changeNumbers = String.valueOf(nonViewLblsSep) + nonViewLabels;
        }
      }
      // The view version goes in as the record number and the item's comment in the
      // revision-number slot.
      final RevisionInfo info = new RevisionInfo(recordNumber, date.getLongValue(), username, revisionNumber, changeNumbers);
      if (version == workingVersion) {
        info.setWorkingRevision(true);
      }
      fileInfos.add(info);
    }
    Collections.reverse(fileInfos);
    return fileInfos;
  }
  
  @Override
  public boolean isSelectVCSMenuEnabled() {
    // Requires both the enablement setting and the result of the one-time API class probe.
    return StarTeamVCSUtils.isStarTeamEnabled() && isStarTeamApiAvailable();
  }
  
  @Override
  public boolean isConfigureVCSMenuEnabled() {
    // Depends on the active browser's current project, so the answer changes as the user switches
    // projects.
    final Browser browser = StarTeamVCSUtils.getActiveBrowser();
    final Project project = browser.getActiveProject();
    return StarTeamVCSUtils.isAssociatedWithStarTeam(project);
  }
  
  @Override
  public boolean isUnderVCS(final Url url) {
    final File file = this.getLocalOrRenamedFile(url);
    return file != null;
  }
  
  /**
   * Every per-file query goes through here, so results are relative to whichever project is active
   * when called; null means the file is not tracked there.
   */
  public File getLocalOrRenamedFile(final Url url) {
    return StarTeamVCSUtils.getLocalOrRenamedFile(url, StarTeamVCSUtils.getActiveBrowser().getActiveProject());
  }
  
  @Override
  public PropertyPage getProjectConfigPageNew(final Project project) {
    final ConfigPage panel = new ConfigPage(project, false);
    final Browser browser = StarTeamVCSUtils.getActiveBrowser();
    final Dimension bd = ((Component)browser).getSize();
    final Dimension p = panel.getSize();
    if (p.height > bd.height) {
      p.height = bd.height;
    }
    else {
      p.height = bd.height / 6;
    }
    if (p.width > bd.width) {
      p.width = bd.width;
    }
    else {
      p.width = bd.width / 2;
    }
    final int minDialogWidth = 300;
    final int minDialogHeight = 125;
    if (p.width < minDialogWidth) {
      p.width = minDialogWidth;
    }
    if (p.height < minDialogHeight) {
      p.height = minDialogHeight;
    }
    ((JComponent)panel).setPreferredSize(new Dimension(p.width, p.height));
    return panel;
  }
  
  private void setReportsDirProperty() {
    // Without an application directory from the environment, falls back to templates/starteam
    // under the install root. The system property is then set to the absolute path of its reports
    // subdirectory.
    String starteamApp = Global.m_sStarteamAppDir;
    if (starteamApp == null) {
      final String starteamReportDir = "";
      starteamApp = PropertyManager.getInstallRootUrl().getRelativeUrl("templates").getRelativeUrl("starteam").getFullName();
    }
    final java.io.File reportDir = new java.io.File(starteamApp, "reports");
    System.getProperties().put("starteam.reports.dir", reportDir.getAbsolutePath());
  }
  
  private void setToolbarExeProperty() {
    // Publishes the full name of the toolbar executable in the install's bin directory as a system
    // property.
    final Url url = PropertyManager.getInstallRootUrl().getRelativeUrl("bin").getRelativeUrl("SBToolbar.exe");
    System.getProperties().put("starteam.toolbar.exe", url.getFullName());
  }
  
  public boolean successfullyInited() {
    // True only if the constructor got far enough to store a server list and the integration is
    // still enabled.
    return Global.m_stServerList != null && StarTeamVCSUtils.isStarTeamEnabled();
  }
  
  private static boolean isStarTeamApiAvailable() {
    // The class probe runs at most once. Its result, including false, is reused on every later
    // call.
    if (!StarTeamVCS.starTeamApiChecked) {
      StarTeamVCS.starTeamApiAvailable = true;
      try {
        Class.forName("com.caltalix.starteam.Server");
      }
      catch (ClassNotFoundException e) {
        StarTeamVCS.starTeamApiAvailable = false;
      }
      StarTeamVCS.starTeamApiChecked = true;
    }
    return StarTeamVCS.starTeamApiAvailable;
  }
  
  /**
   * Returns early without touching Global when the integration is disabled or the API classes are
   * absent, which leaves successfullyInited false. Exceptions are shown instead of thrown, so
   * initOpenTool still registers the instance.
   */
  public StarTeamVCS() {
    try {
      if (!StarTeamVCSUtils.isStarTeamEnabled()) {
        return;
      }
      if (!isStarTeamApiAvailable()) {
        return;
      }
      // Stored first because successfullyInited tests this field. A later failure in the
      // constructor still leaves it set.
      Global.m_stServerList = StarTeamVCSUtils.RetriveServerList();
      // The application directory is read only when environment access works. Otherwise it stays
      // unset and setReportsDirProperty uses the install-root fallback.
      if (OSEnvironment.isAvailable()) {
        Global.m_sStarteamAppDir = OSEnvironment.getEnvironmentVariable("STARTEAMAPP");
      }
      // placeholder for the StarTeam SDK key bytes
      StarTeamFrame.a(new byte[16]);
      this.setReportsDirProperty();
      this.setToolbarExeProperty();
      // Browser listeners and the ".sbas" registration happen only on the success path above.
      StarTeamVCSUtils.addStaticBrowserListeners();
      VCSUtils.registerFileOrDirNeededByVCS(".sbas");
      // Class.forName initializes the named class. A failure here is caught and shown like the
      // other setup errors.
      Class.forName("com.caltalix.starteam.gui.EliteAdapterImpl");
    }
    catch (Exception e) {
      StarTeamVCSUtils.showErrorMessage(e);
    }
  }
  
  /**
   * Does nothing for IDE major versions below 4. The wizard is registered before the provider is
   * built, and the provider is added to VCSFactory even when its setup failed, so it stays
   * selectable. Viewers, node classes and context providers are registered only after a successful
   * setup.
   */
  public static void initOpenTool(final byte majorVer, final byte minorVer) throws Exception {
    StarTeamVCS.ideVersion = majorVer;
    if (majorVer < 4) {
      return;
    }
    try {
      if (!StarTeamVCSUtils.isStarTeamEnabled() && StarTeamVCS.hideIfDisabledProperty.getBoolean()) {
        return;
      }
      WizardManager.registerWizardAction(Actions.ProjectPullWizardForGallery);
      final StarTeamVCS vcs = new StarTeamVCS();
      VCSFactory.addVCS(vcs);
      // A failed constructor stops registration here, after the provider is already in the
      // factory.
      if (!vcs.successfullyInited()) {
        return;
      }
      if (!StarTeamVCSUtils.isStarTeamEnabled()) {
        return;
      }
      Browser.registerNodeViewerFactory(new StarTeamFolderNodeViewerFactory(), false);
      Browser.registerNodeViewerFactory(new ItemPropertiesNodeViewerFactory(), false);
      Browser.registerNodeViewerFactory(new ItemDetailNodeViewerFactory(), false);
      // Each node class is loaded and cached the first time through. A missing class raises
      // NoClassDefFoundError, which the catch below does not handle.
      LightweightNode.registerLightweightNodeClass("ChangeRequest", (StarTeamVCS.changeRequestNodeClass == null) ? (StarTeamVCS.changeRequestNodeClass = loadClassByName("com.borland.primetime.teamdev.starteam.ui.ChangeRequestNode")) : StarTeamVCS.changeRequestNodeClass);
      LightweightNode.registerLightweightNodeClass("Requirement", (StarTeamVCS.requirementNodeClass == null) ? (StarTeamVCS.requirementNodeClass = loadClassByName("com.borland.primetime.teamdev.starteam.ui.RequirementNode")) : StarTeamVCS.requirementNodeClass);
      LightweightNode.registerLightweightNodeClass("Task", (StarTeamVCS.taskNodeClass == null) ? (StarTeamVCS.taskNodeClass = loadClassByName("com.borland.primetime.teamdev.starteam.ui.TaskNode")) : StarTeamVCS.taskNodeClass);
      LightweightNode.registerLightweightNodeClass("Topic", (StarTeamVCS.topicNodeClass == null) ? (StarTeamVCS.topicNodeClass = loadClassByName("com.borland.primetime.teamdev.starteam.ui.TopicNode")) : StarTeamVCS.topicNodeClass);
      LightweightNode.registerLightweightNodeClass("StarTeam", (StarTeamVCS.starTeamNodeClass == null) ? (StarTeamVCS.starTeamNodeClass = loadClassByName("com.borland.primetime.teamdev.starteam.ui.StarTeamNode")) : StarTeamVCS.starTeamNodeClass);
      ProjectView.registerContextActionProvider(new ProjectViewContextProviderA());
      ProjectView.registerContextActionProvider(new ProjectViewContextProviderB());
      ProjectView.registerContextActionProvider(new ContextActionProvider() {
        // Offers the clear-active-item action only for exactly one selected ItemNode that is the
        // active process item, with an active project logged on to the server; otherwise it
        // returns null.
        public Action getContextAction(final Browser browser, final Node[] nodes) {
          final Project project = browser.getActiveProject();
          if (project == null || nodes == null || nodes.length != 1 || !(nodes[0] instanceof ItemNode) || !StarTeamVCSUtils.isLogonToStServer(project)) {
            return null;
          }
          final ItemNode itemNode = (ItemNode)nodes[0];
          if (itemNode.isActiveProcessItem()) {
            return Actions.StarTeamClearActivePI;
          }
          return null;
        }
      });
    }
    catch (Exception e) {
      StarTeamVCSUtils.showErrorMessage(e);
    }
  }
  
  static class StarTeamProjectMenuGroup extends ActionGroup
  {
    public StarTeamProjectMenuGroup() {
      // The settings-sync subgroup enables itself on each update only when the active project is
      // associated with the server.
      final ActionGroup updateProjectGroup = new ActionGroup(Res.syncProjectSettingsText, Res.syncProjectSettingsMnemonic.charAt(0), Res.syncProjectSettingsDescription, BrowserIcons.ICON_PROJECT, true) {
        @Override
        public void update(final Object component) {
          final Browser browser = StarTeamVCSUtils.getActiveBrowser();
          final Project project = browser.getActiveProject();
          if (StarTeamVCSUtils.isAssociatedWithStarTeam(project)) {
            this.setEnabled(true);
          }
          else {
            this.setEnabled(false);
          }
        }
      };
      updateProjectGroup.add(Actions.ProjectFilePull);
      updateProjectGroup.add(Actions.ProjectFilePost);
      // Fixed menu order: browse changes, commit browser, settings-sync subgroup, place project,
      // then an unnamed trailing subgroup.
      this.add(Actions.ProjectBrowseChanges);
      this.add(Actions.ProjectCommitBrowser);
      this.add(updateProjectGroup);
      this.add(Actions.ProjectPlace);
      this.setHelpTopic(PrimetimeHelp.TOPIC_DVSSTeamMenu);
      // The unnamed subgroup gathers personal options, logon/logoff and about at the end of the
      // menu.
      final ActionGroup helpSubgroup = new ActionGroup();
      helpSubgroup.add(Actions.StarteamPersonalOptions);
      helpSubgroup.add(Actions.ServerLogonLogoff);
      helpSubgroup.add(Actions.StarteamAbout);
      this.add(helpSubgroup);
    }
  }
}
