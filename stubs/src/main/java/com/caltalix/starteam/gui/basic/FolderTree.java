// Stand-in for the StarTeam client GUI FolderTree: a tree of the folders of a view.
package com.caltalix.starteam.gui.basic;

import java.awt.BorderLayout;
import java.util.*;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.tree.*;
import com.caltalix.starteam.Folder;

public class FolderTree extends JPanel {
  private final JTree tree = new JTree(new DefaultTreeModel(null));
  private final List listeners = new ArrayList();
  private Folder root;

  public FolderTree() {
    super(new BorderLayout());
    add(new JScrollPane(tree), BorderLayout.CENTER);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        if (tree.getSelectionPath() == null)
          return;
        List l = new ArrayList(listeners);
        for (int i = 0; i < l.size(); i++)
          ((FolderTreeSelectionListener) l.get(i)).selectionChanged(FolderTree.this);
      }
    });
  }

  public void setRootFolder(Folder folder) {
    root = folder;
    ((DefaultTreeModel) tree.getModel()).setRoot(folder == null ? null : node(folder));
    if (folder != null)
      tree.setSelectionRow(0);
  }

  private DefaultMutableTreeNode node(Folder folder) {
    DefaultMutableTreeNode n = new DefaultMutableTreeNode(folder);
    Folder[] sub = folder.getSubFolders();
    for (int i = 0; i < sub.length; i++)
      n.add(node(sub[i]));
    return n;
  }

  public Folder getRootFolder() {
    return root;
  }

  public Folder getSelectedFolder() {
    TreePath p = tree.getSelectionPath();
    return p == null ? null : (Folder) ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject();
  }

  public void setSelectedFolder(Folder folder) {
    DefaultMutableTreeNode r = (DefaultMutableTreeNode) tree.getModel().getRoot();
    for (Enumeration e = r == null ? null : r.breadthFirstEnumeration(); e != null && e.hasMoreElements(); ) {
      DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
      if (((Folder) n.getUserObject()).getItemID() == folder.getItemID()) {
        TreePath p = new TreePath(n.getPath());
        tree.setSelectionPath(p);
        tree.scrollPathToVisible(p);
        return;
      }
    }
  }

  public void addFolderTreeSelectionListener(FolderTreeSelectionListener l) {
    listeners.add(l);
  }

  public void removeFolderTreeSelectionListener(FolderTreeSelectionListener l) {
    listeners.remove(l);
  }

  public void setLinkContext(LinkContext context) {
  }

  /** Asks for a name and makes a new sub-folder of <code>parent</code>. */
  public void launchNewFolderWizard(Folder parent) {
    String name = JOptionPane.showInputDialog(this, "Name of the new folder:", "New Folder", JOptionPane.PLAIN_MESSAGE);
    if (name == null || name.trim().length() == 0)
      return;
    Folder f = new Folder(parent);
    f.setName(name.trim());
    f.setDefaultPathFragment(name.trim());
    f.update();
    new java.io.File(f.getPath()).mkdirs();
    setRootFolder(root);
    setSelectedFolder(f);
  }
}
