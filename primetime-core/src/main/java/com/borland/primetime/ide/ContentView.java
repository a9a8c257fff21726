/*
 * Shows one tab per viewer for the single node in a Context. At construction the registered
 * factories that accept the node are collected, and any factory that is also a
 * NodeViewerFactoryFilter may rewrite that list. The resulting viewers become candidates, and
 * those that may show (checked through Hideable) get tabs. Every tab selection passes through a
 * custom selection model, which calls switchViewer, then stores the index, then calls
 * activateViewer. The viewers list index always equals the tab index, and the suspended flag
 * blocks switching and activation while tabs are rebuilt or after dispose.
 */
package com.borland.primetime.ide;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.util.WaitCursor;
import com.borland.primetime.viewer.Hideable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;

public class ContentView extends JPanel implements FocusListener {

  /**
   * Shared by every ContentView. The list order, which registerViewerFactory may change by
   * inserting at the front, decides the tab order of views built afterwards.
   */
  static ArrayList viewerFactories = new ArrayList();

  /**
   * Holds every viewer created for the node; viewers holds the subset that currently has tabs, in
   * tab order.
   */
  ArrayList viewerCandidates = new ArrayList();
  ArrayList viewers = new ArrayList();
  boolean tabsBuilt = false;
  JTabbedPane tabs = new JTabbedPane() {
    {
      setRequestFocusEnabled(false);
      setFocusable(false);
    }

    // Selection requests are dropped until setViewers has added the tabs once; tabsBuilt is never
    // reset to false afterwards.
    public void setSelectedIndex(int index) {
      if (tabsBuilt) {
        super.setSelectedIndex(index);
      }
    }
  };
  JLabel emptyLabel = new JLabel(Res.noViewersLabel, JLabel.CENTER);
  Context context;
  Browser browser;
  /**
   * Returned by getMinimumSize; the constructor sets it to 100x100.
   */
  Dimension minimumSize;
  /**
   * While true, activateViewer and switchViewer return at once; buildUi and refreshViewers set it
   * temporarily and dispose sets it for good.
   */
  boolean suspended = false;

  /**
   * Read by the selection model and passed to activateViewer; setSelectedIndexImpl overrides it
   * for one selection.
   */
  boolean notifyActivation = true;

  public void focusLost(FocusEvent fe) {
  }

  /**
   * The tabs cannot take focus, so focus arriving at the panel is handed on to the first
   * component, in layout order, of the selected viewer's component.
   */
  public void focusGained(FocusEvent fe) {
    JComponent panel = resolveViewerComponent(getSelectedViewer());
    if (panel != null) {
      LayoutFocusTraversalPolicy focusPolicy = new LayoutFocusTraversalPolicy();
      Component focusComponent = focusPolicy.getFirstComponent(panel);
      if (focusComponent != null) {
        focusComponent.requestFocus();
      }
    }
  }

  /**
   * Checks the context's node before asking the viewer for its component; a null viewer yields
   * null.
   */
  private JComponent resolveViewerComponent(NodeViewer viewer) {
    if (viewer != null) {
      // just in case underlying node out of synch with content
      Node node = context.getNode();
      if (node != null) {
        node.check();
      }
      return viewer.getViewerComponent();
    } else {
      return null;
    }
  }

  /**
   * Runs after the selection model has stored the new index; an index outside the viewers list is
   * ignored. The tabs are validated first so that a component swapped in by switchViewer is laid
   * out before the viewer and browser listeners are told.
   */
  synchronized void activateViewer(int index, boolean notify) {
    if (suspended) {
      return;
    }
    if (index >= viewers.size() || index <= -1) {
      return;
    }
    NodeViewer viewer = (NodeViewer) viewers.get(index);
    tabs.validate();
    viewer.browserActivated();
    viewer.viewerActivated(notify);
    browser.fireBrowserViewerActivated(context.getNode(), viewer);
  }

