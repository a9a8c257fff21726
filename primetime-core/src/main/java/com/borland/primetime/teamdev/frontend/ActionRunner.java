/*
 * Runs a commit browser action on a background thread. It reads the summary text and the selected
 * model rows of one selection group, merges the summary into the comment of each file that is not
 * ignored, posts progress text, and removes each file from the browser. It then hands the whole
 * array to the commit action with an output listener. A finally block hides the progress window
 * and restores the cursor, and the table cleanup is queued on the event thread only after a normal
 * finish.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.util.Strings;

import java.awt.Cursor;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

class ActionRunner extends Thread {
  private final VCSFileInfo[] infos;
  private final TableContextMenuAction menuAction;

  public void run() {
    VCSCommitBrowser.SelectionGroup action = VCSCommitBrowser.selectionGroupsOf(menuAction.browser)[menuAction.index];
    // The trimmed summary drives the template checks below, while an empty file comment receives
    // the untrimmed text.
    String comment = VCSCommitBrowser.summaryAreaOf(menuAction.browser).getText().trim();
    int[] rows = action.getUnsortedSelectionRows();

    // This local array shadows the field and holds the files actually processed, taken from the
    // selection group at run time.
    VCSFileInfo[] infos = new VCSFileInfo[rows.length];

    // open progress window
    ProgressWindow pw = new ProgressWindow((JDialog) SwingUtilities.getWindowAncestor(menuAction.browser));
    menuAction.browser.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    try {
    pw.setIcon(VCSIcons.BUSY_ANIMATION);
    pw.setVisible(true);

    // map unsorted selected row index into VCSFileInfo objects
    for (int i = 0; i < infos.length; i++) {
      infos[i] = VCSCommitBrowser.tableModelOf(menuAction.browser).getElementAt(rows[i]);
    }


    String message;
    for (int j = 0; j < infos.length; j++) {
      // apply comment
      if (!infos[j].getStatus().getVCSFileActions().isIgnored()) {
        String fileComment = infos[j].getComment();
        if (fileComment == null || fileComment.trim().equals("")) {
          // set new text
          infos[j].setComment(VCSCommitBrowser.summaryAreaOf(menuAction.browser).getText());
        } else {
          // check if we have a summary comment-template
          fileComment = infos[j].getComment();
          // Only comments that start with the <summary> marker are rewritten; any other non-blank
          // comment is left as it is.
          if (fileComment.startsWith("<summary>")) {

            // set new comment
            if (comment == null || comment.equals("") || comment.equals(VCSCommitBrowser.NO_SUMMARY_COMMENT)) {

              // strip the <summary> template; an empty rest becomes the no-summary comment
              fileComment = fileComment.substring("<summary>".length());
              // For example, <summary> followed only by spaces gives the no-summary comment, while
              // <summary>fix gives fix.
              if (fileComment.trim().equals("")) {
                infos[j].setComment(VCSCommitBrowser.NO_SUMMARY_COMMENT);
              } else {
                infos[j].setComment(fileComment);
              }
            } else {

              // set summary-comment plus fileComment
              fileComment = fileComment.substring("<summary>".length());
              // For example, summary Release and comment <summary>fix give Release, a blank line,
              // then fix.
              infos[j].setComment(comment + "\n\n" + fileComment);
            }
          }
        }
      }


      // With one file the message names that file; with several, a generic message shows just the
      // action text.
      if (infos.length == 1) {
        message = Strings.format(Res.actionOnFileProgress, infos[j].getStatus().getVCSFileActions().toString(),
            infos[j].getFile().getName());
      } else {
        message = Strings.format(Res.actionProgress, infos[j].getStatus().getVCSFileActions().toString());
      }
      // The progress window is updated through invokeLater because this code runs off the event
      // thread.
      SwingUtilities.invokeLater(new ProgressTextUpdater(pw, message));

      VCSCommitBrowser.removeFileInfoOf(menuAction.browser, infos[j]);
    }

    final OutputCollector prl = new OutputCollector(pw);
    VCSCommitBrowser.commitActionOf(menuAction.browser).setRunnerListener(prl);
    // The listener is set before performAction so that output from the run is routed to the
    // collector built on the progress window.
    VCSCommitBrowser.commitActionOf(menuAction.browser).performAction(infos);
    }
    finally {
      pw.setVisible(false);
      pw.dispose();
      menuAction.browser.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    // after processing remove elements from table
    SwingUtilities.invokeLater(new Runnable() {
      private final VCSFileInfo[] files;
      private final ActionRunner owner;

      {
        owner = ActionRunner.this;
        files = infos;
      }

      public void run() {
        // remove rows which were processed
        VCSCommitBrowser.tableModelOf(menuAction.browser).removeElements(files);
        VCSCommitBrowser.commentAreaOf(menuAction.browser).setText("");
        VCSCommitBrowser.fileTableOf(menuAction.browser).getTableSorter().reallocateIndexes();
        // clear ActionView selection
        VCSCommitBrowser.updateRowStatesOf(menuAction.browser, -1, 2);
        VCSCommitBrowser.fileTableOf(menuAction.browser).getTableSorter().redoLastColumnSort();
        // select previous rows
        owner.menuAction.selectRows(ActionRunner.this.infos);
      }
    });


  }

  ActionRunner(TableContextMenuAction menuaction, VCSFileInfo[] infos) {
    this.menuAction = menuaction;
    this.infos = infos;
  }
}
