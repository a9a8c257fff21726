/*
 * Holds the browser-window menu actions and the groups that build the Window menu's dynamic lists.
 * The tile and cascade actions work only on browsers on the same screen device as the invoking
 * browser, and they fill the rectangle from Util.getWindowRectangle. The restore and minimize
 * actions work on every browser. Before it is moved, each tiled or cascaded browser is returned to
 * the NORMAL state. OpenUrlAction is the menu entry that OpenProjectsGroup creates for each open
 * project or project group. Choosing it activates that project, group or file in the active
 * browser.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.StateAction;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.ui.Util;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Profiler;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;

/**
 * <p>Browser window actions and action groups.</p>
 */
public class BrowserWindow {

  /**
   * These popup groups list the active browser's split panes and message tabs. Both are built
   * again on each getActions call.
   */
  public static ActionGroup GROUP_SelectSplitters = new SelectSplittersGroup(Res.selectSplittersText,
      Res.selectSplittersMnemonic.charAt(0), Res.selectSplittersDescription, BrowserIcons.ICON_BLANK, true);

  public static ActionGroup GROUP_SelectMessageTab =
      new SelectMessageTabGroup(Res.selectMessageTabText, Res.selectMessageTabMnemonic.charAt(0),
          Res.selectMessageTabDescription, BrowserIcons.ICON_BLANK, true);

  /**
   * The digits 0 to 9 are shared between two groups. OpenBrowsersGroup numbers the browsers from
   * 0, and OpenWindowsGroup moves its node numbers past the browser count.
   */
  public static ActionGroup GROUP_OpenBrowsers = new OpenBrowsersGroup("Open browsers", 'O');

  public static ActionGroup GROUP_OpenWindows = new OpenWindowsGroup("Open windows", 'O');

  public final static ActionGroup GROUP_OpenProjects = new OpenProjectsGroup("Open projects", 'O');

  public static BrowserAction ACTION_BrowserNew = new BrowserAction(Res.newBrowserText, Res.newBrowserMnemonic.charAt(0), Res.newBrowserDescription, BrowserIcons.ICON_NEWBROWSER) {
    public void actionPerformed(Browser browser) {
      // The new browser takes the invoking browser's graphics configuration, so it opens on the
      // same screen device.
      Browser newBrowser = new Browser(browser.getGraphicsConfiguration());
      newBrowser.show();
    }
  };

  public static BrowserAction ACTION_BrowserExit = new BrowserAction(
      (Platform.MAC ? Res.macExitText : Res.exitText),
      (Platform.MAC ? Res.macExitMnemonic.charAt(0) : Res.exitMnemonic.charAt(0)),
      Res.exitDescription) {
    public void actionPerformed(Browser browser) {
      try {
        // Browser.exit throws VetoException when the exit is cancelled. The profiler prints only
        // when exit returns normally, and no exception leaves the action.
        Browser.exit();
        if (Profiler.enabled)
          Profiler.printAll();
      } catch (VetoException e) {
        /* canceled */
      } catch (Exception e) {
        /* exit failed */
      }
    }
  };

  /**
   * No text is given at construction. update sets both texts from the browser's title each time,
   * so one instance can serve any browser.
   */
  public static BrowserAction ACTION_BrowserShow = new BrowserAction() {
    public void actionPerformed(Browser browser) {
      browser.show();
    }

    public void update(Browser browser) {
      setShortText(browser.getTitle());
      setLongText(Strings.format(Res.showBrowserDescription, browser.getTitle()));
    }
  };

