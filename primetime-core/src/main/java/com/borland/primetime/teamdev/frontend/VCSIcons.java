package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 *  This class provides access to familiar icons for displaying VCS info.
 */

public class VCSIcons {
  static Class vcsIconsClass;

  /**
   *  A busy animation icon
   */
  public final static Icon BUSY_ANIMATION;

  /**
   *  An icon for use in displaying a project directory
   */
  public final static Icon PROJECT_DIR_ICON;

  /**
   *  An icon for use in displaying a full list
   */
  public final static Icon FULL_LIST_ICON;

  /**
   *  An icon for use in displaying a package folder
   */
  public final static Icon PACKAGE_FOLDER_ICON;

  /**
   *  An icon for use in the gutter of a file with merge conflicts
   */
  public final static Icon MERGE_CONFLICT_GUTTER_ICON;


  /**
   *  An icon representing the VCS_CLEARCASE.
   *
   */
  public final static Icon VCS_LARGE_CLEARCASE;


  /**
   *  An icon indicating a file has changed its status, but no action is required.
   */
  public final static Icon FILE_UNCHANGED;

  /**
   *  An icon indicating a file requires checkout before it can be edited.
   */
  public final static Icon FILE_NEEDS_CHECKOUT;

  /**
   *  An icon indicating a file has conflicts.
   */
  public final static Icon FILE_HAS_CONFLICTS;

  /**
   *  An icon indicating a file needs to be merged automatically.
   */
  public final static Icon FILE_NEEDS_MERGE;

  /**
   *  An icon indicating a difference between the repository source code and the source code in a workspace.
   */
  public final static Icon REPOSITORY_CHANGE;

  /**
   *  An icon indicating a difference between the workspace source code and the source code in a repository.
   */
  public final static Icon WORKSPACE_CHANGE;

  /**
   *  An icon indicating a removed file.
   */
  public final static Icon FILE_REMOVED;

  /**
   *  An icon indicating an added file.
   */
  public final static Icon FILE_NEW;

  /**
   *  An icon indicating a renamed file
   */
  public final static Icon FILE_RENAMED;

  /**
   * Here are some assorted VCS-related icons...
   */

  /**
   *  An icon representing a ClearCase Static View.
   *
   */
  public final static Icon VCS_CLEARCASE_STATIC_VIEW;

  /**
   *  An icon representing a ClearCase hijacked file.
   *
   */
  public final static Icon VCS_CLEARCASE_HIJACK;

  /**
   *  An icon representing a ClearCase Dynamic View.
   *
   */
  public final static Icon VCS_CLEARCASE_DYNAMIC_VIEW;

  /**
   *  An icon representing a Special Update, where versions to be updated are selectable.
   *
   */
  public final static Icon VCS_UPDATE_SPECIAL;


  /**
   *  An icon representing a Revet to Tip operation
   *
   */
  public final static Icon VCS_REVERT_TO_TIP;

  /**
   *  An icon representing a CreateLabel operation
   *
   */
  public final static Icon VCS_CREATE_LABEL;

  /**
   *  An icon representing a VCS Administration
   *
   */
  public final static Icon VCS_ADMINISTRATION;

  /**
   *  An icon representing a Merge operation
   *
   */
  public final static Icon VCS_MERGE;


  /**
   *  An icon representing a MoveLabel operation
   *
   */
  public final static Icon VCS_MOVE_LABEL;

  /**
   *  An icon representing a DeleteLabel operation
   *
   */
  public final static Icon VCS_DELETE_LABEL;

  /**
   *  An icon representing a CreateBranch operation
   *
   */
  public final static Icon VCS_CREATE_BRANCH;

  /**
   *  An icon representing a Watches list
   *
   */
  public final static Icon VCS_CVS_WATCHES;

  /**
   *  An icon representing a Status list
   *
   */
  public final static Icon VCS_STATUS;

  /**
   *  An icon representing a CVS system
   *
   */
  public final static Icon VCS_CVS;

  /**
   *  An icon representing synchronized scrolling
   *
   */
  public final static Icon VCS_SYNC_SCROLL;

  /**
   *  An icon representing removing a watch
   *
   */
  public final static Icon VCS_CVS_REMOVE_WATCH;

  /**
   *  An icon representing adding a watch
   *
   */
  public final static Icon VCS_CVS_ADD_WATCH;

  /**
   *  An icon representing uneditting a file
   *
   */
  public final static Icon VCS_CVS_UNEDIT;

  /**
   *  An icon representing editting a file
   *
   */
  public final static Icon VCS_CVS_EDIT;

  /**
   *  An icon representing an Update operation
   *
   */
  public final static Icon VCS_UPDATE;

  /**
   *  An icon representing a Create Repository operation
   *
   */
  public final static Icon VCS_CREATE_REPO;

  /**
   *  An icon representing an arbitrary (any VCS) version difference operation
   *
   */
  public final static Icon VCS_ARB_DIFF;

