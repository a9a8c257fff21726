/*
 * Menu group whose items are replaced on every update with those of a group that menuType picks
 * from the active VCS. getMenuGroup returns null when the TeamDev menu property is false, and also
 * for types that have no group when no VCS is active. In that case update leaves the group
 * emptied. Without an active VCS, the file and project types fall back to disabled CVS groups, and
 * the global type still offers the select and configure actions.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.teamdev.cvsimp.CVS;
import com.borland.primetime.teamdev.vcs.VCS;
import com.borland.primetime.teamdev.vcs.VCSUtils;

public class PluggableMenuGroup extends ActionGroup {
  /**
   * One of the five constants below, set once in the constructor; any other value makes
   * getMenuGroup return null.
   */
  private int menuType = 0;
  public static final int GLOBAL_MENU = 4;
  public static final int NEW_PROJ_FROM_VCS_MENU = 3;
  public static final int PROJECT_MENU = 2;
  public static final int CONTEXT_MENU = 1;
  public static final int FILE_MENU = 0;

  private static final InfoBooleanProperty menuProperty = new InfoBooleanProperty(
      "TeamDev", "menu");

  public void update(Object context) {
    // Clears first, so a null group leaves the menu empty while its texts and icons keep their
    // previous values.
    removeAll();
    ActionGroup newMenu = getMenuGroup();
    if (newMenu == null) {
      return;
    }
    setPopup(false);
    // Copies the items one by one, then the display properties, so this group looks like the one
    // just picked.
    for (int i = 0; i < newMenu.getActionCount(); ++i) {
      add(newMenu.getAction(i));
    }
    setShortText(newMenu.getShortText());
    setLongText(newMenu.getLongText());
    setSmallIcon(newMenu.getSmallIcon());
    setLargeIcon(newMenu.getLargeIcon());
    setAltShortText(newMenu.getAltShortText());
    setDefaultAction(newMenu.getDefaultAction());
    setEnabled(newMenu.isEnabled());
    setMnemonic(newMenu.getMnemonic());
    setHelpTopic(newMenu.getHelpTopic());
  }

  public ActionGroup getMenuGroup() {
    if (menuProperty.getBoolean()) {
      VCS activeVcs = VCSUtils.getActiveVCS();
      if (activeVcs != null) {
        ActionGroup vcsMenu = null;
        switch (menuType) {
          case FILE_MENU:
            // Whatever the VCS returns, null included, is passed on; update treats a null group as
            // empty.
            vcsMenu = activeVcs.getVCSFileMenuGroup();
            break;
          case CONTEXT_MENU:
            vcsMenu = activeVcs.getVCSContextMenuGroup();
            break;
          case PROJECT_MENU:
            vcsMenu = activeVcs.getVCSProjectMenuGroup();
            break;
          case NEW_PROJ_FROM_VCS_MENU:
            // Holds the wizard action only when the VCS has one, and is empty otherwise.
            ActionGroup agroup = new ActionGroup();
            if (activeVcs.getNewProjectFromVCSWizardAction() != null) {
              agroup.add(activeVcs.getNewProjectFromVCSWizardAction());
            }
            vcsMenu = agroup;
            break;
          case GLOBAL_MENU:
            // A new group on each call: select and configure first, then the VCS's own global
            // actions copied in order.
            ActionGroup menu = new ActionGroup();
            menu.add(OpenTool.ACTION_SelectVCS);
            menu.add(OpenTool.ACTION_TeamVcsConfiguration);
            ActionGroup vcsGlobalMenuGroup = activeVcs.getVCSGlobalMenuGroup();
            if (vcsGlobalMenuGroup != null) {
              for (int i = 0; i < vcsGlobalMenuGroup.getActionCount(); ++i) {
                menu.add(vcsGlobalMenuGroup.getAction(i));
              }
            }
            vcsMenu = menu;
            break;
        }
        return vcsMenu;
      } else { // active vcs not found
        switch (menuType) {
          case FILE_MENU:
            return CVS.getDisabledFileMenuGroup();
          case PROJECT_MENU:
            return CVS.getDisabledProjectMenuGroup();
          case GLOBAL_MENU:
            ActionGroup menu = new ActionGroup();
            menu.add(OpenTool.ACTION_SelectVCS);
            menu.add(OpenTool.ACTION_TeamVcsConfiguration);
            return menu;
        }
      }
    }
    return null;
  }

  public PluggableMenuGroup(int type) {
    menuType = type;
  }
}
