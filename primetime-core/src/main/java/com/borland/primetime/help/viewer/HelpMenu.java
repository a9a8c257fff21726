package com.borland.primetime.help.viewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * TopicViewer Menu Bar manager
 */
public class HelpMenu extends JMenuBar implements BooksetListener {

  /**
   * This stays null until setViewerFrame is called. It is the dialog parent and the browser
   * fallback for bookmarks.
   */
  private ViewerFrame viewerFrame = null;
  // Menus
  private JMenu bookmarksMenu, encodingMenu, subsetMenu;
  // File Menu
  private JMenu fileMenu;
  // Edit Menu
  private JMenu editMenu;
  // View Menu
  private JMenu viewMenu;
  // Go Menu
  private JMenu goMenu;
  // Options Menu
  private JMenu optionsMenu;
  // Help Menu
  private JMenu helpMenu;

  // Action Listeners
  private ActionListener encodingListener, subsetListener;
  private ActionListener bookmarkListener;

  JCheckBoxMenuItem statusItem;
  JCheckBoxMenuItem toolbarItem;
  JCheckBoxMenuItem showToolbarItem;

  JCheckBoxMenuItem spareCheckItem;
  JMenuItem showNavPanelItem;

  // Number of bmarks listed in the menu
  private int bookmarkCount;
  // Do we still need to warn the user?
  private boolean showLimitWarning = true;

  ActionManager actionManager = ActionManager.getActionManager();

  // The display-name / encoding correspondence table
  private static String[][] encodingTable = {
      { Res._iso88591, "ISO-8859-1"},
      { Res._iso88592, "ISO-8859-2"},
      { Res._windows1250, "windows-1250"},
      { Res._jisautodetect, "JISAutoDetect"},
      { Res._shiftjis, "Shift_JIS"},
      { Res._eucjp, "EUC_JP"},
      { Res._big5, "Big5"},
      { Res._gb2312, "GB2312"},
      { Res._ksc5601, "KSC_5601"},
      { Res._euckr, "EUC-KR"},
      { Res._utf8, "UTF-8"}
  };

  // alias-name / encoding correspondence table
  private static Hashtable encodingAliases = new Hashtable();
  static {
    // Keys must be lowercase because aliasToCanonical lowercases its input before the lookup.
    // Values must match the second column of encodingTable, ignoring case.
    encodingAliases.put("euc-jp", "EUC_JP");
    encodingAliases.put("euc-jp-linux", "EUC_JP");
    encodingAliases.put("euc_jp_linux", "EUC_JP");
    encodingAliases.put("eucjp", "EUC_JP");
    encodingAliases.put("x-euc-jp", "EUC_JP");
    encodingAliases.put("x_euc_jp", "EUC_JP");
    encodingAliases.put("sjis", "Shift_JIS");
    encodingAliases.put("ms932", "Shift_JIS");      // Windows Shift_JIS
    encodingAliases.put("cp932", "Shift_JIS");      // IBM Shift_JIS
    encodingAliases.put("shift-jis", "Shift_JIS");
    encodingAliases.put("shift jis", "Shift_JIS");
    encodingAliases.put("shiftjis", "Shift_JIS");
    encodingAliases.put("x-shift-jis", "Shift_JIS");

    encodingAliases.put("windows-1252", "ISO-8859-1");  // Windows MS Latin-1
    encodingAliases.put("windows1252", "ISO-8859-1");   // Windows MS Latin-1
    encodingAliases.put("cp1252", "ISO-8859-1");    // MS Latin-1
    encodingAliases.put("ms1252", "ISO-8859-1");    // MS Latin-1
    encodingAliases.put("cp1250", "windows-1250");  // MS Eastern Euro
    encodingAliases.put("ms1250", "windows-1250");  // MS Eastern Euro
    encodingAliases.put("windows1250", "windows-1250"); // MS Eastern Euro
    encodingAliases.put("ms950", "Big5");         // Windows BIG-5
    encodingAliases.put("cp950", "Big5");         // Windows BIG-5
    encodingAliases.put("ms936", "GB2312");         // Windows GB
    encodingAliases.put("cp936", "GB2312");         // Windows GB
    encodingAliases.put("ms949", "KSC_5601");         // Windows ksc5601
    encodingAliases.put("cp949", "KSC_5601");         // Windows ksc5601
    encodingAliases.put("utf8", "UTF-8");
  }


