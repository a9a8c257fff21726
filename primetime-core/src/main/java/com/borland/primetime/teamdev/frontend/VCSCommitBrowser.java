/*
 * Shows a project's pending version-control changes in a Swing panel, either for committing with
 * per-file comments or for browsing only, as chosen by setMode before showBrowser builds the
 * layout. setProjectInfo takes a status map whose keys own lists of changed entries. It drops
 * excluded entries, builds the directory tree and fills the table, which a tree selection then
 * narrows to one key's entries. Selecting a table row loads its comment and enables the detail
 * tabs, whose diffs load on background threads only when marked stale. Edits on the include-list
 * tabs are written to the ignore lists on return to the first tab, and the panel then reloads.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.build.CompilerEncodings;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.teamdev.cvsimp.CVSFileStatus;
import com.borland.primetime.teamdev.ui.MultiFileChooser;
import com.borland.primetime.teamdev.vcs.CommitAction;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCS;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.teamdev.vcs.VCSFileStatus;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.Util;
import com.borland.primetime.ui.table.JSortedTable;
import com.borland.primetime.util.LocaleInfo;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class VCSCommitBrowser extends JPanel {
  /**
   * Cached Class objects for the status and action types, loaded through loadClass on first use in
   * buildLayout and used as keys for the table's default renderers and editor.
   */
  static Class vcsFileStatusClass;
  static Class vcsFileActionsClass;
  private DefaultDialog dialog;
  private DefaultMutableTreeNode projectNode;
  private DefaultMutableTreeNode rootNode;
  private DefaultMutableTreeNode hiddenRoot;
  private ChangeListener topTabListener;
  private VCSCommitBrowser.DirSelectionListener dirSelectionListener;
  private ListSelectionListener tableSelectionListener;
  private ChangeListener detailTabListener;
  private VCSCommitBrowser.TableContextMenuListener tableMenuListener;
  private KeyAdapter tableKeyListener;
  private CaretListener commentCaretListener;
  private FocusAdapter commentFocusListener;
  private VCSCommitBrowser.TreeContextMenuListener treeMenuListener;
  private ActionListener summaryCheckListener;
  private ChangeListener mainTabListener;
  private MouseAdapter summaryMouseListener;
  private DefaultTreeCellRenderer treeRenderer;
  private UpdateAction multiFileAction;
  private UpdateAction unignoreProjectAction;
  private UpdateAction unignoreFolderAction;
  private UpdateAction ignoreProjectAction;
  private UpdateAction ignoreFolderAction;
  private UpdateAction unignoreFileAction;
  private UpdateAction ignoreFileAction;
  /**
   * Entries of the change-action submenu, rebuilt by buildActionMenus each time the table popup
   * opens.
   */
  private TableChangeActionMenuAction[] actionMenuActions;
  /**
   * Selected rows grouped by their current action id, rebuilt by groupSelectedByAction for each
   * table popup; each group yields one menu entry, which finds it again by index.
   */
  private VCSCommitBrowser.SelectionGroup[] selectionGroups;
  private CommitAction commitAction;
  private JButton okButton;
  private VCS vcs;
  /**
   * Personal exclusions followed by team exclusions, as joined by combineExcludedUrls; isExcluded
   * tests against this array only, so it must be joined again after either list changes.
   */
  private Url[] allExcludedUrls;
  private Url[] excludedUrls;
  private Url[] personalExcludedUrls;
  /**
   * Set once the include-list tab has been shown; from then on each return to the first main tab
   * runs applyIgnoreChanges.
   */
  private boolean personalPageShown;
  private JPanel commitFilePanel;
  private JPanel personalFilePanel;
  private MultiFileChooser projectFileChooser;
  private MultiFileChooser personalFileChooser;
  private JTabbedPane fileChooserTabs;
  private boolean initialized;
  /**
   * File info of the tree node under the last tree popup, kept for the ignore and unignore actions
   * to read.
   */
  private VCSFileInfo popupFileInfo;
  private Map pendingStatusMap;
  /**
   * Status map as fetched from the VCS; removeExcludedStatus prunes it in place, and
   * applyIgnoreChanges fetches it again when entries leave an ignore list.
   */
  private Map projectStatusMap;
  private boolean commitMode;
  private Url selectedUrl;
  private Project project;
  private RevEditorView localRevView;
  private RevEditorView revisionView;
  /**
   * Entries shown for the project label node: keys modified locally or new, followed by every
   * entry in each key's list.
   */
  private ArrayList commitFileList;
  /**
   * Map passed to setProjectInfo; each key maps to an ArrayList of VCSFileInfo entries, and
   * getFileInfos and removeFromMaps read it.
   */
  private Map fileInfoMap;
  private DefaultTreeModel treeModel;
  private JSortedTable fileTable;
  private JPanel spacerPanel;
  private JCheckBox summaryCheckBox;
  private JTabbedPane detailTabs;
  private JScrollPane tableScroll;
  private JTree dirTree;
  private JTabbedPane mainTabs;
  private JScrollPane treeScroll;
  private JSplitPane bottomSplit;
  private JSplitPane commentSplit;
  private JSplitPane mainSplit;
  /**
   * Per-tab flags set on each row selection; refreshDetailView starts a DiffLoader only while the
   * flag for the visible tab is set, and clears it first, so switching back to a tab for the same
   * row keeps its diff.
   */
  private boolean baseDiffStale;
  private boolean workingDiffStale;
  private boolean headDiffStale;
  private static final byte[] sampleBytes;
  /**
   * Diff kinds passed to showDiff and DiffLoader: 2 compares the working revision with the first
   * revision the VCS lists, 1 the working revision with the file on disk, and 0 the first listed
   * revision with the file on disk.
   */
  private static final int DIFF_BASE = 2;
  private static final int DIFF_WORKING = 1;
  private static final int DIFF_HEAD = 0;
  private static final String projectLabel;
  private static final String localRevTabTitle;
  private static final String revisionTabTitle;
  private static final String baseDiffTabTitle;
  private static final String workingDiffTabTitle;
  private static final String headDiffTabTitle;
  private JLabel commentLabel;
  private static final String commentTabTitle;
  private JScrollPane summaryScroll;
  private JTextArea summaryArea;
  private JLabel personalFileLabel;
  private JLabel projectFileLabel;
  private JPanel commentPanel;
  private JPanel localRevPanel;
  private JPanel revisionPanel;
  private JPanel commentTabPanel;
  private JPanel baseDiffPanel;
  private JPanel workingDiffPanel;
  private JPanel headDiffPanel;
  private DiffView headDiffView;
  private DiffView workingDiffView;
  private DiffView baseDiffView;
  private BorderLayout unusedLayout;
  private JScrollPane commentScroll;
  private JTextArea commentArea;
  private VCSProjectBrowserTableModel tableModel;
  private BorderLayout mainLayout;
  /**
   * Prefix stored at the front of a file comment when the summary is to be prepended;
   * onRowSelected and getUserCommitFileInfos strip it again.
   */
  public static final String SUMMARY_COMMENT_MARKER = "<summary>";
  /**
   * Starting text of the summary area; getUserCommitFileInfos prepends no summary while the
   * trimmed summary still equals it.
   */
  public static final String NO_SUMMARY_COMMENT;
  private static final String filesTabTitle;
  private int mode;
  /**
   * Values for setMode: 1 gives the commit layout with comments and ignore menus, 0 the browse
   * layout; setMode treats any value other than 0 as commit mode.
   */
  public static final int MODE_COMMIT_BROWSER = 1;
  public static final int MODE_BROWSE_CHANGES = 0;

  /**
   * Turns a missing class into NoClassDefFoundError, so a failed lookup surfaces as a linkage
   * error rather than a checked exception.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /*
   * Accessors for the helper classes VCSCommitBrowser$N of this package.
   */
  static VCSProjectBrowserTableModel tableModelOf(VCSCommitBrowser b) { return b.tableModel; }
  static JSortedTable fileTableOf(VCSCommitBrowser b) { return b.fileTable; }
  static DefaultDialog dialogOf(VCSCommitBrowser b) { return b.dialog; }
  static void setDialogOf(VCSCommitBrowser b, DefaultDialog dialog) { b.dialog = dialog; }
  static JTextArea summaryAreaOf(VCSCommitBrowser b) { return b.summaryArea; }
  static JTextArea commentAreaOf(VCSCommitBrowser b) { return b.commentArea; }
  static CommitAction commitActionOf(VCSCommitBrowser b) { return b.commitAction; }
  static JTabbedPane detailTabsOf(VCSCommitBrowser b) { return b.detailTabs; }
  static JTree dirTreeOf(VCSCommitBrowser b) { return b.dirTree; }
  static JTabbedPane mainTabsOf(VCSCommitBrowser b) { return b.mainTabs; }
  static RevEditorView localRevViewOf(VCSCommitBrowser b) { return b.localRevView; }
  static RevEditorView revisionViewOf(VCSCommitBrowser b) { return b.revisionView; }
  static VCSCommitBrowser.SelectionGroup[] selectionGroupsOf(VCSCommitBrowser b) { return b.selectionGroups; }
  static JCheckBox summaryCheckOf(VCSCommitBrowser b) { return b.summaryCheckBox; }
  static void removeFileInfoOf(VCSCommitBrowser b, VCSFileInfo file) { b.removeFromMaps(file); }
  static void updateRowStatesOf(VCSCommitBrowser b, int modelRow, int selectionCount) { b.updateRowStates(modelRow, selectionCount); }
  static void refreshDetailViewOf(VCSCommitBrowser b) { b.refreshDetailView(); }
  static void refreshPersonalTreeOf(VCSCommitBrowser b) { b.refreshPersonalTree(); }
  static void scheduleStatusRefreshOf(VCSCommitBrowser b) { b.scheduleStatusRefresh(); }
  static void showLocalRevisionOf(VCSCommitBrowser b, Url url, long revision, byte[] localContent) { b.showLocalRevision(url, revision, localContent); }
  static void onMainTabChangedOf(VCSCommitBrowser b) { b.onMainTabChanged(); }
  static void scheduleEditorRefreshOf(VCSCommitBrowser b) { b.scheduleEditorRefresh(); }
  static void applyIgnoreToNodeOf(VCSCommitBrowser b, DefaultMutableTreeNode node, boolean isUnignore) { b.applyIgnoreToNode(node, isUnignore); }
  static String formatMenuText(VCSCommitBrowser b, String phrase) { return b.capitalizeWords(phrase); }
  static void handleCaretEvent(VCSCommitBrowser b, CaretEvent e) { b.onCaretUpdate(e); }
  static void handleSelectionEvent(VCSCommitBrowser b, ListSelectionEvent e) { b.onTableSelection(e); }
  static String projectLabelValue() { return projectLabel; }
  static byte[] sampleBytesValue() { return sampleBytes; }

  /**
   * Delegates to the table model; this method itself leaves commitFileList and fileInfoMap as they
   * are, unlike removeFromMaps.
   */
  public final void removeElements(VCSFileInfo[] removables) {
    this.tableModel.removeElements(removables);
  }

  public final boolean areAllFilesSelected() {
    return this.tableModel.areAllFilesSelected();
  }

  public final String getDescription() {
    return this.commentArea.getText();
  }

  /**
   * Enables the detail tabs that suit one selected row and disables all of them otherwise. A
   * modelRow of -1, a row past the end, or more than one selected row counts as no usable
   * selection. DirSelectionListener passes -1 and 2 to reset the tabs after the table's data is
   * replaced.
   */
  private void updateRowStates(int modelRow, int selectionCount) {
    if (this.tableModel != null) {
      if (modelRow < this.tableModel.getRowCount() && modelRow != -1 && selectionCount <= 1) {
        this.revisionView.setEnabled(true);
        // The comment tab exists only in commit mode, so its index is checked first;
        // JTabbedPane.setEnabledAt throws for an index of -1.
        if (this.detailTabs.indexOfTab(commentTabTitle) != -1) {
          this.commentArea.setEnabled(true);
          this.summaryCheckBox.setEnabled(true);
          this.detailTabs.setEnabledAt(this.detailTabs.indexOfTab(commentTabTitle), true);
        }

        VCSFileInfo selected = this.tableModel.getElementAt(modelRow);
        VCSFileStatus fileStatus = selected.getStatus();
        // Binary files get no diff tabs, so binary forces both change flags to false.
        boolean binary = VCSUtils.getActiveVCS().isBinary(selected.getUrl());
        boolean modified = fileStatus.isModifiedLocally() && !binary;
        boolean changed = fileStatus.isModifiedInVCS() && !binary;
        boolean dir = selected.getUrl().getFileObject().isDirectory();
        boolean exists = selected.getUrl().getFileObject().exists();
        // changedBoth drives the tab that needs changes on both sides, for example a file edited
        // locally and also changed in the VCS.
        boolean changedBoth = modified && changed;
        boolean requiresComment = selected.getStatus().isCommentRequired();
        // a missing entry without an extension is treated as a directory
        if (!exists && selected.getFile().getName().indexOf(46) == -1) {
          // For example, a missing entry named build is treated as a folder, while a missing
          // a.java is not.
          dir = true;
        }

        // Folders have no content to show, so the workspace view is emptied and given blank file
        // info.
        if (dir) {
          this.revisionView.setEnabled(false);
          this.revisionView.getEditorPane().setText("");
          this.revisionView.setFileInfo("    ", "      ");
        }

        // Tab rules: the complete diff needs both local and VCS changes, the workspace diff a
        // local change, the repository diff a VCS change, the workspace source an existing text
        // file, and the repository source a text file that is not new; none of them apply to
        // folders.
        this.detailTabs.setEnabledAt(this.detailTabs.indexOfTab(headDiffTabTitle), changedBoth && !dir);
        this.detailTabs.setEnabledAt(this.detailTabs.indexOfTab(workingDiffTabTitle), modified && !dir);
        this.detailTabs.setEnabledAt(this.detailTabs.indexOfTab(baseDiffTabTitle), changed && !dir);
        this.detailTabs.setEnabledAt(this.detailTabs.indexOfTab(revisionTabTitle), !binary && !dir && exists);
        this.detailTabs.setEnabledAt(this.detailTabs.indexOfTab(localRevTabTitle), !fileStatus.isNew() && !dir && !binary);
        // In commit mode the comment tab and summary box follow whether the status requires a
        // comment, overriding what was enabled above.
        if (this.isCommitMode()) {
          this.detailTabs.setEnabledAt(this.detailTabs.indexOfTab(commentTabTitle), requiresComment);
          this.summaryCheckBox.setEnabled(requiresComment);
        }

      } else {
        // No usable selection: the workspace view is emptied and every detail tab disabled.
        this.revisionView.setEnabled(false);
        this.revisionView.getEditorPane().setText("");
        this.revisionView.setFileInfo("", "");
        if (this.detailTabs.indexOfTab(commentTabTitle) != -1) {
          this.detailTabs.setEnabledAt(this.detailTabs.indexOfTab(commentTabTitle), false);
          this.commentArea.setEnabled(false);
          this.summaryCheckBox.setEnabled(false);
        }

        this.detailTabs.setEnabledAt(this.detailTabs.indexOfTab(headDiffTabTitle), false);
        this.detailTabs.setEnabledAt(this.detailTabs.indexOfTab(workingDiffTabTitle), false);
        this.detailTabs.setEnabledAt(this.detailTabs.indexOfTab(baseDiffTabTitle), false);
        this.detailTabs.setEnabledAt(this.detailTabs.indexOfTab(revisionTabTitle), false);
        this.detailTabs.setEnabledAt(this.detailTabs.indexOfTab(localRevTabTitle), false);
      }
    }
  }

  /**
   * Fills the team include-list chooser, rooted at the project file's folder, with the team
   * exclusions pre-checked; check marks are inverted and also apply to children and folders.
   */
  private void buildProjectFileTree() {
    ArrayList allExcludedFiles = new ArrayList();
    ArrayList preSelectedFiles = new ArrayList();
    File[] excludedNonTeamFiles = new File[this.excludedUrls.length];

    for(int i = 0; i < this.excludedUrls.length; ++i) {
      preSelectedFiles.add(this.excludedUrls[i].getFileObject());
    }

    // The companion file is the project file's absolute path plus .local; for example /w/app.jpx
    // gives /w/app.jpx.local. When it exists it goes into both the third and the fourth argument
    // of buildFileTree.
    File localFile = new File(this.project.getUrl().getFileObject().getAbsolutePath() + ".local");
    if (localFile.exists()) {
      allExcludedFiles.add(localFile);
      preSelectedFiles.add(localFile);
    }

    this.projectFileChooser.setAffectChildrenEnabled(true);
    this.projectFileChooser.setCheckMarkInverted(true);
    this.projectFileChooser.setDirectoriesCheckable(true);
    this.projectFileChooser.buildFileTree(this.project.getUrl().getParent().getFileObject(), null, (File[])allExcludedFiles.toArray(new File[0]), (File[])preSelectedFiles.toArray(new File[0]));
  }

  /**
   * Fills the personal include-list chooser the same way, pre-checking the personal exclusions
   * plus whatever is checked in the team chooser, so the team chooser must be built first.
   */
  private void buildPersonalFileTree() {
    ArrayList allExcludedFiles = new ArrayList();
    ArrayList preSelectedFiles = new ArrayList();

    for(int i = 0; i < this.personalExcludedUrls.length; ++i) {
      preSelectedFiles.add(this.personalExcludedUrls[i].getFileObject());
    }

    // Files checked on the team tab go into both arrays, so the personal tree starts with them
    // checked as well.
    File[] ignorableFiles = this.projectFileChooser.getUserCheckedFiles();

    for(int i = 0; i < ignorableFiles.length; ++i) {
      allExcludedFiles.add(ignorableFiles[i]);
      preSelectedFiles.add(ignorableFiles[i]);
    }

    File localFile = new File(this.project.getUrl().getFileObject().getAbsolutePath() + ".local");
    if (localFile.exists()) {
      allExcludedFiles.add(localFile);
      preSelectedFiles.add(localFile);
    }

    this.personalFileChooser.setAffectChildrenEnabled(true);
    this.personalFileChooser.setCheckMarkInverted(true);
    this.personalFileChooser.setDirectoriesCheckable(true);
    this.personalFileChooser.buildFileTree(this.project.getUrl().getParent().getFileObject(), null, (File[])allExcludedFiles.toArray(new File[0]), (File[])preSelectedFiles.toArray(new File[0]));
    // Copies the team tree's expanded rows so that the personal tree opens with the same rows
    // expanded.
    int[] expandedRows = this.projectFileChooser.getExpandedRows();
    this.personalFileChooser.setExpandedRows(expandedRows);
  }

  /**
   * Loads one diff into its view for the first selected row and runs on a DiffLoader thread.
   * Revisions come from the active VCS; the working revision is the first whose isWorkingRevision
   * is true. A new RevisionInfo numbered FILE_REVISION, with the VCS flag false, is passed where
   * the file on disk is compared.
   */
  public void showDiff(int diffType) {
    // With nothing selected there is nothing to compare.
    if (this.getSelectedElements().length != 0) {
      Url url = this.getSelectedElements()[0].getUrl();
      Vector revisions = VCSUtils.getActiveVCS().getRevisions(url);
      switch(diffType) {
      // Kind 0: first listed revision against the file on disk; an exception here, for example
      // from an empty revision list, is printed and the view stays as refreshDetailView cleared
      // it.
      case 0:
        try {
          RevisionInfo headVersion = (RevisionInfo)revisions.elementAt(0);
          RevisionInfo workingRevision = new RevisionInfo();
          workingRevision.setRevisionNumber(RevisionInfo.FILE_REVISION);
          workingRevision.setVCSFlag(false);
          this.headDiffView.showDiff(headVersion, workingRevision, url);
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      // Kind 1: working revision against the file on disk.
      case 1: {
        RevisionInfo workingVersion = null;
        Enumeration enumer = revisions.elements();

        while(enumer.hasMoreElements()) {
          RevisionInfo revision = (RevisionInfo)enumer.nextElement();
          if (revision.isWorkingRevision()) {
            workingVersion = revision;
            break;
          }
        }

        // nothing to compare without a working revision
        if (workingVersion == null) {
          break;
        }

        RevisionInfo fileRevision = new RevisionInfo();
        fileRevision.setRevisionNumber(RevisionInfo.FILE_REVISION);
        fileRevision.setVCSFlag(false);
        this.workingDiffView.showDiff(workingVersion, fileRevision, url);
        break;
      }
      // Kind 2: working revision against the first listed revision.
      case 2: {
        RevisionInfo latestVersion = (RevisionInfo)revisions.elementAt(0);
        Enumeration enumer = revisions.elements();
        RevisionInfo workingVersion = null;

        while(enumer.hasMoreElements()) {
          RevisionInfo revision = (RevisionInfo)enumer.nextElement();
          if (revision.isWorkingRevision()) {
            workingVersion = revision;
            break;
          }
        }

        if (workingVersion == null) {
          break;
        }

        this.baseDiffView.showDiff(workingVersion, latestVersion, url);
        break;
      }
      default:
        break;
      }

    }
  }

  /**
   * Stored so that onMainTabChanged can disable OK while the include lists are open and enable it
   * again once they are applied; null is allowed and then skipped.
   */
  public void setOkButton(JButton okButton) {
    this.okButton = okButton;
  }

  /**
   * Builds the layout and fills the panel. Call setMode first, since buildLayout reads the mode,
   * and buildLayout also asks the commit action for its property page. The first sort is column 1
   * in commit mode and column 0 otherwise. Any failure is printed and leaves the panel as far as
   * it got.
   */
  public void showBrowser(CommitAction commitAction) {
    this.commitAction = commitAction;

    try {
      this.buildLayout();
      this.setProjectInfo(this.projectStatusMap, this.project);
      if (this.isCommitMode()) {
        this.fileTable.getTableSorter().sortByColumn(1);
      } else {
        this.fileTable.getTableSorter().sortByColumn(0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Builds the tree popup on press or release, whichever the platform reports as the popup
   * trigger. The clicked row is selected first. The project label node offers project-wide
   * actions; any other node stores its file info in popupFileInfo and offers file and folder
   * actions. In browse mode the menu stays empty and is not shown.
   */
  public void makeTreeContextMenu(MouseEvent e) {
    if (e.isPopupTrigger()) {
      TreePath path = this.dirTree.getPathForLocation(e.getX(), e.getY());
      if (path == null) {
        return;
      }

      this.dirTree.setSelectionPath(path);
      DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)path.getLastPathComponent();
      ActionGroup menu = new ActionGroup();
      if (selectedNode.toString().equals(projectLabel)) {
        if (this.isCommitMode()) {
          menu.add(this.ignoreProjectAction);
          menu.add(this.unignoreProjectAction);
        }
      } else {
        // Every node other than the label node carries a PathNode, as built by buildDirTree.
        PathNode pathData = (PathNode)selectedNode.getUserObject();
        this.popupFileInfo = pathData.getFileInfo();
        if (this.isCommitMode()) {
          menu.add(this.ignoreFileAction);
          menu.add(this.unignoreFileAction);
          menu.add(this.ignoreFolderAction);
          menu.add(this.unignoreFolderAction);
        }
      }

      if (menu.getActionCount() > 0) {
        ActionPopupMenu popup = new ActionPopupMenu(this.dirTree, menu);
        popup.show(this.dirTree, e.getX(), e.getY());
      }
    }

  }

  /**
   * Returns true when every selected row has the same current action id; -5 is only a starting
   * value replaced by the first row, and an empty selection gives true.
   */
  private boolean allSameActionSelected() {
    int[] viewRows = this.fileTable.getSelectedRows();
    int[] modelRows = new int[viewRows.length];
    VCSFileInfo[] elements = new VCSFileInfo[modelRows.length];
    int actionID = -5;

    for(int i = 0; i < viewRows.length; ++i) {
      modelRows[i] = this.fileTable.getTableSorter().getUnsortedRowIndex(viewRows[i]);
      elements[i] = this.tableModel.getElementAt(modelRows[i]);
      if (i == 0) {
        actionID = elements[i].getStatus().getVCSFileActions().getCurrentActionID();
      } else if (elements[i].getStatus().getVCSFileActions().getCurrentActionID() != actionID) {
        return false;
      }
    }

    return true;
  }

  /**
   * Builds the table popup: one entry per action group, then a submenu that changes the action for
   * all selected rows, plus the multi-file action when several rows with mixed actions are
   * selected.
   */
  public void makeTableContextMenu(MouseEvent e) {
    if (e.isPopupTrigger()) {
      int row = this.fileTable.rowAtPoint(new Point(e.getX(), e.getY()));
      // A right click outside the selection selects just that row; a click inside it keeps a
      // multi-row selection, so the menu acts on all of it.
      if (row >= 0 && !this.fileTable.isRowSelected(row)) {
        this.fileTable.setRowSelectionInterval(row, row);
      }

      if (this.fileTable.getSelectedRows().length <= 0) {
        return;
      }

      // Groups are rebuilt before the menu entries are created, because each entry looks its group
      // up by index.
      this.groupSelectedByAction();
      if (this.selectionGroups == null || this.selectionGroups.length == 0) {
        return;
      }

      this.buildActionMenus();
      ActionGroup menu = new ActionGroup();

      int i;
      for(i = 0; i < this.selectionGroups.length; ++i) {
        menu.add(new TableContextMenuAction(this, i));
      }

      ActionGroup changeGroup = new ActionGroup();
      // The change-action submenu sits in its own group, apart from the per-group entries.
      ActionGroup actionMenu = new ActionGroup(Res.changeActionToText, Res.changeActionToMnemonic.charAt(0), true);
      menu.add(changeGroup);
      if (this.fileTable.getSelectedRows().length > 1 && !this.allSameActionSelected()) {
        ActionGroup multiFileGroup = new ActionGroup();
        multiFileGroup.add(this.multiFileAction);
        menu.add(multiFileGroup);
      }

      changeGroup.add(actionMenu);

      for(i = 0; i < this.actionMenuActions.length; ++i) {
        actionMenu.add(this.actionMenuActions[i]);
      }

      ActionPopupMenu popup = new ActionPopupMenu(this.fileTable, menu);
      popup.show(this.fileTable, e.getX(), e.getY());
    }

  }

  /**
   * Returns the non-ignored files from the commit list, with their comments made final. A blank
   * comment is replaced by the summary area's text as it stands. A comment starting with the
   * summary marker loses the marker and gets the trimmed summary prepended with a blank line,
   * unless the summary still equals NO_SUMMARY_COMMENT. For example, summary "Fix build" and
   * comment "<summary>typo" become "Fix build\n\ntypo".
   */
  public VCSFileInfo[] getUserCommitFileInfos() {
    ArrayList selectedFiles = new ArrayList();
    String summaryStripped = this.summaryArea.getText().trim();

    for(int i = 0; i < this.commitFileList.size(); ++i) {
      VCSFileInfo aFile = (VCSFileInfo)this.commitFileList.get(i);
      // Ignored entries are left out of the result and keep their comments unchanged.
      if (!aFile.getStatus().getVCSFileActions().isIgnored()) {
        String comment = aFile.getComment();
        if (comment != null && !comment.trim().equals("")) {
          // Only comments that start with the marker are rewritten; other non-blank comments are
          // kept exactly as written.
          if (comment.startsWith("<summary>")) {
            comment = comment.substring("<summary>".length());
            if (!summaryStripped.equals(NO_SUMMARY_COMMENT)) {
              comment = summaryStripped + "\n\n" + comment;
            }

            aFile.setComment(comment);
          }
        } else {
          aFile.setComment(this.summaryArea.getText());
        }

        selectedFiles.add(aFile);
      }
    }

    return (VCSFileInfo[])selectedFiles.toArray(new VCSFileInfo[0]);
  }

  /**
   * Maps each selected view row through the sorter to its model row, so the result follows the
   * on-screen selection order while indexing the unsorted data.
   */
  public VCSFileInfo[] getSelectedElements() {
    int[] rows = this.fileTable.getSelectedRows();
    int[] unsortedRows = new int[rows.length];

    for(int i = 0; i < rows.length; ++i) {
      unsortedRows[i] = this.fileTable.getTableSorter().getUnsortedRowIndex(rows[i]);
    }

    return this.tableModel.getElements(unsortedRows);
  }

  /**
   * Rebuilds the panel's data from a status map. Exclusions are reloaded and joined before
   * removeExcludedStatus because isExcluded reads the joined array. removeExcludedStatus prunes
   * projectStatusMap, which is the same map as fileInfos when called from showBrowser and
   * applyIgnoreChanges.
   */
  public void setProjectInfo(Map fileInfos, Project project) {
    this.project = project;
    this.fileInfoMap = fileInfos;
    this.personalExcludedUrls = VCSUtils.getPersonalExcludedPaths(project);
    this.excludedUrls = VCSUtils.getExcludedPaths(project);
    this.combineExcludedUrls();
    this.removeExcludedStatus();
    this.buildDirTree();
    this.dirTree.setModel(this.treeModel);
    // The count is read once, so only that many rows from the top are expanded; rows revealed by
    // those expansions beyond the count stay collapsed.
    int rowCount = this.dirTree.getRowCount();

    for(int i = 0; i < rowCount; ++i) {
      this.dirTree.expandRow(i);
    }

    // Row 0 is the project label node; the table data is set again below once the commit list has
    // been rebuilt.
    this.dirTree.setSelectionRow(0);
    this.commitFileList.clear();
    Iterator fileInfoKeys = this.fileInfoMap.entrySet().iterator();

    while(fileInfoKeys.hasNext()) {
      Map.Entry entry = (Map.Entry)fileInfoKeys.next();
      VCSFileInfo file = (VCSFileInfo)entry.getKey();
      VCSFileStatus fileStatus = file.getStatus();
      // A key itself is listed only when modified locally or new, while its list entries are
      // always added. For example, an unchanged key for folder src with two changed files adds
      // just the two files.
      if (fileStatus.isModifiedLocally() || fileStatus.isNew()) {
        this.commitFileList.add(file);
      }

      this.commitFileList.addAll((ArrayList)entry.getValue());
    }

    // Reapplying the last sort keeps the user's chosen column order after the data is replaced.
    this.tableModel.setData(this.commitFileList);
    this.fileTable.getTableSorter().redoLastColumnSort();
    this.refreshDetailView();
  }

  /**
   * Stores the comment text into the selected file on every caret move, so nothing is lost when
   * the selection changes. With the summary box checked, the text is stored with the marker. For
   * example, "typo" is stored as "<summary>typo". With no valid model row, the work is posted to
   * the event queue instead.
   */
  private void onCaretUpdate(CaretEvent e) {
    int row = this.fileTable.getTableSorter().getUnsortedRowIndex(this.fileTable.getSelectedRow());
    if (row >= 0 && row < this.tableModel.getRowCount()) {
      VCSFileInfo selectedFile = this.tableModel.getElementAt(row);
      if (this.summaryCheckBox.isSelected()) {
        selectedFile.setComment("<summary>" + this.commentArea.getText());
      } else {
        selectedFile.setComment(this.commentArea.getText());
      }

    } else {
      SwingUtilities.invokeLater(new VCSCommitBrowser$12(this));
    }
  }

  /**
   * Breadth-first search of the subtree, parent included, for the node whose PathNode has the
   * given URL; returns the first match or null. Every node searched must carry a PathNode.
   */
  private DefaultMutableTreeNode findTreeNode(Url url, DefaultMutableTreeNode parent) {
    Enumeration nodes = parent.breadthFirstEnumeration();

    while(nodes.hasMoreElements()) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodes.nextElement();
      PathNode pathData = (PathNode)node.getUserObject();
      if (pathData.getFileInfo().getUrl().equals(url)) {
        return node;
      }
    }

    return null;
  }

  /**
   * Builds hiddenRoot, then the project label node, then one node for the project folder, under
   * which every status key is placed while walking the keys in sorted order. The folder node uses
   * the map's own entry for the project path when there is one, otherwise a new entry with
   * CVSFileStatus(0).
   */
  private void buildDirTree() {
    Url root = this.project.getProjectPath();
    this.hiddenRoot = new DefaultMutableTreeNode("hidden", true);
    this.rootNode = new DefaultMutableTreeNode(projectLabel);
    Iterator files = this.fileInfoMap.entrySet().iterator();
    VCSFileInfo rootFile = new VCSFileInfo(root, new CVSFileStatus(0));

    while(files.hasNext()) {
      Map.Entry entry = (Map.Entry)files.next();
      // compareTo picks the map's own entry for the project path, so the folder node carries that
      // entry's status.
      if (((VCSFileInfo)entry.getKey()).getUrl().compareTo(root) == 0) {
        rootFile = (VCSFileInfo)entry.getKey();
        break;
      }
    }

    this.rootNode.add(new DefaultMutableTreeNode(new PathNode(rootFile)));
    // Keys are sorted so that each one can look back through earlier keys for one that contains
    // it.
    VCSFileInfo[] sortedFiles = (VCSFileInfo[])this.fileInfoMap.keySet().toArray(new VCSFileInfo[0]);
    Arrays.sort(sortedFiles);
    this.projectNode = (DefaultMutableTreeNode)this.rootNode.getFirstChild();
    int fileCount = sortedFiles.length;
    if (fileCount != 0) {
      VCSFileInfo lastTreeFile = sortedFiles[0];
      DefaultMutableTreeNode newNode = null;
      // The first key goes directly under the project folder node unless it is that folder itself,
      // which findTreeNode finds because its search includes projectNode.
      if (this.findTreeNode(sortedFiles[0].getUrl(), this.projectNode) == null) {
        this.projectNode.add(new DefaultMutableTreeNode(new PathNode(lastTreeFile)));
      }

      for(int i = 1; i < fileCount; ++i) {
        // the nearest earlier entry that contains this one becomes its parent
        for(int j = i - 1; j >= 0; --j) {
          if (sortedFiles[j].getUrl().isChild(sortedFiles[i].getUrl())) {
            lastTreeFile = sortedFiles[j];
            break;
          }
        }

        // Case 1: a containing key is known, so the current key goes under that key's node, which
        // is created under the project folder node if it is missing.
        if (lastTreeFile.getUrl().isChild(sortedFiles[i].getUrl())) {
          DefaultMutableTreeNode node = this.findTreeNode(lastTreeFile.getUrl(), this.projectNode);
          if (node == null) {
            node = new DefaultMutableTreeNode(new PathNode(lastTreeFile, this.projectNode));
            this.projectNode.add(node);
          }

          node.add(new DefaultMutableTreeNode(new PathNode(sortedFiles[i], node)));
        } else if (lastTreeFile.getUrl().getParent().equals(sortedFiles[i].getUrl().getParent())) {
          // Case 2: the key shares a parent folder with the previous key. If the previous key's
          // node sits directly under the project folder node, it is moved under a new node for the
          // shared folder, unless that folder is the project folder itself. The current key is
          // then added under the parent of the node found.
          DefaultMutableTreeNode parent = this.findTreeNode(lastTreeFile.getUrl(), this.projectNode);
          if (parent != null && parent.getParent().equals(this.projectNode)) {
            this.projectNode.remove(parent);
            VCSFileInfo parentInfo = new VCSFileInfo(lastTreeFile);
            parentInfo.setUrl(parentInfo.getUrl().getParent());
            if (!parentInfo.getFile().equals(((PathNode)this.projectNode.getUserObject()).getFileObject())) {
              parent = new DefaultMutableTreeNode(new PathNode(parentInfo, this.projectNode));
              newNode = new DefaultMutableTreeNode(new PathNode(lastTreeFile, parent));
              parent.add(newNode);
            }

            this.projectNode.add(parent);
          }

          newNode = new DefaultMutableTreeNode(new PathNode(sortedFiles[i], (DefaultMutableTreeNode)parent.getParent()));
          ((DefaultMutableTreeNode)parent.getParent()).add(newNode);
        } else if ((newNode = this.findTreeNode(sortedFiles[i].getUrl().getParent(), this.projectNode)) != null) {
          // Case 3: a node for the key's parent folder already exists, so the key goes there.
          newNode.add(new DefaultMutableTreeNode(new PathNode(sortedFiles[i], newNode)));
        } else {
          // Otherwise the key goes straight under the project folder node, named relative to the
          // project folder.
          newNode = new DefaultMutableTreeNode(new PathNode(sortedFiles[i], this.projectNode));
          this.projectNode.add(newNode);
        }

        // When the backward search finds no container, this key is the one compared in the next
        // round.
        lastTreeFile = sortedFiles[i];
      }

      this.hiddenRoot.add(this.rootNode);
      this.treeModel = new DefaultTreeModel(this.hiddenRoot);
      this.treeModel.reload();
    }
  }

  /**
   * Personal exclusions come first, then team ones; isExcluded treats both the same.
   */
  private void combineExcludedUrls() {
    this.allExcludedUrls = new Url[this.personalExcludedUrls.length + this.excludedUrls.length];
    System.arraycopy(this.personalExcludedUrls, 0, this.allExcludedUrls, 0, this.personalExcludedUrls.length);
    System.arraycopy(this.excludedUrls, 0, this.allExcludedUrls, this.personalExcludedUrls.length, this.excludedUrls.length);
  }

  /**
   * Removes every list entry whose File equals the given one's from all lists in fileInfoMap and
   * from commitFileList; the keys and their shortened lists stay in the map.
   */
  private void removeFromMaps(VCSFileInfo file) {
    Iterator i = this.fileInfoMap.values().iterator();

    while(i.hasNext()) {
      ArrayList localFiles = (ArrayList)i.next();
      Iterator j = localFiles.listIterator();

      while(j.hasNext()) {
        VCSFileInfo localFile = (VCSFileInfo)j.next();
        if (localFile.getFile().equals(file.getFile())) {
          j.remove();
          if (this.commitFileList.contains(localFile)) {
            this.commitFileList.remove(localFile);
          }
        }
      }
    }
  }

  /**
   * An absent key gives a fresh empty list that is not stored, so adding to it leaves the map
   * unchanged.
   */
  public List getFileInfos(VCSFileInfo token) {
    List result = (List)this.fileInfoMap.get(token);
    return result != null ? result : new ArrayList();
  }

  /**
   * 0 selects browse mode and any other value commit mode; buildLayout reads both the mode and the
   * commit flag, so a call after showBrowser leaves the built layout unchanged.
   */
  public void setMode(int mode) {
    this.mode = mode;
    if (mode == 0) {
      this.setCommitMode(false);
    } else {
      this.setCommitMode(true);
    }

  }

  private void setCommitMode(boolean isCommit) {
    this.commitMode = isCommit;
  }

  private boolean isCommitMode() {
    return this.commitMode;
  }

  /**
   * Updates the visible detail tab for the current selection. If the selected tab is disabled, the
   * selection has no valid view there, so every view is emptied. Otherwise the workspace source is
   * shown at once, the repository source loads on a separate thread, and each diff tab starts a
   * DiffLoader only while its stale flag is set.
   */
  private void refreshDetailView() {
    if (this.detailTabs.getTabCount() > 0) {
      if (this.detailTabs.getSelectedIndex() < 0) {
        return;
      }

      if (this.getSelectedElements() == null || this.getSelectedElements().length == 0) {
        return;
      }

      if (!this.detailTabs.isEnabledAt(this.detailTabs.getSelectedIndex())) {
        this.headDiffView.clear();
        this.workingDiffView.clear();
        this.baseDiffView.clear();
        this.revisionView.getEditorPane().setText("");
        this.revisionView.setEnabled(false);
        this.revisionView.getStatusBar().setEnabled(false);
        this.revisionView.getStatusBar().setFileName("");
        this.revisionView.getStatusBar().setToolTipText("");
        this.revisionView.getStatusBar().setDate((Date)null);
        this.localRevView.getEditorPane().setText("");
        this.localRevView.getStatusBar().setEnabled(false);
        this.localRevView.getStatusBar().setFileName("");
        this.localRevView.getStatusBar().setToolTipText("");
        this.localRevView.getStatusBar().setDate((Date)null);
        this.localRevView.setEnabled(false);
      } else {
        this.revisionView.setEnabled(true);
        this.localRevView.setEnabled(true);
        this.localRevView.getStatusBar().setEnabled(true);
        if (this.fileTable.getSelectedRowCount() == 1) {
          int row = this.fileTable.getSelectedRow();
          this.tableModel.getElementAt(this.fileTable.getTableSorter().getUnsortedRowIndex(row));
        }

        String tabTitle = this.detailTabs.getTitleAt(this.detailTabs.getSelectedIndex());
        if (tabTitle.equals(revisionTabTitle)) {
          this.showWorkingFile(this.getSelectedElements()[0].getUrl());
        } else if (tabTitle.equals(localRevTabTitle)) {
          Url url = this.getSelectedElements()[0].getUrl();
          (new VCSCommitBrowser$10(this, url)).start();
        } else if (tabTitle.equals(headDiffTabTitle)) {
          if (this.headDiffStale) {
            this.headDiffView.clear();
            // The flag is cleared before the thread starts, so a second refresh for the same row
            // does not start another load.
            this.headDiffStale = false;
            (new DiffLoader(0)).start();
          }
        } else if (tabTitle.equals(workingDiffTabTitle)) {
          if (this.workingDiffStale) {
            this.workingDiffView.clear();
            this.workingDiffStale = false;
            (new DiffLoader(1)).start();
          }
        } else if (tabTitle.equals(baseDiffTabTitle) && this.baseDiffStale) {
          this.baseDiffView.clear();
          this.baseDiffStale = false;
          (new DiffLoader(2)).start();
        }
      }

    }
  }

  /**
   * Only project nodes that are FileNodes are shown. The node supplies the encoding and editor
   * kit, and loadRevisionContent passes the content on to the event thread.
   */
  private void showLocalRevision(Url url, long revision, byte[] localContent) {
    if (this.project.getNode(url) instanceof FileNode) {
      FileNode node = (FileNode)this.project.getNode(url);
      String encoding = CompilerEncodings.propertyToConverterName(node.getEncoding());

      try {
        this.localRevView.setEditorKitClass(node.getEditorKitClass());
        this.loadRevisionContent(url, revision, localContent, encoding);
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }

  /**
   * Shows the node's buffer content in the workspace view, with the file's name, full name and
   * last-modified date. Other node types are ignored, and failures such as an unknown encoding are
   * printed.
   */
  private void showWorkingFile(Url url) {
    if (this.project.getNode(url) instanceof FileNode) {
      FileNode node = (FileNode)this.project.getNode(url);
      String encoding = CompilerEncodings.propertyToConverterName(node.getEncoding());

      try {
        byte[] content = node.getBuffer().getContent();
        this.revisionView.setFileInfo(url.getName(), url.getFullName(), new Date(url.getFileObject().lastModified()));
        this.revisionView.setEditorKitClass(node.getEditorKitClass());
        this.displayContent(content, encoding);
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }

  private void loadRevisionContent(Url url, long revision, byte[] localContent, String encoding) throws Exception {
    SwingUtilities.invokeLater(new VCSCommitBrowser$26(this, url, revision, localContent, encoding));
  }

  /**
   * Decodes the bytes with the named charset; String's constructor throws
   * UnsupportedEncodingException for an unknown name, and that exception reaches the caller.
   */
  private void displayContent(byte[] localContent, String encoding) throws Exception {
    this.revisionView.setEditable(false);
    this.revisionView.getEditorPane().setText(new String(localContent, encoding));
    SwingUtilities.invokeLater(new VCSCommitBrowser$1(this));
  }

  /**
   * The personal tree is rebuilt only while its tab, index 1 in fileChooserTabs, is selected,
   * because building it reads the team chooser's current check marks.
   */
  private void refreshPersonalTree() {
    if (this.fileChooserTabs.getSelectedIndex() == 1) {
      this.buildPersonalFileTree();
    }
  }

  /**
   * A file counts as excluded when it equals an excluded entry, or when its parent directory's
   * absolute path is an excluded path or lies below one. A null file object or a missing parent gives
   * false. An empty exclusion list gives false.
   */
  private boolean isExcluded(Url file) {
    for(int i = 0; i < this.allExcludedUrls.length; ++i) {
      if (file.getFileObject() == null) {
        return false;
      }

      if (file.getFileObject().getParentFile() == null) {
        return false;
      }

      String parentPath = file.getFileObject().getParentFile().getAbsolutePath();
      String excludedPath = this.allExcludedUrls[i].getFileObject().getAbsolutePath();
      // The separator is appended so that a sibling with a longer name does not match: with /p/gen
      // excluded, /p/gen/x/a.java matches but /p/generated/a.java does not.
      if (parentPath.equals(excludedPath) || parentPath.startsWith(excludedPath + File.separator)) {
        return true;
      }

      // This catches the excluded entry itself, for example the folder /p/gen, whose parent /p did
      // not match above.
      if (this.allExcludedUrls[i].getFileObject().compareTo(file.getFileObject()) == 0) {
        return true;
      }
    }

    return false;
  }

  private void scheduleEditorRefresh() {
    SwingUtilities.invokeLater(new VCSCommitBrowser$2(this));
  }

  private void scheduleStatusRefresh() {
    SwingUtilities.invokeLater(new VCSCommitBrowser$4(this));
  }

  /**
   * Returns the configured URLs that are absent from the chooser's checked files and still exist
   * on disk, that is, entries to take off an ignore list. For example, config [a, b] and checked
   * [b, c] give [a] when a exists. Matching uses File.compareTo, which compares path names as
   * spelled.
   */
  private Url[] urlsMissingFrom(Url[] config, File[] compare) {
    ArrayList missingUrls = new ArrayList();

    for(int i = 0; i < config.length; ++i) {
      boolean found = false;

      for(int j = 0; j < compare.length; ++j) {
        if (config[i].getFileObject().compareTo(compare[j]) == 0) {
          found = true;
          break;
        }
      }

      if (!found && config[i].getFileObject().exists()) {
        missingUrls.add(config[i]);
      }
    }

    return (Url[])missingUrls.toArray(new Url[0]);
  }

  /**
   * Returns the checked files absent from the configured URLs, wrapped as new Url objects; config
   * [a, b] and checked [b, c] give [c]. Unlike urlsMissingFrom, it does not test for existence.
   */
  private Url[] urlsForNewFiles(Url[] config, File[] compare) {
    ArrayList newUrls = new ArrayList();

    for(int i = 0; i < compare.length; ++i) {
      boolean found = false;

      for(int j = 0; j < config.length; ++j) {
        if (config[j].getFileObject().compareTo(compare[i]) == 0) {
          found = true;
          break;
        }
      }

      if (!found) {
        newUrls.add(new Url(compare[i]));
      }
    }

    return (Url[])newUrls.toArray(new Url[0]);
  }

  /**
   * Prunes projectStatusMap in place through its iterators. An excluded key goes with its whole
   * list; otherwise excluded entries leave the list, and a key whose list ends up empty is dropped
   * as well, including one whose list was empty from the start.
   */
  private void removeExcludedStatus() {
    Iterator iter = this.projectStatusMap.keySet().iterator();

    while(iter.hasNext()) {
      VCSFileInfo currentInfo = (VCSFileInfo)iter.next();
      if (this.isExcluded(currentInfo.getUrl())) {
        iter.remove();
      } else {
        List currentEntries = (List)this.projectStatusMap.get(currentInfo);
        Iterator entryIter = currentEntries.iterator();

        while(entryIter.hasNext()) {
          if (this.isExcluded(((VCSFileInfo)entryIter.next()).getUrl())) {
            entryIter.remove();
          }
        }

        if (currentEntries.size() == 0) {
          iter.remove();
        }
      }
    }

  }

  /**
   * Handles main tab switches. Opening the include-list tab builds the team chooser while it is
   * not yet visible and disables OK; returning to the first tab after that applies the ignore-list
   * edits and enables OK again.
   */
  private void onMainTabChanged() {
    this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    if (this.mainTabs.getTitleAt(this.mainTabs.getSelectedIndex()).equals(filesTabTitle)) {
      if (!this.projectFileChooser.isVisible()) {
        this.buildProjectFileTree();
      }

      if (this.okButton != null) {
        this.okButton.setEnabled(false);
      }

      this.personalPageShown = true;
    }

    // personalPageShown is never reset, so every later return to tab 0 runs applyIgnoreChanges;
    // with no edits the team and personal differences are empty and setProjectInfo is not run.
    if (this.mainTabs.getSelectedIndex() == 0 && this.personalPageShown) {
      this.applyIgnoreChanges();
      if (this.okButton != null) {
        this.okButton.setEnabled(true);
      }
    }

    this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * Compares each chooser's checked files with the stored exclusions and writes only the
   * differences; a chooser that was never made visible contributes nothing. The team list is
   * written under a progress window, which expects the panel's window ancestor to be a JDialog.
   */
  private void applyIgnoreChanges() {
    Url[] newUrls;
    Url[] oldUrls;
    if (this.projectFileChooser.isVisible()) {
      File[] newExcludedUrls = this.projectFileChooser.getUserCheckedFiles();
      newUrls = this.urlsForNewFiles(this.excludedUrls, newExcludedUrls);
      oldUrls = this.urlsMissingFrom(this.excludedUrls, newExcludedUrls);
      if (newUrls.length > 0 || oldUrls.length > 0) {
        ProgressWindow progressWindow = new ProgressWindow((JDialog)SwingUtilities.getWindowAncestor(this));
        String progressMessage = Res.ignoreListProgressText;
        progressWindow.setIcon(VCSIcons.BUSY_ANIMATION);
        progressWindow.setOperationText(progressMessage);
        progressWindow.setText(Res.ignoreListWaitText);
        progressWindow.setVisible(true);
        VCSUtils.addTeamIgnoreFiles(newUrls);
        VCSUtils.removeTeamIgnoreFiles(oldUrls);
        progressWindow.setVisible(false);
        progressWindow.dispose();
      }
    } else {
      newUrls = new Url[0];
      oldUrls = new Url[0];
    }

    Url[] newPersonalUrls;
    Url[] oldPersonalUrls;
    // Personal list edits are written the same way but without a progress window.
    if (this.personalFileChooser.isVisible()) {
      File[] newPersonalExcludedUrls = this.personalFileChooser.getUserCheckedFiles();
      newPersonalUrls = this.urlsForNewFiles(this.personalExcludedUrls, newPersonalExcludedUrls);
      oldPersonalUrls = this.urlsMissingFrom(this.personalExcludedUrls, newPersonalExcludedUrls);
      VCSUtils.addPersonalIgnoreFiles(newPersonalUrls);
      VCSUtils.removePersonalIgnoreFiles(oldPersonalUrls);
    } else {
      newPersonalUrls = new Url[0];
      oldPersonalUrls = new Url[0];
    }

    // files no longer ignored need a fresh status from the VCS
    if (oldUrls.length > 0 || oldPersonalUrls.length > 0) {
      this.personalExcludedUrls = VCSUtils.getPersonalExcludedPaths(this.project);
      this.excludedUrls = VCSUtils.getExcludedPaths(this.project);
      this.projectStatusMap = this.vcs.getProjectStatus(this.project);
      this.setProjectInfo(this.projectStatusMap, this.project);
    }

    // Newly ignored entries are still in the map; setProjectInfo prunes them through
    // removeExcludedStatus once the lists are reloaded.
    if (newUrls.length > 0 || newPersonalUrls.length > 0) {
      this.personalExcludedUrls = VCSUtils.getPersonalExcludedPaths(this.project);
      this.excludedUrls = VCSUtils.getExcludedPaths(this.project);
      this.setProjectInfo(this.projectStatusMap, this.project);
    }

  }

  /**
   * Runs once per settled selection change: marks all diffs stale, loads the row's comment in
   * commit mode, then updates tab states and the visible tab. An empty comment shows an empty area
   * with the summary box checked, a marked comment shows without its marker with the box checked,
   * and any other comment shows as is with the box unchecked.
   */
  private void onRowSelected() {
    int row = this.fileTable.getTableSorter().getUnsortedRowIndex(this.fileTable.getSelectedRow());
    if (row < 0) {
      return;
    }

    this.headDiffStale = true;
    this.workingDiffStale = true;
    this.baseDiffStale = true;
    // The row must also lie inside the model for its comment to be read.
    if (this.isCommitMode() && this.tableModel.getRowCount() > row) {
      VCSFileInfo selectedFile = this.tableModel.getElementAt(row);
      if (selectedFile.getComment().equals("")) {
        this.commentArea.setText("");
        this.summaryCheckBox.setSelected(true);
      } else {
        String fileComment = selectedFile.getComment();
        // onCaretUpdate reads the box when it stores the area's text, so the box is set here
        // before the text.
        if (fileComment.startsWith("<summary>")) {
          this.summaryCheckBox.setSelected(true);
          fileComment = fileComment.substring("<summary>".length());
        } else {
          this.summaryCheckBox.setSelected(false);
        }

        this.commentArea.setText(fileComment);
      }
    }

    if (this.detailTabs.getTabCount() > 0) {
      this.updateRowStates(row, this.fileTable.getSelectedRowCount());
      this.tableModel.getElementAt(row);
      this.refreshDetailView();
    }

  }

  /**
   * Skips intermediate events while the selection is still changing, for example during a mouse
   * drag, so the detail view reloads only once.
   */
  private void onTableSelection(ListSelectionEvent e) {
    if (!e.getValueIsAdjusting()) {
      this.onRowSelected();
    }
  }

  /**
   * Detaches every listener and renderer that buildLayout attached, empties the trees and tabs,
   * and drops the action and diff view references before Swing's own removal. Afterwards the panel
   * has no children, so showing it again needs showBrowser to rebuild it.
   */
  public void removeNotify() {
    if (this.projectNode != null) {
      this.projectNode.removeAllChildren();
      this.projectNode = null;
    }

    if (this.rootNode != null) {
      this.rootNode.removeAllChildren();
      this.rootNode = null;
    }

    this.detailTabs.removeAll();
    this.ignoreFileAction = null;
    this.unignoreFileAction = null;
    this.multiFileAction = null;
    this.ignoreFolderAction = null;
    this.ignoreProjectAction = null;
    this.unignoreFolderAction = null;
    this.unignoreProjectAction = null;
    this.dirTree.setCellRenderer(null);
    this.treeRenderer = null;
    this.summaryArea.removeMouseListener(this.summaryMouseListener);
    this.summaryMouseListener = null;
    this.mainTabs.removeChangeListener(this.mainTabListener);
    this.mainTabListener = null;
    this.summaryCheckBox.removeActionListener(this.summaryCheckListener);
    this.summaryCheckListener = null;
    this.dirTree.removeMouseListener(this.treeMenuListener);
    this.treeMenuListener = null;
    this.commentArea.removeFocusListener(this.commentFocusListener);
    this.commentFocusListener = null;
    this.commentArea.removeCaretListener(this.commentCaretListener);
    this.commentCaretListener = null;
    this.fileTable.removeKeyListener(this.tableKeyListener);
    this.tableKeyListener = null;
    this.fileTable.removeMouseListener(this.tableMenuListener);
    this.tableMenuListener = null;
    this.detailTabs.removeChangeListener(this.detailTabListener);
    this.detailTabListener = null;
    this.fileTable.getSelectionModel().removeListSelectionListener(this.tableSelectionListener);
    this.tableSelectionListener = null;
    this.dirTree.removeTreeSelectionListener(this.dirSelectionListener);
    this.dirSelectionListener = null;
    this.fileChooserTabs.removeChangeListener(this.topTabListener);
    this.topTabListener = null;
    this.removeAll();
    this.headDiffView = null;
    this.workingDiffView = null;
    this.baseDiffView = null;
    super.removeNotify();
  }

  /**
   * Partitions the selected rows by current action id, keeping model row indexes. When rows in one
   * group have different action labels, the group label becomes their merge with a wildcard in
   * place of the differing words. With no selected rows selectionGroups keeps its earlier value;
   * makeTableContextMenu returns on an empty selection before calling this.
   */
  private void groupSelectedByAction() {
    int[] viewRows = this.fileTable.getSelectedRows();
    int[] modelRows = new int[viewRows.length];
    Vector groups = new Vector();
    VCSFileInfo[] elements = new VCSFileInfo[viewRows.length];

    int i;
    for(i = 0; i < viewRows.length; ++i) {
      modelRows[i] = this.fileTable.getTableSorter().getUnsortedRowIndex(viewRows[i]);
      elements[i] = this.tableModel.getElementAt(modelRows[i]);
    }

    for(i = 0; i < modelRows.length; ++i) {
      String actionString = elements[i].getStatus().getVCSFileActions().toString();
      int actionID = elements[i].getStatus().getVCSFileActions().getCurrentActionID();
      boolean groupFound = false;

      for(int j = 0; j < groups.size(); ++j) {
        VCSCommitBrowser.SelectionGroup group = (VCSCommitBrowser.SelectionGroup)groups.elementAt(j);
        if (group.getActionID() == actionID) {
          if (!actionString.equals(group.getActionString())) {
            ArrayList tmp = new ArrayList();
            tmp.add(actionString);
            tmp.add(group.getActionString());
            group.setActionString(this.mergeActionStrings(tmp));
          }

          group.addUnsortedSelectionRows(modelRows[i]);
          groupFound = true;
          break;
        }
      }

      if (!groupFound) {
        VCSCommitBrowser.SelectionGroup group = new VCSCommitBrowser.SelectionGroup();
        group.setActionString(actionString);
        group.setActionID(actionID);
        group.addUnsortedSelectionRows(modelRows[i]);
        groups.add(group);
      }

      this.selectionGroups = (VCSCommitBrowser.SelectionGroup[])groups.toArray(new VCSCommitBrowser.SelectionGroup[0]);
    }

  }

  /**
   * Merges action labels word by word and puts a wildcard where the words differ. For example,
   * "add a.java" and "add b.java" give add, two spaces, then "*". The wildcard carries its own
   * spaces; capitalizeWords later collapses them. An empty list gives "". The number of words
   * compared is taken from the shortest string in the list.
   */
  private String mergeActionStrings(ArrayList actionStrings) {
    if (actionStrings.size() < 1) {
      return "";
    } else {
      ArrayList tokenRows = new ArrayList();
      int tokenLength = 0;

      for(int i = 0; i < actionStrings.size(); ++i) {
        ArrayList tokens = new ArrayList();
        StringTokenizer tok = new StringTokenizer((String)actionStrings.get(i));
        // The shortest string's word count bounds the comparison; strings of 3 and 2 words compare
        // 2 positions.
        tokenLength = i == 0 ? tok.countTokens() : Math.min(tokenLength, tok.countTokens());

        while(tok.hasMoreTokens()) {
          tokens.add(tok.nextToken());
        }

        tokenRows.add(tokens);
      }

      StringBuffer merged = new StringBuffer();

      // words that differ between the strings are replaced by a wildcard
      for(int i = 0; i < tokenLength; ++i) {
        // Every row is indexed at the same word position, up to the word count of the shortest
        // string.
        String token = (String)((ArrayList)tokenRows.get(0)).get(i);
        boolean allMatch = true;

        for(int j = 1; j < tokenRows.size(); ++j) {
          if (!((String)((ArrayList)tokenRows.get(j)).get(i)).equals(token)) {
            allMatch = false;
            break;
          }
        }

        // A word equal in all strings is kept with one trailing space; a differing one becomes a
        // wildcard padded with spaces.
        if (allMatch) {
          merged.append(token).append(" ");
        } else {
          merged.append(" \"*\" ");
        }
      }

      return merged.toString().trim();
    }
  }

  /**
   * Uppercases the first character of each space-separated word and joins the words with single
   * spaces, so runs of spaces collapse and an empty phrase gives an empty string. For example,
   * commit followed by two spaces and "*" becomes Commit "*", since uppercasing leaves the quote
   * unchanged.
   */
  private String capitalizeWords(String phrase) {
    StringBuffer sb = new StringBuffer();
    StringTokenizer tok = new StringTokenizer(phrase, " ");

    while(tok.hasMoreTokens()) {
      String word = tok.nextToken();
      sb.append(word.substring(0, 1).toUpperCase());
      if (word.length() > 1) {
        sb.append(word.substring(1));
      }

      sb.append(" ");
    }

    return sb.toString().trim();
  }

  /**
   * Builds the change-action submenu from the ids offered for the selected files. Descriptions
   * that extend a shared word sequence are shortened to it plus a wildcard. For example, files
   * offering ids 1, 2, 3 and 1, 3, both currently on 1, leave a submenu with id 3 alone.
   */
  private void buildActionMenus() {
    int[] viewRows = this.fileTable.getSelectedRows();
    int[] modelRows = new int[viewRows.length];
    new Vector();
    VCSFileInfo[] elements = new VCSFileInfo[viewRows.length];
    boolean sameAction = true;
    int lastActionID = -1;

    // sameAction ends true only if every row's current action id equals the first row's.
    for(int i = 0; i < viewRows.length; ++i) {
      modelRows[i] = this.fileTable.getTableSorter().getUnsortedRowIndex(viewRows[i]);
      elements[i] = this.tableModel.getElementAt(modelRows[i]);
      if (i == 0) {
        lastActionID = elements[i].getStatus().getVCSFileActions().getCurrentActionID();
      } else if (lastActionID != elements[i].getStatus().getVCSFileActions().getCurrentActionID()) {
        sameAction = false;
      }
    }

    ArrayList actionIds = new ArrayList();
    ArrayList actionDescriptions = new ArrayList();
    boolean firstFile = true;
    ArrayList commonDescriptions = new ArrayList();

    // keep only the actions offered for every selected file
    for(int i = 0; i < modelRows.length; ++i) {
      elements[i].getStatus().getVCSFileActions().toString();
      int[] fileActionIDs = elements[i].getStatus().getVCSFileActions().getActionIDs();
      String[] descriptions = elements[i].getStatus().getVCSFileActions().getDescriptions();
      // The first file supplies the candidate ids with their descriptions.
      if (firstFile) {
        for(int j = 0; j < fileActionIDs.length; ++j) {
          actionIds.add(new Integer(fileActionIDs[j]));
          actionDescriptions.add(descriptions[j]);
        }

        firstFile = false;
      } else {
        Iterator idIter = actionIds.iterator();
        Iterator descriptionIter = actionDescriptions.iterator();

        // Each later file removes the ids it does not offer; for each id it does offer, the words
        // equal at the same positions in its description and the first file's are recorded in
        // commonDescriptions.
        while(idIter.hasNext()) {
          int id = ((Integer)idIter.next()).intValue();
          String desc = (String)descriptionIter.next();
          boolean found = false;

          for(int j = 0; j < fileActionIDs.length; ++j) {
            if (fileActionIDs[j] == id) {
              StringTokenizer tok = new StringTokenizer(desc);
              StringTokenizer tok2 = new StringTokenizer(descriptions[j]);
              StringBuffer common = new StringBuffer();

              // Both tokenizers advance together, so only words at the same position are compared
              // and unequal positions are skipped; add a.java and add b.java record add.
              while(tok.hasMoreTokens() && tok2.hasMoreTokens()) {
                String val = tok.nextToken();
                if (val.equals(tok2.nextToken())) {
                  common.append(val).append(" ");
                }
              }

              commonDescriptions.add(common.toString().trim());
              found = true;
            }
          }

          if (!found) {
            idIter.remove();
            descriptionIter.remove();
          }
        }
      }
    }

    // the action already chosen for all files is not offered again
    if (sameAction) {
      Iterator idIter = actionIds.iterator();
      Iterator descriptionIter = actionDescriptions.iterator();
      Iterator commonIter = commonDescriptions.iterator();
      boolean commonExhausted = false;

      // Walks the three lists together and removes the first entry whose id is the shared current
      // action; commonDescriptions can be shorter, so it is removed from only while its iterator
      // still had an element.
      while(idIter.hasNext()) {
        int id = ((Integer)idIter.next()).intValue();
        descriptionIter.next();
        if (commonIter.hasNext()) {
          commonIter.next();
        } else {
          commonExhausted = true;
        }

        if (lastActionID == id) {
          idIter.remove();
          descriptionIter.remove();
          if (!commonExhausted) {
            commonIter.remove();
          }
          break;
        }
      }
    }

    this.actionMenuActions = new TableChangeActionMenuAction[actionIds.size()];

    // A description longer than a recorded common part and starting with it becomes that part plus
    // a wildcard; with common part add, the label add a.java becomes add "*".
    for(int i = 0; i < commonDescriptions.size(); ++i) {
      for(int j = 0; j < actionDescriptions.size(); ++j) {
        String description = (String)actionDescriptions.get(j);
        String commonPart = (String)commonDescriptions.get(i);
        if (commonPart.length() < description.length() && description.startsWith(commonPart)) {
          actionDescriptions.set(j, commonPart + " \"*\"");
        }
      }
    }

    // Labels are capitalized and paired with their ids in the order of actionIds.
    for(int i = 0; i < actionIds.size(); ++i) {
      String label = this.capitalizeWords((String)actionDescriptions.get(i));
      this.actionMenuActions[i] = new TableChangeActionMenuAction((Integer)actionIds.get(i), label);
    }

  }

  private VCSCommitBrowser.SelectionGroup[] getSelectionGroups() {
    return this.selectionGroups;
  }

  /**
   * Marks the file entries listed under this node's key as ignored or not ignored, then recurses
   * into every child. A node without a PathNode, such as the project label node, is skipped
   * together with its subtree.
   */
  private void applyIgnoreToNode(DefaultMutableTreeNode node, boolean isUnignore) {
    Object userObject = node.getUserObject();
    if (userObject instanceof PathNode) {
      PathNode pathNode = (PathNode)userObject;
      List fileEntries = this.getFileInfos(pathNode.getFileInfo());

      int i;
      for(i = 0; i < fileEntries.size(); ++i) {
        if (isUnignore) {
          ((VCSFileInfo)fileEntries.get(i)).getStatus().getVCSFileActions().unIgnore();
        } else {
          ((VCSFileInfo)fileEntries.get(i)).getStatus().getVCSFileActions().setIgnored();
        }
      }

      for(i = 0; i < node.getChildCount(); ++i) {
        DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)node.getChildAt(i);
        this.applyIgnoreToNode(childNode, isUnignore);
      }

    }
  }

  /**
   * Divider positions are set once the panel has a peer; the comment split is placed in the layout
   * only in commit mode.
   */
  public void addNotify() {
    super.addNotify();
    if (this.isCommitMode()) {
      this.mainSplit.setDividerLocation(200);
      this.commentSplit.setDividerLocation(200);
    } else {
      this.mainSplit.setDividerLocation(250);
    }

    this.bottomSplit.setDividerLocation(200);
  }

  private void createMultiFileAction() {
    this.multiFileAction = new VCSCommitBrowser$5(this);
  }

  /**
   * Creates the table model and table for the current mode, then assembles tabs, splits and detail
   * views and attaches every listener and action, which removeNotify detaches again. It is called
   * from showBrowser, so the mode and commitAction must already be set.
   */
  private void buildLayout() throws Exception {
    this.tableModel = new VCSProjectBrowserTableModel(this.mode);
    this.fileTable = new JSortedTable(this.tableModel);
    this.removeAll();
    this.setLayout(this.mainLayout);
    this.summaryArea.setLineWrap(true);
    // Word-boundary wrapping is turned off when LocaleInfo.JAPANESE is set, so lines then break
    // between any characters.
    this.commentArea.setWrapStyleWord(!LocaleInfo.JAPANESE);
    this.commentArea.setMargin(new Insets(0, 4, 0, 4));
    this.commentArea.setText("");
    this.commentArea.selectAll();
    this.commentArea.setEnabled(false);
    // Both areas take a text field's default font instead of the text area default.
    this.summaryArea.setFont((new JTextField()).getFont());
    this.commentArea.setFont(this.summaryArea.getFont());
    this.summaryArea.setLineWrap(true);
    this.summaryArea.setWrapStyleWord(!LocaleInfo.JAPANESE);
    this.summaryArea.setMargin(new Insets(0, 4, 0, 4));
    this.summaryArea.selectAll();
    this.fileTable.setAutoCreateColumnsFromModel(false);
    this.fileTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    // Status cells get their own renderer, and action cells get both an editor and a renderer,
    // keyed by the cached classes; the action editor and renderer both receive the sorter and the
    // model.
    this.fileTable.setDefaultRenderer(vcsFileStatusClass == null ? (vcsFileStatusClass = loadClass("com.borland.primetime.teamdev.vcs.VCSFileStatus")) : vcsFileStatusClass, new VCSStatusCellRenderer());
    this.fileTable.setDefaultEditor(vcsFileActionsClass == null ? (vcsFileActionsClass = loadClass("com.borland.primetime.teamdev.vcs.VCSFileActions")) : vcsFileActionsClass, new VCSActionCellEditor(this.fileTable.getTableSorter(), this.tableModel));
    this.fileTable.setDefaultRenderer(vcsFileActionsClass == null ? (vcsFileActionsClass = loadClass("com.borland.primetime.teamdev.vcs.VCSFileActions")) : vcsFileActionsClass, new VCSActionCellRenderer(this.fileTable.getTableSorter(), this.tableModel));
    this.fileTable.getTableHeader().setReorderingAllowed(false);
    int i;
    // Commit mode only sets preferred widths for fixed-size columns; browse mode also caps them at
    // that width.
    if (this.mode == 1) {
      for(i = 0; i < VCSProjectBrowserTableModel.commitBrowserHeaders.length; ++i) {
        if (VCSProjectBrowserTableModel.commitBrowserHeaders[i].fixedSize) {
          this.fileTable.getColumnModel().getColumn(i).setPreferredWidth(VCSProjectBrowserTableModel.commitBrowserHeaders[i].width);
        }
      }
    } else {
      for(i = 0; i < VCSProjectBrowserTableModel.browseChangesHeaders.length; ++i) {
        if (VCSProjectBrowserTableModel.browseChangesHeaders[i].fixedSize) {
          this.fileTable.getColumnModel().getColumn(i).setMaxWidth(VCSProjectBrowserTableModel.browseChangesHeaders[i].width);
          this.fileTable.getColumnModel().getColumn(i).setPreferredWidth(VCSProjectBrowserTableModel.browseChangesHeaders[i].width);
        }
      }
    }

    this.tableMenuListener = new VCSCommitBrowser.TableContextMenuListener();
    // The table popup is attached only in commit mode, and so is the tree popup below.
    if (this.isCommitMode()) {
      this.fileTable.addMouseListener(this.tableMenuListener);
    }

    // The grouped context menu relies on multiple interval selection.
    this.fileTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    this.mainTabs.removeAll();
    // The first main tab holds the split pane. In commit mode a tab for the VCS property page
    // follows when the commit action has one, and the page reads its properties at once.
    if (this.mode == 0) {
      this.mainTabs.add(Res.changesTabTitle, this.mainSplit);
    } else {
      this.mainTabs.add(Res.commitsTabTitle, this.mainSplit);
      if (this.commitAction.getPropertyPage() != null) {
        this.mainTabs.add(VCSUtils.getActiveVCSName(Browser.findBrowser(this)), this.commitAction.getPropertyPage());
        this.commitAction.getPropertyPage().readProperties();
      }
    }

    this.fileChooserTabs.setBorder(Util.createDefaultEmptyBorder());
    // The team list is tab 0 and the personal list tab 1; refreshPersonalTree relies on that
    // index.
    this.fileChooserTabs.add(this.commitFilePanel, Res.teamIncludeListTabTitle);
    this.fileChooserTabs.add(this.personalFilePanel, Res.personalIncludeListTabTitle);
    this.commitFilePanel.setLayout(new GridBagLayout());
    this.personalFilePanel.setLayout(new GridBagLayout());
    this.commitFilePanel.add(this.projectFileLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
    this.commitFilePanel.add(this.projectFileChooser, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 6, 6, 6), 0, 0));
    this.personalFilePanel.add(this.personalFileLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
    this.personalFilePanel.add(this.personalFileChooser, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 6, 6, 6), 0, 0));
    Container treePanel = new JPanel();
    treePanel.setLayout(new GridBagLayout());
    treePanel.add(this.treeScroll, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
    // In commit mode the tree shares the left pane with the summary comment editor; otherwise the
    // tree fills it.
    if (this.isCommitMode()) {
      this.commentPanel.setLayout(new GridBagLayout());
      this.commentLabel.setDisplayedMnemonic(Res.summaryCommentMnemonic.charAt(0));
      this.commentLabel.setLabelFor(this.summaryArea);
      this.commentPanel.add(this.commentLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 2, 6), 0, 0));
      this.commentPanel.add(this.summaryScroll, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 6, 6, 6), 0, 0));
      this.mainSplit.setTopComponent(this.commentSplit);
      this.commentSplit.setTopComponent(treePanel);
      this.commentSplit.setBottomComponent(this.commentPanel);
    } else {
      this.mainSplit.setTopComponent(treePanel);
    }

    // The include-list tab is always added last, after any property page tab.
    this.mainTabs.add(filesTabTitle, this.fileChooserTabs);
    this.mainSplit.setBottomComponent(this.bottomSplit);
    this.tableScroll.getViewport().setBackground(Color.white);
    this.add(this.mainTabs, "Center");
    this.bottomSplit.setBorder(Util.createDefaultEmptyBorder());
    this.bottomSplit.setTopComponent(this.tableScroll);
    this.bottomSplit.setBottomComponent(this.detailTabs);
    // The comment tab is added before the others, so in commit mode it is the first detail tab.
    if (this.isCommitMode()) {
      this.detailTabs.add(commentTabTitle, this.commentTabPanel);
    }

    this.detailTabs.add(revisionTabTitle, this.revisionPanel);
    this.detailTabs.add(localRevTabTitle, this.localRevPanel);
    this.detailTabs.add(workingDiffTabTitle, this.workingDiffPanel);
    this.detailTabs.add(baseDiffTabTitle, this.baseDiffPanel);
    this.detailTabs.add(headDiffTabTitle, this.headDiffPanel);

    // All detail tabs start disabled until updateRowStates sees a usable row.
    for(i = 0; i < this.detailTabs.getTabCount(); ++i) {
      this.detailTabs.setEnabledAt(i, false);
    }

    this.commentTabPanel.setLayout(new GridBagLayout());
    this.summaryCheckBox.setText(Res.includeSummaryText);
    this.summaryCheckBox.setEnabled(false);
    this.summaryCheckBox.setMnemonic(Res.includeSummaryMnemonic.charAt(0));
    // The summary box starts checked but disabled, matching the default of prepending the summary.
    this.summaryCheckBox.setSelected(true);
    this.commentTabPanel.add(this.commentScroll, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
    this.commentTabPanel.add(this.summaryCheckBox, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 6, 6, 6), 0, 0));
    BorderLayout headDiffLayout = new BorderLayout();
    this.headDiffPanel.setLayout(headDiffLayout);
    this.headDiffPanel.add(this.headDiffView, "Center");
    this.workingDiffPanel.setLayout(new BorderLayout());
    this.workingDiffPanel.add(this.workingDiffView, "Center");
    this.revisionPanel.setLayout(new BorderLayout());
    this.revisionPanel.add(this.revisionView, "Center");
    this.localRevPanel.setLayout(new BorderLayout());
    this.localRevPanel.add(this.localRevView, "Center");
    this.baseDiffPanel.setLayout(new BorderLayout());
    this.baseDiffPanel.add(this.baseDiffView, "Center");
    this.treeScroll.getViewport().add(this.dirTree, (Object)null);
    this.treeRenderer = new VCSCommitBrowser$14();
    this.dirTree.setCellRenderer(this.treeRenderer);
    this.headDiffView.getStatusBar().reset();
    this.tableScroll.getViewport().add(this.fileTable, (Object)null);
    this.dirSelectionListener = new VCSCommitBrowser.DirSelectionListener();
    this.dirTree.addTreeSelectionListener(this.dirSelectionListener);
    this.treeMenuListener = new VCSCommitBrowser.TreeContextMenuListener();
    if (this.isCommitMode()) {
      this.dirTree.addMouseListener(this.treeMenuListener);
    }

    // The hidden root is not drawn, so the project label node appears as the top row.
    this.dirTree.setRootVisible(false);
    this.tableKeyListener = new VCSCommitBrowser$3();
    this.fileTable.addKeyListener(this.tableKeyListener);
    this.detailTabListener = new VCSCommitBrowser$23(this);
    this.detailTabs.addChangeListener(this.detailTabListener);
    this.mainTabListener = new VCSCommitBrowser$22(this);
    this.mainTabs.addChangeListener(this.mainTabListener);
    this.topTabListener = new VCSCommitBrowser$21(this);
    this.fileChooserTabs.addChangeListener(this.topTabListener);
    this.tableSelectionListener = new VCSCommitBrowser$20(this);
    this.fileTable.getSelectionModel().addListSelectionListener(this.tableSelectionListener);
    // Row height follows a label's preferred height plus padding, 7 pixels under
    // LocaleInfo.JAPANESE and 3 otherwise.
    JComponent testComponent = new JLabel("POO");
    if (LocaleInfo.JAPANESE) {
      this.fileTable.setRowHeight((int)testComponent.getPreferredSize().getHeight() + 7);
    } else {
      this.fileTable.setRowHeight((int)testComponent.getPreferredSize().getHeight() + 3);
    }

    this.commentArea.addFocusListener(this.commentFocusListener);
    this.commentCaretListener = new VCSCommitBrowser$19(this);
    this.commentArea.addCaretListener(this.commentCaretListener);
    this.summaryMouseListener = new VCSCommitBrowser$18(this);
    this.summaryArea.addMouseListener(this.summaryMouseListener);
    this.summaryCheckListener = new VCSCommitBrowser$15(this);
    this.summaryCheckBox.addActionListener(this.summaryCheckListener);
    // Tree popup actions get their texts and mnemonics from Res here, and each receives this panel
    // as its owner.
    this.ignoreFileAction = new VCSCommitBrowser$13(this, Res.performAllText, Res.performAllMnemonic.charAt(0), Res.performAllText);
    this.unignoreFileAction = new VCSCommitBrowser$11(this, Res.performNoneText, Res.performNoneMnemonic.charAt(0), Res.performNoneText);
    this.ignoreFolderAction = new VCSCommitBrowser$9(this, Res.performAllRecursiveText, Res.performAllRecursiveMnemonic.charAt(0), Res.performAllRecursiveText);
    this.ignoreProjectAction = new VCSCommitBrowser$8(this, Res.performAllProjectText, Res.performAllProjectMnemonic.charAt(0), Res.performAllProjectDescription);
    this.unignoreFolderAction = new VCSCommitBrowser$7(this, Res.performNoneRecursiveText, Res.performNoneRecursiveMnemonic.charAt(0), Res.performNoneRecursiveText);
    this.unignoreProjectAction = new VCSCommitBrowser$6(this, Res.performNoneProjectText, Res.performNoneProjectMnemonic.charAt(0), Res.performNoneProjectText);
    this.createMultiFileAction();
  }

  /**
   * Uses the given status map and project as they are; only the no-argument constructor sets vcs.
   */
  public VCSCommitBrowser(Map fileInfoList, Project project) {
    this.mainLayout = new BorderLayout();
    this.commentArea = new JTextArea("");
    this.commentScroll = new JScrollPane(this.commentArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    this.unusedLayout = new BorderLayout();
    this.headDiffView = new DiffView();
    this.workingDiffView = new DiffView();
    this.baseDiffView = new DiffView();
    this.headDiffPanel = new JPanel();
    this.workingDiffPanel = new JPanel();
    this.baseDiffPanel = new JPanel();
    this.commentTabPanel = new JPanel();
    this.revisionPanel = new JPanel();
    this.localRevPanel = new JPanel();
    this.commentPanel = new JPanel();
    this.projectFileLabel = new JLabel(Res.teamIncludesLabel);
    this.personalFileLabel = new JLabel(Res.privateIncludesLabel);
    // The summary starts as NO_SUMMARY_COMMENT, which getUserCommitFileInfos treats as no summary.
    this.summaryArea = new JTextArea(NO_SUMMARY_COMMENT);
    this.summaryScroll = new JScrollPane(this.summaryArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    this.commentLabel = new JLabel(Res.summaryCommentLabel);
    // Diffs start stale, so the first visit to each diff tab loads it.
    this.headDiffStale = true;
    this.workingDiffStale = true;
    this.baseDiffStale = true;
    this.mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    this.commentSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    this.bottomSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    this.treeScroll = new JScrollPane();
    this.mainTabs = new JTabbedPane();
    this.dirTree = new JTree();
    this.tableScroll = new JScrollPane();
    this.detailTabs = new JTabbedPane();
    this.summaryCheckBox = new JCheckBox();
    this.spacerPanel = new JPanel();
    this.treeModel = null;
    this.fileInfoMap = null;
    this.commitFileList = new ArrayList();
    this.revisionView = new RevEditorView();
    this.localRevView = new RevEditorView();
    this.selectedUrl = null;
    // Commit mode holds until setMode changes it.
    this.commitMode = true;
    this.popupFileInfo = null;
    this.initialized = false;
    this.fileChooserTabs = new JTabbedPane();
    this.personalFileChooser = new MultiFileChooser();
    this.projectFileChooser = new MultiFileChooser();
    this.personalFilePanel = new JPanel();
    this.commitFilePanel = new JPanel();
    this.personalPageShown = false;
    this.project = project;
    this.projectStatusMap = fileInfoList;
  }

  /**
   * Takes the project from the active browser and fetches its status from the active VCS while
   * constructing.
   */
  public VCSCommitBrowser() {
    this.mainLayout = new BorderLayout();
    this.commentArea = new JTextArea("");
    this.commentScroll = new JScrollPane(this.commentArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    this.unusedLayout = new BorderLayout();
    this.headDiffView = new DiffView();
    this.workingDiffView = new DiffView();
    this.baseDiffView = new DiffView();
    this.headDiffPanel = new JPanel();
    this.workingDiffPanel = new JPanel();
    this.baseDiffPanel = new JPanel();
    this.commentTabPanel = new JPanel();
    this.revisionPanel = new JPanel();
    this.localRevPanel = new JPanel();
    this.commentPanel = new JPanel();
    this.projectFileLabel = new JLabel(Res.teamIncludesLabel);
    this.personalFileLabel = new JLabel(Res.privateIncludesLabel);
    this.summaryArea = new JTextArea(NO_SUMMARY_COMMENT);
    this.summaryScroll = new JScrollPane(this.summaryArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    this.commentLabel = new JLabel(Res.summaryCommentLabel);
    this.headDiffStale = true;
    this.workingDiffStale = true;
    this.baseDiffStale = true;
    this.mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    this.commentSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    this.bottomSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    this.treeScroll = new JScrollPane();
    this.mainTabs = new JTabbedPane();
    this.dirTree = new JTree();
    this.tableScroll = new JScrollPane();
    this.detailTabs = new JTabbedPane();
    this.summaryCheckBox = new JCheckBox();
    this.spacerPanel = new JPanel();
    this.treeModel = null;
    this.fileInfoMap = null;
    this.commitFileList = new ArrayList();
    this.revisionView = new RevEditorView();
    this.localRevView = new RevEditorView();
    this.selectedUrl = null;
    this.commitMode = true;
    this.popupFileInfo = null;
    this.initialized = false;
    this.fileChooserTabs = new JTabbedPane();
    this.personalFileChooser = new MultiFileChooser();
    this.projectFileChooser = new MultiFileChooser();
    this.personalFilePanel = new JPanel();
    this.commitFilePanel = new JPanel();
    this.personalPageShown = false;
    this.project = Browser.getActiveBrowser().getActiveProject();
    this.vcs = VCSUtils.getActiveVCS();
    this.projectStatusMap = this.vcs.getProjectStatus(this.project);
  }

  static {
    sampleBytes = new byte[]{72, 101, 108, 108, 111, 32, 87, 111, 114, 108, 100, 33};
    projectLabel = Res.fullListNodeText;
    localRevTabTitle = Res.repositorySourceTabTitle;
    revisionTabTitle = Res.workspaceSourceTabTitle;
    baseDiffTabTitle = Res.repositoryDiffTabTitle;
    workingDiffTabTitle = Res.workspaceDiffTabTitle;
    headDiffTabTitle = Res.completeDiffTabTitle;
    commentTabTitle = Res.individualCommentTabTitle;
    NO_SUMMARY_COMMENT = Res.noCommentEnteredText;
    filesTabTitle = Res.fileIncludeListsTabTitle;
  }

  /**
   * Popup entry for one selection group, found by index in the owner's selectionGroups. Its label
   * comes from that group in update; performing it saves a valid property page before starting its
   * worker thread.
   */
  static class TableContextMenuAction_2 extends UpdateAction {
    private final VCSCommitBrowser owner;
    private int groupIndex;

    /**
     * Adds to the table selection every view row whose element equals one of the given infos; null
     * entries are skipped, and the current selection is not cleared first.
     */
    private void selectRowsMatching(VCSFileInfo[] fileInfos) {
      for(int i = 0; i < this.owner.fileTable.getRowCount(); ++i) {
        int row = this.owner.fileTable.getTableSorter().getUnsortedRowIndex(i);
        VCSFileInfo element = this.owner.tableModel.getElementAt(row);

        for(int j = 0; j < fileInfos.length; ++j) {
          if (fileInfos[j] != null && element.equals(fileInfos[j])) {
            this.owner.fileTable.addRowSelectionInterval(i, i);
          }
        }
      }

    }

    /**
     * Returns the elements of the selected rows in view order, each mapped through the sorter to
     * its model row.
     */
    private VCSFileInfo[] selectedFileInfos() {
      int[] viewRows = this.owner.fileTable.getSelectedRows();
      int[] modelRows = new int[viewRows.length];

      for(int i = 0; i < viewRows.length; ++i) {
        modelRows[i] = this.owner.fileTable.getTableSorter().getUnsortedRowIndex(viewRows[i]);
      }

      VCSFileInfo[] elements = new VCSFileInfo[this.owner.fileTable.getSelectedRows().length];

      for(int i = 0; i < elements.length; ++i) {
        elements[i] = this.owner.tableModel.getElementAt(modelRows[i]);
      }

      return elements;
    }

    public void actionPerformed(ActionEvent e) {
      PropertyPage properties = this.owner.commitAction.getPropertyPage();
      // Only a page that reports itself valid is written back.
      if (properties != null && properties.isPageValid()) {
        properties.writeProperties();
      }

      (new VCSCommitBrowser$24(this)).start();
    }

    /**
     * Sets the menu text from the group. No rows gives a disabled entry with empty text; one row
     * names the file unless the label already holds a quoted wildcard; several rows use the
     * selected-files format.
     */
    public void update(Object e) {
      VCSCommitBrowser.SelectionGroup group = this.owner.selectionGroups[this.groupIndex];
      String actionString = group.getActionString();
      int[] unsortedRows = group.getUnsortedSelectionRows();
      if (unsortedRows.length == 0) {
        this.setEnabled(false);
        this.setShortText("");
      } else if (unsortedRows.length == 1) {
        VCSFileInfo element = this.owner.tableModel.getElementAt(unsortedRows[0]);
        if (element != null && element.getUrl() != null) {
          String filename = element.getUrl().getName();
          if (actionString.indexOf("\"") != -1) {
            this.setShortText(this.owner.capitalizeWords(actionString));
          } else {
            this.setShortText(this.owner.capitalizeWords(Strings.format(Res.actionOnFileMenuFormat, actionString, filename)));
          }
        }
      } else {
        this.setShortText(this.owner.capitalizeWords(Strings.format(Res.actionOnSelectedFilesFormat, actionString)));
      }

    }

    /**
     * The text starts as the action column title until update replaces it.
     */
    public TableContextMenuAction_2(VCSCommitBrowser owner, int groupIndex) {
      super(Res.actionColumn, Res.actionMenuMnemonic.charAt(0), Res.actionColumn);
      this.owner = owner;
      this.groupIndex = groupIndex;
    }

    static VCSCommitBrowser ownerOf(TableContextMenuAction_2 action) {
      return action.owner;
    }

    static int groupIndexOf(TableContextMenuAction_2 action) {
      return action.groupIndex;
    }

    static VCSFileInfo[] selectedFileInfosOf(TableContextMenuAction_2 action) {
      return action.selectedFileInfos();
    }

    static void selectRowsMatchingOf(TableContextMenuAction_2 action, VCSFileInfo[] fileInfos) {
      action.selectRowsMatching(fileInfos);
    }
  }

  /**
   * Submenu entry that switches each selected row's current action to the one with this entry's
   * id; rows that do not offer that id keep their action.
   */
  class TableChangeActionMenuAction extends UpdateAction {
    private final VCSCommitBrowser owner;
    private String actionText;
    private int actionId;

    public void actionPerformed(ActionEvent e) {
      int[] viewRows = this.owner.fileTable.getSelectedRows();
      JComboBox[] undefCombos = new JComboBox[viewRows.length];
      int[] modelRows = new int[viewRows.length];
      new Vector();
      VCSFileInfo[] elements = new VCSFileInfo[viewRows.length];

      for(int i = 0; i < viewRows.length; ++i) {
        modelRows[i] = this.owner.fileTable.getTableSorter().getUnsortedRowIndex(viewRows[i]);
        elements[i] = this.owner.tableModel.getElementAt(modelRows[i]);
        int[] activeActionID = elements[i].getStatus().getVCSFileActions().getActionIDs();

        for(int j = 0; j < activeActionID.length; ++j) {
          if (activeActionID[j] == this.actionId) {
            // setCurrentAction takes a position in the row's own id list, so the id is looked up
            // there first.
            elements[i].getStatus().getVCSFileActions().setCurrentAction(j);
            break;
          }
        }
      }

      // Repaints so the action cells show the new choices.
      this.owner.fileTable.repaint();
    }

    public TableChangeActionMenuAction(int actionID, String actionText) {
      super(actionText);
      this.owner = VCSCommitBrowser.this;
      this.actionId = 0;
      this.actionText = "";
      this.actionId = actionID;
      this.actionText = actionText;
    }
  }

  /**
   * Selected model rows that share one current action id, with the label shown for them; rows stay
   * in the order they were added.
   */
  class SelectionGroup {
    private Vector unsortedRows = new Vector();
    private int actionId;
    private String actionString;

    /**
     * Unboxes the stored rows, in insertion order, into a fresh array.
     */
    public int[] getUnsortedSelectionRows() {
      int[] rows = new int[this.unsortedRows.size()];

      for(int i = 0; i < rows.length; ++i) {
        rows[i] = ((Integer)this.unsortedRows.elementAt(i)).intValue();
      }

      return rows;
    }

    public void addUnsortedSelectionRows(int row) {
      this.unsortedRows.add(new Integer(row));
    }

    public void setActionID(int actionID) {
      this.actionId = actionID;
    }

    public int getActionID() {
      return this.actionId;
    }

    public String getActionString() {
      return this.actionString;
    }

    public void setActionString(String actionString) {
      this.actionString = actionString;
    }
  }

  /**
   * Both press and release forward to the owner, since isPopupTrigger is true on press on some
   * platforms and on release on others.
   */
  class TableContextMenuListener extends MouseAdapter {
    private final VCSCommitBrowser owner;

    public void mouseReleased(MouseEvent e) {
      this.owner.makeTableContextMenu(e);
    }

    public void mousePressed(MouseEvent e) {
      this.owner.makeTableContextMenu(e);
    }

    TableContextMenuListener() {
      this.owner = VCSCommitBrowser.this;
    }
  }

  /**
   * Forwards presses and releases the same way for the directory tree.
   */
  class TreeContextMenuListener extends MouseAdapter {
    private final VCSCommitBrowser owner;

    public void mouseReleased(MouseEvent e) {
      this.owner.makeTreeContextMenu(e);
    }

    public void mousePressed(MouseEvent e) {
      this.owner.makeTreeContextMenu(e);
    }

    TreeContextMenuListener() {
      this.owner = VCSCommitBrowser.this;
    }
  }

  /**
   * Runs showDiff for one kind on its own thread, so fetching revisions happens off the event
   * thread.
   */
  class DiffLoader extends Thread {
    private final VCSCommitBrowser owner;
    int diffKind;

    public void run() {
      this.owner.showDiff(this.diffKind);
    }

    DiffLoader(int diffKind) {
      this.owner = VCSCommitBrowser.this;
      this.diffKind = diffKind;
    }
  }

  /**
   * On a tree selection, shows the entries listed under a PathNode's key, or the whole commit list
   * for the project label node, sorts again, then disables the detail tabs by passing no usable
   * row.
   */
  class DirSelectionListener implements TreeSelectionListener {
    private final VCSCommitBrowser owner;

    public void valueChanged(TreeSelectionEvent e) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
      Object userObject = node.getUserObject();
      if (userObject instanceof PathNode) {
        PathNode pathData = (PathNode)userObject;
        this.owner.tableModel.setData(this.owner.getFileInfos(pathData.getFileInfo()));
        this.owner.fileTable.getTableSorter().redoLastColumnSort();
      } else if (userObject.toString().equals(VCSCommitBrowser.projectLabel)) {
        this.owner.tableModel.setData(this.owner.commitFileList);
        this.owner.fileTable.getTableSorter().redoLastColumnSort();
      }

      this.owner.updateRowStates(-1, 2);
    }

    DirSelectionListener() {
      this.owner = VCSCommitBrowser.this;
    }
  }

  /**
   * Tree node payload: the status entry plus the name shown; toString returns that name, so a
   * DefaultMutableTreeNode holding this displays it.
   */
  public class PathNode {
    String displayName;
    VCSFileInfo fileInfo;

    public String toString() {
      return this.displayName;
    }

    public String getName() {
      return this.displayName;
    }

    public VCSFileInfo getFileInfo() {
      return this.fileInfo;
    }

    public File getFileObject() {
      return this.fileInfo.getFile();
    }

    public PathNode(VCSFileInfo fileObj, String displayName) {
      this.fileInfo = fileObj;
      this.displayName = displayName;
    }

    /**
     * Names the node by its path relative to the parent node's file; /p/src/a.java under /p gives
     * src/a.java, and a file equal to the parent's gets its canonical path. The parent must carry
     * a PathNode, and the file path must start with the parent's path.
     */
    public PathNode(VCSFileInfo fileObj, DefaultMutableTreeNode parent) {
      this.fileInfo = fileObj;
      if (fileObj.getFile().equals(((PathNode)parent.getUserObject()).getFileObject())) {
        try {
          this.displayName = fileObj.getFile().getCanonicalPath();
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        this.displayName = fileObj.getFile().getPath().substring(((PathNode)parent.getUserObject()).getFileObject().getPath().length() + 1);
      }

    }

    /**
     * The same relative naming, taken from a PathNode parent directly.
     */
    public PathNode(VCSFileInfo fileObj, PathNode parent) {
      this.fileInfo = fileObj;
      this.displayName = fileObj.getFile().getPath().substring(parent.getFileObject().getPath().length() + 1);
    }

    /**
     * Names the node by the file's last path element only.
     */
    public PathNode(VCSFileInfo fileObj) {
      this.fileInfo = fileObj;
      this.displayName = fileObj.getFile().getName();
    }
  }
}
