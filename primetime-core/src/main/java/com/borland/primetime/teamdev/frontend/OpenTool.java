/*
 * Startup hook for the team development tools. initOpenTool registers the merge conflict gutter
 * listener, the binary file types, the Team menu and the team property page. The Team menu is
 * filled by PluggableMenuGroup instances, which addMenus adds only when the TeamDev menu property
 * is true. Their global group reuses the two static actions here for choosing and configuring the
 * active VCS. Those actions recompute their text and enabled state in update from the browser's
 * project and VCSUtils.getActiveVCS().
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.editor.Gutter;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.teamdev.vcs.TeamPropertyGroup;
import com.borland.primetime.teamdev.vcs.VCS;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.util.Strings;

import javax.swing.Icon;

/**
 * Entry point, defines global menu
 *
 */
public class OpenTool {

  public static final String ActiveVCS = "ActiveVCS";
  /**
   * PluggableMenuGroup reads the same TeamDev/menu property; when it is false, addMenus adds
   * nothing and those groups stay empty.
   */
  private static final InfoBooleanProperty menuProperty = new InfoBooleanProperty(
      "TeamDev", "menu");

  public static final String NONE_STRING = Res.noneVcsText;
  public static final Icon ICON = BrowserIcons.ICON_FILEBINARY;

  /**
   * The version bytes are not used. This registers one merge-conflict gutter listener for all
   * gutters, maps the exe, obj, o and dcu extensions to the binary resource node class, and adds
   * the Team menu and the Team page of the project properties.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    // register line mark notification listener
    Gutter.addStaticGutterListener(new MergeConflictHandler());

    // The class is looked up by name once and kept in the static field; loadClass turns a missing
    // class into NoClassDefFoundError.
    if (binaryResourceFileNodeClass == null) {
      binaryResourceFileNodeClass = loadClass(
          "com.borland.primetime.node.BinaryResourceFileNode");
    }
    FileNode.registerFileNodeClass("exe", Res.genericBinaryFileDescription,
                                   binaryResourceFileNodeClass,
                                   ICON);
    FileNode.registerFileNodeClass("obj", Res.genericBinaryFileDescription,
                                   binaryResourceFileNodeClass,
                                   ICON);
    FileNode.registerFileNodeClass("o", Res.genericBinaryFileDescription,
                                   binaryResourceFileNodeClass,
                                   ICON);
    FileNode.registerFileNodeClass("dcu", Res.genericBinaryFileDescription,
                                   binaryResourceFileNodeClass,
                                   ICON);

    // The Team menu: the version control groups, then Compare Files.
    ActionGroup teamMenu = new ActionGroup(Res.teamMenuName, Res.teamMenuMnemonic.charAt(0), true);
    // The compare group is added even when addMenus adds nothing, so the Team menu always holds
    // Compare Files.
    addMenus(teamMenu);
    ActionGroup compareGroup = new ActionGroup();
    compareGroup.add(DiffDialog.ACTION_FileDiffs);
    teamMenu.add(compareGroup);
    Browser.addMenuGroup(teamMenu);

    PropertyManager.registerPropertyGroup(new TeamPropertyGroup());
  }

  static Class binaryResourceFileNodeClass;

  /**
   * Class.forName also initializes the class; a ClassNotFoundException becomes an unchecked
   * NoClassDefFoundError carrying the same message.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public static void addMenus(ActionGroup mainGrp) {
    if (menuProperty.getBoolean()) {
      // Each group refills itself in update from the active VCS, so the menu follows a change of
      // VCS.
      mainGrp.add(new PluggableMenuGroup(PluggableMenuGroup.GLOBAL_MENU));
      mainGrp.setHelpTopic(PrimetimeHelp.TOPIC_DTeamMenu);
      mainGrp.add(new PluggableMenuGroup(PluggableMenuGroup.FILE_MENU));
      mainGrp.add(new PluggableMenuGroup(PluggableMenuGroup.PROJECT_MENU));
      mainGrp.add(new PluggableMenuGroup(
          PluggableMenuGroup.NEW_PROJ_FROM_VCS_MENU));
      new PluggableMenuGroup(
          PluggableMenuGroup.CONTEXT_MENU);
      // Context actions for the project view come from this provider.
      ProjectView.registerContextActionProvider(new VCSContextActionProvider());
    }
  }

  /**
   * Allows users to configure TeamDeveloper VCS plug-ins
   */
  public static BrowserAction ACTION_TeamVcsConfiguration = new BrowserAction(
      Res.configureVcsName,
      Res.configureVcsMnemonic.charAt(0),
      Res.configureVcsDescription,
      VCSIcons.VCS_CONFIGURE) {
    public void actionPerformed(Browser browser) {
      ConfigureVCSDialog dlg = new ConfigureVCSDialog(browser,
          Res.configureVcsDialogTitle,
          true);
      dlg.show();
    }

    // Disabled with no active project. Otherwise the label names the active VCS and its
    // isConfigureVCSMenuEnabled decides the state, and with no VCS the default label returns and
    // the item is disabled.
    public void update(Browser browser) {
      setHelpTopic(PrimetimeHelp.TOPIC_DTeamMenu);
      if (browser.getActiveProject() == null) {
        setEnabled(false);
      } else {
        VCS actVcs = VCSUtils.getActiveVCS();
        if (actVcs != null) {
          setShortText(Strings.format(Res.configureVcsMenuFormat, actVcs.getName()));
          setEnabled(actVcs.isConfigureVCSMenuEnabled());
        } else {
          setEnabled(false);
          setShortText(Res.configureVcsName);
        }
      }
    }
  };

  /**
   * Allows users to select another active VCS
   */
  public static BrowserAction ACTION_SelectVCS = new BrowserAction(Res.selectVcsName,
      Res.selectVcsMnemonic.charAt(
      0), Res.selectVcsDescription, VCSIcons.VCS_SELECT_VCS) {
    public void actionPerformed(Browser browser) {
      SelectVCSDialog dlg = new SelectVCSDialog(browser,
          Res.selectVcsDialogTitle,
          true);
      dlg.show();
    }

    // Enabled with a user project and either no active VCS or one whose configure item is
    // disabled; for the same active VCS, this action and the configure action are never both
    // enabled.
    public void update(Browser browser) {
      setHelpTopic(PrimetimeHelp.TOPIC_DTeamMenu);
      if (browser.getActiveUserProject() == null) {
        setEnabled(false);
      } else {
        VCS actVcs = VCSUtils.getActiveVCS();
        if (actVcs == null) {
          setEnabled(true);
        } else {
          if (actVcs.isConfigureVCSMenuEnabled()) {
            setEnabled(false);
          } else {
            setEnabled(true);
          }
        }
      }
    }
  };

}
