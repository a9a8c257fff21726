/*
 * Shows a project group or a single project as a lazily loaded Swing tree inside a scroll pane, as
 * one page of the project view. ProjectTreeNode wraps each Node and fetches its display children
 * only when Swing asks for counts or children. Each ProjectTreeNode registers itself in nodeMap
 * under its Node, so listeners and the selection code can find the row for a model node. activate
 * builds the tree on first use (initTree), or rebuilds it from a snapshot taken by refresh
 * (restoreTree), and then attaches mouse, key, project and project-group listeners that deactivate
 * removes. Child-structure changes are queued in ChildrenChangedQueue and applied together in one
 * later event-thread pass, and releaseProject drops all state.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.actions.DelegateHandler;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.NodeContainer;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.node.ProjectGroupListener;
import com.borland.primetime.node.ProjectListener;
import com.borland.primetime.node.RootNode;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.ui.MergeTreeNode;
import com.borland.primetime.ui.SearchTree;
import com.borland.primetime.util.WaitCursor;
import com.borland.primetime.util.WeakValueHashMap;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Acts as its own mouse, key and delegate handler. Delegate actions are resolved through
 * delegateHash, which associateDelegateHandlers fills when the tree is first built.
 */
public class ProjectTree extends SearchTree implements ProjectViewPage, Autoscroll, KeyListener, MouseListener, DelegateHandler {
  private static final String EXPANDED_PROPERTY = "expanded";
  private static final String PROJECT_PROPERTY = "project";
  private JScrollPane scrollPane;
  /**
   * Maps each Node to the ProjectTreeNode built for it; entries are added by the ProjectTreeNode
   * constructor. A miss only means no tree node has been created yet, which is why callers
   * force-load the parent's children and look again.
   */
  private WeakValueHashMap nodeMap = new WeakValueHashMap();
  protected ProjectViewPageFactory factory;
  protected ProjectViewPageHost pvh;
  /**
   * True from the moment a queue drain is posted until that drain finishes. While it is true, new
   * ChildrenChangedQueue entries only join pendingQueue, and no second task is posted.
   */
  private boolean refreshPending;
  /**
   * ChildrenChangedQueue entries in arrival order; an entry equal to an earlier one replaces it at
   * the end instead of being added twice.
   */
  private Vector pendingQueue = new Vector();
  /**
   * Guards activate against attaching listeners twice; refresh rebuilds only when this is true or
   * the refresh is forced.
   */
  protected boolean activated;
  /**
   * Model root being shown. Whether it is a Project or a ProjectGroup decides which listeners
   * activate and deactivate attach and remove.
   */
  protected RootNode rootNode;
  private ProjectListener projectListener;
  /**
   * Keeps the top-level project rows in step with the group; it is registered only when rootNode
   * is a ProjectGroup.
   */
  private ProjectGroupListener projectGroupListener = new ProjectGroupListener() {
    private final ProjectTree tree = ProjectTree.this;

    public void projectsResequenced(ProjectGroup projectGroup, Project[] projects) {
      // Rebuilds the root's child order from the group's current display order, reusing the
      // existing tree nodes.
      tree.root.resequence();
    }

    public void projectPropertyChanged(ProjectGroup projectGroup, String propName, String propKey, String oldValue, String newValue) {
    }

    public void projectRemoved(ProjectGroup projectGroup, Project p) {
      // The active project is read before the removal, so the check below can tell whether the
      // removed project was the active one.
      Project activeProject = tree.getProjectView().getActiveProject();
      p.removeProjectListener(projectListener);
      ProjectTreeNode node = (ProjectTreeNode) nodeMap.get(p);
      // The project's tree node may not exist yet if the root's children were never created;
      // creating all of them registers it in nodeMap.
      if (node == null) {
        ProjectTreeNode.forceLoadChildren(tree.root);
        node = (ProjectTreeNode) nodeMap.get(p);
      }
      // removeNode returns the row the project had, or -1 when it is not among the created
      // children.
      int index = tree.root.removeNode(node);
      try {
        if (p == activeProject) {
          // If the active project was removed, the project just before it becomes active: a
          // removed index 2 picks project 1. An index of 0 or -1 picks the new first project, and
          // null is used when the group is now empty.
          activeProject = projectGroup.getProjectCount() > 0 ? projectGroup.getProject(index > 0 ? index - 1 : 0) : null;
        }
        // Any exception from switching the active project is caught and ignored; the row removal
        // above is kept.
        tree.getProjectView().setActiveProject(projectGroup, activeProject);
      } catch (Exception e) {
      }
    }

    public void projectAdded(ProjectGroup projectGroup, Project p) {
      p.addProjectListener(projectListener);
      // Inserted at the project's position within the group, not simply appended.
      tree.root.addNode(p, projectGroup.indexOf(p));
      // Only when no project is active is the new one recorded with the host for the active group.
      // It is made active only if this tree's browser is the active browser.
      if (tree.getProjectView().getActiveProject() == null) {
        ProjectGroup proGrp = tree.getProjectView().getActiveProjectGroup();
        tree.pvh.putProject(proGrp, p);
        try {
          if (tree.getBrowser() == Browser.getActiveBrowser()) {
            tree.getProjectView().setActiveProject(projectGroup, p);
          }
        } catch (Exception e) {
        }
      }
    }
  };
  /**
   * Counts drag-over events in a row over nodes with the same long display name; doDragFeedback
   * expands a collapsed folder once the count passes 25.
   */
  private int dragHoverCount;
  private String dragHoverName = "";
  /**
   * Swing-side root wrapping rootNode. initTree and restoreTree recreate it, and restoreTree and
   * releaseProject dispose of the old one.
   */
  protected ProjectTreeNode root;
  protected DefaultTreeModel model;
  private ProjectTreeDragDropSupport dragDropSupport;
  private ProjectTreeDragSourceSupport dragSourceSupport;
  /**
   * DelegateAction to Action map read by getAction; an unmapped action yields null.
   */
  protected HashMap delegateHash = new HashMap();
  /**
   * True only while a mouse event on a row other than row 0 is being processed. expandPath and
   * collapsePath then do nothing, so expansion changes made through them by JTree's own mouse
   * handling are ignored.
   */
  private boolean suppressExpandEvents;
  /**
   * Snapshot taken by refresh and consumed once by restoreTree: expanded paths as arrays of long
   * display names, the selected Nodes and the viewport position. A non-null savedExpansion means a
   * snapshot is pending.
   */
  private ArrayList savedExpansion;
  private Node[] savedSelection;
  private Point savedViewPosition;

