package com.borland.primetime.help.viewer;

import com.borland.primetime.help.common.IntVector;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.helpdb.DbTask;
import com.borland.primetime.help.helpdb.DbUrlList;
import com.borland.primetime.help.util.Util;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.Collator;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Task view.
 */
public class TaskTree extends JTree implements BooksetListener {

  private LocalCellRenderer renderer;
  private BookSetManager bookSetManager = BookSetManager.getBookSetManager();
  DbTask dbTask;
  DbUrlList urlList;
  boolean ignoreSelection;

  private int currentTaskId;
  private int maxTaskId;

  Collator collator;

  /**
   * Create Task Tree.
   * @param dbTask
   * @throws SecurityException
   */
  public TaskTree(DbTask dbTask) throws SecurityException {
    // The tree is created without a model; the model is set only after the root's first level has
    // been loaded, below.
    super( (TreeModel) null);
    this.dbTask = dbTask;
    if (dbTask.taskTree != null) {
      // number of records in taskTree - 1
      maxTaskId = dbTask.taskTree.getCount() - 1;
    }

    urlList = HelpSystem.getHelpSystem().getHelpViewer().getDbUrlList();
    // English names are ordered with compareToIgnoreCase, and other locales get a collator.
    // TaskEntry.compareTo chooses between the two by whether this is null.
    collator = urlList.getLocale().getLanguage().equals("en") ? null :
               Util.getCollator(urlList.getLocale());

    putClientProperty("JTree.lineStyle", "Angled");

    TaskTreeNode node = new TaskTreeNode(this, HelpViewer.ROOT, 0); // root
    // The root loads its children eagerly; every other node loads lazily on its first isLeaf call.
    node.loadChildren(true);
    setModel(new DefaultTreeModel(node));
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    setRootVisible(false);
    setLargeModel(true);
    setShowsRootHandles(false);
    renderer = new LocalCellRenderer();
    setCellRenderer(renderer);

    bookSetManager.addBooksetListener(this);

    // select the first item in the tree when the tree gains focus

    addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent event) {
        // Row 0 is selected only when nothing is selected, so gaining focus gives the keyboard a
        // starting row without overriding an existing selection.
        if (getSelectionCount() == 0) {
          setSelectionRow(0);
        }
      }
      public void focusLost(FocusEvent event) {
      }
    });

  }

  public SearchTopic getTopic(TreePath path) {
    Object obj = path.getLastPathComponent();
    // For a task node the topic is null; only nodes built from a SearchTopic return one.
    return (obj instanceof TaskTreeNode) ? ((TaskTreeNode)obj).topic : null;
  }

  /**
   * Reset the UI for a new plaf.
   */
  public void updateUI() {
    super.updateUI();

    // A new renderer is built so that it reads its colors and fonts from the newly installed look
    // and feel.
    renderer = new LocalCellRenderer();
    setCellRenderer(renderer);
  }

  /**
   * Clear the model.
   */
  protected void clearAll() {
    setCellRenderer(null);
    renderer = null;
    // With dbTask null, any node not yet loaded reports no children.
    dbTask = null;
  }

  /**
   * Called from the BookSetManager when the bookset is changed.
   */

  public void booksetChanged(BooksetEvent evt) {
    TaskTreeNode node = new TaskTreeNode(this, HelpViewer.ROOT, 0); // root
    node.loadChildren(true);
    // Replacing the model drops the old nodes with their loaded children, expansion and selection,
    // so the tree is rebuilt against the new bookset.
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
                                                  boolean sel, boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus) {

      Component comp = super.getTreeCellRendererComponent(tree, val, sel,
          expanded, leaf, row, hasFocus);

      if (val instanceof TaskTreeNode) {
        // Task nodes have a name and get book icons; topic nodes are built without a name and show
        // no icon.
        Icon icon = ( (TaskTreeNode) val).name != null ?
            expanded ? openIcon : closedIcon :
            null;
        setIcon(icon);
      }

      return comp;
    }

  }

  class TaskEntry implements Comparable {
    int taskId;
    String name;

    TaskEntry(int taskId, String name) {
      this.taskId = taskId;
      this.name = name;
    }

    public int compareTo(Object val) {
      // Ordering follows the constructor's choice: case-insensitive string order when collator is
      // null, collator order otherwise.
      return collator == null ? name.compareToIgnoreCase( ( (TaskEntry) val).name) :
         collator.compare(name, ( (TaskEntry) val).name);

    }
  }

  /**
   * Represents a task tree node.
   */
  protected static class TaskTreeNode extends DefaultMutableTreeNode {

    protected String name;
    protected boolean hasChildren;
    protected boolean checkForChildren;
    protected boolean isBook;
    protected int taskId;
    protected SearchTopic topic;
    private final TaskTree tree;

    /**
     * Create a new node.
     */
    public TaskTreeNode(TaskTree tree, String name, int taskId) {
      this.tree = tree;
      this.name = name;
      this.taskId = taskId;
      this.hasChildren = false;
      this.checkForChildren = false;
      this.isBook = this.isBook;
    }

    /**
     * Create a new node without loading.
     */
    public TaskTreeNode(TaskTree tree, SearchTopic topic) {
      // Topic nodes are marked as already checked with no children, so isLeaf is always true and
      // loadChildren returns false at once.
      this.tree = tree;
      this.hasChildren = false;
      this.checkForChildren = true;
      this.topic = topic;
    }

    public boolean isLeaf() {
      // Asking whether an unchecked task node is a leaf triggers the database load of its
      // children.
      return checkForChildren ? ! hasChildren : ! loadChildren(false);
    }

    public boolean getAllowsChildren() {
      return true;
    }

    public String toString() {
      return name != null ? name : topic != null ? topic.title : Res._Untitled;
    }

    /**
     * Loads the children of the node from the task database.
     * @return true if the node has children.
     */
    boolean loadChildren(boolean isRoot) {

      // Loading happens once per node. The flag is set before the try, so a load that throws is
      // not retried and keeps whatever children were already added.
      if (checkForChildren) {
        return hasChildren;
      }

      checkForChildren = true;

      try {

        // follow all branches of task tree

        Key childKey;
        if (tree.dbTask == null) {
          hasChildren = false;
          return(false);
        }
        else if(tree.dbTask.taskIdTree == null) {
          hasChildren = false;
          return(false);
        }
        else {
          childKey = tree.dbTask.taskTree.getKey();
        }

        if (childKey != null) {

          childKey = tree.dbTask.childTree.getKey();
          // Child entries are (parent id, child id) pairs. The search starts at this task's first
          // pair, and the loop stops once element 0 names another parent.
          childKey.setElement(0, taskId);
          tree.dbTask.childTree.findKey();

          // key for determining name
          Key taskKey = tree.dbTask.taskIdTree.getKey();

          // for topic url lookup
          Key idKey = tree.dbTask.idTree.getKey();

          // gather up all children ids
          IntVector childIds = new IntVector();

          // get all children into our local structure
          for (;;) {
            if (childKey.getIntElement(0) != taskId) {
              break;
            }
            int childTaskId = childKey.getIntElement(1);

            childIds.add(childTaskId);

            if (tree.dbTask.childTree.nextKey() == Key.FOUND_NOTHING) {
              break;
            }
          }

          // get the children ids array
          int[] wChildIds = childIds.getInts();

          // keep track of names
          java.util.Vector wChildNames = new java.util.Vector();

          // add sub-nodes, sorted by name
          for (int i = 0; i < wChildIds.length; i++) {

            // All ids were collected before this loop because hasVisibleContent repositions the
            // shared childTree and idTree keys.
            int taskIdToCheck = wChildIds[i];

            // A task with id -1, or with nothing in its whole subtree in the current bookset, gets
            // no node.
            if (taskIdToCheck == -1 || ! hasVisibleContent(taskIdToCheck)) {
              continue;
            }

            // This is set only after hasVisibleContent has run, since that call reuses the same
            // idTree key.
            idKey.setElement(0, taskIdToCheck);

            // for determining if there's anything from within the scope
            // of the current bookset
            boolean hasContentInCurrentBookSet = false;

            if (tree.dbTask.idTree.findKey() == Key.FOUND_EXACT) {
              // loop through all idtree entries with this task id.
              for (;;) {

                if (idKey.getIntElement(0) != taskIdToCheck) {
                  break;
                }
                // get url id
                int urlId = idKey.getIntElement(1);
                // find the url in the urlTree
                tree.dbTask.urlKey.setElement(0, urlId);
                // Element 0 of the url key is the url number from idTree; element 1 is the id the
                // bookset manager is asked about.
                tree.dbTask.urlTree.findKey();
                // query the bookSetManager with the urlId
                if (tree.bookSetManager.isUrlInCurrentBookset(tree.dbTask.urlKey.getIntElement(1))) {
                  hasContentInCurrentBookSet = true;
                  break;
                }
                if (tree.dbTask.idTree.nextKey() == Key.FOUND_NOTHING) {
                  break;
                }

              } // end loop
            } else {
              // idTree has no entry for this id, but it has children, so
              // just carry on
              hasContentInCurrentBookSet = true;
            }

            if (hasContentInCurrentBookSet) {

              hasChildren = true;

              taskKey.setElement(0, taskIdToCheck);
              tree.dbTask.taskIdTree.findKey();
              // get correct task id
              int taskIdKey = taskKey.getIntElement(0);
              // get name
              String name = taskKey.getStringElement(1);
              name = name.trim();

              wChildNames.add(tree.new TaskEntry(taskIdToCheck, name));
            }

          }


          if (hasChildren) {

            // we have an array of TaskEntry objects
            // sort using natural collation based on name
            TaskEntry[] taskEntries = (TaskEntry[]) wChildNames.toArray(new TaskEntry[wChildNames.size()]);
            // Subtasks are sorted by name through TaskEntry.compareTo. Topics added afterwards
            // keep database order after them.
            java.util.Arrays.sort(taskEntries);
            for (int i = 0; i < taskEntries.length; i++) {
              add(new TaskTreeNode(tree, taskEntries[i].name, taskEntries[i].taskId));
            }

          }

          // add topics that are on this node

          if (taskId == 0) {
            // The root holds only tasks; no topics are attached to id 0.
            return hasChildren;
          }

          tree.dbTask.idKey.setElement(0, taskId);
          tree.dbTask.idTree.findKey();

          java.util.Vector wTopicNames = new java.util.Vector();

          for (;;) {

            // add all urls for this node

            if (tree.dbTask.idKey.getIntElement(0) != taskId) {
              break;
            }
            int wUrlNum = tree.dbTask.idKey.getIntElement(1);

            tree.dbTask.urlKey.setElement(0, wUrlNum);
            tree.dbTask.urlTree.findKey();
            int wUrlId = tree.dbTask.urlKey.getIntElement(1);

            // query book set manager
            if (tree.bookSetManager.isUrlInCurrentBookset(wUrlId)) {

              String name = tree.dbTask.urlKey.getStringElement(2);

              tree.dbTask.featureIdKey.setElement(0, wUrlNum);
              tree.dbTask.featureIdTree.findKey();
              int featureIdKey = tree.dbTask.featureIdKey.getIntElement(0);
              String name2 = tree.dbTask.featureIdKey.getStringElement(1);

              // find feature for title
              tree.dbTask.featureKey.setElement(0, name2);
              tree.dbTask.featureTree.findKey();
              String featureTitle = tree.dbTask.featureKey.getStringElement(1);
              int featureTitleLength = featureTitle.length();
              if (featureTitleLength == 0) {
                featureTitle = "Untitled";
              }

              // Each topic keeps its feature title, feature name, url id and url name for display
              // and lookup.
              wTopicNames.add(new SearchTopic(featureTitle, name2, wUrlId, name));

              hasChildren = true;

            }

            if (tree.dbTask.idTree.nextKey() == Key.FOUND_NOTHING) {
              break;
            }

          }

          // add the topics in the order found
          int numTopics = wTopicNames.size();
          for (int i = 0; i < numTopics; i++) {
            add(new TaskTreeNode(tree, (SearchTopic)wTopicNames.get(i)));
          }

          return hasChildren;

        }
      }
      catch (Exception e) {
      }

      return false;
    }

    /**
     * Return true if there's anything visible under this node.  This method
     * recurses!
     */
    private boolean hasVisibleContent(int taskIdToCheck) {
      // This is the same idTree key that loadChildren uses, so callers must set their key elements
      // again after calling this method.
      Key key = tree.dbTask.idTree.getKey();
      try {
        key.setElement(0, taskIdToCheck);

        // see if this one has any url in this bookset
        tree.dbTask.idTree.findKey();

        // look for visible content

        for (;;) {

          // A task counts as visible when any of its own urls is in the current bookset. Its
          // subtasks are searched only if none of its own urls is.
          if (key.getIntElement(0) != taskIdToCheck) {
            break;
          }

          // if content found, return
          int wUrlNum = key.getIntElement(1);

          tree.dbTask.urlKey.setElement(0, wUrlNum);
          tree.dbTask.urlTree.findKey();
          // get correct url id
          int wUrlId = tree.dbTask.urlKey.getIntElement(1);
          // query book set manager
          if (tree.bookSetManager.isUrlInCurrentBookset(wUrlId)) {
            return(true);
          }

          if (tree.dbTask.idTree.nextKey() == Key.FOUND_NOTHING) {
            break;
          }

        }

        // Subtask ids are gathered before recursing, because each recursive call moves the
        // childTree cursor that this loop reads.
        Key childKey = tree.dbTask.childTree.getKey();
        childKey.setElement(0, taskIdToCheck);
        tree.dbTask.childTree.findKey();

        // gather up all children ids
        IntVector childIds = new IntVector();

        // get all children into our local structure
        for (;;) {
          if (childKey.getIntElement(0) != taskIdToCheck) {
            break;
          }
          childIds.add(childKey.getIntElement(1));

          if (tree.dbTask.childTree.nextKey() == Key.FOUND_NOTHING) {
            break;
          }
        }

        // get the children ids array
        int[] wChildIds = childIds.getInts();

        // no visible url for this id, so see if children have
        // content

        for (int i = 0; i < wChildIds.length; i++) {

          // This is a depth-first search that stops at the first visible descendant. Recursion
          // depth equals the depth of the task tree.
          if (hasVisibleContent(wChildIds[i])) {
            return(true);
          }
        }

        return(false);
      }
      catch (Exception e) {
      }

      // This is reached only when a lookup threw, and a failed lookup counts as nothing visible.
      return false;

    }

  }

}
