package com.borland.primetime.teamdev.clearcase;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class ReloadMountsListener implements ActionListener {

  private final ViewPathWizardPage page;

  public void actionPerformed (ActionEvent e) {
    // run the vob tool, then reload the list of mounts
    Runnable runner = new Runnable () {
      public void run () {
        ClearCaseHelper.runVobToolAndWait();
        SwingUtilities.invokeLater(new Runnable () {
          public void run () {
            page.reloadMounts();
          }
        });
      }
    };
    
    // Run on a background thread, where the vob tool is waited on; the mount list is then
    // refilled on the event thread.
    new Thread(runner).start();
  }

  ReloadMountsListener (ViewPathWizardPage page) {
    this.page = page;
  }
}