  /**
   *  An icon representing a merge conflict path
   *
   */
  public final static Icon VCS_MERGE_CONFLICT;

  /**
   *  An icon representing a Source Safe VCS system
   *
   */
  public final static Icon VCS_VSS;

  /**
   *  An icon representing a ClearCase VCS system
   *
   */
  public final static Icon VCS_CLEARCASE;

  /**
   *  An icon representing an Undo operation
   *
   */
  public final static Icon VCS_UNDO;

  /**
   *  An icon representing an Select VCS operation
   *
   */
  public final static Icon VCS_SELECT_VCS;

  /**
   *  An icon representing a Pull Project operation
   *
   */
  public final static Icon VCS_PULL_PRJ;

  /**
   *  An icon representing a Place Project operation
   *
   */
  public final static Icon VCS_PLACE_PRJ;

  /**
   *  An icon representing a Check In Project operation
   *
   */
  public final static Icon VCS_COMMIT_PRJ;

  /**
   *  An icon representing a Compare Project operation
   *
   */
  public final static Icon VCS_BROWSE_PRJ;

  /**
   *  An icon representing a Custom Configuration operation
   *
   */
  public final static Icon VCS_CONFIGURE;

  /**
   *  An icon representing a SourceSafe Post (Check In) operation
   *
   */
  public final static Icon VCS_VSS_POST_CURRENT;

  /**
   *  An icon representing a SourceSafe Pull (Get Latest Version) operation
   *
   */
  public final static Icon VCS_VSS_PULL_LATEST;

  /**
   *  An icon representing a Version Label operation
   *
   */
  public final static Icon VCS_VERLABEL;

  /**
   *  An icon representing a Remove From VCS system operation
   *
   */
  public final static Icon VCS_REMOVE;

  /**
   *  An icon representing a Pull operation
   *
   */
  public final static Icon VCS_CHECKOUT;

  /**
   *  An icon representing a Commit operation
   *
   */
  public final static Icon VCS_CHECKIN;

  /**
   *  An icon representing a Place In VCS system operation
   *
   */
  public final static Icon VCS_ADD;

  /**
   *  Icon for use with VCS Wizard
   */
  public final static Icon LARGE_WIZARD_ICON;

