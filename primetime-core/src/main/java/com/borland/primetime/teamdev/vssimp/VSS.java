/*
 * Plugs Visual SourceSafe into the IDE's generic version-control layer. initOpenTool registers one
 * VSS instance with VCSFactory and the pull-project wizard with WizardManager, but only on Windows
 * and when the enablement properties allow it. Class loading first runs the static initializer,
 * which builds the shared icon, the directory property and both wizard actions. Repository queries
 * each build a VSSOperation bound to the active browser and delegate to it; three of them
 * (isUnderVCS, getRevisions, getSource) first check login settings and return an empty result when
 * those fail. Menu getters fill action groups from VSSActions, and project status is grouped into
 * per-directory lists of VCSFileInfo entries.
 */
package com.borland.primetime.teamdev.vssimp;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.teamdev.frontend.ProgressWindow;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vcs.DeleteDialogInterface;
import com.borland.primetime.teamdev.vcs.VCS;
import com.borland.primetime.teamdev.vcs.VCSFactory;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.teamdev.vssimp.wizard.CheckoutMultiFilesWizard;
import com.borland.primetime.teamdev.vssimp.wizard.newproj.NewVSSProjectWizard;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardManager;
import com.fourthpass.runtimejb.a;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * General access point for Visual SourceSafe repository operations.
 * @see com.borland.primetime.teamdev.vcs.VCS
 * @see com.borland.primetime.teamdev.vcs.VCSFactory
 *
 */
public class VSS extends VCS {

  /**
   * Read through getVssEnabledProperty; when false, VSS may still be registered (see
   * hideIfDisabled), but each pull-project wizard action then disables itself and shows this
   * property's state as the reason.
   */
  private static final InfoBooleanProperty vssEnabled =
      new InfoBooleanProperty("TeamDev", "vss-enabled");
  /**
   * initOpenTool skips registration only when this is true and vssEnabled is false, so with
   * hide-if-disabled off a disabled VSS still appears.
   */
  private static final InfoBooleanProperty hideIfDisabled =
      new InfoBooleanProperty("PrimeTime", "hide-if-disabled");

  public static GlobalBooleanProperty showVSSConsole =
      new GlobalBooleanProperty("vcs", "showVSSConsole", false);

  /**
   * Filled with the VSS Class object by the conditional expressions in the static initializer and
   * the PullProjectWizardAction constructor; the first use loads it, and later uses read the
   * cached reference.
   */
  static Class vssClass;

  static InfoBooleanProperty getVssEnabledProperty()
  {
    return vssEnabled;
  }

  private static final PullProjectWizardAction pullProjectAction;
  public static final WizardAction WIZARD_NewSourceSafeProjectFromRepository;
  public static GlobalProperty visualSourceSafeDirectory;
  public static final Icon vssIcon;

  /**
   * One shared instance that getVCSProjectMenuGroup returns on every call, whereas the context,
   * file and global menu getters build a new group each time.
   */
  private static VSSProjectGroup projectGroup = new VSSProjectGroup();

  /**
   * The default for visualSourceSafeDirectory comes from the VSSLocation system property. Every
   * double quote in it becomes a space and the ends are trimmed, so "C:\VSS" becomes C:\VSS.
   * Without the property, Res.defaultVssDirectory is used.
   */
  static
  {
    // The VSS class (cached in vssClass on first use) and the name ssafe.gif are passed to a.c,
    // and the result backs the icon returned by getVCSIcon and placed on every VSS menu group
    // built below.
    vssIcon = new ImageIcon(a.c(
                                         VSS.vssClass == null ? VSS.
                                         vssClass = VSS.loadClass("com.borland.primetime.teamdev.vssimp.VSS") :
                                         VSS.vssClass, "ssafe.gif"));

    /**
     * Global property that holds the VSS directory value.
     */
    visualSourceSafeDirectory = new GlobalProperty("vcs",
                                                   "visualSourceSafeDir",
                                                   System.getProperty(
                                                       "VSSLocation") == null ?
                                                   Res.defaultVssDirectory :
                                                   System.getProperty(
                                                       "VSSLocation").replace(
                                                           '"', ' ').trim());
    // This action has no mnemonic, uses an indexed name and carries help topic Res.pullProjectHelpTopic. Only this
    // instance is registered with WizardManager in initOpenTool.
    pullProjectAction = new PullProjectWizardAction(Res.pullProjectActionText, (char) 0, true,
        Res.pullProjectHelpTopic);
    // This instance takes its mnemonic from the first character of Res.pullProjectWizardMnemonic, has no help topic and
    // is not indexed. It is what getNewProjectFromVCSWizardAction returns.
    WIZARD_NewSourceSafeProjectFromRepository = new PullProjectWizardAction(Res.pullProjectWizardText,
        Res.
        pullProjectWizardMnemonic.charAt(0),
        false, null);
  }

