package com.borland.primetime.teamdev.ui;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.ui.CheckTree;
import com.borland.primetime.ui.CheckTreeNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * 
 * A component which displays files for a directory in a tree view, allowing the
 * user to select all or any of the files and subdirectories within that directory.
 * 
 *
 */
public class MultiFileChooser extends JPanel
{
  private ArrayList excludedDisabledNodes;
  private ArrayList preCheckedNodes;
  private File rootDirectory;
  private boolean affectChildrenEnabled;
  private boolean directoriesCheckable;
  private boolean checkMarkInverted;
  private Vector selectedFiles;
  private  DefaultMutableTreeNode rootNode;
  private File[] checkedFiles;
  private File[] disabledFiles;
  private File[] excludedFiles;

  private CheckTree tree;
  private JScrollPane scrollPane;
  private BorderLayout layout = new BorderLayout();
  
  /** 
   * A subclass of the CheckTree node object which additionally verifies that
   * the user object contained by self is a File object.
   */
  protected class BooleanFileNode extends CheckTreeNode
  {
    public void setUserObject(Object userObject)
    {
      if (userObject instanceof File)
        this.userObject = userObject;
    }

    protected BooleanFileNode(File newObject)
    {
      super(newObject);
      checkable = false;
      setText(newObject.getName());
    }

    protected BooleanFileNode(File newObject, boolean checkable, boolean checked)
    {
      super(newObject);
      this.checkable = checkable;
      setChecked(checked);
      setText(newObject.getName());
    }
  }

  /**
   * Walks the tree and adds all of the user checked files to a global vector
   * of Files.
   * 
   * @param dir stores the ancestor of the leaf node
   */
  private void collectCheckedFiles(DefaultMutableTreeNode dir)
  {
    for(int i=0; i<dir.getChildCount(); i++)
    {
      if (dir.getChildAt(i) instanceof BooleanFileNode)
      {
        BooleanFileNode leaf = (BooleanFileNode)dir.getChildAt(i);
        
        // Only collect Boolean Node file that are enabled
        if (leaf.isEnabled())
        {
          if (leaf.getUserObject() instanceof File)
          {
            File objectFile = (File)leaf.getUserObject();
            // If node is not checkable, go 1 level deeper
            if (leaf.isCheckable() == false)
              collectCheckedFiles(leaf);
            else
            {
              // Handles the logic for an Inverted checkmark
              if (checkMarkInverted)
              {
                if (!leaf.isChecked())
                  selectedFiles.addElement(objectFile);
              }
              //Handles the logic for a normal checkmark
              else
              {
                if (leaf.isChecked())
                selectedFiles.addElement(objectFile);
              }
              // If the node has children (sub-directories),
              // go another level deeper
              if (leaf.getChildCount() > 0)
                collectCheckedFiles(leaf);
            }
          }
        }
      }
    }
  }

  /** 
   * Returns a File array of all the user checked files & directories.
   */
  public File[] getUserCheckedFiles()
  {
    selectedFiles = new Vector();
    collectCheckedFiles(rootNode);
    checkedFiles = new File[selectedFiles.size()];
    for (int i=0; i < selectedFiles.size(); i++)
      checkedFiles[i] = (File)selectedFiles.elementAt(i);
    return checkedFiles;
  }

  /** 
   * Iterates through the tree, and returns an integer array of all the
   * expanded row indexes. 
   */
  public int[] getExpandedRows()
  {
    int rows = tree.getRowCount();
    ArrayList expandedFiles = new ArrayList();
    for (int i=0; i < rows; i++)
    {
      TreePath tp = tree.getPathForRow(i);
      if (tree.isExpanded(tp))
        expandedFiles.add(new Integer(i));
    }
    int[] rowNumbers = new int[expandedFiles.size()];
    for (int i=0; i < rowNumbers.length; i++)
      rowNumbers[i] = ((Integer)expandedFiles.get(i)).intValue();
    return rowNumbers;
  }

  /**
   * Expands the rows at the passed row indexes, returns nothing.
   * 
   * @param rowIndexes The integer array of Row indexes to be expanded 
   */
  public void setExpandedRows(int[] rowIndexes)
  {
    for (int i=0; i < rowIndexes.length; i++)
      tree.expandRow(rowIndexes[i]);
  }