  public static BrowserAction ACTION_BrowserTileVertically = new BrowserAction(Res.tileVerticallyText, Res.tileVerticallyMnemonic.charAt(0), Res.tileVerticallyDescription, BrowserIcons.ICON_TILEVERTICAL) {
    public void actionPerformed(Browser browser) {

      // only do stuff on screen devices..
      Window[] windows = Util.findWindowsOnDevice(browser, Browser.getBrowsers());
      // The windows are copied into a Browser array so that Browser's getState and setState can be
      // used on them. arraycopy checks the type of each element it stores.
      Browser[] opened = new Browser[windows.length];
      System.arraycopy(windows, 0, opened, 0, windows.length);

      // One rectangle is used as the bounds for every window. A field set in one iteration stays
      // in effect for the next window unless it is assigned again.
      Rectangle r = Util.getWindowRectangle(browser);

      // size of desktop area
      Dimension size = r.getSize();
      Point desktop = r.getLocation();

      if (opened.length < 4) {
        /* VERTICAL 1xN if < 4 windows to tile */
        r.width = size.width;
        // Example: with a height of 900 and 3 windows, each row is 300 high, at desktop.y,
        // desktop.y+300 and desktop.y+600. update enables the action only when at least two
        // windows are on the device.
        r.height = (int) Math.ceil(size.height / opened.length);

        for (int i = 0; i < opened.length; i++) {
          // Maximized or iconified browsers are put back to NORMAL first, so that the bounds are
          // given to a frame in its normal state.
          if (opened[i].getState() != Browser.NORMAL) {
            opened[i].setState(Browser.NORMAL);
          }
          // Rows are placed from the desktop rectangle's y.
          r.y = desktop.y + i * r.height;
          opened[i].setBounds(r);
        }
        return;
      }

      /* GENERAL MxN  if >= 4 windows to tile */
      int actualRows = (int) Math.floor(Math.sqrt(opened.length));
      int actualCols = (int) Math.floor(opened.length / actualRows);
      // remaining windows (after floor function) that needs to be distributed
      int additionalWindows = opened.length - actualRows * actualCols;

      // width of regular columns
      int stdWidth = (int) Math.floor(size.width / actualRows);
      // width of additional windows
      int addWidth = (additionalWindows > 0 ? (int) Math.floor(size.width / additionalWindows) : 0);
      // height of regular row (make room for the additional row if necessary)
      r.height = (int) Math.floor(size.height / (actualCols + (additionalWindows > 0 ? 1 : 0)));

      int stdCol = 0;
      int addCol = (additionalWindows > 0 ? 1 : 0);

      for (int i = 0; i < opened.length; i++) {
        if (opened[i].getState() != Browser.NORMAL) {
          opened[i].setState(Browser.NORMAL);
        }

        // The extra windows come first, so they keep r.y from the window rectangle, which is
        // desktop.y. No regular window has changed r.y at that point.
        if (i < additionalWindows) {
          // additionalWindows will fill the top row
          r.width = addWidth;
          r.x = desktop.x + addWidth * i;
        } else {
          r.width = stdWidth;
          // Regular windows are placed from the desktop's left edge, and a new row starts after
          // actualRows windows.
          r.x = desktop.x + stdWidth * stdCol;
          r.y = desktop.y + r.height * addCol;
          stdCol++;
          // Each regular row holds actualRows windows. addCol starts at 1 when an extra top row
          // exists, so the regular rows begin below it.
          if (stdCol == actualRows) {
            stdCol = 0;
            addCol++;
          }
        }

        opened[i].setBounds(r);
      }
    }

    public void update(Browser browser) {
      Window[] windows = Util.findWindowsOnDevice(browser, Browser.getBrowsers());
      // The action is enabled only when two or more browsers share this browser's screen device.
      setEnabled(windows.length > 1);
    }

  };

  /**
   * This name points to the same instance as tile vertically, so enabling or relabelling one
   * changes the other.
   */
  public static BrowserAction ACTION_BrowserTileAll = ACTION_BrowserTileVertically;

