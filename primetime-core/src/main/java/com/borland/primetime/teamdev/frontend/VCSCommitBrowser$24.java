/*
 * Background thread behind a table context-menu action that commits the files selected in one
 * selection group. It reads the group's selected rows and the summary, shows a progress window,
 * rewrites each file's comment, passes each file to removeFileInfoOf and runs the browser's commit
 * action on them all. When the commit call returns, the file table is updated on the Swing event
 * thread and rows matching the earlier selection are selected again.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.util.Strings;

import java.awt.Cursor;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

class VCSCommitBrowser$24 extends Thread {
  private final VCSCommitBrowser.TableContextMenuAction_2 tableAction;

  public void run() {
    // The owning action's group index picks which of the browser's selection groups is committed.
    VCSCommitBrowser.SelectionGroup grp1 = VCSCommitBrowser.selectionGroupsOf(
        VCSCommitBrowser.TableContextMenuAction_2.ownerOf(this.tableAction))[
        VCSCommitBrowser.TableContextMenuAction_2.groupIndexOf(this.
        tableAction)];
    // Trimmed summary, read once before the loop; only the <summary> prefix case uses this trimmed
    // copy.
    String _summ = VCSCommitBrowser.summaryAreaOf(VCSCommitBrowser.
                                                  TableContextMenuAction_2.
                                                  ownerOf(this.tableAction)).
        getText().trim();
    // These are already model (unsorted) rows, so they index the table model directly without
    // passing through the sorter.
    int[] ris = grp1.getUnsortedSelectionRows();
    VCSFileInfo[] vfi = new VCSFileInfo[ris.length];
    // The browser's window ancestor is cast to JDialog, so the browser must sit inside a dialog.
    ProgressWindow progressDialog = new ProgressWindow( (JDialog)
        SwingUtilities.getWindowAncestor(VCSCommitBrowser.
                                         TableContextMenuAction_2.ownerOf(this.
        tableAction)));
    VCSCommitBrowser.TableContextMenuAction_2.ownerOf(this.tableAction).
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
    progressDialog.setIcon(VCSIcons.BUSY_ANIMATION);
    progressDialog.setVisible(true);
    int i;
    for (i = 0; i < vfi.length; ++i) {
      vfi[i] = VCSCommitBrowser.tableModelOf(VCSCommitBrowser.
                                             TableContextMenuAction_2.
                                             ownerOf(this.tableAction)).
          getElementAt(ris[i]);
    }
    // Ignored files keep their comment. A null or blank comment becomes the summary.
    // "<summary>typo" with summary "Fix" becomes "Fix\n\ntypo". Other comments stay as written.
    for (i = 0; i < vfi.length; ++i) {
      if (!vfi[i].getStatus().getVCSFileActions().isIgnored()) {
        String com10 = vfi[i].getComment();
        if ( (com10 != null) && (!com10.trim().equals(""))) {
          String fename = vfi[i].getComment();
          if (fename.startsWith("<summary>")) {
            String cmp2_e = fename.substring("<summary>".length());
            vfi[i].setComment(_summ + "\n" + "\n" + cmp2_e);
          }
        }
        else {
          // Here the untrimmed summary is stored: with summary "  Fix ", a blank comment becomes "
          // Fix " while "<summary>x" becomes "Fix\n\nx".
          vfi[i].setComment(VCSCommitBrowser.summaryAreaOf(VCSCommitBrowser.
              TableContextMenuAction_2.ownerOf(this.tableAction)).getText());
        }
      }
      // For one file the text names the action and the file; for several, only the action, taken
      // from each file in turn.
      String majorPhrase = "";
      if (vfi.length == 1) {
        majorPhrase = Strings.format(Res.actionOnFileProgress,
                                     vfi[i].getStatus().getVCSFileActions().
                                     toString(),
                                     vfi[i].getFile().getName());
      }
      else {
        majorPhrase = Strings.format(Res.actionProgress,
                                     vfi[i].getStatus().getVCSFileActions().
                                     toString());
      }
      // The text is posted to the event thread because this loop runs off it.
      SwingUtilities.invokeLater(new ProgressTextUpdater(progressDialog,
          majorPhrase));
      // Each file goes through removeFileInfoOf before the commit action runs, one call per file.
      VCSCommitBrowser.removeFileInfoOf(VCSCommitBrowser.
                                        TableContextMenuAction_2.ownerOf(this.
          tableAction), vfi[i]);
    }
    // The collector, tied to the progress window, is installed before performAction so it is in
    // place when the commit runs.
    OutputCollector tempRunnner = new OutputCollector(progressDialog);
    VCSCommitBrowser.commitActionOf(VCSCommitBrowser.TableContextMenuAction_2.
                                    ownerOf(this.tableAction)).
        setRunnerListener(tempRunnner);
    VCSCommitBrowser.commitActionOf(VCSCommitBrowser.TableContextMenuAction_2.
                                    ownerOf(this.tableAction)).
        performAction(vfi);
    progressDialog.setVisible(false);
    progressDialog.dispose();
    VCSCommitBrowser.TableContextMenuAction_2.ownerOf(this.tableAction).
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    SwingUtilities.invokeLater(new Runnable() {
      // Holds the same array that was committed, captured in the initializer below.
      private final VCSFileInfo[] removed;
      private final VCSCommitBrowser$24 outer;

      public void run() {
        // The selection is read before rows are removed, so it can be matched again afterwards.
        VCSFileInfo[] backsel = VCSCommitBrowser.TableContextMenuAction_2.
            selectedFileInfosOf(VCSCommitBrowser$24.getTableAction(outer));
        VCSCommitBrowser.tableModelOf(VCSCommitBrowser.
                                      TableContextMenuAction_2.ownerOf(
            VCSCommitBrowser$24.getTableAction(outer))).
            removeElements(this.removed);
        VCSCommitBrowser.commentAreaOf(VCSCommitBrowser.
                                       TableContextMenuAction_2.ownerOf(
            VCSCommitBrowser$24.getTableAction(outer))).
            setText("");
        // After removal the sorter's indexes are rebuilt before the row states are updated and the
        // last column sort is replayed.
        VCSCommitBrowser.fileTableOf(VCSCommitBrowser.TableContextMenuAction_2.
                                     ownerOf(VCSCommitBrowser$24.getTableAction(
            outer))).getTableSorter().reallocateIndexes();
        VCSCommitBrowser.updateRowStatesOf(VCSCommitBrowser.
                                           TableContextMenuAction_2.ownerOf(
            VCSCommitBrowser$24.getTableAction(outer)), -1, 2);
        VCSCommitBrowser.fileTableOf(VCSCommitBrowser.TableContextMenuAction_2.
                                     ownerOf(VCSCommitBrowser$24.getTableAction(
            outer))).getTableSorter().redoLastColumnSort();
        VCSCommitBrowser.TableContextMenuAction_2.selectRowsMatchingOf(
            VCSCommitBrowser$24.getTableAction(outer), backsel);
      }

      {
        this.outer = VCSCommitBrowser$24.this;
        this.removed = vfi;
      }
    });
  }

  /**
   * Static accessor so the anonymous Runnable can reach tableAction through its outer reference.
   */
  static VCSCommitBrowser.TableContextMenuAction_2 getTableAction(
      VCSCommitBrowser$24 thread) {
    return thread.tableAction;
  }

  VCSCommitBrowser$24(VCSCommitBrowser.TableContextMenuAction_2 tableAction) {
    this.tableAction = tableAction;
  }
}