  /**
   * Rethrows ClassNotFoundException as NoClassDefFoundError, an unchecked Error, so the call can
   * sit inside static initializers and field expressions, which may not throw checked exceptions.
   */
  static Class loadClass(String className){
    try {
      return Class.forName(className);
    } catch (java.lang.ClassNotFoundException e) {
      throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
  }


  /**
   * "Pull project" wizard
   */
  private final static class PullProjectWizardAction extends WizardAction {
    /**
     * The superclass decides first, and this method can only narrow its result: an enabled action
     * is disabled when vss-enabled is false, with that property's state as the disabled reason,
     * while an action the superclass disabled is left as is.
     */
    public void update(Object object)
    {
      super.update(object);
      if(this.isEnabled()){
          this.setEnabled(getVssEnabledProperty().getBoolean());
          if(!this.isEnabled())this.setDisabledReason(getVssEnabledProperty().getState());
      }
    }
    protected Wizard createWizard()
    {
      // Each invocation gets a fresh wizard, so no state carries over between runs.
      return new NewVSSProjectWizard();
    }

    public PullProjectWizardAction(String message, char mnemonic,
                                   boolean useIndexedName, String helpTopic)
    {
      // Tip text, the VCS_PULL_PRJ icon and VSSProjectWizard.gif are the same for both instances;
      // only the label, mnemonic, indexed-name flag and help topic differ.
      super(message, mnemonic,
            Res.pullProjectTip,
            VCSIcons.VCS_PULL_PRJ,
            Icons.getIcon( VSS.vssClass == null ? VSS.
                          vssClass = VSS.loadClass("com.borland.primetime.teamdev.vssimp.VSS") :
                          VSS.vssClass, "VSSProjectWizard.gif"),
            useIndexedName,
            helpTopic
            );
    }
  }


  /**
   * <b>(internal class)</b>
   *
   * Group of actions that can be applied to a project under Visual SourceSafe.
   *
   * @see VSS
   */
  static class VSSProjectGroup extends ActionGroup
  {
    public VSSProjectGroup()
    {
      super();

      ActionGroup subMenu = new ActionGroup(Res.syncSettingsMenuText, Res.syncSettingsMenuMnemonic.charAt(0),
                                            Res.syncSettingsMenuTip, com.borland.primetime.ide.BrowserIcons.ICON_PROJECT, true)
      {
        // Does not call the superclass update, so the submenu's enabled state depends only on
        // whether the current project is under VSS, rechecked on every update.
        public void update(Object dataObject)
        {
          if (VSSUtils.isCurrentProjectUnderVSS())
          {
            setEnabled(true);
          }
          else
          {
            setEnabled(false);
          }
        }

      };
      subMenu.add(VSSActions.ACTION_PullProjectFile);
      subMenu.add(VSSActions.ACTION_PostProjectFile);

      // The order of these add calls sets the menu order, with the sync-settings submenu third.
      this.add(VSSActions.ACTION_ProjectBrowseChanges);
      this.add(VSSActions.ACTION_ProjectCheckin);
      this.add(subMenu);
      this.add(VSSActions.ACTION_PlaceProjectInVSS);
      this.add(VSSActions.ACTION_ProjectAddLabel);
      this.setHelpTopic(com.borland.primetime.help.PrimetimeHelp.TOPIC_DVSSTeamMenu);
    }
  }

  public static void initOpenTool(byte startupStage,  byte reason)
  {
    // Example: on Windows with vss-enabled false and hide-if-disabled true, nothing is registered;
    // with hide-if-disabled false, VSS is registered and its wizard action shows as disabled. On
    // any other platform nothing is registered.
    if (Platform.WIN32 && (getVssEnabledProperty().getBoolean()||!hideIfDisabled.getBoolean()))
    {
      VCSFactory.addVCS(new VSS());
      WizardManager.registerWizardAction(pullProjectAction);
    }
  }

  public boolean isUnderVCS( Url url ) {
    // When login settings fail, the file is reported as not under version control without querying
    // the repository.
    if (new VSSOperation(Browser.getActiveBrowser()).isLoginSettingsCorrect()) {
      return (new VSSOperation(Browser.getActiveBrowser()).isUnderVCS(url));
    }
    else return false;
  }

  public Vector getRevisions( Url url ) {
    // Bad login settings yield an empty Vector, so callers see no revisions rather than null.
    if (new VSSOperation(Browser.getActiveBrowser()).isLoginSettingsCorrect()) {
      return (new VSSOperation(Browser.getActiveBrowser()).getRevisions(url));
    }
    else return new Vector();
  }

  public String getName(){
    return Res.vcsName;
  }

  public String getDescription(){
    return Res.vcsDescription;
  }

  public Icon getVCSIcon(){
    return vssIcon;
  }

  public ActionGroup getVCSProjectMenuGroup(){
    return projectGroup;
  }

  public ActionGroup getVCSContextMenuGroup()
  {
    // A new group is built on each call, holding five actions in the order checkout, checkin, add,
    // remove, undo checkout; unlike the file and global groups, it gets no help topic.
    ActionGroup contextGroup = new ActionGroup( Res.vssMenuText, Res.vssMenuMnemonic.charAt(0), Res.vssMenuTip, vssIcon, true );

    UpdateAction[] cmd = { VSSActions.ACTION_VSSCheckout,
        VSSActions.ACTION_VSSCheckin, VSSActions.ACTION_VSSAdd,
        VSSActions.ACTION_VSSRemove, VSSActions.ACTION_VSSUndoCheckout
    }

    ;

    for( int i=0; i<cmd.length; i++ )
    {
      contextGroup.add( cmd[i] );
    }

    return contextGroup;
  }

  public ActionGroup getVCSFileMenuGroup()
  {
    ActionGroup fileGroup = new ActionGroup( Res.vssMenuText, Res.vssMenuMnemonic.charAt(0), Res.vssMenuTip, vssIcon, true );

    // Same layout as the context group plus a revert action, six in all, using the file-level
    // action instances.
    UpdateAction[] cmd = { VSSActions.ACTION_VSSFileCheckout,
        VSSActions.ACTION_VSSFileCheckin, VSSActions.ACTION_VSSFileAdd,
        VSSActions.ACTION_VSSFileRemove, VSSActions.ACTION_VSSFileUndoCheckout,
        VSSActions.ACTION_VSSFileRevert
    }

    ;

    for( int i=0; i<cmd.length; i++ )
    {
      fileGroup.add( cmd[i] );
    }

    fileGroup.setHelpTopic( com.borland.primetime.help.PrimetimeHelp.TOPIC_DVSSTeamMenu );
    return fileGroup;
  }


  public byte[] getSource( Url url, com.borland.primetime.teamdev.vcs.RevisionInfo revision)
  {
    // Uses the overload of isLoginSettingsCorrect that takes the browser; when it fails the result
    // is null, not an empty array, so callers must handle null.
    if (new VSSOperation(Browser.getActiveBrowser()).isLoginSettingsCorrect(Browser.getActiveBrowser()))
      return (new VSSOperation(Browser.getActiveBrowser()).getSource(url, revision));
    else
      return null;
  }

  public PropertyPage getProjectConfigPageNew(Project project)
  {
    return( new VSSPropertyPage(project) );
  }

  public ActionGroup getVCSGlobalMenuGroup()
  {
    ActionGroup menuGroup = new ActionGroup( Res.vssMenuText, Res.vssMenuMnemonic.charAt(0), Res.vssMenuTip, vssIcon, true );

    // The global VSS menu holds only the explorer action.
    UpdateAction[] cmd = { VSSActions.ACTION_VSSExplorer
    }

    ;
    for( int i=0; i<cmd.length; i++ )
    {
      menuGroup.add( cmd[i] );
    }

    menuGroup.setHelpTopic( com.borland.primetime.help.PrimetimeHelp.TOPIC_DVSSTeamMenu );
    return menuGroup;
  }


  public Map getProjectStatus(Project p)
  {
    // The progress window is shown before the repository query and hidden and disposed once
    // grouping ends.
    ProgressWindow window = new ProgressWindow(com.borland.primetime.ide.Browser.getActiveBrowser());
    String title = Strings.format(Res.projectStatusTitleFormat,
                                  p.getUrl().getFileObject().getParent());
    window.setIcon(VCSIcons.BUSY_ANIMATION);
    window.setOperationText(title);
    window.setText(Res.waitingForVssText);
    window.setVisible(true);

    java.util.Vector dirs = new java.util.Vector();
    // make the list without duplicate dirs (i.e. dirs of different files )
    Map result = new java.util.HashMap();
    // Example: entries for /p/src/A.java, /p/src/B.java and /p/doc/x.txt give dirs [/p/src,
    // /p/doc], found by a linear scan that compares absolute parent paths; an empty status array
    // gives an empty map.
    VCSFileInfo [] status = (new VSSOperation(com.borland.primetime.ide.Browser.getActiveBrowser())).getProjectStatus();
    for ( int i = 0; i < status.length; i++ )
    {
      boolean add = true;
      for ( int j = 0; j < dirs.size(); j++ )
      {
        if ( ((String)dirs.elementAt(j)).equals( status[i].getFile().getParentFile().getAbsolutePath() ))
        {
          add = false;
          break;
        }
      }
      if ( add )
        dirs.add(status[i].getFile().getParentFile().getAbsolutePath());
    }
    for ( int i = 0; i < dirs.size(); i++ )
    {
      File dir = new File((String)dirs.elementAt(i));
      // Each map key is a VCSFileInfo for the directory itself with an unmodified status; its
      // value lists every entry whose parent path equals that directory, so /p/src maps to two
      // entries and /p/doc to one.
      VCSFileInfo vfi = new VCSFileInfo( new Url(dir), new VSSFileStatus(VSSFileStatus.STATUS_UNMODIFIED) );
      ArrayList passedEntries = new ArrayList();
      for ( int j = 0; j < status.length; j++ )
      {
        if ( dir.getAbsolutePath().equals( status[j].getFile().getParentFile().getAbsolutePath() ))
          passedEntries.add(status[j]);
      }
      result.put( vfi, passedEntries );
    }
    window.setVisible(false);
    window.dispose();
    return result;
  }

  public DeleteDialogInterface getDeleteDialog()
  {
    // No delete dialog is supplied for VSS; callers receive null.
    return null;
  }

  public boolean isBinary(Url url)
  {
    // Unlike isUnderVCS, getRevisions and getSource, no login-settings check comes before the
    // query.
    return (new VSSOperation(com.borland.primetime.ide.Browser.getActiveBrowser())).isBinary(url);
  }

  public boolean isConfigureVCSMenuEnabled()
  {
    // Configuring VCS is offered only while the current project is under VSS.
    return VSSUtils.isCurrentProjectUnderVSS();
  }

  public UpdateAction getRefactorCheckoutAction( final Url[] urls, final Component component, final ChangeListener listener )
  {
    // Built per call around the given URLs. Running it shows a CheckoutMultiFilesWizard in the
    // browser that holds component, then notifies listener with a ChangeEvent whose source is this
    // action.
    UpdateAction checkoutFilesWizard = new UpdateAction( Res.refactorCheckoutText )
    {
      public void actionPerformed(ActionEvent e) {
        new CheckoutMultiFilesWizard( com.borland.primetime.ide.Browser.findBrowser( component ), urls).show();
        listener.stateChanged(new ChangeEvent(this));
      }
      public void update(Object object) {
        // Reapplies the action's current enabled state rather than computing one from the passed
        // object.
        super.setEnabled(isEnabled());
      }
    };
    checkoutFilesWizard.setSmallIcon( VCSIcons.VCS_CHECKOUT );
    return checkoutFilesWizard;
  }


  /**
   * Returns the wizard action for the "pull project" wizard
   * @return The wizard action.
   */
  public com.borland.primetime.wizard.WizardAction getNewProjectFromVCSWizardAction() {
    return WIZARD_NewSourceSafeProjectFromRepository;
  }

}