  /** 
   * Sorts and builds the the nodes in a specific directory, creating subdirectories
   * for each directory file.
   */
  private void populateNode(DefaultMutableTreeNode rootNode,
                             File directory)
  {
    File[] files = sortDirectoriesFirst(directory.listFiles());
    if (files != null)
    {
      //Perform a comparison with the passed file array, and only
      //show the visible files
      for (int i=0; i < files.length;i++)
      {
        // Sets the file specific boolean flags as either true or false
        boolean setUnchecked = containsFile(excludedFiles,files[i]);
        boolean setDisabled = containsFile(disabledFiles,files[i]);
        boolean setChecked = containsFile(checkedFiles, files[i]);
        // Only add the file to the tree if it is not an excluded file
        if (setUnchecked == false)
        {
          if (files[i].isDirectory())
          {
            //Only add the file if its not a CVS folder
            if (!VCSUtils.isVCSFileOrDir(files[i].getName()))
            {
              BooleanFileNode bFNode = new BooleanFileNode(files[i], directoriesCheckable, false);
              bFNode.setAffectChildrenEnabled(affectChildrenEnabled);
              bFNode.setIcon(BrowserIcons.ICON_FOLDER);
              bFNode.setExpandedIcon(BrowserIcons.ICON_FOLDER);
              //Sets the default checkmark status of this node
              bFNode.setChecked(checkMarkInverted);
              if (setChecked)
                  preCheckedNodes.add(bFNode);
              if (setDisabled)
                  excludedDisabledNodes.add(bFNode);
              rootNode.add(bFNode);
              this.populateNode(bFNode,files[i]);
            }
          }
          else
          {
            // If this is a file in the target root directory
            // with a trailing tilde ~ added to its name, or a
            // .cvsignore file, exclude it from the list
          if ((files[i].getName().endsWith("~")
              && files[i].getParentFile().equals(rootDirectory))
              || files[i].getName().equals(".cvsignore"))
            continue;
            
            BooleanFileNode bFNode = new BooleanFileNode(files[i],true,false);
            bFNode.setChecked(checkMarkInverted);
            if (setChecked)
              preCheckedNodes.add(bFNode);
            if (setDisabled)
              excludedDisabledNodes.add(bFNode);
            rootNode.add(bFNode);
          }
        }
      }
    }
  }

  /** 
   * Sorts a File array which includes both folders and files, listing 
   * folders first, and files second. 
   */
  private File[] sortDirectoriesFirst(File directory[])
  {
    // listFiles() returns null for unreadable or missing directories
    if (directory == null)
      return null;
    int directoryIndex, count = 0;
    // Get a proper count of the number of directories in the list
    for (int i=0; i < directory.length; i++)
      {
        if (directory[i].isDirectory())
        ++count;
      }
    File directoryObjects[] = new File[count];
    File fileObjects[] = new File[directory.length - count];
    directoryIndex = 0;
    int fileIndex = 0;
    // Get the proper files into the proper array
    for (int i=0; i < directory.length; i++)
      {
        if (directory[i].isDirectory())
          {
            directoryObjects[directoryIndex++] = directory[i];
          }
        else
          {
            fileObjects[fileIndex++] = directory[i];
          }
      }
    // Sort the arrays
    Arrays.sort(directoryObjects);
    Arrays.sort(fileObjects);
    // Copy in the information in order
    System.arraycopy(directoryObjects, 0, directory, 0,directoryObjects.length);
    System.arraycopy(fileObjects,0, directory, directoryObjects.length, fileObjects.length);
    return directory;
  }

  /** 
   * Returns whether or not the File array contains the passed file object.
   * 
   * @param fileList An array of File objects to be searched
   * @param file The object to be tested for in a list of files
   * @return true if the array contains the file
   */
  private boolean containsFile(File[] fileList, File file)
  {
    boolean containsFile = false;
    if (fileList != null)
      for (int i=0; i < fileList.length;i++)
        if (file.equals(fileList[i]))
          return true;
    return false;
  }