  /**
   * Works like vertical tiling with the axes swapped: it builds columns instead of rows, and any
   * extra windows fill the leftmost column.
   */
  public static BrowserAction ACTION_BrowserTileHorizontally = new BrowserAction(Res.tileHorizontallyText, Res.tileHorizontallyMnemonic.charAt(0), Res.tileHorizontallyDescription, BrowserIcons.ICON_TILE) {
    public void actionPerformed(Browser browser) {

      // only do stuff on screen devices..
      Window[] windows = Util.findWindowsOnDevice(browser, Browser.getBrowsers());
      Browser[] opened = new Browser[windows.length];
      System.arraycopy(windows, 0, opened, 0, windows.length);

      Rectangle r = Util.getWindowRectangle(browser);

      // size of desktop area
      Dimension size = r.getSize();
      Point desktop = r.getLocation();

      if (opened.length < 4) {
        /* horizontal 1xN for < 4 windows to tile */
        r.height = size.height;
        // Example: with a width of 1200 and 3 windows, each column is 400 wide, at desktop.x,
        // desktop.x+400 and desktop.x+800. Every window gets the full height.
        r.width = (int) Math.ceil(size.width / opened.length);
        for (int i = 0; i < opened.length; i++) {
          if (opened[i].getState() != Browser.NORMAL) {
            opened[i].setState(Browser.NORMAL);
          }
          r.x = desktop.x + i * r.width;
          opened[i].setBounds(r);
        }
        return;
      }

      // Example with 5 windows: stdHeight=H/2, addHeight=H and width=W/3. Window 0 fills the first
      // column, and windows 1 to 4 fill two more columns of two each.
      int actualRows = (int) Math.floor(Math.sqrt(opened.length));
      int actualCols = (int) Math.floor(opened.length / actualRows);
      // remaining windows (after floor function) that needs to be distributed
      int additionalWindows = opened.length - actualRows * actualCols;

      // height of regular rows
      int stdHeight = (int) Math.floor(size.height / actualRows);
      // height of additional windows
      int addHeight = (additionalWindows > 0 ? (int) Math.floor(size.height / additionalWindows) : 0);
      // width of regular column (make room for the additional column if necessary)
      r.width = (int) Math.floor(size.width / (actualCols + (additionalWindows > 0 ? 1 : 0)));

      int stdRow = 0;
      int addRow = (additionalWindows > 0 ? 1 : 0);

      for (int i = 0; i < opened.length; i++) {
        if (opened[i].getState() != Browser.NORMAL) {
          opened[i].setState(Browser.NORMAL);
        }

        if (i < additionalWindows) {
          // additionalWindows will fill the first column
          r.height = addHeight;
          // Only r.y and r.height change here. r.x is still desktop.x, because no regular window
          // has run yet.
          r.y = desktop.y + addHeight * i;
        } else {
          r.height = stdHeight;
          // addRow counts columns. It starts at 1 when an extra column exists, and it moves on
          // after every actualRows windows.
          r.x = desktop.x + r.width * addRow;
          r.y = desktop.y + stdHeight * stdRow;
          stdRow++;
          if (stdRow == actualRows) {
            stdRow = 0;
            addRow++;
          }

        }
        opened[i].setBounds(r);
      }
    }

    public void update(Browser browser) {
      Window[] windows = Util.findWindowsOnDevice(browser, Browser.getBrowsers());
      setEnabled(windows.length > 1);
    }
  };

  public static BrowserAction ACTION_BrowserCascadeAll = new BrowserAction(Res.cascadeAllText, Res.cascadeAllMnemonic.charAt(0), Res.cascadeAllDescription, BrowserIcons.ICON_CASCADE) {
    public void actionPerformed(Browser browser) {

      // only do stuff on screen devices..
      Window[] windows = Util.findWindowsOnDevice(browser, Browser.getBrowsers());
      Browser[] opened = new Browser[windows.length];
      System.arraycopy(windows, 0, opened, 0, windows.length);

      Rectangle r = Util.getWindowRectangle(browser);
      // The cascade starts 50 pixels in from the top-left corner. Width and height are shrunk by
      // 200, which leaves room for the later offsets.
      r.translate(50, 50);
      r.width -= 200;
      r.height -= 200;

      // The loop runs from last to first. The last browser gets the starting position, and each
      // earlier one is shifted by one more cascade offset, so with three browsers index 0 ends two
      // offsets away.
      for (int i = opened.length - 1; i >= 0; i--) {
        if (opened[i].getState() != Browser.NORMAL) {
          opened[i].setState(Browser.NORMAL);
        }
        opened[i].setBounds(r);
        r.x += Browser.cascadeOffsetX;
        r.y += Browser.cascadeOffsetY;
      }
    }

    public void update(Browser browser) {
      setEnabled(Util.findWindowsOnDevice(browser, Browser.getBrowsers()).length > 1);
    }
  };


  public static UpdateAction ACTION_BrowserRestoreAll = new UpdateAction(Res.restoreAllText, Res.restoreAllMnemonic.charAt(0), Res.restoreAllDescription) {
    public void actionPerformed(ActionEvent e) {
      // Unlike tiling, this covers every browser on every device. Only browsers that are not
      // NORMAL are changed and laid out again.
      Browser[] opened = Browser.getBrowsers();
      for (int i = opened.length - 1; i >= 0; i--)
        if (opened[i].getState() != Browser.NORMAL) {
          opened[i].setState(Browser.NORMAL);
          opened[i].getContentPane().doLayout();
        }
    }

    public void update(Object input) {
      // The action is enabled whenever more than one browser exists, on any device.
      setEnabled(Browser.getBrowserCount() > 1);
    }
  };