  /**
   * Only stores its collaborators; the Swing tree itself is built on the first activate.
   */
  public ProjectTree(ProjectViewPageHost pvh, RootNode root, ProjectViewPageFactory f) {
    this.projectListener = new ProjectTreeProjectListener(this);
    this.pvh = pvh;
    this.rootNode = root;
    this.factory = f;
  }

  /**
   * Registers with ProjectView a factory whose createPage builds one ProjectTree for the given
   * host and root.
   */
  public static void initOpenTool(byte major, byte minor) {
    ProjectViewPageFactory factory = new ProjectViewPageFactory("", Res.projectTreeName, BrowserIcons.ICON_PROJECT) {
      public ProjectViewPage createPage(ProjectViewPageHost pvh, RootNode root) {
        return new ProjectTree(pvh, root, this);
      }
    };
    ProjectView.registerProjectViewPageFactory(factory);
  }

  /**
   * Constructing the ProjectTreeNode also registers it in nodeMap; subclasses can return their own
   * root.
   */
  protected ProjectTreeNode createRootNode() {
    return new ProjectTreeNode(this, this.rootNode);
  }

  /**
   * Rebuilds the whole Swing tree from the current Node model and reapplies the snapshot. Without
   * a pending snapshot it does nothing, so the existing model is kept.
   */
  private void restoreTree() {
    if (this.savedExpansion != null) {
      // Cleared before the new root is made, so that after the rebuild lookups find only nodes of
      // the new tree.
      this.nodeMap.clear();
      if (this.root != null) {
        this.root.dispose();
      }

      this.root = this.createRootNode();
      this.model = new DefaultTreeModel(this.root);
      this.setModel(this.model);
      // Expanding the root makes its project rows visible before the saved paths, which are
      // matched by name from the root, are reopened.
      this.expandPath(new TreePath(this.root));
      this.expandPaths(this.savedExpansion);
      // Saved Nodes are mapped to the new tree nodes, loading parents' children where needed;
      // Nodes no longer in the model are dropped.
      this.setSelectedNodes(this.savedSelection);
      if (this.savedViewPosition != null) {
        JViewport vp = this.scrollPane.getViewport();
        vp.setViewPosition(this.savedViewPosition);
        vp.setViewPosition(this.savedViewPosition);
      }

      // Clearing marks the snapshot as consumed, so the next refresh takes a fresh one.
      this.savedExpansion = null;
      this.savedSelection = null;
      this.savedViewPosition = null;
    }

  }

  /**
   * First-time build of the tree, run from activate when no model exists yet.
   */
  private void initTree() {
    this.addDragAndDropSupport();
    this.root = this.createRootNode();
    this.model = new DefaultTreeModel(this.root);
    this.setModel(this.model);
    this.setRootVisible(true);
    this.setLargeModel(true);
    this.setShowsRootHandles(false);
    this.setCellRenderer(new ProjectTree.ProjectTreeNodeRenderer());
    // A non-null tooltip registers the tree with Swing's tooltip manager, so the per-row text from
    // getToolTipText(MouseEvent) appears; getToolTipText() hides this placeholder.
    this.setToolTipText(" ");
    this.expandPath(new TreePath(this.root));
    if (this.rootNode instanceof ProjectGroup) {
      ProjectGroup group = (ProjectGroup) this.rootNode;

      for (int i = 0; i < group.getProjectCount(); ++i) {
        Project proj = group.getProject(i);
        // Expansion state is read from the group's "project" auto properties under keys
        // "expanded0", "expanded1" and so on; a value of "1" means expanded. For example, project
        // 2 opens when "expanded2" is "1". A project whose tree node has not been created yet is
        // skipped.
        if ("1".equals(group.getAutoProperty("project", "expanded" + i))) {
          ProjectTreeNode treeNode = (ProjectTreeNode) this.nodeMap.get(proj);
          if (treeNode != null) {
            this.expandPath(new TreePath(treeNode.getPath()));
          }
        }
      }
    }

    this.associateDelegateHandlers();
  }

  /**
   * Over no node, the event's own drop action is kept and decides whether the drag is accepted.
   * Over a node, the node decides the action for the project group, and an action of 0 rejects the
   * drag.
   */
  protected void doDragFeedback(DropTargetDragEvent dtde) {
    int dragAction = dtde.getDropAction();
    Point p = dtde.getLocation();
    Node node = this.locationToNode(p);
    if (node != null) {
      if (!this.dragHoverName.equals(node.getLongDisplayName())) {
        this.dragHoverName = node.getLongDisplayName();
        this.dragHoverCount = 0;
      } else {
        ++this.dragHoverCount;
      }

      ProjectGroup pg = this.getProjectGroup();
      dragAction = node.dragOver(dtde, pg);
      TreePath treePath = this.getPathForLocation(p.x, p.y);
      if (treePath != null) {
        // Selecting the row under the cursor marks the drop target.
        this.setSelectionPath(treePath);
        ProjectTreeNode penode = (ProjectTreeNode) treePath.getLastPathComponent();
        // A collapsed, non-leaf row opens only if the node allows it and the pointer has stayed
        // over the same name for more than 25 drag-over events.
        if (penode != null && !penode.isLeaf() && node.dragOverExpand(dtde, pg) && !this.isExpanded(treePath) && this.dragHoverCount > 25) {
          this.expandPath(treePath);
        }
      }
    }

    if (dragAction != 0) {
      dtde.acceptDrag(dragAction);
    } else {
      dtde.rejectDrag();
    }

  }

  /**
   * Maps five browser and project-view delegates to project-view actions; subclasses can override
   * this to add more.
   */
  protected void associateDelegateHandlers() {
    this.delegateHash.put(Browser.DELEGATE_ContextMenu, ProjectView.ACTION_ContextMenu);
    this.delegateHash.put(Browser.DELEGATE_Refresh, ProjectView.ACTION_ProjectRefresh);
    this.delegateHash.put(ProjectView.DELEGATE_ContextFileAdd, ProjectView.ACTION_ContextFileAdd);
    this.delegateHash.put(ProjectView.DELEGATE_ProjectNodeRemove, ProjectView.ACTION_ProjectNodeRemove);
    this.delegateHash.put(ProjectView.DELEGATE_ProjectNodeRename, ProjectView.ACTION_ProjectNodeRename);
  }

  protected void addDragAndDropSupport() {
    this.dragDropSupport = new ProjectTreeDragDropSupport(this, this.rootNode);
    this.dragSourceSupport = new ProjectTreeDragSourceSupport(this, this.rootNode);
  }

