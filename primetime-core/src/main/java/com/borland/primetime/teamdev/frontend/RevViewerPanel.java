/*
 * Shows a file's revisions in a sortable single-selection table, with the content of the selected
 * revision below it. The content appears in a RevEditorView when the node has an editor kit, in an
 * ImageRevisionViewer for image nodes, or as a plain notice otherwise. Selecting a row runs
 * selectionChanged, which reports the model index to the shared HistoryViewerComponent. It then
 * loads the content on a background thread through getContent, which uses the component's cache,
 * the active version control system, the editor buffer, the file or its backup, depending on the
 * revision. Results come back on the Swing event thread, where only the revision still awaited is
 * displayed.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.ImageFileNode;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.ui.table.JSortedTable;
import com.borland.primetime.util.Streams;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.BorderLayout;
import java.io.InputStream;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The "Contents" tab of the history viewer: the revisions of the file above,
 * and the content of the selected one below, as text or as an image.
 */
class RevViewerPanel extends JPanel {
  private HistoryViewerComponent comp;
  private RevisionTableModel tableModel = new RevisionTableModel();
  private JSortedTable table = new JSortedTable(tableModel);
  private JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
  /**
   * Null when the node has no editor kit and is not an image; every use below checks for that
   * case.
   */
  private RevisionViewer viewer;
  /**
   * Kept so that each newly loaded revision can be scrolled the same way once it is displayed.
   */
  private boolean synchScroll;
  private SynchScrollState synchScrollState;
  /**
   * The revision last asked for. Background loads compare against it by identity, so a slow load
   * that finishes after another selection is not shown.
   */
  private RevisionInfo shownRevision;

