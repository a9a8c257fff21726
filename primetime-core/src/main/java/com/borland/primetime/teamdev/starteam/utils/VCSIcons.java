/*
 * Builds, once at class initialization, every icon the StarTeam integration shows, and keeps each
 * in a public static final field. The icons come from four sources: images loaded beside the
 * StarTeamVCS class and split by icon factories, standalone GIFs reached through getURL, icons
 * taken over from the frontend VCSIcons, and browser icons. Several fields are plain aliases of
 * others. The StarTeamVCS class is resolved once and cached in starTeamVcsClass for every image
 * load. A field must be assigned before any alias reads it, so the order of steps inside the
 * static block matters.
 */
package com.borland.primetime.teamdev.starteam.utils;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;

import java.awt.Image;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This class contains the icons used by JPX tool bars, menus and StarTeam specific UI.
 * Some icons are taken over from the teamdev frontend's VCSIcons.
 */
public class VCSIcons
{

  /**
   * Like every icon field here, it is assigned in the static block rather than at its declaration,
   * so the block must give each one a value exactly once.
   */
  public static final Icon VCS_STARTEAM_PITASK;
  public static final Icon VCS_STARTEAM_PIREQUIREMENT;
  public static final Icon VCS_STARTEAM_PICHANGEREQUEST;
  public static final Icon VCS_STARTEAM_DIRTYPITASK;
  public static final Icon VCS_STARTEAM_DIRTYPIREQUIREMENT;
  public static final Icon VCS_STARTEAM_DIRTYPICHANGEREQUEST;
  /**
   * Topic has a dirty icon (index 3 of the dirty item strip) but no process item or dirty process
   * item variant, unlike change request, requirement and task.
   */
  public static final Icon VCS_STARTEAM_DIRTYTOPIC;
  public static final Icon VCS_STARTEAM_DIRTYTASK;
  public static final Icon VCS_STARTEAM_DIRTYREQUIREMENT;
  public static final Icon VCS_STARTEAM_DIRTYCHANGEREQUEST;
  public static final Icon VCS_REQUIREMENTSHORTCUT;
  public static final Icon VCS_TOPICSHORTCUT;
  public static final Icon VCS_TASKSHORTCUT;
  public static final Icon VCS_CRSHORTCUT;
  public static final Icon VCS_STARTEAM_TOPIC;
  public static final Icon VCS_STARTEAM_TASK;
  public static final Icon VCS_STARTEAM_REQUIREMENT;
  public static final Icon VCS_STARTEAM_CHANGEREQUEST;
  public static final Icon VCS_VIEW_LABEL;
  public static final Icon VCS_SHOW_VIEW_ROOT_FOLDER_UNSELECTED;
  public static final Icon VCS_SHOW_VIEW_ROOT_FOLDER_SELECTED;
  public static final Icon VCS_VIEW_CONFIG;
  public static final Icon VCS_TREEVIEW;
  public static final Icon VCS_LISTVIEW;
  public static final Icon VCS_NO_DESCENDANTS;
  public static final Icon VCS_FIND;
  public static final Icon VCS_REFRESH;
  /**
   * The file status icons from here down to FILE_UNCHANGED are aliases set in the static block, so
   * each holds the same Icon object as its source field.
   */
  public static final Icon FILE_NEW;
  public static final Icon FILE_REMOVED;
  public static final Icon WORKSPACE_CHANGE;
  public static final Icon REPOSITORY_CHANGE;
  public static final Icon FILE_NEEDS_MERGE;
  public static final Icon FILE_HAS_CONFLICTS;
  public static final Icon FILE_UNCHANGED;
  public static final Icon VCS_STARTEAM_PROCESSITEM;
  public static final Icon VCS_STARTEAM_PERSONALOPTIONS;
  public static final Icon VCS_STARTEAM_ABOUT_SMALL;
  public static final Icon VCS_STARTEAM_CLIENT_SMALL;
  public static final Icon VCS_STARTEAM_SERVER_LARGE;
  public static final Icon VCS_STARTEAM_SERVER_SMALL;
  public static final Icon VCS_PULLFROMSTARTEAMSVR;
  public static final Icon VCS_LOGON;
  public static final Icon VCS_LOGOFF;
  public static final Icon VCS_LOCK;
  public static final Icon VCS_DISCONNECT;
  public static final Icon VCS_ADD;
  public static final Icon VCS_CHECKIN;
  public static final Icon VCS_CHECKOUT;
  public static final Icon VCS_REMOVE;
  public static final Icon VCS_VERLABEL;
  public static final Icon VCS_PULL_PRJFILE;
  public static final Icon VCS_POST_PRJFILE;
  public static final Icon VCS_CONFIGURE;
  public static final Icon VCS_BROWSE_PRJ;
  public static final Icon VCS_COMMIT_PRJ;
  public static final Icon VCS_PLACE_PRJ;
  public static final Icon VCS_PULL_PRJ;
  public static final Icon VCS_UNDO;
  public static final Icon VCS_MERGE_CONFLICT;
  public static final Icon VCS_MY_DIFF;
  public static final Icon VCS_ARB_DIFF;