  protected ProjectGroup getProjectGroup() {
    return this.rootNode instanceof ProjectGroup ? (ProjectGroup) this.rootNode : null;
  }

  protected Browser getBrowser() {
    return this.pvh.getBrowser();
  }

  protected ProjectView getProjectView() {
    return this.getBrowser().getProjectView();
  }

  /**
   * Clicks on row 0 (the root) or on empty space (row -1) are processed normally. On any other
   * row, expansion is suppressed while the event is handled.
   */
  protected void processMouseEvent(MouseEvent e) {
    if (this.getRowForLocation(e.getX(), e.getY()) <= 0) {
      super.processMouseEvent(e);
    } else {
      this.suppressExpandEvents = true;
      super.processMouseEvent(e);
      this.suppressExpandEvents = false;
    }

  }

  /**
   * Only UrlNode rows get a placed tooltip: 16 pixels right of the cursor, level with the row's
   * top. Other rows return null, leaving Swing's default placement.
   */
  public Point getToolTipLocation(MouseEvent e) {
    TreePath treePath = this.getPathForLocation(e.getX(), e.getY());
    if (treePath != null) {
      Object lastComponent = treePath.getLastPathComponent();
      if (lastComponent instanceof ProjectTreeNode && ProjectTreeNode.nodeOf((ProjectTreeNode) lastComponent) instanceof UrlNode) {
        Rectangle cRect = this.getPathBounds(treePath);
        return new Point(e.getX() + 16, cRect.y);
      }
    }

    return null;
  }

  /**
   * The tooltip for a row is its Node's long display name; outside rows there is none.
   */
  public String getToolTipText(MouseEvent e) {
    TreePath treePath = this.getPathForLocation(e.getX(), e.getY());
    if (treePath != null) {
      Object lastComponent = treePath.getLastPathComponent();
      if (lastComponent instanceof ProjectTreeNode) {
        Node node = ProjectTreeNode.nodeOf((ProjectTreeNode) lastComponent);
        if (node != null) {
          return node.getLongDisplayName();
        }
      }
    }

    return null;
  }

  public String getToolTipText() {
    String tt = super.getToolTipText();
    // Returns null in place of the single-space placeholder set in initTree. The check is by
    // reference and matches the same string literal.
    return tt == " " ? null : tt;
  }

  /**
   * Ignored while suppressExpandEvents is set, including calls made from this class.
   */
  public void expandPath(final TreePath path) {
    if (!this.suppressExpandEvents) {
      super.expandPath(path);
    }

  }

  public void collapsePath(TreePath path) {
    if (!this.suppressExpandEvents) {
      super.collapsePath(path);
    }

  }

  /**
   * When a ProjectTreeNodeRenderer is replaced, including by null in releaseProject, its UIManager
   * listener is removed.
   */
  public void setCellRenderer(TreeCellRenderer cRenderer) {
    TreeCellRenderer tcr = this.getCellRenderer();
    if (tcr != cRenderer && tcr instanceof ProjectTree.ProjectTreeNodeRenderer) {
      ((ProjectTree.ProjectTreeNodeRenderer) tcr).release();
    }

    super.setCellRenderer(cRenderer);
  }

  /**
   * A new renderer after a look-and-feel change, so its cached fonts come from the new Tree.font.
   */
  public void updateUI() {
    super.updateUI();
    this.setCellRenderer(new ProjectTree.ProjectTreeNodeRenderer());
  }

  /**
   * Uses the nearest row, so a point below the last row still yields that row's Node.
   */
  public Node getClosestNode(Point p) {
    TreePath tp = this.getClosestPathForLocation(p.x, p.y);
    return tp != null ? ((ProjectTreeNode) tp.getLastPathComponent()).getNode() : null;
  }

  public Node locationToNode(Point p) {
    TreePath treePath = this.getPathForLocation(p.x, p.y);
    if (treePath != null) {
      ProjectTreeNode projnode = (ProjectTreeNode) treePath.getLastPathComponent();
      return ProjectTreeNode.nodeOf(projnode);
    } else {
      return null;
    }
  }

  /**
   * Only nodes accepted by nodeForPath count: children directly under a NodeContainer parent, or
   * projects under a group; the root row never qualifies. Returns the shared empty array when none
   * qualify.
   */
  public Node[] getSelectedRemoveableNodes() {
    TreePath[] paths = this.getSelectionPaths();
    if (paths != null) {
      ArrayList list = new ArrayList();

      for (int i = 0; i < paths.length; ++i) {
        Node node = this.nodeForPath(paths[i]);
        if (node != null) {
          list.add(node);
        }
      }

      if (list.size() > 0) {
        return (Node[]) list.toArray(new Node[list.size()]);
      }
    }

    return Node.EMPTY_ARRAY;
  }

  /**
   * Same test as getSelectedRemoveableNodes, but it stops at the first qualifying path.
   */
  public boolean isSelectionRemoveable() {
    TreePath[] paths = this.getSelectionPaths();
    if (paths == null) {
      return false;
    } else {
      int i = 0;

      Node node;
      for (i = 0; i < paths.length; ++i) {
        node = this.nodeForPath(paths[i]);
        if (node != null) {
          return true;
        }
      }

      return false;
    }
  }

  /**
   * Unlike getSelectedRemoveableNodes, this includes the root row and every other selected row
   * that has a Node.
   */
  public Node[] getSelectedNodes() {
    TreePath[] paths = this.getSelectionPaths();
    if (paths == null) {
      return Node.EMPTY_ARRAY;
    } else {
      ArrayList list = new ArrayList();

      for (int i = 0; i < paths.length; ++i) {
        Object lastComponent = paths[i].getLastPathComponent();
        if (lastComponent instanceof ProjectTreeNode) {
          Node node = ProjectTreeNode.nodeOf((ProjectTreeNode) lastComponent);
          if (node != null) {
            list.add(node);
          }
        }
      }

      return (Node[]) list.toArray(new Node[list.size()]);
    }
  }

  public Node getSelectedNode() {
    Object lc = this.getLastSelectedPathComponent();
    return lc instanceof ProjectTreeNode ? ProjectTreeNode.nodeOf((ProjectTreeNode) lc) : null;
  }

