package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.ui.table.JSortedTable;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The "Diff" tab of the history viewer: two lists of the revisions of the
 * file, the editor buffer among them, and the differences between the
 * revision chosen on the left and the one chosen on the right.
 */
class DiffPanel extends JSplitPane {
  private HistoryViewerComponent comp;
  private RevisionTableModel fromModel = new RevisionTableModel();
  private RevisionTableModel toModel = new RevisionTableModel();
  private JSortedTable fromTable = new JSortedTable(fromModel);
  private JSortedTable toTable = new JSortedTable(toModel);
  private DiffView diffView;
  private RevisionInfo shownFrom;
  private RevisionInfo shownTo;
  private boolean selecting;

  DiffPanel(HistoryViewerComponent comp) {
    super(JSplitPane.VERTICAL_SPLIT);
    this.comp = comp;
    diffView = new DiffView(comp);
    setName(Res.differencesSplitName);
    setResizeWeight(0.3);
    JPanel tables = new JPanel(new GridLayout(1, 2, 5, 0));
    tables.add(createSide(Res.fromLabel, fromTable));
    tables.add(createSide(Res.toLabel, toTable));
    setTopComponent(tables);
    setBottomComponent(diffView);
    ListSelectionListener listener = new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
          showDiff();
        }
      }
    };
    fromTable.getSelectionModel().addListSelectionListener(listener);
    toTable.getSelectionModel().addListSelectionListener(listener);
  }

  private static JPanel createSide(String label, JSortedTable table) {
    JPanel side = new JPanel(new BorderLayout());
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    side.add(new JLabel(label), BorderLayout.NORTH);
    side.add(new JScrollPane(table), BorderLayout.CENTER);
    return side;
  }

  /**
   * Lists the given revisions and, on top, the editor buffer.
   */
  public void update(Vector revisions) {
    Vector withBuffer = new Vector();
    RevisionInfo buffer = new RevisionInfo();
    buffer.setRevisionNumber(RevisionInfo.BUFFER_REVISION);
    buffer.setVCSFlag(false);
    buffer.setLabels(new String[] {Res.bufferRevisionLabel});
    buffer.setComment(Res.bufferRevisionComment);
    withBuffer.add(buffer);
    withBuffer.addAll(revisions);
    shownFrom = null;
    shownTo = null;
    fromModel.setRevisions(withBuffer);
    toModel.setRevisions(withBuffer);
  }

  /**
   * Sorts the new revisions as the tables were sorted.
   */
  public void loadDiffTables() {
    fromTable.getTableSorter().reallocateIndexes();
    fromTable.getTableSorter().redoLastColumnSort();
    toTable.getTableSorter().reallocateIndexes();
    toTable.getTableSorter().redoLastColumnSort();
  }

  /**
   * Compares the revision with the given revision string with the editor
   * buffer.
   */
  public void updateCurrentSelection(String revision) {
    selecting = true;
    RevViewerPanel.selectRow(toTable, toModel, RevisionInfo.BUFFER_REVISION);
    selecting = false;
    RevViewerPanel.selectRow(fromTable, fromModel, revision);
    showDiff();
  }

  public void setSynchScroll(boolean synchScroll, SynchScrollState state) {
    diffView.setSynchScroll(synchScroll, state);
  }

  public SynchScrollState getSynchScrollState() {
    return new SynchScrollState(diffView.getEditor());
  }

  public void cleanup() {
    shownFrom = null;
    shownTo = null;
    diffView.clear();
  }

  /**
   * Shows the differences once a revision is chosen on both sides and the
   * choice has changed.
   */
  private void showDiff() {
    RevisionInfo from = RevViewerPanel.getSelectedRevision(fromTable, fromModel);
    RevisionInfo to = RevViewerPanel.getSelectedRevision(toTable, toModel);
    if (selecting || from == null || to == null || (from == shownFrom && to == shownTo)) {
      return;
    }
    shownFrom = from;
    shownTo = to;
    diffView.showDiff(from, to, comp.getNode().getUrl());
  }
}
