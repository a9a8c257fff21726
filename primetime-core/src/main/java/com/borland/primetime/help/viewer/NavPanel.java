/*
 * Builds the help viewer's navigation side: a tabbed pane of contents, index, an optional task tab
 * and search panels, with an optional toolbar above it. It also registers the viewer's named help
 * actions with the shared ActionManager and keeps the contents tree in step with the page shown in
 * the browser. The constructor's order matters: initLayout builds the panels and registers
 * actions, the tab listener is then attached, every child component gets this panel as key
 * listener, and the listener is fired once by hand. Topic position (current, previous, next,
 * maximum) lives in tocPanel.tocTree, and the methods here only forward to it.
 */
package com.borland.primetime.help.viewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NavPanel extends JPanel implements KeyListener {

  private Font font;
  private JPanel headerPanel;
  private JTabbedPane tabbedPane;
  private TocPanel tocPanel;
  /**
   * Package-visible so the inner TabChangeListener can reach it.
   */
  IndexPanel indexPanel;
  private TaskPanel taskPanel;
  private AdvancedSearchPanel advancedSearchPanel;
  TabChangeListener tabChangeListener;
  HelpToolBarPane toolBarPane;
  BrowserController browserController;
  /**
   * Read only by initLayout, so it must be set before initLayout runs.
   */
  boolean toolbarVisible;

  public NavPanel(BrowserController controller) {
    this(controller, true);
  }

  /**
   * The fields are assigned before initLayout because the panels and actions it creates take
   * browserController, and the toolbar choice depends on toolbarVisible. Any exception is printed
   * and swallowed, which can leave the panel only partly built.
   */
  public NavPanel(BrowserController controller, boolean toolbarVisible) {
    this.browserController = controller;
    this.toolbarVisible = toolbarVisible;
    try {
      initLayout();
      initTabListener();
      // Runs after initLayout so the walk reaches every component created there; components added
      // later get no key listener.
      listenForKeys(this);
      // setSelectedIndex(0) in initLayout ran before the listener existed, so this call
      // initializes the first tab's panel.
      tabChangeListener.stateChanged(null);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Looked up on each call, so actions always act on the controller's current browser.
   */
  final HtmlBrowser getBrowser() {
    return browserController.getHtmlBrowser();
  }

  private void registerActions() {
    ActionManager am = ActionManager.getActionManager();
    am.registerAction(HelpActions.SEARCH,
                      new HelpAction(Res._FindinPage, Res._FindInPageMnemonic.charAt(0),
                                     KeyStroke.getKeyStroke(KeyEvent.VK_F, HelpActions.MODIFIER, false)) {
      public void actionPerformed(ActionEvent e) {

        // The find dialog is parented to the enclosing JFrame or JDialog; with any other ancestor
        // nothing opens.
        Window w = SwingUtilities.getWindowAncestor(NavPanel.this);
        if (w instanceof JFrame) {
          new FindDialog( (JFrame) w,NavPanel.this.getBrowser());
        }
        else if (w instanceof JDialog) {
          new FindDialog( (JDialog) w,NavPanel.this.getBrowser());
        }

      }
    });
    am.registerAction(HelpActions.SYNCTOC,
                      new HelpAction(Res._SyncToc,
                                     Res._SyncTocMnemonic.charAt(0),
                                     KeyStroke.getKeyStroke(KeyEvent.VK_S, HelpActions.MODIFIER, false)) {
      public void actionPerformed(ActionEvent e) {

        syncToc(true);
      }
    });
    am.registerAction(HelpActions.NEXTTOPIC,
                      new HelpAction(Res._Next_Topic,
                                     Res._NextTopicMnemonic.charAt(0),
                                     KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, HelpActions.MODIFIER, false)) {
      public void actionPerformed(ActionEvent e) {

        nextToc();
      }
    });
    am.registerAction(HelpActions.PREVIOUSTOPIC,
                      new HelpAction(Res._Previous_Topic,
                                     Res._PreviousTopicMnemonic.charAt(0),
                                     KeyStroke.getKeyStroke(KeyEvent.VK_UP, HelpActions.MODIFIER, false)) {
      public void actionPerformed(ActionEvent e) {

        previousToc();
      }
    });

    am.registerAction(HelpActions.OPTIONS,
                      new HelpAction(Res._MoreOptions,
                                     Res._MoreOptionsMnemonic.charAt(0)) {
      public void actionPerformed(ActionEvent e) {

        OptionsDialog dialog = new OptionsDialog(NavPanel.this, Res._HelpOptions, true);
        dialog.setLocationRelativeTo(NavPanel.this.getRootPane());
        dialog.show();

      }
    });
    am.registerAction(HelpActions.NEWSUBSEt,
                      new HelpAction(Res._NavNewSubset,
                                     Res._NavNewSubsetMnemonic.charAt(0)) {
      public void actionPerformed(ActionEvent e) {
        // The subset dialog needs a Dialog or Frame owner; without one the action does nothing.
        Component parent = SwingUtilities.getWindowAncestor(NavPanel.this);

        SubsetDialog subsetDialog;
        if (parent instanceof Dialog) {
          subsetDialog = new SubsetDialog( (Dialog) parent);
        }
        else if (parent instanceof Frame) {
          subsetDialog = new SubsetDialog( (Frame) parent);
        }
        else {
          return;
        }
        subsetDialog.pack();
        Dimension dimParent = parent.getSize();
        Dimension dimDialog = subsetDialog.getSize();
        Point locParent = parent.getLocation();
        // Centers the dialog on the owner, e.g. owner at (100,50) sized 800x600 and dialog 400x300
        // gives (300,200).
        subsetDialog.setLocation(locParent.x + (dimParent.width - dimDialog.width) / 2,
                                 locParent.y + (dimParent.height - dimDialog.height) / 2);
        subsetDialog.show();
      }
    });
    am.registerAction(HelpActions.HELPHELP,
                      new HelpAction(Res._HowToUseHelp,
                                     Res._HowToUseHelpMnemonic.charAt(0)) {
      public void actionPerformed(ActionEvent e) {
        // A relative page name, left to the browser to resolve.
        getBrowser().gotoLocation("usinghelp.html");
      }
    });

    // The remaining actions forward by name to the browser's own actions through the controller.
    am.registerAction(HelpActions.BACK, new HelpDelegateAction(browserController,HtmlBrowser.BACK_ACTION));
    am.registerAction(HelpActions.FORWARD, new HelpDelegateAction(browserController,HtmlBrowser.FORWARD_ACTION));
    am.registerAction(HelpActions.HOME, new HelpDelegateAction(browserController,HtmlBrowser.HOME_ACTION));
    am.registerAction(HelpActions.COPY, new HelpDelegateAction(browserController,HtmlBrowser.COPY_ACTION));
    am.registerAction(HelpActions.SELECTALL, new HelpDelegateAction(browserController,HtmlBrowser.SELECTALL_ACTION));
    am.registerAction(HelpActions.RELOAD, new HelpDelegateAction(browserController,HtmlBrowser.REFRESH_ACTION));
    am.registerAction(HelpActions.PRINT, new HelpDelegateAction(browserController,HtmlBrowser.PRINT_ACTION));
    am.registerAction(HelpActions.PRINTPREVIEW, new HelpDelegateAction(browserController,HtmlBrowser.PRINT_PREVIEW_ACTION));
    am.registerAction(HelpActions.PRINTSETUP, new HelpDelegateAction(browserController,HtmlBrowser.PRINT_SETUP_ACTION));
    am.registerAction(HelpActions.VIEWSOURCE, new HelpDelegateAction(browserController,HtmlBrowser.VIEWSOURCE_ACTION));
    am.registerAction(HelpActions.ZOOMIN, new HelpDelegateAction(browserController,HtmlBrowser.ZOOMIN_ACTION));
    am.registerAction(HelpActions.ZOOMNORMAL, new HelpDelegateAction(browserController,HtmlBrowser.ZOOMNORMAL_ACTION));
    am.registerAction(HelpActions.ZOOMOUT, new HelpDelegateAction(browserController,HtmlBrowser.ZOOMOUT_ACTION));

  }

  /**
   * Reduces a page URL to a path comparable with TOC entries, or null for http pages. Example:
   * "jar:file:/h.jar!/doc/a.html#s" loses "#s", keeps "/doc/a.html" after '!', then drops the
   * leading '/' to give "doc/a.html"; "file:/doc/a.html" becomes "/doc/a.html". A leading help
   * base is removed last.
   */
  private String toTopicPath(String urlString) {
    // http URLs are not synced
    if (urlString.startsWith("http://"))
      return null;

    // Take off fragment if any
    int i = urlString.indexOf('#');
    if (i != -1)
      urlString = urlString.substring(0, i);

    // Keep only the entry path after an archive separator
    if ( (i = urlString.indexOf('!')) != -1) {
      urlString = urlString.substring(i + 1, urlString.length());
      // If '!' is the final character the string is empty here and charAt throws; syncToc's catch
      // then ends the sync.
      if (urlString.charAt(0) == '/')
        urlString = urlString.substring(1);
    }
    else {
      // Strip any prefix up to the first ':'
      if ( (i = urlString.indexOf(':')) != -1) {
        urlString = urlString.substring(i + 1);
      }
    }

    // Remove help base if any
    if (urlString.startsWith(HelpSystem.getDefaultHelpBase())) {
      urlString = urlString.substring(HelpSystem.getDefaultHelpBase().length());
    }
    return urlString;
  }

  /**
   * The fallback search in syncToc tries every h1 before any h2, and so on down.
   */
  private static String[] headingTags = {
      "h1", "h2", "h3", "h4", "h5", "h6"
  };

  /**
   * Finds the TOC topic for the current page and selects it, returning its id or -1. Forward sync
   * uses the first visible heading and backward sync the last; the heading text plus the page path
   * identify the topic. Any exception is swallowed and the id found so far is returned.
   */
  public int syncToc(boolean forward) {
    String topicTitle = null;
    int topicId = -1;

    try {
      String urlString = getBrowser().getUrlString();

      // Check for URLs we don't care about syncing
      urlString = toTopicPath(urlString);
      if (urlString == null) {
        browserController.updateStatus(Res._NotTopic);
        return -1;
      }
      if (forward) {
        topicTitle = getFirstVisibleHeading();
      }
      else {
        topicTitle = getLastVisibleHeading();
      }

      // No visible heading: try each heading element of the document
      // until one matches a topic for this path
      if (topicTitle == null) {
        // Tries each heading's text in tag order until one matches. If none does, topicTitle holds
        // the last heading tried, and the status message names that one.
        Document currentDoc = null;
        currentDoc = getBrowser().getDocument();

        if (currentDoc != null) {
          for (int i = 0; i < headingTags.length; i++) {
            NodeList list = currentDoc.getElementsByTagName(headingTags[i]);
            if (list != null && list.getLength() > 0) {
              for (int j = 0; j < list.getLength(); j++) {
                Node heading = list.item(j);
                topicTitle = getNodeText(heading);
                topicId = syncToc(topicTitle, urlString);
                if (topicId != -1)
                  break;
              }
            }
            if (topicId != -1)
              break;
          }
        }
      }
      else {
        topicId = syncToc(topicTitle, urlString);
      }
      // Still null only when the page has no visible heading and no h1–h6 elements at all.
      if (topicTitle == null) {
        browserController.updateStatus(Res._NoTopic);
      }
      else if (topicId == -1) {
        // Print a status message that we were unable to find a good
        // topic based on the current doc location
        browserController.updateStatus(MessageFormat.format(Res._TocNotFound, new String[] {
            topicTitle
        }));
      }
      else {
        // update the current topic
        setCurrentTopicId(topicId);
      }

    }
    catch (Exception ex) {
    }

    return topicId;
  }

  /**
   * Get the last visible heading element
   */
  private String getLastVisibleHeading() {

    String[] headings = getBrowser().getVisibleHeadings();

    if (headings != null && headings.length > 0) {
      return headings[headings.length - 1];
    }
    else {
      return null;
    }

  }

  /**
   * Get the first visible heading element
   */
  private String getFirstVisibleHeading() {

    String[] headings = getBrowser().getVisibleHeadings();

    if (headings != null && headings.length > 0) {
      return headings[0];
    }
    else {
      return null;
    }

  }

  /**
   * Get text of a node including any child nodes.
   */
  private String getNodeText(Node n) {
    // Concatenates this node's value with all descendants depth-first; elements have no value, so
    // only text counts, e.g. <h2>Using <b>Help</b></h2> gives "Using Help".
    String txt = n.getNodeValue();

    if (txt == null) {
      txt = "";
    }
    if (n.hasChildNodes()) {
      NodeList nl = n.getChildNodes();
      for (int i = 0; i < nl.getLength(); i++) {
        txt += getNodeText(nl.item(i));
      }
    }

    return txt;
  }

  /**
   * Stops at topic 0; the browser moves before the stored current id is updated.
   */
  public void previousToc() {
    int id = getCurrentTopicId() - 1;
    if (id >= 0) {
      gotoTopic(id);
      setCurrentTopicId(id);
    }
  }

  /**
   * getMaxTopicId is an exclusive bound: with 10 topics, ids 0 through 9 are reachable.
   */
  public void nextToc() {
    int id = getCurrentTopicId() + 1;
    if (id < getMaxTopicId()) {
      gotoTopic(id);
      setCurrentTopicId(id);
    }

  }

  private void initLayout() {
    // Actions are registered before any component is built, so panels created below can look them
    // up.
    registerActions();
    this.setLayout(new BorderLayout());
    try {
      // Falls back to the same plain 12-point Dialog font if parsing throws.
      font = FontDescriptor.parse("Dialog-PLAIN-12", new Font("Dialog",
          Font.PLAIN, 12));
    }
    catch (Exception e) {
      font = new Font("Dialog", Font.PLAIN, 12);
    }

    this.setFont(font);
    // Create some components

    this.toolBarPane = new HelpToolBarPane();
    this.tocPanel = new TocPanel(browserController);
    this.indexPanel = new IndexPanel(browserController);
    this.taskPanel = new TaskPanel(browserController);
    this.advancedSearchPanel = new AdvancedSearchPanel(browserController);

    tabbedPane = new JTabbedPane();
    tabbedPane.setTabPlacement(JTabbedPane.TOP);
    tabbedPane.add(tocPanel, Res._ContentsTab);
    tabbedPane.add(indexPanel, Res._MasterIndexTab);
    // The Task tab appears only when the task tree has more than two entries. Tab indexes
    // therefore shift, so search and showTask select by component while syncToc relies on Contents
    // staying at index 0.
    if (HelpViewer.getHelpViewer().getDbTask().taskTree != null &&
        HelpViewer.getHelpViewer().getDbTask().taskTree.getCount() > 2) {
      tabbedPane.add(taskPanel, Res._TaskTab);
    }
    tabbedPane.add(advancedSearchPanel, Res._NavSearchTab);
    tabbedPane.setSelectedIndex(0);
    tabbedPane.setFont(font);

    if (toolbarVisible)
      this.add(toolBarPane, BorderLayout.NORTH);
    this.add(tabbedPane, BorderLayout.CENTER);

  }

  private void initTabListener() {
    tabChangeListener = new TabChangeListener();
    tabbedPane.addChangeListener(tabChangeListener);
  }

  protected void clearTocSelection() {
    tocPanel.clearTocSelection();
  }

  /**
   * Adds this listener to c and, recursively, to every component inside it.
   */
  protected void listenForKeys(Component c) {
    c.addKeyListener(this);
    if (c instanceof Container) {
      Container cont = (Container) c;
      int count = cont.getComponentCount();
      for (int i = 0; i < count; i++) {
        listenForKeys(cont.getComponent(i));
      }
    }
  }

  public void keyPressed(KeyEvent e) {
    // Alt+F6 presses are marked consumed, so handlers that check for consumed events skip them.
    if (e.getKeyCode() == KeyEvent.VK_F6 && e.isAltDown()) {
      e.consume();
    }
  }

  public void keyTyped(KeyEvent e) {
  }

  public void keyReleased(KeyEvent e) {
  }

  /**
   * Each time a tab is selected, its panel is initialized again.
   */
  class TabChangeListener implements ChangeListener {
    // This method is called whenever the selected tab changes
    public void stateChanged(ChangeEvent evt) {
      JTabbedPane pane = (JTabbedPane) tabbedPane;
      Component selected = pane.getSelectedComponent();

      if (selected == tocPanel) {
        tocPanel.init();
      }
      else if (selected == indexPanel) {
        // Loads the current bookset's index map on the event thread before deferring the panel
        // setup; the returned map is not kept.
        BookSetManager.getBookSetManager().getCurrentBookset().getIndexMap();
        final Runnable r = new Runnable() {

          public void run() {
            indexPanel.initialize();
            indexPanel.setSearchFocus();
          }
        };

        // Deferred so initialization and focus happen after the tab switch has finished.
        javax.swing.SwingUtilities.invokeLater(r);

      }
      else if (selected == taskPanel) {
        taskPanel.init();
      }
      else if (selected == advancedSearchPanel) {
        advancedSearchPanel.init();
      }
    }
  }

  /**
   * Proxy the call to update back and forward button states to the associated
   * toolbar.
   */
  public void updateButtonStates(boolean back, boolean forward) {
    toolBarPane.updateButtonStates(back, forward);
  }

  /**
   * Switches to the Search tab and runs the query there.
   * @param query the query to set in the search panel.
   */
  public void search(String query) {
    tabbedPane.setSelectedComponent(advancedSearchPanel);
    advancedSearchPanel.search(query);
  }

  /**
   * Switches to the Task tab when it is present.
   */
  public void showTask(String task) {
    if (tabbedPane.indexOfComponent(taskPanel) != -1) {
      tabbedPane.setSelectedComponent(taskPanel);
    }
  }

  /**
   * A successful match also brings the Contents tab (index 0) to the front.
   */
  public int syncToc(String item, String path) {
    int topicId = tocPanel.tocTree.findAndSelectTopic(item, path);

    if (topicId != -1) {
      tabbedPane.setSelectedIndex(0);
    }
    return topicId;
  }

  public int getTopicId(String item, String path) {
    return tocPanel.tocTree.findTopicId(item, path);
  }

  public int getCurrentTopicId() {
    return tocPanel.tocTree.getCurrentTopicId();
  }

  public void setCurrentTopicId(int id) {
    tocPanel.tocTree.setCurrentTopicId(id);
  }

  public int getMaxTopicId() {
    return tocPanel.tocTree.getMaxTopicId();
  }

  /**
   * Shows the topic's page, then selects its node in the tree.
   */
  public void gotoTopic(int id) {
    tocPanel.showTopic(id);
    tocPanel.tocTree.selectTopic(id);
  }

  public void setShowToolbar(boolean show) {
    toolBarPane.setShowToolbar(show);
    // Re-lays out the panel after the toolbar's visibility changes.
    validate();
  }

  public boolean isShowToolbar() {
    return toolBarPane.isShowToolbar();
  }

}