  /**
   * A Node without a tree node gets one more try after its parent's children are created, so this
   * reaches only one level below existing tree nodes. A null array leaves the selection alone, and
   * nodes that cannot be found are left out.
   */
  public void setSelectedNodes(Node[] nodes) {
    if (nodes != null) {
      ArrayList treeNodes = new ArrayList();

      for (int i = 0; i < nodes.length; ++i) {
        ProjectTreeNode treeNode = (ProjectTreeNode) this.nodeMap.get(nodes[i]);
        if (treeNode == null && nodes[i].getParent() != null) {
          treeNode = (ProjectTreeNode) this.nodeMap.get(nodes[i].getParent());
          if (treeNode != null) {
            ProjectTreeNode.forceLoadChildren(treeNode);
            treeNode = (ProjectTreeNode) this.nodeMap.get(nodes[i]);
          }
        }

        if (treeNode != null) {
          treeNodes.add(new TreePath(treeNode.getPath()));
        }
      }

      this.setSelectionPaths((TreePath[]) treeNodes.toArray(new TreePath[treeNodes.size()]));
    }

  }

  /**
   * Recursing first queues the tasks for the ancestors before the node's own task. Ancestors are
   * therefore expanded and selected from root to leaf, which lets Swing create the child tree
   * nodes the later lookups need. The node's own task runs last, so its selection is the one that
   * remains.
   */
  public void setSelectedNode(final Node node) {
    if (node.getParent() != null) {
      this.setSelectedNode(node.getParent());
    }

    Runnable run = new Runnable() {
      public void run() {
        if (ProjectTree.this.nodeMap != null) {
          ProjectTreeNode treeNode = (ProjectTreeNode) ProjectTree.this.nodeMap.get(node);
          if (treeNode != null) {
            TreePath treePath = new TreePath(treeNode.getPath());
            ProjectTree.this.expandPath(treePath);
            ProjectTree.this.setSelectionPath(treePath);
            ProjectTree.this.scrollPathToVisible(treePath);
          }
        }

      }
    };
    SwingUtilities.invokeLater(run);
  }

  /**
   * Scrolls only; it neither expands nor selects. It does nothing when no tree node exists for the
   * Node.
   */
  public void showNode(final Node node) {
    Runnable run = new Runnable() {
      public void run() {
        if (ProjectTree.this.nodeMap != null) {
          ProjectTreeNode treeNode = (ProjectTreeNode) ProjectTree.this.nodeMap.get(node);
          if (treeNode != null) {
            TreePath treePath = new TreePath(treeNode.getPath());
            ProjectTree.this.scrollPathToVisible(treePath);
          }
        }

      }
    };
    SwingUtilities.invokeLater(run);
  }

  /**
   * False when the Node has no tree node yet.
   */
  public boolean isExpanded(Node node) {
    ProjectTreeNode treeNode = (ProjectTreeNode) this.nodeMap.get(node);
    return treeNode != null ? this.isExpanded(new TreePath(treeNode.getPath())) : false;
  }

  public void showContextPopup() {
    // Nothing is shown while the project view's contextActionPool is empty. Without a selection, the
    // popup sits 16 pixels inside the visible area, or half of it when smaller. For example, a
    // 20x100 area gives offset (10, 16).
    if (!this.getProjectView().contextActionPool.empty()) {
      // With a selection, the popup is centred on the bounds of the lead selected row.
      TreePath selPath = this.getSelectionPath();
      if (selPath != null) {
        Rectangle rect = this.getPathBounds(selPath);
        this.showContextPopupAt(new Point(rect.x + rect.width / 2, rect.y + rect.height / 2));
      } else {
        Rectangle rect = this.getVisibleRect();
        this.showContextPopupAt(new Point(rect.x + Math.min(16, rect.width / 2), rect.y + Math.min(16, rect.height / 2)));
      }
    }

  }

  public boolean isHidden() {
    return false;
  }

  public DelegateHandler getDelegateHandler() {
    return this;
  }

  /**
   * Created on the first call and reused; releaseProject drops it, so a later call builds a new
   * one. Making the scroll bars non-focusable keeps them out of keyboard focus traversal.
   */
  public JComponent getViewComponent() {
    if (this.scrollPane == null) {
      this.scrollPane = new JScrollPane(this);
      this.scrollPane.getHorizontalScrollBar().setFocusable(false);
      this.scrollPane.getVerticalScrollBar().setFocusable(false);
    }

    return this.scrollPane;
  }

  public ProjectViewPageFactory getFactory() {
    return this.factory;
  }

  /**
   * deactivate runs first, while rootNode and model are still set, so that the listeners can be
   * found and removed. The placeholder model empties the view before the tree nodes are disposed,
   * and the null renderer releases its UIManager listener.
   */
  public void releaseProject() {
    this.deactivate();
    this.setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
    this.nodeMap.clear();
    if (this.root != null) {
      this.root.dispose();
    }

    if (this.dragDropSupport != null) {
      this.dragDropSupport.release();
    }

    if (this.dragSourceSupport != null) {
      this.dragSourceSupport.release();
    }

    this.setCellRenderer((TreeCellRenderer) null);
    this.delegateHash.clear();
    this.root = null;
    this.dragDropSupport = null;
    this.dragSourceSupport = null;
    this.model = null;
    this.rootNode = null;
    this.scrollPane = null;
    this.savedExpansion = null;
    this.savedSelection = null;
    this.savedViewPosition = null;
  }

  /**
   * A snapshot is taken only if none is pending, so two refreshes before a rebuild keep the first
   * one. collectExpandedPaths never returns null, so after this, activate always rebuilds through
   * restoreTree. Without a model, any snapshot is cleared, and a forced refresh then runs
   * initTree.
   */
  public void refresh(boolean forceRefresh) {
    if (this.model != null) {
      if (this.savedExpansion == null) {
        this.savedExpansion = this.collectExpandedPaths();
        this.savedSelection = this.getSelectedNodes();
        this.savedViewPosition = this.scrollPane.getViewport().getViewPosition();
      }
    } else {
      this.savedExpansion = null;
      this.savedSelection = null;
      this.savedViewPosition = null;
    }

    if (forceRefresh || this.activated) {
      this.deactivate();
      this.activate();
    }

  }

  /**
   * Detaches all listeners but keeps model, so the next activate restores the tree instead of
   * building it from scratch.
   */
  public void deactivate() {
    this.activated = false;
    this.removeMouseListener(this);
    this.removeKeyListener(this);
    if (this.model != null) {
      if (this.rootNode instanceof Project) {
        ((Project) this.rootNode).removeProjectListener(this.projectListener);
      } else if (this.rootNode instanceof ProjectGroup) {
        ProjectGroup rn = (ProjectGroup) this.rootNode;
        rn.removeProjectGroupListener(this.projectGroupListener);

        for (int i = 0; i < rn.getProjectCount(); ++i) {
          Project proj = rn.getProject(i);
          proj.removeProjectListener(this.projectListener);
        }
      }
    }

  }

