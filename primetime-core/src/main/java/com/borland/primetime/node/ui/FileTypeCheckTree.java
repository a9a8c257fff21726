package com.borland.primetime.node.ui;

import com.borland.primetime.node.FileType;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.CheckTree;
import com.borland.primetime.ui.CheckTreeCellEditor;
import com.borland.primetime.ui.CheckTreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * FileTypeCheckTree is a variant of CheckTree specialized for a tree containing
 * lists of FileTypes.  The entire CheckTree can be initialized to display
 * selected FileTypes by extensions.  The extensions are used to determine which
 * FileTypes are selected.  The primary extension of the FileTypes are returned.
 */
public class FileTypeCheckTree extends CheckTree {
  /**Keeps track of the FileType descriptions to their own FileTypeCheckTreeNodes.  Used during model building.*/
  protected Map treeNodes = new TreeMap(); // contains FileTypeCheckTreeNode values
  /**
   * setPrimaryExtensions keeps the caller's set without copying it, so getPrimaryExtensions clears
   * and refills that same set.
   */
  protected Set extensions = new HashSet();
  /**
   * Until setPrimaryExtensions has built a model, getPrimaryExtensions returns the set untouched.
   */
  protected boolean initialized = false;
  protected boolean excludeProject = true;

  /**
   * This collects all the FileTypeCheckTreeNodes into a map for easy lookup.
   * Nodes are registered on their description.
   */
  protected void buildTreeMap() {
    // Cleared so a rebuild does not add extensions to nodes from an earlier model. The TreeMap
    // keeps descriptions sorted, which fixes the order of the top-level nodes.
    treeNodes.clear();
    Map fileTypes = FileType.getFileTypes();
    for (Iterator it = fileTypes.keySet().iterator(); it.hasNext();) {
      String extension = (String)it.next();
      FileType ft = (FileType)fileTypes.get(extension);
      if (excludeProject && Project.isProjectExtension(extension))
        continue;
      String fileDescription = ft.getDescription();
      // Extensions that share a description are gathered under one node.
      FileTypeCheckTreeNode node = (FileTypeCheckTreeNode)treeNodes.get(fileDescription);
      if (node == null) {
        // The node's checked state is decided here from this.extensions, so that set must already
        // be assigned.
        node = new FileTypeCheckTreeNode(ft);
        treeNodes.put(fileDescription, node);
      }
      node.addExtension(extension);
    }
  }

  protected void buildModel() {
    buildTreeMap();
    // Put the file type nodes in the root node, and then sort the extensions
    // and put them as children of the filetype tree node
    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    Iterator it = treeNodes.keySet().iterator();
    while (it.hasNext()) {
      String description = (String)it.next();
      FileTypeCheckTreeNode fileTypeNode = (FileTypeCheckTreeNode)treeNodes.get(description);
      root.add(fileTypeNode);
      List exts = getExtensions(fileTypeNode);
      // Sorts the node's own list in place, so its extension children appear alphabetically.
      Collections.sort(exts);
      Iterator it2 = exts.iterator();
      while (it2.hasNext()) {
        String ext = (String)it2.next();
        fileTypeNode.add(new CheckTreeNode(ext, false, false));
      }
    }
    setModel(new DefaultTreeModel(root));
  }

  /**
   * Returns the collected primary extensions of the selected FileTypes.
   */
  public Set getPrimaryExtensions() {
    // Only the top-level nodes' checked state is read. Each checked description yields one primary
    // extension, whichever of its extensions were listed.
    if (initialized) {
      if (extensions == null)
        extensions = new HashSet();
      extensions.clear();
      // Go through all file types and check if they are checked
      DefaultMutableTreeNode root = (DefaultMutableTreeNode)getModel().getRoot();
      for (int i = 0; i < root.getChildCount(); i++) {
        FileTypeCheckTreeNode fileTypeNode = (FileTypeCheckTreeNode)root.getChildAt(i);
        if (fileTypeNode.isChecked()) {
          String description = getFileType(fileTypeNode).getDescription();
          extensions.add(FileType.getPrimaryExtension(description));
        }
      }
    }
    return extensions;
  }

  /**
   * Sets the check tree to initialize those file type nodes whose primary extension are in the list
   * passed in.
   */
  public void setPrimaryExtensions(Set primaryExtensions) {
    // Must come before buildModel, because the node constructors read this set.
    this.extensions = primaryExtensions;
    buildModel();
    initialized = true;
  }

  public FileTypeCheckTree() {
    // The empty root stays hidden, so the file type nodes appear as the top level.
    setRootVisible(false);
    setShowsRootHandles(false);
    CheckTreeCellEditor cellEditor = (CheckTreeCellEditor)getCellEditor();
    cellEditor.setOnlyBoxSelects(false);
  }

  /**
   * Used for decorating one of the FileType objects
   */
  static List getExtensions(FileTypeCheckTreeNode treeNode) {
    return treeNode.extensions;
  }

  static FileType getFileType(FileTypeCheckTreeNode treenode) {
    return treenode.fileType;
  }

  protected class FileTypeCheckTreeNode extends CheckTreeNode {
    private FileType fileType; // The FileType this node is decorating
    private List extensions = new ArrayList(); // List of all the extensions for this particular FileType

    public void addExtension(String extension) {
      extensions.add(extension);
    }

    /**
     * Returns a FileTypeCheckTree node that is set to the icon and description
     * of the passed in fileType and this node's isChecked state is set depending
     * whether it exists in the extensions list in parent.
     */
    public FileTypeCheckTreeNode(FileType fileType1) {
      // A null extensions set checks every file type.
      super(fileType1.getDescription(), true, FileTypeCheckTree.this.extensions == null ? true :
							   (FileTypeCheckTree.this.extensions.contains(FileType.getPrimaryExtension(fileType1.getDescription()))));
      setIcon(fileType1.getIcon());
      setExpandedIcon(fileType1.getIcon());
      this.fileType = fileType1;
    }
  }
}