  /**
   * The browser event and the old viewer's viewerDeactivating may throw VetoException, which
   * escapes before anything changes, so the selection model keeps the old tab. Example, switching
   * from tab 0 to tab 1: viewer 0 is told it is deactivating, tab 1's label is replaced by viewer
   * 1's component, the structure view gets viewer 1's structure component, and only then is viewer
   * 0 told it was deactivated.
   */
  synchronized void switchViewer(int oldIndex, int newIndex) throws VetoException {
    if (suspended) {
      return;
    }
    if (oldIndex == newIndex) {
      return;
    }
    NodeViewer newViewer = null;
    NodeViewer oldViewer = null;
    if (newIndex < viewers.size() && newIndex > -1) {
      newViewer = (NodeViewer) viewers.get(newIndex);
    }
    if (oldIndex < viewers.size() && oldIndex > -1) {
      oldViewer = (NodeViewer) viewers.get(oldIndex);
    }
    if (oldViewer != null) {
      browser.fireBrowserViewerDeactivating(context.getNode(), oldViewer);
      oldViewer.viewerDeactivating();
    }
    Component oc = null;
    if (newIndex > -1 && newIndex < tabs.getTabCount()) {
      oc = tabs.getComponentAt(newIndex);
    }
    JComponent panel = resolveViewerComponent(newViewer);

    // Tabs start with placeholder labels, so the real component replaces one only when it differs
    // from what the tab already holds.
    if (panel != null && panel != oc) {
      tabs.setComponentAt(newIndex, panel);
      // Gives the newly inserted component the current look and feel.
      SwingUtilities.updateComponentTreeUI(panel);
    }
    if (newViewer != null) {
      JComponent viewerStructureComponent = newViewer.getStructureComponent();
      browser.getStructureView().setStructureComponent(viewerStructureComponent);
    }
    if (oldViewer != null) {
      oldViewer.viewerDeactivated();
    }
  }

  /**
   * Sends only viewerDeactivated with no browser event; notifyDeactivatingSelected sends the
   * vetoable half. tabs is null after dispose.
   */
  void deactivateSelected() {
    if (tabs == null) {
      return;
    }
    int selectedIndex = tabs.getSelectedIndex();
    if (selectedIndex >= viewers.size() || selectedIndex <= -1) {
      return;
    }
    NodeViewer viewer = (NodeViewer) viewers.get(selectedIndex);
    viewer.viewerDeactivated();
  }

  void notifyDeactivatingSelected() throws VetoException {
    if (tabs == null) {
      return;
    }
    int selectedIndex = tabs.getSelectedIndex();
    if (selectedIndex >= viewers.size() || selectedIndex <= -1) {
      return;
    }
    NodeViewer viewer = (NodeViewer) viewers.get(selectedIndex);
    browser.fireBrowserViewerDeactivating(context.getNode(), viewer);
    viewer.viewerDeactivating();
  }

  // activates viewer for specific type

  void selectViewerFor(Class c, boolean notify) {
    // When nothing is selected yet, the first viewer whose class is the same as c or a superclass
    // of it is chosen (index 0 if none matches or c is null), and the choice goes through the
    // selection model. Otherwise the current tab stays and c is ignored. Example: viewers [A, B],
    // c is B, selection -1, so index 1 is selected.
    if (tabs == null) {
      return;
    }
    int selectedIndex = tabs.getSelectedIndex();
    int forSelectedIndex = 0;
    if (c != null) { // may be null
      for (int i = 0; i < viewers.size(); i++) {
        NodeViewer viewer = (NodeViewer) viewers.get(i);
        if (viewer.getClass().isAssignableFrom(c)) { // select only very first tab available
          forSelectedIndex = i;
          break;
        }
      }
    }
    // nothing selected yet: select the matching tab
    if (selectedIndex == -1 && viewers.size() > forSelectedIndex) {
      setSelectedIndexImpl(forSelectedIndex, notify);
      return;
    }
    if (selectedIndex >= viewers.size() || selectedIndex <= -1) {
      return;
    }
    // The current tab is re-activated without a switch, so no deactivation calls happen here.
    NodeViewer viewer = (NodeViewer) viewers.get(selectedIndex);
    viewer.browserActivated();
    viewer.viewerActivated(notify);
    browser.fireBrowserViewerActivated(context.getNode(), viewer);
  }

  // simply calls browserActivated / viewerActivated of currently visible
  // viewer

  void selectViewer(boolean notify) {
    selectViewerFor(null, notify);
  }

  /**
   * Re-fetches the selected viewer's component and structure component. If the structure view
   * owned focus before the replacement, transferFocus is called on it afterwards.
   */
  void refreshSelectedViewer() {
    if (tabs == null) {
      return;
    }
    int selectedIndex = tabs.getSelectedIndex();
    if (selectedIndex >= viewers.size() || selectedIndex <= -1) {
      return;
    }
    NodeViewer viewer = (NodeViewer) viewers.get(selectedIndex);
    Component oc = tabs.getComponentAt(selectedIndex);
    JComponent panel = resolveViewerComponent(viewer);
    if (panel != null && panel != oc) {
      tabs.setComponentAt(selectedIndex, panel);
      SwingUtilities.updateComponentTreeUI(panel);
    }
    JComponent viewerStructureComponent = viewer.getStructureComponent();
    boolean structureHasFocus = browser.getStructureView().hasFocusOwner();
    browser.getStructureView().setStructureComponent(viewerStructureComponent);
    if (structureHasFocus) {
      browser.getStructureView().transferFocus();
    }

  }