  RevViewerPanel(HistoryViewerComponent comp) {
    this.comp = comp;
    FileNode node = comp.getNode();
    setLayout(new BorderLayout());
    splitPane.setName(Res.revisionContentSplitName);
    // The table takes 30% of any extra height, leaving most of it to the content viewer.
    splitPane.setResizeWeight(0.3);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    splitPane.setTopComponent(new JScrollPane(table));
    // The editor kit is checked first, so a node that has one gets the text view even if it is
    // also an ImageFileNode.
    if (node.getEditorKitClass() != null) {
      RevEditorView editorView = new RevEditorView();
      editorView.setNode(node);
      editorView.setEditorKitClass(node.getEditorKitClass());
      viewer = editorView;
      splitPane.setBottomComponent(viewer);
    }
    else if (node instanceof ImageFileNode) {
      viewer = new ImageRevisionViewer(node);
      splitPane.setBottomComponent(viewer);
    }
    else {
      splitPane.setBottomComponent(new JLabel(Res.noViewerText, JLabel.CENTER));
    }
    add(splitPane, BorderLayout.CENTER);
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
          selectionChanged();
        }
      }
    });
  }

  public RevisionTableModel getTableModel() {
    return tableModel;
  }

  public void update(Vector revisions) {
    tableModel.setRevisions(revisions);
  }

  /**
   * Sorts the new revisions as the table was sorted.
   */
  public void loadRevisionTable() {
    table.getTableSorter().reallocateIndexes();
    table.getTableSorter().redoLastColumnSort();
  }

  /**
   * Selects the revision with the given revision string, or the first row
   * when there is none.
   */
  public void updateCurrentSelection(String revision) {
    selectRow(table, tableModel, revision);
  }

  /**
   * Returns the selected revision, or null.
   */
  public RevisionInfo getSelectedRevision() {
    return getSelectedRevision(table, tableModel);
  }

  public void setSynchScroll(boolean synchScroll, SynchScrollState state) {
    this.synchScroll = synchScroll;
    this.synchScrollState = state;
    if (viewer != null) {
      viewer.setSynchScroll(synchScroll, state);
    }
  }

  public SynchScrollState getSynchScrollState() {
    return viewer == null ? null : viewer.getSynchScrollState();
  }

  public void cleanup() {
    // Clearing shownRevision lets the same RevisionInfo load again after cleanup. Any load still
    // running will find its revision no longer awaited and drop its result.
    shownRevision = null;
    tableModel.setRevisions(new Vector());
  }

  private void selectionChanged() {
    final RevisionInfo info = getSelectedRevision();
    // Reselecting the same RevisionInfo object that is already shown does not load it again.
    if (info == null || info == shownRevision) {
      return;
    }
    shownRevision = info;
    // Reported before the viewer check, so the other tab follows the selection even when this
    // panel has nothing to display.
    comp.updateTableSelections(tableModel.indexOf(info.getRevisionNumber().getRevisionString()));
    if (viewer == null) {
      return;
    }
    // getContent can reach the version control system or the disk, so it runs off the event
    // thread; the viewer is only touched inside invokeLater.
    new Thread() {
      public void run() {
        try {
          final byte[] content = getContent(comp, info);
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              // Example: selecting r1 and then r2 before r1's content arrives leaves shownRevision
              // at r2, so r1's result is discarded here.
              if (info == shownRevision) {
                viewer.setFileInfo(info.getRevisionNumber().getRevisionString(),
                                   info.getLabel(), new Date(info.getDate()));
                viewer.display(content);
                viewer.setSynchScroll(synchScroll, synchScrollState);
              }
            }
          });
        }
        catch (Exception ex) {
          ex.printStackTrace();
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              if (info == shownRevision) {
                // On failure the viewer shows empty content and shownRevision is reset, so
                // selecting the same row again retries the load.
                shownRevision = null;
                viewer.setFileInfo(info.getRevisionNumber().getRevisionString(),
                                   info.getLabel(), new Date(info.getDate()));
                viewer.display(new byte[0]);
              }
            }
          });
        }
      }
    }.start();
  }

  /**
   * Selects in a revision table the row of the given revision string, or the
   * first row when there is none.
   */
  static void selectRow(JSortedTable table, RevisionTableModel model, String revision) {
    if (table.getRowCount() == 0) {
      return;
    }
    int row = model.indexOf(revision);
    int viewRow = 0;
    // Scans every view row for the one whose model index equals row; if none matches, viewRow
    // stays 0. Example: when the model's fourth revision is sorted to the top, row is 3 and
    // viewRow becomes 0.
    for (int i = 0; i < table.getRowCount(); i++) {
      if (table.getTableSorter().getUnsortedRowIndex(i) == row) {
        viewRow = i;
      }
    }
    table.setRowSelectionInterval(viewRow, viewRow);
    // Scrolling to the cell keeps the chosen row visible in a long list.
    table.scrollRectToVisible(table.getCellRect(viewRow, 0, true));
  }

  static RevisionInfo getSelectedRevision(JSortedTable table, RevisionTableModel model) {
    int viewRow = table.getSelectedRow();
    // getSelectedRow gives -1 when nothing is selected.
    if (viewRow < 0) {
      return null;
    }
    // The selected view row is converted back to its model row before the revision is looked up.
    return model.getRevisionAt(table.getTableSorter().getUnsortedRowIndex(viewRow));
  }

  /**
   * Returns the content of a revision: from the cache of the history viewer,
   * from the version control system, from the editor buffer, from the file
   * itself or from its backup.
   */
  static byte[] getContent(HistoryViewerComponent comp, RevisionInfo info) throws Exception {
    String revision = info.getRevisionNumber().getRevisionString();
    // Cached content is keyed by the revision string.
    byte[] content = comp.getRevisionFromCache(revision);
    if (content != null) {
      return content;
    }
    FileNode node = comp.getNode();
    Url url = node.getUrl();
    if (info.isUnderVCS()) {
      content = VCSUtils.getActiveVCS().getSource(url, info);
      // A null answer from the version control system is replaced by an empty array, so the cache
      // receives an empty array rather than null.
      if (content == null) {
        content = new byte[0];
      }
      comp.addRevisionToCache(content, revision);
      return content;
    }
    if (revision.equals(RevisionInfo.BUFFER_REVISION)) {
      // The buffer revision is read afresh on every call and is not added to the cache.
      return node.getBuffer().getContent();
    }
    // The file revision reads the file's own URL. Any other revision string is appended to the
    // text of the backup location's URL to name the backup file. Neither result is cached.
    Url source = revision.equals(RevisionInfo.FILE_REVISION) ? url
        : new Url(VCSUtils.getBackupUrl(url, node.getProject()).toString() + revision);
    InputStream in = VFS.getInputStream(source);
    try {
      return Streams.read(in);
    }
    finally {
      // The stream is closed even when reading throws.
      in.close();
    }
  }
}