  /**
   * Convert the first encoding alias into our names if one exists for the
   * first parameter.
   * @param s A possible encoding alias to convert
   * @return The canonical name
   */
  static String aliasToCanonical(String s) {
    if(s == null) {
      return null;
    }
    else {
      // Unknown names come back unchanged, in their original case.
      String s1 = (String) encodingAliases.get(s.toLowerCase());
      return (s1 != null) ? s1 : s;
    }
  }

  /**
   * This function takes an encoding name and returns the display name
   * in the help viewer menu.
   */
  static String charsetToDisplayName(String charset) {
    // Matching ignores case. A null charset throws here, and a name with no table row returns
    // null.
    charset = charset.toLowerCase();
    for(int i=0, n=encodingTable.length; i<n; i++)
      if(charset.equals(encodingTable[i][1].toLowerCase()))
        return encodingTable[i][0];
    return null;
  }

  /**
   * This function takes an display name and returns the encoding name
   * as displayed in the help viewer menu.
   *
   * @return null if the encoding can't be found else the name
   */
  static String displayNameToCharset(String name) {
    name = name.toLowerCase();
    for(int i=0, n=encodingTable.length; i<n; i++)
      if(name.equals(encodingTable[i][0].toLowerCase()))
        return encodingTable[i][1];
    return null;
  }

  /**
   * The method called to initialize the menu bar
   */
  public void init() {
    // buildMenus creates encodingMenu and subsetMenu, so it must run before they are filled.
    buildMenus();
    buildEncodingAndSubsetMenus();
  }

  /**
   * Select the current file's encoding.
   * If the specified encoding name is not found, use the default one.
   *
   * @param currEnc the encoding name of the current file, may be null
   */
  protected void selectEncodingMenu(String currEnc) {
    String currentEncoding = null;

    // select the file's encoding
    if(currEnc != null)
      currentEncoding = charsetToDisplayName(aliasToCanonical(currEnc.toLowerCase()));

    // if not found, select default one
    if(currentEncoding == null)
      currentEncoding = charsetToDisplayName(aliasToCanonical(HelpSystem.getHelpSystem().getDefaultEncoding().toLowerCase()));

    int items = encodingMenu.getItemCount();
    AbstractButton item = null;

    if(currentEncoding != null) {
      for(int i=0; i<items; i++) {
        item = encodingMenu.getItem(i);
        // getItem returns null for separators, so they are skipped. If currentEncoding stays null,
        // item stays null and no selection changes.
        if(item != null && item.getActionCommand().equals(currentEncoding))
          break;
      }
    }

    if(item != null) {
      item.setSelected(true);
    }
  }

  protected void setViewerFrame(ViewerFrame viewerFrame) {
    this.viewerFrame = viewerFrame;
  }

  protected ViewerFrame getViewerFrame() {
    return viewerFrame;
  }


  /**
   * Build the Encoding Menu and popuate the Subset menu
   */
  private void buildEncodingAndSubsetMenus() {
    encodingListener = new EncodingListener();
    subsetListener = new SubsetListener();

    JRadioButtonMenuItem btn = null;
    boolean selected;
    ButtonGroup btg = new ButtonGroup();
    for(int i=0; i<encodingTable.length; i++) {
      selected =
          encodingTable[i][1].toLowerCase().equals(HelpSystem.getHelpSystem().getDefaultEncoding().toLowerCase());

      // No action command is set, so the item reports its label as the command. EncodingListener
      // and selectEncodingMenu both match on the display name for that reason.
      btn = new JRadioButtonMenuItem(encodingTable[i][0], selected);
      btn.addActionListener(encodingListener);
      btg.add(btn);
      encodingMenu.add(btn);
      // Separators after rows 2, 5, 7 and 9 split the table into groups of 3, 3, 2, 2 and 1 rows.
      // Inserting or reordering table rows means updating these indices.
      if(i == 2 || i == 5 || i == 7 || i == 9)
        encodingMenu.addSeparator();
    }


    // populate the subset menu
    BookSetManager manager = BookSetManager.getBookSetManager();
    // The menu is filled first, then the listener is registered, so later changes trigger a
    // rebuild.
    populateSubsetMenu(manager);
    manager.addBooksetListener(this);
  }

