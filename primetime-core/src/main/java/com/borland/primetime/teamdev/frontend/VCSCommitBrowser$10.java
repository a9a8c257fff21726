package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.vfs.Url;

import java.util.Vector;

/**
 * Worker thread that finds the newest revision of url and shows its source as the local revision;
 * the browser is busy meanwhile.
 */
class VCSCommitBrowser$10
        extends Thread {
  private final Url url;
  private final VCSCommitBrowser browser;

  public void run() {
    VCSCommitBrowser.scheduleStatusRefreshOf(this.browser);
    Vector revs = VCSUtils.getActiveVCS().getRevisions(this.url);
    RevisionInfo maxrev = null;
    long maxdate = 0L;

    // pick the newest revision
    int i;
    // Because of >=, a later entry with an equal date wins. An empty list leaves maxrev null and
    // maxdate 0, and both are passed on.
    for (i = 0; i < revs.size(); ++i) {
      RevisionInfo rinw = (RevisionInfo) revs.elementAt(i);
      if (rinw.getDate() >= maxdate) {
        maxrev = rinw;
        maxdate = rinw.getDate();
      }
    }
    byte[] bc = VCSUtils.getActiveVCS().getSource(this.url, maxrev);
    VCSCommitBrowser.scheduleEditorRefreshOf(this.browser);
    VCSCommitBrowser.showLocalRevisionOf(this.browser, this.url, maxdate, bc);
  }

  VCSCommitBrowser$10(VCSCommitBrowser browser, Url url) {
    this.browser = browser;
    this.url = url;
  }
}
