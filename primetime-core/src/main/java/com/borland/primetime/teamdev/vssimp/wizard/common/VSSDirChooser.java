/*
 * Shows the project hierarchy of a VSS database as a single-selection tree rooted at "$" and
 * filled lazily. loadTree fills the first level once from a listing of "$/" and stores the
 * projectState that later expansions reuse. A node's children are fetched the first time it is
 * expanded while it still has none. Every node reports itself as a non-leaf, so each shows an
 * expand handle before its children are known. getSelectedProject rebuilds the selected node's
 * path by joining node labels with '/', for example "$/Web/src".
 */
package com.borland.primetime.teamdev.vssimp.wizard.common;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vssimp.VSSOperation;
import com.borland.primetime.teamdev.vssimp.VSSProjectState;
import com.borland.primetime.ui.SearchTree;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class VSSDirChooser extends JPanel
{
  BorderLayout layout = new BorderLayout();
  JScrollPane scrollPane = new JScrollPane();
  SearchTree tree = new SearchTree();
  DirTreeNode rootNode = new DirTreeNode("$");
  DirTreeModel treeModel;
  VSSProjectState projectState = null;
  /**
   * Guards loadTree so the first level is fetched and added only once, even if the page is
   * activated again.
   */
  boolean loaded = false;

  public VSSDirChooser()
  {
    try
    {
      buildUi();
    }
    catch(Exception x)
    {
      x.printStackTrace();
    }
  }

  private void buildUi() throws Exception
  {
    this.setLayout(layout);
    this.add(scrollPane, BorderLayout.CENTER);
    scrollPane.getViewport().add(tree, null);
    treeModel = new DirTreeModel(rootNode);
    tree.setModel(treeModel);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.selectNearestPath("$");

    tree.addTreeWillExpandListener(new TreeWillExpandListener()
    {
      public void treeWillCollapse(TreeExpansionEvent event){}

      public void treeWillExpand(TreeExpansionEvent event)
      {
        DirTreeNode parent = (DirTreeNode) event.getPath().getLastPathComponent();
        // Only nodes with no children are queried, so re-expanding a loaded node does not list it
        // again; a project that has no subprojects is queried again on each expansion.
        if(parent.getChildCount() == 0)
        {
          // The query path comes from the tree path: root "$" plus node "Web" gives "$/Web".
          String path = pathStringOf(VSSDirChooser.this, event.getPath());

          // Uses the projectState stored by loadTree, so loadTree must have run before any
          // expansion.
          VSSOperation operation = new VSSOperation(Browser.findBrowser(this), projectState);
          Vector projects = operation.getVSSProjects(projectState.getVSSDatabaseDir(), path, 1);

          for(int i=0; i<projects.size(); i++)
          {
            String project = (String)projects.get(i);
            // Keeps only the text after the last '/', so "$/Web/src" becomes the label "src"; a
            // name with no '/' is kept whole because lastIndexOf returns -1.
            String basename = project.substring(project.lastIndexOf('/')+1);
            DirTreeNode node = new DirTreeNode(basename);
            parent.add(node);
          }
          // Tells the model the parent's children changed so the tree shows the new nodes.
          treeModel.nodeStructureChanged(parent);
        }
      }
    });
  }

  private String toPathString(TreePath tp)
  {
    Object[] objs = tp.getPath();
    StringBuffer sb = new StringBuffer();
    for(int i=0; i<objs.length; i++)
    {
      // The separator goes only between labels, never before the first, so the root alone yields
      // "$".
      if(i != 0) sb.append('/');
      sb.append(objs[i].toString());
    }

    return sb.toString();
  }

  /**
   * Static helper that calls toPathString on the given chooser; the expansion listener uses it.
   */
  static String pathStringOf(VSSDirChooser chooser, TreePath tp)
  {
    return chooser.toPathString(tp);
  }

  public String getSelectedProject()
  {
    TreePath tp = tree.getSelectionPath();
    return toPathString(tp);
  }

  public Dimension getPreferredSize()
  {
    // Fixed 200 by 200 preferred size, regardless of tree contents.
    return new Dimension(200, 200);
  }

  public void loadTree(VSSProjectState projectState)
  {
    if (!loaded)
    {
      loaded = true;
      this.projectState = projectState;

      VSSOperation operation = new VSSOperation(Browser.findBrowser(this), projectState);
      Vector projects = operation.getVSSProjects(projectState.getVSSDatabaseDir(), "$/", 1);

      for(int i=0; i<projects.size(); i++)
      {
        String project = (String)projects.get(i);
        // Unlike names added on expansion, first-level names only have a leading "$/" removed; a
        // name without it is used as returned.
        if (project.startsWith("$/"))
        {
          project = project.substring(2); // Strip the $/ leading path
        }
        DirTreeNode node = new DirTreeNode(project);
        rootNode.add(node);
      }
      treeModel.nodeStructureChanged(rootNode);
      tree.selectNearestPath("$");
    }
  }

  class DirTreeModel extends DefaultTreeModel
  {
    public DirTreeModel(TreeNode root)
    {
      super(root);
    }
  }

  class DirTreeNode extends DefaultMutableTreeNode
  {
    public DirTreeNode(Object obj)
    {
      super(obj);
    }

    /**
     * Always false so every node can be expanded, which fires treeWillExpand and loads its
     * children on demand.
     */
    public boolean isLeaf()
    {
      return false;
    }
  }
}