  /**
   * Populate the subset menu with items showing the current subset selected
   * @param m The bookset manager
   */
  private void populateSubsetMenu(BookSetManager m) {
    // clear the current menu
    subsetMenu.removeAll();

    String[] subsetNames = m.getBooksetNames();

    for(int i=0; i<subsetNames.length; i++) {
      JRadioButtonMenuItem b = new JRadioButtonMenuItem(subsetNames[i],
          m.getCurrentBookset().getName().equals(subsetNames[i]));
      b.addActionListener(subsetListener);
      subsetMenu.add(b);
    }
    // The "new subset" entry always comes last, after a separator. SubsetListener recognises it by
    // comparing the label with SUBSET_NEW.
    JRadioButtonMenuItem b = new JRadioButtonMenuItem(BookSetManager.SUBSET_NEW, false);
    subsetMenu.addSeparator();

    b.addActionListener(subsetListener);
    subsetMenu.add(b);
  }

  /**
   * Create the bookmark listener and popuate the bookmark menu
   */
  private void initBookmarkListener() {
    bookmarkListener = new BookmarkListener();
    populateBookmarks();
  }

  /**
   * Remove list of bookmarks and repopulate the menu
   */
  private void rebuildBookmarkMenu() {
    // Bookmark items sit after Add (0), Edit (1) and the separator (2), so with N listed they
    // occupy indices 3 to N+2. Removing index 2+N and then decrementing deletes from the end,
    // which keeps the remaining indices from shifting; with N=3 it removes 5, 4, then 3.
    while(bookmarkCount > 0)
      // Remove after the first two menu items (Add Bookmark and Edit Bookmark)
      // With the seperator this is the 3rd i.e. index 2 item
      bookmarksMenu.remove(2 + bookmarkCount--);
    // The warning is armed again only when the stored bookmarks no longer exceed the menu maximum.
    populateBookmarks();
    // Keep warning the User until they have no more than the maximum number of menu bookmarks
    showLimitWarning = (ViewerProperties.getProperties().getBookmarks().size()
        > ViewerProperties.getProperties().getMaxMenuBookmarks())
        ? false
        : true;
  }

  /**
   * Populates the bookmark list with items
   */
  private void populateBookmarks() {
    bookmarkCount = 0;
    // Hashtable enumeration has no defined order, so which bookmarks are listed does not follow
    // the order they were added.
    for(Enumeration en = ViewerProperties.getProperties().getBookmarks().keys();
        en.hasMoreElements();) {
      addBookmarkItem((String) en.nextElement());
      // The check runs after each add, so listing stops as soon as bookmarkCount reaches the
      // maximum.
      if(bookmarkCount < ViewerProperties.getProperties().getMaxMenuBookmarks())
        ;
      else
        break;
    }
    // Disable the Edit button if there are no bookmarks to edit
    actionManager.getAction(HelpActions.BOOKMARKEDIT).setEnabled(bookmarkCount > 0);
  }



  private static final int MAX_LABEL_LENGTH = 60;


  /**
   * Given the specified string, add a menu item to the bookmarks menu with
   * the next unused accelerator key.
   */
  private void addBookmarkItem(String str) {
    String origStr = str;
    // If a bookmark is really long it will fill up the whole screen
    // Just shorten it to 30 chars on the end
    if(str.length() > MAX_LABEL_LENGTH)
      str = str.substring(0, 30) + "..." + str.substring(str.length() - 30);

    JMenuItem mi;
    // Only the first ten items (0 to 9) get a digit prefix and matching mnemonic, because
    // Character.forDigit gives one character per digit. Later items are indented to line up.
    if(bookmarkCount < 10) {
      mi = new JMenuItem(bookmarkCount + " " + str,
          Character.forDigit(bookmarkCount, 10));
    }
    else {
      mi = new JMenuItem("   " + str);
    }
    // The full, untruncated title is the action command because BookmarkListener uses it as the
    // key into the bookmark table.
    mi.setActionCommand(origStr);
    bookmarksMenu.add(mi);
    mi.addActionListener(bookmarkListener);
    bookmarkCount++;
  }

