/*
 * The main help window: a split pane with NavPanel on the left and a tabbed pane of BrowserPanels
 * on the right, with HelpMenu as its menu bar. The frame is the BrowserController for every panel,
 * and getHtmlBrowser always returns the browser of the selected tab. Menu commands are registered
 * as actions in the shared ActionManager before HelpMenu is created and initialised. When the
 * selected tab changes, or any tab's browser fires a property change, browserChanged refreshes the
 * title, the tab label and the action states. close saves the window bounds and the split offset
 * to ViewerProperties.
 */
package com.borland.primetime.help.viewer;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

/**
 * The help viewer window: the navigation pane (contents, index, tasks, search) beside the
 * pages, each page in a tab of its own, under the menu bar of HelpMenu.
 */
public class ViewerFrame extends JFrame implements BrowserController {
  /** Set when the viewer runs as a program of its own. */
  public static boolean standalone = false;

  /**
   * The split pane is kept while the navigation pane is hidden, so it can be put back with
   * NavPanel still on its left.
   */
  private JSplitPane splitPane;
  private NavPanel navPanel;
  private JTabbedPane tabs = new JTabbedPane();
  private HelpMenu helpMenu;
  /**
   * Tells whether splitPane or the bare tabs fill the content pane.
   */
  private boolean showNavPanel = true;
  /**
   * A single status-bar setting for all tabs, which addTab also applies to tabs opened later.
   */
  private boolean showStatus = true;
  /**
   * One listener is shared by every tab's browser. It refreshes from the active tab only, so a
   * change in a background tab re-applies the active tab's state.
   */
  private PropertyChangeListener locationListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent e) {
      browserChanged();
    }
  };

  /**
   * Makes the viewer window.
   * @param parent the window of the host application, or null
   */
  public static ViewerFrame createViewerFrame(Frame parent) {
    ViewerFrame frame = new ViewerFrame();
    ViewerProperties p = ViewerProperties.getProperties();
    frame.setSize(p.getFrameWidth(), p.getFrameHeight());
    // A negative saved x or y means no place was saved, and the frame is centred on the parent, or
    // on the screen when the parent is null.
    if (p.getFrameX() >= 0 && p.getFrameY() >= 0)
      frame.setLocation(p.getFrameX(), p.getFrameY());
    else
      frame.setLocationRelativeTo(parent);
    return frame;
  }

  public ViewerFrame() {
    super(HelpSystem.getHelpTitle());
    setIconImage(((javax.swing.ImageIcon) HelpIcons.ICON_HELPBOOK).getImage());
    // The first tab is added before NavPanel and the menu are built, so the frame already has an
    // active browser.
    addTab();
    navPanel = new NavPanel(this);
    // Actions are registered before HelpMenu is created and initialised.
    registerActions();
    helpMenu = new HelpMenu();
    helpMenu.setViewerFrame(this);
    helpMenu.init();
    setJMenuBar(helpMenu);
    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, navPanel, tabs);
    // setDivider relies on navPanel for its default width, so it runs after NavPanel is made.
    setDivider();
    getContentPane().add(splitPane, BorderLayout.CENTER);
    tabs.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        browserChanged();
      }
    });
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        close();
      }
    });
  }

  /**
   * Each new tab gets the current status-bar setting and the shared location listener, and becomes
   * the selected tab.
   */
  private BrowserPanel addTab() {
    BrowserPanel panel = new BrowserPanel(this);
    panel.showStatusBar(showStatus);
    panel.getBrowser().addPropertyChangeListener(locationListener);
    tabs.addTab(Res._TaUntitledbTitle, panel);
    tabs.setSelectedComponent(panel);
    return panel;
  }

  private BrowserPanel getActivePanel() {
    return (BrowserPanel) tabs.getSelectedComponent();
  }

  /**
   * Brings the title, the tab name, the history buttons and the encoding menu in line with the
   * page of the active tab.
   */
  void browserChanged() {
    BrowserPanel panel = getActivePanel();
    // navPanel is still null while the constructor's first addTab runs, and there may be no
    // selected tab; in either case nothing is updated.
    if (panel == null || navPanel == null)
      return;
    HtmlBrowser browser = panel.getBrowser();
    String title = browser.getDocumentTitle();
    if (title == null || title.length() == 0)
      title = Res._TaUntitledbTitle;
    // Tab labels are cut to 30 characters plus "...". Example: a 45-character title shows its
    // first 30 characters followed by the dots.
    tabs.setTitleAt(tabs.getSelectedIndex(), title.length() > 30 ? title.substring(0, 30) + "..." : title);
    setTitle(HelpSystem.getHelpTitle() + " - " + title);
    navPanel.updateButtonStates(browser.canGoBack(), browser.canGoForward());
    ActionManager am = ActionManager.getActionManager();
    am.getAction(HelpActions.BACK).setEnabled(browser.canGoBack());
    am.getAction(HelpActions.FORWARD).setEnabled(browser.canGoForward());
    // Closing needs at least two tabs, so the last tab cannot be closed.
    am.getAction(HelpActions.CLOSETAB).setEnabled(tabs.getTabCount() > 1);
    am.getAction(HelpActions.CLOSEALLTAB).setEnabled(tabs.getTabCount() > 1);
    // When the browser reports no encoding, the encoding menu is left as it was.
    if (browser.getEncoding() != null)
      helpMenu.selectEncodingMenu(browser.getEncoding());
  }

  private void registerActions() {
    ActionManager am = ActionManager.getActionManager();
    am.registerAction(HelpActions.FILEOPEN, new HelpAction(Res._FileOpen, Res._FileOpenMnemonic.charAt(0),
        KeyStroke.getKeyStroke(KeyEvent.VK_O, HelpActions.MODIFIER)) {
      public void actionPerformed(ActionEvent e) {
        openLocation();
      }
    });
    am.registerAction(HelpActions.NEWTAB, new HelpAction(Res._FileNewTab, Res._FileNewTabMnemonic.charAt(0),
        KeyStroke.getKeyStroke(KeyEvent.VK_T, HelpActions.MODIFIER)) {
      public void actionPerformed(ActionEvent e) {
        // The location is read from the tab that is active before addTab makes the new tab active,
        // so the new tab opens the same page.
        String location = getHtmlBrowser().getCurrentLocation();
        addTab().getBrowser().gotoLocation(location);
      }
    });
    am.registerAction(HelpActions.CLOSETAB, new HelpAction(Res._FileCloseTab, Res._FileCloseTabMnemonic.charAt(0),
        KeyStroke.getKeyStroke(KeyEvent.VK_W, HelpActions.MODIFIER)) {
      public void actionPerformed(ActionEvent e) {
        // The guard repeats the enablement check, so the shortcut key cannot remove the last tab
        // either.
        if (tabs.getTabCount() > 1)
          tabs.remove(tabs.getSelectedIndex());
        browserChanged();
      }
    });
    am.registerAction(HelpActions.CLOSEALLTAB, new HelpAction(Res._FileCloseOtherTab, Res._FileCloseOtherTabMnemonic.charAt(0)) {
      public void actionPerformed(ActionEvent e) {
        BrowserPanel active = getActivePanel();
        // Tabs are removed from the end backwards, so a removal does not shift the indexes still
        // to be visited.
        for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
          if (tabs.getComponentAt(i) != active)
            tabs.remove(i);
        }
        browserChanged();
      }
    });
    // The label is Exit or Close according to standalone at the time the actions are registered.
    am.registerAction(HelpActions.EXIT, new HelpAction(standalone ? Res._Exit : Res._Close,
        (standalone ? Res._ExitMnemonic : Res._CloseMnemonic).charAt(0)) {
      public void actionPerformed(ActionEvent e) {
        close();
      }
    });
    am.registerAction(HelpActions.BOOKMARKADD, new HelpAction(Res._AddBookmark, Res._AddBookMarkMnemonic.charAt(0),
        KeyStroke.getKeyStroke(KeyEvent.VK_D, HelpActions.MODIFIER)) {
      public void actionPerformed(ActionEvent e) {
        helpMenu.addCurrentPageBookmark();
        ViewerProperties.save();
      }
    });
    am.registerAction(HelpActions.BOOKMARKEDIT, new HelpAction(Res._EditBookmark, Res._EditBookMarkMnemonic.charAt(0),
        KeyStroke.getKeyStroke(KeyEvent.VK_B, HelpActions.MODIFIER)) {
      public void actionPerformed(ActionEvent e) {
        helpMenu.editBookmarks();
        ViewerProperties.save();
      }
    });
    am.registerAction(HelpActions.STATUS, new HelpAction(Res._ShowURL, Res._ShowUrlMnemonic.charAt(0)) {
      public void actionPerformed(ActionEvent e) {
        // One flag drives the status bars of all open tabs.
        showStatus = !showStatus;
        for (int i = 0; i < tabs.getTabCount(); i++)
          ((BrowserPanel) tabs.getComponentAt(i)).showStatusBar(showStatus);
      }
    });
    am.registerAction(HelpActions.SHOWTOOLBAR, new HelpAction(Res._ShowToolbar, Res._ShowToolbarMnemonic.charAt(0)) {
      public void actionPerformed(ActionEvent e) {
        navPanel.setShowToolbar(!navPanel.isShowToolbar());
        // The new toolbar state is stored in the properties, to be written on the next save.
        ViewerProperties.getProperties().setShowToolbar(navPanel.isShowToolbar());
      }
    });
    am.registerAction(HelpActions.SHOWNAVPANEL, new HelpAction(Res._HideNavPanel, Res._ShowNavPanelMnemonic.charAt(0),
        KeyStroke.getKeyStroke(KeyEvent.VK_N, HelpActions.MODIFIER)) {
      public void actionPerformed(ActionEvent e) {
        setShowNavPanel(!showNavPanel);
        ViewerProperties.getProperties().setShowNavPanel(showNavPanel);
      }
    });
    am.registerAction(HelpActions.FONTDIALOG, new HelpAction(Res._FontsOptions, Res._FontsOptionsMnemonic.charAt(0)) {
      public void actionPerformed(ActionEvent e) {
        FontDialog dialog = new FontDialog(ViewerFrame.this);
        dialog.setLocationRelativeTo(ViewerFrame.this);
        dialog.show();
        // Pages in every tab are reloaded only when the font dialog was confirmed, so the new
        // fonts show at once.
        if (dialog.isConfirmed()) {
          for (int i = 0; i < tabs.getTabCount(); i++)
            ((BrowserPanel) tabs.getComponentAt(i)).getBrowser().reload();
        }
      }
    });
  }

  /**
   * Asks for a page or file to show.
   */
  void openLocation() {
    JFileChooser chooser = new JFileChooser(HelpSystem.getDefaultHelpBase());
    chooser.setDialogTitle(Res._OpenURL);
    chooser.setFileFilter(new FileFilter() {
      public boolean accept(File f) {
        String n = f.getName().toLowerCase();
        // Directories stay listed so the user can browse into them. Only .html, .htm, .asp and
        // .jsp files are offered, compared case-insensitively.
        return f.isDirectory() || n.endsWith(".html") || n.endsWith(".htm") || n.endsWith(".asp") || n.endsWith(".jsp");
      }

      public String getDescription() {
        return Res._FileSuffixHtml;
      }
    });
    // The chosen file opens in the active tab as a file: url built from its absolute path.
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
      getHtmlBrowser().gotoLocation("file:" + chooser.getSelectedFile().getAbsolutePath());
  }

  /**
   * Keeps the window's place, then closes it; a viewer of its own ends the program.
   */
  void close() {
    ViewerProperties p = ViewerProperties.getProperties();
    // Bounds are saved only when the frame is not maximised, so the stored size stays the normal
    // one.
    if ((getExtendedState() & Frame.MAXIMIZED_BOTH) == 0) {
      p.setFrameX(getX());
      p.setFrameY(getY());
      p.setFrameWidth(getWidth());
      p.setFrameHeight(getHeight());
    }
    // The divider is read only while the split pane is shown; when it is hidden, setShowNavPanel
    // has already stored the offset.
    if (showNavPanel)
      p.setFrameSplitOffset(splitPane.getDividerLocation());
    ViewerProperties.save();
    dispose();
    // HelpSystem.close runs only after the properties are saved and the frame is disposed.
    HelpSystem.getHelpSystem().close();
  }

  /**
   * Shows a page and the window.
   */
  public void show(String url, String fallbackUrl) {
    // The page is loaded before the window is made visible.
    gotoUrl(url, fallbackUrl);
    show();
  }

  /**
   * Shows a page in the active tab; a search:// url runs a search, a task:// url opens the
   * tasks.
   */
  public void gotoUrl(String url, String fallbackUrl) {
    // search and task urls go to the navigation pane with their protocol prefix stripped. Any
    // other url, including null, goes to the active panel. Example: PROTOCOL_SEARCH followed by
    // "swing" runs a search for "swing".
    if (url != null && url.startsWith(HelpSystem.PROTOCOL_SEARCH))
      navPanel.search(url.substring(HelpSystem.PROTOCOL_SEARCH.length()));
    else if (url != null && url.startsWith(HelpSystem.PROTOCOL_TASK))
      navPanel.showTask(url.substring(HelpSystem.PROTOCOL_TASK.length()));
    else
      getActivePanel().gotoUrl(url, fallbackUrl);
  }

  public void setShowNavPanel(boolean show) {
    // Nothing happens when the pane is already in the requested state, so the stored divider
    // offset is not overwritten.
    if (show == showNavPanel)
      return;
    showNavPanel = show;
    Action action = ActionManager.getActionManager().getAction(HelpActions.SHOWNAVPANEL);
    // The action's label always names the opposite of the current state.
    action.putValue(Action.NAME, show ? Res._HideNavPanel : Res._ShowNavPanel);
    if (show) {
      // tabs is taken out of the content pane and made the right side of the split pane again,
      // since a component can have only one parent.
      getContentPane().remove(tabs);
      splitPane.setRightComponent(tabs);
      getContentPane().add(splitPane, BorderLayout.CENTER);
      setDivider();
    }
    else {
      // The divider location is saved before the split pane is removed, so setDivider can restore
      // it later.
      ViewerProperties.getProperties().setFrameSplitOffset(splitPane.getDividerLocation());
      getContentPane().remove(splitPane);
      getContentPane().add(tabs, BorderLayout.CENTER);
    }
    ((JPanel) getContentPane()).revalidate();
    // The content pane is revalidated and repainted so the swapped layout appears at once.
    repaint();
  }

  /**
   * Puts the divider where the user left it; at first the navigation pane gets its own width.
   */
  private void setDivider() {
    int offset = ViewerProperties.getProperties().getFrameSplitOffset();
    // An offset of zero or less means none was saved yet, so NavPanel's preferred width is used
    // instead.
    if (offset > 0)
      splitPane.setDividerLocation(offset);
    else
      splitPane.setDividerLocation(navPanel.getPreferredSize().width);
  }

  public HtmlBrowser getActiveBrowser() {
    BrowserPanel panel = getActivePanel();
    // Returns null when no tab is selected.
    return panel == null ? null : panel.getBrowser();
  }

  public HtmlBrowser getBrowser() {
    // Same as getActiveBrowser.
    return getActiveBrowser();
  }

  public HtmlBrowser getHtmlBrowser() {
    // BrowserController's accessor, the same as getActiveBrowser, so every caller reaches the
    // selected tab.
    return getActiveBrowser();
  }

  public void updateStatus(String text) {
    BrowserPanel panel = getActivePanel();
    // Status text goes only to the active tab, and is dropped when no tab is selected.
    if (panel != null)
      panel.updateStatus(text);
  }
}