  /**
   * Does nothing while already active.
   */
  public void activate() {
    if (!this.activated) {
      this.activated = true;
      if (this.model == null) {
        this.initTree();
      } else {
        this.restoreTree();
      }

      this.addMouseListener(this);
      this.addKeyListener(this);
      if (this.rootNode instanceof Project) {
        ((Project) this.rootNode).addProjectListener(this.projectListener);
      } else if (this.rootNode instanceof ProjectGroup) {
        ProjectGroup rn = (ProjectGroup) this.rootNode;
        rn.addProjectGroupListener(this.projectGroupListener);

        for (int i = 0; i < rn.getProjectCount(); ++i) {
          Project proj = rn.getProject(i);
          proj.addProjectListener(this.projectListener);
        }
      }
    }

  }

  /**
   * True for a non-Project node that has no parent.
   */
  private boolean isOrphanNode(Node node) {
    return !(node instanceof Project) && node.getParent() == null;
  }

  /**
   * Scrolls so that a square centred on the cursor becomes visible. Its side is the row height,
   * but at least 60; with 18-pixel rows, for example, a 60x60 square from (x-30, y-30) is used. A
   * point past all rows also gives 60.
   */
  public void autoscroll(Point cursorLocn) {
    int row = this.getClosestRowForLocation(cursorLocn.x, cursorLocn.y);
    Rectangle cellBounds = this.getRowBounds(row);
    int cellHeight = Math.max(cellBounds != null ? (int) cellBounds.getHeight() : 0, 60);
    Rectangle r = new Rectangle(cursorLocn.x - cellHeight / 2, cursorLocn.y - cellHeight / 2, cellHeight, cellHeight);
    this.scrollRectToVisible(r);
  }

  /**
   * The insets reach from the tree's edges to a band x pixels inside the visible area, where x =
   * min((width-10)/2, 60). For example, a 300x200 view at y=100 in a 300x1000 tree gives x=60, top
   * 160, left 60, bottom 760 and right 60.
   */
  public Insets getAutoscrollInsets() {
    Rectangle outer = this.getVisibleRect();
    int width = (int) outer.getWidth();
    int height = (int) outer.getHeight();
    int prefWidth = 60;
    int x = Math.min((width - 10) / 2, prefWidth);
    return new Insets(outer.y + x, outer.x + x, this.getHeight() - outer.y - height + x, this.getWidth() - outer.x - width + x);
  }