  /**
   * This function returns the given string with the character at the
   * given position removed. This is often called to remove a '&' on a
   * menu item so we can create a mnemonic.
   * @param str The string to modify
   * @param position The position of the character to remove
   */
  private String removeCharAt(String str, int position) {
    // A position outside the string leaves it unchanged.
    if(position < 0 || position >= str.length())
      return str;

    return str.substring(0, position) + str.substring(position + 1);
  }

  /**
   * This function allocates a new JMenu and initializes the menu from
   * the given label/name. If the label contains an '&' we'll create a
   * mnemonic from the character after the '&' and remove the '&' from
   * the label (to match Windows look and feel)
   *
   * @param sLabel This should be a non-null value
   */
  private JMenu createMenu(String sLabel) {
    int nLocation = sLabel.indexOf('&');
    JMenu newMenu;

    if(nLocation != -1) {
      String sNoMnm = removeCharAt(sLabel, nLocation);

      newMenu = new JMenu(sNoMnm);
      // After the '&' is removed, the character that followed it moves into nLocation, so "&File"
      // becomes "File" with mnemonic 'F'. The '&' must not be the last character, or charAt
      // throws.
      newMenu.setMnemonic(sNoMnm.charAt(nLocation));
    }
    else {
      newMenu = new JMenu(sLabel);
    }

    return newMenu;
  }

  /**
   * This function allocates a new JCheckBoxMenuItem and initializes the menu from
   * the given label/name. If the label contains an '&' we'll create a
   * mnemonic from the character after the '&' and remove the '&' from
   * the label (to match Windows look and feel)
   *
   * @param sLabel This should be a non-null value
   * @param useCheckBox The initial selection state of this item
   */
  private JCheckBoxMenuItem createCheckItem(String sLabel, boolean useCheckBox) {
    int nLocation = sLabel.indexOf('&');
    JCheckBoxMenuItem newItem;

    if(nLocation != -1) {
      String sNoMnm = removeCharAt(sLabel, nLocation);

      newItem = new JCheckBoxMenuItem(sNoMnm, useCheckBox);
      // Same index shift as createMenu: the mnemonic is the character that followed the '&', which
      // must not be last.
      newItem.setMnemonic(sNoMnm.charAt(nLocation));
    }
    else {
      newItem = new JCheckBoxMenuItem(sLabel, useCheckBox);
    }

    return newItem;
  }