  //from the frontend VCSIcons
  public static final Icon LARGE_WIZARD_ICON;


  /**
   * Starts null; the first image load or getURL call fills it, and every later lookup reuses the
   * cached Class.
   */
  static Class starTeamVcsClass;
  /**
   * ClassNotFoundException is checked, so it is rethrown as NoClassDefFoundError. That Error
   * leaves the static initializer as is, and VCSIcons then fails to initialize.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


  /**
   * Each image is loaded in the static block, and its factory is built from it right after; only
   * the matrix pair below is set by field initializers.
   */
  private static final Icons.IconFactory dirtyPiIconFactory;
  private static final Image dirtyPiImage;
  private static final Icons.IconFactory piIconFactory;
  private static final Image piImage;
  private static final Icons.IconFactory dirtyItemIconFactory;
  private static final Image dirtyItemImage;
  /**
   * Static field initializers and the static block run in textual order, so this line and the next
   * run before the block below uses matrixIconFactory; both must stay above the block.
   */
  private static final Image matrixImage = Images.getImage((starTeamVcsClass == null) ? starTeamVcsClass = loadClass("com.borland.primetime.teamdev.starteam.StarTeamVCS") : starTeamVcsClass, "images/matrix.png");
  /**
   * Matrix strip; the static block takes indices 0 through 22 from it.
   */
  private static final Icons.IconFactory matrixIconFactory = Icons.getIconFactory(matrixImage, 16);