  public void keyPressed(KeyEvent e) {
    // Each selected node is opened, then scrolled to after two event-thread passes, because
    // showNode defers once more.
    if (!e.isConsumed() && e.getKeyCode() == KeyEvent.VK_ENTER) {
      Node[] selection = this.getSelectedNodes();

      for (int i = 0; i < selection.length; ++i) {
        // The node is activated before its scroll is queued.
        this.pvh.activateNode(selection[i]);
        final Node node = selection[i];
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            ProjectTree.this.showNode(node);
          }
        });
      }
    }

  }

  public void keyReleased(KeyEvent e) {
  }

  public void keyTyped(KeyEvent e) {
  }

  /**
   * Handles platforms whose popup trigger arrives on release.
   */
  public void mouseReleased(MouseEvent e) {
    if (e.isPopupTrigger()) {
      this.showContextPopupAt(e.getPoint());
    }

  }

  /**
   * Cancels any popup the host is showing, then shows this one after the press has been fully
   * dispatched. A double click on a row with any button other than the right one activates that
   * row's Node.
   */
  public void mousePressed(MouseEvent e) {
    if (e.isPopupTrigger()) {
      this.pvh.cancelPopup();
      try {
        SwingUtilities.invokeLater(new ShowPopupThread(e.getPoint()));
      } catch (Exception ex) {
      }
    } else if (!SwingUtilities.isRightMouseButton(e) && this.getRowForLocation(e.getX(), e.getY()) != -1) {
      Node node = ((ProjectTreeNode) this.getPathForLocation(e.getX(), e.getY()).getLastPathComponent()).getNode();
      if (e.getClickCount() == 2) {
        this.pvh.activateNode(node);
      }
    }

  }

  public void mouseExited(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseClicked(MouseEvent e) {
  }

  /**
   * Returns null for delegates not mapped in associateDelegateHandlers.
   */
  public Action getAction(DelegateAction action) {
    return (Action) this.delegateHash.get(action);
  }

  /**
   * Right-clicking a row that is not selected makes it the only selection; a row that is already
   * part of a multi-selection keeps that selection. pt is changed in place from tree coordinates
   * to project-view coordinates by way of the screen.
   */
  private void showContextPopupAt(Point pt) {
    TreePath selPath = this.getPathForLocation(pt.x, pt.y);
    if (!this.isPathSelected(selPath)) {
      this.setSelectionPath(selPath);
    }

    SwingUtilities.convertPointToScreen(pt, this);
    SwingUtilities.convertPointFromScreen(pt, this.getProjectView());
    this.pvh.displayContextPopup(this, pt, this.getSelectedNodes());
  }

  /**
   * Depth-first search that matches pathNames[level] against each child's long display name; a
   * child that matches but fails deeper lets its siblings be tried. The deepest call allocates
   * level+2 slots, and each return fills in its parent. For example, names [A, B] from the root
   * give [root, A, B]. Reading children through the model loads them lazily.
   */
  private Object[] findPath(Object parent, String[] pathNames, int level) {
    int c = this.model.getChildCount(parent);

    for (int i = 0; i < c; ++i) {
      Object child = this.model.getChild(parent, i);
      ProjectTree.ProjectTreeNode treeNode = (ProjectTree.ProjectTreeNode) child;
      if (pathNames[level].equals(treeNode.getStringForPath())) {
        Object[] result;
        if (pathNames.length > level + 1) {
          result = this.findPath(child, pathNames, level + 1);
        } else {
          result = new Object[level + 2];
          result[level + 1] = child;
        }

        if (result != null) {
          result[level] = parent;
          return result;
        }
      }
    }

    return null;
  }

  /**
   * Each saved path is searched from the root, and paths that no longer match are skipped. A null
   * list does nothing.
   */
  private void expandPaths(ArrayList paths) {
    if (paths != null) {
      TreePath parent = new TreePath(this.getModel().getRoot());
      Iterator it = paths.iterator();

      while (true) {
        Object[] result;
        do {
          if (!it.hasNext()) {
            Object last = null;
            return;
          }

          String[] path = (String[]) it.next();
          result = this.findPath(parent.getLastPathComponent(), path, 0);
        } while (result == null);

        this.expandPath(new TreePath(result));
      }
    }
  }

  /**
   * Records every expanded path below the root as long display names, leaving out the root. The
   * root-only path (count 1) is skipped because restoreTree always expands the root.
   */
  private ArrayList collectExpandedPaths() {
    TreePath root = new TreePath(this.getModel().getRoot());
    ArrayList result = new ArrayList();
    Enumeration en = this.getExpandedDescendants(root);
    if (en != null) {
      while (en.hasMoreElements()) {
        TreePath path = (TreePath) en.nextElement();
        int c = path.getPathCount();
        if (c > 1) {
          String[] strs = new String[c - 1];

          for (int i = 1; i < c; ++i) {
            ProjectTree.ProjectTreeNode treeNode = (ProjectTree.ProjectTreeNode) path.getPathComponent(i);
            strs[i - 1] = treeNode.getStringForPath();
          }

          result.add(strs);
        }
      }
    }

    return result;
  }

  /**
   * The root path (no parent) returns null. Otherwise the child is returned only if its Node's
   * parent is the parent row's Node and that Node is a NodeContainer, or if it is a Project under
   * a ProjectGroup.
   */
  private Node nodeForPath(TreePath path) {
    TreePath ppath = path.getParentPath();
    if (ppath == null) {
      return null;
    } else {
      Object child = path.getLastPathComponent();
      Object parent = ppath.getLastPathComponent();
      if (child instanceof ProjectTreeNode && parent instanceof ProjectTreeNode) {
        Node childNode = ProjectTreeNode.nodeOf((ProjectTreeNode) child);
        Node parentNode = ProjectTreeNode.nodeOf((ProjectTreeNode) parent);
        if (childNode != null && childNode.getParent() == parentNode && parentNode instanceof NodeContainer) {
          return childNode;
        } else {
          return childNode != null && childNode instanceof Project && parentNode instanceof ProjectGroup ? childNode : null;
        }
      } else {
        return null;
      }
    }
  }

  /**
   * Each instance is one pending child-list change and is added to pendingQueue by its
   * constructor. The first scheduleIfIdle with no drain pending posts a single task that applies
   * the whole queue, so changes arriving before it runs are handled together.
   */
  class ChildrenChangedQueue {
    private Node node;
    private Project project;
    private final ProjectTree tree;

    private void scheduleRun() {
      ProjectTree.setRefreshPending(this.tree, true);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          try {
            // Drains until the queue is empty, including entries added while a change is applied.
            // removeFirst takes the head of the queue, not this instance, and the finally clears
            // the pending flag even if a change throws.
            while (!ProjectTree.this.pendingQueue.isEmpty()) {
              ProjectTree.ChildrenChangedQueue node = ProjectTree.ChildrenChangedQueue.this;
              node.removeFirst().applyChange();
            }
          } finally {
            ProjectTree.setRefreshPending(ChildrenChangedQueue.this.tree, false);
          }

        }
      });
    }

    private ProjectTree.ChildrenChangedQueue removeFirst() {
      return (ProjectTree.ChildrenChangedQueue) this.tree.pendingQueue.remove(0);
    }

    /**
     * Drops the tree node's cached children so the next access reloads them from the Node; it is a
     * no-op without a tree node. A Project node gets a full refresh. Any other node fires a
     * structure change on the whole tree, then reapplies the expansion by name and the previous
     * selection paths.
     */
    private void applyChange() {
      ProjectTree.ProjectTreeNode treeNode = (ProjectTree.ProjectTreeNode) this.tree.nodeMap.get(this.node);
      if (treeNode != null) {
        ProjectTree.ProjectTreeNode.setDisplayChildren(treeNode, (Node[]) null);
        ProjectTree.ProjectTreeNode.setLeafChecked(treeNode, false);
        ProjectTree.ProjectTreeNode.setChildNodes(treeNode, (ProjectTree.ProjectTreeNode[]) null);
        if (this.node instanceof Project) {
          this.tree.refresh(false);
        } else if (this.tree.rootNode != null) {
          ArrayList expandList = ProjectTree.captureExpandedPaths(this.tree);
          TreePath[] selection = this.tree.getSelectionPaths();
          this.tree.model.nodeStructureChanged(this.tree.root);
          ProjectTree.expandSavedPaths(this.tree, expandList);
          this.tree.setSelectionPaths(selection);
          this.tree.getProjectView().validate();
          this.tree.getProjectView().repaint();
        }
      }

    }

    /**
     * Equal when both project and node are equal. An entry whose project or node is null equals
     * nothing, not even itself, so it is never merged with another.
     */
    public boolean equals(Object o) {
      if (this.project != null && this.node != null && o instanceof ProjectTree.ChildrenChangedQueue) {
        ProjectTree.ChildrenChangedQueue ccq = (ProjectTree.ChildrenChangedQueue) o;
        return this.project.equals(ccq.project) && this.node.equals(ccq.node);
      } else {
        return false;
      }
    }

    /**
     * Removing an equal earlier entry before appending means a node changed several times is
     * applied once, at its latest position.
     */
    ChildrenChangedQueue(Project proj, Node n) {
      this.tree = ProjectTree.this;
      this.project = proj;
      this.node = n;
      int index = ProjectTree.this.pendingQueue.indexOf(this);
      if (index > -1) {
        ProjectTree.this.pendingQueue.remove(index);
      }

      ProjectTree.this.pendingQueue.add(this);
    }

    /**
     * Posts a drain only when none is pending; otherwise the entry waits in the queue for the
     * drain already posted.
     */
    void scheduleIfIdle() {
      if (!ProjectTree.isRefreshPending(this.tree)) {
        this.scheduleRun();
      }

    }
  }

  /**
   * Lazy states: displayChildren null means not loaded. Once loaded, childNodes has one slot per
   * display child, each null until getChildAt creates it. Before loading, leafChecked caches one
   * call to hasDisplayChildren.
   */
  protected static class ProjectTreeNode extends MergeTreeNode {
    private Node[] displayChildren;
    private boolean leafChecked;
    private boolean childrenLeaf;
    private ProjectTree.ProjectTreeNode[] childNodes;
    private Node node;
    private final ProjectTree tree;

    /**
     * Registering replaces any earlier tree node stored for the same Node.
     */
    public ProjectTreeNode(ProjectTree tree, Node n) {
      super(n.getDisplayName());
      this.tree = tree;
      this.node = n;
      this.tree.nodeMap.put(n, this);
    }

    /**
     * Always true; whether the row shows as a leaf is decided by isLeaf.
     */
    public boolean getAllowsChildren() {
      return true;
    }

    /**
     * Each child is created as the enumeration reaches it.
     */
    public Enumeration children() {
      this.ensureChildrenLoaded();
      return this.tree.new ProjectTreeNodeIterator(this);
    }

    /**
     * If nothing is loaded yet, it only loads. Otherwise every current child is removed, firing
     * removal events, and the order is fetched again. Only tree nodes whose Node appears in the
     * new order are added back, appended in that order; the rest stay detached.
     */
    public void resequence() {
      if (this.displayChildren == null) {
        this.ensureChildrenLoaded();
      } else {
        Object[] childs = this.childNodes;

        int i;
        for (i = 0; i < childs.length; ++i) {
          this.removeNode((ProjectTree.ProjectTreeNode) childs[i]);
        }

        this.displayChildren = this.node.getDisplayChildren();

        for (i = 0; i < this.displayChildren.length; ++i) {
          for (int j = 0; j < childs.length; ++j) {
            if (((ProjectTree.ProjectTreeNode) childs[j]).node == this.displayChildren[i]) {
              this.addProjectTreeNode((ProjectTree.ProjectTreeNode) childs[j], -1);
              break;
            }
          }
        }
      }

    }

    /**
     * Returns the child's former index, or -1 if it is not among childNodes. displayChildren is
     * fetched again so it matches the shorter array before the removal event fires.
     */
    public int removeNode(ProjectTree.ProjectTreeNode child) {
      if (this.childNodes != null) {
        int length = this.childNodes.length;

        for (int i = 0; i < length; ++i) {
          if (child == this.childNodes[i]) {
            child.setParent(null);
            ProjectTree.ProjectTreeNode[] nchildNodes = new ProjectTree.ProjectTreeNode[length - 1];
            System.arraycopy(this.childNodes, 0, nchildNodes, 0, i);
            if (i < length - 1) {
              System.arraycopy(this.childNodes, i + 1, nchildNodes, i, length - 1 - i);
            }

            this.childNodes = nchildNodes;
            this.displayChildren = this.node.getDisplayChildren();
            this.tree.model.nodesWereRemoved(this, new int[]{i}, new Object[]{child});
            return i;
          }
        }
      }

      return -1;
    }

    /**
     * When loaded, the child goes in at index, and -1 appends. For example, index 1 in [c0, c1,
     * c2] gives [c0, child, c1, c2]. When not loaded, children are loaded from the Node, index
     * becomes the last slot, and the child passed in is not stored in the new array. Index 0
     * reloads this node; any other index fires an insertion event naming the tree root as parent.
     */
    public int addProjectTreeNode(ProjectTree.ProjectTreeNode child, int index) {
      child.setParent(this);
      if (this.displayChildren != null && this.childNodes != null) {
        if (index == -1) {
          index = this.childNodes.length;
        }

        ProjectTree.ProjectTreeNode[] nchildNodes = new ProjectTree.ProjectTreeNode[this.childNodes.length + 1];
        System.arraycopy(this.childNodes, 0, nchildNodes, 0, index);
        System.arraycopy(this.childNodes, index, nchildNodes, index + 1, this.childNodes.length - index);
        nchildNodes[index] = child;
        this.childNodes = nchildNodes;
        this.displayChildren = this.node.getDisplayChildren();
      } else {
        this.ensureChildrenLoaded();
        index = this.childNodes.length - 1;
      }

      if (index == 0) {
        this.tree.model.reload(this);
      } else {
        this.tree.model.nodesWereInserted(this.tree.root, new int[]{index});
      }

      return index;
    }

    public int addNode(Node newNode, int index) {
      ProjectTree.ProjectTreeNode newTreeNode = new ProjectTreeNode(this.tree, newNode);
      return this.addProjectTreeNode(newTreeNode, index);
    }

    /**
     * Before loading, hasDisplayChildren is asked once and cached; a disposed node with a null
     * Node counts as a leaf. After loading, a node is a leaf when it has zero display children.
     */
    public boolean isLeaf() {
      if (this.displayChildren == null) {
        if (!this.leafChecked) {
          this.childrenLeaf = this.node != null ? this.node.hasDisplayChildren() : false;
          this.leafChecked = true;
        }

        return !this.childrenLeaf;
      } else {
        return this.displayChildren.length == 0;
      }
    }

    /**
     * Ignores the request; removals go through removeNode.
     */
    public void remove(int childIndex) {
    }

    /**
     * Compares by identity, and only among children in childNodes.
     */
    public int getIndex(TreeNode child) {
      if (this.childNodes != null) {
        for (int i = 0; i < this.childNodes.length; ++i) {
          if (child == this.childNodes[i]) {
            return i;
          }
        }
      }

      return -1;
    }

    public int getChildCount() {
      this.ensureChildrenLoaded();
      return this.childNodes != null ? this.childNodes.length : 0;
    }

    /**
     * Creates the child on first access and links it to this parent; index must be below
     * getChildCount.
     */
    public TreeNode getChildAt(int index) {
      this.ensureChildrenLoaded();
      if (this.childNodes[index] == null) {
        this.childNodes[index] = new ProjectTreeNode(this.tree, this.displayChildren[index]);
        this.childNodes[index].setParent(this);
      }

      return this.childNodes[index];
    }

    /**
     * Creating every child registers all of them in nodeMap, which the lookups after
     * forceLoadChildren rely on.
     */
    private void loadAllChildren() {
      int childCount = this.getChildCount();

      for (int i = 0; i < childCount; ++i) {
        this.getChildAt(i);
      }

    }

    /**
     * Fetches the display children under a wait cursor, which the finally restores even if the
     * fetch throws. The child array is then sized to match, with every slot empty.
     */
    private void ensureChildrenLoaded() {
      if (this.displayChildren == null) {
        WaitCursor wc = new WaitCursor(this.tree);

        try {
          wc.set();
          this.displayChildren = this.node.getDisplayChildren();
          this.childNodes = null;
        } finally {
          wc.restore();
        }
      }

      if (this.childNodes == null && this.displayChildren != null) {
        this.childNodes = new ProjectTree.ProjectTreeNode[this.displayChildren.length];
      }

    }

    public String toString() {
      return this.node.getDisplayName();
    }

    /**
     * Recursively disposes only the children that were created, then clears this node's caches and
     * its Node.
     */
    void dispose() {
      if (this.childNodes != null) {
        for (int i = 0; i < this.childNodes.length; ++i) {
          if (this.childNodes[i] != null) {
            this.childNodes[i].dispose();
          }
        }
      }

      this.resetChildren();
      this.node = null;
    }

    /**
     * After this, the next child access or isLeaf call asks the Node again.
     */
    public void resetChildren() {
      this.displayChildren = null;
      this.childNodes = null;
      this.leafChecked = false;
      this.childrenLeaf = false;
    }

    public Node getNode() {
      return this.node;
    }

    /**
     * The long display name is the key that collectExpandedPaths records and findPath matches.
     */
    public String getStringForPath() {
      return this.node.getLongDisplayName();
    }

    /**
     * Static accessors that give ChildrenChangedQueue and ProjectTreeProjectListener access to the
     * private state.
     */
    static Node nodeOf(ProjectTree.ProjectTreeNode treeNode) {
      return treeNode.node;
    }

    static ProjectTree.ProjectTreeNode[] setChildNodes(ProjectTree.ProjectTreeNode treeNode, ProjectTree.ProjectTreeNode[] value) {
      return treeNode.childNodes = value;
    }

    static boolean setLeafChecked(ProjectTree.ProjectTreeNode treeNode, boolean value) {
      return treeNode.leafChecked = value;
    }

    static Node[] setDisplayChildren(ProjectTree.ProjectTreeNode treeNode, Node[] value) {
      return treeNode.displayChildren = value;
    }

    static void forceLoadChildren(ProjectTree.ProjectTreeNode treeNode) {
      treeNode.loadAllChildren();
    }
  }

  /**
   * The child count is read on every call, so children added during enumeration are included;
   * nextElement creates each child lazily.
   */
  private class ProjectTreeNodeIterator implements Enumeration {
    private ProjectTree.ProjectTreeNode parentNode;
    private int childIndex;

    ProjectTreeNodeIterator(ProjectTree.ProjectTreeNode node) {
      this.childIndex = 0;
      this.parentNode = node;
    }

    public boolean hasMoreElements() {
      return this.childIndex < this.parentNode.getChildCount();
    }

    public Object nextElement() {
      return this.parentNode.getChildAt(this.childIndex++);
    }
  }

  /**
   * Draws each row with its Node's name and icon, in bold for the active project. Listening to
   * UIManager lets it drop cached fonts when look-and-feel settings change.
   */
  private class ProjectTreeNodeRenderer extends DefaultTreeCellRenderer implements PropertyChangeListener {
    private Font plainFont;
    private Font boldFont;
    private WeakReference lastNodeRef;
    private final ProjectTree owner;

    public ProjectTreeNodeRenderer() {
      this.owner = ProjectTree.this;
      UIManager.addPropertyChangeListener(this);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
      if (value instanceof ProjectTree.ProjectTreeNode) {
        ProjectTree.ProjectTreeNode treeNode = (ProjectTree.ProjectTreeNode) value;
        boolean isActiveNode = this.isActiveNode(ProjectTree.ProjectTreeNode.nodeOf(treeNode));
        this.setText(ProjectTree.ProjectTreeNode.nodeOf(treeNode).getDisplayName());
        this.setIcon(ProjectTree.ProjectTreeNode.nodeOf(treeNode).getDisplayIcon());
        this.ensureFonts();
        this.setFont(isActiveNode ? this.boldFont : this.plainFont);
        // When the active node is drawn and differs from the last one recorded, a nodeChanged is
        // posted so Swing re-measures the row for the bold font. The WeakReference does not keep
        // that Node reachable.
        if (isActiveNode && (this.lastNodeRef == null || this.lastNodeRef.get() != ProjectTree.ProjectTreeNode.nodeOf(treeNode))) {
          this.lastNodeRef = new WeakReference(ProjectTree.ProjectTreeNode.nodeOf(treeNode));
          DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
          SwingUtilities.invokeLater(new ProjectTreeNodeChangedTask(model, treeNode));
        }
      }

      return this;
    }

    /**
     * Compares by identity, and only while a project group is active.
     */
    private boolean isActiveNode(Node n) {
      return this.owner.getProjectView().getActiveProjectGroup() != null && n == this.owner.getProjectView().getActiveProject();
    }

    /**
     * An already bold tree font gets bold italic to stay distinct; if it is both, the plain font
     * is reused. Tree.font must be set.
     */
    private void ensureFonts() {
      // The fonts are built once and kept until propertyChange clears plainFont.
      if (this.plainFont == null) {
        this.plainFont = UIManager.getFont("Tree.font");
        if (!this.plainFont.isBold()) {
          this.boldFont = new Font(this.plainFont.getName(), Font.BOLD, this.plainFont.getSize());
        } else if (!this.plainFont.isItalic()) {
          this.boldFont = new Font(this.plainFont.getName(), Font.BOLD | Font.ITALIC, this.plainFont.getSize());
        } else {
          this.boldFont = this.plainFont;
        }
      }

    }

    public void release() {
      UIManager.removePropertyChangeListener(this);
    }

    /**
     * Any UIManager property change clears the cache. The fonts are rebuilt on the next paint, and
     * the active row is announced again.
     */
    public void propertyChange(PropertyChangeEvent event) {
      this.plainFont = null;
      this.lastNodeRef = null;
    }
  }

  /**
   * Posted with invokeLater from mousePressed, so the popup opens only after the press has been
   * fully handled.
   */
  private class ShowPopupThread implements Runnable {
    private final ProjectTree owner;
    Point point;

    public ShowPopupThread(Point p) {
      this.owner = ProjectTree.this;
      this.point = p;
    }

    public void run() {
      ProjectTree.showPopupFor(this.owner, this.point);
    }
  }

  /**
   * Static accessors that let inner and package-level classes read and set the private state.
   */
  static boolean setRefreshPending(ProjectTree pt, boolean value) {
    return pt.refreshPending = value;
  }

  static boolean isRefreshPending(ProjectTree pt) {
    return pt.refreshPending;
  }

  static Vector getPendingQueue(ProjectTree pt) {
    return pt.pendingQueue;
  }

  static ProjectListener getProjectListener(ProjectTree pt) {
    return pt.projectListener;
  }

  static void showPopupFor(ProjectTree pt, Point param) {
    pt.showContextPopupAt(param);
  }

  static void expandSavedPaths(ProjectTree pt, ArrayList paths) {
    pt.expandPaths(paths);
  }

  static ArrayList captureExpandedPaths(ProjectTree pt) {
    return pt.collectExpandedPaths();
  }

  static WeakValueHashMap getNodeMap(ProjectTree pt) {
    return pt.nodeMap;
  }
}
