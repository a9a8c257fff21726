/*
 * A content manager that shows one open node at a time beneath a toolbar of per-node buttons.
 * Opening a node builds a ContentView and a TabStateAction button for it, then swaps that view
 * into the center panel. Closing drops the matching button and, once no views remain, resets the
 * panel. activeView tracks the shown view and drives previous/next cycling, button selection and
 * getActiveNode.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionToolBar;
import com.borland.primetime.actions.StateAction;
import com.borland.primetime.node.Node;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JPanel;

public class ToolBarContentManager extends ContentManager {
  ActionToolBar toolBar;
  JPanel centerPanel;
  JPanel contentPanel;
  /**
   * When false, button labels drop the text from the last dot of the display name onward.
   */
  boolean showExtensions;
  ActionGroup toolBarActions = new ActionGroup();
  ContentView activeView;

  private void buildLayout() throws Exception {
    // Buttons get a fixed height of 25 pixels and show text, separators and rips.
    toolBar.setFixedButtonSize(new Dimension(0, 25));
    toolBar.setShowText(true);
    toolBar.setShowSeparators(true);
    toolBar.setShowRips(true);
    this.setLayout(new BorderLayout());
    this.add(toolBar, BorderLayout.NORTH);
    this.add(centerPanel, BorderLayout.CENTER);
    centerPanel.add(contentPanel, BorderLayout.CENTER);
  }

  public boolean isShowExtensions() {return showExtensions;}

  /**
   * Only a real change triggers relayout; buttons pick up the flag again when
   * TabStateAction.update re-reads it.
   */
  public void setShowExtensions(boolean showExtensions) {
    if (this.showExtensions != showExtensions) {
      this.showExtensions = showExtensions;
      toolBar.doLayout();
      toolBar.repaint();
    }
  }

  public boolean isShowIcons() {
    return toolBar.isShowIcons();
  }

  public void setShowIcons(boolean showIcons) {
    toolBar.setShowIcons(showIcons);
  }

  ToolBarContentManager(Browser browser) {
    super(browser);

    // The toolbar is built over toolBarActions, so adding or removing actions there changes the
    // buttons.
    toolBar = new ActionToolBar(this, toolBarActions);
    centerPanel = new JPanel(new BorderLayout());
    showExtensions = false;
    contentPanel = new JPanel(new BorderLayout());

    // Layout failures are printed, and the manager is still created.
    try {
      buildLayout();
    }
    catch (Exception e) {e.printStackTrace();}
  }

  public void nodeChanged(Node node) {
    super.nodeChanged(node);
    toolBar.repaint();
  }

  /**
   * Cycles backwards with wrap-around: with three views and the first (or none) active, the last
   * view opens; with the third active, the second opens. Nothing happens when there are no views.
   */
  public void previousOpenNode(boolean focus) throws Exception {
    int idx = contentViews.indexOf(activeView);

    if (idx >= 1 && idx < contentViews.size()) {
      openNode(((ContentView) contentViews.get(idx - 1)).getNode(), focus);
    }
    else if (idx < 1 && contentViews.size() > 0) {
      ContentView cv = (ContentView) contentViews.get(contentViews.size() - 1);
      openNode(cv != null ? cv.getNode() : null, focus);
    }
  }

  /**
   * Cycles forwards with wrap-around: with three views, index 0 opens index 1, while the last view
   * or no active view opens index 0. Nothing happens when there are no views.
   */
  public void nextOpenNode(boolean focus) throws Exception {
    int idx = contentViews.indexOf(activeView);

    if (idx >= 0 && idx < contentViews.size() - 1) {
      openNode(((ContentView) contentViews.get(idx + 1)).getNode(), focus);
    }
    else if ((idx < 0 || idx == contentViews.size() - 1) && contentViews.size() > 0) {
      ContentView cv = (ContentView) contentViews.get(0);
      openNode(cv != null ? cv.getNode() : null, focus);
    }
  }

  /**
   * After the base close, removes the first toolbar button whose node is the closed node, compared
   * by identity.
   */
  void closeNode(Node node) throws Exception {
    super.closeNode(node);

    Action[] actions = toolBarActions.getActions();
    for (int i = 0; i < actions.length; i++) {
      if (((TabStateAction) actions[i]).node == node) {
        toolBarActions.remove(actions[i]);
        break;
      }
    }
    // With no views left, every button is dropped, the empty content panel is put back and no view
    // is active.
    if (contentViews.size() == 0) {
      toolBarActions.removeAll();
      centerPanel.removeAll();
      centerPanel.add(contentPanel, BorderLayout.CENTER);
      activeView = null;
      activateView((ContentView) null, false);
    }
  }

  void openNodes(Node[] nodes, Node activeNode) throws Exception {
  }

  void openNodeAs(Node node, Class nodeViewerClass, boolean focus) throws Exception {
    // A node that is already shown is not rebuilt, only brought to the front. A node no viewer can
    // display raises NoViewersException before anything is added.
    if (node != null && !containsNode(node)) {
      if (!ContentView.canDisplay(node)) {
        throw new NoViewersException("No NodeViewers registered to view this Node type");
      }
      Context context = new Context(browser, node);
      ContentView view = new ContentView(context);
      contentViews.add(view);

      TabStateAction actionTab = new TabStateAction(node, showExtensions);
      toolBarActions.add(actionTab);
    }

    // switchView receives the previous view first; then activeView is updated and the center panel
    // swapped before the new view is activated.
    ContentView newView = getContentView(node);
    switchView(activeView, newView);
    activeView = newView;
    centerPanel.removeAll();
    centerPanel.add(newView, BorderLayout.CENTER);
    centerPanel.repaint();
    activateView(newView, focus);
  }

  void openNode(Node node, boolean focus) throws Exception {
    openNodeAs(node, null, focus);
  }

  Node getActiveNode() {
    return (activeView != null)?activeView.getNode():null;
  }

  class TabStateAction extends StateAction {
    Node node;

    public TabStateAction(Node node, boolean show) {
      // The label is the display name, cut at the last dot when extensions are hidden: "Main.java"
      // becomes "Main", while a name without a dot stays whole.
      super((show || node.getDisplayName().lastIndexOf('.') < 0) ? node.getDisplayName() : node.getDisplayName().substring(0, node.getDisplayName().lastIndexOf('.')), 'a', node.getLongDisplayName(), node.getDisplayIcon());
      this.node = node;
    }

    public void setState(Object source, boolean newState) {
      // Only a request to select does anything; errors go to the status view instead of
      // propagating.
      try {
        if (newState) {
          openNode(node, true);

          toolBar.scrollToVisible(this);
          toolBar.repaint();
        }
      }
      catch (Exception e) {
        browser.getStatusView().setText(e.getMessage(), 2);
      }
    }

    public boolean getState(Object source) {
      ContentView cv = activeView;
      return cv.getNode() == node;
    }

    public void update(Object source) {
      String text = node.getDisplayName();
      if (!showExtensions) {
        int pPos = text.lastIndexOf('.');
        if (pPos > -1) {
          text = text.substring(0, pPos);
        }
      }
      setShortText(text);
      setLongText(node.getLongDisplayName());
      setSmallIcon(node.getDisplayIcon());
      // Buttons for nodes outside the browser's active project are disabled.
      setEnabled(node.getProject() == browser.getActiveProject());
    }
  }
}
