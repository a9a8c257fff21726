/*
 * Commit action that is always enabled. On use it writes the commit action's property page when
 * that page is valid, then commits the rows selected in the file table on a worker thread. The
 * worker maps view rows to model rows, rewrites comments, shows progress, runs the commit action
 * and hands the table update to the event thread; a finally block hides the progress window and
 * resets the cursor even if the commit throws.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

class VCSCommitBrowser$5
        extends UpdateAction {
  private final VCSCommitBrowser browser;

  /**
   * Static accessor that lets the anonymous thread and Runnable reach browser through outer.
   */
  static VCSCommitBrowser getBrowser(VCSCommitBrowser$5 action) {
    return action.browser;
  }

  public void actionPerformed(ActionEvent event) {
    final PropertyPage pp_ = VCSCommitBrowser.commitActionOf(this.browser).
        getPropertyPage();
    // Page values are written before the commit starts; an invalid or absent page is skipped and
    // the commit goes ahead.
    if ( (pp_ != null) && (pp_.isPageValid())) {
      pp_.writeProperties();
    }
    // Selected view rows are read here, on the event thread; the worker converts them to model
    // rows later.
    final int[] sel = VCSCommitBrowser.fileTableOf(this.browser).
        getSelectedRows();
    // Both arrays are sized to the selection and filled by the worker; with nothing selected,
    // performAction gets an empty array.
    final int[] ris = new int[sel.length];
    final VCSFileInfo[] vfi = new VCSFileInfo[ris.length];
    Thread t_ = new Thread() {
      private final int[] unsorted;
      private final int[] selected;
      private final VCSFileInfo[] fileInfos;
      private final VCSCommitBrowser$5 outer;

      public void run() {
        int i;

        String fileInfoComment;

        // Trimmed once; only the <summary> prefix case uses it, while a blank comment gets the
        // untrimmed text.
        String _summ = VCSCommitBrowser.summaryAreaOf(VCSCommitBrowser$5.
            getBrowser(this.outer)).getText().trim();
        for (i = 0; i < this.selected.length; ++i) {
          // The sorter maps each view row to its model row, so a sorted table still yields the
          // right file info.
          this.unsorted[i] = VCSCommitBrowser.fileTableOf(VCSCommitBrowser$5.
              getBrowser(this.outer)).getTableSorter().getUnsortedRowIndex(this.
              selected[i]);
          this.fileInfos[i] = VCSCommitBrowser.tableModelOf(VCSCommitBrowser$5.
              getBrowser(this.outer)).getElementAt(this.unsorted[i]);
        }
        final ProgressWindow progressDialog = new ProgressWindow( (JDialog)
            SwingUtilities.getWindowAncestor(VCSCommitBrowser$5.getBrowser(this.
            outer)));
        VCSCommitBrowser$5.getBrowser(this.outer).setCursor(new Cursor(
            Cursor.WAIT_CURSOR));
        try {
        progressDialog.setIcon(VCSIcons.BUSY_ANIMATION);
        progressDialog.setVisible(true);
        // Ignored files keep their comment. A blank or null comment becomes the summary, and a
        // <summary> prefix becomes the summary plus a blank line.
        for (i = 0; i < this.fileInfos.length; ++i) {
          if (!this.fileInfos[i].getStatus().getVCSFileActions().isIgnored()) {
            String com10 = this.fileInfos[i].getComment();
            if ( (com10 != null) && (!com10.trim().equals(""))) {
              String fename = this.fileInfos[i].getComment();
              if (fename.startsWith("<summary>")) {
                String cmp2_e = fename.substring("<summary>".length());
                this.fileInfos[i].setComment(_summ + "\n" + "\n" + cmp2_e);
              }
            }
            else {
              this.fileInfos[i].setComment(VCSCommitBrowser.summaryAreaOf(
                  VCSCommitBrowser$5.getBrowser(this.outer)).getText());
            }

          }
          fileInfoComment = Res.commitProgressText;
          SwingUtilities.invokeLater(new OperationTextUpdater(progressDialog,
              fileInfoComment));
          VCSCommitBrowser.removeFileInfoOf(VCSCommitBrowser$5.getBrowser(this.
              outer), this.fileInfos[i]);
        }
        // The collector, tied to the progress window, is installed as runner listener before
        // performAction is called.
        OutputCollector tempRunnner = new OutputCollector(progressDialog);
        VCSCommitBrowser.commitActionOf(VCSCommitBrowser$5.
                                        getBrowser(this.outer)).
            setRunnerListener(tempRunnner);
        VCSCommitBrowser.commitActionOf(VCSCommitBrowser$5.getBrowser(this.
            outer)).performAction(this.fileInfos);
        // The prior selection is not restored after rows are removed and the sort is redone. The
        // table is changed on the event thread, as Swing requires.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            // Removes the committed infos from the model; the sorter indexes are then rebuilt
            // before row states change and the sort is reapplied.
            VCSCommitBrowser.tableModelOf(VCSCommitBrowser$5.getBrowser(outer)).
                removeElements(fileInfos);
            VCSCommitBrowser.commentAreaOf(VCSCommitBrowser$5.getBrowser(outer)).
                setText("");
            VCSCommitBrowser.fileTableOf(VCSCommitBrowser$5.getBrowser(outer)).
                getTableSorter().reallocateIndexes();
            VCSCommitBrowser.updateRowStatesOf(VCSCommitBrowser$5.getBrowser(
                outer), -1, 2);
            VCSCommitBrowser.fileTableOf(VCSCommitBrowser$5.getBrowser(outer)).
                getTableSorter().redoLastColumnSort();
          }
        });
        }
        finally {
          // Runs on success or exception; the table update posted above may still be pending when
          // this executes.
          progressDialog.setVisible(false);
          progressDialog.dispose();
          VCSCommitBrowser$5.getBrowser(this.outer).setCursor(new Cursor(
              Cursor.DEFAULT_CURSOR));
        }
      }

      {
        this.outer = VCSCommitBrowser$5.this;
        this.selected = sel;
        this.unsorted = ris;
        this.fileInfos = vfi;
      }
    };
    // Returns at once; the commit continues on the new thread while the event thread stays free.
    t_.start();
  }

  /**
   * Always enabled; each update also restores the short text from Res.commitShortText.
   */
  public void update(Object actionContext) {
    setEnabled(true);
    super.setShortText(Res.commitShortText);
  }

  VCSCommitBrowser$5(VCSCommitBrowser browser) {
    this.browser = browser;
  }
}