  public static UpdateAction ACTION_BrowserMinimizeAll = new UpdateAction(Res.minimizeAllText, Res.minimizeAllMnemonic.charAt(0), Res.minimizeAllDescription) {
    public void actionPerformed(ActionEvent e) {
      Browser[] opened = Browser.getBrowsers();
      for (int i = opened.length - 1; i >= 0; i--)
        opened[i].setState(Browser.ICONIFIED);
    }

    public void update(Object input) {
      setEnabled(Browser.getBrowserCount() > 1);
    }
  };

  /**
   * Iconifies only the invoking browser. This action sets no texts of its own.
   */
  public static BrowserAction ACTION_BrowserIconify = new BrowserAction() {
    public void actionPerformed(Browser browser) {
      browser.setState(Browser.ICONIFIED);
    }
  };

  /* **************************************************************************** */

  static class OpenUrlAction extends StateAction {
    private Url url;
    /**
     * Set once by the constructor. getState returns it whatever the input, so the checked mark
     * reflects the state when the menu was built.
     */
    private boolean checked;
    private ProjectGroup projectGroup;

    /**
     * Picks the action by URL kind. A project URL activates that project under the stored group, a
     * group URL activates the group with no project, and any other URL opens as a node. A missing
     * URL or an unresolved project or group only produces a status-bar message.
     */
    private void openUrl(Browser browser) {
      if (!VFS.exists(url)) {
        browser.getStatusView().setText(Strings.format(Res.urlNotFound, url.getFile()));
      } else {
        try {
          if (Project.isProjectUrl(url)) {
            Project project = Project.getProject(url);
            if (project != null) {
              browser.setActiveProject(projectGroup, project);
            } else {
              browser.getStatusView().setText(Strings.format(Res.projectNotOpened, url.getFile()));
            }
          } else if (ProjectGroup.isProjectGroupUrl(url)) {
            // This local variable hides the field. The group found for the URL is the one
            // activated.
            ProjectGroup projectGroup = ProjectGroup.getProjectGroup(url);
            if (projectGroup != null) {
              browser.setActiveProject(projectGroup, null);
            } else {
              browser.getStatusView().setText(Strings.format(Res.projectGroupNotOpened, url.getFile()));
            }
          } else {
            // A plain file opens in the active project. When no project is active, it opens in the
            // default project.
            Project project = browser.getActiveProject();
            if (project == null)
              project = Browser.getDefaultProject();
            Node node = project.getNode(url);
            browser.setActiveNode(node, true);
          }
        } catch (Exception ex) {
          // A failure during activation ends quietly, with no status message.
          return;
        }
      }
    }

    /**
     * The input is ignored, and the URL always opens in the active browser. Setting the state to
     * false does nothing.
     */
    public void setState(Object input, boolean state) {
      if (state)
        try {
          openUrl(Browser.getActiveBrowser());
        } catch (Exception ex) {
          return;
        }
    }

    public boolean getState(Object input) {
      return checked;
    }

    public OpenUrlAction(ProjectGroup projectGroup, Url url, char key, boolean checked) {
      this.url = url;
      this.checked = checked;
      this.projectGroup = projectGroup;

      // Keys after 'Z' become a blank, so no mnemonic is set. OpenProjectsGroup passes keys 'A'
      // onward, one per entry.
      if (key > 'Z')
        key = ' ';

      String displayName;
      // Group URL and entry URL are compared by reference. A project inside a group shows the
      // group's name, while the group's own entry or an ungrouped root shows the key and its name.
      if ((projectGroup != null) && (projectGroup.getUrl() != url))
        displayName = Strings.format(Res.groupedUrlText, new Character(key), url.getName(), projectGroup.getUrl().getName());
      else
        displayName = key + " " + url.getName();

      setShortText(displayName);

      if (Project.isProjectUrl(url)) {
        setLongText(Strings.format(Res.openProjectDescription, url.getFile()));
      } else if (ProjectGroup.isProjectGroupUrl(url)) {
        setLongText(Strings.format(Res.openProjectGroupDescription, url.getFile()));
      } else {
        setLongText(Strings.format(Res.openFileDescription, url.getFile()));
      }

      if (key != ' ')
        setMnemonic(key);

      setGrouped(true);
    }
  }

}
