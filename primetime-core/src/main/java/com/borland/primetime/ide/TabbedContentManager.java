/*
 * Shows open nodes as tabs, with one tab pane and one content view list per project, each kept in
 * a TabPaneContext held by TabPaneContextList. A card layout shows either the active project's tab
 * pane or the empty panel. activateProject and switchContext point the shared tabPane and
 * contentViews fields at the chosen context, so every other method works on the active project's
 * tabs. Tab index i and contentViews index i must always name the same view. Selection goes
 * through a custom selection model that calls switchView before it commits the index, and through
 * a change listener that calls showView. The activating, inserting and viewerClass flags are set
 * around setSelectedIndex calls to pass extra intent into those callbacks.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionButton;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.ui.CompositeIcon;
import com.borland.primetime.ui.IconClickTarget;
import com.borland.primetime.ui.TabTargetMouseAdapter;
import com.borland.primetime.ui.Util;
import com.borland.primetime.util.LocaleSort;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.swing.BorderFactory;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabbedContentManager extends ContentManager {
  /**
   * Switches between emptyPanel, whose card name comes from its toString, and each project's tab
   * pane, whose card name comes from TabPane.toString.
   */
  private TabCardLayout cardLayout;
  private ActionButton tabsButton;
  private TabPaneContextList contextList;
  /**
   * The active project's tab pane; switchContext and createTabPane replace it, so read it fresh
   * instead of holding on to it.
   */
  private TabPane tabPane;
  private DummyUpdateAction updateAction;
  JPanel emptyPanel;
  /**
   * True only while addTab runs insertTab; the selection model ignores every setSelectedIndex call
   * while it is set, so inserting a tab never switches views.
   */
  private boolean inserting;
  /**
   * Passed to showView by the change listener and checked by the selection model when the same tab
   * is reselected; callers set it around setSelectedIndex and reset it to false afterwards.
   */
  private boolean activating;
  /**
   * The viewer requested by openNodeAs, handed to showView for the one selection that call
   * triggers and then reset to null.
   */
  private Class viewerClass;
  private boolean initialized = false;

  /**
   * Package-level accessor that TabsButton uses to test whether a tab pane exists.
   */
  static TabPane getTabPane(TabbedContentManager mgr) {
    return mgr.tabPane;
  }

  /**
   * Orders content views by their nodes with the same rule as NodeComparator, so that refreshTabs
   * can sort views and nodes into matching order; rule 1 uses Node.compareTo and any other value
   * compares display names.
   */
  private static class ContentViewComparator implements Comparator {
    public int compare(Object a, Object b) {
      switch (BrowserPropertyGroup.PROP_INSERT_TAB_RULE.getInteger()) {
        case 1:
          return ( (ContentView) a).getNode().compareTo( ( (ContentView) b).
                      getNode());
        default:
          return compareDisplayNames( ((ContentView) a).getNode(),
                                      ((ContentView) b).getNode());
      }
    }
  }

  /**
   * Node counterpart of ContentViewComparator; getInsertIndex and refreshTabs depend on both using
   * the same rule.
   */
  private static class NodeComparator implements Comparator {
    public int compare(Object a, Object b) {
      switch (BrowserPropertyGroup.PROP_INSERT_TAB_RULE.getInteger()) {
        case 1:
          return ( (Node) a).compareTo( (Node) b);
        default:
          return compareDisplayNames( (Node) a, (Node) b);
      }
    }
  }

  /**
   * Popup triggers open the tab context menu; in scroll layout a plain press on a hit target
   * closes the tab, while in wrap layout TabPane.processMouseEvent handles close clicks instead.
   */
  private class TabPaneMouseListener extends TabTargetMouseAdapter {
    public void mouseReleased(MouseEvent e) {
      if (e.isPopupTrigger()) {
        popupAtTab(e.getPoint());
      }
    }

    public void mousePressed(MouseEvent e) {
      if (e.isPopupTrigger()) {
        // If the popup is already showing, it is hidden and reopened at the new point through
        // invokeLater, so the reopen runs after the hide has been handled; exceptions are
        // discarded.
        if (!pop.isVisible()) {
          popupAtTab(e.getPoint());
        } else {
          try {
            pop.setVisible(false);
            SwingUtilities.invokeLater(new ShowPopupThread(e.getPoint()));
          } catch (Exception ex) {}
        }
      }
      else if (tabPane.getTabLayoutPolicy() == JTabbedPane.SCROLL_TAB_LAYOUT) {
        // Only a press that is not a right-button press, has no Shift, Alt or Control, and lands
        // on a hit target counts as a close click.
        if (!SwingUtilities.isRightMouseButton(e) && this.isHit(e.getPoint())
            && !e.isShiftDown() && !e.isAltDown() && !e.isControlDown()) {
          hidePopupAndClose();
        }
      }
    }

    TabPaneMouseListener(JTabbedPane pane) {
      super(pane);
    }
  }

  /**
   * Shows the context menu for the selected tab, not necessarily the tab under the pointer, and
   * does nothing when no tab is selected.
   */
  private void popupAtTab(Point p) {
    int index = tabPane.getSelectedIndex();
    if (index > -1 && index < tabPane.getTabCount()) {
      int x = (int) p.getX();
      int y = (int) p.getY();

      // compensate for the scroll offset of the tab strip
      switch (BrowserPropertyGroup.PROP_TABS_PLACEMENT.getInteger()) {
        case 0:
          if (tabPane.getTabLayoutPolicy() == JTabbedPane.SCROLL_TAB_LAYOUT) {
            JViewport vp = getTabViewport();
            if (vp != null) {
              x -= vp.getViewPosition().x;
            }
          }
          break;
        case 1: {
          if (tabPane.getTabLayoutPolicy() == JTabbedPane.SCROLL_TAB_LAYOUT) {
            x += ( (ContentView) contentViews.get(index)).getWidth();
          }
          JViewport vp = getTabViewport();
          if (vp != null) {
            y -= vp.getViewPosition().y;
          }
          break;
        }
        default:
          break;
      }

      showContextMenu(tabPane, index, x, y);
    }
  }

  /**
   * Reopens the context menu at a stored point; used for the deferred reopen in mousePressed.
   */
  private class ShowPopupThread implements Runnable {
    Point pt;
    public void run() {
      popupAtTab(pt);
    }

    public ShowPopupThread(Point pt) {
      this.pt = pt;
    }
  }

  /**
   * Hides the popup and runs BrowserFile.ACTION_NodeClose on the browser; any exception is
   * discarded.
   */
  private void hidePopupAndClose() {
    try {
      pop.setVisible(false);
      BrowserFile.ACTION_NodeClose.actionPerformed(browser);
    } catch (Exception ex) {}
  }

  /**
   * Exceptions from building the card layout are printed, not propagated, so construction always
   * completes and the tabs button is still added to the browser.
   */
  TabbedContentManager(Browser b) {
    super(b);
    activating = false;
    inserting = false;
    viewerClass = null;
    cardLayout = new TabCardLayout();
    contextList = new TabPaneContextList();
    emptyPanel = new EmptyPanel(this, new BorderLayout());
    updateAction = new DummyUpdateAction();
    tabsButton = new TabsButton(this, this, updateAction);
    try {
      initCardLayout();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    b.addButton(tabsButton);
  }

  /**
   * Creates the first tab pane and its context for a null project, then adds only emptyPanel as a
   * card and shows it.
   */
  private void initCardLayout() throws Exception {
    createTabPane(null);
    setLayout(cardLayout);
    this.add(emptyPanel, emptyPanel.toString());
    cardLayout.show(this, emptyPanel.toString());
  }


  /**
   * Uses the locale collator when LocaleSort provides one; otherwise compares display names
   * ignoring case.
   */
  private static int compareDisplayNames(Node a, Node b) {
    String aDisplayName = a.getDisplayName();
    String bDisplayName = b.getDisplayName();
    if (LocaleSort.collator != null) {
      return LocaleSort.collator.compare(aDisplayName, bDisplayName);
    }
    else
      return aDisplayName.compareToIgnoreCase(bDisplayName);
  }

  /**
   * Chooses the position for a new tab from the insert rule. Rule 5 appends, 2 puts it first, 4
   * puts it after the selected tab and 3 at the selected tab's position; without a selection, 3
   * and 4 append. Every other rule sorts the project's open nodes and inserts before the first
   * node that sorts after the new one, by display name for rule 0 and by Node.compareTo otherwise.
   * For example, with tabs "B" and "D" and new node "C" under rule 0, the result is D's index 1.
   * If no node sorts after it, the tab count is kept and the tab is appended.
   */
  private int getInsertIndex(Browser b, Node node) {
    int retVal = tabPane.getTabCount();
    int rule = BrowserPropertyGroup.PROP_INSERT_TAB_RULE.getInteger();
    switch (rule) {
      case 5:
        retVal = tabPane.getTabCount();
        break;
      case 2:
        retVal = 0;
        break;
      case 4:
        if (tabPane.getSelectedIndex() > -1)
          retVal = tabPane.getSelectedIndex() + 1;
        break;
      case 3:
        if (tabPane.getSelectedIndex() > -1)
          retVal = tabPane.getSelectedIndex();
        break;
      default: // alphabetize
        // The node's project context must already exist; callers activate the project first,
        // because findContext returns null for an unknown project.
        Node[] nodes = contextList.findContext(node.getProject()).getOpenNodes();
        Arrays.sort(nodes, new NodeComparator());
        for (int i = 0; i < nodes.length; i++) {
          if (rule == 0) {
            if ( (compareDisplayNames(node, nodes[i]) < 0)) {
              retVal = getContentViewIndex(nodes[i]);
              break;
            }
          }
          else {
            if ( (node.compareTo(nodes[i]) < 0)) {
              retVal = getContentViewIndex(nodes[i]);
              break;
            }
          }
        }
        break;
    }
    return retVal;
  }

  /**
   * The view goes into contentViews at the same index as the tab, which keeps list and tab
   * positions aligned.
   */
  private void addTab(Browser b, Node node) {
    Context c = new Context(b, node);
    ContentView cv = new ContentView(c);
    int index = getInsertIndex(b, node);

    // Inserting before the end can shift which tab sits at the selected index. The selection is
    // therefore cleared first, and the inserting flag makes the model ignore any selection change
    // insertTab attempts, including auto-selecting the first tab. Callers select the new tab
    // themselves.
    if (index < tabPane.getTabCount()) {
      tabPane.setSelectedIndex( -1);
    }
    contentViews.add(index, cv);
    inserting = true;
    tabPane.insertTab(getTabLabel(node), createTabIcon(node), cv, getLongTitle(node), index);
    inserting = false;
  }

  /**
   * The close target comes first, drawn as modified or generic by the node's state. The node's
   * display icon is added unless the tab label setting is 0 or 1. The result is a CompositeIcon,
   * so TabPane can hit-test its parts.
   */
  private Icon createTabIcon(Node node) {
    ArrayList icons = new ArrayList();
    if (node.isModified())
      icons.add(new IconClickTarget(BrowserIcons.ICON_CLOSE_MODIFIED));
    else
      icons.add(new IconClickTarget(BrowserIcons.ICON_GENERICCLOSE));
    switch (BrowserPropertyGroup.PROP_TABS_LABEL.getInteger()) {
      case 0:
      case 1:
        break;
      default:
        icons.add(node.getDisplayIcon());
    }
    if (icons.isEmpty()) return null;
    return new CompositeIcon( (Icon[])icons.toArray(new Icon[icons.size()]), 2, 0);
  }

  /**
   * Refreshes every project's tabs, the active project's last, and then clears the icon states so
   * that every icon is redrawn.
   */
  void onInit() {
    TabPaneContext active = contextList.findContext(browser.getActiveProject());
    Enumeration contexts = contextList.enumerateContexts();
    while (contexts.hasMoreElements()) {
      TabPaneContext current = (TabPaneContext) contexts.nextElement();
      if (active != current) {
        refreshTabs(current);
      }
    }
    refreshTabs(active);
    updateAction.requestUpdate();
  }

  /**
   * Reapplies placement, titles and icons to one context's tab pane. Under insert rules 0 and 1 it
   * also sorts that context's view list in place and rebuilds the tabs if they are out of order.
   * Finally it reapplies the layout policy.
   */
  void refreshTabs(TabPaneContext current) {
    TabPane tabs = (TabPane) current.getTabs();
    ArrayList contentViews = current.getContentViews();

    switch (BrowserPropertyGroup.PROP_TABS_PLACEMENT.getInteger()) {
      case 1:
        tabs.setTabPlacement(JTabbedPane.RIGHT);
        break;
      default:
        tabs.setTabPlacement(JTabbedPane.TOP);
    }

    // update tab titles
    for (int i = 0; i < contentViews.size(); i++) {
      Node node = ( (ContentView) contentViews.get(i)).getContext().getNode();
      tabs.setTitleAt(i, getTabLabel(node));
      tabs.setIconAt(i, createTabIcon(node));
    }

    // re-order
    switch (BrowserPropertyGroup.PROP_INSERT_TAB_RULE.getInteger()) {
      case 0:
      case 1:
        int activeindex = tabs.getSelectedIndex();
        Node activeNode = activeindex > -1
            ? ( (ContentView) contentViews.get(activeindex)).getNode()
            : null;
        Node[] nodes = current.getOpenNodes();

        // Both sorts are stable and start from the same order, so nodes[i] and view i afterwards
        // name the same node.
        Arrays.sort(nodes, new NodeComparator());
        Collections.sort(contentViews, new ContentViewComparator());
        boolean changed = false;

        // A title that differs from the sorted node's label means the tabs are out of order; for
        // example, tabs "B","A" against sorted "A","B" differ at index 0 and trigger a rebuild.
        for (int i = 0; i < nodes.length; i++) {
          final Node n = nodes[i];
          if (!tabs.getTitleAt(i).equals(getTabLabel(n))) {
            changed = true;
            break;
          }
        }

        if (changed) {
          // The selection is cleared before removeAll so the model switches away from the old
          // view; addTab then refills the pane in sorted order, which matches the sorted
          // contentViews.
          tabs.setSelectedIndex( -1);
          tabs.removeAll();

          for (int i = 0; i < nodes.length; i++) {
            final Node n = nodes[i];
            final ContentView cv = (ContentView) contentViews.get(i);
            tabs.addTab(getTabLabel(n), createTabIcon(n), cv, getLongTitle(n));
          }

          if (activeNode != null) {
            int activeIndex = getContentViewIndex(activeNode);

            // if this project is active and the selection model will not change
            activating = (browser.getActiveProject() == activeNode.getProject());

            if (this.activating && tabs.getSelectedIndex() == activeIndex) {
              // deselect first so the reselection is processed
              tabs.setSelectedIndex( -1);
            }
            tabs.setSelectedIndex(activeIndex);
            activating = false;
          }
        }
        break;
    }
    // Policy 0 wraps; policy 1 scrolls and brings the selected tab into view. Any other value
    // leaves the policy unchanged.
    switch (BrowserPropertyGroup.PROP_TAB_LAYOUT_POLICY.getInteger()) {
      case 0:
        tabs.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
        break;
      case 1:
        tabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        int activeindex = tabs.getSelectedIndex();
        if (activeindex > -1) {
          scrollTabIntoView(activeindex);
        }
        break;
    }
    // force an update of the tab pane listener
    tabs.updateListenerUI();
  }

  /**
   * When the superclass returns nothing, falls back to the selected tab of the project's context,
   * and uses it only if its node belongs to that project by identity or equals.
   */
  Node getActiveNodeForProject(Project project) {
    Node retVal = super.getActiveNodeForProject(project);
    if (retVal == null) {
      TabPaneContext current = contextList.findContext(project);
      JTabbedPane tabs = (JTabbedPane) current.getTabs();
      ArrayList contentViews = current.getContentViews();

      int index = tabs.getSelectedIndex();
      if (index >= 0 && contentViews.size() > index) {
        Node node = ( (ContentView) contentViews.get(index)).getNode();
        if (node.getProject() == project
            || (node.getProject() != null && node.getProject().equals(project)))
          retVal = node;
      }
    }
    return retVal;
  }

  /**
   * Falls back to searching every project's views, matching by Node.equals.
   */
  ContentView getContentView(Node n) {
    ContentView cv = super.getContentView(n);
    if (cv == null) {
      cv = contextList.findView(n);
    }
    return cv;
  }

  /**
   * Defers the tab update to the event dispatch thread, so callers on any thread can report a
   * change.
   */
  public void nodeChanged(final Node node) {
    SwingUtilities.invokeLater(new Runnable() {
      private final TabbedContentManager manager = TabbedContentManager.this;
      private final Node changedNode = node;

      public void run() {
        manager.updateTab(this.changedNode);
      }
    });
  }

  /**
   * Notifies the view, then retitles the tab and its tooltip, refreshes its project's context
   * (which can reorder tabs) and redraws all icons. The retitling runs only if the node's index
   * lies within the active pane.
   */
  private void updateTab(Node changedNode) {
    ContentView cv = getContentView(changedNode);
    if (cv != null)
      cv.notifyNodeChanged();
    int index = getContentViewIndex(changedNode);
    if (index > -1 && index < tabPane.getTabCount()) {
      tabPane.setTitleAt(index, getTabLabel(changedNode));
      tabPane.setToolTipTextAt(index, getLongTitle(changedNode));
      refreshTabs(contextList.findContext(changedNode.getProject()));
    }
    updateAction.requestUpdate();
  }

  /**
   * Selects the tab to the left, wrapping from the first tab, or from no selection, to the last;
   * for example, with 3 tabs, index 0 goes to 2. Fewer than two tabs do nothing, and setFile
   * reaches the listener through activating.
   */
  public void previousOpenNode(boolean setFile) throws Exception {
    int size = contentViews.size();
    if (size > 1) {
      int currentIndex = tabPane.getSelectedIndex();
      ContentView current = (currentIndex >= 0 && currentIndex < contentViews.size())
          ? (ContentView) contentViews.get(currentIndex)
          : null;

      if (currentIndex > 0) {
        ContentView cv = (ContentView) contentViews.get(currentIndex - 1);
        this.activating = setFile;
        tabPane.setSelectedIndex(currentIndex - 1);
        this.activating = false;
      }
      else {
        ContentView cv = (ContentView) contentViews.get(size - 1);
        this.activating = setFile;
        tabPane.setSelectedIndex(size - 1);
        this.activating = false;
      }
    }
  }

  /**
   * Selects the next tab, wrapping the last to the first; with no selection it picks the last tab.
   * For example, with 3 tabs, 2 goes to 0 and -1 goes to 2. It does nothing while closingNodeArray
   * is set.
   */
  public void nextOpenNode(boolean setFile) throws Exception {
    if (closingNodeArray)
      return;
    int currentIndex = tabPane.getSelectedIndex();
    int size = contentViews.size();
    int newIndex;
    if (size > 0) {
      ContentView current = (currentIndex >= 0 && currentIndex < size)
          ? (ContentView) contentViews.get(currentIndex)
          : null;

      newIndex = currentIndex == -1
          ? size - 1
          : currentIndex + 1 < size
          ? currentIndex + 1
          : 0;
      if (currentIndex != newIndex) {
        ContentView cv = (ContentView) contentViews.get(newIndex);
        this.activating = setFile;
        tabPane.setSelectedIndex(newIndex);
        this.activating = false;
      }
    }
  }

  /**
   * Activates the node's project, saves a modified UrlNode through doSaveChecked, removes the view
   * and tab, selects a replacement, fires the closed event, and shows the empty panel once no tabs
   * remain. A node that is not open returns after the project switch.
   */
  void closeNode(Node n) throws Exception {
    if (n == null)
      return;
    Project targetProject = n.getProject();
    this.activateProject(targetProject, true);

    int activeIndex = -1;
    Node currentActiveNode = this.getActiveNode();
    if (n != null)
      activeIndex = getContentViewIndex(currentActiveNode);

    int nodeIndex = getContentViewIndex(n);

    // if not open return
    if (nodeIndex == -1)
      return;
    ContentView cv = (ContentView) contentViews.get(nodeIndex);

    if (n.isModified() && n instanceof UrlNode) {
      // doSave if modified
      this.browser.doSaveChecked((UrlNode) n);
    }

    // pick the tab to select after closing
    int newIndex = -1;
    // Closing another tab keeps the active one, shifted left if it lay after the closed tab; for
    // example, active 3 and closing 1 selects 2. Closing the active tab selects the tab that moves
    // into its place, or the previous tab if it was last, for example closing 3 of 4 selects 2; if
    // it was the only tab, the result is -1. While closingNodeArray is set, newIndex stays -1 and
    // closeNodes chooses afterwards.
    if (!closingNodeArray) {

      if (nodeIndex != activeIndex) {
        int a = activeIndex > nodeIndex ? activeIndex - 1 : activeIndex;
        newIndex = a;
      }
      else {
        newIndex = nodeIndex;
        if (nodeIndex == tabPane.getTabCount() - 1)
          newIndex = nodeIndex - 1;
        if (tabPane.getTabCount() == 1)
          newIndex = -1;
      }
    }

    // actually close the file
    tabPane.setSelectedIndex( -1);
    if (cv != null) {
      cv.dispose();
      contentViews.remove(cv);
    }
    tabPane.removeTabAt(nodeIndex);

    int tabindex = newIndex;
    // -1 also passes this check, and selecting -1 again leaves no selection.
    if (tabPane.getTabCount() > tabindex) {
      activating = true;
      tabPane.setSelectedIndex(tabindex);
      activating = false;
    }
    this.browser.fireBrowserNodeClosed(n);
    if (tabPane.getTabCount() == 0) {
      cardLayout.show(this,
                      emptyPanel.toString());
      this.browser.requestFocus();
    }
    this.validate();
    this.repaint();
  }

  /**
   * The finally block runs even if the superclass throws. It replays any card change that was
   * deferred while the browser was closing, and if nothing is selected, it calls nextOpenNode,
   * which picks the last tab.
   */
  void closeNodes(Node[] nodes) throws Exception {
    this.browser.requestFocus();
    try {
      super.closeNodes(nodes);
    }
    finally {
      cardLayout.show();
      if (tabPane.getSelectedIndex() == -1) {
        nextOpenNode(true);
      }
    }
  }

  /**
   * Opens each node in its project's context and adds tabs only for nodes not yet open. It throws
   * NoViewersException at the first node no viewer can display, leaving tabs added before it in
   * place. A null node still activates the null-project context.
   */
  void openNodes(Node[] nodes, Node active) throws Exception {
    boolean added = false;
    for (int i = 0; i < nodes.length; i++) {
      Node node = nodes[i];
      Project p = node != null ? node.getProject() : null;
      activateProject(p, true);
      // added becomes true on any iteration, so it stays false only for an empty array.
      added = true;
      if (node != null) {
        if (!containsNode(node)) {
          if (!ContentView.canDisplay(node)) {
            throw new NoViewersException(Res.noViewers);
          }
          addTab(this.browser, node);
          if (tabPane.getTabCount() == 1)
            cardLayout.show(this, tabPane.toString());
        }
      }
    }
    if (added) {
      if (active != null && containsNode(active)) {
        // Clearing the selection makes openNode's selection a real change, so switchView and the
        // listener run even if active was already selected.
        tabPane.setSelectedIndex( -1);
        openNode(active, true);
      }
      else {
        if (tabPane.getTabCount() > 0) {
          activating = true;
          tabPane.setSelectedIndex(0);
          activating = false;
        }
      }
    }
    else {
      this.browser.requestFocus();
    }
  }

  /**
   * The tab is selected with activating and viewerClass set, so the change listener passes them to
   * showView; both are reset afterwards. If the tab is already selected, the model fires no change
   * and showView is not called; with activating set, focus moves to the view's first focusable
   * component instead.
   */
  void openNodeAs(Node node, Class viewer, boolean activatef) throws Exception {
    activateProject(node != null ? node.getProject() : null, activatef);
    if (node != null && !containsNode(node)) {
      if (!ContentView.canDisplay(node)) {
        throw new NoViewersException(Res.noViewers);
      }
      addTab(this.browser, node);
      if (tabPane.getTabCount() == 1)
        cardLayout.show(this, tabPane.toString());
      this.validate();
      this.repaint();
    }
    int index = getContentViewIndex(node);
    if (index > -1 && index < tabPane.getTabCount()) {
      this.activating = activatef;
      this.viewerClass = viewer;
      tabPane.setSelectedIndex(index);
      this.activating = false;
      this.viewerClass = null;
    }
  }

  void openNode(Node node, boolean f) throws Exception {
    openNodeAs(node, null, f);
  }

  /**
   * The node at the selected index of the active project's tab pane, or null when nothing is
   * selected.
   */
  Node getActiveNode() {
    Node retVal = null;
    int index = tabPane.getSelectedIndex();
    if (index >= 0 && contentViews.size() > index) {
      retVal = ( (ContentView) contentViews.get(index)).getNode();
    }
    return retVal;
  }

  /**
   * Switches to p's context, creating one when none exists; if p's pane is already showing,
   * nothing happens.
   */
  private synchronized void activateProject(Project p, boolean f) throws VetoException {
    TabPaneContext current = contextList.findContext(p);
    if (current != null) {
      if (tabPane != current.getTabs()) {
        switchContext(current, null, f);
      }
    }
    else {
      switchContext(null, p, f);
    }
  }

  /**
   * The view being left is switched out before tabPane and contentViews are repointed, because
   * switchView needs the old view. For a new project a fresh pane is created and added as a card;
   * it has no tabs yet, so the empty panel is shown.
   */
  private void switchContext(TabPaneContext c, Project p, boolean f) throws VetoException {
    Node node = getActiveNode();
    switchView(node != null ? getContentView(node) : null, null);
    if (c != null) {
      tabPane = (TabPane) c.getTabs();

      contentViews = c.getContentViews();
      if (tabPane.getTabCount() == 0) {
        cardLayout.show(this,
                        emptyPanel.toString());
        this.browser.requestFocus();
      }
      else {
        cardLayout.show(this, tabPane.toString());
      }

      int index = tabPane.getSelectedIndex();
      ContentView current = (index >= 0 && index < contentViews.size())
          ? (ContentView) contentViews.get(index)
          : null;
      switchView(null, current);
      showView(current, null, f);
    }
    else {
      showView(null, null, true);
      createTabPane(p);
      this.add(tabPane, tabPane.toString());

      if (tabPane.getTabCount() == 0) {
        cardLayout.show(this,
                        emptyPanel.toString());
      }
      else {
        cardLayout.show(this, tabPane.toString());
      }
    }
    this.validate();
    this.repaint();
  }

  /**
   * Builds a tab pane wired for view switching and registers it, with a new view list, in a new
   * context for project; both become the manager's current pane and list. The pane is not added as
   * a card here.
   */
  private synchronized void createTabPane(Project project) {
    tabPane = new TabPane();
    tabPane.setModel(new DefaultSingleSelectionModel() {
      private final TabbedContentManager manager;

      {
        manager = TabbedContentManager.this;
      }

      // While inserting, every change is ignored. For a new index, switchView runs before the
      // index is committed; a VetoException keeps the old selection and reports the veto on the
      // status bar. Reselecting the same index while activating moves focus into the view if it
      // lacks focus.
      public void setSelectedIndex(int newIndex) {
        if (inserting) {
          return;
        }
        int oldSelectedIndex = getSelectedIndex();
        ContentView current = (oldSelectedIndex > -1 && oldSelectedIndex < contentViews.size())
            ? (ContentView) contentViews.get(oldSelectedIndex)
            : null;
        ContentView next = (newIndex > -1 && newIndex < contentViews.size())
            ? (ContentView) contentViews.get(newIndex)
            : null;
        try {
          if (oldSelectedIndex != newIndex) {
            manager.switchView(current, next);
          }
          else if (manager.activating && next != null && !Util.checkHasFocus(
              next)) {
            Component first = (new LayoutFocusTraversalPolicy()).
                getFirstComponent(next);
            if (first != null)
              first.requestFocus();
          }
          super.setSelectedIndex(newIndex);
          scrollTabIntoView(newIndex);
        }
        catch (VetoException ex) {
          browser.getStatusView().setText(Strings.format(Res.selectionVetoed, ex.getMessage()));
        }
      }
    });

    tabPane.addChangeListener(new ChangeListener() {
      private final TabbedContentManager manager;

      {
        manager = TabbedContentManager.this;
      }

      // Shows the newly selected view using the viewerClass and activating values in effect during
      // the selection.
      public void stateChanged(ChangeEvent e) {
        int index = manager.tabPane.getSelectedIndex();
        ContentView current = (index >= 0 && index < contentViews.size())
            ? (ContentView) contentViews.get(index)
            : null;
        showView(current, viewerClass, activating);

      }
    });
    switch (BrowserPropertyGroup.PROP_TABS_PLACEMENT.getInteger()) {
      case 1:
        tabPane.setTabPlacement(JTabbedPane.RIGHT);
        break;
      default:
        tabPane.setTabPlacement(JTabbedPane.TOP);
    }
    switch (BrowserPropertyGroup.PROP_TAB_LAYOUT_POLICY.getInteger()) {
      case 0:
        tabPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
        break;
      case 1:
        tabPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        break;
    }
    tabPane.updateListenerUI();
    // The list is shared by reference with the context, so additions and removals through the
    // manager's contentViews field update the context too.
    contentViews = new ArrayList();
    contextList.addContext(new TabPaneContext(project, tabPane, contentViews));
  }

  /**
   * Acts only in scroll layout, where a viewport exists, and ignores out-of-range indices. It
   * revalidates the tab strip and scrolls the tab's bounds into view.
   */
  private void scrollTabIntoView(int i) {
    if (i > -1 && i < tabPane.getTabCount()) {
      JViewport vp = getTabViewport();
      if (vp != null) {
        Point p = vp.getViewPosition();
        Rectangle r = this.tabPane.getBoundsAt(i);
        ( (JComponent) vp.getView()).revalidate();
        vp.scrollRectToVisible(r);
      }
    }
  }

  /**
   * In scroll layout, the tab strip viewport is found among the pane's child components; the
   * result is null in wrap layout.
   */
  private JViewport getTabViewport() {
    if (tabPane.getTabLayoutPolicy() == JTabbedPane.SCROLL_TAB_LAYOUT) {
      Component[] comps = tabPane.getComponents();
      for (int i = 0; i < comps.length; i++) {
        if (comps[i] instanceof JViewport)
          return (JViewport) comps[i];
      }
    }
    return null;
  }

  /**
   * A null project gives false; otherwise the result is true only if the project's context holds
   * at least one view.
   */
  boolean containsProject(Project p) {

    return contextList.hasOpenViews(p);
  }

  /**
   * Matches by node identity across all projects.
   */
  boolean containsNode(Node n) {
    return contextList.containsNode(n);
  }

  Node[] getNodes() {
    return contextList.getAllNodes();
  }

  /**
   * Counts views across all projects, not only the active one.
   */
  int getContentViewCount() {
    return contextList.countViews();
  }

  /**
   * Drops the project's context and removes its tab pane from the card layout.
   */
  void onProjectRemoved(Project p) {
    TabPaneContext context = contextList.findContext(p);
    if (context != null) {
      contextList.removeContext(context);
      this.remove( (JTabbedPane) context.getTabs());
    }
  }

  /**
   * Creates or shows the project's context; a veto is ignored.
   */
  void onProjectAdded(Project p) {
    try {
      activateProject(p, true);
    }
    catch (VetoException ex) {

    }
  }

  /**
   * Registry of per-project contexts. Queries that walk views lock the contexts list, while
   * findContext, addContext and removeContext lock the registry object itself.
   */
  private class TabPaneContextList {
    private ArrayList contexts = new ArrayList();

    /**
     * Reads the live list by index, so contexts added during enumeration are included; nextElement
     * past the end throws NoSuchElementException.
     */
    Enumeration enumerateContexts() {
      return new Enumeration() {
        private final TabPaneContextList owner = TabPaneContextList.this;
        int index = 0;
        public Object nextElement() {
          synchronized (owner.contexts) {
            if (index < owner.contexts.size())
              return owner.contexts.get(index++);
          }
          throw new NoSuchElementException();
        }
        public boolean hasMoreElements() {
          return index < owner.contexts.size();
        }
      };
    }


    boolean hasOpenViews(Project p) {
      if (p == null) {

        return false;
      }
      synchronized (contexts) {
        for (int i = 0; i < contexts.size(); i++) {
          TabPaneContext pc = (TabPaneContext) contexts.get(i);
          if (pc.getProject() == p) {
            return pc.getContentViews().size() > 0;
          }
        }
      }
      return false;
    }

    /**
     * Compares nodes by identity, unlike findView, which uses equals.
     */
    boolean containsNode(Node n) {
      if (n == null)
        return false;
      synchronized (contexts) {
        for (int i = 0; i < contexts.size(); i++) {
          ArrayList views = ( (TabPaneContext) contexts.get(i)).getContentViews();
          for (int j = 0; j < views.size(); j++) {
            if (n == ( (ContentView) views.get(j)).getNode())
              return true;
          }
        }
      }
      return false;
    }

    /**
     * Nodes come in context order and, within each context, in tab order.
     */
    Node[] getAllNodes() {
      synchronized (contexts) {
        ArrayList nodes = new ArrayList();
        for (int i = 0; i < contexts.size(); i++) {
          ArrayList views = ( (TabPaneContext) contexts.get(i)).getContentViews();
          for (int j = 0; j < views.size(); j++) {
            nodes.add( ( (ContentView) views.get(j)).getNode());
          }
        }
        return (Node[]) nodes.toArray(Node.EMPTY_ARRAY);
      }
    }

    int countViews() {
      int count = 0;
      synchronized (contexts) {
        for (int i = 0; i < contexts.size(); i++) {
          TabPaneContext c = (TabPaneContext)contexts.get(i);
          ArrayList list = c.getContentViews();
          int size = list.size();
          count += size;
        }
      }
      return count;
    }

    ContentView findView(Node n) {
      synchronized (contexts) {
        for (int i = 0; i < contexts.size(); i++) {
          ArrayList views = ( (TabPaneContext) contexts.get(i)).getContentViews();
          for (int j = 0; j < views.size(); j++) {
            ContentView cv = (ContentView) views.get(j);
            if (n.equals(cv.getNode()))
              return cv;
          }
        }
      }
      return null;
    }

    /**
     * Matches by identity; a null project finds the context created in the constructor.
     */
    synchronized TabPaneContext findContext(Project p) {
      for (int i = 0; i < contexts.size(); i++) {
        TabPaneContext c = (TabPaneContext) contexts.get(i);
        if (p == c.getProject())
          return c;
      }
      return null;
    }

    synchronized void removeContext(TabPaneContext context) {
      contexts.remove(context);
    }

    synchronized void addContext(TabPaneContext context) {
      contexts.add(context);
    }

  }

  /**
   * One project's tab pane and its view list; while active, that list is the manager's
   * contentViews, so its order must follow tab order.
   */
  private class TabPaneContext {
    private Project project;
    private Component tabs;
    private ArrayList contentViews;

    /**
     * A snapshot array in tab order; later changes to the list do not affect it.
     */
    public synchronized Node[] getOpenNodes() {
      Node[] nodes = new Node[contentViews.size()];
      for (int i = 0; i < contentViews.size(); i++) {
        nodes[i] = ( (ContentView) contentViews.get(i)).getNode();
      }
      return nodes;

    }

    public ArrayList getContentViews() {
      return contentViews;
    }

    public Component getTabs() {
      return tabs;
    }

    public Project getProject() {
      return project;
    }

    public TabPaneContext(Project project, Component tabs, ArrayList contentViews) {
      this.project = project;
      this.tabs = tabs;
      this.contentViews = contentViews;
    }
  }

  /**
   * While the browser is closing, requests show the empty panel and remember the requested card;
   * show() without arguments replays the remembered card, and a successful show clears it.
   */
  class TabCardLayout extends CardLayout {
    private String pendingName;
    private Container pendingContainer;
    private final TabbedContentManager manager;

    public void show() {
      if (pendingContainer != null && pendingName != null) {
        this.show(pendingContainer, pendingName);
      }
    }

    public void show(Container conatiner, String name) {
      if (!this.manager.browser.isBrowserClosing()) {
        super.show(conatiner, name);
        pendingContainer = null;
        pendingName = null;
      }
      else {
        super.show(conatiner, manager.emptyPanel.toString());
        pendingContainer = conatiner;
        pendingName = name;
      }
    }

    TabCardLayout() {
      manager = TabbedContentManager.this;
    }
  }

  /**
   * Tabs carry composite icons. In wrap layout, a close click on a tab closes its node; every
   * other mouse event is processed with activating set, so a selection made by clicking activates
   * the view.
   */
  class TabPane extends JTabbedPane {
    TabPaneMouseListener mouseListener;

    /**
     * Finds the tab under the point through the UI and returns its icon when that icon is
     * composite.
     */
    private CompositeIcon getCompositeIconAt(final Point point) {
      if (getUI() != null) {
        int tabIndex = getUI().tabForCoordinate(this, point.x, point.y);
        if (tabIndex > -1 && getTabCount() > tabIndex) {
          Icon ic = getIconAt(tabIndex);
          if (ic instanceof CompositeIcon)
            return (CompositeIcon) ic;
        }
      }
      return null;
    }

    private Icon findIconHit(final Point point) {
      CompositeIcon compIcon = getCompositeIconAt(point);
      if (compIcon != null) {
        return compIcon.findHit(point);
      }
      return null;
    }

    private boolean hasIconHit(final Point point) {
      return findIconHit(point) != null;
    }

    /**
     * A press that is not a right-button press and has no Shift, Alt or Control counts as a close
     * click if findHit on the tab's composite icon returns a part.
     */
    boolean isCloseClick(final MouseEvent e) {
      return e.getID() == MouseEvent.MOUSE_PRESSED && !SwingUtilities.isRightMouseButton(e) &&
          this.hasIconHit(e.getPoint()) &&
          !e.isShiftDown() && !e.isAltDown() && !e.isControlDown();
    }

    public void processMouseEvent(MouseEvent e) {
      if (getTabLayoutPolicy() == JTabbedPane.WRAP_TAB_LAYOUT && this.isCloseClick(e)) {
        // Closes the node through the browser, then records the open files of its project;
        // failures are printed.
        int i = getUI().tabForCoordinate(this, e.getX(), e.getY());
        if (i > -1 && i < tabPane.getTabCount()) {
          ContentView cv = (ContentView) contentViews.get(i);
          try {
            Node n = cv.getNode();
            browser.closeNode(n);
            BrowserFile.rememberOpenFiles(n.getProject() );
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }

          // return so the superclass will not change the selected index
          return;
        }
      }

      activating = true;
      super.processMouseEvent(e);
      activating = false;
    }

    TabPane() {
      super();
      setRequestFocusEnabled(false);
      setFocusable(false);
      setBorder(BorderFactory.createEmptyBorder( -1, -1, -2, -3));
      mouseListener = new TabPaneMouseListener(this);
      this.addMouseListener(mouseListener);
    }

    private String tooltipText;
    public void updateUI() {
      super.updateUI();
      // The border and the listener UI are reapplied after each look-and-feel update.
      setBorder(BorderFactory.createEmptyBorder( -1, -1, -2, -3));
      updateListenerUI();
    }

    /**
     * Over an icon hit target, the tab's tooltip is wrapped with the closeTabTip format.
     */
    public String getToolTipText(MouseEvent e) {
      String toolTipText = super.getToolTipText(e);
      if (toolTipText != null) {
        if (this.hasIconHit(e.getPoint()))
          toolTipText = Strings.format(Res.closeTabTip, toolTipText);
      }
      return toolTipText;
    }

    // unique name used as the card name in the card layout
    public String toString() {
      // Computed once and cached, so the card name stays the same for the pane's lifetime.
      if (tooltipText == null) {
        tooltipText = String.valueOf(this.hashCode());
      }
      return tooltipText;
    }

    void updateListenerUI() {
      if (mouseListener != null) {
        mouseListener.updateUI();
      }
    }
  }

  /**
   * Action used only for its update callback. It remembers each node's last seen modified state in
   * iconStates and resets a tab icon only when that state changed.
   */
  private class DummyUpdateAction extends UpdateAction {

    public void actionPerformed(ActionEvent e) {}
    private final TabbedContentManager manager;
    private ArrayList updatedNodes;
    private HashMap iconStates;

    public void update(Object target) {
      // refresh the tab icons whose modified state changed
      if (this.updatedNodes.size() == 0) {
        try {
          for (int i = 0; i < manager.contentViews.size(); i++) {
            Node node = ( (ContentView) manager.contentViews.get(i)).getContext().
                getNode();
            updatedNodes.add(node);
            if (this.iconStates.containsKey(node)) {
              // node is already registered
              boolean nodemodified = ( (Boolean) iconStates.get(node)).booleanValue();
              if (node.isModified() != nodemodified) {
                manager.tabPane.setIconAt(i, manager.createTabIcon(node));
                this.iconStates.put(node, new Boolean(node.isModified()));
              }
            }
            else {
              // not registered yet
              manager.tabPane.setIconAt(i, manager.createTabIcon(node));
              this.iconStates.put(node, new Boolean(node.isModified()));
            }
          }

          // Prunes entries for nodes no longer open in the active pane; for example, three
          // remembered nodes with two tabs drop the missing one.
          if (updatedNodes.size() != iconStates.size()) {
            Iterator iter = iconStates.keySet().iterator();
            while (iter.hasNext()) {
              if (!updatedNodes.contains(iter.next()))
                iter.remove();
            }
          }
        }
        catch (Exception ex) {
          ex.printStackTrace();
          // After an error the states are cleared, so the next pass redraws every icon.
          iconStates.clear();
        }
        this.updatedNodes.clear();
      }
    }

    private void clearAndUpdate() {
      iconStates.clear();
      this.update(null);
    }

    /**
     * On the event dispatch thread, it clears the states and reruns at once, so every icon is
     * redrawn; from another thread, it prints a stack trace and defers the same work.
     */
    void requestUpdate() {
      if (SwingUtilities.isEventDispatchThread()) {
        clearAndUpdate();
      }
      else {
        System.err.println(
            "Invoked from wrong thread!! (" +
            (Thread.currentThread()).getName() + ")");
        Thread.dumpStack();
        try {
          SwingUtilities.invokeLater(new Runnable() {
            private final DummyUpdateAction owner;

            {
              owner = DummyUpdateAction.this;
            }

            public void run() {
              owner.clearAndUpdate();
            }
          });
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }

    private DummyUpdateAction() {
      super();
      iconStates = new HashMap();
      updatedNodes = new ArrayList();
      manager  = TabbedContentManager.this;
    }
  }

}
