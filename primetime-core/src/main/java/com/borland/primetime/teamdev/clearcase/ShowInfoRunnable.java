/*
 * Shows a ClearCaseMessageDialog over the active browser, titled with the add-in info title and
 * followed by its text and details.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.ide.Browser;

class ShowInfoRunnable
  implements Runnable {
  public void run() {
    ClearCaseMessageDialog dialog = new ClearCaseMessageDialog(Browser.getActiveBrowser(),
                           Res.addinInfoTitle,
                           Res.addinInfoText + Res.addinInfoDetails);
    dialog.show();
  }
}
