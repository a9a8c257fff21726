/*
 * Lists a file's revisions in a sortable single-selection table above a read-only, word-wrapped
 * text area, and fills the text area with the labels and comment of the selected revision. Callers
 * pass a new revision Vector to update and then call loadRevisionListings so the new rows are
 * sorted. Selecting a row runs showDetails, which also reports the revision's model index to the
 * shared HistoryViewerComponent. Conversion between view rows and model rows is done by the static
 * helpers in RevViewerPanel, so both panels map rows the same way.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.ui.table.JSortedTable;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The "Info" tab of the history viewer: the revisions of the file above, and
 * the labels and the whole comment of the selected one below.
 */
class RevListingPanel extends JSplitPane {
  private HistoryViewerComponent comp;
  private RevisionTableModel tableModel = new RevisionTableModel();
  private JSortedTable table = new JSortedTable(tableModel);
  private JTextArea detailArea = new JTextArea();

  RevListingPanel(HistoryViewerComponent comp) {
    super(JSplitPane.VERTICAL_SPLIT);
    this.comp = comp;
    setName(Res.revisionInfoSplitName);
    // The table pane takes 60% of any extra height when the split pane grows, and the text area
    // takes the rest.
    setResizeWeight(0.6);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    detailArea.setEditable(false);
    detailArea.setLineWrap(true);
    detailArea.setWrapStyleWord(true);
    setTopComponent(new JScrollPane(table));
    setBottomComponent(new JScrollPane(detailArea));
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Acting only on the final event of a selection change keeps showDetails from running once
        // for every intermediate step of a mouse drag.
        if (!e.getValueIsAdjusting()) {
          showDetails();
        }
      }
    });
  }

  public void update(Vector revisions) {
    tableModel.setRevisions(revisions);
  }

  /**
   * Sorts the new revisions as the table was sorted.
   */
  public void loadRevisionListings() {
    // Meant to follow update: the sorter's index mapping is rebuilt for the new rows before the
    // previous column sort is repeated.
    table.getTableSorter().reallocateIndexes();
    table.getTableSorter().redoLastColumnSort();
  }

  public void updateCurrentSelection(String revision) {
    RevViewerPanel.selectRow(table, tableModel, revision);
  }

  public RevisionInfo getSelectedRevision() {
    return RevViewerPanel.getSelectedRevision(table, tableModel);
  }

  private void showDetails() {
    RevisionInfo info = getSelectedRevision();
    // With no row selected, the text area is emptied and the viewer component is told nothing.
    if (info == null) {
      detailArea.setText("");
      return;
    }
    // The index passed on is the model index, looked up by revision string, not the row's position
    // as sorted on screen.
    comp.updateTableSelections(tableModel.indexOf(info.getRevisionNumber().getRevisionString()));
    detailArea.setText(getDetails(info));
    // Moving the caret to the start scrolls a long comment back to its top.
    detailArea.setCaretPosition(0);
  }

  /**
   * Returns the labels of a revision on one line, then its comment.
   */
  static String getDetails(RevisionInfo info) {
    StringBuffer text = new StringBuffer(Res.labelLabel);
    String[] labels = info.getLabels();
    for (int i = 0; i < labels.length; i++) {
      // Example: labels {"v1", "v2"} give the label heading followed by " v1, v2". With no labels
      // the heading stands alone before the newline, and a null comment leaves nothing after the
      // comments heading.
      text.append(i == 0 ? " " : ", ").append(labels[i]);
    }
    text.append('\n').append(Res.commentsLabel).append('\n');
    if (info.getComment() != null) {
      text.append(info.getComment());
    }
    return text.toString();
  }
}