  /**
   * Create the menus and add them to this menu bar.
   */
  private void buildMenus() {
    // File menu
    fileMenu = createMenu(Res._File);
    // Edit menu
    editMenu = createMenu(Res._Edit);
    // View menu
    viewMenu = createMenu(Res._ViewMenu);
    goMenu = createMenu(Res._Go);
    // Bookmark menu
    bookmarksMenu = createMenu(Res._Bookmarks);
    // Options menu
    optionsMenu = createMenu(Res._Options);
    encodingMenu = createMenu(Res._Encoding);
    subsetMenu = createMenu(Res._Subset);
    // Help menu
    helpMenu = createMenu(Res._Help);


    fileMenu.add(createMenuItem(actionManager.getAction(HelpActions.FILEOPEN)));
    fileMenu.add(createMenuItem(actionManager.getAction(HelpActions.NEWTAB)));
    fileMenu.add(createMenuItem(actionManager.getAction(HelpActions.CLOSETAB)));
    fileMenu.add(createMenuItem(actionManager.getAction(HelpActions.CLOSEALLTAB)));
    fileMenu.add(createMenuItem(actionManager.getAction(HelpActions.RELOAD)));
    fileMenu.addSeparator();
    fileMenu.add(createMenuItem(actionManager.getAction(HelpActions.PRINTSETUP)));
    fileMenu.add(createMenuItem(actionManager.getAction(HelpActions.PRINT)));
    fileMenu.add(createMenuItem(actionManager.getAction(HelpActions.PRINTPREVIEW)));
    fileMenu.addSeparator();
    fileMenu.add(createMenuItem(actionManager.getAction(HelpActions.EXIT)));

    editMenu.add(createMenuItem(actionManager.getAction(HelpActions.COPY)));
    // Copy starts disabled.
    actionManager.getAction(HelpActions.COPY).setEnabled(false);
    editMenu.add(createMenuItem(actionManager.getAction(HelpActions.SELECTALL)));
    editMenu.add(createMenuItem(actionManager.getAction(HelpActions.SEARCH)));

    goMenu.add(createMenuItem(actionManager.getAction(HelpActions.HOME)));
    goMenu.add(createMenuItem(actionManager.getAction(HelpActions.BACK)));
    goMenu.add(createMenuItem(actionManager.getAction(HelpActions.FORWARD)));
    goMenu.addSeparator();
    goMenu.add(createMenuItem(actionManager.getAction(HelpActions.SYNCTOC)));
    goMenu.add(createMenuItem(actionManager.getAction(HelpActions.NEXTTOPIC)));
    goMenu.add(createMenuItem(actionManager.getAction(HelpActions.PREVIOUSTOPIC)));

    // These three entries are the fixed prefix that rebuildBookmarkMenu counts on when it removes
    // bookmark items by index.
    bookmarksMenu.add(createMenuItem(actionManager.getAction(HelpActions.BOOKMARKADD)));
    bookmarksMenu.add(createMenuItem(actionManager.getAction(HelpActions.BOOKMARKEDIT)));
    bookmarksMenu.addSeparator();

    viewMenu.add(createMenuItem(actionManager.getAction(HelpActions.ZOOMIN)));
    viewMenu.add(createMenuItem(actionManager.getAction(HelpActions.ZOOMOUT)));
    viewMenu.add(createMenuItem(actionManager.getAction(HelpActions.ZOOMNORMAL)));
    viewMenu.addSeparator();
    // status menu
    statusItem = new JCheckBoxMenuItem(actionManager.getAction(HelpActions.STATUS));
    statusItem.setSelected(true);
    viewMenu.add(statusItem);
    // show toolbar menu item
    showToolbarItem = new JCheckBoxMenuItem(actionManager.getAction(HelpActions.SHOWTOOLBAR));
    showToolbarItem.setSelected(ViewerProperties.getProperties().isShowToolbar());
    viewMenu.add(showToolbarItem);

    // show nav panel menu item
    showNavPanelItem = new JMenuItem(actionManager.getAction(HelpActions.SHOWNAVPANEL));

    // showNavPanelItem is a plain JMenuItem built from the action, so its accelerator is copied
    // the same way createMenuItem does.
    KeyStroke accelerator = (KeyStroke) actionManager.getAction(HelpActions.SHOWNAVPANEL)
        .getValue(Action.ACCELERATOR_KEY);
    if(accelerator != null) {
      showNavPanelItem.setAccelerator(accelerator);
    }
    showNavPanelItem.setSelected(ViewerProperties.getProperties().isShowNavPanel());
    viewMenu.add(showNavPanelItem);

    viewMenu.addSeparator();

    optionsMenu.add(createMenuItem(actionManager.getAction(HelpActions.OPTIONS)));
    optionsMenu.add(createMenuItem(actionManager.getAction(HelpActions.FONTDIALOG)));

    viewMenu.add(encodingMenu);
    viewMenu.addSeparator();
    viewMenu.add(subsetMenu);

    helpMenu.add(createMenuItem(actionManager.getAction(HelpActions.HELPHELP)));

    // init bookmark structures and popuate the menu
    initBookmarkListener();

    add(fileMenu);
    add(editMenu);
    add(viewMenu);
    add(goMenu);
    add(bookmarksMenu);
    add(optionsMenu);
    add(helpMenu);
  }

  private JMenuItem createMenuItem(Action action) {
    JMenuItem item = new JMenuItem(action);
    KeyStroke accelerator = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
    if(accelerator != null) {
      item.setAccelerator(accelerator);
    }
    return item;
  }


  /**
   * Get the document title and current location, and add it as a bookmark.
   */
  void addCurrentPageBookmark() {
    String documentTitle = HtmlBrowser.findHtmlBrowser(this).getDocumentTitle();
    String currentLocation = HtmlBrowser.findHtmlBrowser(this).getCurrentLocation();
    // Without both a title and a location there is nothing to bookmark.
    if(documentTitle == null || currentLocation == null)
      return;

    String str = addBookmark(documentTitle, currentLocation);
    // An empty result means addBookmark found an identical bookmark, so no item is added.
    if(!str.equals("")) {
      // See if we need to show a limit warning
      if(bookmarkCount < ViewerProperties.getProperties().getMaxMenuBookmarks()) {
        // Add list item
        addBookmarkItem(str);
        // Enable add button
        actionManager.getAction(HelpActions.BOOKMARKADD).setEnabled(true);
      }
      else if(showLimitWarning) {
        // Tell the user the menu limit has been exceeded, only once
        JOptionPane
            .showMessageDialog(getViewerFrame(),
                               MessageFormat.format(Res._You_have_now_exceeded,
            new String[] {Integer.toString(ViewerProperties.getProperties().getMaxMenuBookmarks())}),
                               Res._Help_Viewer_Add, JOptionPane.INFORMATION_MESSAGE);
        showLimitWarning = false;
      }
    }
    // Enable the Edit button
    actionManager.getAction(HelpActions.BOOKMARKEDIT).setEnabled(true);
  }