  // selects a tab with the given activation notification setting

  private void setSelectedIndexImpl(final int index, boolean notify) {
    // The flag holds only for this synchronous selection change; finally restores true even if the
    // change throws.
    try {
      notifyActivation = notify;
      tabs.setSelectedIndex(index);
    } finally {
      notifyActivation = true;
    }
  }

  /**
   * Releases every candidate, not just the visible ones. browser is cleared and suspended is set
   * before the tabs are removed, so selection changes caused by the removal never reach
   * switchViewer or activateViewer. Afterwards only methods that test tabs for null are usable.
   */
  void dispose() {
    removeFocusListener(this);
    for (int i = 0; i < viewerCandidates.size(); i++) {
      NodeViewer nodeViewer = (NodeViewer) viewerCandidates.get(i);
      nodeViewer.releaseViewer();
    }
    browser = null;
    suspended = true;
    while (tabs.getTabCount() > 0) {
      tabs.removeTabAt(0);
    }
    this.remove(tabs);
    tabs = null;
    this.viewerCandidates.clear();
    viewerCandidates = null;
    this.viewers.clear();
    viewers = null;
  }

  /**
   * Each tab gets a JLabel placeholder with the title; switchViewer or refreshSelectedViewer puts
   * the real component in when the tab is selected. The given list replaces the field itself.
   */
  private void setViewers(ArrayList viewers) {
    tabs.removeAll();
    this.viewers.clear();
    this.viewers = viewers;
    for (int i = 0; i < this.viewers.size(); i++) {
      NodeViewer viewer = (NodeViewer) this.viewers.get(i);
      String t = viewer.getViewerTitle();
      Icon icon = viewer.getViewerIcon();
      tabs.addTab(t, icon, new JLabel(t), viewer.getViewerDescription());
    }
    tabsBuilt = true;
  }

  /**
   * Rebuilds the tabs only when the visible list differs in size or in any element by identity.
   * Example: candidates [A, B, C] with B hidden give [A, C]; against viewers [A, B, C] the sizes
   * differ, so the tabs are rebuilt. After a rebuild viewers is l, so the later comparisons match.
   */
  private void updateViewers() {
    ArrayList l = new ArrayList();
    for (int i = 0; i < viewerCandidates.size(); i++) {
      Object o = viewerCandidates.get(i);
      boolean b = true;
      if (o instanceof Hideable) {
        b = ((Hideable) o).canShowViewer();
      }
      if (b) {
        l.add(o);
      }
    }
    if (l.size() != viewers.size()) {
      setViewers(l);
    }
    for (int i = 0; i < l.size(); i++) {
      if (l.get(i) != viewers.get(i)) {
        setViewers(l);
      }
    }
  }

  // rebuilds the tabs from the viewable candidates
  void refreshViewers() {
    // Tab removal and insertion during the rebuild must not switch or activate viewers.
    suspended = true;
    updateViewers();
    suspended = false;
  }

  private void buildUi() throws Exception {
    addFocusListener(this);
    setLayout(new BorderLayout());
    setBorder(BorderFactory.createEmptyBorder(-1, -1, -1, -2));
    tabs.setTabPlacement(JTabbedPane.BOTTOM);

    // A veto shows the message in the status view and skips super.setSelectedIndex, so the old tab
    // stays selected.
    tabs.setModel(new DefaultSingleSelectionModel() {
      public void setSelectedIndex(int newSelectedIndex) {
        WaitCursor waitCursor = new WaitCursor(ContentView.this);
        try {
          waitCursor.set();
          switchViewer(getSelectedIndex(), newSelectedIndex);
          super.setSelectedIndex(newSelectedIndex);
          activateViewer(tabs.getSelectedIndex(), notifyActivation);
        } catch (VetoException ve) {
          browser.getStatusView().setText(Res.viewerTabFailedStatus + ve.getMessage());
          return;
        } finally {
          waitCursor.restore();
        }
      }
    });
    // Held while candidates are created and tabs are added, so no viewer is switched or activated
    // before the view is complete.
    suspended = true;

    // this is how viewers are added to nodes
    ArrayList factories = new ArrayList();
    for (int i = 0; i < viewerFactories.size(); i++) {
      NodeViewerFactory factory = (NodeViewerFactory) viewerFactories.get(i);
      if (factory.canDisplayNode(context.getNode())) {
        factories.add(factory);
      }
    }

    // this allows plugins to modify the factory list

    Object filters[] = factories.toArray(new Object[factories.size()]);
    // Iterates a snapshot of the accepted factories, while each filter receives the list returned
    // by the filter before it.
    for (int ii = 0; ii < filters.length; ii++) {
      if (filters[ii] instanceof NodeViewerFactoryFilter) {
        factories = ((NodeViewerFactoryFilter) filters[ii]).filterNodeViewerFactories(factories, context);
      }
    }

    // instantiate the viewers
    for (int i = 0; i < factories.size(); i++) {
      NodeViewerFactory f = (NodeViewerFactory) factories.get(i);
      // Factories returning null add no candidate.
      NodeViewer viewer = f.createNodeViewer(context);
      if (viewer != null) {
        viewerCandidates.add(viewer);
      }
    }
    updateViewers();
    suspended = false;

    // Chosen once: if no viewer was visible at construction, the empty label stays even after
    // refreshViewers adds tabs later.
    if (tabs.getTabCount() > 0) {
      add(tabs, BorderLayout.CENTER);
    } else {
      add(emptyLabel, BorderLayout.CENTER);
    }
  }

