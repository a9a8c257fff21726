package com.borland.primetime.help.viewer;

import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.helpdb.DbToc;
import com.borland.primetime.help.helpdb.DbUrlList;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.EmptyStackException;
import java.util.Stack;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Table of contents view.
 */
public class TocTree extends JTree implements BooksetListener {

  private LocalCellRenderer renderer;
  private BookSetManager bookSetManager = BookSetManager.getBookSetManager();
  DbToc dbToc;
  DbUrlList urlList;
  boolean suppressSelection; // set while the selection is changed programmatically

  private int currentTopicId;
  private int maxTopicId;

  /**
   * Create Table of Contents Tree.
   * @param dbToc
   * @throws SecurityException
   */
  public TocTree(DbToc dbToc) throws SecurityException {
    super( (TreeModel) null);
    this.dbToc = dbToc;
    if (dbToc.topicTree != null) {
      // This is the record count minus one: with 250 topicTree records, getMaxTopicId returns 249.
      maxTopicId = dbToc.topicTree.getCount() - 1;
    }

    urlList = HelpSystem.getHelpSystem().getHelpViewer().getDbUrlList();
    putClientProperty("JTree.lineStyle", "Angled");
    // The root has id 0 and loads with isRoot true, so its children are checked as books and drawn
    // with book icons.
    TocTreeNode node = new TocTreeNode(this, HelpViewer.ROOT, 0, false); // root
    node.loadChildren(true);
    setModel(new DefaultTreeModel(node));
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    setRootVisible(false);
    setLargeModel(true);

    setShowsRootHandles(false);
    renderer = new LocalCellRenderer();
    setCellRenderer(renderer);

    // register the accelerators of the navigation actions

    ActionManager am = ActionManager.getActionManager();
    Action action = null;
    KeyStroke keyStroke = null;

    action = am.getAction(HelpActions.NEXTTOPIC);
    if (action == null) {
      // Without a NEXTTOPIC action the constructor ends here, so no accelerators, bookset listener
      // or focus listener are registered.
      return;
    }
    keyStroke = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
    if (keyStroke != null) {
      // WHEN_FOCUSED makes these keys act only while the tree has focus.
      registerKeyboardAction(action, keyStroke, WHEN_FOCUSED);
    }

    action = am.getAction(HelpActions.PREVIOUSTOPIC);
    keyStroke = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
    if (keyStroke != null) {
      registerKeyboardAction(action, keyStroke, WHEN_FOCUSED);
    }

    action = am.getAction(HelpActions.BACK);
    keyStroke = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
    if (keyStroke != null) {
      registerKeyboardAction(action, keyStroke, WHEN_FOCUSED);
    }

    action = am.getAction(HelpActions.FORWARD);
    keyStroke = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
    if (keyStroke != null) {
      registerKeyboardAction(action, keyStroke, WHEN_FOCUSED);
    }

    action = am.getAction(HelpActions.SYNCTOC);
    keyStroke = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
    if (keyStroke != null) {
      registerKeyboardAction(action, keyStroke, WHEN_FOCUSED);
    }

    action = am.getAction(HelpActions.HOME);
    keyStroke = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
    if (keyStroke != null) {
      registerKeyboardAction(action, keyStroke, WHEN_FOCUSED);
    }

    bookSetManager.addBooksetListener(this);

    // select the first item in the tree when the tree gains focus

    addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent event) {
        if (getSelectionCount() == 0) {
          setSelectionRow(0);
        }
      }
      public void focusLost(FocusEvent event) {
      }
    });

  }

  public int getTopicId(TreePath path) {
    Object obj = path.getLastPathComponent();
    // A path ending in anything other than a toc node gives topic id 1.
    return (obj instanceof TocTreeNode) ? ((TocTreeNode)obj).topicId : 1;
  }

  /**
   * Reset the UI for a new plaf.
   */
  public void updateUI() {
    super.updateUI();

    renderer = new LocalCellRenderer();
    setCellRenderer(renderer);
  }

  /**
   * Clear the model.
   */

  protected void clearAll() {
    setCellRenderer(null);
    renderer = null;
    dbToc = null;
  }

  /**
   * This returns the topic id from element 1 of an exactly matched entry, or -1. The topicTree
   * cursor is left on that entry, and findTopicId walks forward from it.
   */
  int findTopicIndex(Key key, String topic) throws Exception {

    key.setElement(0, topic);
    int wFindRet = dbToc.topicTree.findKey();
    // a less-than result whose trimmed name matches counts as exact
    if (wFindRet == Key.FOUND_LESS_THAN) {
      if (topic.equals(key.getStringElement(0).trim())) {
        wFindRet = Key.FOUND_EXACT;
      }
    }
    if (wFindRet != Key.FOUND_EXACT) {
      return -1;
    }
    return key.getIntElement(1);
  }

  /**
   * Finds the required topic for the requested book; returns -1 if
   * none is found.
   */

  int findTopicId(String topic, String book) {
    try {
      topic = topic.trim();

      Key key = dbToc.topicTree.getKey();
      Key key2 = dbToc.urlTree.getKey();
      int index;

      // A name with no match is tried again with trailing spaces appended before the lookup gives
      // up.
      index = findTopicIndex(key, topic);
      if (index == -1) {
        topic += " ";
        index = findTopicIndex(key, topic);
        if (index == -1) {
          topic += " ";
          index = findTopicIndex(key, topic);
        }
      }
      if (index == -1) {
        return -1;
      }

      // check first entry to see if its for the current target or not
      key2.setElement(0, index);
      dbToc.urlTree.findKey();

      int urlId = key2.getIntElement(1);

      // get ref to url list
      Key key3 = urlList.idTree.getKey();
      key3.setElement(0, urlId);
      urlList.idTree.findKey();
      String name = key3.getStringElement(1);

      int topicIndex = -1;

      // if this isn't for target, then find one that is
      if (!name.equals(book)) {
        // find first item in topicTree that matches topic name
        for (;;) {
          // Entries with the same name are taken to be adjacent in topicTree order, so the scan
          // stops at the first different name.
          int ret = dbToc.topicTree.nextKey();
          if (ret == Key.FOUND_NOTHING) {
            break;
          }

          if (topic.trim().equals(key.getStringElement(0).trim())) {
            // check this entry to see if we can use it
            index = key.getIntElement(1);
            key2.setElement(0, index);
            dbToc.urlTree.findKey();
            key3.setElement(0, key2.getIntElement(1));
            urlList.idTree.findKey();
            name = key3.getStringElement(1);

            if (name.equals(book)) {
              topicIndex = index;
              break;
            }

          }
          else {
            break;
          }

        }
      }
      else {
        topicIndex = index;
      }

      // find the last of the following entries with the same name and book
      String topicLc = topic;
      if (topicIndex != -1) {

        Key idKey = dbToc.idTree.getKey();
        int wUrlListCount = dbToc.idTree.getCount();

        topicLc = topicLc.trim();

        // get sequential topics in idTree order
        for (int idx = topicIndex + 1; idx <= wUrlListCount; idx++) {

          idKey.setElement(0, idx);
          dbToc.idTree.findKey();

          if (! topicLc.equals(idKey.getStringElement(1).trim())) {
            return(idx - 1);
          }

          // make sure this one is for our target url
          key2.setElement(0, idx);
          dbToc.urlTree.findKey();

          key3.setElement(0, key2.getIntElement(1));
          urlList.idTree.findKey();
          name = key3.getStringElement(1);

          if (! name.equals(book)) {
            return(idx - 1);
          }
        }
        // ids run from 1 to the count, so every id up to the last one matched
        return wUrlListCount;
      }
    }
    catch (Exception e) {
    }
    // Any failed lookup ends in -1, as does a topic with no entry for the requested book.
    return ( -1);
  }
  int findAndSelectTopic(String topic, String book) {
    int index = findTopicId(topic, book);
    if (index != -1) {
      selectTopic(index);
    }
    return(index);
  }

  void selectTopic(int topicId) {
    try {
      currentTopicId = topicId;

      // build up an stack of ids for all directory nodes from this one to root
      Stack t = new Stack();

      // Ids are pushed from the topic up to its top-level ancestor, so popping yields them
      // root-first. Id 0 is never pushed because findParentTopic never returns it.
      int j = topicId;
      while (j != -1) {
        t.push(new Integer(j));
        j = findParentTopic(j);
      }

      // using ids, build tree path of nodes from root down to
      // this one

      Key key3 = dbToc.idTree.getKey();
      TocTreeNode startNode = (TocTreeNode) getModel().getRoot();
      TocTreeNode node = startNode;
      TreePath lastPath = new TreePath(node);

      try {
        for (;;) {
          // The loop ends when the stack empties, through the EmptyStackException caught below. It
          // also ends at the first id with no matching child, leaving the path at the deepest node
          // found.
          Integer ji = (Integer) t.pop();
          j = ji.intValue();

          key3.setElement(0, j);
          dbToc.idTree.findKey();
          node = findChildNode(node, key3.getStringElement(1));
          if (node == null) {
            break;
          }
          lastPath = lastPath.pathByAddingChild(node);
        }
      }
      catch (EmptyStackException ee) {}

      // expand and select the path from root to the target, with
      // suppressSelection set while the tree is changed

      // first, close all currently open nodes at the root level
      for (int i = 0; i < startNode.getChildCount(); i++) {
        suppressSelection = true;
        // Collapsing rows 0, 1, 2 in turn closes each top-level node. With the root hidden and the
        // earlier rows already collapsed, row i is the root's i-th child.
        collapseRow(i);
        suppressSelection = false;
      }

      expandPath(lastPath);
      scrollPathToVisible(lastPath);
      suppressSelection = true;
      setSelectionPath(lastPath);
      suppressSelection = false;

    }
    catch (Exception e) {}
  }

  private TocTreeNode findChildNode(TocTreeNode node, String nodeName) {
    // Children are loaded on demand so that nodes never displayed can still be searched. The first
    // child with the given name wins.
    node.loadChildren(false);
    for (int i = 0; i < node.getChildCount(); i++) {
      TocTreeNode childNode = (TocTreeNode) node.getChildAt(i);
      if (childNode.name.equals(nodeName)) {
        return( (TocTreeNode) childNode);
      }
    }
    return (null);
  }

  // finds the parent of a topic by searching the childTree

  private int findParentTopic(int nTopicId) throws Exception {
    // Parents must have smaller ids than their children. For topic 7, ids 6 down to 1 are tested
    // and the first one that lists 7 as a child is returned. Id 0 is never tested, so a top-level
    // book gets -1. Each test scans that id's child entries, so cost grows with the topic id.
    for (int i = nTopicId - 1; i > 0; i--) {
      if (isChildOf(i, nTopicId)) {
        return(i);
      }
    }

    return( -1);
  }

  private boolean isChildOf(int wParentId, int wChildId) throws Exception {
    Key key3 = dbToc.childTree.getKey();
    // The search lands on wParentId's first (parent, child) pair, and the loop ends once element 0
    // changes.
    key3.setElement(0, wParentId);
    dbToc.childTree.findKey();

    for (;;) {
      if (key3.getIntElement(0) != wParentId) {
        break;
      }
      if (key3.getIntElement(1) == wChildId) {
        return(true);
      }
      if (dbToc.childTree.nextKey() == Key.FOUND_NOTHING) {
        break;
      }
    }

    return(false);
  }

  /**
   * Set the current topic.
   * @param id the topic id to set as current.
   */
  public void setCurrentTopicId(int id) {
    currentTopicId = id;
  }

  /**
   * Return the current topic id.
   * @return current topic id
   */
  public int getCurrentTopicId() {
    return currentTopicId;
  }

  /**
   * Return the maximum topic id.
   * @return maximum topic id
   */
  public int getMaxTopicId() {
    return maxTopicId;
  }

  /**
   * Called from the BookSetManager when the bookset is changed.
   */

  public void booksetChanged(BooksetEvent evt) {
    TocTreeNode node = new TocTreeNode(this, HelpViewer.ROOT, 0, false); // root
    node.loadChildren(true);
    setModel(new DefaultTreeModel(node));
  }

  /**
   * The default tree cell renderer that replaces folder icons with
   * book icons.
   */
  protected class LocalCellRenderer extends DefaultTreeCellRenderer {

    private ImageIcon closedIcon;
    private ImageIcon openIcon;

    public LocalCellRenderer() {
      closedIcon = new ImageIcon(getClass().getResource("image/closedbook.gif"));
      openIcon = new ImageIcon(getClass().getResource("image/openbook.gif"));
    }

    public Component getTreeCellRendererComponent(JTree tree, Object val,
        boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

      Component comp = super.getTreeCellRendererComponent(tree, val, sel,
          expanded, leaf, row, hasFocus);

      if (val instanceof TocTreeNode) {
        Icon icon = ( (TocTreeNode) val).isBook ? expanded ? openIcon :
            closedIcon : null;
        setIcon(icon);
      }

      return comp;
    }

  }

  /**
   * Represents a toc tree node.
   */
  protected static class TocTreeNode extends DefaultMutableTreeNode {

    protected String name;
    protected boolean hasChildren;
    protected boolean checkForChildren;
    protected boolean isBook;
    protected int topicId;
    private final TocTree tree;

    /**
     * Create a new node.
     */
    public TocTreeNode(TocTree tree, String name, int topicId, boolean isBook) {
      this.tree = tree;
      this.name = name;
      this.topicId = topicId;
      this.hasChildren = false;
      this.checkForChildren = false;
      this.isBook = isBook;
    }

    public boolean isLeaf() {
      return checkForChildren ? ! hasChildren : ! loadChildren(false);
    }

    public boolean getAllowsChildren() {
      return true;
    }

    public String toString() {
      return name;
    }

    /**
     * Loads the children of the node from the toc database.
     * @return true if the node has children.
     */
    boolean loadChildren(boolean isRoot) {

      if (checkForChildren) {
        return hasChildren;
      }

      checkForChildren = true;

      try {
        Key childKey = null;
        // With no database or no topic tree, childKey stays null and the node reports no children.
        if (tree.dbToc == null) {
          hasChildren = false;
        }
        else if (tree.dbToc.topicTree == null) {
          hasChildren = false;
        }
        else {
          childKey = tree.dbToc.topicTree.getKey();
        }

        if (childKey != null) {
          childKey = tree.dbToc.childTree.getKey();
          childKey.setElement(0, topicId);
          tree.dbToc.childTree.findKey();

          // key for determining name
          Key key2 = tree.dbToc.idTree.getKey();
          for (;;) {
            if (childKey.getIntElement(0) != topicId) {
              break;
            }
            int childTopicId = childKey.getIntElement(1);
            if (childTopicId != -1) {
              key2.setElement(0, childTopicId);
              tree.dbToc.idTree.findKey();

              // get correct child id
              int key2Key = key2.getIntElement(0);

              // get name
              String name = key2.getStringElement(1);
              name = name.trim();
              tree.dbToc.urlKey.setElement(0, childTopicId);
              tree.dbToc.urlTree.findKey();

              // query bookSetManager for this url
              boolean gotIt = false;
              // for top-level nodes (books), check for books in current bookset.
              // otherwise, check for urls.
              if (isRoot) {
                gotIt = tree.bookSetManager.isBookInCurrentBookset(name);
              }
              else {
                // Under a grouped book, entries are matched by name as books are; elsewhere the
                // url that urlTree holds for the child id is checked.
                if (isInGroupedBook()) {
                  gotIt = tree.bookSetManager.isBookEntryInCurrentBookset(name);
                } else {
                  gotIt = tree.bookSetManager.isUrlInCurrentBookset(tree.
                     dbToc.urlKey.getIntElement(1));
                }
              }

              if (gotIt) {
                // Only children of the root are marked as books, which is what gives them book
                // icons.
                add(new TocTreeNode(tree, name, childTopicId, isRoot));
                hasChildren = true;
              }
            }
            if (tree.dbToc.childTree.nextKey() == Key.FOUND_NOTHING) {
              break;
            }
          }

        }
        // Children added before an exception stay because checkForChildren is already set. The
        // exception returns false here, while later isLeaf calls answer from hasChildren.
        return hasChildren;
      }
      catch (Exception e) {
      }
      return false;
    }

    private boolean isShallow() {
      // walk back up the chain, counting the steps until either we run
      // out of nodes or we count 3 steps
      TreeNode parent = this;

      int cnt = 0;
      for (int i = 0; i < 3; i++) {
        parent = parent.getParent();
        if (parent == null) {
          break;
        }
        cnt++;
      }

      boolean ret = (cnt == 0);

      return(ret);

    }

    private boolean isInGroupedBook() {
      // only a node directly below the root can be a grouped book
      TreeNode parent = this;
      int cnt = 0;
      // cnt is 1 only for a node whose parent is the root.
      for (int i = 0; i < 4; i++) {
        parent = parent.getParent();
        if (parent == null) {
          break;
        }
        cnt++;
      }

      if (cnt == 1) {
        // The current bookset must know a book by this node's name.
        return(tree.bookSetManager.getCurrentBookset().getBookByName(name).isGrouped());
      }
      else {
        return(false);
      }

    }

  }

}
