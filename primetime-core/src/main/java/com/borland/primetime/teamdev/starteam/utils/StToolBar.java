/*
 * Builds the toolbar row shown above a tabbed items pane and switches it as the user changes tabs.
 * For each item type, init assembles one ActionToolBarPane on a background thread from three
 * parts: the view-level actions supplied by an EliteAdapterImpl, the standard group from
 * getActionGroup, and the adapter's component actions, with a diff action added for file panes.
 * setActivePane swaps which toolbar sits in the row and refreshes the right-aligned title text.
 * The pane-keyed and type-keyed maps are shared between that build thread and event-thread
 * callers, so all writes and the public entry points synchronize on the instance. The inner action
 * classes act on whichever pane is active, which they read through the static accessors.
 */
package com.borland.primetime.teamdev.starteam.utils;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionToolBarPane;
import com.borland.primetime.actions.StateAction;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.starteam.Global;
import com.borland.primetime.teamdev.starteam.StarTeamVCSOperations;
import com.borland.primetime.teamdev.starteam.StarTeamVCSUtils;
import com.borland.primetime.teamdev.starteam.ViewConfigDialog;
import com.borland.primetime.teamdev.starteam.ui.FolderPane;
import com.borland.primetime.teamdev.starteam.ui.ItemNode;
import com.borland.primetime.teamdev.starteam.ui.StarTeamFolderNodeViewer;
import com.borland.primetime.teamdev.starteam.ui.TabbedItemsPane;
import com.borland.primetime.util.Strings;
import com.caltalix.starteam.File;
import com.caltalix.starteam.Filter;
import com.caltalix.starteam.Folder;
import com.caltalix.starteam.Item;
import com.caltalix.starteam.Items;
import com.caltalix.starteam.QueryInfo;
import com.caltalix.starteam.Type;
import com.caltalix.starteam.View;
import com.caltalix.starteam.gui.EliteAdapterImpl;
import com.caltalix.starteam.gui.ItemListContext;
import com.caltalix.starteam.gui.ItemSelectionEvent;
import com.caltalix.starteam.gui.ItemSelectionListener;
import com.caltalix.starteam.gui.ViewContext;
import com.caltalix.starteam.gui.basic.DialogDisplayUtils;
import com.caltalix.starteam.gui.basic.ItemsPane;
import com.caltalix.starteam.gui.basic.ItemsPaneSelectionChangeEvent;
import com.caltalix.starteam.gui.basic.ItemsPaneSelectionListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class StToolBar {
  /**
   * Read-only text pane that shows the view configuration title in the second grid cell. It stays
   * null until init runs, and setActivePane skips it while null.
   */
  private JTextPane textPane;
  /**
   * Style named "ds" that updateTitle applies. It is right-aligned and uses the toolbar panel's
   * font family and size.
   */
  private Style titleStyle;
  private DefaultStyledDocument document;
  private JPanel placeholderPanel;
  /**
   * Row placed at the top of the tabbed pane. After init it is a one-row grid holding the active
   * type's toolbar followed by the title pane.
   */
  private JPanel toolBarPanel;
  private StarTeamFolderNodeViewer folderViewer;
  private TabbedItemsPane tabbedPane;
  /**
   * Maps an item type name to its ActionToolBarPane. Panes with the same type name end up sharing
   * the toolbar that was built last for that name.
   */
  private HashMap typePanes;

  /**
   * Maps each ItemsPane to the group built by getActionGroup. getShowViewRootFolder searches it
   * for the show-root toggle.
   */
  private HashMap actionGroups;
  /**
   * One group holding the adapter's view tool actions, added to every toolbar. It stays null when
   * the adapter returns no actions.
   */
  private ActionGroup viewActionGroup;

  /**
   * Maps each ItemsPane to its group of component actions: the adapter's actions, plus the diff
   * action on file panes.
   */
  private HashMap componentGroups;
  /**
   * Pane whose toolbar is on screen. Almost every inner action works on this pane, not on the pane
   * it was built for.
   */
  private ItemsPane activePane;
  private boolean visible;
  /**
   * Maps the identity hash of a wrapped ItemSelectionListener to a WeakReference to its adapter.
   * Being weak, the map alone does not keep an adapter alive.
   */
  private HashMap listenerRefs = new HashMap();


  /**
   * Static accessors let the inner action classes reach outer fields through an explicit instance.
   * Each returns the field as it is, which can be null before init.
   */
  static StarTeamFolderNodeViewer getFolderViewer(StToolBar aThis) {
    return aThis.folderViewer;
  }

  static ItemsPane getActivePane(StToolBar aThis) {
    return aThis.activePane;
  }

  static HashMap getTypePanes(StToolBar aThis) {
    return aThis.typePanes;
  }

  static HashMap getComponentGroups(StToolBar aThis) {
    return aThis.componentGroups;
  }

  static HashMap getActionGroups(StToolBar aThis) {
    return aThis.actionGroups;
  }

  static TabbedItemsPane getTabbedPane(StToolBar aThis) {
    return aThis.tabbedPane;
  }

  static ActionGroup getViewActionGroup(StToolBar aThis) {
    return aThis.viewActionGroup;
  }

  /**
   * Returns the group it stored so the call can be used inside an expression.
   */
  static ActionGroup setViewActionGroup(StToolBar aThis,
                                        ActionGroup anActionGroup) {
    aThis.viewActionGroup = anActionGroup;
    return anActionGroup;
  }

  /**
   * Builds the standard group in this order: refresh, find, descendants toggle, an optional
   * show-root toggle, view configuration, labels, a shortcut action for non-file types, and the
   * list/tree pair. For a non-file type whose name matches none of the known shortcut types, it
   * returns null instead of a group.
   */
  protected ActionGroup getActionGroup(ItemsPane paneParam) {
    ActionGroup ag = new ActionGroup();


    ag.add(new RefreshAction(Res.refreshItems, BrowserIcons.ICON_REFRESH));


    ag.add(new FindAction(Res.findTitle, VCSIcons.VCS_FIND));


    ag.add(new AllDescendantsAction(Res.allDescendants,
                                    VCSIcons.VCS_NO_DESCENDANTS));

    // The show-root toggle is only offered when the project's root folder has a parent. If the
    // project already starts at the top of the view, there is nothing above it to show.
    Folder stRootFolder = StarTeamVCSUtils.getStRootFolder(folderViewer.getContext().
        getNode().getProject());
    if ((stRootFolder != null) &&
        (stRootFolder.getParentFolder() != null)) {

      ag.add(new ShowViewRootFolderAction());
    }

    ViewConfigAction viewConfigAction = new ViewConfigAction(paneParam,
        Res.viewConfiguration, VCSIcons.VCS_VIEW_CONFIG);

    ag.add(viewConfigAction);

    ViewLabelAction viewLabelAction = new ViewLabelAction(Res.labels,
        VCSIcons.VCS_VIEW_LABEL);

    ag.add(viewLabelAction);

    // On a read-only view the labels button stays on the toolbar but is disabled here.
    if (paneParam.getCurrentFolder().getView().isReadOnly()) {
      viewLabelAction.setEnabled(false);
    }

    // File panes get no shortcut action. Other types pick their icon by type name. Example: a type
    // matching neither change request, task, topic nor the requirement component name makes the
    // whole method return null at the else branch.
    String typeNameLocal = paneParam.getType().getName();
    if (!typeNameLocal.equals(paneParam.getCurrentFolder().getServer().
                              getTypeNames().
                              FILE)) {

      Icon icon;

      if (typeNameLocal.equals(paneParam.getCurrentFolder().getServer().
                               getTypeNames().
                               CHANGEREQUEST)) {

        icon = VCSIcons.VCS_CRSHORTCUT;
      } else if (typeNameLocal.equals(paneParam.getCurrentFolder().getServer().
                                      getTypeNames().
                                      TASK)) {

        icon = VCSIcons.VCS_TASKSHORTCUT;
      } else if (typeNameLocal.equals(paneParam.getCurrentFolder().getServer().
                                      getTypeNames().
                                      TOPIC)) {

        icon = VCSIcons.VCS_TOPICSHORTCUT;
      } else {
        if (typeNameLocal.equals(Global.m_RequirementComponentName)) {

          icon = VCSIcons.VCS_REQUIREMENTSHORTCUT;
        } else {

          return null;
        }
      }

      ag.add(new ShortCutAction(Res.createShortCut, icon));
    }

    // List and tree actions are linked to each other so that choosing one clears the other. They
    // only appear for panes that support a tree view.
    if (paneParam.getSupportsTreeView()) {
      ListViewAction listViewAction = new ListViewAction(Res.listView,
          VCSIcons.VCS_LISTVIEW);

      TreeViewAction treeViewAction = new TreeViewAction(Res.treeView,
          VCSIcons.VCS_TREEVIEW);

      listViewAction.setOppAction(treeViewAction);
      treeViewAction.setOppAction(listViewAction);

      ag.add(listViewAction);
      ag.add(treeViewAction);
    }

    return ag;

  }

  /**
   * Returns the adapter cached for this exact listener object. Returns null when none was cached
   * or the weak reference has been cleared. The key is the identity hash, not equals, so two equal
   * but distinct listeners get separate adapters.
   */
  protected ItemsPaneSelectionListener findItemsPaneSelectionListener(final ItemSelectionListener
      wrappedListener) {

    // wrappers are cached by the identity of the wrapped listener so that
    // removing a listener finds the same wrapper that was added
    final Integer identityHashCode = new Integer(System.identityHashCode(
        wrappedListener));

    final WeakReference r = (WeakReference) listenerRefs.get(identityHashCode);

    ItemsPaneSelectionListener ipsl;
    if (r != null) {
      ipsl = (ItemsPaneSelectionListener) r.get();
    } else {
      ipsl = null;
    }
    return ipsl;
  }

  /**
   * Adapts pane selection events to the item-selection interface by rewrapping the source and
   * items in an ItemSelectionEvent. Reusing the cached adapter means an add and a later remove of
   * the same listener hand the pane the same object.
   */
  protected ItemsPaneSelectionListener toItemsPaneSelectionListener(final ItemSelectionListener
      wrappedListener,
      ItemsPane paneParam) {

    ItemsPaneSelectionListener listener = findItemsPaneSelectionListener(
        wrappedListener);

    if (listener == null) {

      final Integer identityHashCode = new Integer(System.identityHashCode(
          wrappedListener));

      listener = new ItemsPaneSelectionListener() {
        public void itemSelectionChanged(ItemsPaneSelectionChangeEvent event) {
          wrappedListener.itemSelectionChanged(new ItemSelectionEvent(
              event.getSource(), event.getItems()));
        }
      };


      // Only a weak reference is cached here, so a strong reference to the adapter must live
      // elsewhere, such as in the pane's listener list.
      listenerRefs.put(identityHashCode, new WeakReference(listener));
    }

    return listener;
  }

  /**
   * Shows the glass pane and moves focus to the content pane, then runs the work on a new thread.
   * When awt is true, that thread hands the runnable to the event thread with invokeAndWait and
   * waits, so the glass pane stays up until the runnable ends.
   */
  private static void runWithGlassPane(final Component comp, final
                                       Component glassPane,
                                       final Container contentPane,
                                       final boolean awt,
                                       final Runnable runnable,
                                       final Component focusComp) {

    final Runnable waitCursorRunnable = new Runnable() {
      public void run() {
        try {
          if (awt) {
            SwingUtilities.invokeAndWait(runnable);
          } else {
            runnable.run();
          }
        } catch (Exception ex) {
          if (ex instanceof InvocationTargetException) {
            Throwable th = ((InvocationTargetException) ex).
                           getTargetException();
            th.printStackTrace();
          }
        } finally {
          if (glassPane != null) {
            glassPane.setVisible(false);
            if (focusComp != null) {
              focusComp.requestFocus();
            }
          }
        }
      }
    };

    if (glassPane != null) {
      glassPane.setVisible(true);
    }
    if (contentPane != null) {
      contentPane.requestFocus();
    }

    (new Thread(waitCursorRunnable)).start();
  }

  /**
   * Takes the glass-pane path when the nearest Frame or Dialog ancestor is a JFrame or JDialog.
   * Otherwise the runnable runs with no indicator: queued with invokeLater when awt is true, or on
   * a new thread when it is false.
   */
  public static void waitAndRun(Component comp,
                                Runnable runnable,
                                Component focusComp,
                                boolean awt) {
    Window frame = findWindow(comp);
    if ((frame != null) &&
        (frame instanceof JFrame)) {
      JFrame jframe = (JFrame) frame;
      runWithGlassPane(comp, jframe.getGlassPane(), jframe.getContentPane(),
                       awt, runnable,
                       focusComp);
    } else if ((frame != null) &&
               (frame instanceof JDialog)) {
      JDialog jd = (JDialog) frame;
      runWithGlassPane(comp, jd.getGlassPane(), jd.getContentPane(), awt,
                       runnable,
                       focusComp);
    } else {
      if (awt) {
        SwingUtilities.invokeLater(runnable);
      } else {
        (new Thread(runnable)).start();
      }
    }
  }

  /**
   * Runs on a background thread with no focus component to restore. ViewContext.run uses this
   * path.
   */
  public static void waitAndRun2(Component comp,
                                 Runnable runnable) {
    waitAndRun(comp, runnable, null /*focusComp*/, false /*awt*/);
  }


  /**
   * Helper method to find the current ancestor Window/Frame/Dialog in the
   * component tree.
   *
   * @param comp the component to start searching from.
   * @return the current ancestor Window, Frame, or Dialog in the component
   *   tree.
   */
  private static Window findAncestorWindow(Component comp) {
    // Reaching a null parent, or starting from null, yields JOptionPane's shared root frame
    // instead of null. A Window that is neither a Frame nor a Dialog is passed over and the search
    // continues to its parent.
    if (comp == null) {
      return JOptionPane.getRootFrame();
    } else if ( (comp instanceof Frame) || (comp instanceof Dialog)) {
      return (Window) comp;
    } else {
      return findAncestorWindow(comp.getParent());
    }
  }

  public static Window findWindow(Component comp) {
    return findAncestorWindow(comp);
  }

  /**
   * Reports the toggle state of the active pane's show-root action, which getState recomputes from
   * the folder tree. Returns false when the active pane has no group, or when its group has no
   * such action because the project root has no parent folder.
   */
  public synchronized boolean getShowViewRootFolder() {

    ActionGroup actionGroup = (ActionGroup) actionGroups.get(
        activePane);

    if (actionGroup == null) {
      return false;
    }

    Action[] actions = actionGroup.getActions();

    for (int i = 0; i < actions.length; i++) {
      Action action = actions[i];
      if (action instanceof ShowViewRootFolderAction) {

        return ( (ShowViewRootFolderAction) action).getState(null);
      }
    }

    return false;
  }

  protected void updateToolBarDisplay() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {

        JFrame primeTime = StarTeamVCSUtils.getActiveBrowser();
        if (viewActionGroup != null) {

        }
        ActionGroup ag2 = (ActionGroup) componentGroups.get(activePane);
        if (ag2 != null) {

        }
      }
    });
  }

  /**
   * Swaps the previous type's toolbar for the new one. The text pane is then removed and re-added
   * because GridLayout fills cells in add order. Example: [oldTB, text], remove oldTB gives
   * [text], add newTB gives [text, newTB], move text gives [newTB, text].
   */
  public synchronized void setActivePane(ItemsPane itemsPaneParam) {
    JFrame primeTime = StarTeamVCSUtils.getActiveBrowser();

    ActionGroup ag2 = (ActionGroup) componentGroups.get(activePane);
    if (ag2 != null) {

    }

    // The outgoing toolbar is found by the previous pane's type name, since toolbars are stored
    // per type, not per pane.
    if (activePane != null) {
      ActionToolBarPane toolBar = (ActionToolBarPane) typePanes.get(activePane.
          getType().
          getName());

      if (toolBar != null) {
        toolBarPanel.remove(toolBar);
      }


    }

    // The argument must not be null because its type is read straight away.
    activePane = itemsPaneParam;
    final ActionToolBarPane toolBar = (ActionToolBarPane) typePanes.get(
        activePane.getType().
        getName());

    // The entry can be missing while init's build thread is still running. init calls this method
    // again once building finishes.
    if (toolBar != null) {
      toolBarPanel.add(toolBar);
    }

    if (textPane != null) {
      toolBarPanel.remove(textPane);
      toolBarPanel.add(textPane);
    }

    // Layout is recomputed and repainted after the children change. The casts assume the
    // TabbedItemsPane is a JComponent.
    updateTitle();
    ((JComponent) tabbedPane).revalidate();
    ((Component) tabbedPane).repaint();

  }

  public synchronized void hide() {
    visible = false;
  }

  public synchronized void show() {
    visible = true;
  }

  /**
   * Exposes one pane to the adapter's component actions. Query and filter are always null.
   * refreshItems ignores its argument and refreshes the whole pane with false.
   */
  protected ItemListContext createItemListContext(final ViewContext viewContext,
                                                  final ItemsPane pane) {

    return new ItemListContext() {
      // Removal goes through the same adapter cache, so it passes the pane the adapter object that
      // addItemSelectionListener registered.
      public void removeItemSelectionListener(ItemSelectionListener
                                              itemSelectionListener_p) {
        pane.removeItemsPaneSelectionListener(toItemsPaneSelectionListener(
            itemSelectionListener_p, pane));
      }

      public void addItemSelectionListener(ItemSelectionListener
                                           itemSelectionListener_p) {
        pane.addItemsPaneSelectionListener(toItemsPaneSelectionListener(
            itemSelectionListener_p, pane));
      }

      public void refreshItems(Items items_p) {
        pane.refresh(false);
      }

      public Folder getCurrentFolder() {
        return pane.getCurrentFolder();
      }

      public QueryInfo getCurrentQuery() {
        return null;
      }

      public Filter getCurrentFilter() {
        return null;
      }

      public Items getAllItems() {
        return pane.getAllItems();
      }

      public Items getSelectedItems() {
        return pane.getSelectedItems();
      }

      public boolean isFullScope() {
        return pane.isFullScope();
      }

      public Type getType() {
        return pane.getType();
      }

      public ViewContext getViewContext() {
        return viewContext;
      }

    };
  }

  /**
   * Exposes a pane to the adapter's view actions. run() executes work through waitAndRun2 on a
   * background thread. fullRefresh is the same as componentRefresh(false). getView returns null
   * when the pane has no current folder.
   */
  protected ViewContext createViewContext(final ItemsPane pane) {
    return new ViewContext() {



      public javax.swing.JFrame getFrame() {
        return StarTeamVCSUtils.getActiveBrowser();
      }

      public void run(final Runnable runnable_p) {
        StToolBar.waitAndRun2(pane, runnable_p);
      }

      public void componentRefresh(boolean everyOne_p) {
        pane.refresh(everyOne_p);
      }

      public void fullRefresh() {
        componentRefresh(false);
      }

      public Folder getCurrentFolder() {
        return pane.getCurrentFolder();
      }

      // The process item comes from the folder viewer's project, not from the pane.
      public com.caltalix.starteam.Item getActiveProcessItem() {
        return StarTeamVCSUtils.getProcessItem(folderViewer.getContext().
                                               getNode().getProject());
      }

      public com.caltalix.starteam.View getView() {
        Item currFolder = pane.getCurrentFolder();
        return (currFolder != null) ? currFolder.getView() : null;
      }


    };
  }

  /**
   * When the project is not logged on, this returns at once: tabbedPane and folderViewer stay null
   * and no toolbar row is added. Otherwise it builds the title pane and attaches the row on the
   * caller's thread, then builds the toolbars on a new thread.
   */
  public synchronized void init(final ItemsPane[] itemPanesParam,
                                TabbedItemsPane tabbedPaneParam,
                                StarTeamFolderNodeViewer paneParam) {

    if (!StarTeamVCSUtils.isLogonToStServer(paneParam.getContext().getNode().getProject())) {

      return;
    }

    tabbedPane = tabbedPaneParam;
    folderViewer = paneParam;

    // One row, two columns: the toolbar goes in the first cell and the title in the second.
    toolBarPanel.setLayout(new GridLayout(1, 2));

    StyleContext context = new StyleContext();
    document = new DefaultStyledDocument(context);
    textPane = new JTextPane(document);
    textPane.setOpaque(false);
    textPane.setEditable(false);
    textPane.setBorder(BorderFactory.createEmptyBorder());

    // The style is added to this document only. Right alignment pushes the title to the far edge
    // of its cell.
    titleStyle = document.addStyle("ds", null);
    StyleConstants.setAlignment(titleStyle, StyleConstants.ALIGN_RIGHT);
    StyleConstants.setFontFamily(titleStyle,
                                 toolBarPanel.getFont().getFamily());
    StyleConstants.setFontSize(titleStyle, toolBarPanel.getFont().getSize());

    // Adding with BorderLayout.NORTH assumes the tabbed pane lays out its children with
    // BorderLayout.
    tabbedPane.add(toolBarPanel, BorderLayout.NORTH);

    if ((itemPanesParam != null) &&
        (itemPanesParam.length > 0)) {


      (new Thread(new Runnable() {

        public void run() {

          // One adapter instance supplies both the view actions and every pane's component
          // actions.
          EliteAdapterImpl eai = new EliteAdapterImpl();

          // The view context is built from the first pane. The shared view actions therefore run,
          // refresh and resolve folders against that pane whichever tab is active.
          ViewContext viewContext = createViewContext(itemPanesParam[0]);

          Action[] viewArray = eai.getViewToolActions(viewContext);
          if ((viewArray != null) &&
              (viewArray.length > 0)) {

            // A single group instance is created here and added to every toolbar below.
            setViewActionGroup(StToolBar.this, new ActionGroup());

            for (int j = 0; j < viewArray.length; j++) {
              viewActionGroup.add(viewArray[j]);
            }
          }

          for (int i = 0; i < itemPanesParam.length; i++) {

            final ItemsPane pane = itemPanesParam[i];

            if (pane != null) {

              ActionToolBarPane toolBar = new ActionToolBarPane(pane);

              if (viewActionGroup != null) {
                toolBar.addGroup(viewActionGroup);
              }

              ActionGroup aGroup = getActionGroup(pane);
              // Map writes are taken under the instance lock because this thread runs while
              // synchronized event-thread methods such as setActivePane may read the maps.
              synchronized (StToolBar.this) {
                actionGroups.put(pane, aGroup);
              }
              toolBar.addGroup(aGroup);

              ItemListContext listContext = createItemListContext(viewContext,
                  pane);
              Action[] componentToolActions = eai.getComponentToolActions(
                  listContext);

              // The diff action is appended after the adapter's actions, and only for file-type
              // panes. Example: three adapter actions become an array of four with diff last; a
              // null result becomes an array holding just diff.
              DiffAction_2 waba;

              if (pane.getType().getName().equals(pane.getCurrentFolder().
                                                  getTypeNames().
                                                  FILE)) {

                waba = new DiffAction_2(Res.difference,
                                        VCSIcons.VCS_ARB_DIFF);


                if (componentToolActions == null) {

                  componentToolActions = new Action[] {waba};
                } else {
                  Vector v = new Vector();
                  for (int j = 0; j < componentToolActions.length; j++) {
                    v.add(componentToolActions[j]);
                  }

                  v.add(waba);

                  componentToolActions = (Action[]) v.toArray(new Action[v.
                      size()]);
                }
              }

              if ((componentToolActions != null) &&
                  (componentToolActions.length > 0)) {

                // The group is attached to the toolbar first and then filled in array order.
                ActionGroup ag = new ActionGroup();
                toolBar.addGroup(ag);

                for (int j = 0; j < componentToolActions.length; j++) {
                  ag.add(componentToolActions[j]);
                }

                synchronized (StToolBar.this) {
                  componentGroups.put(pane, ag);
                }
              }

              // The map is keyed by type name, so a later pane of the same type replaces the
              // earlier toolbar.
              synchronized (StToolBar.this) {
                typePanes.put(pane.getType().getName(), toolBar);
              }

            }
          }

          // The toolbars are built on a background thread, so setActivePane may already have run
          // while typePanes had no entry for the active pane's type; calling it again on the event
          // thread adds the toolbar that was missing then.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              if (activePane != null) {
                setActivePane(activePane);
              }
            }
          });
        }
      })).start();
    }
  }

  /**
   * Replaces the whole title document with the active pane's view configuration title and sets the
   * paragraph style. Nothing happens before init has created the document, and exceptions from the
   * edits are ignored.
   */
  public void updateTitle() {
    String string = StarTeamVCSUtils.getViewConfigTitle(activePane);

    try {
      if (document != null) {
        document.remove(0, document.getLength());
        document.insertString(0, string, titleStyle);
        document.setLogicalStyle(0, titleStyle);
      }

    } catch (Exception e) {
    }

  }


  /**
   * Clears the listener cache and both pane-keyed maps, so this object no longer references those
   * panes. typePanes and viewActionGroup are kept. After this, getShowViewRootFolder returns
   * false.
   */
  public synchronized void cleanup() {
    listenerRefs.clear();
    componentGroups.clear();
    actionGroups.clear();
  }

  /**
   * Creates empty maps and panels only. toolBarPanel exists from the start so init can read its
   * font; everything else waits for init.
   */
  public StToolBar() {
    viewActionGroup = null;
    componentGroups = new HashMap();
    actionGroups = new HashMap();
    visible = false;
    typePanes = new HashMap();
    tabbedPane = null;
    toolBarPanel = new JPanel();
    placeholderPanel = new JPanel();
  }

  /**
   * Shows a difference for the single selected file in the active pane. It checks the server
   * connection, calls discard on the file, then runs diff. Errors go to the shared error dialog.
   */
  class DiffAction_2 extends UpdateAction {
    public void actionPerformed(ActionEvent e) {
      try {
        Items items = StToolBar.getActivePane(StToolBar.this).
                      getSelectedItems();

        if (items != null &&
            items.size() == 1) {

          StarTeamVCSUtils.verifyServerConnection(StToolBar.getFolderViewer(StToolBar.this).
                                                  getContext().getNode().
                                                  getProject());

          // The cast relies on the action being added only to file-type panes.
          File selectedFile = (File) items.getAt(0);

          selectedFile.discard();

          StarTeamVCSOperations.diff(selectedFile);
        }
      } catch (Exception ex) {
        StarTeamVCSUtils.showErrorMessage(ex);
      }
    }

    /**
     * The action is disabled first, so every early return leaves it disabled. It is enabled only
     * for a single selection whose getStatus result is not 4. An IOException from getStatus also
     * leaves it disabled.
     */
    public void update(Object target) {
      if (target instanceof ItemsPane) {
        setEnabled(false);
        if (!StarTeamVCSUtils.isLogonToStServer(Browser.
                                                getActiveBrowser().
                                                getActiveProject())) {
          return;
        }

        boolean canDiff = false;

        ItemsPane pane = (ItemsPane) target;

        Items items = pane.getSelectedItems();

        if (items.size() == 1) {

          File selectedFile = (File) items.getAt(0);
          try {
            if (selectedFile.getStatus() != 4) {
              canDiff = true;
            }
          } catch (IOException ex) {
          }
        }
        setEnabled(canDiff);
      }
    }


    public DiffAction_2(String shortDescription, Icon icon) {
      putValue(SMALL_ICON, icon);
      putValue("AltShortDescription",
               shortDescription);
    }

  }

  /**
   * Toggle paired with TreeViewAction. If the active pane is already in list view, setState
   * changes nothing. Otherwise a true state switches the pane to list and tells the tree action to
   * clear.
   */
  class ListViewAction extends StateAction {

    TreeViewAction oppositeAction;
    private boolean selected;

    public boolean getState(Object target) {
      return selected;
    }

    public void setState(Object target, boolean newState) {

      if (StToolBar.getActivePane(StToolBar.this).getViewType() ==
          "List") {

        return;
      }

      // Trace: pane in "Tree", user picks list. The pane becomes "List", then tree.setState(false)
      // sees "List" with false, skips both branches and just records false.
      if (StToolBar.getActivePane(StToolBar.this).getViewType() ==
          "Tree" && newState == true) {

        StToolBar.getActivePane(StToolBar.this).setViewType("List");

        oppositeAction.setState(StToolBar.getActivePane(StToolBar.this), false);
      }

      selected = newState;
    }

    public void setOppAction(TreeViewAction a) {
      oppositeAction = a;
    }

    public ListViewAction(String shortDescription, Icon icon) {
      super();

      putValue("AltShortDescription",
               shortDescription);
      putValue(SMALL_ICON, icon);

      // The pair starts with list selected and tree not.
      selected = true;
    }

  }

  /**
   * Mirror of ListViewAction. If the pane is already in tree view, setState changes nothing.
   * Otherwise a true state switches the pane to tree and tells the list action to clear.
   */
  class TreeViewAction extends StateAction {

    ListViewAction oppositeAction;
    private boolean selected;

    public boolean getState(Object target) {
      return selected;
    }

    public void setState(Object target, boolean newState) {

      if (StToolBar.getActivePane(StToolBar.this).getViewType() ==
          "Tree") {

        return;
      }

      if (StToolBar.getActivePane(StToolBar.this).getViewType() ==
          "List" && newState == true) {

        StToolBar.getActivePane(StToolBar.this).setViewType("Tree");

        oppositeAction.setState(StToolBar.getActivePane(StToolBar.this), false);
      }

      selected = newState;
    }

    public void setOppAction(ListViewAction a) {
      oppositeAction = a;
    }

    public TreeViewAction(String shortDescription, Icon icon) {
      super();

      putValue("AltShortDescription",
               shortDescription);
      putValue(SMALL_ICON, icon);

      selected = false;
    }

  }

  /**
   * Opens the labels dialog for the active pane's current view after checking the server
   * connection. Any exception is shown as an error message.
   */
  class ViewLabelAction extends UpdateAction {

    public void actionPerformed(ActionEvent e) {
      try {
        StarTeamVCSUtils.verifyServerConnection(StToolBar.getFolderViewer(StToolBar.this).
                                                getContext().getNode().
                                                getProject());
        DialogDisplayUtils.showViewLabelsDialog(StToolBar.getActivePane(StToolBar.this),
                                                StToolBar.getActivePane(StToolBar.this).
                                                getCurrentFolder().getView());
      } catch (Exception ex) {
        StarTeamVCSUtils.showErrorMessage(ex);
      }
    }

    public ViewLabelAction(String shortDescription, Icon icon) {
      putValue("AltShortDescription",
               shortDescription);

      putValue(Action.SMALL_ICON, icon);
    }

  }

  /**
   * getState derives the state from the folder tree: it is selected when the tree's root folder
   * has no parent, meaning the tree is rooted at the top of the view. With no folder pane it
   * returns the last stored value.
   */
  class ShowViewRootFolderAction extends StateAction {
    private boolean selected;

    String selectedText;
    String unselectedText;

    public boolean getState(Object target_p) {

      FolderPane pane = StToolBar.getFolderViewer(StToolBar.this).getFolderPane();


      if (pane != null) {
        selected = pane.getFolderTree().getRootFolder().getParentFolder() == null;
      }

      return selected;
    }

    /**
     * Stores the new state and asks the folder pane to re-root, keeping the active pane's current
     * folder. It then swaps the icon and alternate text: unselected shows the show-view-root text,
     * selected shows the show-project-root text.
     */
    public void setState(Object target_p, boolean newState_p) {

      selected = newState_p;
      if (StToolBar.getActivePane(StToolBar.this) != null) {

        FolderPane pane = StToolBar.getFolderViewer(StToolBar.this).getFolderPane();
        if (pane != null) {

          pane.setShowViewRootFolder(StToolBar.getActivePane(StToolBar.this).getCurrentFolder(),newState_p);
        }
      }

      if (!selected) {

        putValue("AltShortDescription",
                 unselectedText);

        putValue(Action.SMALL_ICON,
                 VCSIcons.VCS_SHOW_VIEW_ROOT_FOLDER_UNSELECTED);
      } else {

        putValue("AltShortDescription",
                 selectedText);

        putValue(Action.SMALL_ICON,
                 VCSIcons.VCS_SHOW_VIEW_ROOT_FOLDER_SELECTED);
      }
    }

    public ShowViewRootFolderAction() {
      selected = false;
      unselectedText = Res.showViewRootFolderAlt;
      selectedText = Res.showProjectRootFolder;
      putValue("AltShortDescription",
               unselectedText);

      putValue(Action.SMALL_ICON,
               VCSIcons.VCS_SHOW_VIEW_ROOT_FOLDER_UNSELECTED);
    }

  }

  /**
   * getState follows the active pane's full-scope flag and refreshes the title when the cached
   * value differs from it.
   */
  class AllDescendantsAction extends StateAction {
    private boolean selected;

    public boolean getState(Object target) {
      boolean currVal = StToolBar.getActivePane(StToolBar.this).isFullScope();

      if ( (StToolBar.getActivePane(StToolBar.this) != null) &&
          (selected != currVal)) {

        selected = StToolBar.getActivePane(StToolBar.this).isFullScope();

        updateTitle();
      }

      return selected;
    }

    /**
     * Inverts the pane's current scope whatever newState is, then records newState. Example: the
     * pane has full scope false, a click sets it true and the title is rebuilt.
     */
    public void setState(Object target, boolean newState) {
      try {
        if (StToolBar.getActivePane(StToolBar.this) != null) {
          final boolean fullScope = StToolBar.getActivePane(StToolBar.this).
                                    isFullScope();

          StToolBar.getActivePane(StToolBar.this).setFullScope(!fullScope);
          updateTitle();
        }
        selected = newState;

      } catch (Exception ex) {
        StarTeamVCSUtils.showErrorMessage(ex);
      }
    }

    public AllDescendantsAction(String shortDescription, Icon icon) {
      super();
      selected = false;

      putValue("AltShortDescription",
               shortDescription);
      putValue(SMALL_ICON, icon);
    }

  }

  /**
   * Built for one pane, whose view seeds the dialog. The active pane is refreshed first. On OK
   * with a valid view, the project root is mapped into the new view, the chosen panes move to
   * matching folders, and the folder pane and title are updated.
   */
  class ViewConfigAction extends UpdateAction {
    ItemsPane itemsPane;

    public void actionPerformed(ActionEvent e) {
      try {
        if (StToolBar.getActivePane(StToolBar.this) != null) {
          StToolBar.getActivePane(StToolBar.this).refresh(false);
        }

        Project project = StToolBar.getFolderViewer(StToolBar.this).getContext().
                          getNode().
                          getProject();

        StarTeamVCSUtils.verifyServerConnection(project);

        ViewConfigDialog dlg = new ViewConfigDialog(StarTeamVCSUtils.
                                                    getActiveBrowser(),
            itemsPane.getCurrentFolder().getView(),
            project);

        dlg.show();

        if (dlg.clickedOk()) {

          View view = dlg.getView();

          // A null view from a time-based configuration shows the invalid-configuration message
          // and stops before any pane changes.
          if (view == null && dlg.isViewConfigurationTimeBased()) {
            String message = Res.configNotValidMessage + Res.viewChangeMessage +
                             Res.futureTimeMessage + Res.emptyLabelMessage;
            JOptionPane.showMessageDialog(Browser.getActiveBrowser(),
                                          UI.wrapText(message),
                                          Res.invalidViewConfiguration,
                                          JOptionPane.ERROR_MESSAGE);
            return;
          }

          Folder rootFolder = StarTeamVCSUtils.findCorrespondingFolderWithNoDefault(StarTeamVCSUtils.
              getStRootFolder(
              project),
              view);

          // The mapped root gets the full name of the parent of the project's URL as its alternate
          // path fragment.
          if (rootFolder != null) {
            rootFolder.setAlternatePathFragment(
                project.getUrl().getParent().getFullName());
          }

          ItemsPane[] itemPanes;

          // The dialog decides the scope: only the active pane, or every pane in the tabbed pane.
          if (dlg.applyToThisComponentOnly()) {

            itemPanes = new ItemsPane[] {StToolBar.getActivePane(
                StToolBar.this)};
          } else {
            itemPanes = StToolBar.getTabbedPane(StToolBar.this).getItemsPanes();
          }

          for (int i = 0; i < itemPanes.length; i++) {

            ItemsPane pane = itemPanes[i];
            pane.setCurrentFolder(StarTeamVCSUtils.findCorrespondingFolder(pane.
                getCurrentFolder(), view));
          }

          FolderPane pane = StToolBar.getFolderViewer(StToolBar.this).getFolderPane();

          if (pane != null) {

            pane.changeViewConfig(StToolBar.getActivePane(StToolBar.this));
          }

          updateTitle();
        }
      } catch (Exception ex) {
        StarTeamVCSUtils.showErrorMessage(ex);
      }
    }

    public ViewConfigAction(ItemsPane paneParam, String shortDescription,
                            Icon icon) {
      super();
      putValue(SMALL_ICON, icon);
      putValue("AltShortDescription",
               shortDescription);
      itemsPane = paneParam;
    }

  }

  /**
   * Creates shortcut nodes in the project from the tabbed pane's selection, then refreshes the
   * project tree. It acts only when the active pane has at least one selected item.
   */
  class ShortCutAction extends UpdateAction {
    public void actionPerformed(ActionEvent e) {
      try {
        Items items = StToolBar.getActivePane(StToolBar.this).
                      getSelectedItems();

        if ( (items != null) &&
            (items.size() > 0)) {

          Project project = StToolBar.getFolderViewer(StToolBar.this).
                            getContext().getNode().
                            getProject();

          StarTeamVCSUtils.verifyServerConnection(project);

          StarTeamVCSUtils.createShortCutNodes(StarTeamVCSUtils.
                                               getActiveBrowser(),
                                               project,
                                               StToolBar.getTabbedPane(
                                                   StToolBar.this));

          StarTeamVCSUtils.refreshProjectTree(project);
        }
      } catch (Exception ex) {
        StarTeamVCSUtils.showErrorMessage(ex);
      }
    }

    /**
     * The action is disabled first. It is enabled only when the user is logged on and the target
     * pane has at least one selected item.
     */
    public void update(Object target) {
      setEnabled(false);
      if (!StarTeamVCSUtils.isLogonToStServer(Browser.
                                              getActiveBrowser().
                                              getActiveProject())) {
        return;
      }

      if (target instanceof ItemsPane) {

        boolean enabled = false;

        ItemsPane pane = (ItemsPane) target;

        Items items = pane.getSelectedItems();

        if ( (items != null) &&
            (items.size() > 0)) {

          enabled = true;
        }

        setEnabled(enabled);
      }
    }

    public ShortCutAction(String shortDescription, Icon icon) {
      super();

      putValue(SMALL_ICON, icon);
      putValue("AltShortDescription",
               shortDescription);
    }

  }

  /**
   * Positions the items pane on the node selected in the project view. actionPerformed reads
   * node[0] directly and relies on update enabling the action only when exactly one node is
   * selected.
   */
  class FindAction
      extends UpdateAction {

    public void actionPerformed(ActionEvent event) {
      try {
        Node node[] = StarTeamVCSUtils.getActiveBrowser().getProjectView().
                      getSelectedNodes();

        StarTeamVCSUtils.verifyServerConnection(StToolBar.getFolderViewer(StToolBar.this).
                                                getContext().getNode().
                                                getProject());

        StarTeamVCSUtils.positionItemsPane(node[0]);
      } catch (Exception ex) {
        StarTeamVCSUtils.showErrorMessage(ex);
      }
    }

    /**
     * Enabled only for a single selected ItemNode, or a FileNode that maps to a server file. In
     * that case the short text names the node through the find pattern; otherwise it keeps the
     * generic find text.
     */
    public void update(Object sender) {

      Project values = StToolBar.getFolderViewer(StToolBar.this).getContext().getNode().getProject();

      Node node[] = StarTeamVCSUtils.getActiveBrowser().getProjectView().
                    getSelectedNodes();


      setEnabled(false);
      setShortText(Res.find);

      if (node.length == 1) {

        Node targetNode = node[0];

        if ( (targetNode instanceof ItemNode) ||
            (targetNode instanceof FileNode)) {

          if ( (targetNode instanceof FileNode) &&
              (StarTeamVCSUtils.getStFile(targetNode) == null)) {

            return;

          }

          setEnabled(true);

          setShortText(Strings.format(Res.findInStarTeamPattern,
                                      targetNode.getDisplayName()));

        }
      }

    }

    public FindAction(String shortDescription, Icon icon) {
      super();

      putValue(SMALL_ICON, icon);
      putValue("AltShortDescription",
               shortDescription);
    }

  }

  /**
   * When there is an active pane, this checks the connection, updates the project's item nodes,
   * discards the current folder's cached file items, and refreshes the pane. Errors go to the
   * shared error dialog.
   */
  class RefreshAction
      extends UpdateAction {

    public void actionPerformed(ActionEvent event) {
      try {
        if (StToolBar.getActivePane(StToolBar.this) != null) {

          Project p = StToolBar.getFolderViewer(StToolBar.this).getContext().
                      getNode().getProject();

          StarTeamVCSUtils.verifyServerConnection(p);

          StarTeamVCSUtils.updateItemNodes(p);

          Folder currentFolder = StToolBar.getActivePane(StToolBar.this).
                                 getCurrentFolder();

          currentFolder.discardItems(currentFolder.getTypeNames().FILE, -1);

          StToolBar.getActivePane(StToolBar.this).refresh(false);
        }
      } catch (Exception ex) {
        StarTeamVCSUtils.showErrorMessage(ex);
      }
    }

    public RefreshAction(String shortDescription, Icon icon) {
      super();

      putValue(SMALL_ICON, icon);
      putValue("AltShortDescription",
               shortDescription);
    }

  }


} // class StToolBar
