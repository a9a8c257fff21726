/*
 * Runs a ClearCase merge for each given URL inside the shared progress wizard, which calls
 * performTask and then shows the success or error text. The intro names the file when there is
 * exactly one URL, and uses a general text otherwise. No help topic or custom panel is supplied.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import javax.swing.JPanel;

/*
 *	Wizard to track the progress of merging files.
 */
class MergeProgressWizard extends AbstractProgressWizard {
  private String doneSuccessText = Res.mergeSuccessText;
  private String doneErrorText = Res.mergeErrorText;

  private Url[] urls;

  protected HelpTopic getHelpTopic() {
    return null;
  }

  protected JPanel getCustomPanel() {
    return null;
  }

  protected String getDoneSuccessText() {
    return doneSuccessText;
  }

  protected String getDoneErrorText() {
    return doneErrorText;
  }

  /**
   * Tries every URL even after a failure, and reports success only if no mergeFile call returned
   * true; e.g. three URLs with the second returning true still merge the third and then return
   * false.
   */
  protected boolean performTask() {
    boolean error = false;
    ClearCaseHelper.CCMergeFile m = null;
    try {
      for (int i = 0; i < urls.length; i++) {
        // A fresh merge object is made for each URL, so no per-file state carries over between
        // merges.
        m = new ClearCaseHelper.CCMergeFile(null);
        if (m.mergeFile(urls[i])) {
          error = true;
        }
      }
    } finally {
      // Helper state is flushed even when a merge throws, so later ClearCase commands do not see
      // stale cached status.
      ClearCaseHelper.flushState();
    }
    return !error;
  }

  protected String getWaitText() {
     return Res.mergeWaitText;
  }

  protected String getIntroText() {
    String info;
    // Any count other than one, including zero, uses the multiple-file text.
    if (urls.length == 1) {
      info = Strings.format(Res.singleMergeIntro + Res.singleMergeIntroDetail, urls[0].getFileObject().getName());
    } else {
      info = Res.multipleMergeIntro + Res.multipleMergeIntroDetail;
    }
    return info;
  }


  public MergeProgressWizard(Url[] urls) {
    super(Res.mergeWizardTitle);
    this.urls = urls;
  }
}