  static {
    // Resources are looked up relative to this class. The ternary fills vcsIconsClass on first use
    // and every later lookup in this block reuses it. Class.forName on the class's own name cannot
    // fail here, because the class is already being initialized.
    Image image = Images.getImage(vcsIconsClass == null ?
    (vcsIconsClass = loadClass("com.borland.primetime.teamdev.frontend.VCSIcons")):vcsIconsClass, "image/matrix.png");
    // The disabled image is made from the same strip, so its cells line up with the enabled ones
    // index for index.
    Image disabledImage = Images.getDisabledImage(image);

    // The strip is cut into cells at a size of 16, and getIcon(n) below picks the nth cell. The
    // numbers must therefore follow the order of the images in matrix.png. Inserting an image
    // mid-strip shifts every later constant.
    Icons.IconFactory iconFactory = Icons.getIconFactory(image, 16);
    Icons.IconFactory disabledIconFactory = Icons.getIconFactory(disabledImage, 16);

    // The wizard icon is loaded from its own file, not from the strip, so its size is that of the
    // image file.
    LARGE_WIZARD_ICON = new ImageIcon(com.borland.primetime.util.Images.getImage(vcsIconsClass == null ?
    (vcsIconsClass = loadClass("com.borland.primetime.teamdev.frontend.VCSIcons")):vcsIconsClass, "image/vcswizard.png"));

    VCS_ADD = iconFactory.getIcon(0);
    VCS_CHECKIN = iconFactory.getIcon(1);
    VCS_CHECKOUT = iconFactory.getIcon(2);
    VCS_REMOVE = iconFactory.getIcon(3);
    VCS_VERLABEL = iconFactory.getIcon(4);
    VCS_VSS_PULL_LATEST = iconFactory.getIcon(5);
    VCS_VSS_POST_CURRENT = iconFactory.getIcon(6);
    VCS_CONFIGURE = iconFactory.getIcon(7);
    VCS_BROWSE_PRJ = iconFactory.getIcon(8);
    VCS_COMMIT_PRJ = iconFactory.getIcon(9);
    VCS_PLACE_PRJ = iconFactory.getIcon(10);
    VCS_PULL_PRJ = iconFactory.getIcon(11);
    VCS_SELECT_VCS = iconFactory.getIcon(12);
    VCS_UNDO = iconFactory.getIcon(13);
    VCS_CLEARCASE = iconFactory.getIcon(14);
    VCS_VSS = iconFactory.getIcon(15);
    VCS_MERGE_CONFLICT = iconFactory.getIcon(16);
    VCS_ARB_DIFF = iconFactory.getIcon(17);
    VCS_CREATE_REPO = iconFactory.getIcon(18);
    // This is an alias, not a cell. Update shares the pull-latest image, which is why the strip
    // indices continue at 19 on the next line.
    VCS_UPDATE = VCS_VSS_PULL_LATEST;
    VCS_CVS_EDIT = iconFactory.getIcon(19);
    VCS_CVS_UNEDIT = iconFactory.getIcon(20);
    VCS_CVS_ADD_WATCH = iconFactory.getIcon(21);
    VCS_CVS_REMOVE_WATCH = iconFactory.getIcon(22);
    VCS_SYNC_SCROLL = iconFactory.getIcon(23);
    VCS_CVS = iconFactory.getIcon(24);
    VCS_STATUS = iconFactory.getIcon(25);
    VCS_CVS_WATCHES = iconFactory.getIcon(26);
    VCS_CREATE_BRANCH = iconFactory.getIcon(27);
    VCS_DELETE_LABEL = iconFactory.getIcon(28);
    VCS_MOVE_LABEL = iconFactory.getIcon(29);
    FILE_RENAMED = iconFactory.getIcon(30);
    VCS_MERGE = iconFactory.getIcon(31);
    VCS_ADMINISTRATION = iconFactory.getIcon(32);
    VCS_CREATE_LABEL = iconFactory.getIcon(33);
    VCS_REVERT_TO_TIP = iconFactory.getIcon(34);
    VCS_UPDATE_SPECIAL = iconFactory.getIcon(35);
    VCS_CLEARCASE_DYNAMIC_VIEW = iconFactory.getIcon(36);
    VCS_CLEARCASE_HIJACK = iconFactory.getIcon(37);
    VCS_CLEARCASE_STATIC_VIEW = iconFactory.getIcon(38);

    // These file-state icons reuse the operation icons set above. A blank static final cannot be
    // read by simple name before it is assigned, so this block must stay after the getIcon calls.
    FILE_NEW = VCS_ADD;
    FILE_REMOVED = VCS_REMOVE;
    WORKSPACE_CHANGE = VCS_CHECKIN;
    REPOSITORY_CHANGE = VCS_CHECKOUT;
    FILE_NEEDS_MERGE = VCS_MERGE_CONFLICT;
    FILE_HAS_CONFLICTS = VCS_ARB_DIFF;
    FILE_NEEDS_CHECKOUT = VCS_VSS_PULL_LATEST;
    // The only file state that takes its icon from outside this class.
    FILE_UNCHANGED = BrowserIcons.ICON_BLANK;

    // These icons come from separate image files rather than the 16-pixel strip, so each keeps the
    // size of its own file.
    VCS_LARGE_CLEARCASE = new ImageIcon(com.fourthpass.runtimejb.a.c(vcsIconsClass == null ?
    (vcsIconsClass = loadClass("com.borland.primetime.teamdev.frontend.VCSIcons")):vcsIconsClass, "image/clearcase32.png"));

    MERGE_CONFLICT_GUTTER_ICON = new ImageIcon(com.fourthpass.runtimejb.a.c(vcsIconsClass == null ?
    (vcsIconsClass = loadClass("com.borland.primetime.teamdev.frontend.VCSIcons")):vcsIconsClass, "image/mergeconflict.gif"));

    PACKAGE_FOLDER_ICON = new ImageIcon(com.fourthpass.runtimejb.a.c(vcsIconsClass == null ?
    (vcsIconsClass = loadClass("com.borland.primetime.teamdev.frontend.VCSIcons")):vcsIconsClass, "image/packagefolder.gif"));

    FULL_LIST_ICON = new ImageIcon(com.fourthpass.runtimejb.a.c(vcsIconsClass == null ?
    (vcsIconsClass = loadClass("com.borland.primetime.teamdev.frontend.VCSIcons")):vcsIconsClass, "image/full_list.gif"));

    PROJECT_DIR_ICON = new ImageIcon(com.fourthpass.runtimejb.a.c(vcsIconsClass == null ?
    (vcsIconsClass = loadClass("com.borland.primetime.teamdev.frontend.VCSIcons")):vcsIconsClass, "image/projectdir.gif"));

    BUSY_ANIMATION = new ImageIcon(com.fourthpass.runtimejb.a.c(vcsIconsClass == null ?
    (vcsIconsClass = loadClass("com.borland.primetime.teamdev.frontend.VCSIcons")):vcsIconsClass, "image/busy_animation.gif"));
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError. Field
   * initializers and the static block cannot throw checked exceptions.
   */
  static Class loadClass(String className){
    Class temp = null;
    try{
      temp = Class.forName(className);
    }catch(ClassNotFoundException e){
      throw new NoClassDefFoundError(e.getMessage());
    }
    return temp;
  }

  /**
   *  Class constructor.
   */
  protected VCSIcons() {
  }
}