  public void updateUI() {
    super.updateUI();
    setBorder(BorderFactory.createEmptyBorder(-1, -1, -1, -2));
  }

  public Dimension getMinimumSize() {
    return minimumSize;
  }

  /**
   * Exceptions from buildUi are printed and swallowed, so the panel may be left only partly built.
   */
  ContentView(Context context) {
    minimumSize = new Dimension(100, 100);
    this.context = context;
    this.browser = context.getBrowser();
    try {
      buildUi();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  Node getNode() {
    return this.context.getNode();
  }

  Context getContext() {
    return this.context;
  }

  Browser getBrowser() {
    return this.browser;
  }

  // notifies all viewers that the node content changed
  void notifyNodeChanged() {
    for (int i = 0; i < viewers.size(); i++) {
      NodeViewer viewer = (NodeViewer) viewers.get(i);
      viewer.viewerNodeChanged();
    }
  }

  /**
   * Returns null when no tab is selected or the index is beyond the viewers list.
   */
  NodeViewer getSelectedViewer() {
    int selectedIndex = tabs.getSelectedIndex();
    if (selectedIndex >= viewers.size() || selectedIndex <= -1) {
      return null;
    }
    return (NodeViewer) viewers.get(selectedIndex);
  }

  /**
   * Makes the node's project active and opens the node if it is not the active node, then selects
   * the viewer's tab. A viewer that has no tab gives indexOf -1, which is passed on as the index.
   */
  void showViewer(NodeViewer viewer, boolean notify) throws Exception {
    Node node = getNode();
    if (node.getProject() != browser.getActiveProject()) {
      browser.setActiveProject(node.getProject());
    }
    if (browser.getActiveNode() != node) {
      browser.getContentManager().openNode(node, notify);
    }
    if (getSelectedViewer() != viewer) {
      int index = this.viewers.indexOf(viewer);
      setSelectedIndexImpl(index, notify);
    }
  }

  /**
   * true returns every created viewer; false returns only those with tabs.
   */
  NodeViewer[] getViewers(boolean candidate) {
    ArrayList viewer = candidate ? this.viewerCandidates : this.viewers;
    return (NodeViewer[]) viewer.toArray(new NodeViewer[viewer.size()]);
  }

  int getViewerCount() {
    return this.viewers.size();
  }

  /**
   * Returns the first visible viewer that is an instance of the given class, the opposite test
   * direction from selectViewerFor.
   */
  NodeViewer getViewer(Class nodeViewerClass) {
    if (nodeViewerClass == null) {
      return null;
    }
    for (int i = 0; i < viewers.size(); i++) {
      NodeViewer viewer = (NodeViewer) viewers.get(i);
      if (viewer != null) {
        if (nodeViewerClass.isAssignableFrom(viewer.getClass())) {
          return viewer;
        }
      }
    }
    return null;
  }

  /**
   * An exception from any factory ends the search and yields false.
   */
  static boolean canDisplay(Node node) {
    try {
      for (int i = 0; i < viewerFactories.size(); i++) {
        NodeViewerFactory factory = (NodeViewerFactory) viewerFactories.get(i);
        if (factory.canDisplayNode(node)) {
          return true;
        }
      }
    } catch (Exception ex) {
    }
    return false;
  }

  /**
   * A factory already registered (by equals) is ignored. first inserts it at the front, so its
   * tabs come before the others in views built later.
   */
  static void registerViewerFactory(NodeViewerFactory factory, boolean first) {
    if (!viewerFactories.contains(factory)) {
      if (first) {
        viewerFactories.add(0, factory);
      } else {
        viewerFactories.add(factory);
      }
      if (PrimeTime.isVerbose()) {
        System.out.println(Res.registerFactoryDebugText + factory.getClass().getName());
      }
    }
  }

}
