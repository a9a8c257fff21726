/*
 * Builds and runs the IDE's top-level window. Each Browser frame holds a project view, a structure
 * view, a tabbed content manager, a message view, a status bar, a menu bar and a toolbar pane,
 * arranged in three nested split panes inside a GridBagLayout. Static state shared by all frames
 * tracks every Browser through weak references in a creation-order list and an activation stack,
 * along with the registered menu and toolbar groups, the listener lists and the VM-wide default
 * project. Construction builds the components and then restores layout and projects from stored
 * properties; closing stores the history and, for the last frame only, saves modified files and
 * notifies shutdown listeners. Save, revert, rename and open operations prompt through dialogs,
 * report counts and failures in the status view, and throw VetoException when the user cancels,
 * while an inner Swing timer keeps the actions of the active frame's toolbar controls up to date.
 */
package com.borland.primetime.ide;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.actions.ActionButton;
import com.borland.primetime.actions.ActionCombo;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ComboDelegateAction;
import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.actions.StateAction;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.actions.UpdateableAction;
import com.borland.primetime.editor.EditorActions;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.SearchManager;
import com.borland.primetime.editor.SearchDialog;
import com.borland.primetime.editor.SmartIndent;
import com.borland.primetime.editor.codeformatting.CodeFormatter;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.NodeContainer;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.node.RootNode;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.properties.Property;
import com.borland.primetime.teamdev.vcs.VCSDeleteNotifier;
import com.borland.primetime.teamdev.vcs.VCSRenameNotifier;
import com.borland.primetime.ui.EdgeBorder;
import com.borland.primetime.ui.KeyStrokeEditorPanel;
import com.borland.primetime.ui.ProportionalSplitPane;
import com.borland.primetime.ui.Util;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.ClipPath;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.util.WaitCursor;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.fourthpass.runtimejb.ClassResolver;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.im.InputContext;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.text.Keymap;

/**
 * The main IDE window. A Browser is made up of the project, structure,
 * content, message and status views, together with a menu bar and a
 * toolbar pane.
 */