  /**
   * add current page's title and URL to the bookmark list.
   *
   * @param title title of the page
   * @param location URL of the page
   * @return The title stored, or an empty string if the bookmark already exists
   */
  private String addBookmark(String title, String location) {
    int nIndex = location.indexOf("#");
    // try to avoid an empty bookmark if the HTML page has no title
    if(title.trim().equals("")) {
      // An untitled page is named by its fragment, including the '#', so "page.html#intro" gives
      // "#intro". A location without '#' is used whole.
      title = (nIndex == -1) ? location : location.substring(nIndex);
    }
    // Don't add duplicate names and locations; another page of a title already used gets the
    // title with a number, so no bookmark is overwritten
    String name = title;
    for(int n = 2; ViewerProperties.getProperties().getBookmarks().containsKey(name); n++) {
      if(((String) ViewerProperties.getProperties().getBookmarks().get(name)).equals(location))
        return "";
      name = title + " (" + n + ")";
    }
    // Add to the hash table
    ViewerProperties.getProperties().getBookmarks().put(name, location);
    return name;
  }

  /**
   * edit the bookmark
   */
  void editBookmarks() {
    int before = ViewerProperties.getProperties().getBookmarks().size();
    BookmarkEditor e = new BookmarkEditor(getViewerFrame());
    // The menu is rebuilt from the stored bookmarks after the editor is created, so edits made
    // there show up in the list.
    rebuildBookmarkMenu();
  }

/* (non-Javadoc)
 * @see com.borland.primetime.help.viewer.BooksetListener#booksetChanged(BooksetEvent)
 */
  public void booksetChanged(final BooksetEvent event) {
    // The subset menu is always rebuilt on the Swing event thread, whichever thread fires the
    // event.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        populateSubsetMenu((BookSetManager) event.getSource());
      }

    });

  }

  /**
   * This class is used as a Swing ActionListener for the various items in
   * the Subset bookset menu
   */
  class SubsetListener implements ActionListener {

    /**
     *  @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
      JRadioButtonMenuItem source = (JRadioButtonMenuItem) e.getSource();
      // The "new subset" entry is passed on to the NEWSUBSEt action. Any other label is taken as a
      // bookset name to switch to.
      if(BookSetManager.SUBSET_NEW.equals(source.getActionCommand()))
        ActionManager.getActionManager().getAction(HelpActions.NEWSUBSEt).actionPerformed(
            new ActionEvent(source, 0, source.getActionCommand()));
      else
        BookSetManager.getBookSetManager().setCurrentBookset(source.getActionCommand());
    }

  }

  /**
   * This class is used as a Swing ActionListener for the various items in
   * the encoding menu
   */
  class EncodingListener implements ActionListener {

    /**
     *  @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
      JRadioButtonMenuItem source = (JRadioButtonMenuItem) e.getSource();
      HtmlBrowser.findHtmlBrowser(source).setEncoding(displayNameToCharset(source.getActionCommand()));
    }

  }

  /**
   * This class is used as a Swing ActionListener for the various items in
   * the bookmark menu
   */
  class BookmarkListener implements ActionListener {

    /**
     *  @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
      JMenuItem source = (JMenuItem) e.getSource();
      HtmlBrowser browser = HtmlBrowser.findHtmlBrowser(source);
      // The menu item may not find a browser from its own position, so the frame's active browser
      // is used instead. This needs viewerFrame to be set.
      if(browser == null)
        browser = viewerFrame.getActiveBrowser();
      browser.gotoLocation((String) ViewerProperties.getProperties().getBookmarks().get(source.getActionCommand()));
    }
  }


}
