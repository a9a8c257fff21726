package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.teamdev.vcs.VCSFileInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VCSCommitBrowser$15
        implements ActionListener {
  private final VCSCommitBrowser browser;

  public void actionPerformed(ActionEvent ae) {
    // The table may be sorted, so the view row is mapped back to the model row. A negative index
    // means nothing is selected.
    int ri = VCSCommitBrowser.fileTableOf(this.browser).getTableSorter().
        getUnsortedRowIndex(VCSCommitBrowser.fileTableOf(this.browser).
                            getSelectedRow());
    if (ri < 0) {
      return;
    }
    VCSFileInfo selectedFile = VCSCommitBrowser.tableModelOf(this.browser).
        getElementAt(ri);
    String comment = selectedFile.getComment();
    if (comment == null) {
      comment = "";
    }
    // A <summary> prefix marks a comment that gets the summary text in front of it at commit. The
    // prefix is added or stripped once, never doubled.
    if (VCSCommitBrowser.summaryCheckOf(this.browser).isSelected()) {
      if (!comment.startsWith("<summary>")) {
        comment = "<summary>" + comment;
      }
    }
    else {
      if (comment.startsWith("<summary>")) {
        comment = comment.substring("<summary>".length());
      }
    }
    selectedFile.setComment(comment);
  }

  VCSCommitBrowser$15(VCSCommitBrowser browser) {
    this.browser = browser;
  }
}