  static {
    dirtyItemImage = Images.getImage((starTeamVcsClass == null) ? starTeamVcsClass = loadClass("com.borland.primetime.teamdev.starteam.StarTeamVCS") : starTeamVcsClass, "images/dirty_item.png");

    // Dirty item strip, indices 0 to 3. The numbers given to getIconFactory differ from strip to
    // strip, and each strip counts its indices from 0.
    dirtyItemIconFactory = Icons.getIconFactory(dirtyItemImage, 24, 16);

    piImage = Images.getImage((starTeamVcsClass == null) ? starTeamVcsClass = loadClass("com.borland.primetime.teamdev.starteam.StarTeamVCS") : starTeamVcsClass, "images/pi.png");

    // Process item strip, indices 0 to 2.
    piIconFactory = Icons.getIconFactory(piImage, 32, 16);

    dirtyPiImage = Images.getImage((starTeamVcsClass == null) ? starTeamVcsClass = loadClass("com.borland.primetime.teamdev.starteam.StarTeamVCS") : starTeamVcsClass, "images/dirty_pi.png");

    // Dirty process item strip, indices 0 to 2.
    dirtyPiIconFactory = Icons.getIconFactory(dirtyPiImage, 40, 16);

    //we pick up icons that are also available from the frontend VCSIcons

    LARGE_WIZARD_ICON = com.borland.primetime.teamdev.frontend.VCSIcons.LARGE_WIZARD_ICON;

    // Reading a frontend field forces the frontend VCSIcons class to initialize first, if it has
    // not already.
    VCS_ARB_DIFF = com.borland.primetime.teamdev.frontend.VCSIcons.VCS_ARB_DIFF;

    // Unlike the arbitrary diff icon taken from the frontend, this one is matrix index 0.
    VCS_MY_DIFF = matrixIconFactory.getIcon( 0 ) ;

    VCS_MERGE_CONFLICT = com.borland.primetime.teamdev.frontend.VCSIcons.VCS_MERGE_CONFLICT;

    VCS_UNDO =com.borland.primetime.teamdev.frontend.VCSIcons.VCS_UNDO;

    VCS_PULL_PRJ =com.borland.primetime.teamdev.frontend.VCSIcons.VCS_PULL_PRJ;

    VCS_PLACE_PRJ =com.borland.primetime.teamdev.frontend.VCSIcons.VCS_PLACE_PRJ;

    VCS_COMMIT_PRJ =com.borland.primetime.teamdev.frontend.VCSIcons.VCS_COMMIT_PRJ;

    VCS_BROWSE_PRJ =com.borland.primetime.teamdev.frontend.VCSIcons.VCS_BROWSE_PRJ;

    VCS_CONFIGURE =com.borland.primetime.teamdev.frontend.VCSIcons.VCS_CONFIGURE;

    // Mapped from a frontend icon with a different name; the pull icon on the next assignment
    // works the same way.
    VCS_POST_PRJFILE =com.borland.primetime.teamdev.frontend.VCSIcons.VCS_VSS_POST_CURRENT;

    VCS_PULL_PRJFILE =com.borland.primetime.teamdev.frontend.VCSIcons.VCS_VSS_PULL_LATEST;

    VCS_VERLABEL =com.borland.primetime.teamdev.frontend.VCSIcons.VCS_VERLABEL;

    VCS_REMOVE =com.borland.primetime.teamdev.frontend.VCSIcons.VCS_REMOVE;

    VCS_CHECKOUT =com.borland.primetime.teamdev.frontend.VCSIcons.VCS_CHECKOUT;

    VCS_CHECKIN =com.borland.primetime.teamdev.frontend.VCSIcons.VCS_CHECKIN;

    VCS_ADD =com.borland.primetime.teamdev.frontend.VCSIcons.VCS_ADD;

    //from our matrix icon we pick up the following icons

    VCS_DISCONNECT = matrixIconFactory.getIcon( 1 ) ;

    VCS_LOCK= matrixIconFactory.getIcon( 2 ) ;

    // These GIFs are loaded individually through getURL rather than cut from a strip.
    VCS_LOGOFF = new ImageIcon(getURL("images/logout.gif"));

    VCS_LOGON = new ImageIcon(getURL("images/logon.gif"));

    VCS_PULLFROMSTARTEAMSVR = new ImageIcon(getURL("images/pull_from_starteam_svr.gif"));

    VCS_STARTEAM_SERVER_SMALL = matrixIconFactory.getIcon( 3 ) ;

    VCS_STARTEAM_SERVER_LARGE = new ImageIcon(getURL("images/starteam_server_large.gif"));

    VCS_STARTEAM_CLIENT_SMALL= matrixIconFactory.getIcon( 4 ) ;

    VCS_STARTEAM_ABOUT_SMALL= matrixIconFactory.getIcon( 5 ) ;

    VCS_STARTEAM_PERSONALOPTIONS = matrixIconFactory.getIcon( 6 ) ;

    VCS_STARTEAM_PROCESSITEM = matrixIconFactory.getIcon( 7 ) ;

    FILE_UNCHANGED = BrowserIcons.ICON_BLANK;

    // Aliases must come after their sources are assigned; reading a blank final field in the
    // static block before it is set does not compile.
    FILE_HAS_CONFLICTS = VCS_ARB_DIFF;

    FILE_NEEDS_MERGE = VCS_MERGE_CONFLICT;

    REPOSITORY_CHANGE = VCS_CHECKOUT;

    WORKSPACE_CHANGE = VCS_CHECKIN;

    FILE_REMOVED = VCS_REMOVE;

    FILE_NEW = VCS_ADD;

    VCS_REFRESH= BrowserIcons.ICON_REFRESH;

    VCS_FIND = BrowserIcons.ICON_FIND;

    // Matrix indices continue from 8 without a gap, up to 22 for the requirement shortcut.
    VCS_NO_DESCENDANTS = matrixIconFactory.getIcon( 8 ) ;

    VCS_LISTVIEW = matrixIconFactory.getIcon( 9 ) ;

    VCS_TREEVIEW = matrixIconFactory.getIcon( 10 ) ;

    VCS_VIEW_CONFIG = matrixIconFactory.getIcon( 11 ) ;

    VCS_SHOW_VIEW_ROOT_FOLDER_SELECTED = matrixIconFactory.getIcon( 12 ) ;

    VCS_SHOW_VIEW_ROOT_FOLDER_UNSELECTED = matrixIconFactory.getIcon( 13 ) ;

    VCS_VIEW_LABEL = matrixIconFactory.getIcon( 14 ) ;

    VCS_STARTEAM_CHANGEREQUEST = matrixIconFactory.getIcon( 15 ) ;
    VCS_STARTEAM_REQUIREMENT = matrixIconFactory.getIcon( 16 ) ;
    VCS_STARTEAM_TASK = matrixIconFactory.getIcon( 17 ) ;
    VCS_STARTEAM_TOPIC = matrixIconFactory.getIcon( 18 ) ;
    VCS_CRSHORTCUT= matrixIconFactory.getIcon( 19 ) ;
    VCS_TASKSHORTCUT = matrixIconFactory.getIcon( 20 ) ;
    VCS_TOPICSHORTCUT = matrixIconFactory.getIcon( 21 ) ;
    VCS_REQUIREMENTSHORTCUT = matrixIconFactory.getIcon( 22 ) ;

    // the dirty, process item and dirty process item icons come from their own strips
    VCS_STARTEAM_DIRTYCHANGEREQUEST = dirtyItemIconFactory.getIcon( 0 ) ;
    VCS_STARTEAM_DIRTYREQUIREMENT = dirtyItemIconFactory.getIcon( 1 ) ;
    VCS_STARTEAM_DIRTYTASK = dirtyItemIconFactory.getIcon( 2 ) ;
    VCS_STARTEAM_DIRTYTOPIC = dirtyItemIconFactory.getIcon( 3 ) ;

    VCS_STARTEAM_DIRTYPICHANGEREQUEST = dirtyPiIconFactory.getIcon( 0 ) ;
    VCS_STARTEAM_DIRTYPIREQUIREMENT = dirtyPiIconFactory.getIcon( 1 ) ;
    VCS_STARTEAM_DIRTYPITASK = dirtyPiIconFactory.getIcon( 2 ) ;

    VCS_STARTEAM_PICHANGEREQUEST = piIconFactory.getIcon( 0 ) ;
    VCS_STARTEAM_PIREQUIREMENT = piIconFactory.getIcon( 1 ) ;
    VCS_STARTEAM_PITASK = piIconFactory.getIcon( 2 ) ;

  }


  /**
   * Resolves the StarTeamVCS class through the same cached pattern and passes it, with the
   * relative path, to a.c; the result is handed directly to the ImageIcon constructors in the
   * static block.
   */
  public static URL getURL(String desiredPath)
  {
    return com.fourthpass.runtimejb.a.c((starTeamVcsClass == null) ? starTeamVcsClass = loadClass("com.borland.primetime.teamdev.starteam.StarTeamVCS") : starTeamVcsClass,desiredPath);
  }

}