  public void buildFileTree(File rootDirectory,
                            File[] unselectedFiles,
                            File[] nonSelectableFiles,
                            File[] selectedFiles)
  {
    preCheckedNodes = new ArrayList();
    excludedDisabledNodes = new ArrayList();
    this.excludedFiles = unselectedFiles;
    this.disabledFiles = nonSelectableFiles;
    this.checkedFiles = selectedFiles;
    this.rootDirectory = rootDirectory;
    this.rootNode = new CheckTreeNode(Res.directoriesLabel, directoriesCheckable);
    this.populateNode(rootNode, rootDirectory);
    DefaultTreeModel model = new DefaultTreeModel(rootNode);
    tree.setModel(model);
    //Expand only a few rows by default so tree doesnt look wierd
    int b = tree.getRowCount();
    for (int i=0; i < tree.getRowCount(); i++)
      {
        TreePath temp = tree.getPathForRow(i);
        if ((temp.getPath().length < 3) && (b < 5))
          tree.expandRow(i);
      }
    //Now proceed to expand and uncheck all the appropriate rows
    for(int j=0;j < preCheckedNodes.size();j++)
    {
      BooleanFileNode tempNode = (BooleanFileNode)preCheckedNodes.get(j);
      tempNode.setAffectChildrenEnabled(affectChildrenEnabled);
      tempNode.setChecked(!checkMarkInverted);
    }
    for (int i=0; i < excludedDisabledNodes.size(); i++)
      {
        BooleanFileNode tempNode = (BooleanFileNode)excludedDisabledNodes.get(i);
        tempNode.setEnabled(false);
        tempNode.setAffectedByParent(false);
      }
      this.setVisible(true);
  }

  /**
   *  Builds the entire tree and displays it in the
   *  window.
   * 
   *  @param rootDirectory The target directory
   *  @param unselectedFiles An array of File objects that will be excluded
   *  @param nonSelectableFiles An array of Files that will be disabled
   */
  public void buildFileTree(File rootDirectory,
                            File[] unselectedFiles,
                            File[] nonSelectableFiles)
  {
    this.buildFileTree(rootDirectory,unselectedFiles,nonSelectableFiles,null);
  }
  /**
   *  Builds the entire window, populates the File(s) to be excluded
   *  
   *  @param rootDirectory The target directory
   *  @param unselectedFiles Array of File objects that will be excluded
   */
  public void buildFileTree(File rootDirectory, File[] unselectedFiles)
  {
    this.buildFileTree(rootDirectory,unselectedFiles,null,null);
  }
  /**
   *  Builds the entire tree, and displays it in the window, including
   *  all files & directories.
   *  
   *  @param rootDirectory The target directory
   */
  public void buildFileTree(File rootDirectory)
  {
    this.buildFileTree(rootDirectory,null);
  }
  
  /**
   * This method is used to activate the "inverted" checkmark status
   * on the directory tree. When checkmark inversion occurs, the nodes
   * are checked at time of load, and the files the user leaves
   * unchecked are the ones returned as selected.
   * 
   * @param invertCheckmark Set true if checkmark inversion is neccessary,
   *                        false to set the CheckMarks to to normal mode
   */
  public void setCheckMarkInverted(boolean invertCheckmark)
  {
    checkMarkInverted = invertCheckmark;
  }
  
  /**
   * Sets the ability to enable or disable the choice to select directories
   * based on whether a boolean true or false is passed in. If this property is
   * turned off, then the user will only be allowed to select the checkboxes
   * for files.  If this property is not used,
   * then the directories are not selectable by default.
   * 
   * @param enableDirs When the passed boolean is true, the directories displayed
   *                  in this tree are selectable, if false,
   *                  then the directories are not.
   */
  public void setDirectoriesCheckable(boolean enableDirs)
  {
    directoriesCheckable = enableDirs;
  }
  /**
   * Gives the programmer the ability to set whether or not the user can independantly
   * select subdirectrories, or if old style Parent/Child recursion selection
   * should be used
   *
   * @param enableChildren When set true, directories selected recursively affect their children,
   *                       if set false they don't
   */
  public void setAffectChildrenEnabled(boolean enableChildren)
  {
    affectChildrenEnabled = enableChildren;
  }

  /** Component initialization. */
  private void initLayout() throws Exception {
    this.setLayout(layout);
    setVisible(false);
    add(scrollPane, BorderLayout.CENTER);
    scrollPane.getViewport().add(tree, null);
    scrollPane.setPreferredSize(new Dimension(200,200));
  }

  /** Construct the chooser. */
  public MultiFileChooser() {
    scrollPane = new JScrollPane();
    tree = new CheckTree();
    excludedFiles = null;
    disabledFiles = null;
    checkedFiles = null;
    checkMarkInverted = false;
    directoriesCheckable = false;
    affectChildrenEnabled = true;
    preCheckedNodes = new ArrayList();
    excludedDisabledNodes = new ArrayList();
    try {
      initLayout();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
}