public
class Browser
    extends JFrame
    implements FocusListener
{
  /**
   * Set by whichever constructor runs first, once it has registered shutdownThread, so the hook is
   * added to the runtime once per VM however many frames are created.
   */
  private static boolean shutdownHookInstalled = false;
  /**
   * Guards shutdownThread.run: the first run increments it, so any later call of run finds it
   * non-zero and does nothing.
   */
  private static int exitCount = 0;

  /**
   * Saves all open files of every browser when the VM shuts down.
   */
  static Thread shutdownThread = new Thread() {
    // Saves every open Browser's files without prompting, then notifies the shutdown listeners
    // with code 1; close() passes 0 for a normal close of the last frame, so listeners can tell
    // the two apart. doSaveAll(false) throws VetoException when any node fails to save, which
    // lands in the catch below, prints the trace and skips both the saved message and the listener
    // notification.
    public void run() {
      if (exitCount == 0) {
        ++exitCount;
        System.out.println(Res.shutdownStartedMessage);
        System.out.println(Res.shutdownSavingMessage);
        try {
          // getBrowsers returns the frames most recently activated first, so the active frame is
          // saved first.
          Browser[] browsers = Browser.getBrowsers();
          for (int i = 0; i < browsers.length; i++)
            browsers[i].doSaveAll(false);
          System.out.println(Res.shutdownSavedMessage);
          Browser.fireBrowserShutdown(1);
        }
        catch (Exception e) {
          e.printStackTrace();
          System.out.println(Res.shutdownSaveFailedMessage);
        }
      }
    }
  };

  /**
   * The title of the application that appears at the top level IDE
   * frame. The window title is built from it and the active node.
   */
  static private
  String browserTitle = "Sample IDE";
  /**
   * The name of the application.
   */
  static private
  String applicationName = "Sample IDE";
  /**
   * Only stored and returned by setBrowserIcon and getBrowserIcon; the frames' window icon images
   * are built from smallIcon instead.
   */
  static private
  Icon browserIcon = BrowserIcons.ICON_PROJECT;
  /**
   * Turned into a window icon image by initComponents for each new frame, by setSmallBrowserIcon
   * for all open frames and by applyBrowserIcon for any other frame.
   */
  static private
  Icon smallIcon = BrowserIcons.ICON_PROJECT;
  /**
   * Starts as the platform's system look and feel class name and is replaced only after
   * setIDELookAndFeelClassName has installed a new look and feel without an exception.
   */
  private static String lookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();
  /**
   * The last directory used by the file open and file save dialogs.
   */
  private static Url lastDirectory = new Url(new File(System.getProperties().getProperty("user.home")));
  /**
   * Menu groups in menu order; addMenuGroup and removeMenuGroup change this list and the menu bar
   * of every open Browser together, so the two stay in the same order.
   */
  private static ArrayList menuGroups = new ArrayList();
  /**
   * Toolbar groups in toolbar order, kept in step with every open frame's toolbar pane by
   * addToolBarGroup and removeToolBarGroup.
   */
  private static ArrayList toolBarGroups = new ArrayList();
  /**
   * Weak references to the frames in activation order, most recently activated on top;
   * fireBrowserActivated moves a frame's reference to the top and windowClosed removes it.
   * getBrowserCount returns its size, and getBrowsers skips references whose frame is gone.
   */
  private static Stack browserStack = new Stack();
  /**
   * Weak references in creation order, read by getBrowsersNonZ; a frame is appended in initialize
   * and removed in windowClosed.
   */
  private static ArrayList browserList = new ArrayList();
  /**
   * Source of browserId; each constructor pre-increments it, so the first Browser gets 1 and the
   * next 2.
   */
  private static int browserCounter = 0;
  /**
   * Listeners told about events of every Browser; each fire method notifies them after the frame's
   * own listeners.
   */
  private static Vector staticBrowserListeners = new Vector();
  /**
   * Told through fireBrowserShutdown, with code 0 from close() of the last frame and 1 from the
   * shutdown hook.
   */
  private static Vector shutdownListeners = new Vector();
  /**
   * Project group listeners notified for every Browser, after the frame's own
   * projectGroupListeners.
   */
  static private Vector staticProjectGroupListeners = new Vector();
  /**
   * Pixels added to the active Browser's x and y when restoreBounds places a new frame, so a
   * second window at 100,100 opens at 120,120 with the same size.
   */
  static int cascadeOffsetX = 20;
  static int cascadeOffsetY = 20;
  /**
   * Passed to the Timer constructor by UpdateTimer, which needs some listener there; the real work
   * is the Updater listener added right after.
   */
  private static
  final ActionListener noOpListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {}
  };

  /**
   * Shared edit actions used by every frame: each takes its mnemonic from the first character of
   * its resource string, and those built with five arguments also receive an id string from Res.
   */
  static public DelegateAction DELEGATE_Undo = new DelegateAction(
      Res.undoText, Res.undoMnemonic.charAt(0), Res.undoDescription, BrowserIcons.ICON_UNDO, Res.undoId);
  static public DelegateAction DELEGATE_Redo = new DelegateAction(
      Res.redoText, Res.redoMnemonic.charAt(0), Res.redoDescription, BrowserIcons.ICON_REDO, Res.redoId);
  static public DelegateAction DELEGATE_Cut = new DelegateAction(
      Res.cutText, Res.cutMnemonic.charAt(0), Res.cutDescription, BrowserIcons.ICON_CUT, Res.cutId);
  static public DelegateAction DELEGATE_Copy = new DelegateAction(
      Res.copyText, Res.copyMnemonic.charAt(0), Res.copyDescription, BrowserIcons.ICON_COPY, Res.copyId);
  static public DelegateAction DELEGATE_Paste = new DelegateAction(
      Res.pasteText, Res.pasteMnemonic.charAt(0), Res.pasteDescription, BrowserIcons.ICON_PASTE, Res.pasteId);
  static public DelegateAction DELEGATE_Delete = new DelegateAction(
      Res.deleteText, Res.deleteMnemonic.charAt(0), Res.deleteDescription, BrowserIcons.ICON_DELETE);
  /**
   * Actions defined by the editor, code formatting and search classes, reachable through Browser
   * under the same names as the other actions.
   */
  static public BrowserAction ACTION_FormatCode = SmartIndent.ACTION_FormatCode;
  static public BrowserAction ACTION_FormatFile = CodeFormatter.ACTION_FormatFile;
  static public BrowserAction ACTION_ReplaceInPath = SearchDialog.ACTION_ReplaceInPath;
  static public DelegateAction DELEGATE_SelectAll = new DelegateAction(
      Res.selectAllText, Res.selectAllMnemonic.charAt(0), Res.selectAllDescription);
  static public DelegateAction DELEGATE_SearchFind = new DelegateAction(
      Res.findText, Res.findMnemonic.charAt(0), Res.findDescription, BrowserIcons.ICON_FIND, Res.findId);
  /**
   * The toolbar search combo. Its short text shows the key stroke bound
   * to activating the combo, if there is one.
   */
  static public ComboDelegateAction DELEGATE_SearchCombo = new ComboDelegateAction(
      Res.searchComboText, Res.searchComboDescription, true) {
    // First key stroke found bound to activating the search combo at the previous update;
    // comparing against it lets update skip rebuilding the short text while the binding stays the
    // same.
    private KeyStroke lastKeyStroke;

    // Runs on each UpdateTimer tick while the combo is showing. If the keymap binds the activation
    // action, the short text becomes the formatted key text only when that first stroke differs
    // from lastKeyStroke; an unchanged stroke sets shortText to null, so nothing is written. With
    // no keymap the plain resource text is applied, and with no bound strokes lastKeyStroke is
    // cleared too, so a later rebinding is detected as new.
    public void update(Object o) {
      super.update(o);
      String shortText = Res.searchComboText;
      Keymap k = EditorManager.getKeymap();
      if (k != null) {
        KeyStroke[] strokes =
            k.getKeyStrokesForAction(EditorActions.ACTION_ActivateToolbarSearchCombo);
        if (strokes != null && strokes.length > 0) {
          if (!strokes[0].equals(lastKeyStroke)) {
            lastKeyStroke = strokes[0];
            shortText = KeyStrokeEditorPanel.getKeyStrokeText(strokes[0], false);
            shortText = Strings.format(Res.searchComboKeyText, shortText);
          }
          else
            shortText = null; // keystroke unchanged, do nothing
        }
        else
          lastKeyStroke = null;
      }
      // Calls setShortText only when there is a new text that differs from the current one, so
      // unchanged ticks leave the action alone.
      if (shortText != null && !shortText.equals(super.getShortText()))
        super.setShortText(shortText);
    }

    /**
     * Returns the search history as the combo list items model.
     */
    public ComboBoxModel getComboItems() {
      return SearchManager.getSearchHistory();
    }
  };
  static public DelegateAction DELEGATE_SearchReplace = new DelegateAction(
      Res.replaceText, Res.replaceMnemonic.charAt(0), Res.replaceDescription, BrowserIcons.ICON_REPLACE, Res.replaceId);
  static public DelegateAction DELEGATE_SearchAgain = new DelegateAction(
      Res.searchAgainText, Res.searchAgainMnemonic.charAt(0), Res.searchAgainDescription, BrowserIcons.ICON_FINDAGAIN);
  static public DelegateAction DELEGATE_SearchIncremental = new DelegateAction(
      Res.incrementalSearchText, Res.incrementalSearchMnemonic.charAt(0), Res.incrementalSearchDescription);
  static public DelegateAction DELEGATE_ContextMenu = new DelegateAction(
      Res.contextMenuText, Res.contextMenuMnemonic.charAt(0), Res.contextMenuDescription);
  static public DelegateAction DELEGATE_Refresh = new DelegateAction(
      Res.refreshText, Res.refreshMnemonic.charAt(0), Res.refreshDescription);
  static public DelegateAction DELEGATE_CustomEditorAction = new DelegateAction(
      Res.customEditorActionText, Res.customEditorActionMnemonic.charAt(0), Res.customEditorActionDescription);

  // Actions defined in BrowserNavigate, ProjectView, BrowserFile,
  // BrowserWindow and BrowserView, made available here.
  static public BrowserAction ACTION_NavigateBack = BrowserNavigate.ACTION_NavigateBack;
  static public BrowserAction ACTION_NavigateForward = BrowserNavigate.ACTION_NavigateForward;
  static public ActionGroup GROUP_NavigateTo = BrowserNavigate.GROUP_NavigateTo;
  static public BrowserAction ACTION_NextOpenNode = BrowserNavigate.ACTION_NextOpenNode;
  static public BrowserAction ACTION_PreviousOpenNode = BrowserNavigate.ACTION_PreviousOpenNode;
  static public BrowserAction ACTION_NewFolder = ProjectView.ACTION_NewFolder;
  static public BrowserAction ACTION_FileOpen = BrowserFile.ACTION_FileOpen;
  static public BrowserAction ACTION_ProjectFileOpen = BrowserFile.ACTION_ProjectFileOpen;
  static public BrowserAction ACTION_NodeSave = BrowserFile.ACTION_NodeSave;
  static public BrowserAction ACTION_NodeSaveAs = BrowserFile.ACTION_NodeSaveAs;
  static public BrowserAction ACTION_NodeRename = BrowserFile.ACTION_NodeRename;
  static public DelegateAction ACTION_Print = BrowserFile.DELEGATE_Print;
  static public BrowserAction ACTION_PageLayout = BrowserFile.ACTION_PageLayout;
  static public BrowserAction ACTION_ProjectNodeRename = ProjectView.ACTION_ProjectNodeRename;
  static public BrowserAction ACTION_NodeSaveAll = BrowserFile.ACTION_NodeSaveAll;
  static public BrowserAction ACTION_ProjectSave = BrowserFile.ACTION_ProjectSave;
  static public BrowserAction ACTION_ProjectSaveAs = BrowserFile.ACTION_ProjectSaveAs;
  static public BrowserAction ACTION_NodeClose = BrowserFile.ACTION_NodeClose;
  static public BrowserAction ACTION_NodeCloseAll = BrowserFile.ACTION_NodeCloseAll;
  static public BrowserAction ACTION_NodeRevert = BrowserFile.ACTION_NodeRevert;
  /**
   * The group of actions that appear on the Reopen popup menu.
   */
  static final public ActionGroup GROUP_Reopen = BrowserFile.GROUP_Reopen;
  static public BrowserAction ACTION_EditProjectProperties = BrowserFile.ACTION_EditProjectProperties;
  static public BrowserAction ACTION_EditDefaultProjectProperties = BrowserFile.ACTION_EditDefaultProjectProperties;
  static public UpdateAction ACTION_BrowserNew = BrowserWindow.ACTION_BrowserNew;
  static public UpdateAction ACTION_BrowserMinimizeAll = BrowserWindow.ACTION_BrowserMinimizeAll;
  static public UpdateAction ACTION_BrowserRestoreAll = BrowserWindow.ACTION_BrowserRestoreAll;
  static public UpdateAction ACTION_BrowserCascadeAll = BrowserWindow.ACTION_BrowserCascadeAll;
  static public UpdateAction ACTION_BrowserTileAll = BrowserWindow.ACTION_BrowserTileVertically;
  static public BrowserAction ACTION_BrowserShow = BrowserWindow.ACTION_BrowserShow;
  static public BrowserAction ACTION_BrowserIconify = BrowserWindow.ACTION_BrowserIconify;
  static public BrowserAction ACTION_BrowserExit = BrowserWindow.ACTION_BrowserExit;
  static public ActionGroup GROUP_OpenWindows = BrowserWindow.GROUP_OpenWindows;
  static public ActionGroup GROUP_OpenBrowsers = BrowserWindow.GROUP_OpenBrowsers;
  static public BrowserAction ACTION_ToggleCurtain = BrowserView.ACTION_ToggleCurtain;
  static public BrowserStateAction STATE_MessagePaneVisible = BrowserView.STATE_MessagePaneVisible;
  static public BrowserAction ACTION_ToolBarShowAll = BrowserView.ACTION_ToolBarShowAll;
  static public BrowserAction ACTION_ToolBarHideAll = BrowserView.ACTION_ToolBarHideAll;
  static public ActionGroup GROUP_ToolBars = BrowserView.GROUP_ToolBars;
  static public BrowserStateAction STATE_ToolBarPaneVisible = BrowserView.STATE_ToolBarPaneVisible;
  static public BrowserStateAction STATE_ProjectPaneVisible = BrowserView.STATE_ProjectPaneVisible;
  static public BrowserStateAction STATE_ContentPaneVisible = BrowserView.STATE_ContentPaneVisible;
  static public BrowserStateAction STATE_StructurePaneVisible = BrowserView.STATE_StructurePaneVisible;
  static public BrowserStateAction STATE_StatusPaneVisible = BrowserView.STATE_StatusPaneVisible;

  /**
   * Built with a 500 ms delay in each constructor before initialize runs; addButton, addCombo and
   * the remove methods forward to it, and it starts with the first registered control and stops
   * when the last is removed.
   */
  protected UpdateTimer updateTimer;

  /**
   * The VM wide default Project.
   */
  static private
  Project defaultProject;
  /**
   * The VM wide default Project url.
   */
  static private
  Url defaultProjectUrl;
  /**
   * Write once: setApplicationUserHome ignores every call after a non-null value has been stored.
   */
  static private
  Url applicationUserHome;
  /**
   * Write once like applicationUserHome: setProperty keeps the first non-null value it receives.
   */
  static private
  Property property;

  private static final boolean debugEnabled = false;
  /**
   * Divider width restored when a hidden split side is shown again; it starts at 6 and
   * IdeSplitPane.updateUI overwrites it with the look and feel's divider size, and being static it
   * is shared by all frames.
   */
  private static int dividerSize = 6;

  /**
   * mainSplit holds contentSplit above the message view, contentSplit holds projectSplit left of
   * the content manager, and projectSplit holds the project view above the structure view; only
   * projectSplit is built proportional.
   */
  private IdeSplitPane projectSplit;
  private IdeSplitPane contentSplit;
  private IdeSplitPane mainSplit;

  /**
   * Kept by setLastClosedUrl and setLastOpenedUrl, which also update the reopen history and the
   * last directory.
   */
  private Url lastClosedUrl;
  private Url lastOpenedUrl;
  private boolean pendingFlag;
  /**
   * Grid rows of the content pane: toolbar in row 0, the split panes in row 1 (the only row with
   * weight), status bar in row 2.
   */
  private GridBagConstraints statusConstraints;
  private GridBagConstraints contentConstraints;
  private GridBagConstraints toolBarConstraints;
  // The component panels
  private StatusView statusView;
  private MessageView messageView;
  private ContentManager contentManager;
  private StructureView structureView;
  private ProjectView projectView;
  private BrowserToolBarPane toolBarPane;
  private BrowserMenuBar menuBar;

  /**
   * True only while close() runs; it makes updateTitle do nothing and keeps closeNodes from
   * pushing each closed file onto the reopen history.
   */
  private boolean closing = false;

  /**
   * The one weak reference used for this frame in browserStack, browserList and activeBrowserRef;
   * WeakReference compares by identity, so remove() finds entries only through this same object.
   */
  private final WeakReference selfReference;
  /**
   * Lock for the lazily created input context, shared by getInputContext and dispose.
   */
  private transient Object tbLock;
  private transient InputContext inputContext;
  /**
   * Static flag set while initialize runs; initialize throws AssertionException if another Browser
   * is created before the current one has finished building.
   */
  private static boolean constructing = false;

  /**
   * Navigation histories keyed by project, created on demand by getNavigator and removed when
   * fireBrowserProjectClosed reports the project closed.
   */
  private HashMap navigators;

  /**
   * Listeners of this frame only; each fire method notifies them before the static ones.
   */
  private Vector browserListeners;
  private Vector projectGroupListeners;

  /**
   * Sequence number taken from browserCounter at construction and never changed.
   */
  private final int browserId;
  /**
   * Weak reference to the most recently activated frame, set by the first initialize and by
   * fireBrowserActivated; getActiveBrowser returns null once that frame has been collected.
   */
  private static WeakReference activeBrowserRef;

  /**
   * Restores the window layout and the open projects and, for the only
   * Browser, the previously open files.
   */
  private void restoreProjectState() {
    // For the first frame activeBrowserRef is still null, since initialize sets it only after this
    // method returns, so restoreBounds uses the stored position; later frames cascade from the
    // active one.
    restoreBounds();
    // The open roots come from the stored history and are added before any of them is made active.
    RootNode[] roots = HistoryPropertyGroup.getOpenRootNodes();
    projectView.addOpenRoots(roots);
    boolean restoreFiles = HistoryPropertyGroup.isRestoreFiles();
    ProjectGroup projectGroup = HistoryPropertyGroup.getActiveProjectGroup();

    // An active project group takes priority over an active project, and is activated with a null
    // project.
    if (projectGroup != null) {
      try {
        projectView.setActiveProject(projectGroup, null);
      }
      catch (Exception e) {
        // ignore
      }
    }
    else {
      Project project = HistoryPropertyGroup.getActiveProject();
      if (project != null) {
        try {
          projectView.setActiveProject(projectGroup, project);
        }
        catch (Exception e) {
          // ignore
        }
      }
      else {
        // Files are restored only when the history named an active group or project; on this path
        // a root is activated but no files are reopened.
        restoreFiles = false;
        // fall back to the first open root that still exists
        for (int i = 0; i < roots.length; i++) {
          // Roots whose file no longer exists are skipped; the first one that activates without an
          // exception ends the loop, and one that throws lets the loop try the next.
          if (VFS.exists(roots[i].getUrl())) {
            try {
              ProjectGroup group = null;
              Project proj = null;
              if (roots[i] instanceof ProjectGroup)
                group = (ProjectGroup) roots[i];
              else
                proj = (Project) roots[i];
              projectView.setActiveProject(group, proj);
              break;
            }
            catch (Exception e) {
              // ignore
            }
          }
        }
      }
    }

    // Since initialize registered this frame before calling here, a count of 1 means it is the
    // only Browser, so later frames start with an empty content pane.
    if (getBrowserCount() == 1 && restoreFiles) {
      Node nodes[] = HistoryPropertyGroup.getOpenFiles();
      // Null nodes and the already active one are skipped, as is any node whose project file is
      // gone or whose own url no longer exists; an exception opening one file does not stop the
      // others.
      for (int i = 0; i < nodes.length; i++)
        if (nodes[i] != null && nodes[i] != getActiveNode()) {
          if (VFS.exists(nodes[i].getProject().getUrl())) {

            try {
              if (nodes[i] instanceof UrlNode && !VFS.exists(((UrlNode) nodes[i]).getUrl()))
                continue;
              setActiveNode(nodes[i], true);
            }
            catch (Exception e) {
              // ignore
            }
          }
        }
      // The stored active file is opened after the other restored files.
      Node node = HistoryPropertyGroup.getActiveFile();
      if (node != null && node != getActiveNode()) {
        if (VFS.exists(node.getProject().getUrl())) {
          try {
            // The empty statement skips an active file whose url no longer exists.
            if (node instanceof UrlNode && !VFS.exists(((UrlNode) node).getUrl()))
              ;
            else
              setActiveNode(node, true);
          }
          catch (Exception e) {
            // ignore
          }
        }
      }
      // Turns on dynamic layout while the window is resized when the toolkit reports support for
      // it; this runs only on the path that restores files.
      Boolean dynamicLayoutSupported = (Boolean)
          getToolkit().getDesktopProperty("awt.dynamicLayoutSupported");
      if (dynamicLayoutSupported.booleanValue())
        getToolkit().setDynamicLayout(true);
    }
  }

  /**
   * Creates the views, the menu bar, the toolbar pane and the split panes.
   */
  private void initComponents() throws Exception {
    // Rows are placed with the three GridBagConstraints built in the constructor.
    getContentPane().setLayout(new GridBagLayout());

    // The message view starts hidden; restoreBounds later collapses its side of mainSplit as well.
    messageView = new MessageView(this);
    messageView.setVisible(false);
    structureView = new StructureView(this);
    statusView = new StatusView(this);
    contentManager = new TabbedContentManager(this);
    projectView = new ProjectView(this);
    menuBar = new BrowserMenuBar(this);
    toolBarPane = new BrowserToolBarPane(this);

    toolBarPane.setBorder(new EdgeBorder(3840));

    // Installs the keymap named by the stored keymap property on this frame.
    KeymapManager.installRegisteredKeymap(this, BrowserPropertyGroup.PROP_KEYMAP.getValue());

    // Make sure we close through the browser.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    // The initial title is the plain browser title; updateTitle later adds the active node or
    // project.
    setTitle(browserTitle);
    setIconImage(Util.makeIconImage(getSmallBrowserIcon()));

    // One listener handles both window events and window state changes and is registered for both
    // below.
    class WindowListener
        extends WindowAdapter
    {
      /**
       * Activating or deiconifying the window moves this frame to the top of the browser stack
       * through fireBrowserActivated.
       */
      public void windowActivated(WindowEvent ev)
      {
        Browser.this.fireBrowserActivated();
      }

      public void windowDeiconified(WindowEvent w)
      {
        Browser.this.fireBrowserActivated();
      }

      /**
       * The layout is stored before close() so the saved positions are those of the visible frame.
       * A VetoException from a listener or a cancelled save dialog, and any other exception, ends
       * close() before dispose, so the window stays open.
       */
      public void windowClosing(WindowEvent e)
      {
        saveLayoutState();
        try {
          close();
        } catch (VetoException v) {
          // Aborted.
        } catch (Exception ex) {
        }
      }

      /**
       * Listeners hear that the frame opened only when the window system reports it, after
       * construction has finished.
       */
      public void windowOpened(WindowEvent e) {
        fireBrowserOpened();
      }

      /**
       * Runs after dispose(): the frame leaves both registries before listeners are told, so
       * getBrowsers called from browserClosed no longer returns it.
       */
      public void windowClosed(WindowEvent e) {
        browserStack.remove(selfReference);
        browserList.remove(selfReference);
        fireBrowserClosed();
      }

      public void windowIconified(WindowEvent we)
      {
        fireBrowserDeactivated();
      }

      /**
       * For example a new state of ICONIFIED together with MAXIMIZED_BOTH is stored as
       * MAXIMIZED_BOTH alone.
       */
      public void windowStateChanged(WindowEvent e)
      {
        // The iconified bit is not kept, so a next start never opens iconified.
        BrowserPropertyGroup.PROP_FRAME_STATE.setInteger(e.getNewState() & ~Frame.ICONIFIED);
      }
    }

    WindowListener listener = new WindowListener();
    addWindowListener(listener);
    addWindowStateListener(listener);
    // mainSplit keeps content above messages and gives all extra height to the top side (weight
    // 1.0).
    setJMenuBar(menuBar);
    getContentPane().add(mainSplit, contentConstraints);
    mainSplit.setTopComponent(contentSplit);
    mainSplit.setBottomComponent(messageView);
    mainSplit.setDividerSize(dividerSize);
    mainSplit.setOneTouchExpandable(false);
    mainSplit.setResizeWeight(1.0);

    // The left side of contentSplit is the nested project/structure split; the content manager is
    // on the right.
    contentSplit.setLeftComponent(projectSplit);
    contentSplit.setRightComponent(contentManager);
    contentSplit.setDividerSize(dividerSize);
    contentSplit.setOneTouchExpandable(false);
    // contentSplit gives 20 percent of extra width to the project side.
    contentSplit.setResizeWeight(0.2);

    projectSplit.setTopComponent(projectView);
    projectSplit.setBottomComponent(structureView);
    projectSplit.setDividerSize(dividerSize);
    projectSplit.setOneTouchExpandable(false);
    // projectSplit shares extra height evenly between the project and structure views.
    projectSplit.setResizeWeight(0.5);

    // Loads the VM-wide default project the first time any frame is built; later frames get the
    // same instance.
    getDefaultProject();
  }

  /**
   * Places the frame and restores dividers and pane visibility from the browser properties. A
   * frame opened next to an active Browser copies its size and shifts by the cascade offsets;
   * otherwise the stored rectangle is used, or a screen-derived default when none is usable.
   */
  private void restoreBounds()
  {
    Browser browser = getActiveBrowser();
    if (browser != null)
    {
      Rectangle rect = browser.getBounds();
      setBounds(rect.x + cascadeOffsetX, rect.y + cascadeOffsetY, rect.width, rect.height);
    }
    else
    {
      Rectangle r = BrowserPropertyGroup.rectFromText(BrowserPropertyGroup.PROP_POSITION.getValue());
      // we can end up off-screen and not see anything
      if (r != null)
      {
        // A stored rectangle is dropped when less than 50 pixels of it would reach into the screen
        // from the left or top; for example x=-900 with width 920 gives -900+920-50 = -30, which
        // is below 0, so the default is used.
        if (r.x + r.width - 50 < 0)
          r = null;
        else if (r.y + r.height - 50 < 0)
          r = null;
      }
      if (r == null)
      {
        System.err.println(Res.defaultBoundsMessage);
        // On screens wider than twice their height the width is halved first: a 3840x1080 screen
        // gives a basis of 1920x1080 and a default of 100,100 with size 1770x880 (1920-150 by
        // 1080-200).
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        if ((double) d.width / (double) d.height > 2.0)
          d.width /= 2;
        r = new Rectangle(100, 100, d.width - 150, d.height - 200);
      }
      // A maximized frame is packed and bounded first, then maximized again.
      int style = BrowserPropertyGroup.PROP_FRAME_STATE.getInteger();
      if ((style & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH)
      {
        // pack() makes the frame displayable before its bounds are set and the stored extended
        // state is applied.
        pack();
        setBounds(r);
        setExtendedState(style);
      }
      else
        setBounds(r);
    }

    // The values come from properties written by saveLayoutState; setDividerAndSave also records
    // them as the positions to return to when a hidden side is shown again.
    mainSplit.setDividerAndSave(BrowserPropertyGroup.PROP_MESSAGE_HEIGHT.getInteger());
    contentSplit.setDividerAndSave(BrowserPropertyGroup.PROP_LEFTPANE_WIDTH.getInteger());
    projectSplit.setWeight(BrowserPropertyGroup.PROP_PROJECT_PROPORTION.getFloat());

    // The toolbar is added to or removed from grid row 0 according to the stored flag.
    setToolBarPaneVisible(BrowserPropertyGroup.PROP_TOOLBAR_VISIBLE.getBoolean());

    boolean paneVisible = BrowserPropertyGroup.PROP_PROJECT_VISIBLE.getBoolean();
    setProjectPaneVisible(paneVisible);
    // The showable flag is what saveLayoutState stores for this pane, separate from whether it is
    // on screen now.
    projectView.setShowable(paneVisible);

    boolean structureVisible = BrowserPropertyGroup.PROP_STRUCTURE_VISIBLE.getBoolean();
    // The structure pane is put on screen only when this is not the only Browser; the stored
    // property sets only its showable flag.
    setStructurePaneVisible(getBrowserCount() > 1);
    structureView.setShowable(structureVisible);

    // When neither side is wanted, the whole left half of contentSplit is hidden, not just its two
    // views.
    if (!paneVisible && !structureVisible)
      contentSplit.setComponentShown(false, projectSplit);

    // The message pane always starts hidden, whatever was visible when the layout was saved.
    setMessagePaneVisible(false);

    // The status bar is added to or removed from grid row 2 according to the stored flag.
    setStatusPaneVisible(BrowserPropertyGroup.PROP_STATUS_VISIBLE.getBoolean());
  }

  /**
   * Stores the window position, the pane visibility and the divider
   * positions in the browser properties.
   */
  private void saveLayoutState() {
    // The position is only kept when it is not a maximized frame.
    if("1".equals(BrowserPropertyGroup.PROP_LAST_SIZE.getValue()) && ((BrowserPropertyGroup.PROP_FRAME_STATE.getInteger() & Frame.MAXIMIZED_BOTH) !=
        Frame.MAXIMIZED_BOTH))
    {
      // The rectangle is written as text and read back by rectFromText in restoreBounds.
      Rectangle rect = getBounds();
      BrowserPropertyGroup.PROP_POSITION.setValue(BrowserPropertyGroup.textFromRect(rect));
    }

    // For the project and structure panes the showable flag is stored, not whether the pane is
    // displayed at this moment.
    BrowserPropertyGroup.PROP_TOOLBAR_VISIBLE.setBoolean(isToolBarPaneVisible());
    BrowserPropertyGroup.PROP_PROJECT_VISIBLE.setBoolean(projectView.isShowable());
    BrowserPropertyGroup.PROP_STRUCTURE_VISIBLE.setBoolean(structureView.isShowable());
    BrowserPropertyGroup.PROP_STATUS_VISIBLE.setBoolean(isStatusPaneVisible());

    // getDividerPosition falls back to the last divider location while a side is hidden, so a
    // collapsed pane still saves the size it had before.
    BrowserPropertyGroup.PROP_MESSAGE_HEIGHT.setInteger(mainSplit.getDividerPosition());
    BrowserPropertyGroup.PROP_LEFTPANE_WIDTH.setInteger(contentSplit.getDividerPosition());
    // The project proportion is stored as a float weight, the saved one while a side is hidden.
    BrowserPropertyGroup.PROP_PROJECT_PROPORTION.setFloat((float) projectSplit.getWeight());
  }

  public void focusLost(FocusEvent e) {
  }

  /**
   * Has no effect unless this frame is registered as a focus listener elsewhere.
   */
  public void focusGained(FocusEvent e) {
    // Give the focus to the first focusable component of the main views.
    final IdePanel[] panels = new IdePanel[] {contentManager, projectView,
                              messageView, structureView};
    // A new LayoutFocusTraversalPolicy finds the first focusable component of each panel in layout
    // order; the first panel that has one gets the focus, trying the content manager before the
    // project, message and structure views.
    for (int ii = 0 ; ii < panels.length ; ii++)
    {
      IdePanel panel = panels[ii];
      LayoutFocusTraversalPolicy policy =
        new LayoutFocusTraversalPolicy();
      Component comp = policy.getFirstComponent(panel);
      if (comp != null)
      {
        comp.requestFocus();
        break;
      }
    }
  }

  void clearContent()
  {
    contentManager.onInit();
  }

  public void removeCombo(ActionCombo combo)
  {
    updateTimer.removeCombo(combo);
  }

  public void removeButton(ActionButton button)
  {
    updateTimer.removeButton(button);
  }

  /**
   * Controls registered here are refreshed by this frame's UpdateTimer; the timer starts with the
   * first control and stops when the last is removed.
   */
  public void addCombo(ActionCombo combo) {
    updateTimer.addCombo(combo);
  }

  public
  void addButton(ActionButton button)
  {
    updateTimer.addButton(button);
  }

  public
  void dispose()
  {
    // The frame is disposed first; the input context is then released under tbLock, an
    // IllegalStateException from that is ignored, and the field is cleared so getInputContext
    // would create a new one.
    super.dispose();
    synchronized (tbLock)
    {
      if (inputContext != null)
      {
        try
        {
          inputContext.dispose();
        }
        catch(IllegalStateException e)
        {
        }
        inputContext = null;
      }
    }
  }

  public
  InputContext getInputContext()
  {
    // Checked once without the lock and again inside it, so only one InputContext.getInstance
    // result is kept and later calls return that instance until dispose clears it.
    if (inputContext == null)
    {
      synchronized (tbLock)
      {
        if(inputContext == null)
          inputContext = InputContext.getInstance();
      }
    }
    return inputContext;
  }

  /**
   * Closes this Browser instance. The open roots and files are stored in
   * the history; when this is the last Browser, modified files are saved
   * after asking and the shutdown listeners are notified.
   * @throws Exception
   * @see #dispose
   */
  public void close() throws Exception
  {
    // Set first so that updateTitle calls made while listeners run and nodes close leave the title
    // alone until the finally block.
    closing = true;

    try {
      // A listener can throw VetoException here, which ends close before anything is stored; the
      // finally block still clears the flag.
      fireBrowserClosing();
      RootNode [] rn = ProjectView.getOpenRoots() ;
      Node[] nodes = getOpenNodes();
      // The open files of this frame are stored per project from index 0 together with the open
      // roots.
      HistoryPropertyGroup.setOpenRoots(ProjectView.getOpenRoots()) ;
      HistoryPropertyGroup.setProjectOpenFiles(nodes, nodes.length, this);
      projectView.saveAllExpandedStates();
      // check() is called on every open root before the last-frame steps run.
      for(RootNode root : rn)
      {
        root.check();
      }

      // The active node and project are persisted only by the last Browser.
      if ( (getBrowserCount() == 1)) {
        // The active project is stored only when no project group is active, and as null when it
        // is the default project.
        HistoryPropertyGroup.setActiveProject((getActiveProjectGroup() == null) ? getActiveUserProject() : null) ;
        HistoryPropertyGroup.setActiveProjectGroup(getActiveProjectGroup()) ;
        // The global open file list is cleared; this frame's files were already stored per project
        // above.
        HistoryPropertyGroup.setOpenFiles(Node.EMPTY_ARRAY);
        Node node = getActiveNode();
        // nodes of the default project, or of no project, are not remembered
        if (node != null
            && (node.getProject() == null || node.getProject().equals(defaultProject))) {
          node = null;
        }
        HistoryPropertyGroup.setActiveFile(node);
        // Saving prompts through the save dialog; a cancel throws VetoException, which leaves the
        // frame open without reaching the shutdown notification or dispose.
        doSaveAll(true);
        defaultProject.check();
        // An IOException while saving the default project is ignored so closing goes on.
        if (defaultProject.isModified()) {
          try {
            defaultProject.save();
          }
          catch (IOException e) {
          }
        }
        // Code 0 marks a normal close of the last frame; the shutdown hook passes 1.
        fireBrowserShutdown(0);
      }

      if (nodes.length > 0) {
        // Nodes close with the closing flag still set, so they are not pushed onto the reopen
        // history.
        closeNodes(nodes, nodes.length);
      }

    } finally {
      closing = false;
      // Clears the flag first so updateTitle can run again, even when close failed part way.
      updateTitle();
    }

    // Reached only when no exception escaped; dispose leads to windowClosed, which removes the
    // frame from both registries.
    dispose();
  }

  /**
   * Closes each Browser instance.
   * @throws Exception
   */
  static public
  void exit() throws Exception
  {
    // Frames close in activation order, most recent first; an exception from one close stops the
    // loop and leaves the remaining frames open.
    Browser[] browsers = getBrowsers();
    for (int i = 0; i < browsers.length; i++)
      browsers[i].close();
  }

  public boolean isBrowserClosing()
  {
    return closing;
  }

  private void initialize()
  {
    // The flag is static, so creating a Browser while any other is still being built throws before
    // this frame is registered.
    if (constructing) {
      throw new AssertionException("HEY! You are recursively constructing Browser objects! Cut it out!");
    }
    constructing = true;
    // The frame is registered before it is built, so getBrowserCount during restoreProjectState
    // already counts it.
    browserStack.push(selfReference);
    browserList.add(selfReference);
    try {
      initComponents();
      restoreProjectState();
    }
    catch (Exception ex) {
      // Exceptions from building or restoring are printed and swallowed, leaving the frame
      // registered even if it is only partly built.
      ex.printStackTrace();
    }

    // Only the very first frame becomes active here; later frames become active when their window
    // is activated.
    if (activeBrowserRef == null)
      activeBrowserRef = selfReference;
    constructing = false;
  }

  /**
   * Builds a frame on the given graphics configuration; apart from that it runs the same setup as
   * the no-argument constructor.
   */
  public Browser(GraphicsConfiguration gc)
  {
    super(gc);

    // The shutdown hook is registered by whichever constructor runs first.
    if (!shutdownHookInstalled)
    {
      Runtime.getRuntime().addShutdownHook(shutdownThread);
      shutdownHookInstalled = true;
    }
    this.navigators = new HashMap();

    inputContext = null;
    tbLock = new Object();
    // Pre-increment, so ids start at 1.
    browserId = ++browserCounter;
    browserListeners = new Vector();
    projectGroupListeners = new Vector();
    // Must exist before initialize, which pushes it onto the registries.
    selfReference = new WeakReference(this);
    // Row 0: the toolbar fills horizontally and takes no extra space.
    toolBarConstraints = new GridBagConstraints(
                         // x, y,
                         0, 0,
                         // gridwidth, gridheight, weightx, weighty,
                         1, 1, 0, 0,
                         GridBagConstraints.CENTER,
                         GridBagConstraints.HORIZONTAL,
                         new Insets(0, 0, 0, 0),
                         0, 0);

    // Row 1: the split panes fill both directions and take all extra width and height.
    contentConstraints = new GridBagConstraints(
                         // x, y,
                         0, 1,
                         // gridwidth, gridheight, weightx, weighty,
                         1, 1, 1, 1,
                         GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                         new Insets(0, 0, 0, 0),
                         0, 0);

    // Row 2: the status bar fills its cell but takes no extra space.
    statusConstraints = new GridBagConstraints(
                        // x, y,
                        0, 2,
                        // gridwidth, gridheight, weightx, weighty,
                        1, 1, 0, 0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0),
                        0, 0);

    lastOpenedUrl = null;
    lastClosedUrl = null;

    // The split panes must exist before initialize, since initComponents places the views into
    // them.
    mainSplit = new IdeSplitPane(false, JSplitPane.VERTICAL_SPLIT, Res.messageSplitName);
    contentSplit = new IdeSplitPane(false, JSplitPane.HORIZONTAL_SPLIT, Res.contentSplitName);
    projectSplit = new IdeSplitPane(true, JSplitPane.VERTICAL_SPLIT, Res.projectSplitName);
    updateTimer = new UpdateTimer(500); // 0.5 second
    initialize();
  }

  /**
   * Same setup as the GraphicsConfiguration constructor, using the default configuration of the
   * implicit JFrame constructor.
   */
  public Browser()
  {
    if (!shutdownHookInstalled)
    {
      Runtime.getRuntime().addShutdownHook(shutdownThread);
      shutdownHookInstalled = true;
    }
    this.navigators = new HashMap();

    inputContext = null;
    tbLock = new Object();
    browserId = ++browserCounter;
    browserListeners = new Vector();
    projectGroupListeners = new Vector();
    selfReference = new WeakReference(this);
    toolBarConstraints = new GridBagConstraints(
                         // x, y,
                         0, 0,
                         // gridwidth, gridheight, weightx, weighty,
                         1, 1, 0, 0,
                         GridBagConstraints.CENTER,
                         GridBagConstraints.HORIZONTAL,
                         new Insets(0, 0, 0, 0),
                         0, 0);

    contentConstraints = new GridBagConstraints(
                         // x, y,
                         0, 1,
                         // gridwidth, gridheight, weightx, weighty,
                         1, 1, 1, 1,
                         GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                         new Insets(0, 0, 0, 0),
                         0, 0);

    statusConstraints = new GridBagConstraints(
                        // x, y,
                        0, 2,
                        // gridwidth, gridheight, weightx, weighty,
                        1, 1, 0, 0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0),
                        0, 0);

    lastOpenedUrl = null;
    lastClosedUrl = null;

    mainSplit = new IdeSplitPane(false, JSplitPane.VERTICAL_SPLIT, Res.messageSplitName);
    contentSplit = new IdeSplitPane(false, JSplitPane.HORIZONTAL_SPLIT, Res.contentSplitName);
    projectSplit = new IdeSplitPane(true, JSplitPane.VERTICAL_SPLIT, Res.projectSplitName);
    updateTimer = new UpdateTimer(500); // 0.5 second
    initialize();
  }

  /**
   * Reports the static flag, so it is true while any Browser is being built, not only this one.
   */
  public boolean isConstructing() {
    return constructing;
  }

  /**
   * Every fire method walks its listener lists from the end to the start, so a listener that
   * removes itself during the call does not make the loop skip another, and the frame's own
   * listeners are told before the static ones.
   */
  protected void fireProjectGroupBrowserClosed(ProjectGroup projectGroup) {
    for (int idx = projectGroupListeners.size() - 1; idx >= 0; idx--)
      ( (ProjectGroupBrowserListener) projectGroupListeners.get(idx)).projectGroupBrowserClosed(this,projectGroup);

    for (int idx = staticProjectGroupListeners.size() - 1; idx >= 0; idx--)
      ( (ProjectGroupBrowserListener) staticProjectGroupListeners.get(idx)).projectGroupBrowserClosed(this,projectGroup);

  }

  protected void fireProjectGroupBrowserActivated(ProjectGroup projectGroup) {
    for (int idx = projectGroupListeners.size() - 1; idx >= 0; idx--)
      ( (ProjectGroupBrowserListener) projectGroupListeners.get(idx)).projectGroupBrowserActivated(this,projectGroup);

    for (int idx = staticProjectGroupListeners.size() - 1; idx >= 0; idx--)
      ( (ProjectGroupBrowserListener) staticProjectGroupListeners.get(idx)).projectGroupBrowserActivated(this,projectGroup);

  }

  /**
   * A VetoException from any listener stops the walk and propagates, so the remaining listeners,
   * including every static one when a frame listener vetoes, are not told.
   */
  protected void fireBrowserViewerDeactivating(Node node, NodeViewer viewer) throws VetoException {
    for (int idx = browserListeners.size() - 1; idx >= 0; idx--)
      ( (BrowserListener) browserListeners.get(idx)).browserViewerDeactivating(this, node, viewer);

    for (int idx = staticBrowserListeners.size() - 1; idx >= 0; idx--)
      ( (BrowserListener) staticBrowserListeners.get(idx)).browserViewerDeactivating(this, node, viewer);

  }

  protected void fireBrowserViewerActivated(Node node, NodeViewer viewer) {
    for (int idx = browserListeners.size() - 1; idx >= 0; idx--)
      ( (BrowserListener) browserListeners.get(idx)).browserViewerActivated(this, node, viewer);

    for (int idx = staticBrowserListeners.size() - 1; idx >= 0; idx--)
      ( (BrowserListener) staticBrowserListeners.get(idx)).browserViewerActivated(this, node, viewer);

  }

  /**
   * Notifies the listeners that a node has been closed.
   * @param node, the closed node.
   */
  protected void fireBrowserNodeClosed(Node node) {
    // The title is refreshed before listeners run, so they see the updated frame title.
    updateTitle();

    for (int idx = browserListeners.size() - 1; idx >= 0; idx--)
      ( (BrowserListener) browserListeners.get(idx)).browserNodeClosed(this, node);

    for (int idx = staticBrowserListeners.size() - 1; idx >= 0; idx--)
      ( (BrowserListener) staticBrowserListeners.get(idx)).browserNodeClosed(this, node);
  }

  /**
   * Notifies the listeners that a node has been activated.
   * @param node, the activated node.
   */
  protected void fireBrowserNodeActivated(Node node) {
    updateTitle();

    for (int idx = browserListeners.size() - 1; idx >= 0; idx--)
      ( (BrowserListener) browserListeners.get(idx)).browserNodeActivated(this, node);

    for (int idx = staticBrowserListeners.size() - 1; idx >= 0; idx--)
      ( (BrowserListener) staticBrowserListeners.get(idx)).browserNodeActivated(this, node);
  }

  /**
   * Notifies the listeners that a project has been closed.
   * @param project, the closed project.
   */
  public void fireBrowserProjectClosed(Project project) {
    // After the listeners, the content manager drops the project and its navigation history is
    // discarded, so reopening it starts a fresh history.
    updateTitle();

    for (int idx = browserListeners.size() - 1; idx >= 0; idx--)
      ( (BrowserListener) browserListeners.get(idx)).browserProjectClosed(this, project);

    for (int idx = staticBrowserListeners.size() - 1; idx >= 0; idx--)
      ( (BrowserListener) staticBrowserListeners.get(idx)).browserProjectClosed(this, project);

    if (contentManager != null)
      getContentManager().onProjectRemoved(project);
    navigators.remove(project);
  }

  /**
   * Notifies the listeners that a project has been activated.
   * @param project, the activated project.
   */
  protected void fireBrowserProjectActivated(Project project) {
    for (int idx = browserListeners.size() - 1; idx >= 0; idx--)
      ( (BrowserListener) browserListeners.get(idx)).browserProjectActivated(this, project);

    for (int idx = staticBrowserListeners.size() - 1; idx >= 0; idx--)
      ( (BrowserListener) staticBrowserListeners.get(idx)).browserProjectActivated(this, project);

    // Skipped while the content manager does not exist yet during construction; otherwise the
    // project is added to it, the global focus owner is cleared and the frame requests the focus.
    if (contentManager != null) {
      getContentManager().onProjectAdded(project);
      KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner() ;
      requestFocus() ;
    }

    updateTitle();
  }

  /**
   * Only the static shutdown listeners exist, and the code is passed unchanged to browserExit.
   */
  protected static void fireBrowserShutdown(int i)
  {
    for (int idx = shutdownListeners.size() - 1; idx >= 0; idx--)
      ( (ShutdownListener) shutdownListeners.get(idx)).browserExit(i);
  }

  protected void fireBrowserClosed()
  {
    for (int idx = browserListeners.size() - 1; idx >= 0; idx--)
      ( (BrowserListener) browserListeners.get(idx)).browserClosed(this);

    for (int idx = staticBrowserListeners.size() - 1; idx >= 0; idx--)
      ( (BrowserListener) staticBrowserListeners.get(idx)).browserClosed(this);

  }

  /**
   * A listener vetoes closing by throwing VetoException, which ends the walk and is passed on to
   * close().
   */
  protected void fireBrowserClosing() throws VetoException
  {
    for (int idx = browserListeners.size() - 1; idx >= 0; idx--)
      ( (BrowserListener) browserListeners.get(idx)).browserClosing(this);

    for (int idx = staticBrowserListeners.size() - 1; idx >= 0; idx--)
      ( (BrowserListener) staticBrowserListeners.get(idx)).browserClosing(this);

  }

  protected void fireBrowserDeactivated()
  {
    for (int idx = browserListeners.size() - 1; idx >= 0; idx--)
      ( (BrowserListener) browserListeners.get(idx)).browserDeactivated(this);

    for (int idx = staticBrowserListeners.size() - 1; idx >= 0; idx--)
      ( (BrowserListener) staticBrowserListeners.get(idx)).browserDeactivated(this);

  }

  protected void fireBrowserActivated() {
    // move this browser to the top of the stack and make it the active one
    browserStack.remove(selfReference);
    browserStack.push(selfReference);
    // The same reference object goes onto the stack and into activeBrowserRef, so later removals
    // by identity find it.
    activeBrowserRef = selfReference;

    Browser.getBrowsers();

    for (int idx = browserListeners.size() - 1; idx >= 0; idx--)
      ( (BrowserListener) browserListeners.get(idx)).browserActivated(this);

    for (int idx = staticBrowserListeners.size() - 1; idx >= 0; idx--)
      ( (BrowserListener) staticBrowserListeners.get(idx)).browserActivated(this);

    // The active node, if any, gets check() each time the frame is activated.
    Node node = getActiveNode();
    if (node != null)
      node.check() ;
  }

  protected void fireBrowserOpened()
  {
    for (int idx = browserListeners.size() - 1; idx >= 0; idx--)
      ( (BrowserListener) browserListeners.get(idx)).browserOpened(this);

    for (int idx = staticBrowserListeners.size() - 1; idx >= 0; idx--)
      ( (BrowserListener) staticBrowserListeners.get(idx)).browserOpened(this);

  }

  static public void removeStaticProjectGroupBrowserListener(ProjectGroupBrowserListener projectGroupListener)
  {
    staticProjectGroupListeners.removeElement(projectGroupListener);
  }

  /**
   * Vectors accept duplicates: a listener added twice is notified twice, and each removeElement
   * removes one copy.
   */
  static public void addStaticProjectGroupBrowserListener(ProjectGroupBrowserListener projectGroupListener)
  {
    staticProjectGroupListeners.addElement(projectGroupListener);
  }

  public void removeProjectGroupBrowserListener(ProjectGroupBrowserListener projectGroupListener)
  {
    projectGroupListeners.removeElement(projectGroupListener);
  }

  public void addProjectGroupBrowserListener(ProjectGroupBrowserListener projectGroupListener)
  {
    projectGroupListeners.addElement(projectGroupListener);
  }

  /**
   * Removes a listener that is notified about every Browser instance.
   * @param browserListener, the listener in question.
   */
  static
  public void removeStaticBrowserListener(BrowserListener browserListener)
  {
    staticBrowserListeners.removeElement(browserListener);
  }

  /**
   * Adds a listener that is notified about every Browser instance.
   * @param browserListener, the listener in question.
   */
  static
  public void addStaticBrowserListener(BrowserListener browserListener)
  {
    staticBrowserListeners.addElement(browserListener);
  }

  /**
   * Removes a listener of this Browser instance.
   * @param browserListener, the listener in question.
   */
  public
  void removeBrowserListener(BrowserListener browserListener)
  {
    browserListeners.removeElement(browserListener);
  }

  /**
   * Adds a listener of this Browser instance.
   * @param browserListener, the listener in question.
   */
  public
  void addBrowserListener(BrowserListener browserListener)
  {
    browserListeners.addElement(browserListener);
  }

  /**
   * Removes a listener waiting for the application to shut down.
   * @param shudownListener, the listener in question.
   */
  static
  public void removeBrowserShutdownListener(ShutdownListener shudownListener)
  {
    shutdownListeners.removeElement(shudownListener);
  }

  /**
   * Adds a listener waiting for the application to shut down.
   * @param shudownListener, the listener in question.
   */
  static
  public void addBrowserShutdownListener(ShutdownListener shudownListener)
  {
    shutdownListeners.addElement(shudownListener);
  }

  /**
   * @return the ContentManager of the Content pane.
   */
  public ContentManager getContentManager()
  {
    return contentManager;
  }

  /**
   * @return the Status View.
   */
  public StatusView getStatusView()
  {
    return statusView;
  }

  /**
   * @return the Structure View.
   */
  public StructureView getStructureView() {
    return structureView;
  }

  /**
   * @return the Message View.
   */
  public MessageView getMessageView() {
    return messageView;
  }

  /**
   * Refreshes the viewers of the content view showing <code>node</code>.
   * @see ContentView
   */
  public void updateViewers(Node node) {
    ContentView view = contentManager.getContentView(node);
    if (view != null)
      view.refreshViewers();
  }

  /**
   * @return the selected viewer of the node, or null if the node is not open.
   * @see ContentView
   */
  public NodeViewer getActiveViewer(Node node) {
    ContentView view = contentManager.getContentView(node);
    return (view != null) ? view.getSelectedViewer() : null;
  }

  /**
   * Acts only on an open node: its content view shows the viewer and the content pane is made
   * visible if it was hidden; a node with no content view is ignored.
   */
  public void setActiveViewer(Node node, NodeViewer viewer, boolean forceOpen) throws Exception
  {
    ContentView view = contentManager.getContentView(node);
    if (view != null)
    {
      view.showViewer(viewer, forceOpen);
      if (!isContentPaneVisible())
        setContentPaneVisible(true);
    }
  }

  /**
   * @return the viewers of the node, or an empty array if the node is
   * not open.
   * @see ContentView
   */
  public NodeViewer[] getViewers(Node node, boolean cache) {
    // The cache flag is passed to the content view; a node that is not open gives
    // NodeViewer.EMPTY_ARRAY, never null.
    ContentView view = contentManager.getContentView(node);
    return (view != null) ? view.getViewers(cache) : NodeViewer.EMPTY_ARRAY;
  }

  /**
   * Uses cache = false.
   */
  public NodeViewer[] getViewers(Node node) {
    return getViewers(node, false) ;
  }

  /**
   * @return the number of viewers of the node.
   * @see ContentView
   */
  public int getViewerCount(Node node) {
    // Zero when the node has no open content view.
    ContentView view = contentManager.getContentView(node);
    return (view != null) ? view.getViewerCount() : 0;
  }

  /**
   * @return the viewer of the node that is of the given class.
   * @see NodeViewer
   */
  public NodeViewer getViewerOfType(Node node, Class clazz) {
    // Null when the node is not open or has no viewer of that class.
    ContentView view = contentManager.getContentView(node);
    return (view != null) ? view.getViewer(clazz) : null;
  }

  public static boolean canDisplayNode(Node node) {
    return ContentView.canDisplay(node);
  }

  /**
   * Shows a warning message dialog for a rejected node name.
   * @param message, why the name change failed.
   * @param title the title of the dialog.
   */
  public void showBadNodeNameWarning(String message, String title)
  {
    JOptionPane.showMessageDialog(this, message, title, JOptionPane.WARNING_MESSAGE);
  }

  public void showIllegalFileRenameWarning(String duplicateFileName)
  {
    JOptionPane.showMessageDialog(this, Strings.format(Res.illegalRenameMessage, duplicateFileName), Res.illegalRenameTitle, JOptionPane.WARNING_MESSAGE);
  }

  public void showIllegalFileNameWarning(String duplicateFileName)
  {
    JOptionPane.showMessageDialog(this, Strings.format(Res.illegalFileNameMessage, duplicateFileName),
                                  Res.illegalFileNameTitle, JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Asks if the user would like to overwrite an existing file.
   *
   * @param duplicateFileName the name of the existing file.
   * @return true to overwrite, false otherwise.
   * @throws VetoException if the user cancels.
   */
  public boolean checkOverwrite(String duplicateFileName) throws VetoException
  {
    int oRes = JOptionPane.showConfirmDialog(this,
                                             Strings.format(Res.overwritePrompt, duplicateFileName),
                                             Res.overwriteTitle,
                                             JOptionPane.YES_NO_CANCEL_OPTION,
                                             JOptionPane.QUESTION_MESSAGE);
    // Yes returns true and Cancel throws VetoException.
    switch (oRes)
    {
      case JOptionPane.YES_OPTION:
        return true;
      case JOptionPane.CANCEL_OPTION:
        throw new VetoException(Res.operationCancelled);
      // No and closing the dialog (CLOSED_OPTION) both return false.
      default:
        return false;
    }
  }

  /**
   * Gives <code>url</code> the extension of the node if it has none.
   * @param node, the node the url is meant for.
   * @param url, the Url to check.
   *
   * @return the url, with the node's extension appended if it had none.
   */
  public static Url checkExtension(UrlNode node, Url url)
  {
    // Worked cases with a node at Foo.java: a url named Bar returns Bar.java; Bar.txt is returned
    // unchanged because it already has an extension; Bar.java matches and is returned as is.
    String ext1 = node.getUrl().getFileExtension();
    String ext2 = url.getFileExtension();

    // When the node's own url has no extension and the new one has none either, the two empty
    // extensions match and the url is returned unchanged.
    if (ext1.equals(ext2))
      return url;

    if (ext2.length() > 0)
      return url;

    // Appends a dot and the node's extension to the full name and builds a new Url from it.
    return new Url(new File(url.getFullName() + "." + ext1));
  }

  /**
   * Converts through the Url overload and back to a File.
   */
  public static File checkExtension(UrlNode node, File file)
  {
    return checkExtension(node, new Url(file)).getFileObject();
  }

  /**
   * Asks for a new name and renames a lightweight node.
   * @param node, the node the user is renaming.
   */
  public void doRenameLightweightNode(LightweightNode node) {
    // Nodes that are not user renamable are left alone without any dialog.
    if (node.isUserRenamable()) {
      Object obj = JOptionPane.showInputDialog(this, Strings.format(Res.renamePrompt, node.getDisplayName()),
          Res.renameTitle, JOptionPane.PLAIN_MESSAGE, null, null, node.getName());
      // Cancel or closing the input dialog returns null and ends the rename.
      if (obj == null)
        return;
      // The entered text is trimmed, and a name equal to the current display name changes nothing.
      final String argument = obj.toString().trim();
      if (argument.equals(node.getDisplayName()))
        return;

      // A name rejected by checkRename shows the reason and asks again through a recursive call,
      // so the prompt repeats until the user cancels or gives an accepted name.
      try {
        node.checkRename(argument);
      }
      catch (VetoException v) {
        showBadNodeNameWarning(v.getMessage(), Res.badNodeNameTitle);
        doRenameLightweightNode(node);
        return;
      }

      // The old display name is captured before setName so the status line can show both names.
      final String oldName = node.getDisplayName();
      node.setName(argument);
      getStatusView().setText(Strings.format(Res.nodeRenamedStatus, oldName, node.getDisplayName()));
    }
  }

  /**
   * Renames a Url backed node, asking before overwriting an existing file.
   *
   * @param node, which will be renamed.
   * @param newFile, the new location of the node.
   */
  public void doRenameUrlNode(UrlNode node, Url newFile) throws Exception {
    final Url oldFile = node.getUrl();
    // The target first gets the node's extension if it has none.
    newFile = checkExtension(node, newFile);

    // For an existing target, No reopens the chooser through the one-argument overload and Cancel
    // ends the rename silently.
    if (VFS.exists(newFile)) {
      try {
        if (!checkOverwrite(newFile.getName())) {
          doRenameUrlNode(node);
          return;
        }
      } catch (VetoException v) {
        // Aborted.
        return;
      }
    }

    final String oldName = node.getLongDisplayName();
    try {
      // The old url goes onto the VCS delete list and the old-to-new pair onto the rename list,
      // both tied to the active project, before the node is renamed.
      VCSDeleteNotifier.addToDeleteList(getActiveProject(), oldFile);

      VCSRenameNotifier.addToRenameList(getActiveProject(), oldFile, newFile);

      try {
        node.rename(newFile);
      }
      catch (DuplicateNodeException ex) {
        // A DuplicateNodeException means the project already has a node for the new url; the old
        // node is closed (errors ignored) and, if it was open, the project's node for the new url
        // is opened instead.
        boolean opened = contentManager.containsNode(node);

        try {
          closeNode(node);
        }
        catch (Exception ex2) {
        }

        if (opened) {
          setActiveNode(node.getProject().getNode(newFile), false);
        }
      }
      // The new url becomes the last opened one, which also removes it from the reopen history.
      setLastOpenedUrl(newFile);
      updateTitle();
      getStatusView().setText(Strings.format(Res.urlNodeRenamedStatus, oldName,
                                             node.getLongDisplayName()));
    }
    catch (InvalidUrlException ie) {
      // Failed to rename.
      showIllegalFileRenameWarning(newFile.getFullName());
      // An invalid url shows a warning and reopens the chooser, repeating until a valid name or a
      // cancel.
      doRenameUrlNode(node);
    }
    catch (Exception ex) {
      // Other failures are shown in the status view and rethrown to the caller.
      getStatusView().setText(Strings.format(Res.renameFailedStatus, oldName, ex.toString()), 2);
      throw ex;
    }
  }

  /**
   * Asks for a new location and renames the node.
   *
   * @param node, the node the user is renaming.
   */
  public void doRenameUrlNode(UrlNode node) throws Exception {
    // The chooser starts at the node's current url and allows a single selection.
    UrlChooser urlChooser = new UrlChooser(this, node.getUrl());
    urlChooser.setMultiSelectionEnabled(false);
    FileType.customizeUrlChooser(urlChooser);
    urlChooser.setTitle(Strings.format(Res.renameChooserTitle, node.getDisplayName()));
    urlChooser.setVisible(true);
    urlChooser.dispose();
    Url file = urlChooser.getUrl();

    if (file == null)
      return; // Aborted.

    doRenameUrlNode(node, file);
  }

  /**
   * Delegates the rename process for Lightweight and Url backed nodes.
   *
   * @param node, the node to rename.
   */
  public void doRename(Node node) throws Exception {
    // Nodes that are neither UrlNode nor LightweightNode are left unchanged.
    if (node instanceof UrlNode)
      doRenameUrlNode( (UrlNode) node);
    else if (node instanceof LightweightNode)
      doRenameLightweightNode( (LightweightNode) node);
  }

  /**
   * Reverts all unsaved modified content in the <code>node</code>.
   *
   * @param node, which will be reverted if it is modified and not new.
   */
  public void doRevert(final UrlNode node) throws Exception {
    // Only modified nodes that are not new are reverted; a null, unmodified or new node returns
    // without doing anything.
    if (node != null && node.isModified() && !node.isNew()) {
      try {
        node.revert();
      }
      catch (Exception e) {
        getStatusView().setText(Strings.format(Res.revertFailedStatus, node.getDisplayName(), e.toString()),
                                2);
        throw e;
      }
    }
  }

  /**
   * Reverts all the UrlNodes among <code>actives</code>.
   *
   * @param actives, the nodes to revert.
   */
  public void doRevert(final Node[] actives) {
    // Counts only UrlNodes, and an unmodified node counts as a success because doRevert returns
    // without error; for example three UrlNodes with one failing revert give 2 successes and 1
    // failure.
    int success = 0;
    int fail = 0;
    for (int count = 0; count < actives.length; count++) {
      if (actives[count] instanceof UrlNode) {
        try {
          doRevert((UrlNode) actives[count]);
          success++;
        }
        catch (Exception e) {
          fail++;
        }
      }
    }

    // Any failure switches to the message that reports both counts; no exception is thrown.
    if (fail == 0) {
      getStatusView().setText(Strings.format(Res.revertedStatus, String.valueOf(success)));
    }
    else {
      getStatusView().setText(Strings.format(Res.revertedWithFailuresStatus, String.valueOf(success), String.valueOf(fail)));
    }
  }

  /**
   * Asks for a new location and saves the node there.
   * @param node, the node to save.
   */
  public void doSaveAs(UrlNode node) throws Exception {
    // Same chooser setup as the rename dialog, starting at the node's current url.
    UrlChooser urlChooser = new UrlChooser(this, node.getUrl());
    urlChooser.setMultiSelectionEnabled(false);
    FileType.customizeUrlChooser(urlChooser);
    urlChooser.setTitle(Strings.format(Res.saveAsChooserTitle, node.getDisplayName()));
    urlChooser.setVisible(true);
    urlChooser.dispose();
    Url newFile = urlChooser.getUrl();

    if (newFile == null)
      return; // Aborted.

    // The chosen url gets the node's extension if it has none.
    newFile = checkExtension(node, newFile);
    // A declined overwrite reopens the chooser; a Cancel in that prompt throws VetoException out
    // of this method.
    if (VFS.exists(newFile) && !checkOverwrite(newFile.getName())) {
      doSaveAs(node);
      return;
    }

    try {
      // After saveAs the new url becomes the last opened url, which also drops it from the reopen
      // history.
      node.saveAs(newFile);
      setLastOpenedUrl(newFile);
      getStatusView().setText(Strings.format(Res.savedAsStatus,
                                             node.getLongDisplayName()));
      updateTitle();
    }
    catch (InvalidUrlException ie) {
      // Failed to save.
      showIllegalFileNameWarning(newFile.getFullName());
      // An invalid url shows a warning and reopens the chooser, so the user can pick another name.
      doSaveAs(node);
    }
    catch (Exception ex) {
      getStatusView().setText(Strings.format(Res.saveAsFailedStatus, newFile.getFullName(),
                                             ex.toString()), 2);
      throw ex;
    }
  }

  /**
   * Saves the node if it is modified; new nodes are saved through
   * {@link #doSaveAs(UrlNode)}.
   */
  public void doSave(UrlNode node) throws Exception {
    // Null or unmodified nodes do nothing; a new node goes through Save As and can show the
    // chooser and the overwrite prompt.
    if (node != null && node.isModified()) {
      if (node.isNew()) {
        doSaveAs(node);
      }
      else {
        try {
          node.save();
        }
        catch (Exception e) {
          getStatusView().setText(Strings.format(Res.saveFailedStatus, node.getDisplayName(), e.toString()),
                                  2);
          throw e;
        }
      }
    }
  }

  /**
   * Asks whether a modified node should be saved or reverted.
   * @throws VetoException if the user cancels.
   */
  public void doSaveChecked(UrlNode node) throws Exception {
    // Only a modified node prompts; Yes saves, No reverts, and Cancel throws VetoException.
    if (node != null && node.isModified()) {
      int q = JOptionPane.showConfirmDialog(
                  this, Strings.format(Res.saveChangesPrompt, node.getDisplayName()), Res.saveChangesTitle,
                  JOptionPane.YES_NO_CANCEL_OPTION,
                  JOptionPane.QUESTION_MESSAGE);

      switch (q) {
        case JOptionPane.NO_OPTION:
          doRevert(node);
          break;
        case JOptionPane.CANCEL_OPTION:
        // -1 is JOptionPane.CLOSED_OPTION, so closing the dialog counts as Cancel.
        case -1:
          throw new VetoException(Res.saveCancelled);
        case JOptionPane.YES_OPTION:
          doSave(node);
          break;
        default:
          ;
      }
    }
  }

  /**
   * Saves all the UrlNodes among <code>actives</code>.
   *
   * @param actives, the nodes to save.
   * @throws VetoException if saving was cancelled or a node failed to save.
   */
  public void doSave(Node[] actives) throws VetoException {
    // Counts only UrlNodes, and an unmodified node counts as a success.
    int success = 0;
    int fail = 0;
    for (int count = 0; count < actives.length; count++) {
      if (actives[count] instanceof UrlNode) {
        try {
          doSave(((UrlNode) actives[count]));
          success++;
        }
        catch (VetoException v) {
          // A VetoException, such as a cancelled Save As, ends the loop at once without a status
          // message.
          throw v;
        }
        catch (Exception e) {
          fail++;
        }
      }
    }

    // For example four nodes with one failure report 3 saved and 1 failed, then throw a
    // VetoException without a message, so callers such as close() stop.
    if (fail == 0) {
      getStatusView().setText(Strings.format(Res.savedStatus, String.valueOf(success)));
    }
    else {
      getStatusView().setText(Strings.format(Res.savedWithFailuresStatus, String.valueOf(success), String.valueOf(fail)));
      throw new VetoException();
    }
  }

  /**
   * Shows the modified and new nodes in a save dialog; the checked ones
   * are saved and the others reverted.
   * @param actives, the nodes to check.
   * @see SaveDialog
   * @throws VetoException if the dialog is cancelled.
   */
  public void doSaveChecked(Node[] actives) throws VetoException {
    // Null or empty input returns at once without a dialog.
    if (actives == null || actives.length == 0)
      return;

    ArrayList tmpList = new ArrayList();

    // Nulls and duplicates are dropped, and only modified nodes or new UrlNodes are kept.
    for (int ix = 0; ix < actives.length; ix++) {
      if (actives[ix] != null
          && !tmpList.contains(actives[ix])
          && (actives[ix].isModified() || (actives[ix] instanceof UrlNode && ( (UrlNode) actives[ix]).isNew()))) {
        tmpList.add(actives[ix]);
      }
    }

    // If nothing needs saving, no dialog is shown.
    if (tmpList.size() > 0) {
      actives = (Node[]) tmpList.toArray(Node.EMPTY_ARRAY);

      // Unchecked nodes are reverted rather than left as they are, and a failing save throws
      // before the reverts run.
      SaveDialog saveDialog = new SaveDialog(this, Res.saveDialogTitle, actives, -1, true);
      saveDialog.show();
      if (!saveDialog.isAccepted())
        throw new VetoException(Res.operationCancelled);

      doSave(saveDialog.getCheckedNodes());
      doRevert(saveDialog.getUncheckedNodes());
    }
  }

  /**
   * Saves the modified roots, their projects and the nodes of all
   * modified buffers.
   *
   * @param projects, the roots to check.
   * @param prompt, if true the user chooses what to save.
   */
  public void doSaveAll(RootNode[] projects, boolean prompt)
      throws VetoException {
    // Collects, without duplicates, each modified root and, for a project group, each modified
    // project in it.
    ArrayList tmpList = new ArrayList();

    for (int ix = 0; ix < projects.length; ix++) {

      if (projects[ix].isModified() && !tmpList.contains(projects[ix]))
        tmpList.add(projects[ix]);

      if (projects[ix] instanceof ProjectGroup) {
        final ProjectGroup group = (ProjectGroup)projects[ix];

        for (int jx = 0 ; jx < group.getProjectCount(); jx++) {

          if (group.getProject(jx).isModified() &&
              !tmpList.contains(group.getProject(jx)))
            tmpList.add(group.getProject(jx));
        }
      }
    }

    // For every modified buffer, the matching file node is looked up in each given project and in
    // each project of each given group.
    Buffer[] buffers = Buffer.getModifiedBuffers();

    for (int ix = 0; ix < buffers.length; ix++) {
      for (int jx = 0; jx < projects.length; jx++) {
        if (projects[jx] instanceof Project) {
          FileNode node = ((Project) projects[jx]).findNode(buffers[ix].getUrl());
          if (node != null && !tmpList.contains(node)) {
            tmpList.add(node);
          }
        } else if (projects[jx] instanceof ProjectGroup) {
          ProjectGroup group = (ProjectGroup) projects[jx];
          for (int kx = 0; kx < group.getProjectCount(); kx++) {
            FileNode node = group.getProject(kx).findNode(buffers[ix].getUrl());
            if (node != null && !tmpList.contains(node)) {
              tmpList.add(node);
            }
          }
        }
      }

      // The default project is searched for every buffer even when it is not among the roots, so
      // its modified nodes are included too.
      FileNode node = getDefaultProject().findNode(buffers[ix].getUrl());
      if (node != null && !tmpList.contains(node))
        tmpList.add(node);
    }

    // Roots and projects come first in the resulting array, then file nodes in buffer order.
    Node[] actives = (Node[]) tmpList.toArray(new Node[tmpList.size()]);

    // With prompt the user picks what to save in the save dialog; without it every collected node
    // is saved and any failure throws VetoException.
    if (prompt) {
      doSaveChecked(actives);
    }
    else {
      doSave(actives);
    }
  }

  /**
   * A Project array is passed through as a RootNode array.
   */
  public void doSaveAll(Project[] projects, boolean prompt) throws VetoException {
    doSaveAll((RootNode[]) projects, prompt);
  }

  /**
   * Saves everything modified in the open roots.
   *
   * @param prompt, if true the user chooses what to save.
   */
  public void doSaveAll(boolean prompt) throws VetoException {
    // The open roots come from a static ProjectView method, so every frame saves the same roots.
    RootNode[] array = ProjectView.getOpenRoots();
    doSaveAll(array, prompt);
  }

  /**
   * Moves the content manager to the previous open node and makes sure the content pane is shown
   * afterwards.
   */
  public void previousOpenNode(boolean viewerOnly) throws Exception {
    getContentManager().previousOpenNode(viewerOnly);
    if (!isContentPaneVisible())
      setContentPaneVisible(true) ;
  }

  /**
   * Same as previousOpenNode but in the other direction.
   */
  public void nextOpenNode(boolean viewerOnly) throws Exception {
    getContentManager().nextOpenNode(viewerOnly);
    if (!isContentPaneVisible())
      setContentPaneVisible(true) ;
  }

  /**
   * Closes the given nodes and records them in the history.
   */
  public void closeNodes(Node[] nodes, int startIndex) throws Exception
  {
    // The wait cursor is shown for the whole operation and restored in the finally block even when
    // closing fails.
    WaitCursor cur = new WaitCursor(this);
    try
    {
      cur.set();
      // The nodes from startIndex on are stored as this frame's open files per project before they
      // close.
      HistoryPropertyGroup.setProjectOpenFiles(nodes, startIndex, this);

      contentManager.closeNodes(nodes);

      // Keep the last closed url for Reopen
      if (!closing) {
        // Each UrlNode is pushed in array order, so the last one in the array ends as
        // lastClosedUrl.
        for (int i = 0; i < nodes.length; i++)
          if (nodes[i] instanceof UrlNode)
            setLastClosedUrl(((UrlNode) nodes[i]).getUrl());
      }
    }
    finally
    {
      cur.restore();
    }
  }

  public void closeNodes(Node[] nodes) throws Exception
  {
    closeNodes(nodes, 0);
  }

  public void closeNode(Node node) throws Exception
  {
    // Unlike closeNodes, this also removes the node from the active project's navigation history
    // and always records the url for Reopen, even during close().
    contentManager.closeNode(node);
    getNavigator().removeNode(node);

    // Keep the last closed url for Reopen
    if (node instanceof UrlNode)
      setLastClosedUrl(((UrlNode) node).getUrl());
  }

  /**
   * @return the node shown in the Content pane.
   * @see #setActiveNode
   */
  public Node getActiveNode() {
    return getContentManager().getActiveNode();
  }

  /**
   * The content pane is made visible afterwards if it was hidden.
   */
  public void openNodes(Node[] nodes, Node activeNode) throws Exception {
    getContentManager().openNodes(nodes, activeNode);
    if (!isContentPaneVisible())
      setContentPaneVisible(true) ;
  }

  /**
   * Opens the node in the Content pane.
   *
   * @see #getActiveNode
   */
  public void setActiveNode(Node node, Class viewerClass, boolean openView) throws Exception
  {
    // The two-argument overload passes a null viewer class; the content pane is shown afterwards
    // if it was hidden.
    getContentManager().openNodeAs(node, viewerClass, openView);
    if (!isContentPaneVisible())
      setContentPaneVisible(true) ;
  }

  public void setActiveNode(Node node, boolean openView) throws Exception {
    setActiveNode(node, null, openView);
  }

  public boolean isOpenNode(Project project)
  {
    return getContentManager().containsProject(project);
  }

  public boolean isOpenNode(Node node)
  {
    return getContentManager().containsNode(node);
  }

  /**
   * Compares projects by identity, so only nodes whose getProject() is that same instance are
   * returned; a node open in several frames appears once.
   */
  public static Node[] getAllOpenNodes(Project proj) {
    ArrayList tmp = new ArrayList();
    Node[] nodes = getAllOpenNodes();
    for (int count = 0; count < nodes.length; count++)
      if (nodes[count].getProject() == proj
          && !tmp.contains(nodes[count]))
        tmp.add(nodes[count]);
    return (Node[]) tmp.toArray(Node.EMPTY_ARRAY);
  }

  /**
   * @return the nodes open in any Browser.
   */
  public static Node[] getAllOpenNodes()
  {
    // Walks the frames most recently activated first and keeps the first occurrence of each node.
    ArrayList tmp = new ArrayList();
    Browser[] browsers = getBrowsers();
    for (int count = 0; count < browsers.length; count++)
    {
      Node[] nodes = browsers[count].getOpenNodes();
      for (int jx = 0; jx < nodes.length; jx++)
        if (!tmp.contains(nodes[jx]))
          tmp.add(nodes[jx]);
    }
    return (Node[]) tmp.toArray(Node.EMPTY_ARRAY);
  }

  /**
   * Same filter as getAllOpenNodes(Project), but only over this frame's open nodes.
   */
  public Node[] getOpenNodes(Project proj) {
    ArrayList tmp = new ArrayList();
    Node[] nodes = getOpenNodes();
    for (int count = 0; count < nodes.length; count++)
      if (nodes[count].getProject() == proj
          && !tmp.contains(nodes[count]))
        tmp.add(nodes[count]);
    return (Node[]) tmp.toArray(Node.EMPTY_ARRAY);
  }

  public Node[] getOpenNodes() {
    return getContentManager().getNodes();
  }

  public int getOpenNodeCount() {
    return getContentManager().getContentViewCount();
  }

  public void closeProject(Project proj) throws Exception {
    getProjectView().closeProject(proj);
  }

  /**
   * The active project group wins; the active project is returned only when no group is active.
   */
  public RootNode getActiveRoot()
  {
    return getActiveProjectGroup() != null ? getActiveProjectGroup() : getActiveProject();
  }

  public ProjectGroup getActiveProjectGroup()
  {
    return getProjectView().getActiveProjectGroup();
  }

  /**
   * @return the active project unless it is the default project, else null.
   */
  public Project getActiveUserProject() {
    Project proj = getActiveProject();
    if (proj != null && !proj.equals(getDefaultProject()))
      return proj;
    else
      return null;
  }

  public Project getActiveProject() {
    return getProjectView().getActiveProject();
  }

  public void setActiveProject(ProjectGroup group, Project proj) throws Exception {
    getProjectView().setActiveProject(group, proj);
  }

  public void setActiveProject(Project proj) throws Exception {
    setActiveProject(null, proj);
  }

  /**
   * @return the ProjectView which represents the Project pane.
   */
  public ProjectView getProjectView() {
    return projectView;
  }

  // Timers that show a wait message after a delay.
  private ArrayList waitTimers;
  /**
   * One wait window per frame, reused by waitMessage and disposed either by clearWaitMessages or
   * by a waitMessage call with nothing to show.
   */
  private WaitMessageWindow waitWindow;

  /**
   * Stops all pending wait message timers and closes the wait window.
   */
  public void clearWaitMessages() {
    // The timers are stopped under the list's lock and the list is then dropped; delayWaitMessage
    // creates a new one on its next call.
    if (waitTimers != null) {
      synchronized (waitTimers) {
        for (int count = 0; count < waitTimers.size(); count++)
          ( (Timer) waitTimers.get(count)).stop();
      }
      waitTimers = null;
    }
    // Also closes a wait window that is already showing.
    if (waitWindow != null) {
      waitWindow.dispose();
      waitWindow = null;
    }
  }

  /**
   * Shows a wait message after <code>time</code> milliseconds unless
   * the wait messages are cleared before.
   * @param time, the delay in milliseconds.
   * @param title, the window title.
   * @param message, the message to display.
   * @see #waitMessage
   */
  public void delayWaitMessage(int time, final String title, final String message) {
    // Each call adds its own timer, so several delayed messages can be pending at once.
    if (waitTimers == null)
      waitTimers = new ArrayList();
    // The timer's work is done by the listener added below.
    final Timer timer = new Timer(time, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      }
    });

    timer.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Shows the message, stops the timer and removes it from the list if the list still
        // exists, since clearWaitMessages may have dropped it.
        waitMessage(title, message);
        timer.stop();
        if (waitTimers != null) {
          waitTimers.remove(timer);
        }
      }
    });

    // One shot: the timer fires once, time milliseconds after start.
    timer.setRepeats(false);

    waitTimers.add(timer);

    timer.start();
  }

  /**
   * Shows a wait window with the given title and message. If both are
   * empty, the wait window is closed instead.
   *
   * @param title, the window title.
   * @param message, the message to display.
   * @see #delayWaitMessage
   */
  public void waitMessage(String title, String message) {
    // A non-null, non-empty title or message shows the window; passing null or empty for both
    // closes it instead.
    if ( (title != null && !"".equals(title)) ||
        (message != null && !"".equals(message))) {

      // The window is created on first use and afterwards only gets its title and text updated.
      if (waitWindow == null)
        waitWindow = new WaitMessageWindow(this, title, message);
      else {
        waitWindow.setTitle(title);
        waitWindow.setText(message);
      }
      waitWindow.show();
    }
    else if (waitWindow != null) {
      waitWindow.dispose();
      waitWindow = null;
    }
  }

  /**
   * Removes the group from the registry and from the toolbar pane of every open frame.
   */
  public static void removeToolBarGroup(ActionGroup actions) {
    toolBarGroups.remove(actions);
    Browser[] browsers = getBrowsers();
    for (int i = 0; i < browsers.length; i++)
      browsers[i].toolBarPane.removeGroup(actions);
  }

  /**
   * The index applies to the registry and to each frame's toolbar pane, keeping them in the same
   * order; an index outside 0 to size throws IndexOutOfBoundsException from ArrayList.add before
   * any frame changes.
   */
  public static void addToolBarGroup(int index, ActionGroup actions) {
    toolBarGroups.add(index, actions);
    Browser[] browsers = getBrowsers();
    for (int i = 0; i < browsers.length; i++)
      browsers[i].toolBarPane.addGroup(index, actions);
    // In verbose mode each added group's short text is printed to standard output.
    if (PrimeTime.isVerbose())
      System.out.println("  addToolBarGroup: " + actions.getShortText());
  }

  /**
   * Adds a toolbar to every Browser.
   *
   * @param actions, the group of actions to appear on this toolbar.
   */
  public static void addToolBarGroup(ActionGroup actions) {
    // Appends the group at the end of the registry and of every open frame's toolbar pane.
    toolBarGroups.add(actions);
    Browser[] browsers = getBrowsers();
    for (int i = 0; i < browsers.length; i++)
      browsers[i].toolBarPane.addGroup(actions);
    if (PrimeTime.isVerbose())
      System.out.println("  addToolBarGroup: " + actions.getShortText());
  }

  /**
   * @return all registered toolbar groups.
   */
  static public
  ActionGroup[] getToolBarGroups()
  {
    // toArray fills the presized array, so callers get a snapshot they can change without touching
    // the registry.
    ActionGroup[] result = new ActionGroup[toolBarGroups.size()];
    result = (ActionGroup[])toolBarGroups.toArray(result);
    return result;
  }

  static public
  ActionGroup getToolBarGroup(int i)
  {
    // An index outside the registry throws IndexOutOfBoundsException.
    return (ActionGroup) toolBarGroups.get(i);
  }

  static public
  int getToolBarGroupCount()
  {
    return toolBarGroups.size();
  }

  public BrowserToolBarPane getToolBarPane()
  {
    return toolBarPane;
  }

  /**
   * Removes the group from the registry and from the menu bar of every open frame.
   */
  public static void removeMenuGroup(ActionGroup actions) {
    menuGroups.remove(actions);
    Browser[] browsers = getBrowsers();
    for (int i = 0; i < browsers.length; i++)
      browsers[i].menuBar.removeGroup(actions);

  }

  /**
   * As with toolbars, the same index is used for the registry and each frame's menu bar, and an
   * out-of-range index throws before any frame changes.
   */
  public static void addMenuGroup(int index, ActionGroup actions) {
    menuGroups.add(index, actions);
    Browser[] browsers = getBrowsers();
    for (int i = 0; i < browsers.length; i++)
      browsers[i].menuBar.addGroup(index, actions);
    if (PrimeTime.isVerbose())
      System.out.println("  addMenuGroup: " + actions.getShortText());
  }

  /**
   * Adds a menu to every Browser.
   *
   * @param actions, the group of actions to appear on this menu.
   */
  public static void addMenuGroup(ActionGroup actions) {
    // Appends the group at the end of the registry and of every open frame's menu bar.
    menuGroups.add(actions);
    Browser[] browsers = getBrowsers();
    for (int i = 0; i < browsers.length; i++)
      browsers[i].menuBar.addGroup(actions);
    if (PrimeTime.isVerbose())
      System.out.println("  addMenuGroup: " + actions.getShortText());
  }

  /**
   * @return all registered menu groups.
   */
  static public
  ActionGroup[] getMenuGroups()
  {
    // Returns a snapshot array of the registry in menu order.
    ActionGroup[] result = new ActionGroup[menuGroups.size()];
    result = (ActionGroup[])menuGroups.toArray(result);
    return result;
  }

  static public
  ActionGroup getMenuGroup(int i)
  {
    return (ActionGroup) menuGroups.get(i);
  }

  static public
  int getMenuGroupCount()
  {
    return menuGroups.size();
  }

  /**
   * Sets a navigation mark at the node.
   */
  public void navigateMark(Node node) {
    // Marks go into the history of the active project, or of the default project when none is
    // active.
    getNavigator().mark(node);
  }

  public void navigateTo(Node node, Class type) throws Exception {
    getNavigator().navigateTo(node,type);
  }

  public void navigateTo(Node node) throws Exception {
    getNavigator().navigateTo(node);
  }

  /**
   * @param distance, how many steps to move in the navigation history.
   */
  public void navigateTo(int distance) throws Exception {
    getNavigator().navigateTo(distance);
  }

  /**
   * @return the navigation history of the active project, or of the
   * default project if there is none.
   */
  NavigationHistory getNavigator() {
    // Histories are kept per project in this frame; with no active project the default project's
    // history is used.
    Project proj = getActiveProject();
    if (proj == null)
      proj = getDefaultProject() ;

    // A history is created the first time a project is navigated in this frame and kept until the
    // project is closed.
    NavigationHistory nh = (NavigationHistory) navigators.get(proj);
    if (nh == null) {
      nh = new NavigationHistory(this);
      navigators.put(proj, nh);
    }
    return nh;
  }

  public boolean isStatusPaneVisible() {
    return statusView.isVisible();
  }

  /**
   * The status bar is added to or removed from grid row 2 rather than only hidden.
   */
  public void setStatusPaneVisible(boolean visible) {
    statusView.setVisible(visible);
    if (visible) {
      getContentPane().add(statusView, statusConstraints);
      // The UI tree is refreshed on add so a look and feel change made while the bar was detached
      // from the frame is applied to it.
      SwingUtilities.updateComponentTreeUI(statusView);
    }
    else
      getContentPane().remove(statusView);
    getContentPane().doLayout();
  }

  public boolean isMessagePaneVisible() {
    return messageView.isVisible();
  }

  /**
   * Shows or hides the message pane, unless the messages are shown in
   * their own visible dialog.
   */
  public void setMessagePaneVisible(boolean visible) {
    // Does nothing while the messages are shown in their own visible dialog; otherwise collapses
    // or restores the bottom side of mainSplit, and a shown pane gets at least 100 pixels.
    if (messageView != null && (messageView.getMessageViewDialog() == null || !messageView.getMessageViewDialog().isVisible())) {
      mainSplit.setComponentShown(visible, messageView);
      mainSplit.keepMinimumSize(visible, messageView);
    }
  }

  /**
   * Hides the project, structure and message panes, or shows them again
   * if all of them are hidden.
   */
  public void toggleCurtain() {
    // Shows the three side panes only when none of them is displayed; otherwise hides all three.
    boolean show = !projectView.isDisplayed() && !structureView.isDisplayed() && !messageView.isDisplayed();
    setProjectPaneVisible(show);
    setStructurePaneVisible(show);
    // Hiding always includes the message pane, but showing brings it back only if it has tabs, so
    // an empty message pane stays hidden.
    if (!show || messageView.getTabCount() > 0)
      setMessagePaneVisible(show);
    repaint();
  }

  public boolean isStructurePaneVisible() {
    return structureView.isVisible();
  }

  public void setStructurePaneVisible(boolean visible) {
    // Returns early while the structure view is not built yet.
    if (structureView == null)
      return;
    projectSplit.setComponentShown(visible, structureView);
    // The left half of contentSplit stays shown while either the structure view or the project
    // view is displayed; hiding both hides the whole left side.
    boolean leftVisible = visible || projectView.isDisplayed();
    contentSplit.setComponentShown(leftVisible, projectSplit);
    projectSplit.keepMinimumSize(visible, structureView);
  }

  public boolean isContentPaneVisible() {
    return contentManager.isVisible();
  }

  public void setContentPaneVisible(boolean visible) {
    // Returns early while the content manager is not built yet during construction.
    if (contentManager == null)
      return;
    // Collapses or restores the right side of contentSplit, giving a shown pane at least 100
    // pixels.
    contentSplit.setComponentShown(visible, contentManager);
    contentSplit.keepMinimumSize(visible, contentManager);
    repaint();
  }

  public boolean isProjectPaneVisible() {
    return projectView.isVisible();
  }

  /**
   * Puts the message view back below the content, later on the event
   * dispatch thread.
   */
  protected void addMessagePane() {
    // Runs later on the event dispatch thread, after the current event has been handled.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        mainSplit.setBottomComponent(messageView);
      }
    });
  }

  public void setProjectPaneVisible(boolean visible) {
    // Returns early while the project view is not built yet.
    if (projectView == null)
      return;
    projectSplit.setComponentShown(visible, projectView);
    // Mirrors setStructurePaneVisible: the left side stays while the structure view is displayed.
    boolean leftVisible = visible || structureView.isDisplayed();
    contentSplit.setComponentShown(leftVisible, projectSplit);
    projectSplit.keepMinimumSize(visible, projectView);
  }

  public boolean isToolBarPaneVisible() {
    return toolBarPane.isVisible();
  }

  public void setToolBarPaneVisible(boolean visible) {
    // Returns early during construction, before the toolbar pane exists.
    if (toolBarPane == null)
      return;
    // Like the status bar, the toolbar pane is removed from the grid when hidden and refreshed for
    // the current look and feel when added back.
    toolBarPane.setVisible(visible);
    if (visible) {
      getContentPane().add(toolBarPane, toolBarConstraints);
      SwingUtilities.updateComponentTreeUI(toolBarPane);
    }
    else
      getContentPane().remove(toolBarPane);
    getContentPane().validate();
  }

  /**
   * @return true if any file extension is registered for project groups.
   */
  private boolean hasProjectGroupTypes() {
    // Decides whether dialogs mention project groups as well as projects.
    return FileType.getRegisteredExtensions(ProjectGroup.class).length > 0;
  }

  /**
   * Opens a project, a project group or a file.
   * @param url, what to open.
   * @param project, the project a file is opened in; the default project
   * if null.
   * @param addToProject, if true the opened file is added to the selected
   * container in the Project pane, or else to the project.
   */
  public void doOpen(Url url, Project project, boolean addToProject) {
    // No exception escapes: assertion messages and other failures go to the status view, and a
    // file with no viewers gets its own message.
    try {
      // A project url activates the project and shows the project pane if it was hidden.
      if (Project.isProjectUrl(url)) {
        Project proj = Project.getProject(url);
        getProjectView().setActiveProject(proj);
        if (!isProjectPaneVisible())
          setProjectPaneVisible(true);
        setLastOpenedUrl(url);
        return;
      }
      // A project group url activates the group with no project.
      if (ProjectGroup.isProjectGroupUrl(url)) {
        ProjectGroup group = ProjectGroup.getProjectGroup(url);
        getProjectView().setActiveProject(group, null);
        setLastOpenedUrl(url);
        return;
      }
      // Any other url becomes a node of the given project, or of the default project when none is
      // given, and is opened.
      if (project == null)
        project = getDefaultProject();
      Node node = project.getNode(url);
      setActiveNode(node, true);
      // When adding, the node's parent becomes the node selected in the project view if it is a
      // container, otherwise the project itself.
      if (addToProject) {
        Node selected = getProjectView().getSelectedNode();
        if (selected != null && selected instanceof NodeContainer)
          node.setParent(selected);
        else
          node.setParent(project);
      }
      // setLastOpenedUrl also removes the url from the reopen list and remembers its directory.
      setLastOpenedUrl(url);
      getStatusView().setText(Strings.format(Res.openedStatus, url.getFullName()));
    }
    catch (AssertionException e) {
      getStatusView().setText(e.getMessage(), 2);
    }
    catch (NoViewersException e) {
      getStatusView().setText(Strings.format(Res.noViewersStatus, url.getFileObject().getName()), 1);
    }
    catch (Exception e) {
      getStatusView().setText(e.toString(), 2);
    }
  }

  public void doOpen(File file, boolean addToProject) {
    doOpen(new Url(file), null, addToProject);
  }

  /**
   * Asks for files and opens them. When they are added to the project,
   * files that do not exist yet are opened only after confirmation.
   */
  public void openFile(boolean addToProject) {
    // The chooser allows several files, and each is opened in the active project in turn.
    UrlChooser urlChooser = new UrlChooser(this);
    urlChooser.setMultiSelectionEnabled(true);
    FileType.customizeUrlChooser(urlChooser);
    urlChooser.setTitle(Res.openFileTitle);
    urlChooser.setVisible(true);
    urlChooser.dispose();
    Url[] urls = urlChooser.getUrls();
    if (urls != null) {
      for (int i = 0; i < urls.length; i++) {
        Url url = urls[i];
        // Cancel or closing the dialog skips only this file, and the loop goes on.
        if (addToProject && !VFS.exists(url)
            && JOptionPane.showConfirmDialog(this, Res.createFilePrompt, url.getFullName(),
                                             JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
          getStatusView().setText(Strings.format(Res.fileNotCreatedStatus, url.getFullName()));
          url = null;
        }
        // A null url here means the user declined creating it, so only that file is skipped.
        if (url != null)
          doOpen(url, getProjectView().getActiveProject(), addToProject);
      }
    }
  }

  /**
   * Asks for a project or project group file and opens it.
   */
  public void openProjectFile() {
    // A null url from the chooser means the dialog was cancelled.
    Url url = chooseProjectFile();
    if (url != null) {
      // The error text mentions project groups only when a project group file type is registered.
      if (!Project.isProjectUrl(url) && !ProjectGroup.isProjectGroupUrl(url)) {
        JOptionPane.showMessageDialog(this, hasProjectGroupTypes() ? Res.notProjectOrGroupMessage : Res.notProjectMessage,
                                      url.getFullName(), JOptionPane.ERROR_MESSAGE, null);
        return;
      }
      // A url that does not exist yet is opened only after the user confirms; declining leaves a
      // status message and opens nothing.
      if (!VFS.exists(url)
          && JOptionPane.showConfirmDialog(this, Res.createProjectPrompt, url.getFullName(),
                                           JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
        getStatusView().setText(Strings.format(Res.projectNotCreatedStatus, url.getFullName()));
        return;
      }
      doOpen(url, getProjectView().getActiveProject(), false);
    }
  }

  /**
   * Only project and project group types are offered; returns null when the chooser is cancelled.
   */
  public Url chooseProjectFile() {
    UrlChooser urlChooser = new UrlChooser(this);
    urlChooser.setMultiSelectionEnabled(false);
    FileType.customizeUrlChooser(urlChooser, false, true);
    urlChooser.setTitle(hasProjectGroupTypes() ? Res.openProjectOrGroupTitle : Res.openProjectTitle);
    urlChooser.setVisible(true);
    urlChooser.dispose();
    return urlChooser.getUrl();
  }

  /**
   * Remembers the nearest existing directory of <code>url</code>.
   */
  public static void setLastDirectoryUrl(Url url) {
    // Walks up the parents until a directory is found, so a url for src/A.java keeps src; when no
    // parent is a directory the last directory stays unchanged.
    for (; url != null && !VFS.isDirectory(url); url = url.getParent()) {}
    if (url != null)
      lastDirectory = url;
  }

  /**
   * Remembers the nearest existing directory of <code>file</code>.
   */
  public static void setLastDirectory(File file) {
    // Same walk over File parents; a null or fully non-directory path leaves the last directory
    // unchanged.
    for (; file != null && !file.isDirectory(); file = file.getParentFile()) {}
    if (file != null)
      lastDirectory = new Url(file);
  }

  public static Url getLastDirectoryUrl() {
    return lastDirectory;
  }

  /**
   * Converts the stored Url to a File on every call.
   */
  public static File getLastDirectory() {
    return lastDirectory.getFileObject();
  }

  /**
   * A url is not kept both as last opened and in the reopen list: it is removed from the list here
   * and pushed again by setLastClosedUrl when its node closes.
   */
  public void setLastOpenedUrl(Url url) {
    lastOpenedUrl = url;
    HistoryPropertyGroup.removeReopenUrl(url);
    setLastDirectoryUrl(url);
  }

  public Url getLastOpenedUrl() {
    return lastOpenedUrl;
  }

  /**
   * Pushes the url onto the reopen history used by the Reopen menu.
   */
  public void setLastClosedUrl(Url url) {
    lastClosedUrl = url;
    HistoryPropertyGroup.pushReopenUrl(url);
  }

  public Url getLastClosedUrl() {
    return lastClosedUrl;
  }

  /**
   * Gets the currently active Browser instance.
   *
   * @return the active Browser, or null if there is none.
   */
  static public
  Browser getActiveBrowser()
  {
    return activeBrowserRef != null ? (Browser) activeBrowserRef.get() : null;
  }

  /**
   * @return the Browsers in the order they were created.
   */
  synchronized static public
  Browser[] getBrowsersNonZ()
  {
    // Copies live frames into a temporary array, skipping cleared references, and trims it to the
    // count; for example three references with the middle one cleared give a two-element array.
    int end = browserList.size();
    int counter = 0;
    Browser[] tmp = new Browser[end];
    for (int idx = 0; idx < end; idx++)
    {
      tmp[counter] = (Browser)
                     ((WeakReference) browserList.get(idx)).get();
      if(null != tmp[counter])
        counter++;
    }
    Browser[] result = new Browser[counter];
    System.arraycopy(tmp, 0, result, 0, counter);
    return result;
  }

  /**
   * @return the Browsers, most recently activated first.
   */
  synchronized static public
  Browser[] getBrowsers()
  {
    // Reads the stack from top to bottom, so index 0 is the active frame; a stack A, B, C with C
    // on top gives C, B, A.
    int size = browserStack.size();
    int counter = 0;
    Browser[] tmp = new Browser[size];
    for (int idx = size - 1 ; idx >= 0 ; --idx)
    {
      tmp[counter] = (Browser)
                     ((WeakReference) browserStack.get(idx)).get();
      if(null != tmp[counter])
        counter++;
    }

    Browser[] result = new Browser[counter];
    System.arraycopy(tmp, 0, result, 0, counter);
    return result;
  }

  /**
   * Counts stack entries, including any whose frame has been collected, so getBrowsers().length
   * can be smaller.
   */
  static public
  int getBrowserCount()
  {
    return browserStack.size();
  }

  public static String getIDELookAndFeelClassName()
  {
    return lookAndFeelClassName;
  }

  public static void setIDELookAndFeelClassName(String className)
  {
    try
    {
      // Instantiates the class through ClassResolver and installs it; a class that is not a
      // LookAndFeel fails the cast and is handled by the catch below.
      UIManager.setLookAndFeel((LookAndFeel) ClassResolver.resolve(className).newInstance());

      UIManager.put("ComboBox.actionMap", null);

      // The name is stored only after the new look and feel was installed.
      lookAndFeelClassName = className;

      // Each frame's component tree is refreshed, and the message view is updated on its own as
      // well.
      final Browser[] browsers = Browser.getBrowsers();

      for (int i = 0; i < browsers.length; i++)
      {
        SwingUtilities.updateComponentTreeUI(browsers[i]);

        MessageView mv = browsers[i].getMessageView();
        if(null != mv)
          mv.updateUI();
      }
    }
    catch (Exception e)
    {
      // Any failure is reported on the active frame's status bar, if there is one, and leaves the
      // stored name unchanged.
      final Browser browser = getActiveBrowser();
      if (browser != null)
        browser.getStatusView().setText(Strings.format(Res.lookAndFeelFailedStatus, className, e.toString()), 2);
    }
  }

  synchronized public static Project getDefaultProject()
  {
    // Loads the project once under the class lock and returns the same instance afterwards;
    // changing defaultProjectUrl later does not replace it.
    if(null == defaultProject)
    {
      Url defaultProjUrl = getDefaultProjectUrl();
      try
      {
        defaultProject = Project.getProject(defaultProjUrl);
      }
      catch(InvalidUrlException ex)
      {
        // An invalid url becomes an AssertionException, so a bad default project url fails the
        // first caller.
        throw new AssertionException();
      }
    }
    return defaultProject;
  }

  public static Url getDefaultProjectUrl()
  {
    return defaultProjectUrl;
  }

  public static void setDefaultProjectUrl(Url url)
  {
    defaultProjectUrl = url;
  }

  public static void setSmallBrowserIcon(Icon icon)
  {
    smallIcon = icon;
    final Browser[] browsers = getBrowsers();
    // The image is built once and applied to every open frame; new frames get the small icon in
    // initComponents.
    final Image icon_image = Util.makeIconImage(icon);
    for (int i = 0; i < browsers.length; i++) {
      browsers[i].setIconImage(icon_image);
    }
  }

  public static Icon getSmallBrowserIcon() {
    return smallIcon;
  }

  /**
   * Gives any other frame the same window icon as the browsers; a null frame is ignored.
   */
  public static void applyBrowserIcon(Frame frame) {
    if (frame != null) {
      final Icon icon = getSmallBrowserIcon();
      frame.setIconImage(Util.makeIconImage(icon));
    }
  }

  public static void setBrowserIcon(Icon icon) {
    browserIcon = icon;
  }

  public static Icon getBrowserIcon()
  {
    return browserIcon;
  }

  public static String getApplicationName()
  {
    return applicationName;
  }

  public static void setApplicationName(String name)
  {
    // A null name throws UnsupportedOperationException; any other string is stored.
    if(null != name && name.length() >= 0)
      applicationName = name;
    else
      throw new UnsupportedOperationException();
  }

  /**
   * Builds the window title from the browser title and the active node
   * or project, clipping the path to <code>clipLen</code> if positive.
   */
  String buildTitle(int clipLen)
  {
    // Falls back to the active project when no node is active; with browser title T and a node
    // whose long display name is N the result is T - N, and with neither it is T alone.
    Node node = getActiveNode();
    if(node == null)
      node = getActiveProject();
    String title = null;
    if (node != null)
      title = browserTitle + " - " +
        ( clipLen > 0 ? ClipPath.clipMenuItemPath(node.getLongDisplayName(), clipLen) : node.getLongDisplayName()) ;
    else
      title = browserTitle;

    return title;
  }

  public void updateTitle()
  {
    // Skipped while close() runs; always uses the full, unclipped name (clipLen -1).
    if(!closing)
      setTitle(buildTitle(-1));
  }

  /**
   * @return String, the current browser title
   */
  public static String getBrowserTitle()
  {
    return browserTitle;
  }

  /**
   * Sets the browser title and updates the title of every Browser.
   */
  public static void setBrowserTitle(String title)
  {
    // A null title throws UnsupportedOperationException; otherwise every open frame's title is
    // rebuilt.
    if (title != null && title.length() >= 0)
    {
      browserTitle = title;
      final Browser[] browsers = getBrowsers();
      for (int i = 0; i < browsers.length; i++)
        browsers[i].updateTitle();
    }
    else
      throw new UnsupportedOperationException();
  }

  /**
   * @return the Browser containing <code>comp</code>, or the active
   * Browser if there is none.
   */
  public static Browser findBrowser(Object comp) {
    // Walks up the parent chain; a component not inside a Browser, a null, or an object that is
    // not a component all end in the active Browser.
    if (comp instanceof Browser)
      return (Browser) comp ;

    if (comp instanceof Component)
      return findBrowser(((Component) comp).getParent()) ;

    return getActiveBrowser();
  }

  public static Url getApplicationUserHome() {
    return applicationUserHome;
  }

  /**
   * Write once: later calls after a non-null value has been stored are ignored.
   */
  public static void setApplicationUserHome(Url applicationUserHome) {
    if (Browser.applicationUserHome == null)
      Browser.applicationUserHome = applicationUserHome;
  }

  public static Property getProperty() {
    return property;
  }

  /**
   * Write once, like setApplicationUserHome.
   */
  public static void setProperty(Property property) {
    if (Browser.property == null)
      Browser.property = property;
  }

  /**
   * contentOnly is passed through to ContentView; the one-argument overload passes false.
   */
  static public
  void registerNodeViewerFactory(NodeViewerFactory factory,
                                 boolean contentOnly)
  {
    ContentView.registerViewerFactory(factory, contentOnly);
  }

  static public
  void registerNodeViewerFactory(NodeViewerFactory factory)
  {
    ContentView.registerViewerFactory(factory, false);
  }

  /**
   * Periodically updates the registered buttons and combos.
   */
  protected class UpdateTimer extends Timer {
    /**
     * Owning frame, compared with the active Browser so that only the active frame's controls are
     * updated.
     */
    private final Browser browser;
    /**
     * Holds both ActionButton and ActionCombo controls; Updater tells them apart by type.
     */
    private ArrayList buttons;

    public int getButtonCount() {
      return buttons.size();
    }

    /**
     * Removes every control and stops the timer until a control is added again.
     */
    public void clearButtons()
    {
      buttons.clear();
      stop();
    }

    /**
     * The timer stops when the last control is removed and restarts when one is added.
     */
    public void removeCombo(ActionCombo action) {
      buttons.remove(action);
      if (buttons.size() == 0)
        stop();
    }

    public void removeButton(ActionButton action) {
      buttons.remove(action);
      if (buttons.size() == 0)
        stop();
    }

    public void addCombo(ActionCombo action) {
      buttons.add(action);
      if (!isRunning())
        start();
    }

    public void addButton(ActionButton action) {
      buttons.add(action);
      if (!isRunning())
        start();
    }

    /**
     * The no-op listener satisfies the Timer constructor; the Updater added right after does the
     * work every delay milliseconds, repeating by default.
     */
    public UpdateTimer(int delay) {
      super(delay, noOpListener);
      browser = Browser.this;
      this.buttons = new ArrayList();

      addActionListener(new Updater());
    }

    /**
     * Swing timers fire on the event dispatch thread, so each tick runs alongside the other UI
     * code.
     */
    protected class Updater implements ActionListener {
      public void actionPerformed(ActionEvent evt) {

        // Only the active browser is updated, and only while no events are pending.
        if (getActiveBrowser() != browser)
          return;

        // A tick is skipped when this frame is not the active one or when any event is waiting in
        // the system event queue, so updates wait until pending input has been handled.
        if (Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent() != null)
          return;

        // Only showing controls whose action is an UpdateableAction are updated, with the
        // control's source as the argument.
        synchronized (buttons)
        {
          for (int count = 0; count < buttons.size(); count++)
          {
            if (buttons.get(count) instanceof ActionButton) {
              final ActionButton comp = (ActionButton) buttons.get(count);
              final Action action = comp.getAction();

              if (comp.isShowing() && action instanceof UpdateableAction)
              {
                final UpdateableAction ua = (UpdateableAction) action;
                ua.update(comp.getSource());
                // State actions also get a repaint so the drawn control follows the updated state.
                if(ua instanceof StateAction)
                  comp.repaint();
              }
            }
            else {
              final ActionCombo comp = (ActionCombo) buttons.get(count);
              final Action action = comp.getAction();

              if (comp.isShowing() && action instanceof UpdateableAction) {
                final UpdateableAction ua = (UpdateableAction) action;
                ua.update(comp.getSource());
              }
            }
          }
        }
      }
    }
  }

  /**
   * Split pane that can collapse one side and later bring it back at the divider location and
   * resize weight it had; used for all three nested panes of the frame.
   */
  private class IdeSplitPane extends ProportionalSplitPane {
    private final Browser browser;
    /**
     * Divider location and weight captured while both sides were visible, restored by
     * setComponentShown when a hidden side comes back.
     */
    private double savedWeight;
    private int savedDivider;
    /**
     * Copy of the constructor's proportional flag; while it is set, setDividerLocation ignores
     * moves unless both sides are visible.
     */
    private boolean proportional2;

    /**
     * Zero minimum size, so an enclosing split pane can move its divider all the way across this
     * one.
     */
    public Dimension getMinimumSize() {
      return new Dimension(0, 0);
    }

    /**
     * Runs on each look and feel change: records the look and feel's divider size in the shared
     * dividerSize, sets the divider size to 0 when the pane has more than two children and not
     * both sides are visible, and removes the F6 and F8 divider keys.
     */
    public void updateUI()
    {
      super.updateUI();
      if (this != null)
      {
        Browser.dividerSize = getDividerSize();
        if(getComponentCount() > 2 && !isBothVisible())
          setDividerSize(0);
        removeAllDividerKeys();
      }
    }

    public void paintBorder(Graphics g)
    {
      return;
    }

    /**
     * In a proportional pane the divider only moves while both sides are visible.
     */
    public void setDividerLocation(int location)
    {
      if (!proportional2 || isBothVisible())
        super.setDividerLocation(location);
    }

    /**
     * Remove divider accelerator keys F6 and F8
     */
    void removeDividerKeys(int tabFocusCondition) {
      // Removes the key from the map for the condition and from its parent, where Swing keeps the
      // look and feel's bindings.
      InputMap inputMap = getInputMap(tabFocusCondition);
      if (inputMap != null) {
        inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0));
        inputMap = inputMap.getParent();
        if (inputMap != null)
          inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0));
        inputMap = getInputMap(tabFocusCondition);
        inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
        inputMap = inputMap.getParent();
        if (inputMap != null)
          inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
      }
    }

    /**
     * Covers all three input map conditions a JComponent has.
     */
    void removeAllDividerKeys() {
      removeDividerKeys(JComponent.WHEN_IN_FOCUSED_WINDOW);
      removeDividerKeys(JComponent.WHEN_FOCUSED);
      removeDividerKeys(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Moves the divider so that a shown component gets at least 100 pixels.
     */
    void keepMinimumSize(boolean show, final JComponent comp){
      // Hiding does nothing here. For a horizontal pane 800 wide with the divider at 750, showing
      // the right component moves the divider to 700, since 800-750=50 is below 100; a pane 100
      // pixels or narrower is left alone.
      if (show) {
        final int height = getHeight();
        final int width = getWidth();
        final int divider = getDividerLocation();
        final int MINSIZE = 100;
        if (getOrientation() == HORIZONTAL_SPLIT) {
          if (getLeftComponent().equals(comp)) {
            if (width > MINSIZE && MINSIZE > divider)
              setDividerLocation(MINSIZE);
          }
          else if (width > MINSIZE && MINSIZE > width - divider)
            setDividerLocation(width - MINSIZE);
        }
        else if (getTopComponent().equals(comp)) {
          if (height > MINSIZE && MINSIZE > divider)
            setDividerLocation(MINSIZE);
        }
        else if (height > MINSIZE && MINSIZE > height - divider)
          setDividerLocation(height - MINSIZE);
      }
    }

    /**
     * Shows or hides one side of the split pane, keeping the divider
     * location and weight to restore later.
     */
    void setComponentShown(boolean show, JComponent comp) {
      // While both sides are visible, the current divider and weight are saved first so showing
      // can restore them later.
      final boolean visible = comp.isVisible();
      if (isBothVisible())
      {
        savedDivider = getDividerLocation();
        savedWeight = getResizeWeight();
      }

      int divPosition;
      double resizeWeight;
      int dividerSize;

      if(show) {
        // Showing an already visible side does nothing.
        if (visible)
          return;  // already done
        divPosition = savedDivider;
        resizeWeight = savedWeight;
        dividerSize = Browser.dividerSize;
      }
      else {
        // Hiding an already hidden side only forces the divider size back to 0; focus inside a
        // component being hidden moves to the frame first.
        if (!visible) {

          setDividerSize(0);
          return; // already done
        }
        else if (hasFocusWithin(comp))
          browser.requestFocus();
        // The divider goes to the pane's height when the hidden component is the bottom (or right)
        // one, to its width when it is the left (or top) one, and to 0 otherwise, and the divider
        // size becomes 0.
        divPosition = 0;
        resizeWeight = getResizeWeight();
        if (getBottomComponent().equals(comp))
          divPosition = getHeight();
        else if (getLeftComponent().equals(comp))
          divPosition = getWidth();
        dividerSize = 0;
      }
      // After the early returns, flipping visible always makes the component's visibility equal
      // show.
      comp.setVisible(!visible);
      setDividerSize(dividerSize);
      setResizeWeight(resizeWeight);
      setDividerLocation(divPosition);
    }

    /**
     * Searches the children recursively; the container itself is not checked.
     */
    boolean hasFocusWithin(Container container) {
      final Component[] components = container.getComponents();
      for(int ix = 0; ix < components.length; ix++) {
        if(components[ix] instanceof Container && hasFocusWithin((Container)components[ix]))
          return true;
        if(components[ix].hasFocus())
          return true;
      }
      return false;
    }

    /**
     * Hiding moved the divider, and JSplitPane keeps the location from just before in
     * getLastDividerLocation, so a collapsed pane reports its earlier size.
     */
    int getDividerPosition() {
      int divider;
      if (isBothVisible())
        divider = getDividerLocation();
      else
        divider = getLastDividerLocation();
      return divider;
    }

    /**
     * False while either side is missing; in a vertical pane the left and right components are the
     * top and bottom ones.
     */
    boolean  isBothVisible() {
      if (getLeftComponent() == null || getRightComponent() == null)
        return false;

      return getLeftComponent().isVisible() &&
          getRightComponent().isVisible();
    }

    /**
     * While a side is hidden the saved weight is reported, not the current one.
     */
    double getWeight() {
      double resizeWeight;
      if (isBothVisible())
        resizeWeight = getResizeWeight();
      else
        resizeWeight = savedWeight;
      return resizeWeight;
    }

    /**
     * Applies the weight and records the current divider as both the last and the saved location,
     * so a later hide and show returns here.
     */
    void setWeight(double weight) {
      setResizeWeight(weight);
      setLastDividerLocation(getDividerLocation());
      savedDivider = getDividerLocation();
      savedWeight = getResizeWeight();
    }

    /**
     * Sets the divider location and keeps it as the one to restore.
     */
    void setDividerAndSave(int position) {
      // In a proportional pane with a side hidden, the override ignores the move, so savedDivider
      // keeps the unchanged location while the last divider location still receives position.
      setDividerLocation(position);
      setLastDividerLocation(position);
      savedDivider = getDividerLocation();
      savedWeight = getResizeWeight();
    }

    /**
     * Stores the owning frame for focus handling and keeps the proportional flag for the
     * setDividerLocation override; the name comes from the Res string given for each pane.
     */
    IdeSplitPane(boolean proportional, int orientation, String name) {
      super(proportional,orientation, true);
      browser = Browser.this;
      proportional2 = proportional;
      setName(name);
    }
  }
}
