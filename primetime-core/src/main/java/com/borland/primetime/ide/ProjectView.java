/*
 * Project pane of one browser window: it tracks the active root, which is a project group or a
 * standalone project, along with the active project, and shows that root's pages, made by
 * registered page factories, either alone or as tabs. setActiveProject is the central path: it
 * updates the active group and project, reverts roots changed on disk, reopens saved files, shows
 * pages and fires browser events; the close methods save files and expanded state before releasing
 * pages and removing roots. Static state (open roots, transient roots, context-action pool, page
 * factories, icon cache) is shared by every browser's view, while each instance keeps its own
 * active selection, page map and display cache. Context menus are assembled from registered
 * providers for the clicked nodes and taken apart again when they hide.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionButton;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionMenu;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.actions.ActionToolBarPane;
import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.actions.DelegateHandler;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.FolderNode;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.NavigationDirectoryNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.NodeContainer;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.node.ProjectListener;
import com.borland.primetime.node.RootNode;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.node.ui.NodeChooser;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.util.WaitCursor;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class ProjectView extends IdePanel {
  /**
   * Filled lazily by promptForProject through loadClass the first time a file type is checked
   * against the Project class.
   */
  static Class projectClassCache;
  static Class groupClassCache;
  static Class nodeClassCache;

  /**
   * Per-node cache of canDisplayNode answers; canDisplayNode reads and extends it only when it
   * already holds entries, and showContextMenu clears it before a menu is shown and again when it
   * hides. Other classes reach it through getNodeDisplayCache.
   */
  private HashMap displayCache = new HashMap();

  /**
   * Callback object given to every page created by ProjectTreeMap; it routes page requests (show
   * or cancel a context popup, remember a group's active project, open a node, find the browser)
   * back to this view.
   */
  private ProjectViewPageHost pageHost = new ProjectViewPageHost() {
    public void cancelPopup() {
      if (contextMenu != null) {
        contextMenu.setVisible(false);
      }
    }

    public void displayContextPopup(Component component, Point point,
                                    Node[] nodes) {
      showContextMenu(ProjectView.this, component, point, nodes);
    }

    public void putProject(ProjectGroup group, Project project) {
      putProject2(ProjectView.this, group, project);
    }

    public void activateNode(Node node) {
      activateNode2(ProjectView.this, node);
    }

    public Browser getBrowser() {
      return getBrowser2(ProjectView.this);
    }
  };

  /**
   * Attached to the default project only while the default project is active (the else branch of
   * setActiveProject) and removed whenever a user project becomes active.
   */
  private ProjectListener projectListener = new NodeChangeListener();
  /**
   * Auto-property section and key prefix for saveExpandedState; each key is the prefix plus the
   * project's index in its group, e.g. expanded0, expanded1.
   */
  private static final String EXPANDED_PREFIX = "expanded";
  private static final String EXPANDED_SECTION = "project";

  /**
   * Section and key under which a group stores the index of its active project as a string; read
   * by resolveActiveProject and written by saveActiveProject.
   */
  private static final String ACTIVE_KEY = "project";
  private static final String ACTIVE_SECTION = "active";

  /**
   * Drop-down listing every open root and, under each group, its projects; addActions rebuilds it
   * whenever a project or group is activated or roots are closed.
   */
  public ActionGroup GROUP_OpenProjects = new OpenProjectsActionGroup();
  /**
   * Header button that shows GROUP_OpenProjects; initLayout adds it only when toolbarEnabled.
   */
  ActionButton projectButton = new ProjectActionButton(this, this,
      GROUP_OpenProjects);
  /**
   * The context popup currently shown, or null; the popup listener resets it to null when the menu
   * hides, and showContextMenu refuses to open another while it is visible.
   */
  ActionPopupMenu contextMenu;
  ActionToolBarPane toolBarPane;
  public ActionGroup GROUP_ToolBar = new ActionGroup();

  /**
   * Session memory keyed by group URL string, holding the URL string of that group's active
   * project; a null value counts as not activated this session in resolveActiveProject.
   */
  private HashMap groupActiveMap = new HashMap();

  private ProjectGroup activeProjectGroup;

  private Project activeProject;
  private Browser browser;
  /**
   * Used only when a root has more than one visible page; showPages fills it with one tab per
   * page.
   */
  private JTabbedPane pageTabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.
      WRAP_TAB_LAYOUT);
  /**
   * Center area that holds nothing, a single page's component, or pageTabs, as chosen by
   * showPages.
   */
  private JPanel pagePanel = new JPanel(new BorderLayout());

  /**
   * Per-view map from each root to the pages created for it.
   */
  private ProjectTreeMap treeMap = new ProjectTreeMap();

  /**
   * Shared by all views: for each group, the projects whose saved open files were already restored
   * through that group, so setActiveProject reopens them only once per group.
   */
  private static OpenProjectGroup openProjectGroups = new OpenProjectGroup();
  /**
   * Shared by all views: the open roots in first-opened and most-recently-used order.
   */
  private static OpenRoot openRoots = new OpenRoot();

  /**
   * Roots added by addOpenRoots that have not been activated yet; selection and removal queries
   * ignore roots in this list, and setActiveProject removes a root from it on activation.
   */
  private static List transientRoots = new ArrayList();

  static ContextActionProvider projectContextProvider;

  static ContextActionProvider defaultContextProvider;

  /**
   * Registered context-action providers and filters; showContextMenu asks it for the actions of
   * the clicked nodes.
   */
  static ContextActionPool contextActionPool = new ContextActionPool();

  /**
   * Shared group that showContextMenu fills with the pool's actions for one menu; the same actions
   * are removed again when that menu hides or fails to show.
   */
  static ActionGroup contextGroup = new ActionGroup();

  /**
   * Page factories in registration order; ProjectTreeMap asks each in turn for a page when a
   * root's pages are first built, so this order is also the tab order.
   */
  private static ArrayList pageFactories = new ArrayList();

  /**
   * Same action class as ACTION_DirectoryNodeAdd, with its own label and no mnemonic.
   */
  static BrowserAction secondaryProjectAction = new DirectoryNodeAddAction(
      Res.directoryViewText, '\0',
      Res.directoryViewDescription, BrowserIcons.ICON_DISKFOLDERNEW);
  public static BrowserAction ACTION_DirectoryNodeAdd = new DirectoryNodeAddAction(
      Res.newDirectoryViewText, Res.newDirectoryViewMnemonic.charAt(0),
      Res.directoryViewDescription, BrowserIcons.ICON_DISKFOLDERNEW,
      Res.newDirectoryViewAltText);

  static BrowserAction primaryProjectAction = new NewFolderAction(
      Res.folderText,
      '\0',
      Res.newFolderDescription,
      BrowserIcons.ICON_FOLDER);
  public static BrowserAction ACTION_NewFolder = new NewFolderAction(
      Res.newFolderText,
      Res.newFolderMnemonic.charAt(0),
      Res.newFolderDescription,
      BrowserIcons.
      ICON_NEWFOLDER);

  /**
   * Shared by all browsers and never reset; NewFolderAction increments it before each prompt to
   * build the suggested name, so a cancelled prompt still uses up a number.
   */
  static int newFolderCounter = 0;

  /**
   * Action group behind the project drop-down; each rebuild replaces its entries with one action
   * per root and group member, and update relabels the button from the active group and project.
   */
  class OpenProjectsActionGroup extends ActionGroup {

    /**
     * Entry for one root or member: a group alone (project null), a standalone project (group
     * null), or a project inside a group.
     */
    class ActiveProjectAction extends BrowserAction {
      ProjectGroup group;
      Project project;

      /**
       * The drop-down label is set before activation. For a group-only entry the project comes
       * from the group's remembered active project; if that is null, setActiveProject falls back
       * to the group's first project. Activation errors are swallowed.
       */
      public void actionPerformed(Browser browser) {
        GROUP_OpenProjects.setShortText(project != null
                                        ? project.getDisplayName()
                                        : group.getDisplayName());
        try {
          Project p = (project == null)
              ? ProjectView.getActiveProjectOf(ProjectView.this, group)
              : project;
          setActiveProject(group, p);
          if (group != null) {
            showNode(p);
          }
        }
        catch (Exception e) {
        }
      }

      public ActiveProjectAction(ProjectGroup group, Project project,
                                 int idx) {
        super();
        this.group = group;
        this.project = project;
        setLongText(project != null
                    ? Strings.format(Res.activateProjectDescription, project.getUrl().getFile())
                    : Strings.format(Res.activateGroupDescription, group.getUrl().getFile()));
        // A project inside a group gets a composite icon with the group slot left blank, so its
        // icon is drawn after a gap the width of the group icon plus 3 pixels.
        Icon icon;
        if (group == null) {
          icon = project.getDisplayIcon();
        }
        else if (project == null) {
          icon = group.getDisplayIcon();
        }
        else {
          icon = compositeIcon(group.getDisplayIcon(), project.getDisplayIcon(),
                               false);
        }
        setSmallIcon(icon);
        String name;
        if (group == null) {
          name = project.getDisplayName();
        }
        else if (project != null) {
          name = project.getDisplayName();
        }
        else {
          name = group.getDisplayName();
        }
        setShortText(name);
      }
    }

    /**
     * Entry cap: when more entries are needed, the entry at index 30 becomes a SelectProjectAction
     * that lists every root in a dialog.
     */
    static final int MAX_ACTIONS = 30;

    /**
     * Opens a selection dialog over all open roots with the current choice preset. The result is
     * read after show returns and the dialog is disposed, and activation happens only if the
     * dialog returned a group or a project; errors are swallowed.
     */
    class SelectProjectAction extends BrowserAction {
      RootNode[] roots;

      public void actionPerformed(Browser browser) {
        SelectProjectDialog dialog = SelectProjectDialog.
            makeSelectProjectDialog(browser, Res.moreProjectsTitle,
                                    roots,
                                    getActiveProjectGroup(),
                                    getActiveProject());
        dialog.show();
        dialog.dispose();
        ProjectGroup group = dialog.getSelectedProjectGroup();
        Project project = dialog.getSelectedProject();
        if (group != null || project != null) {
          try {
            setActiveProject(group, project);
          }
          catch (Exception e) {
          }
        }
      }

      public SelectProjectAction(RootNode[] roots) {
        this.roots = roots;
        setShortText(Res.moreProjectsText);
      }
    }

    /**
     * Composites are cached in the static iconCache, keyed by the sum of both icons' hash codes
     * plus 1 when showFirst; e.g. hashes 10 and 20 give key 30 with the first icon hidden and 31
     * with it shown.
     */
    private Icon compositeIcon(Icon ic1, Icon ic2, boolean showFirst) {
      Integer key = new Integer(ic1.hashCode() + ic2.hashCode() +
                                (showFirst ? 1 : 0));

      Icon composite = (Icon) getIconCache().get(key);
      if (composite == null) {
        composite = new CompositeIcon2(showFirst, ic1, ic2);
        getIconCache().put(key, composite);
      }
      return composite;
    }

    /**
     * The label is the active user project's name, else the active group's, else DEFAULT_PROJECT;
     * with both a group and a user project the icon is a composite that shows the group icon. The
     * view is repainted only when the icon object changes, and the icon cache returns the same
     * object on repeated calls.
     */
    public void update(Object context) {
      String name;
      Icon smallIcon;
      if (getActiveUserProject() != null) {
        name = getActiveUserProject().getDisplayName();
        smallIcon = getActiveProjectGroup() == null
            ? getActiveUserProject().getDisplayIcon()
            : compositeIcon(getActiveProjectGroup().getDisplayIcon(),
                            getActiveUserProject().getDisplayIcon(),
                            true);
      }
      else {
        name = (getActiveProjectGroup() != null)
            ? getActiveProjectGroup().getDisplayName()
            : DEFAULT_PROJECT;
        smallIcon = (getActiveProjectGroup() != null)
            ? getActiveProjectGroup().getDisplayIcon()
            : BrowserIcons.ICON_PROJECT;
      }
      setShortText(name);
      if (smallIcon != getSmallIcon()) {
        setSmallIcon(smallIcon);
        ProjectView.this.repaint();
      }
    }

    public OpenProjectsActionGroup() {
      super(DEFAULT_PROJECT, Res.openProjectsGroupMnemonic.charAt(0), Res.openProjectsGroupDescription,
            BrowserIcons.ICON_PROJECT, false);
    }

    /**
     * Clearing the default to -1 before re-adding keeps a stale default from pointing at an entry
     * that was removed.
     */
    private void rebuild() {
      removeAll();
      this.setDefaultAction(-1);
      addActions();
    }

    /**
     * Builds one flat list in open-root order: each root, followed for a group by its projects.
     * The slot index i is shared with the inner loop over a group's members, while actionIdx walks
     * the roots. The default action marks the active entry: a standalone project when no group is
     * active, an active group that is empty, or the active project inside the active group.
     */
    private void addActions() {
      RootNode[] roots = getOpenRoots();

      int total = getTotalProjectCount();

      if (total > 0) {
        // total counts roots plus group members, e.g. a project and a group of 3 give 5 slots:
        // project, group, three members. Any total above 31 is capped at 31, and slot 30 becomes
        // the dialog entry.
        int actionCount = Math.min(MAX_ACTIONS + 1, total);
        int actionIdx = 0;
        Action[] actions = new Action[actionCount];
        for (int i = 0; i < actionCount; i++) {
          if (i == MAX_ACTIONS) {
            actions[i] = new SelectProjectAction(roots);
            add(actions[i]);
          }
          else {
            Node node = roots[actionIdx];
            if (node instanceof Project) {
              actions[i] = new ActiveProjectAction(null, (Project) node, i);
              add(actions[i]);
              if (node.equals(getActiveProject()) &&
                  getActiveProjectGroup() == null) {
                this.setDefaultAction(i);
              }
            }
            else {
              ProjectGroup group = (ProjectGroup) node;
              actions[i] = new ActiveProjectAction(group, null, i);
              add(actions[i]);
              int pc = group.getProjectCount();
              if (pc == 0 && group == getActiveProjectGroup()) {
                this.setDefaultAction(i);
              }
              for (int j = 0; j < pc; j++) {
                // Reaching slot 30 inside a group ends the list with the dialog entry; after the
                // break the outer increment moves i past the last slot and the loop stops.
                if (++i == MAX_ACTIONS) {
                  actions[i] = new SelectProjectAction(roots);
                  add(actions[i]);
                  break;
                }
                else {
                  Project project = group.getProject(j);
                  actions[i] = new ActiveProjectAction(group, project, i);
                  add(actions[i]);
                  if (group == getActiveProjectGroup() &&
                      project == getActiveProject()) {
                    this.setDefaultAction(i);
                  }
                }
              }
            }
            actionIdx++;
          }
        }
      }
    }
  }

  /**
   * Lists are created on demand by any call, including the containsProject query. Keys go into a
   * Hashtable, so the group must be non-null; setActiveProject calls containsProject and
   * addProject only when a group is given.
   */
  private static class OpenProjectGroup {
    private Hashtable groupLists = new Hashtable();

    boolean containsProject(ProjectGroup group, Project project) {
      return getList(group).contains(project);
    }

    void removeProject(ProjectGroup group, Project project) {
      getList(group).remove(project);
    }

    /**
     * Null projects and projects already listed are ignored, so each project appears at most once
     * per group.
     */
    void addProject(ProjectGroup group, Project project) {
      if (project == null) {
        return;
      }
      List projects = getList(group);
      if (!projects.contains(project)) {
        projects.add(project);
      }
    }

    void ensureList(ProjectGroup group) {
      if (groupLists.get(group) == null) {
        groupLists.put(group, new ArrayList());
      }
    }

    private List getList(ProjectGroup group) {
      ensureList(group);
      return (List) groupLists.get(group);
    }

    void removeGroup(ProjectGroup group) {
      groupLists.remove(group);
    }
  }

  /**
   * This is responsible for recording the order in which RootNodes are
   * accessed.
   */
  private static class OpenRoot {
    /**
     * Roots in first-opened order; entries are only appended or removed, never reordered.
     */
    private List roots = new ArrayList();
    /**
     * The same roots in order of use: insert moves a root to the front, while add appends it at
     * the back. contains checks this list; both lists are always updated together.
     */
    private List mruRoots = new LinkedList();

    /**
     * Collect the open roots
     * @param nodes List of roots
     * @return RootNode[]
     */
    private RootNode[] collectRoots(List nodes) {
      // When the active browser has the default project open, it is placed in an extra last slot;
      // it is never stored in either list. toArray fills the first size() slots of the larger
      // array, e.g. roots [A, B] give [A, B, default].
      int count = nodes.size();
      // see if the active browser has the default project open
      Project defProj = Browser.getDefaultProject();
      Browser currBrowser = Browser.getActiveBrowser();
      boolean useDefaultProj = currBrowser != null &&
          currBrowser.isOpenNode(defProj);
      if (useDefaultProj) {
        count++;
      }
      RootNode[] current = (RootNode[]) nodes.toArray(new RootNode[count]);
      if (useDefaultProj) {
        current[count - 1] = defProj;
      }
      return current;
    }

    /**
     * Get the open roots in the order in which they were opened.
     * @return RootNode[]
     */
    public RootNode[] getRoots() {
      return collectRoots(roots);
    }

    /**
     * Get the open roots in the order in which they were used.  The most
     * recently used roots are first.
     * @return RootNode[]
     */
    public RootNode[] getMruRoots() {
      return collectRoots(mruRoots);
    }

    public void remove(RootNode root) {
      mruRoots.remove(root);
      roots.remove(root);
    }

    /**
     * Moves the root to the front of the MRU order, dropping any earlier copy first, and appends
     * it to roots only if it is new, so first-opened order is kept.
     */
    public void insert(RootNode root) {
      if (mruRoots.contains(root)) {
        mruRoots.remove(root);
      }
      mruRoots.add(0, root);
      if (!roots.contains(root)) {
        roots.add(root);
      }
    }

    /**
     * Appends to the end of both lists when absent, without changing MRU position; used for roots
     * loaded but not yet used (addOpenRoots).
     */
    public void add(RootNode root) {
      if (!mruRoots.contains(root)) {
        mruRoots.add(root);
      }
      if (!roots.contains(root)) {
        roots.add(root);
      }
    }

    public boolean contains(RootNode root) {
      return mruRoots.contains(root);
    }
  }

  /**
   * Projects are compared by identity; any node without a project fails the test, and an empty
   * array passes.
   */
  private static boolean allNodesInSameProject(Node[] nodes) {
    Project lastProject = null;
    for (int i = 0; i < nodes.length; i++) {
      Project p = nodes[i].getProject();
      if (p == null) {
        return false;
      }
      else if (i == 0) {
        lastProject = p;
      }
      else if (lastProject != p) {
        return false;
      }
    }
    return true;
  }

  /**
   * With nothing selected, the answer is true only when a user project (not the default one) is
   * active.
   */
  private static boolean isSameProjectSelection(Browser browser) {
    Node[] nodes = browser.getProjectView().getSelectedNodes();
    if (nodes.length == 0) {
      return browser.getProjectView().getActiveUserProject() != null;
    }
    else {
      return allNodesInSameProject(nodes);
    }
  }

  static HashMap getNodeDisplayCache(ProjectView projectView) {
    return projectView.displayCache;
  }

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the same message, so
   * callers need no try block.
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
   * With an empty cache the answer is computed directly and not stored; once the cache holds
   * entries, each node's answer is stored as a Boolean on first request and reused after that.
   */
  private boolean canDisplayNode(Node node) {
    if (displayCache.isEmpty()) {
      return Browser.canDisplayNode(node);
    }
    else {
      Boolean yesno = (Boolean) displayCache.get(node);
      if (yesno == null) {
        yesno = new Boolean(Browser.canDisplayNode(node));
        displayCache.put(node, yesno);
      }
      return yesno.booleanValue();
    }
  }

  /**
   * Layout failures are printed and swallowed, which leaves the view partly built.
   */
  ProjectView(Browser browser) {
    this.browser = browser;
    try {
      initLayout();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds no layout and leaves browser null.
   */
  public ProjectView() {
    setOpaque(true);
  }

  /**
   * Returns early while a menu is visible or when no providers are registered. The pool's actions
   * for the nodes are added to the shared contextGroup before the menu is built from it. If
   * building or showing throws, the cache is cleared, the actions are removed again and no
   * listener is attached; otherwise the listener below undoes everything when the menu hides.
   */
  private void showContextMenu(Component invoker, Point pt, Node[] nodes) {
    if (contextMenu != null && contextMenu.isVisible()) {
      return;
    }

    // if there aren't any action providers then return immediately
    if (contextActionPool.empty()) {
      return;
    }

    ArrayList actions = contextActionPool.getActions(pageHost.getBrowser(),
        nodes);
    // An empty action list adds nothing and shows no menu, so no cleanup is needed in that case.
    for (int idx = 0; idx < actions.size(); idx++) {
      contextGroup.add((Action) actions.get(idx));
    }
    if (actions.size() > 0) {
      try {
        displayCache.clear();
        contextMenu = new ActionPopupMenu(browser, contextGroup);
        contextMenu.show(this, pt.x, pt.y);
      }
      catch (Exception e) {
        displayCache.clear();
        for (int idx = 0; idx < actions.size(); idx++) {
          contextGroup.remove((Action) actions.get(idx));
        }
        return;
      }

      contextMenu.addPopupMenuListener(new PopupMenuListener() {
        public void popupMenuCanceled(PopupMenuEvent event) {

        }

        // Releases everything tied to this menu: clears the display cache, removes this menu's
        // actions from contextGroup, detaches each submenu from its group's property listener,
        // then drops this listener, the invoker and the UI. Setting contextMenu to null is what
        // allows the next popup to open.
        public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
          getNodeDisplayCache(ProjectView.this).clear();
          for (int idx = 0; idx < actions.size(); idx++) {
            contextGroup.remove((Action) actions.get(idx));
          }
          Component[] cmps = contextMenu.getComponents();
          for (int i = 0; i < cmps.length; i++) {
            if (cmps[i] instanceof ActionMenu) {
              ActionMenu menu = (ActionMenu) cmps[i];
              menu.getGroup().removePropertyChangeListener(menu);
              menu.setUI(null);
            }
          }

          contextMenu.removePopupMenuListener(this);
          contextMenu.setInvoker(null);

          // force the menu to remove all of its listeners
          contextMenu.setUI(null);
          contextMenu = null;
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
        }
      });
    }
  }

  /**
   * Hands the popup to the page that ProjectTreeMap currently picks for the active root, creating
   * that root's pages first if none exist.
   */
  void showContextPopup() {
    ProjectViewPage page;
    if (getActiveRoot() != null) {
      page = treeMap.getTree(getActiveRoot());
      if (page != null) {
        page.showContextPopup();
        return;
      }
    }
  }

  /**
   * The treeMap check covers calls made before instance fields are initialised, such as from a
   * superclass constructor. Pages of open projects that are not in the component tree still get
   * the new look and feel, and getTree creates pages for any project that has none.
   */
  public void updateUI() {
    super.updateUI();
    if (treeMap != null) {
      Project[] projects = getOpenProjects();
      for (int i = 0; i < projects.length; i++) {
        ProjectViewPage page = treeMap.getTree(projects[i]);
        JComponent pagePanel = page != null ? page.getViewComponent() : null;
        if (pagePanel != null) {
          SwingUtilities.updateComponentTreeUI(pagePanel);
        }
      }
    }
  }

  /**
   * Session memory is tried first: a stored project URL is returned only if that project is still
   * in the group, with no fallback to storage. Only a group without a session entry reads its
   * stored index, e.g. "2" with 3 projects returns project 2 and records it in both places. A null
   * group, a blank property or an index at or beyond the count gives null.
   */
  private Project resolveActiveProject(ProjectGroup group) {
    if (group != null) {
      String url = (String) groupActiveMap.get(group.getUrl().toString());
      if (url != null) {
        // group has been activated this session
        try {
          Project project = Project.getProject(new Url(url));
          if (project != null && group.contains(project)) {
            return project;
          }
        }
        catch (InvalidUrlException e) {
        }
      }
      else {
        // group has not been activated this session; read its active project
        // from storage
        String prop = group.getAutoProperty(ACTIVE_SECTION, ACTIVE_KEY);
        if (prop != null && prop.length() > 0) {
          // A stored value that is not an integer throws NumberFormatException out of this method.
          int idx = Integer.parseInt(prop);
          if (idx < group.getProjectCount()) {
            Project project = group.getProject(idx);
            saveActiveProject(group, project);
            return project;
          }
        }
      }
    }
    return null;
  }

  /**
   * Persists the project's index in the group for later sessions and its URL for this session; a
   * null project stores a null map value, which resolveActiveProject reads as not activated.
   */
  private void saveActiveProject(ProjectGroup group, Project project) {
    if (group != null) {
      group.setAutoProperty(ACTIVE_SECTION, ACTIVE_KEY,
                            Integer.toString(group.indexOf(project)));
      groupActiveMap.put(group.getUrl().toString(),
                         (project != null) ? project.getUrl().toString() : null);
    }
  }

  /**
   * Filled by registerCreateNewContextActionProvider; showContextMenu does not read it and uses
   * contextActionPool instead.
   */
  static ArrayList contextActionProviders = new ArrayList();

  /**
   * Registers a provider for creating new context actions.  Null and already
   * registered providers are ignored.
   *
   * @param contextActionProvider the provider to register
   */
  public static void registerCreateNewContextActionProvider(
      ContextActionProvider contextActionProvider) {
    if (contextActionProvider != null &&
        !contextActionProviders.contains(contextActionProvider)) {
      contextActionProviders.add(contextActionProvider);
    }
  }

  public static void registerContextActionFilter(ContextActionFilter
                                                 contextActionFilter) {
    contextActionPool.registerContextActionFilter(contextActionFilter);
  }

  public static void registerContextActionProviderFilter(ContextActionProviderFilter
      filter) {
    contextActionPool.registerContextActionProviderFilter(filter);
  }

  /**
   * Providers added here feed showContextMenu through contextActionPool; the static initialiser
   * registers three built-in ones when registerProviders is set.
   */
  public static void registerContextActionProvider(ContextActionProvider
      contextActionProvider) {
    contextActionPool.registerContextActionProvider(contextActionProvider);
  }

  /**
   * Register a PageFactory that is capable of creating ProjectViewPage instances.
   * @param factory a valid factory.
   */
  public static void registerProjectViewPageFactory(ProjectViewPageFactory
      factory) {
    // A factory registered later only affects roots whose pages are built after that, because
    // ProjectTreeMap builds each root's page list once.
    if (factory != null) {
      pageFactories.add(factory);
    }
  }

  static public final String DEFAULT_PROJECT = Res.defaultProjectName;

  /**
   * Must run with browser already set, because both the toolbar pane and the listeners use it.
   */
  private void initLayout() throws Exception {

    // add the actions to the toolbar group
    GROUP_ToolBar.add(ACTION_ProjectCloseActive);
    GROUP_ToolBar.add(DELEGATE_ContextFileAdd);
    GROUP_ToolBar.add(DELEGATE_ProjectNodeRemove);
    GROUP_ToolBar.add(ACTION_ProjectRefresh);

    // the pane that has the toolbar buttons
    toolBarPane = new ActionToolBarPane(browser);
    toolBarPane.addGroup(GROUP_ToolBar);

    this.setLayout(new java.awt.BorderLayout());
    // Keeps the drop-down current and follows node activation. The active project becomes the
    // activated node's project: under the active group if that group contains it, standalone if it
    // is itself an open root, or otherwise under the first open group that contains it, or no
    // group if none does.
    browser.addBrowserListener(new BrowserAdapter() {
      public void browserProjectActivated(Browser browser, Project activeProject) {
        ((OpenProjectsActionGroup) GROUP_OpenProjects).rebuild();
      }

      public void browserNodeActivated(Browser browser, Node node) {
        if (node != null) {
          Project project = node.getProject();
          try {
            if (getActiveProjectGroup() != null &&
                getActiveProjectGroup().contains(project)) {
              setActiveProject(getActiveProjectGroup(), (Project) project);
            }
            else if (openRootsHolder().contains(project)) {
              setActiveProject(null, project);
            }
            else {
              // groups[0] is the first owning group in first-opened root order.
              ProjectGroup[] groups = findOwningGroups(project);
              ProjectGroup group = groups.length > 0 ? groups[0] : null;
              setActiveProject(group, project);
            }
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });

    // Group activation also rebuilds the drop-down; closing needs nothing here, since closeGroup
    // itself makes the next root active.
    browser.addProjectGroupBrowserListener(new ProjectGroupBrowserListener() {
      public void projectGroupBrowserClosed(Browser browser,
                                            ProjectGroup group) {
      }

      public void projectGroupBrowserActivated(Browser browser,
                                               ProjectGroup group) {
        ((OpenProjectsActionGroup) GROUP_OpenProjects).rebuild();
      }
    });

    pageTabs.setRequestFocusEnabled(false);
    pageTabs.setFocusable(false);
    pageTabs.setBorder(BorderFactory.createEmptyBorder( -1, -1, -2, -3));
    // Maps the selected tab back to a page by counting only non-hidden pages, matching how
    // showPages built the tabs; e.g. pages [A, hidden B, C] with tab 1 selected picks C. The
    // picked page is activated when there is just one tab and refreshed otherwise, and every other
    // page is deactivated. An error in one page is printed and does not stop the loop.
    pageTabs.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        // The selected tab index is matched against the visible pages of the active root.
        int idx = getPageTabs(ProjectView.this).getSelectedIndex();
        // display the page that was selected and hide all other ones
        RootNode active = (getActiveProjectGroup() == null) ?
            getActiveProject() : getActiveProjectGroup();
        ProjectViewPage[] pages = getTreeMap(ProjectView.this).getPages(active);
        int visible = -1;
        for (int i = 0; i < pages.length; i++) {
          boolean selected = !pages[i].isHidden() && ++visible == idx;
          try {
            if (selected) {
              if (getPageTabs(ProjectView.this).getTabCount() == 1) {
                pages[i].activate();
              }
              else {
                pages[i].refresh(true);
              }
            }
            else {
              pages[i].deactivate();
            }
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }
    });

    // The header uses GradientPanel; the toolbar and project button are added only when
    // toolbarEnabled is set.
    Container panel = new GradientPanel(new GridBagLayout());
    if (toolbarEnabled) {
      toolBarPane.setOpaque(false);
      panel.add(toolBarPane,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.WEST, GridBagConstraints.
                                       NONE, new Insets(0, 0, 0, 0), 0, 0));
      projectButton.setShowText(true);
      projectButton.setShowIcon(true);
      projectButton.setCentered(false);
      projectButton.setFixedHeight(25);
      // Column 1 has weightx 1 and fills horizontally, so the project button takes all width left
      // beside the unstretched toolbar in column 0.
      panel.add(projectButton,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                       , GridBagConstraints.WEST, GridBagConstraints.
                                       HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    this.add(panel, BorderLayout.NORTH);
    this.add(pagePanel, BorderLayout.CENTER);
  }

  static Hashtable getIconCache() {
    return iconCache;
  }

  static Browser getBrowser2(ProjectView projectView) {
    return projectView.browser;
  }

  /**
   * Flag that ACTION_ActivateNodeNewBrowser.update must find true before it enables itself.
   */
  private static final InfoBooleanProperty anotherBrowserProperty = new
      InfoBooleanProperty("ProjectPane",
                          "another.browser");

  /**
   * Flag that DirectoryNodeAddAction.update must find true before it enables itself.
   */
  private static final InfoBooleanProperty directoryViewProperty = new
      InfoBooleanProperty("DirectoryView", "node");

  private static boolean contextTimingsEnabled = System.getProperties().getProperty(
      "primetime.ProjectView.ContextActionTimings", "0").equals("1");
  /**
   * Read once at class load; the toolbar is shown unless the system property is set to something
   * other than 1.
   */
  private static boolean toolbarEnabled = System.getProperties().getProperty(
      "primetime.ProjectView.Toolbar", "1").equals("1");
  /**
   * The static initialiser registers the built-in context providers only when
   * Platform.STANDALONE_DDEDITOR is false.
   */
  private static boolean registerProviders = !Platform.STANDALONE_DDEDITOR;

  /**
   * Shows a multi-select NodeChooser titled with selNode's name and hands the chosen nodes, with
   * selNode as the target, to the selection-operation class. The nodes are read after setVisible
   * returns and the chooser is disposed; no choice, or an empty one, does nothing.
   */
  public void addFile(Project project, Node selNode) {
    NodeChooser nodeChooser = new NodeChooser(browser, project);
    nodeChooser.setMultiSelectionEnabled(true);
    nodeChooser.setTitle(Strings.format(Res.addToNodeTitle, selNode.getDisplayName()));
    nodeChooser.setVisible(true);
    nodeChooser.dispose();
    Node[] nodes = nodeChooser.getNodes();
    if (nodes == null || nodes.length == 0) {
      return;
    }
    ProjectViewSelectionOperation.getOperationClass().doAddNodes(browser,
        project,
        nodes, selNode);
  }

  /**
   * Adds to the top level of the active project, which may be the default project.
   */
  public void addFile() {
    addFile(activeProject, activeProject);
  }

  /**
   * Only the first file type, in map iteration order, whose node type is a Project subclass
   * supplies a URL filter; the loop stops there.
   */
  public static Url promptForProject(Component parent, Url defaultUrl) {
    UrlChooser projectChooser = new UrlChooser(parent, 0);
    Map map = FileType.getFileTypes();
    Iterator it = map.keySet().iterator();
    while (it.hasNext()) {
      String key = (String) it.next();
      FileType ft = (FileType) map.get(key);
      if (((projectClassCache == null)
           ? projectClassCache = ProjectView.loadClass(
          "com.borland.primetime.node.Project")
           : projectClassCache).isAssignableFrom(ft.getNodeType())) {
        projectChooser.addUrlFilter(ft.getUrlFilter());
        break;
      }
    }

    projectChooser.setTitle(Res.addProjectToGroupTitle);
    projectChooser.show();
    projectChooser.dispose();
    return projectChooser.getUrl();
  }

  /**
   * Works only while a group is active. The chosen project is added to that group and made its
   * active project; failures are reported to the user.
   */
  public void addProject() {
    if (getActiveProjectGroup() == null) {
      return;
    }
    Url url = promptForProject(this, null);
    if (url != null) {
      try {
        Project project = Project.getProject(url);
        getActiveProjectGroup().addProject(project);
        ProjectView.this.setActiveProject(getActiveProjectGroup(),
                                          project);
      }
      catch (Exception e) {
        // Falls back to the exception's toString when it has no message, so the error dialog
        // always shows some text.
        JOptionPane.showMessageDialog(this, e.getMessage() != null ?
                                      e.getMessage() : e.toString(), Res.addProjectToGroupTitle,
                                      JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * For a displayable node, a project belonging to the active group is first made active within it
   * and the group's page is used, otherwise the project's own page. The wait cursor goes on that
   * page's view (the inner view of a scroll pane) or on pagePanel when no page exists; the node is
   * then activated, and a URL node is remembered as last opened. A Project node that cannot be
   * displayed only switches the active project within the active group. Errors are printed or
   * swallowed.
   */
  private void openNode(Node node) {
    if (ContentView.canDisplay(node)) {
      Project project = node.getProject();
      RootNode activeRoot = project;
      if (ProjectView.this.getActiveProjectGroup() != null &&
          ProjectView.this.getActiveProjectGroup().contains(project)) {
        activeRoot = ProjectView.this.getActiveProjectGroup();
        try {
          ProjectView.this.setActiveProject(ProjectView.this.
                                            getActiveProjectGroup(),
                                            (Project) project);
        }
        catch (Exception ex) {
        }
      }
      ProjectViewPage page = treeMap.getTree(activeRoot);
      java.awt.Component wtView = page != null ?
          page.getViewComponent() : ProjectView.this.pagePanel;
      if (wtView instanceof JScrollPane) {
        wtView = ( (JScrollPane) wtView).getViewport().getView();
      }
      WaitCursor wc = new WaitCursor(wtView);
      try {
        wc.set();
        browser.setActiveNode(node, true);

        if (node instanceof UrlNode) {
          browser.setLastOpenedUrl( ( (UrlNode) node).getUrl());
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      finally {
        wc.restore();
      }
    }
    else if (node instanceof Project) {
      Project project = (Project) node;
      if (ProjectView.this.getActiveProjectGroup() != null &&
          ProjectView.this.getActiveProjectGroup().contains(project)) {
        try {
          ProjectView.this.setActiveProject(ProjectView.this.
                                            getActiveProjectGroup(),
                                            (Project) project);
        }
        catch (Exception ex) {
        }
      }
    }
  }

  /**
   * Chooses the root to activate after toClose: the next one in open order, or the previous one
   * when toClose is last. E.g. roots [A, B, C]: closing A gives B, B gives C and C gives B. Null
   * when toClose is not open or is the only root.
   */
  private RootNode findNextRoot(RootNode toClose) {
    RootNode[] roots = getOpenRoots();
    int total = roots.length;
    List l = Arrays.asList(roots);
    int index = l.indexOf(toClose);
    if (index > -1 && total > 1) {
      if (index == 0) {
        return roots[1];
      }
      else if (index == total - 1) {
        return roots[total - 2];
      }
      else {
        return roots[index + 1];
      }
    }
    return null;
  }

  /**
   * Order matters. The next root and the group's active project are worked out while the group is
   * still open. Then the group, if modified, and the files of members open nowhere else (open
   * count 1) are saved and closed, and the active project and expanded state are stored before the
   * pages are released and the group leaves the open lists. Members are reported closed only after
   * that, because their open count drops only once the group is gone.
   */
  private RootNode closeGroup(ProjectGroup group) throws Exception {
    group.check();
    Project p = resolveActiveProject(group);
    RootNode activeRoot = findNextRoot(group);
    ArrayList nodesToSave = new ArrayList();
    if (group.isModified()) {
      nodesToSave.add(group);
    }
    for (int i = 0; i < group.getProjectCount(); i++) {
      Project project = group.getProject(i);
      if (getOpenCount(project) == 1) {
        nodesToSave.addAll(collectOpenNodes(project));
      }
    }
    saveOpenFiles(nodesToSave);
    if (p != null) {
      saveActiveProject(group, p);
    }
    saveExpandedState(group);
    HistoryPropertyGroup.pushReopenUrl(group.getUrl());
    treeMap.releaseProject(group);
    openProjectGroups.removeGroup(group);
    openRoots.remove(group);
    transientRoots.remove(group);
    for (int i = 0; i < group.getProjectCount(); i++) {
      if (getOpenCount(group.getProject(i)) == 0) {
        browser.fireBrowserProjectClosed(group.getProject(i));
      }
    }
    browser.fireProjectGroupBrowserClosed(group);
    browser.getStatusView().setText(Strings.format(Res.groupClosedStatus, group.getDisplayName()));
    setActiveRoot(activeRoot);
    return activeRoot;
  }

  /**
   * Writes 1 or 0 for each member index from the group's existing page, without creating one; with
   * no page every entry is 0. It then clears the next 10 index keys, so a group that shrank from 5
   * to 3 projects loses expanded3 and expanded4.
   */
  private void saveExpandedState(ProjectGroup group) {
    int count = group.getProjectCount();
    for (int i = 0; i < count; i++) {
      Project project = group.getProject(i);
      ProjectViewPage page = treeMap.getTree(group, false);
      boolean expanded = (page != null) ? page.isExpanded(project) : false;
      group.setAutoProperty(EXPANDED_SECTION, EXPANDED_PREFIX + i,
                            expanded ? "1" : "0");
    }
    // unset stale expanded properties
    for (int i = count; i < count + 10; i++) {
      group.setAutoProperty(EXPANDED_SECTION, EXPANDED_PREFIX + i, null);
    }
  }

  void saveAllExpandedStates() {
    RootNode[] roots = getOpenRoots();
    for (int i = 0; i < roots.length; i++) {
      if (roots[i] instanceof ProjectGroup) {
        saveExpandedState( (ProjectGroup) roots[i]);
      }
    }
  }

  /**
   * After closing, records the remaining open projects and the active user project in history.
   */
  public void closeProjectGroup(ProjectGroup group) throws Exception {
    RootNode root = closeGroup(group);
    setActiveRoot(root);
    HistoryPropertyGroup.setOpenProjects(getOpenProjects());
    HistoryPropertyGroup.setActiveProject(getActiveUserProject());
  }

  /**
   * Saves all the given roots first, then closes them in order, keeping the next-root choice of
   * the last one closed. If the active root is among them, oldRoot is cleared so that choice wins.
   * If it survives, setActiveProject(null) runs first so that setActiveRoot fully reactivates it,
   * since setActiveProject ignores calls that change nothing.
   */
  public void closeRoots(RootNode[] roots) throws Exception {
    browser.doSaveAll(roots, true);
    RootNode root = null;
    RootNode oldRoot = getActiveRoot();
    try {
      for (int i = 0; i < roots.length; i++) {
        if (roots[i].equals(oldRoot)) {
          oldRoot = null;
        }
        if (roots[i] instanceof Project) {
          root = closeProjectInternal( (Project) roots[i]);
        }
        else {
          root = closeGroup( (ProjectGroup) roots[i]);
        }
      }
    }
    catch (VetoException e) {
      // A veto stops the loop. If the active root was already closed and no next root was chosen,
      // the first open root becomes active, or the default project when none is left.
      if (oldRoot == null && root == null) {
        RootNode[] rs = getOpenRoots();
        root = rs.length > 0 ? rs[0] : Browser.getDefaultProject();
      }
    }
    root = (oldRoot != null) ? oldRoot : root;
    if (root != null && root.equals(oldRoot)) {
      setActiveProject(null);
    }
    setActiveRoot(root);
    // Closing removes roots from the shared openRoots; any root still active in another browser
    // window is put back and moved to the front of the MRU order.
    Browser[] browsers = Browser.getBrowsers();
    for (int i = 0; i < browsers.length; i++) {
      RootNode activeRoot = browsers[i].getActiveRoot();
      if (activeRoot != null && !openRoots.contains(activeRoot)) {
        openRoots.insert(activeRoot);
      }
    }
    updateOpenProjectsActions();
    HistoryPropertyGroup.setOpenProjects(getOpenProjects());
    HistoryPropertyGroup.setActiveProject(getActiveUserProject());
  }

  public void closeProjects(Project[] projects) throws Exception {
    closeRoots(projects);
  }

  /**
   * Only when this group is the project's last holder are its files checked, saved and closed and
   * the close event fired; after that, unless saving throws, the project is removed from the
   * group.
   */
  public void removeProject(ProjectGroup group, Project project) throws
      Exception {
    if (getOpenCount(project) == 1) {
      project.check();
      saveOpenFiles(collectOpenNodes(project));
      browser.fireBrowserProjectClosed(project);
      browser.getStatusView().setText(Strings.format(Res.projectRemovedStatus,
          project.getDisplayName()));
    }
    group.removeProject(project);
  }

  /**
   * Same sequence as closeRoots for one project, without the up-front save of everything.
   */
  public void closeProject(Project project) throws Exception {
    RootNode root = closeProjectInternal(project);
    setActiveRoot(root);
    Browser[] browsers = Browser.getBrowsers();
    for (int i = 0; i < browsers.length; i++) {
      RootNode activeRoot = browsers[i].getActiveRoot();
      if (activeRoot != null && !openRoots.contains(activeRoot)) {
        openRoots.insert(activeRoot);
      }
    }
    updateOpenProjectsActions();
    HistoryPropertyGroup.setOpenProjects(getOpenProjects());
    HistoryPropertyGroup.setActiveProject(getActiveUserProject());
  }

  /**
   * An open count of 1 or less means no open group still contains the project; only then is it
   * checked, its files saved and closed, and the close event fired. Otherwise its files stay open
   * for the groups that still hold it.
   */
  private RootNode closeProjectInternal(Project project) throws Exception {
    RootNode activeRoot = findNextRoot(project);
    boolean saveFiles = getOpenCount(project) <= 1;
    if (saveFiles) {
      project.check();
      saveOpenFiles(collectOpenNodes(project));
    }
    treeMap.releaseProject(project);
    openRoots.remove(project);
    transientRoots.remove(project);
    HistoryPropertyGroup.pushReopenUrl(project.getUrl());
    if (saveFiles) {
      browser.fireBrowserProjectClosed(project);
    }
    browser.getStatusView().setText(Strings.format(Res.projectClosedStatus, project.getDisplayName()));
    return activeRoot;
  }

  /**
   * Splits nodes into runs of consecutive nodes with the same project, compared by identity; e.g.
   * projects [P, P, Q, P] give runs [P, P], [Q], [P]. The content manager then closes each run in
   * one call.
   */
  private List groupNodesByProject(Node[] nodes) {
    List groups = new ArrayList();

    List currentList = null;
    Project currentProject = null;

    for (int i = 0; i < nodes.length; i++) {
      if (nodes[i].getProject() == currentProject) {
        if (currentList == null) {
          currentList = new ArrayList();
          groups.add(currentList);
        }
      }
      else{
        currentProject = nodes[i].getProject();
        currentList = new ArrayList();
        groups.add(currentList);
      }
      currentList.add(nodes[i]);
    }
    return groups;
  }

  /**
   * Records the nodes as the project's open files, saves the modified ones, then closes them one
   * project run at a time. The wait cursor is restored even when saving throws, and the exception
   * reaches the caller.
   */
  private void saveOpenFiles(ArrayList nodesToSave) throws Exception {
    int count = nodesToSave.size();
    if (nodesToSave.size() > 0) {
      Node[] nodes = (Node[]) nodesToSave.toArray(Node.EMPTY_ARRAY);
      WaitCursor wc = new WaitCursor(browser);
      try {
        wc.set();
        HistoryPropertyGroup.setProjectOpenFiles(nodes, count, browser);
        browser.doSaveChecked(nodes);
        List groups = groupNodesByProject(nodes);
        for (int i = 0; i < groups.size(); i++) {
          List nodeGroup = (List)groups.get(i);
          Node[] nGroup = (Node[])nodeGroup.toArray(new Node[nodeGroup.size()]);
          browser.getContentManager().closeNodes(nGroup);
        }
      }
      finally {
        wc.restore();
      }
    }
  }

  /**
   * Counts what holds the project open: 1 if it is itself an open or transient root, plus one for
   * each open group containing it; e.g. a standalone root that is also in two groups gives 3.
   */
  private int getOpenCount(Project project) {
    int openCount = 0;
    if (openRoots.contains(project) || transientRoots.contains(project)) {
      ++openCount;
    }
    return openCount + findOwningGroups(project).length;
  }

  /**
   * Returns the project itself, every node open for it in any browser, and each file node of the
   * project whose buffer is modified, adding a modified node only if it is not already in the
   * list.
   */
  private ArrayList collectOpenNodes(Project project) {
    ArrayList openNodes = new ArrayList();
    openNodes.add(project);
    Node[] allOpenNodes = Browser.getAllOpenNodes(project);
    for (int j = 0; j < allOpenNodes.length; j++) {
      openNodes.add(allOpenNodes[j]);
    }
    Buffer[] modified = Buffer.getModifiedBuffers();
    for (int j = 0; j < modified.length; j++) {
      FileNode fn = project.findNode(modified[j].getUrl());
      if (fn != null && !openNodes.contains(fn)) {
        openNodes.add(fn);
      }
    }
    return openNodes;
  }

  public void refreshTree(Project project) {
    project.refresh();
  }

  public void refreshTree() {
    refreshTree(activeProject);
  }

  /**
   * Uses the group as the root when one is given, otherwise the project. Only an open,
   * non-transient root with a page can answer, and getTree creates the page if it is missing.
   */
  boolean canRemoveProjectFrom(ProjectGroup group, Project user) {
    RootNode root = group == null ? user : group;
    if (openRoots.contains(root) && !transientRoots.contains(root)) {
      ProjectViewPage view = treeMap.getTree(root);
      if (view != null) {
        return view.isSelectionRemoveable();
      }
    }
    return false;
  }

  boolean canRemoveRoot(Project root) {
    if (openRoots.contains(root) && !transientRoots.contains(root)) {
      ProjectViewPage view = treeMap.getTree(root);
      if (view != null) {
        return view.isSelectionRemoveable();
      }
    }
    return false;
  }

  boolean canRemoveActive() {
    return canRemoveProjectFrom(activeProjectGroup, activeProject);
  }

  Node[] getRemoveableNodesOf(ProjectGroup group, Project user) {
    RootNode root = (group == null) ? (RootNode) user : (RootNode) group;
    return getRemoveableNodes(root);
  }

  /**
   * Only open, non-transient roots are asked, with pages created if needed; any other root,
   * including null, gives the shared empty array.
   */
  Node[] getRemoveableNodes(RootNode root) {
    if (root != null && openRoots.contains(root) &&
        !transientRoots.contains(root)) {
      ProjectViewPage view = treeMap.getTree(root);
      if (view != null) {
        return view.getSelectedRemoveableNodes();
      }
    }
    return Node.EMPTY_ARRAY;
  }

  Node[] getRemoveableNodesOf(Project user) {
    return getRemoveableNodesOf(activeProjectGroup, user);
  }

  Node[] getActiveRemoveableNodes() {
    return getRemoveableNodesOf(activeProjectGroup, activeProject);
  }

  /**
   * Same rules as getRemoveableNodes: the selection of an open, non-transient root, or the shared
   * empty array otherwise.
   */
  public Node[] getSelectedNodes(RootNode root) {
    if (root != null && openRoots.contains(root) &&
        !transientRoots.contains(root)) {
      ProjectViewPage view = treeMap.getTree(root);
      if (view != null) {
        return view.getSelectedNodes();
      }
    }
    return Node.EMPTY_ARRAY;
  }

  public Node[] getSelectedNodes(Project root) {
    return getSelectedNodes( (RootNode) root);
  }

  /**
   * @return the first node below <code>parent</code> (the project if null),
   * depth first, whose display name is <code>name</code>; null if none.
   */
  public Node getNodeByName(Project project, String name, Node parent) {
    Node[] children = (parent != null ? parent : project).getChildren();
    for (int i = 0; i < children.length; i++) {
      if (children[i].getDisplayName().equals(name))
        return children[i];
      Node node = getNodeByName(project, name, children[i]);
      if (node != null)
        return node;
    }
    return null;
  }

  public Node[] getSelectedNodes() {
    return getSelectedNodes(getActiveRoot());
  }

  public Node getSelectedNode(RootNode root) {
    if (root != null && openRoots.contains(root) &&
        !transientRoots.contains(root)) {
      ProjectViewPage view = treeMap.getTree(root);
      if (view != null) {
        return view.getSelectedNode();
      }
    }
    return null;
  }

  /**
   * Unlike setSelectedNode and showNode, this uses the project itself as the root and does not map
   * it to the active group.
   */
  public Node getSelectedNode(Project root) {
    if (openRoots.contains(root) && !transientRoots.contains(root)) {
      ProjectViewPage view = treeMap.getTree(root);
      if (view != null) {
        return view.getSelectedNode();
      }
    }
    return null;
  }

  public Node getSelectedNode() {
    RootNode root = activeProjectGroup != null ?
        (RootNode) activeProjectGroup : (RootNode) activeProject;
    return getSelectedNode(root);
  }

  public void setSelectedNodes(Project root, Node[] nodes) {
    RootNode resolved = resolveRoot(root);
    if (openRoots.contains(resolved) && !transientRoots.contains(resolved)) {
      ProjectViewPage view = treeMap.getTree(resolved);
      if (view != null) {
        view.setSelectedNodes(nodes);
      }
    }
  }

  /**
   * A project in the active group is shown on the group's page, and pages exist per root, so the
   * group stands in for it; any other project is its own root.
   */
  private RootNode resolveRoot(Project node) {
    ProjectGroup group = getActiveProjectGroup();
    if (group != null && group.contains(node)) {
      return group;
    }
    else {
      return node;
    }
  }

  public void showNode(Node node) {
    if (node != null) {
      Project p = node.getProject();
      RootNode root = resolveRoot(p);
      if (openRoots.contains(root) && !transientRoots.contains(root)) {
        ProjectViewPage view = treeMap.getTree(root);
        if (view != null) {
          view.showNode(node);
        }
      }
    }
  }

  public void setSelectedNode(Node node) {
    if (node != null) {
      Project p = node.getProject();
      RootNode root = resolveRoot(p);
      if (openRoots.contains(root) && !transientRoots.contains(root)) {
        ProjectViewPage view = treeMap.getTree(root);
        if (view != null) {
          view.setSelectedNode(node);
        }
      }
    }
  }

  public ProjectGroup getActiveProjectGroup() {
    return activeProjectGroup;
  }

  /**
   * Null when nothing is active or when the default project is, compared with equals.
   */
  public Project getActiveUserProject() {
    if (activeProject != null &&
        !activeProject.equals(Browser.getDefaultProject())) {
      return activeProject;
    }
    return null;
  }

  public Project getActiveProject() {
    return activeProject;
  }

  private boolean isGroupSelected() {
    Node[] nodes = getSelectedNodes(getActiveRoot());
    return (nodes.length == 1 && nodes[0] instanceof ProjectGroup);
  }

  /**
   * With no group and no user project the panel is emptied. Otherwise the root's pages are fetched
   * or created and only the non-hidden ones are kept: none gives an empty panel; one is
   * deactivated and then activated and shown directly; two or more get one tab each.
   */
  private void showPages(ProjectGroup group, Project project) {
    if (group == null && (project == null || project == Browser.getDefaultProject())) {
      pagePanel.removeAll();
      pagePanel.repaint();
      return;
    }

    ProjectViewPage[] pages = treeMap.getPages(group == null ?
        (RootNode) project : (RootNode) group);

    ArrayList visibleList = new ArrayList();
    for (int i = 0; i < pages.length; i++) {
      if (!pages[i].isHidden()) {
        visibleList.add(pages[i]);
      }
    }
    pages = (ProjectViewPage[]) visibleList.toArray(new ProjectViewPage[
        visibleList.size()]);

    pagePanel.removeAll();
    int idx = pageTabs.getSelectedIndex();
    pageTabs.removeAll();
    JComponent pageComponent;
    if (pages.length == 0) {
      pageComponent = new JPanel();
    }
    else
    if (pages.length == 1) {
      pages[0].deactivate();
      pages[0].activate();
      pageComponent = pages[0].getViewComponent();
    }
    else {
      pageComponent = pageTabs;
      for (int i = 0; i < pages.length; i++) {
        JComponent view = pages[i].getViewComponent();
        ProjectViewPageFactory factory = pages[i].getFactory();
        pageTabs.addTab(
            factory.getPageName(),
            factory.getPageIcon(),
            view,
            factory.getPageTooltip()
            );
      }
      // The earlier tab index is kept, clamped to the new count; e.g. index 3 with 2 tabs selects
      // tab 1, and -1 leaves the selection unchanged.
      idx = Math.min(idx, pageTabs.getTabCount() - 1);
      if (idx > -1) {
        pageTabs.setSelectedIndex(idx);
      }
    }
    pagePanel.add(pageComponent, BorderLayout.CENTER);
    pagePanel.validate();
    pagePanel.repaint();
  }

  /**
   * One per open root plus each group's members; a project held by several roots is counted once
   * for each, e.g. a project that is also in a group of 3 gives 1 + 1 + 3 = 5.
   */
  public static synchronized int getTotalProjectCount() {
    RootNode[] roots = getOpenRoots();
    int total = 0;
    for (int i = 0; i < roots.length; i++) {
      total++; // for the root
      if (roots[i] instanceof ProjectGroup) {
        total += ( (ProjectGroup) roots[i]).getProjectCount();
      }
    }
    return (total);
  }

  /**
   * A root counts once if it or, for a group, any of its members is modified; the member scan
   * stops at the first modified project.
   */
  public static synchronized int getModifiedRootCount() {
    RootNode[] roots = getOpenRoots();
    int total = 0;
    for (int i = 0; i < roots.length; i++) {
      UrlNode node = roots[i];
      if (node.isModified()) {
        total++;
      }
      else {
        if (node instanceof ProjectGroup) {
          ProjectGroup group = (ProjectGroup) node;
          for (int j = 0; j < group.getProjectCount(); j++) {
            if (group.getProject(j).isModified()) {
              total++;
              break;
            }
          }
        }
      }
    }
    return (total);
  }

  /**
   * A null root clears the active state; a group is activated together with its remembered active
   * project; any other kind of root is ignored.
   */
  public void setActiveRoot(RootNode root) throws Exception {
    if (root == null || root instanceof Project) {
      setActiveProject(null, (Project) root);
    }
    else if (root instanceof ProjectGroup) {
      setActiveProject( (ProjectGroup) root,
                       resolveActiveProject( (ProjectGroup) root));
    }
  }

  public RootNode getActiveRoot() {
    if (activeProjectGroup != null) {
      return activeProjectGroup;
    }
    else {
      return activeProject;
    }
  }

  /**
   * Returns the owning groups in first-opened root order; an empty array when no open group
   * contains the project.
   */
  private ProjectGroup[] findOwningGroups(Project user) {
    List tmpOwners = new ArrayList();
    RootNode[] roots = getOpenRoots();
    for (int i = 0; i < roots.length; i++) {
      if (roots[i] instanceof ProjectGroup) {
        ProjectGroup group = (ProjectGroup) roots[i];
        if (group.contains(user)) {
          tmpOwners.add(group);
        }
      }
    }
    return (ProjectGroup[]) tmpOwners.toArray(
        new ProjectGroup[tmpOwners.size()]);
  }

  /**
   * First-opened order, with the default project last when the active browser has it open.
   */
  public static synchronized RootNode[] getOpenRoots() {
    return openRoots.getRoots();
  }

  public void setActiveProject(ProjectGroup group, Project project) throws
      Exception {
    // Identity comparison: when both arguments match the current state nothing happens, no events
    // fire and no pages are rebuilt.
    if (group != activeProjectGroup || project != activeProject) {

      // The event flags compare against the previous values, so they must be computed before the
      // fields change.
      boolean fireEventGroup = activeProjectGroup != group;
      boolean fireEventProject = activeProject != project;

      activeProjectGroup = group;

      if (activeProjectGroup != null) {
        // get project for group if not set or not part of current group
        if (project == null || !activeProjectGroup.contains(project)) {
          // If nothing was remembered, the first project is used; an empty group leaves project
          // null, which takes the else branch below.
          project = resolveActiveProject(activeProjectGroup);
          if (project == null && activeProjectGroup.getProjectCount() > 0) {
            project = activeProjectGroup.getProject(0);
          }
        }

        // project may have changed by another application in the mean-time
        Url url = group.getUrl();
        // Only a group not yet in use here, being absent or transient, is reloaded when its file's
        // timestamp differs from the last known one; a group already in use keeps its in-memory
        // state.
        if ( (!openRoots.contains(activeProjectGroup) ||
              transientRoots.contains(activeProjectGroup)) &&
            VFS.exists(url) && VFS.getLastModified(url) !=
            group.getLastKnownModified()) {
          activeProjectGroup.revert();
        }
        if (transientRoots.contains(activeProjectGroup)) {
          transientRoots.remove(activeProjectGroup);
        }
        // Moves the group to the front of the MRU order, adding it if needed.
        openRoots.insert(activeProjectGroup);
      }

      if (activeProjectGroup != null) {
        openProjectGroups.ensureList(activeProjectGroup);
      }

      // should we open the project??
      if (project != null && !project.equals(Browser.getDefaultProject())) {
        Url url = project.getUrl();

        // project may have changed by another application in the mean-time
        if (activeProjectGroup == null &&
            (!openRoots.contains(project) || transientRoots.contains(project))
            && VFS.exists(url) && VFS.getLastModified(url) !=
            project.getLastKnownModified()) {
          project.revert();
        }

        // The default project's listener is dropped while a user project is active; the else
        // branch adds it back.
        Browser.getDefaultProject().removeProjectListener(projectListener);
        if (group != null) {
          saveActiveProject(activeProjectGroup, project);
        }

        activeProject = project;
        showPages(activeProjectGroup, activeProject);
        // Later URL choosers start in this project's directory.
        UrlChooser.setFirstDir(project.getProjectPath());

        // The empty then-branch means a project already open and in use reopens nothing.
        if (openRoots.contains(project) && !transientRoots.contains(project)) ;
        else {
          // Only a standalone project becomes an open root here; a project inside a group stays
          // reachable through the group.
          if (group == null) {
            transientRoots.remove(project);
            openRoots.insert(project);
          }
          // check to see if the project has been opened through this group.
          // if not, reopen the files that were open in it.
          if (group == null || !openProjectGroups.containsProject(group, project)) {
            if (group != null) {
              openProjectGroups.addProject(group, project);
            }
            WaitCursor nw = new WaitCursor(browser);
            try {
              nw.set();
              Node[] nodes = HistoryPropertyGroup.getProjectOpenFiles(project);
              Node active = HistoryPropertyGroup.getProjectActiveNode(project);
              try {
                browser.openNodes(nodes, active);
              }
              catch (Exception e) {
              }
            }
            finally {
              nw.restore();
            }
          }
        }

        // Events fire only after the fields, pages and open lists are updated, and then every
        // browser's drop-down is rebuilt.
        if (fireEventGroup) {
          browser.fireProjectGroupBrowserActivated(activeProjectGroup);
        }
        if (fireEventProject) {
          browser.fireBrowserProjectActivated(activeProject);
        }
        updateOpenProjectsActions();
      }
      else {
        // Default project or no project, for example an empty group: pages are shown but no files
        // are reopened and the drop-downs are not rebuilt here.
        activeProject = project;
        showPages(activeProjectGroup, activeProject);
        if (fireEventGroup) {
          browser.fireProjectGroupBrowserActivated(activeProjectGroup);
        }
        if (fireEventProject) {
          browser.fireBrowserProjectActivated(activeProject);
        }
        // on default project, notify for changes
        Browser.getDefaultProject().addProjectListener(projectListener);
      }
    }
  }

  public void setActiveProject(Project user) throws Exception {
    setActiveProject(null, user);
  }

  /**
   * Open roots are shared, so every browser's drop-down is rebuilt, not just this view's.
   */
  private void updateOpenProjectsActions() {
    Browser[] browsers = Browser.getBrowsers();
    for (int i = 0; i < browsers.length; i++) {
      ((OpenProjectsActionGroup) browsers[i].getProjectView().
       GROUP_OpenProjects).rebuild();
    }
  }

  /**
   * Adds only roots whose URL exists and that are not yet open, appending them to both orders and
   * marking them transient until they are first activated.
   */
  synchronized void addOpenRoots(RootNode[] roots) {
    for (int i = 0; i < roots.length; i++) {
      RootNode root = roots[i];
      if (VFS.exists(root.getUrl()) && !openRoots.contains(root)) {
        openRoots.add(root);

        // transient roots are ones that have yet to be used
        transientRoots.add(root);
      }
    }
  }

  /**
   * Collects projects without duplicates in this order: standalone roots and group members in
   * open-root order, the default project when the active browser has it open, then each browser's
   * active project and active group members. E.g. roots [P, G holding P and Q] give [P, Q].
   */
  public static synchronized Project[] getOpenProjects() {
    List projectList = new ArrayList();
    RootNode[] roots = getOpenRoots();
    for (int i = 0; i < roots.length; i++) {
      if (roots[i] instanceof Project) {
        if (!projectList.contains(roots[i])) {
          projectList.add(roots[i]);
        }
      }
      else if (roots[i] instanceof ProjectGroup) {
        ProjectGroup group = (ProjectGroup) roots[i];
        for (int j = 0; j < group.getProjectCount(); j++) {
          Project project = group.getProject(j);
          if (!projectList.contains(project)) {
            projectList.add(project);
          }
        }
      }
    }
    Browser browser = Browser.getActiveBrowser();
    if (browser != null) {
      Project defaultProject = Browser.getDefaultProject();
      if (browser.isOpenNode(defaultProject) &&
          !projectList.contains(defaultProject)) {
        projectList.add(defaultProject);
      }
    }

    Browser browsers[] = Browser.getBrowsers();
    for (int i = 0; i < browsers.length; i++) {
      Project p = browsers[i].getActiveProject();
      if (p != null && !projectList.contains(p)) {
        projectList.add(p);
      }
      ProjectGroup g = browsers[i].getActiveProjectGroup();
      if (g != null) {
        for (int j = 0; j < g.getProjectCount(); j++) {
          Project project = g.getProject(j);
          if (!projectList.contains(project)) {
            projectList.add(project);
          }
        }
      }
    }

    return (Project[]) projectList.toArray(new Project[projectList.size()]);
  }

  /**
   * Rebuilds the whole list on every call; an index outside it throws
   * ArrayIndexOutOfBoundsException.
   */
  public static synchronized Project getOpenProject(int index) {
    return (getOpenProjects()[index]);
  }

  public static synchronized int getModifiedProjectCount() {
    Project[] projects = getOpenProjects();
    int modified = 0;
    List checked = new ArrayList();
    for (int i = 0; i < projects.length; i++) {
      if (projects[i].isModified() && !checked.contains(projects[i])) {
        modified++;
        checked.add(projects[i]);
      }
    }
    return modified;
  }

  public static synchronized int getOpenProjectCount() {
    return getOpenProjects().length;
  }

  private static OpenRoot openRootsHolder() {
    return openRoots;
  }

  static {
    // Creates the built-in providers; they reach the pool only when registerProviders is set, in
    // the order context-menu provider, default, project.
    projectContextProvider = new ProjectContextActionProvider();

    defaultContextProvider = new ContextActionProvider()  {

      // Builds a new group on each request: open, open in new browser and add files are always
      // present, while remove and rename are updated for the browser and included only if that
      // leaves them enabled.
      public Action getContextAction(Browser browser, Node[] nodes) {
        ActionGroup group = new ActionGroup();
        group.add(ACTION_ActivateNode);
        group.add(ACTION_ActivateNodeNewBrowser);
        group.add(DELEGATE_ContextFileAdd);
        DELEGATE_ProjectNodeRemove.update(browser);
        if (DELEGATE_ProjectNodeRemove.isEnabled()) {
          group.add(DELEGATE_ProjectNodeRemove);
        }
        DELEGATE_ProjectNodeRename.update(browser);
        if (DELEGATE_ProjectNodeRename.isEnabled()) {
          group.add(DELEGATE_ProjectNodeRename);
        }
        return group;
      }
    };

    // the IDE's own context actions come from defaultContextProvider; other
    // modules register their own providers and filters through
    // registerContextActionProvider and registerContextActionFilter

    if (registerProviders) {
      registerContextActionProvider(new ContextMenuActionProvider());
      registerContextActionProvider(defaultContextProvider);
      registerContextActionProvider(projectContextProvider);
    }
  }

  static ProjectTreeMap getTreeMap(ProjectView view) {
    return view.treeMap;
  }

  /**
   * Enabled only while a user project is active; the refresh itself goes to the active project.
   */
  public static BrowserAction ACTION_ProjectRefresh = new BrowserAction(
      Res.refreshProjectText, Res.refreshProjectMnemonic.charAt(0),
      Res.refreshProjectDescription,
      BrowserIcons.ICON_REFRESH,
      Res.refreshProjectAltText) {
    public void actionPerformed(Browser browser) {
      if (browser.getActiveUserProject() != null) {
        browser.getProjectView().refreshTree();
      }
    }

    public void update(Browser browser) {
      setEnabled(browser.getActiveUserProject() != null);
    }
  };

  /**
   * Enabled when at least one selected node can be displayed; running it passes every selected
   * node to openNode, which also handles non-displayable projects.
   */
  public static BrowserAction ACTION_ActivateNode = new BrowserAction(
      Res.openNodesText, Res.openNodesMnemonic.charAt(0),
      Res.openNodesDescription
      ) {
    public void actionPerformed(Browser browser) {
      ProjectView projectView = browser.getProjectView();
      Node[] nodes = projectView.getSelectedNodes();
      for (int idx = 0; idx < nodes.length; idx++) {
        projectView.openNode(nodes[idx]);
      }
    }

    public void update(Browser browser) {
      ProjectView projectView = browser.getProjectView();
      Node[] nodes = projectView.getSelectedNodes();
      for (int idx = 0; idx < nodes.length; idx++) {
        if (projectView.canDisplayNode(nodes[idx])) {
          setEnabled(true);
          return;
        }
      }
      setEnabled(false);
    }
  };

  /**
   * Opens a new window on the same group and project, then opens each selected node there and
   * shows the window after each one. With exactly one node, toggleCurtain is called if the
   * structure view is not visible, and the project pane is hidden.
   */
  public static BrowserAction ACTION_ActivateNodeNewBrowser = new BrowserAction(
      Res.openInNewBrowserText, Res.openInNewBrowserMnemonic.charAt(0),
      Res.openInNewBrowserDescription
      ) {
    public void actionPerformed(Browser browser) {
      ProjectView projectView = browser.getProjectView();
      Node[] nodes = projectView.getSelectedNodes();
      Browser newBrowser = new Browser(browser.getGraphicsConfiguration());
      ProjectView newView = newBrowser.getProjectView();
      try {
        newBrowser.setActiveProject(projectView.getActiveProjectGroup(),
                                    projectView.getActiveProject());
      }
      catch (Exception ex) {
      }
      for (int idx = 0; idx < nodes.length; idx++) {
        newView.openNode(nodes[idx]);
        newBrowser.show();
        if (nodes.length == 1) {
          if (!newBrowser.getStructureView().isVisible()) {
            newBrowser.toggleCurtain();
          }
          newBrowser.setProjectPaneVisible(false);
        }
      }
    }

    // Starts from BrowserAction's own enablement, then also needs the anotherBrowserProperty flag,
    // isProjectGroupSelected(Browser), which returns isSameProjectSelection, and at least one
    // displayable selected node.
    public void update(Browser browser) {
      super.update(browser);
      if (this.isEnabled()) {
        if (!anotherBrowserProperty.getBoolean() ||
            !ProjectView.isProjectGroupSelected(browser)) {
          setEnabled(false);
        }
        else {
          ProjectView projectView = browser.getProjectView();
          Node[] nodes = projectView.getSelectedNodes();
          for (int idx = 0; idx < nodes.length; idx++) {
            if (projectView.canDisplayNode(nodes[idx])) {
              setEnabled(true);
              return;
            }
          }
          setEnabled(false);
        }
      }
    }
  };

  /**
   * Base for add-files actions whose labels follow the project: when node-chooser page factories
   * are specific to the project, their names are joined into the texts.
   */
  static abstract class FileAddAction extends BrowserAction {
    private String[] nodeChooserFactoryNames;

    void setDefaultTexts() {
      nodeChooserFactoryNames = null;

      setShortText(Res.addFilesDefaultText);
      setMnemonic(Res.addFilesDefaultMnemonic.charAt(0));
      setLongText(Res.addFilesDefaultDescription);
      setAltShortText(Res.addFilesDefaultAltText);
    }

    /**
     * Names [A, B] give the list A, separator, B, formatted into each text. Labels are rebuilt
     * only when the name list changes, and both the no-factory branch and setDefaultTexts reset
     * the stored names to null so the next match rebuilds them.
     */
    void setTextsFor(Project project) {
      String[] factoryNames = NodeChooser.getSpecificNodeChooserPageFactoryNames(
          project);
      if (factoryNames.length > 0) {
        if (!Arrays.equals(factoryNames, nodeChooserFactoryNames)) {
          nodeChooserFactoryNames = factoryNames;
          StringBuffer sb = new StringBuffer();
          for (int i = 0; i < factoryNames.length; i++) {
            if (i > 0) {
              sb.append(Res.factoryNameSeparator);
            }
            sb.append(factoryNames[i]);
          }
          String list = sb.toString();
          setShortText(Strings.format(Res.addFilesFromText, list));
          setLongText(Strings.format(Res.addFilesFromDescription, list));
          setAltShortText(Strings.format(Res.addFilesFromAltText, list));
        }
      }
      else {
        nodeChooserFactoryNames = null;
        setShortText(Res.addFilesText);
        setLongText(Res.addFilesDescription);
        setAltShortText(Res.addFilesAltText);
      }
      setMnemonic(Res.addFilesMnemonic.charAt(0));
    }

    FileAddAction() {
      super();
      this.setSmallIcon(BrowserIcons.ICON_PROJECTADD);
    }
  }

  private static void showContextMenu(ProjectView projectView,
                                      java.awt.Component invoker, Point pt,
                                      Node[] nodes) {
    projectView.showContextMenu(invoker, pt, nodes);
  }

  static ProjectViewPageHost getPageHost(ProjectView projectView) {
    return projectView.pageHost;
  }

  static ArrayList getPageFactories() {
    return pageFactories;
  }

  static JTabbedPane getPageTabs(ProjectView projectView) {
    return projectView.pageTabs;
  }

  private static void putProject2(ProjectView projectView, ProjectGroup group,
                                  Project project) {
    projectView.saveActiveProject(group, project);
  }

  private static void activateNode2(ProjectView projectView, Node node) {
    projectView.openNode(node);
  }

  /**
   * With exactly one ProjectGroup selected this adds a project to the active group; otherwise it
   * adds files to the active project. Enabled for a user project or a selected group, with default
   * labels for a group and project-specific labels otherwise, using the default project when no
   * user project is active.
   */
  public static BrowserAction ACTION_FileAdd = new FileAddAction() {
    public void actionPerformed(Browser browser) {
      ProjectView projectView = browser.getProjectView();
      if (ProjectView.isProjectGroupSelected(projectView)) {
        projectView.addProject();
      }
      else {
        projectView.addFile(projectView.getActiveProject(),
                            projectView.getActiveProject());
      }
    }

    public void update(Browser browser) {
      ProjectView projectView = browser.getProjectView();
      Project project = projectView.getActiveUserProject();
      setEnabled(project != null || ProjectView.isProjectGroupSelected(projectView));
      if (ProjectView.isProjectGroupSelected(projectView)) {
        setDefaultTexts();
      }
      else if (project != null) {
        setTextsFor(project);
      }
      else {
        setTextsFor(Browser.getDefaultProject());
      }
    }
  };

  public static BrowserAction ACTION_ContextFileAdd = new FileAddAction() {
    // The target falls back to the active user project when nothing is selected. A group target
    // adds a project; a project or container receives the files itself; any other node hands them
    // to its parent.
    public void actionPerformed(Browser browser) {
      Node node = browser.getProjectView().getSelectedNode();
      if (node == null) {
        node = browser.getActiveUserProject();
      }
      if (node instanceof ProjectGroup) {
        browser.getProjectView().addProject();
      }
      else
      if (node != null) {
        Project project = node.getProject();
        node = node instanceof Project || node instanceof NodeContainer ? node : node.getParent();
        if (node != null) {
          browser.getProjectView().addFile(project, node);
        }
      }
    }

    // Enabled only for a single target, the selection or else the active user project, that is a
    // root, a container, or a node whose parent is a container. Labels come from the first node's
    // project, then the active project, then the default project.
    public void update(Browser browser) {
      boolean enabled = false;
      boolean isGroup = false;
      Node[] nodes = browser.getProjectView().getSelectedNodes();
      if (nodes.length == 0) {
        Project project = browser.getActiveUserProject();
        if (project != null) {
          nodes = new Node[]{project};
        }
      }
      if (nodes.length == 1) {
        Node selNode = browser.getProjectView().getSelectedNode();
        if (selNode == null) {
          selNode = browser.getActiveUserProject();
        }
        if (selNode instanceof RootNode ||
            selNode instanceof NodeContainer ||
            selNode != null && selNode.getParent() != null &&
            selNode.getParent() instanceof NodeContainer) {
          enabled = true;
          isGroup = selNode instanceof ProjectGroup;
        }
      }
      setEnabled(enabled);
      if (isGroup) {
        setDefaultTexts();
      }
      else {
        if (nodes.length > 0) {
          setTextsFor(nodes[0].getProject());
        }
        else if (browser.getActiveProject() != null) {
          setTextsFor(browser.getActiveProject());
        }
        else {
          setTextsFor(Browser.getDefaultProject());
        }
      }
    }
  };

  /**
   * Toolbar delegate whose actual action comes from the active root's page (see
   * PvcDelegateAction).
   */
  public static DelegateAction DELEGATE_ContextFileAdd = new PvcDelegateAction(
      Res.addFilesText, Res.addFilesMnemonic.charAt(0),
      Res.addFilesDescription,
      BrowserIcons.ICON_PROJECTADD,
      Res.addFilesDelegateAltText);

  public static BrowserAction ACTION_ContextMenu = new BrowserAction(
      Res.viewContextMenuText, Res.viewContextMenuMnemonic.charAt(0),
      Res.viewContextMenuDescription
      ) {
    public void actionPerformed(Browser browser) {
      browser.getProjectView().showContextPopup();
    }
  };

  public static BrowserAction ACTION_ProjectNodeRemove = new BrowserAction(
      Res.removeFromProjectText, Res.removeFromProjectMnemonic.charAt(0),
      Res.removeFromProjectDescription,
      BrowserIcons.ICON_PROJECTREMOVE,
      Res.removeFromProjectAltText) {
    // 0 means no removable nodes, 1 only projects, 2 only other nodes and 3 a mix; the scan stops
    // as soon as both kinds are seen.
    private int removeKind(ProjectView projectView) {
      Node[] nodes = projectView.getRemoveableNodes(projectView.getActiveRoot());
      if (nodes.length == 0) {
        return 0;
      }
      boolean hasProjects = false;
      boolean hasNodes = false;
      for (int i = 0; i < nodes.length; i++) {
        if (nodes[i] instanceof Project) {
          hasProjects = true;
        }
        else {
          hasNodes = true;
        }
        if (hasProjects && hasNodes) {
          break;
        }
      }
      return hasProjects && !hasNodes ? 1 :
          !hasProjects && hasNodes ? 2 : 3;
    }

    // The flag is true, meaning projects are being removed from a group, only for kind 1.
    public void actionPerformed(Browser browser) {
      ProjectView projectView = browser.getProjectView();
      Node[] nodes = projectView.getRemoveableNodes(projectView.getActiveRoot());
      ProjectViewSelectionOperation.getOperationClass().
          doRemoveNodes(browser,
                        nodes,
                        removeKind(browser.getProjectView()) == 1);
    }

    // A mixed selection (kind 3) is disabled. Kind 1 uses group-removal labels and the other kinds
    // project-removal labels, naming the node when exactly one is removable.
    public void update(Browser browser) {
      int kind = removeKind(browser.getProjectView());
      setEnabled(kind == 1 || kind == 2);

      Node[] nodes = browser.getProjectView().
          getRemoveableNodes(browser.getProjectView().getActiveRoot());

      switch (kind) {
        case 1:
          setShortText(nodes.length == 1 ?
                       Strings.format(Res.removeNamedFromGroupText, nodes[0].getDisplayName()) :
                       Res.removeFromGroupText);
          setAltShortText(Res.removeFromGroupAltText);
          break;
        case 0:
        case 2:
        case 3:
          setShortText(nodes.length == 1 ?
                       Strings.format(Res.removeNamedFromProjectText, nodes[0].getDisplayName()) :
                       Res.removeFromProjectText);
          setAltShortText(Res.removeFromProjectAltText);
          break;
      }
    }
  };

  /**
   * The target is looked up from the active root's existing page without creating one, and that
   * page's DelegateHandler supplies the concrete action. findAction resets action to null first,
   * so a browser with no page or handler leaves no stale target. It starts disabled until an
   * update finds a target.
   */
  private static class PvcDelegateAction extends DelegateAction {
    protected void findAction(Object context) {
      action = null;
      Browser browser = Browser.findBrowser(context);
      if (browser != null) {
        ProjectView projectView = browser.getProjectView();
        ProjectViewPage page = ProjectView.getTreeMap(projectView).getTree(projectView.getActiveRoot(), false);
        if (page != null) {
          DelegateHandler handler = page.getDelegateHandler();
          if (handler != null) {
            action = handler.getAction(this);
          }
        }
      }
    }

    public void update(Object context) {
      super.update(context);
      if (action instanceof UpdateAction) {
        UpdateAction updateAction = (UpdateAction)action;
        String shortText = updateAction.getShortText();
        setShortText(shortText);
        shortText = updateAction.getAltShortText();
        setAltShortText(shortText != null ? shortText : getShortText());
        setLongText(updateAction.getLongText());
      }
    }

    /**
     * Reads the target's current short text on every call instead of the value copied in update.
     */
    public String getShortText() {
      if (action instanceof UpdateAction) {
        return ((UpdateAction)action).getShortText();
      }
      else {
        return super.getShortText();
      }
    }

    public PvcDelegateAction(String shortText, char mnemonic, String longText,
                             Icon smallIcon,
                             String descriptionString) {
      super(shortText, mnemonic, longText, smallIcon, descriptionString);
      this.enabled = false;
    }
  }

  public static DelegateAction DELEGATE_ProjectNodeRemove = new PvcDelegateAction(
      Res.removeFromProjectText, Res.removeFromProjectMnemonic.charAt(0),
      Res.removeFromProjectDescription,
      BrowserIcons.ICON_PROJECTREMOVE,
      Res.removeDelegateAltText);

  public static BrowserAction ACTION_ProjectNodeRename = new BrowserAction(
      Res.renameNodeText, Res.renameNodeMnemonic.charAt(0),
      Res.renameNodeDescription
      ) {
    // Rename errors are swallowed.
    public void actionPerformed(Browser browser) {
      Node node = browser.getProjectView().getSelectedNode();
      try {
        browser.doRename(node);
      }
      catch (Exception ex) {
      }
    }

    // A file node must be neither fixed nor inside a locked directory; every URL node then needs a
    // writable filesystem and an existing URL. Lightweight nodes decide for themselves, and
    // anything else, including null, cannot be renamed.
    private boolean isRenameable(Node node) {
      if (node instanceof UrlNode) {
        if (node instanceof FileNode) {
          FileNode fileNode = (FileNode) node;
          if (fileNode.isFixed()) {
            return false;
          }
          if (fileNode.getProject().
              getDirectoryNode(fileNode.getUrl().getParent()).isLocked()) {
            return false;
          }
        }
        Url url = ( (UrlNode) node).getUrl();
        return !url.getFilesystem().isReadOnly(url) && VFS.exists(url);
      }
      else if (node instanceof LightweightNode) {
        return ( (LightweightNode) node).isUserRenamable();
      }
      else {
        return false;
      }
    }

    public void update(Browser browser) {
      Node node = browser.getProjectView().getSelectedNode();
      if (isRenameable(node)) {
        setEnabled(true);
        setShortText(Strings.format(Res.renameNamedNodeText, node.getDisplayName()));
      }
      else {
        setEnabled(false);
        setShortText(Res.renameNoNodeText);
      }
    }
  };

  public static DelegateAction DELEGATE_ProjectNodeRename = new PvcDelegateAction(
      Res.renameNodeText, Res.renameNodeMnemonic.charAt(0),
      Res.renameNodeDescription,
      BrowserIcons.ICON_BLANK,
      Res.renameDelegateAltText);

  /**
   * Closes the active group if there is one, otherwise the active user project, so the default
   * project is never closed here; failures are swallowed without a status message.
   */
  public static BrowserAction ACTION_ProjectCloseActive = new BrowserAction(
      Res.closeActiveProjectText, Res.closeActiveProjectMnemonic.charAt(0),
      Res.closeActiveProjectDescription,
      BrowserIcons.
      ICON_CLOSE_PROJECT, Res.closeActiveProjectAltText) {
    private String lastName;

    public void actionPerformed(Browser browser) {
      // close the active group if there is one
      if (browser.getProjectView().getActiveProjectGroup() != null) {
        ProjectGroup group = browser.getProjectView().getActiveProjectGroup();
        try {
          browser.getProjectView().closeProjectGroup(group);
          browser.getStatusView().setText(Strings.format(Res.activeGroupClosedStatus, group.getDisplayName()));
        }
        catch (Exception e) {
        }
      }
      // otherwise close the active user project, if any
      else if (browser.getProjectView().getActiveUserProject() != null) {
        try {
          Project project = browser.getProjectView().getActiveProject();
          browser.getProjectView().closeProject(project);
          browser.getStatusView().setText(Strings.format(Res.activeProjectClosedStatus, project.getDisplayName()));
        }
        catch (Exception e) {
        }
      }
    }

    // lastName avoids reformatting the label while the same root stays active.
    public void update(Browser browser) {
      ProjectView projectView = browser.getProjectView();
      if (projectView == null) {
        setShortText(Res.closeNoProjectText);
        setEnabled(false);
        return;
      }
      ProjectGroup group = projectView.getActiveProjectGroup();
      if (group != null) {
        String name = group.getDisplayName();
        if (!name.equals(lastName)) {
          lastName = name;
          setShortText(Strings.format(Res.closeNamedGroupText, name));
        }
        setEnabled(true);
        return;
      }
      else {
        Project project = projectView.getActiveUserProject();
        if (project != null) {
          String name = project.getDisplayName();
          if (!name.equals(lastName)) {
            lastName = name;
            setShortText(Strings.format(Res.closeNamedProjectText, lastName));
          }
          setEnabled(true);
          return;
        }
      }
      // Resetting lastName makes the next named root relabel even if it has the same name as
      // before.
      lastName = null;
      setShortText(Res.closeNoProjectText);
      setEnabled(false);
    }
  };

  private static InfoBooleanProperty getNodeProperty() {
    return directoryViewProperty;
  }

  private static class NewFolderAction extends BrowserAction {
    NewFolderAction(String shortText, char mnemonic, String longText,
                    Icon smallIcon) {
      super(shortText, mnemonic, longText, smallIcon);
    }

    /**
     * The target is the selection, or else the active project unless it is the default one. The
     * folder goes into the target if it is a container, else into its parent if that is a
     * container, else into the project. The counter rises before the prompt, so the third prompt
     * suggests the name formatted with 3; a blank answer becomes the untitled name, and cancel or
     * empty input creates nothing. Selecting the folder is queued to run later on the event
     * dispatch thread.
     */
    public void actionPerformed(Browser browser) {
      Node node = browser.getProjectView().getSelectedNode();
      if (node == null && browser.getProjectView().getActiveProject() !=
          Browser.getDefaultProject()) {
        node = browser.getProjectView().getActiveProject();
      }
      if (node != null && node != Browser.getDefaultProject()) {
        Node containerNode = node instanceof NodeContainer ? node :
            node.getParent() instanceof NodeContainer ? node.getParent() :
            node.getProject();
        String newName = Strings.format(Res.newFolderNameFormat, String.valueOf(++newFolderCounter));
        Object result = JOptionPane.showInputDialog(browser,
            Res.newFolderPrompt,
            Res.newFolderTitle,
            JOptionPane.PLAIN_MESSAGE,
            null, null, newName);
        if (result != null && !"".equals(result)) {
          String text = String.valueOf(result).trim();
          if (text.length() == 0) {
            text = Res.untitledFolderName;
          }
          FolderNode folder = new FolderNode(node.getProject(), containerNode,
                                             text);
          folder.setParent(containerNode);
          SwingUtilities.invokeLater(new FolderSelectTask(browser, folder));
        }
      }
    }

    /**
     * Disabled for several selected nodes; otherwise it needs isSameProjectSelection and either no
     * selection or a selected container.
     */
    public void update(Browser browser) {
      Node[] nodes = browser.getProjectView().getSelectedNodes();
      if (nodes.length > 1) {
        setEnabled(false);
      }
      else {
        setEnabled(ProjectView.isProjectGroupSelected(browser) &&
                   (nodes.length == 0 || nodes[0] instanceof NodeContainer));
      }
    }
  }

  private static class DirectoryNodeAddAction extends BrowserAction {
    /**
     * Prompts for a directory starting at the browser's last directory. The new navigation node,
     * named after the URL's file part, belongs to the selected node's project or the active
     * project and is always attached directly under that project, whatever is selected.
     */
    public void actionPerformed(Browser browser) {
      Url selUrl = UrlChooser.promptForDir(browser,
                                           Browser.getLastDirectoryUrl());

      if (selUrl != null) {
        Node selNode = browser.getProjectView().getSelectedNode();
        Project project = selNode != null ? selNode.getProject() :
            browser.getActiveProject();
        NavigationDirectoryNode n = new NavigationDirectoryNode(project,
            null, selUrl.getFile());
        n.setDirectory(selUrl, true);
        n.setParent(project);
      }
    }

    /**
     * Beyond BrowserAction's own enablement, it needs the directoryViewProperty flag, a user
     * project, and either no selection or a single selected container.
     */
    public void update(Browser browser) {
      super.update(browser);
      if (this.isEnabled()) {
        Node[] nodes = browser.getProjectView().getSelectedNodes();
        if (nodes.length > 1 || !getNodeProperty().getBoolean()) {
          setEnabled(false);
        }
        else {
          setEnabled(browser.getActiveUserProject() != null &&
                     (nodes.length == 0 || nodes[0] instanceof NodeContainer));
        }
      }
    }

    DirectoryNodeAddAction(String shortText, char mnemonic, String longText,
                           Icon smallIcon,
                           String descriptionString) {
      super(shortText, mnemonic, longText, smallIcon, descriptionString);
    }

    DirectoryNodeAddAction(String shortText, char mnemonic, String longText,
                           Icon smallIcon) {
      super(shortText, mnemonic, longText, smallIcon);
    }
  }

  /**
   * Shared by all views; entries are added by compositeIcon and never removed.
   */
  private static Hashtable iconCache = new Hashtable();

  /**
   * Each root's page list is built once from pageFactories and dropped by releaseProject, which
   * removes it from the map before releasing each page.
   */
  class ProjectTreeMap {
    HashMap pagesByRoot = new HashMap();

    public synchronized void releaseProject(RootNode node) {
      ArrayList pages = (ArrayList) pagesByRoot.get(node);
      pagesByRoot.remove(node);
      if (pages != null) {
        for (int i = 0; i < pages.size(); i++) {
          ProjectViewPage page = (ProjectViewPage) pages.get(i);
          page.releaseProject();
        }
      }
    }

    public synchronized void refresh(RootNode root) {
      ArrayList pages = (ArrayList) pagesByRoot.get(root);
      if (pages != null) {
        for (int i = 0; i < pages.size(); i++) {
          ProjectViewPage page = (ProjectViewPage) pages.get(i);
          page.refresh(false);
        }
      }
    }

    public ProjectViewPage getTree(RootNode node) {
      return getTree(node, true);
    }

    /**
     * Makes sure the pages exist, then returns a new array, possibly empty.
     */
    ProjectViewPage[] getPages(RootNode node) {
      getTree(node);
      ArrayList pages = (ArrayList) pagesByRoot.get(node);
      if (pages == null) {
        pages = new ArrayList();
      }
      return (ProjectViewPage[]) pages.toArray(new ProjectViewPage[pages.size()]);
    }

    /**
     * With create false, a root without a list gives null and nothing is built. A list that stayed
     * empty because no factory was enabled also gives null and is not rebuilt later. Otherwise the
     * page at the current tab index is returned, clamped to the list: tab 2 with 2 pages gives
     * page 1, and no selected tab (-1) gives page 0.
     */
    public synchronized ProjectViewPage getTree(RootNode node, boolean create) {
      ArrayList pages = (ArrayList) pagesByRoot.get(node);
      if (pages == null && create) {
        pages = new ArrayList();
        for (int i = 0; i < getPageFactories().size(); i++) {
          ProjectViewPageFactory factory = (ProjectViewPageFactory)
              getPageFactories().get(i);
          if (factory != null && factory.isPageEnabled(node)) {
            ProjectViewPage page = factory.createPage(getPageHost(
                ProjectView.this),
                node);
            if (page != null) {
              pages.add(page);
            }
          }
        }
        pagesByRoot.put(node, pages);
      }
      if (pages != null && !pages.isEmpty()) {
        int n = Math.max(0, getPageTabs(ProjectView.this).getSelectedIndex());
        n = Math.min(n, pages.size() - 1);
        return (ProjectViewPage) pages.get(n);
      }
      return null;
    }
  }

  /**
   * The two overloads test different things: this one checks for exactly one selected
   * ProjectGroup, while the Browser overload checks that the selection stays within one project.
   */
  static boolean isProjectGroupSelected(ProjectView projectView) {
    return projectView.isGroupSelected();
  }

  static boolean isProjectGroupSelected(Browser browser) {
    return isSameProjectSelection(browser);
  }

  static Project getActiveProject2(ProjectView projectView) {
    return projectView.activeProject;
  }

  static ProjectGroup getActiveProjectGroup2(ProjectView projectView) {
    return projectView.activeProjectGroup;
  }

  static Project getActiveProjectOf(ProjectView projectView,
                                    ProjectGroup group) {
    return projectView.resolveActiveProject(group);
  }

  static ProjectGroup[] getOwningGroups(ProjectView projectView,
                                        Project project) {
    return projectView.findOwningGroups(project);
  }
}
